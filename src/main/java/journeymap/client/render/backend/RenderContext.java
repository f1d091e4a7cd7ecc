package journeymap.client.render.backend;

import net.minecraft.class_4587;

/**
 * What DrawUtil draws through: the pose stack of the current frame.
 */
public record RenderContext(class_4587 poseStack) {
}
