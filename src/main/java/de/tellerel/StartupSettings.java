/*
 * Holds a start level and a list of tileset names that starts out empty; only the level has a
 * getter, and toString prints both.
 */
package de.tellerel;

import com.google.common.collect.Lists;

import java.util.List;

public class StartupSettings {

    private String level;
    private List<String> tilesets = Lists.newArrayList();

    public String getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "StartupSettings{" +
                "level='" + level + '\'' +
                ", tilesets=" + tilesets +
                '}';
    }
}
