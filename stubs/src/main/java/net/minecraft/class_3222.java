// Stand-in for the game's server player: here only its uuid.
package net.minecraft;

import java.util.UUID;

public class class_3222 {

  private final UUID uuid;

  public class_3222(UUID uuid) {
    this.uuid = uuid;
  }

  public String method_5845() {
    return uuid.toString();
  }
}
