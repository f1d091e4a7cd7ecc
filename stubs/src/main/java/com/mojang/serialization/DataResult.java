// Stand-in for the serialization library's DataResult: a value, or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public final class DataResult<R> {

  private final R value;
  private final String error;

  private DataResult(R value, String error) {
    this.value = value;
    this.error = error;
  }

  public static <R> DataResult<R> success(R value) {
    return new DataResult<>(value, null);
  }

  public static <R> DataResult<R> error(String message) {
    return new DataResult<>(null, message);
  }

  /** The value on success; empty on failure. */
  public Optional<R> result() {
    return error == null ? Optional.ofNullable(value) : Optional.empty();
  }

  public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
    return error == null ? success(function.apply(value)) : error(error);
  }

  public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> function) {
    return error == null ? function.apply(value) : error(error);
  }
}
