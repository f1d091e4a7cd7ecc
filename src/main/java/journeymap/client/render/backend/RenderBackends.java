package journeymap.client.render.backend;

import net.minecraft.class_4587;

/**
 * The drawing backends; one is active.
 */
public final class RenderBackends {

    private static final Backend ACTIVE = RenderContext::new;

    private RenderBackends() {
    }

    /**
     * The active backend.
     */
    public static Backend get() {
        return ACTIVE;
    }

    /**
     * A way of drawing: wraps a frame's pose stack in the context DrawUtil draws through.
     */
    public interface Backend {
        RenderContext context(class_4587 poseStack);
    }
}
