package journeymap.client.ui.component;

import java.util.List;

import net.minecraft.class_5481;

/**
 * A widget with a tooltip.
 */
public interface TooltipProvider {

    /**
     * The tooltip, wrapped into lines; null or empty when there is none.
     */
    List<class_5481> getWrappedTooltip();
}
