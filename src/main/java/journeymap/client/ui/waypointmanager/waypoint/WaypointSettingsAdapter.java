/*
 * Maps the settings popup's Response to a waypoint's key-value settings and back. toResponse reads
 * each field with a per-key default and apply writes every field back, so a round trip through
 * both keeps all sixteen values. The icon is stored as a "namespace:path" string, which icon()
 * splits into a class_2960.
 */
package journeymap.client.ui.waypointmanager.waypoint;

import journeymap.common.waypoint.WaypointSettings;

import net.minecraft.class_2960;

/**
 * Converts between the settings popup's Response and the settings a waypoint or group keeps, by
 * key. The show flags default to on (but show_deviation), the override flags to off.
 */
public final class WaypointSettingsAdapter {

    private WaypointSettingsAdapter() {
    }

    /**
     * The arguments are positional and must follow the Response record's component order. The
     * colours are passed as the settings return them, without defaults.
     */
    public static WaypointSettingsScreen.Response toResponse(WaypointSettings settings) {
        return new WaypointSettingsScreen.Response(settings.getColor("icon_color"), settings.getColor("beacon_color"), settings.getColor("label_color"), icon(settings),
                settings.getFlag("show_on_map", true), settings.getFlag("show_in_world", true), settings.getFlag("show_label", true),
                settings.getFlag("show_beacon", true), settings.getFlag("show_icon", true), settings.getFlag("show_deviation", false),
                settings.getFlag("show_on_locator_bar", true), settings.getFlag("override_icon_image", false), settings.getFlag("override_icon_color", false),
                settings.getFlag("override_beacon_color", false), settings.getFlag("override_label_color", false), settings.getFlag("override_settings", false));
    }

    /**
     * Every key is written, whether or not the player changed it, so each stored value is replaced
     * by the Response's value.
     */
    public static void apply(WaypointSettingsScreen.Response response, WaypointSettings settings) {
        settings.setColor("icon_color", response.iconColor());
        settings.setColor("beacon_color", response.beaconColor());
        settings.setColor("label_color", response.labelColor());
        // A null texture is stored as a null display setting, which icon() then reads back as
        // "unset".
        settings.setDisplaySetting("icon", response.iconTexture() == null ? null : response.iconTexture().toString());
        settings.setFlag("show_on_map", response.showOnMap());
        settings.setFlag("show_in_world", response.showInWorld());
        settings.setFlag("show_label", response.showLabel());
        settings.setFlag("show_beacon", response.showBeacon());
        settings.setFlag("show_icon", response.showIcon());
        settings.setFlag("show_deviation", response.showDeviation());
        settings.setFlag("show_on_locator_bar", response.showOnLocatorBar());
        settings.setFlag("override_icon_image", response.overrideIconImage());
        settings.setFlag("override_icon_color", response.overrideIconColor());
        settings.setFlag("override_beacon_color", response.overrideBeaconColor());
        settings.setFlag("override_label_color", response.overrideLabelColor());
        settings.setFlag("override_settings", response.overrideSettings());
    }

    /**
     * The icon ({@code "icon"}, a resource location {@code ns:path}), or null when unset.
     */
    public static class_2960 icon(WaypointSettings settings) {
        String icon = settings.getDisplaySetting("icon", null);
        if (icon == null) {
            return null;
        }
        // The split is at the first colon, so "ns:a/b:c" gives namespace "ns" and path "a/b:c".
        int colon = icon.indexOf(':');
        return new class_2960(icon.substring(0, colon), icon.substring(colon + 1));
    }
}
