// Stand-in for the game's shared constants: the game version with its world (data) version.
package net.minecraft;

public class class_155 {

  private static final Version VERSION = new Version(1);

  public static Version method_16673() {
    return VERSION;
  }

  public record Version(int getWorldVersion) {
  }
}
