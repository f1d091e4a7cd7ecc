package journeymap.client.render.draw;

import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.map.Renderer;

/**
 * Something a map draws, once in each pass.
 */
public interface DrawStep {

    /**
     * The offsets are added to every position the step draws, in each pass.
     */
    void draw(RenderContext ctx, Pass pass, double xOffset, double yOffset, Renderer renderer, double fontScale, double rotation);

    /**
     * The passes, in drawing order: shapes first, then labels, then tooltips on top.
     */
    enum Pass {
        Object,
        Text,
        Tooltip
    }
}
