// Stand-in for the game's local player: its name, uuid, world and position.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_746 {

  public class_1937 field_6002;
  private final String name;
  private double x;
  private double y;
  private double z;

  public class_746(class_1937 world, double x, double y, double z) {
    this("Player", world, x, y, z);
  }

  public class_746(String name, class_1937 world, double x, double y, double z) {
    this.name = name;
    this.field_6002 = world;
    setPosition(x, y, z);
  }

  public void setPosition(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /** The block position. */
  public class_2338 method_24515() {
    return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
  }

  /** X. */
  public double method_23317() {
    return x;
  }

  /** Y. */
  public double method_23318() {
    return y;
  }

  /** Z. */
  public double method_23321() {
    return z;
  }

  /** The uuid, derived from the name as for a player without an account. */
  public UUID method_5667() {
    return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
  }

  /** The player's name. */
  public class_2561 method_5477() {
    return new class_2585(name);
  }
}
