// Stand-in for the serialization library's DynamicOps: how values are made and read in one data format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {

  T createString(String value);

  DataResult<String> getStringValue(T input);

  T createMap(Map<String, T> entries);

  DataResult<Map<String, T>> getMap(T input);
}
