// Stand-in for the game's styled text line (tooltips, wrapped text).
package net.minecraft;

public interface class_5481 {

  /** The plain text of the line. */
  String getString();

  /** A line of the text in the style; the style is not kept, since nothing is drawn. */
  static class_5481 method_30747(String text, class_2583 style) {
    return () -> text;
  }
}
