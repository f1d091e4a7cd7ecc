// Stand-in for the game's world: here only its dimension key.
package net.minecraft;

public class class_1937 {

  /** The overworld's key. */
  public static final class_5321<class_1937> field_25179 = new class_5321<>("minecraft:overworld");
  /** The nether's key. */
  public static final class_5321<class_1937> field_25180 = new class_5321<>("minecraft:the_nether");
  /** The end's key. */
  public static final class_5321<class_1937> field_25181 = new class_5321<>("minecraft:the_end");

  private final class_5321<class_1937> dimension;

  public class_1937(class_5321<class_1937> dimension) {
    this.dimension = dimension;
  }

  /** The dimension key. */
  public class_5321<class_1937> method_27983() {
    return dimension;
  }
}
