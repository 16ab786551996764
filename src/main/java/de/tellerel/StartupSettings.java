package de.tellerel;

import java.util.List;

/**
 * Holds the level to start with; tilesets appear only in toString.
 */
public class StartupSettings {

    private String level;
    private List<String> tilesets = com.a.a.a.a_2.a();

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
