package journeymap.common.network;

import java.util.Map;

import net.minecraft.class_2487;
import net.minecraft.class_2519;
import net.minecraft.class_2960;

/**
 * The waypoint messages between the client and the server: one channel each way, each payload a
 * compound whose {@code "op"} says what it is.
 */
public final class WaypointPayloads {

  public static final class_2960 TO_SERVER = new class_2960("journeymap", "waypoints_to_server");
  public static final class_2960 TO_CLIENT = new class_2960("journeymap", "waypoints_to_client");

  private WaypointPayloads() {
  }

  /** A payload with the op and the given string entries. */
  public static class_2487 payload(String op, Map<String, String> strings) {
    class_2487 payload = new class_2487();
    // "op" is put first, so an entry named "op" in strings would replace it.
    payload.method_10566("op", new class_2519(op));
    strings.forEach((key, value) -> payload.method_10566(key, new class_2519(value)));
    return payload;
  }

  /** The string under the key, or null. */
  public static String get(class_2487 payload, String key) {
    // A missing key and a non-string value both give null.
    return payload.method_10580(key) instanceof class_2519 string ? string.value() : null;
  }
}
