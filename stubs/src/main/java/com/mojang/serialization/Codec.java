// Stand-in for the serialization library's Codec: encodes values to, and decodes them from, a DynamicOps format.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {

  <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

  <T> DataResult<A> parse(DynamicOps<T> ops, T input);

  Codec<String> STRING = new Codec<>() {
    @Override
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
      return DataResult.success(ops.createString(input));
    }

    @Override
    public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
      return ops.getStringValue(input);
    }
  };

  /** A required field. */
  default MapCodec<A> fieldOf(String name) {
    return MapCodec.field(name, this, false, null);
  }

  /** An optional field: a missing one decodes to the default, and the default is not written. */
  default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
    return MapCodec.field(name, this, true, defaultValue);
  }

  default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
    Codec<A> self = this;
    return new Codec<>() {
      @Override
      public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B input) {
        return self.encodeStart(ops, from.apply(input));
      }

      @Override
      public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
        return self.<T>parse(ops, input).map(to);
      }
    };
  }

  /** The same codec, failing on the values that the check refuses. */
  default Codec<A> validate(Function<A, DataResult<A>> check) {
    Codec<A> self = this;
    return new Codec<>() {
      @Override
      public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return check.apply(input).flatMap(value -> self.encodeStart(ops, value));
      }

      @Override
      public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return self.<T>parse(ops, input).flatMap(check);
      }
    };
  }

  /** A map whose keys encode to strings; an entry that fails is left out, and the map of the others is the partial value. */
  static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
    return new Codec<>() {
      @Override
      public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
        DataResult<Map<String, T>> result = DataResult.success(new LinkedHashMap<>());
        for (var entry : input.entrySet()) {
          result = result.flatMap(map -> keys.encodeStart(ops, entry.getKey())
              .flatMap(ops::getStringValue)
              .flatMap(key -> values.encodeStart(ops, entry.getValue()).map(value -> {
                map.put(key, value);
                return map;
              })).setPartial(map));
        }
        return result.map(ops::createMap);
      }

      @Override
      public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(entries -> {
          DataResult<Map<K, V>> result = DataResult.success(new LinkedHashMap<>());
          for (var entry : entries.entrySet()) {
            result = result.flatMap(map -> keys.parse(ops, ops.createString(entry.getKey()))
                .flatMap(key -> values.parse(ops, entry.getValue()).map(value -> {
                  map.put(key, value);
                  return map;
                })).setPartial(map));
          }
          return result;
        });
      }
    };
  }
}
