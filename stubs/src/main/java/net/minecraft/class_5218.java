// Stand-in for the game's world save paths: a folder relative to the world's save.
package net.minecraft;

public class class_5218 {

  /** The world's root folder. */
  public static final class_5218 field_24188 = new class_5218(".");

  private final String relativePath;

  public class_5218(String relativePath) {
    this.relativePath = relativePath;
  }

  public String getRelativePath() {
    return relativePath;
  }
}
