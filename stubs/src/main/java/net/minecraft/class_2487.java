// Stand-in for the game's NBT compound: named NBT elements.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements class_2520 {

  private final Map<String, class_2520> entries = new LinkedHashMap<>();

  /** The keys. */
  public Set<String> method_10541() {
    return entries.keySet();
  }

  /** The element under the key, or null. */
  public class_2520 method_10580(String key) {
    return entries.get(key);
  }

  /** Puts the element and returns the one it replaced. */
  public class_2520 method_10566(String key, class_2520 element) {
    return entries.put(key, element);
  }

  /** The compound under the key, or an empty one. */
  public class_2487 method_10562(String key) {
    return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
  }
}
