// Stand-in for the serialization library's DataResult: a value, or an error message with the partial value, if any, that could still be made.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class DataResult<R> {

  /** On an error, the partial value, or null when there is none. */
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

  public static <R> DataResult<R> error(String message, R partial) {
    return new DataResult<>(partial, message);
  }

  /** The value on success; empty on failure. */
  public Optional<R> result() {
    return error == null ? Optional.ofNullable(value) : Optional.empty();
  }

  /** The value on success; on failure the error goes to onError, and the partial value, if any, is returned. */
  public Optional<R> resultOrPartial(Consumer<String> onError) {
    if (error != null) {
      onError.accept(error);
    }
    return Optional.ofNullable(value);
  }

  /** On failure, the same error with this partial value. */
  public DataResult<R> setPartial(R partial) {
    return error == null ? this : error(error, partial);
  }

  public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
    if (error == null) {
      return success(function.apply(value));
    }
    return value == null ? error(error) : error(error, function.apply(value));
  }

  /** A failure with a partial value goes on with it, keeping its error. */
  public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> function) {
    if (error == null) {
      return function.apply(value);
    }
    if (value == null) {
      return error(error);
    }
    DataResult<U> next = function.apply(value);
    return error(next.error == null ? error : error + "; " + next.error, next.value);
  }
}
