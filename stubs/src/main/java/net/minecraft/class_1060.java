// Stand-in for the game's texture manager: a map of registered textures.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {

  private final Map<class_2960, class_1044> textures = new ConcurrentHashMap<>();

  /** The registered texture, or null. */
  public class_1044 method_4619(class_2960 location) {
    return textures.get(location);
  }

  /** Registers the texture under the location. */
  public void method_4616(class_2960 location, class_1044 texture) {
    textures.put(location, texture);
  }

  /** Unregisters the texture and frees it. */
  public void method_4615(class_2960 location) {
    class_1044 texture = textures.remove(location);
    if (texture != null) {
      texture.close();
    }
  }
}
