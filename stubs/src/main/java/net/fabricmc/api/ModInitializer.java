// Stand-in for the mod loader's common entry point.
package net.fabricmc.api;

public interface ModInitializer {
  void onInitialize();
}
