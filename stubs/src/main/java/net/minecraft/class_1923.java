// Stand-in for the game's chunk position.
package net.minecraft;

public class class_1923 {

  /** Chunk X. */
  public final int field_9181;
  /** Chunk Z. */
  public final int field_9180;

  public class_1923(int x, int z) {
    this.field_9181 = x;
    this.field_9180 = z;
  }
}
