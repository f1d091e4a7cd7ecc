// Stand-in for the game's text colour: an RGB value.
package net.minecraft;

public final class class_5251 {

  private final int rgb;

  private class_5251(int rgb) {
    this.rgb = rgb;
  }

  /** A colour from RGB. */
  public static class_5251 method_27717(int rgb) {
    return new class_5251(rgb);
  }
}
