// Stand-in for the serialization library's MapCodec: named fields of a map-shaped value.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public abstract class MapCodec<A> {

  /**
   * Takes a plain Map keyed by field name, where the library's MapCodec decodes from a MapLike.
   */
  public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

  public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> into);

  public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
    return RecordCodecBuilder.of(getter, this);
  }

  /** The value as a map of its own. */
  public final Codec<A> codec() {
    MapCodec<A> self = this;
    return new Codec<>() {
      @Override
      public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return self.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
      }

      @Override
      public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(map -> self.decode(ops, map));
      }
    };
  }

  static <A> MapCodec<A> field(String name, Codec<A> codec, boolean optional, A defaultValue) {
    return new MapCodec<>() {
      @Override
      public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
        T value = input.get(name);
        if (value == null) {
          return optional ? DataResult.success(defaultValue) : DataResult.error("No key " + name);
        }
        return codec.parse(ops, value);
      }

      @Override
      public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> into) {
        if (optional && Objects.equals(input, defaultValue)) {
          return DataResult.success(into);
        }
        return codec.encodeStart(ops, input).map(value -> {
          into.put(name, value);
          return into;
        });
      }
    };
  }
}
