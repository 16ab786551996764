package de.tellerel;

/**
 * Opens links: a new tweet of a text, the twitter page of an account, or a URL.
 */
public interface Tracker {

    void openTwitter(String text);

    void openTwitterPage(String name);

    void openUrl(String url);
}
