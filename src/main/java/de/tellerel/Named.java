package de.tellerel;

/**
 * Takes a screenshot and returns the path of its image file.
 */
public interface Named {
    String takeScreenshot();
}
