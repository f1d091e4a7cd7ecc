// Stand-in for the game's resource manager: answers from the classpath, assets/<namespace>/<path>.
package net.minecraft;

import java.io.InputStream;

public class class_3300 {

  /** Whether the resource exists. */
  public boolean method_18234(class_2960 location) {
    return getClass().getClassLoader().getResource(path(location)) != null;
  }

  /** Opens the resource, or returns null when it does not exist. */
  public InputStream open(class_2960 location) {
    return getClass().getClassLoader().getResourceAsStream(path(location));
  }

  private static String path(class_2960 location) {
    return "assets/" + location.method_12836() + "/" + location.method_12832();
  }
}
