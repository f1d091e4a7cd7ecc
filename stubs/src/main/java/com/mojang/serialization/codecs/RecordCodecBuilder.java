// Stand-in for the serialization library's RecordCodecBuilder: a codec for a record from its fields and getters.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {

  private final Function<O, F> getter;
  private final MapCodec<F> codec;

  private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
    this.getter = getter;
    this.codec = codec;
  }

  public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
    return new RecordCodecBuilder<>(getter, codec);
  }

  public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
    return builder.apply(new Instance<>()).codec.codec();
  }

  private <T> DataResult<Map<String, T>> encodeFrom(O record, DynamicOps<T> ops, Map<String, T> into) {
    return codec.encode(getter.apply(record), ops, into);
  }

  /** Decodes every field in order, then builds the record from their values. */
  private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields,
                                                    Function<Object[], O> constructor) {
    return of(Function.identity(), new MapCodec<>() {
      @Override
      public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
        DataResult<Object[]> values = DataResult.success(new Object[fields.size()]);
        for (int i = 0; i < fields.size(); i++) {
          int index = i;
          values = values.flatMap(array -> fields.get(index).codec.decode(ops, input).map(value -> {
            array[index] = value;
            return array;
          }));
        }
        return values.map(constructor);
      }

      @Override
      public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> into) {
        DataResult<Map<String, T>> result = DataResult.success(into);
        for (var field : fields) {
          result = result.flatMap(map -> field.encodeFrom(input, ops, map));
        }
        return result;
      }
    });
  }

  /**
   * Declared inside this stub; the library keeps Function3 and Function4 in its datafixers util
   * package instead.
   */
  public interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);
  }

  public interface Function4<A, B, C, D, R> {
    R apply(A a, B b, C c, D d);
  }

  /**
   * Offers group for one to four fields only, where the library's Instance goes up to sixteen.
   */
  public static final class Instance<O> {

    public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
      return new P1<>(f1);
    }

    public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
      return new P2<>(f1, f2);
    }

    public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                 RecordCodecBuilder<O, F3> f3) {
      return new P3<>(f1, f2, f3);
    }

    public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                         RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
      return new P4<>(f1, f2, f3, f4);
    }
  }

  @SuppressWarnings("unchecked")
  public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
    public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> function) {
      return build(List.of(f1), v -> function.apply((F1) v[0]));
    }
  }

  @SuppressWarnings("unchecked")
  public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
    public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> function) {
      return build(List.of(f1, f2), v -> function.apply((F1) v[0], (F2) v[1]));
    }
  }

  @SuppressWarnings("unchecked")
  public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                  RecordCodecBuilder<O, F3> f3) {
    public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> function) {
      return build(List.of(f1, f2, f3), v -> function.apply((F1) v[0], (F2) v[1], (F3) v[2]));
    }
  }

  @SuppressWarnings("unchecked")
  public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                      RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
    public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> function) {
      return build(List.of(f1, f2, f3, f4), v -> function.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
    }
  }
}
