// Stand-in for the mod loader's HUD render hook: the host fires it on each frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_4587;

public interface HudRenderCallback {

  Event<HudRenderCallback> EVENT = new Event<>();

  void onHudRender(class_4587 poseStack, float partialTicks);
}
