// Stand-in for the game's shared texts.
package net.minecraft;

public final class class_5244 {

  /** "Cancel". */
  public static final class_2561 field_24335 = new class_2585("Cancel");

  private class_5244() {
  }
}
