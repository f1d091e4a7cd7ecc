// Stand-in for the game's font: every character 6 pixels wide, lines 9 pixels high; draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {

  /** Width of every character. */
  private static final int CHAR_WIDTH = 6;

  /** Line height. */
  public final int field_2000 = 9;

  /** Width of a text. */
  public int method_27525(class_2561 text) {
    return method_1727(text.getString());
  }

  /** Width of a string. */
  public int method_1727(String text) {
    return text.length() * CHAR_WIDTH;
  }

  /** Width of a line. */
  public int method_30880(class_5481 line) {
    return method_1727(line.getString());
  }

  /** The text broken at spaces and newlines into lines no wider than maxWidth; a longer word keeps its own line. */
  public List<class_5481> method_1728(class_2561 text, int maxWidth) {
    List<class_5481> lines = new ArrayList<>();
    for (String paragraph : text.getString().split("\n", -1)) {
      StringBuilder line = new StringBuilder();
      // A word wider than maxWidth stays whole; the game splits it across lines.
      for (String word : paragraph.split(" ")) {
        if (line.length() > 0 && method_1727(line + " " + word) > maxWidth) {
          lines.add(class_5481.method_30747(line.toString(), class_2583.field_24360));
          line.setLength(0);
        }
        line.append(line.length() > 0 ? " " : "").append(word);
      }
      lines.add(class_5481.method_30747(line.toString(), class_2583.field_24360));
    }
    return lines;
  }
}
