package de.tellerel;

/**
 * Receives tracked event ids, error reports and log messages as plain strings.
 */
public interface Tracker {

    void trackEvent(String eventId);

    void reportError(String message);

    void logMessage(String message);
}
