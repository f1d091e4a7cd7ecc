// Stand-in for the game's text formats: the colours and styles the mod uses.
package net.minecraft;

public enum class_124 {
  /** Yellow. */
  field_1054(0xFFFF55),
  /** Dark green. */
  field_1077(0x00AA00),
  /** Green. */
  field_1060(0x55FF55),
  /** Red. */
  field_1061(0xFF5555),
  /** White. */
  field_1068(0xFFFFFF),
  /** Aqua. */
  field_1075(0x55FFFF),
  /** Blue. */
  field_1078(0x5555FF),
  /** Bold. */
  field_1067(null),
  /** Underline. */
  field_1073(null),
  /** Strikethrough. */
  field_1055(null);

  private final Integer color;

  class_124(Integer color) {
    this.color = color;
  }

  /** The RGB value of a colour; null for a style. */
  public Integer method_532() {
    return color;
  }
}
