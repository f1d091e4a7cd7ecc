/*
 * Hands out one fixed backend that wraps the given pose stack in a plain RenderContext.
 */
package journeymap.client.render.backend;

import net.minecraft.class_4587;

/**
 * The active render backend.
 */
public final class RenderBackends {

    /**
     * Each call makes a new context.
     */
    private static final Backend GAME = RenderContext::new;

    private RenderBackends() {
    }

    public static Backend get() {
        return GAME;
    }

    /**
     * Makes drawing contexts.
     */
    public interface Backend {
        RenderContext context(class_4587 poseStack);
    }
}
