// Stand-in for the game's resource location: a namespace and a path, equal by value.
package net.minecraft;

/**
 * Nothing is checked here; the game throws on invalid characters.
 */
public record class_2960(String namespace, String path) {

  /** The namespace. */
  public String method_12836() {
    return namespace;
  }

  /** The path. */
  public String method_12832() {
    return path;
  }

  @Override
  public String toString() {
    return namespace + ":" + path;
  }
}
