package journeymap.client.render.draw;

import javax.annotation.Nullable;

import journeymap.api.v2.client.display.Overlay;
import journeymap.api.v2.client.model.MapImage;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.map.Renderer;
import journeymap.client.texture.SharedOverlayImageLease;

import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.ApiStatus;

/**
 * A step that draws one image over its screen bounds, from a borrowed texture location or a shared
 * image lease it owns.
 */
abstract class BaseImageDrawStep<T extends Overlay> extends BaseOverlayDrawStep<T> {

    /**
     * Either the location or the lease is used; when both are set, texture() takes the lease.
     */
    @Nullable
    private class_2960 location;
    @Nullable
    private SharedOverlayImageLease lease;
    private boolean onScreen;

    BaseImageDrawStep(T overlay) {
        super(overlay);
    }

    abstract MapImage image();

    /**
     * Installs the source; the step owns the lease from here and closes it when disposed.
     */
    @ApiStatus.Internal
    public void setTextureSource(@Nullable class_2960 location, @Nullable SharedOverlayImageLease lease) {
        this.location = location;
        this.lease = lease;
    }

    @Override
    public void draw(RenderContext ctx, DrawStep.Pass pass, double xOffset, double yOffset, Renderer renderer, double fontScale, double rotation) {
        // A disposed step draws nothing, so the lease it released is never touched again.
        if (isDisposed()) {
            return;
        }
        if (pass == DrawStep.Pass.Object) {
            // Only the Object pass computes visibility. Text and Tooltip reuse it, so Object must
            // run first in each frame.
            onScreen = isOnScreen(xOffset, yOffset, renderer, rotation);
            class_1044 texture = onScreen ? texture() : null;
            if (texture != null) {
                DrawUtil.drawImage(ctx, texture, screenBounds.x + xOffset, screenBounds.y + yOffset, screenBounds.width, screenBounds.height, image().isBlur());
            }
        } else if (onScreen) {
            drawText(ctx, pass, xOffset, yOffset, renderer, fontScale, rotation);
        }
    }

    /**
     * The lease's texture, else the one registered at the location, if any.
     */
    @Nullable
    private class_1044 texture() {
        if (lease != null) {
            // Materialized on every draw that needs it, and only while the step is on screen.
            return lease.materialize().texture();
        }
        return location == null ? null : class_310.method_1551().method_1531().method_4619(location);
    }

    @Override
    protected void disposeDerivedState() {
        // The field is cleared before close, so a draw that runs after this finds no lease rather
        // than a closed one.
        SharedOverlayImageLease localLease = lease;
        lease = null;
        location = null;
        if (localLease != null) {
            localLease.close();
        }
    }
}
