/*
 * A static factory that passes a namespace and a path straight to the class_2960 constructor.
 */
package journeymap.common.helper;

import net.minecraft.class_2960;

/**
 * Builds resource locations.
 */
public final class JMResourceLocation {

  private JMResourceLocation() {
  }

  public static class_2960 fromNamespaceAndPath(String namespace, String path) {
    return new class_2960(namespace, path);
  }
}
