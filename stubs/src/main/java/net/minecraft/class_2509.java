// Stand-in for the game's NbtOps: the serialization library's ops over NBT elements.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only strings and compounds are covered here, while the game's NbtOps also handles numbers, lists
 * and the other NBT element types.
 */
public class class_2509 implements DynamicOps<class_2520> {

  public static final class_2509 field_11560 = new class_2509();

  @Override
  public class_2520 createString(String value) {
    return new class_2519(value);
  }

  @Override
  public DataResult<String> getStringValue(class_2520 input) {
    return input instanceof class_2519 string ? DataResult.success(string.value()) : DataResult.error("Not a string: " + input);
  }

  @Override
  public class_2520 createMap(Map<String, class_2520> entries) {
    class_2487 compound = new class_2487();
    entries.forEach(compound::method_10566);
    return compound;
  }

  @Override
  public DataResult<Map<String, class_2520>> getMap(class_2520 input) {
    if (!(input instanceof class_2487 compound)) {
      return DataResult.error("Not a compound: " + input);
    }
    Map<String, class_2520> entries = new LinkedHashMap<>();
    for (String key : compound.method_10541()) {
      entries.put(key, compound.method_10580(key));
    }
    return DataResult.success(entries);
  }
}
