package journeymap.common.nbt;

import net.minecraft.class_18;
import net.minecraft.class_2487;

/**
 * Saved data that the mod keeps as it was loaded and writes back unchanged.
 */
abstract class KeptCompoundData extends class_18 {

  /**
   * Starts empty, so nothing is written back until method_77 has run.
   */
  private class_2487 data = new class_2487();

  KeptCompoundData(String name) {
    super(name);
  }

  @Override
  public void method_77(class_2487 nbt) {
    data = nbt;
  }

  @Override
  public class_2487 method_75(class_2487 nbt) {
    // Copies each top-level entry of the kept compound into the given one and returns that.
    data.method_10541().forEach(key -> nbt.method_10566(key, data.method_10580(key)));
    return nbt;
  }
}
