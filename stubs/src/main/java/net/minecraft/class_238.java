// Stand-in for the game's axis-aligned box: here only its X and Z extent.
package net.minecraft;

public class class_238 {

  /** Min X. */
  public final double field_1323;
  /** Min Z. */
  public final double field_1321;
  /** Max X. */
  public final double field_1320;
  /** Max Z. */
  public final double field_1324;

  public class_238(double minX, double minZ, double maxX, double maxZ) {
    this.field_1323 = minX;
    this.field_1321 = minZ;
    this.field_1320 = maxX;
    this.field_1324 = maxZ;
  }
}
