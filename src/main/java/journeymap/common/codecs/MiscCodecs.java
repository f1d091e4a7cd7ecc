package journeymap.common.codecs;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Codecs shared by the mod's saved data.
 */
public final class MiscCodecs {

  private MiscCodecs() {
  }

  /**
   * A map codec that decodes into a mutable HashMap, so entries can be added or removed after load.
   */
  public static <K, V> Codec<Map<K, V>> mutableMapCodec(Codec<K> keys, Codec<V> values) {
    // Decoded maps are copied into a HashMap, since the maps Codec.unboundedMap decodes are
    // immutable.
    return Codec.unboundedMap(keys, values).xmap(HashMap::new, Function.identity());
  }
}
