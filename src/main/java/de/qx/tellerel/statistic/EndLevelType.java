/*
 * Holds the three ways a level can end, each with the lower-case string that is sent as its type.
 */
package de.qx.tellerel.statistic;

/**
 * How a level ended, sent as the "type" of level_end.php.
 */
public enum EndLevelType {
    WIN("win"), FAIL("fail"), RESTART("restart");

    private final String type;

    EndLevelType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
