/*
 * Holds the two settings as read from the configuration file; there are no setters, so only
 * deserialization fills them.
 */
package de.qx.tellerel.statistic;

/**
 * Read from statistics.conf.json: the base URL of the statistics server (ending with a slash, as
 * the service names are appended) and the mode sent with each session.
 */
public class StatisticsConfiguration {

    private String url;
    private String mode;

    public String getUrl() {
        return url;
    }

    public String getMode() {
        return mode;
    }
}
