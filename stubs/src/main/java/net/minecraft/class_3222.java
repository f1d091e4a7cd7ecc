// Stand-in for the game's server player: here only its uuid and name.
package net.minecraft;

import java.util.UUID;

public class class_3222 {

  private final UUID uuid;
  private final String name;

  public class_3222(UUID uuid, String name) {
    this.uuid = uuid;
    this.name = name;
  }

  public String method_5845() {
    return uuid.toString();
  }

  /** The player's name. */
  public class_2561 method_5477() {
    return new class_2585(name);
  }
}
