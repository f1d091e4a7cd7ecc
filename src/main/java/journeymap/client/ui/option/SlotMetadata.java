package journeymap.client.ui.option;

import java.util.List;

import net.minecraft.class_5481;

/**
 * What a slot tells about one of its parts: here, the tooltip shown for it.
 *
 * @param <T> the kind of slot it belongs to
 */
public class SlotMetadata<T> {

    private final List<class_5481> tooltip;

    /**
     * The list is kept as given, not copied, so later changes to it show in the tooltip.
     */
    public SlotMetadata(List<class_5481> tooltip) {
        this.tooltip = tooltip;
    }

    public List<class_5481> getTooltip() {
        return tooltip;
    }
}
