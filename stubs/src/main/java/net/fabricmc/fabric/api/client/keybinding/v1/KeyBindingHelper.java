// Stand-in for the mod loader's key binding registry: keeps the registered bindings for the host.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {

  private static final List<class_304> BINDINGS = new CopyOnWriteArrayList<>();

  public static class_304 registerKeyBinding(class_304 binding) {
    // Kept even if the key repeats; Fabric throws.
    BINDINGS.add(binding);
    return binding;
  }

  /** The registered binding with this translation key, or null; used by the host. */
  public static class_304 find(String translationKey) {
    return BINDINGS.stream().filter(b -> b.getTranslationKey().equals(translationKey)).findFirst().orElse(null);
  }
}
