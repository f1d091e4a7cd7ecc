/*
 * Tests the waypoint settings screen, the icon picker and the colour popup by clicking and typing
 * into whatever screen is current. open registers a collector with setOnClosed before display, so
 * each test reads the Response a popup hands back on Save, or finds none after Cancel. Colours are
 * compared as icon, beacon and label triples, where null marks a row that follows the icon and -1
 * a cleared one.
 */
package journeymap.client.ui.waypointmanager.waypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import journeymap.client.ui.component.popupscreenbutton.PopupButtonScreen;
import journeymap.client.ui.component.popupscreenbutton.imageselect.WaypointIconSelectionScreen;

import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The waypoint settings and colour popups, driven through their widgets as a user does.
 */
class WaypointSettingsPopupsTest {

    private static final class_310 CLIENT = class_310.method_1551();
    /**
     * GLFW's key code for Backspace, passed to method_25404.
     */
    private static final int KEY_BACKSPACE = 259;

    @BeforeEach
    void noScreen() {
        // Starts each test with no screen, so popups open over nothing and a closed one leaves
        // field_1755 null.
        CLIENT.field_1755 = null;
    }

    @Test
    void iconPickMovesRowsFollowingTheIconAndKeepsRowsWithTheirOwnColor() {
        // The icon is red, the beacon null so it follows the icon, and the label has its own
        // green.
        List<WaypointSettingsScreen.Response> out = open(new WaypointSettingsScreen(false, settings(0xFF0000, null, 0x00FF00)));
        click("Select Icon");
        assertInstanceOf(WaypointIconSelectionScreen.class, screen());
        // The first picker on the icon screen sets its colour; blue is picked before the star
        // icon.
        pickColor(0, "0000ff");
        click("star");
        click("OK");
        click("Show Label");
        click("Save");

        WaypointSettingsScreen.Response response = out.get(0);
        // The beacon followed the icon to blue, while the label kept its own green.
        assertEquals(Arrays.asList(0x0000FF, 0x0000FF, 0x00FF00), colors(response));
        // The star is entry 4 of ICONS.
        assertEquals(WaypointIconSelectionScreen.ICONS.get(4), response.iconTexture());
        // Show Label is true in settings(), so one click turns it off.
        assertFalse(response.showLabel());
        assertNull(screen());
        // The picker lists the icons the mod ships.
        WaypointIconSelectionScreen.ICONS.forEach(icon -> assertTrue(CLIENT.method_1478().method_18234(icon), icon.toString()));
    }

    @Test
    void clearingTheIconColorPinsRowsToWhatTheyShowed() {
        List<WaypointSettingsScreen.Response> settings = open(new WaypointSettingsScreen(false, settings(0xFF0000, null, 0x00FF00)));
        click("Select Icon");
        // Clearing the icon colour sets it to -1 and pins the beacon to the red it showed, while
        // the label keeps its green.
        click("Clear Color");
        click("OK");
        click("Save");
        assertEquals(Arrays.asList(-1, 0xFF0000, 0x00FF00), colors(settings.get(0)));

        List<ColorSettingsPopup.Response> colors = open(new ColorSettingsPopup(false, 0xFF0000,
                new ColorSettingsPopup.Response(0xFF0000, null, null, false, false, false)));
        // In the colour popup, clearing the icon pins both following rows to 0xFF0000.
        click("Clear", 0);
        click("Save");
        assertEquals(Arrays.asList(-1, 0xFF0000, 0xFF0000), colors(colors.get(0)));
    }

    @Test
    void colorPopupClearResetAndOverrides() {
        // The icon is green, the beacon follows, the label is blue, and only the beacon override
        // is set.
        ColorSettingsPopup.Response initial = new ColorSettingsPopup.Response(0x00FF00, null, 0x0000FF, false, true, false);
        List<ColorSettingsPopup.Response> out = open(new ColorSettingsPopup(true, 0xFF0000, initial));
        // The third picker sets the label and the second Clear sets the beacon to -1; both
        // Override clicks flip their flags, turning the icon's on and the beacon's off.
        pickColor(2, "abcdef");
        click("Clear", 1);
        click("Override", 0);
        click("Override", 1);
        click("Save");
        ColorSettingsPopup.Response edited = out.get(0);
        assertEquals(Arrays.asList(0x00FF00, -1, 0xABCDEF), colors(edited));
        assertEquals(List.of(true, false, false),
                List.of(edited.overrideIconColor(), edited.overrideBeaconColor(), edited.overrideLabelColor()));

        // Reset returns the icon to the colour the popup was opened with and the rows to following it.
        out = open(new ColorSettingsPopup(true, 0xFF0000, initial));
        pickColor(0, "123456");
        // Even after a new pick, the icon returns to 0xFF0000, the rows return to null, and the
        // override flags come out as they were in initial.
        click("Reset Colors");
        click("Save");
        ColorSettingsPopup.Response reset = out.get(0);
        assertEquals(Arrays.asList(0xFF0000, null, null), colors(reset));
        assertEquals(List.of(false, true, false),
                List.of(reset.overrideIconColor(), reset.overrideBeaconColor(), reset.overrideLabelColor()));

        // Outside group mode there is nothing to override.
        open(new ColorSettingsPopup(false, 0xFF0000, initial));
        // With group mode off, no widget is labelled Override.
        assertTrue(screen().field_22791.stream().noneMatch(w -> label(w).equals("Override")));
    }

    @Test
    void settingsTakeTheColorPopupsResponse() {
        List<WaypointSettingsScreen.Response> out = open(new WaypointSettingsScreen(true, settings(0xFF0000, null, null)));
        class_437 settings = screen();
        click("Colors...");
        assertInstanceOf(ColorSettingsPopup.class, screen());
        // The second picker sets the beacon to cyan, and the first Override switches on the icon
        // override.
        pickColor(1, "00ffff");
        click("Override", 0);
        click("Save");
        // Save on the colour popup returns to the same settings screen instance instead of closing
        // it.
        assertSame(settings, screen());
        click("Save");

        WaypointSettingsScreen.Response response = out.get(0);
        assertEquals(Arrays.asList(0xFF0000, 0x00FFFF, null), colors(response));
        assertTrue(response.overrideIconColor());
    }

    @Test
    void cancelHandsNoResponse() {
        List<ColorSettingsPopup.Response> colors = open(new ColorSettingsPopup(false, 0xFF0000,
                new ColorSettingsPopup.Response(0xFF0000, null, null, false, false, false)));
        click("Clear", 0);
        click("Cancel");
        // Cancel hands back nothing and closes the popup.
        assertTrue(colors.isEmpty());
        assertNull(screen());

        List<WaypointSettingsScreen.Response> settings = open(new WaypointSettingsScreen(false, settings(0xFF0000, null, null)));
        click("Show Label");
        click("Cancel");
        assertTrue(settings.isEmpty());
        assertNull(screen());

        // A cancelled icon pick changes nothing.
        settings = open(new WaypointSettingsScreen(false, settings(0xFF0000, null, null)));
        click("Select Icon");
        // Clear Color followed by Cancel on the picker leaves the colours as they were when Save
        // is pressed on the settings screen.
        click("Clear Color");
        click("Cancel");
        click("Save");
        assertEquals(Arrays.asList(0xFF0000, null, null), colors(settings.get(0)));
    }

    private static WaypointSettingsScreen.Response settings(Integer icon, Integer beacon, Integer label) {
        // Builds a settings response with the given colours, null in the fourth slot, then six
        // true flags and six false ones.
        return new WaypointSettingsScreen.Response(icon, beacon, label, null,
                true, true, true, true, true, true, false, false, false, false, false, false);
    }

    private static List<Integer> colors(WaypointSettingsScreen.Response response) {
        // Arrays.asList keeps null entries, which List.of would reject, so following rows can be
        // compared as null.
        return Arrays.asList(response.iconColor(), response.beaconColor(), response.labelColor());
    }

    private static List<Integer> colors(ColorSettingsPopup.Response response) {
        return Arrays.asList(response.iconColor(), response.beaconColor(), response.labelColor());
    }

    /**
     * Shows the popup over the current screen, collecting what it hands back.
     */
    private static <R> List<R> open(PopupButtonScreen<R> popup) {
        List<R> responses = new ArrayList<>();
        // Registered before display, so the handler is in place by the time the popup can close.
        popup.setOnClosed(responses::add);
        popup.display();
        return responses;
    }

    private static class_437 screen() {
        return CLIENT.field_1755;
    }

    private static String label(class_339 widget) {
        return widget.method_25369().getString();
    }

    private static void click(String label) {
        click(label, 0);
    }

    /**
     * Clicks the middle of the index-th widget of the current screen with the label.
     */
    private static void click(String label, int index) {
        // skip(index) picks among same-labelled widgets in screen order; if none is left,
        // orElseThrow throws NoSuchElementException.
        class_339 widget = screen().field_22791.stream().filter(w -> label(w).equals(label)).skip(index).findFirst().orElseThrow();
        screen().method_25402(widget.field_22760 + widget.method_25368() / 2.0, widget.field_22761 + widget.method_25364() / 2.0, 0);
    }

    /**
     * Opens the index-th colour picker of the screen, replaces its colour with the hex digits and
     * presses OK.
     */
    private static void pickColor(int index, String hex) {
        click("Pick a Color", index);
        // Six backspaces remove the six digits of the current colour before the new digits are
        // typed through method_25400.
        for (int i = 0; i < 6; i++) {
            screen().method_25404(KEY_BACKSPACE, 0, 0);
        }
        hex.chars().forEach(c -> screen().method_25400((char) c, 0));
        click("OK");
    }
}
