/*
 * Holds three palettes of five RGB colors, each channel a float from 0 to 1, and maps a color
 * index 0–4 to its name; the same index picks a color within each palette and names the block
 * colors counted by the achievement manager.
 */
package de.tellerel;

public class BlockColors {

  //@formatter:off
  public static final float[][][] COLORS = {
          {
              {0.96f, 0.13f, 0.00f},
              {0.95f, 0.96f, 0.13f},
              {0.40f, 0.98f, 0.22f},
              {0.11f, 0.00f, 0.95f},
              {0.93f, 0.00f, 0.86f},
          },
          {
              {0.46f, 0.46f, 0.46f},
              {1.00f, 0.90f, 0.00f},
              {0.86f, 0.86f, 0.86f},
              {0.07f, 0.39f, 0.99f},
              {0.62f, 0.93f, 0.99f},
          },
          {
              {0.46f, 0.46f, 0.46f},
              {0.99f, 0.82f, 0.85f},
              {0.86f, 0.86f, 0.86f},
              {0.07f, 0.70f, 0.89f},
              {0.98f, 0.22f, 0.46f},
          },
  };
  //@formatter:on


  public static String getColorName(int color) {
    switch (color) {
      case 0:
        return "red";
      case 1:
        return "yellow";
      case 2:
        return "green";
      case 3:
        return "blue";
      case 4:
        return "pink";
    }
    // Any index outside 0–4, negatives included, falls through the switch to this.
    return "unknown";
  }
}
