package journeymap.client.ui.component.popupscreenbutton.imageselect;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Picks a waypoint icon, from those the mod ships, and its tint.
 */
public class WaypointIconSelectionScreen extends ImageSelectionScreen {

    /**
     * The icons under assets/journeymap/ui/img/waypoint/icon/.
     */
    public static final List<class_2960> ICONS = Stream.of("circle", "diamond", "flag", "house", "star")
            .map(name -> new class_2960("journeymap", "ui/img/waypoint/icon/" + name + ".png"))
            .toList();

    public WaypointIconSelectionScreen(class_2561 title, class_2960 icon, int color) {
        // Any icon, null included, opens as selected; it need not be one of ICONS.
        super(title, ICONS, icon, color);
    }
}
