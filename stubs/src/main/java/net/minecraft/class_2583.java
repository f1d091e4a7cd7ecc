// Stand-in for the game's text style: a colour and formats.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public final class class_2583 {

  /** The empty style. */
  public static final class_2583 field_24360 = new class_2583(null, EnumSet.noneOf(class_124.class));

  private final class_5251 color;
  private final Set<class_124> formats;

  private class_2583(class_5251 color, Set<class_124> formats) {
    this.color = color;
    this.formats = formats;
  }

  /** A copy with the colour. */
  public class_2583 method_27703(class_5251 color) {
    return new class_2583(color, formats);
  }

  /** A copy with the format: a colour format sets the colour, others are added. */
  public class_2583 method_27706(class_124 format) {
    if (format.method_532() != null) {
      return method_27703(class_5251.method_27717(format.method_532()));
    }
    Set<class_124> with = EnumSet.copyOf(formats);
    with.add(format);
    return new class_2583(color, with);
  }
}
