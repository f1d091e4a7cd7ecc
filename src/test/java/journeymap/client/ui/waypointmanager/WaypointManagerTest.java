/*
 * Exercises the Waypoint Manager on a server without the mod, where waypoints go to the local
 * backend, by clicking, typing and dragging through its widgets. Each test starts with the manager
 * opened by its key. It then creates groups and waypoints with the inherited helpers and checks
 * both the rows shown and the contents of WaypointStore and WaypointGroupStore. The helpers that
 * click a row first wait 300 ms, so that two clicks are not read as a double click.
 */
package journeymap.client.ui.waypointmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import journeymap.client.InGameTest;
import journeymap.client.JourneymapClient;
import journeymap.client.ui.component.TextBox;
import journeymap.client.ui.component.buttons.CheckBox;
import journeymap.client.ui.waypointmanager.group.EditGroupPopup;
import journeymap.client.ui.waypointmanager.group.GroupSlot;
import journeymap.client.ui.waypointmanager.waypoint.WaypointEditor;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.common.waypoint.WaypointGroupImpl;
import journeymap.common.waypoint.WaypointGroupStore;
import journeymap.common.waypoint.WaypointStore;
import net.minecraft.class_339;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Waypoint Manager on a server without the mod (the local backend), driven through its widgets.
 */
class WaypointManagerTest extends InGameTest {

  @BeforeEach
  void openManager() {
    join(false, "Player");
    key("key.journeymap.waypoint_manager");
  }

  private WaypointGroupImpl group(String name) {
    // Looks a group up by its stored name; it throws if no group matches.
    return WaypointGroupStore.getInstance().getAll().stream().filter(g -> g.getName().equals(name)).findFirst().orElseThrow();
  }

  /** Selects the group's row; a pause first, so two row clicks never count as a double click. */
  private void selectGroup(String name) throws InterruptedException {
    Thread.sleep(300);
    click(name);
  }

  /**
   * The row's widget with the label, such as its delete or power button; a pause first, since the
   * click also reaches the row and two quick ones are a double click.
   */
  private class_339 rowButton(String group, String label) throws InterruptedException {
    Thread.sleep(300);
    // Matches the root slot by its display name, so built-in groups are found by the name their
    // row shows.
    GroupSlot slot = panel(GroupSlot.class).orElseThrow().getRootSlots().stream()
        .filter(s -> WaypointGroupStore.displayName(s.getGroup()).equals(group)).findFirst().orElseThrow();
    List<class_339> found = new ArrayList<>();
    slot.getLayout().visitWidgets(w -> {
      if (w.method_25369().getString().equals(label)) found.add(w);
    });
    // Labels are compared exactly and the first match is returned; no match ends in an index
    // error.
    return found.get(0);
  }

  /** The four sort buttons: group name, group count, waypoint distance, waypoint name. */
  private void sort(int button) {
    // Sort buttons are found by simple class name and taken in screen order, skipping the first
    // `button` of them.
    click(screen().field_22791.stream().filter(w -> w.getClass().getSimpleName().equals("SortButton")).skip(button).findFirst().orElseThrow());
  }

  @Test
  void theKeyOpensTheManagerWithTheBuiltInGroups() {
    assertInstanceOf(WaypointManager.class, screen());
    assertEquals(List.of("All", "Death", "Default", "Temporary"), groupRows());
  }

  @Test
  void twoQuickClicksOnARowEditItsGroupUnderItsShownName() {
    click("Default");
    // Two clicks with no pause between them are read as a double click, which opens the group
    // editor.
    click("Default");
    assertInstanceOf(EditGroupPopup.class, screen());
    assertInstanceOf(TextBox.class, widget("Default"));
    // Save's field_22763 is true here, unlike in the invalid editor of the next test, where it
    // stays false.
    assertTrue(widget("Save").field_22763);
  }

  @Test
  void createsGroupsAndWaypointsButNotOneWithoutANameOrWithAnXOutOfRange() {
    newGroup("Mines");
    newGroup("Farms");
    newWaypoint("Home", "5");
    newWaypoint("Cave", "50");
    // The second "+" opens a new waypoint editor, whose Save stays off until the entry is valid.
    click(widget("+", 1));
    assertInstanceOf(WaypointEditor.class, screen());
    assertFalse(widget("Save").field_22763);
    // The name box has an empty label, so it is found by "".
    type("", "Far");
    // The box showing 0 is focused and cleared, then given 99999999999, which is beyond
    // Integer.MAX_VALUE (2147483647), so Save stays off.
    click("0");
    screen().method_25404(BACKSPACE, 0, 0);
    type("", "99999999999");
    assertFalse(widget("Save").field_22763);
    click("Cancel");
    // Farms and Mines sit in name order among the built-in groups, and the cancelled Far was never
    // saved.
    assertEquals(List.of("All", "Death", "Default", "Farms", "Mines", "Temporary"), groupRows());
    assertEquals(List.of("Cave", "Home"), waypointRows());
    // Home keeps the X of 5 it was created with.
    assertEquals(5, WaypointStore.getInstance().getAll().stream().filter(w -> w.getName().equals("Home")).findFirst().orElseThrow().getX());
  }

  @Test
  void sortsGroupsByNameAndCountAndWaypointsByNameAndDistanceBothWays() throws InterruptedException {
    newGroup("Mines");
    newWaypoint("Home", "5");
    newWaypoint("Cave", "50");
    newWaypoint("Base", "20");
    // The count sort is also saved as the "count" sort setting.
    sort(1);
    assertEquals(List.of("All", "Default"), groupRows().subList(0, 2));
    assertEquals("count", WaypointGroupStore.getDisplaySetting("sort", "name"));
    // A second press reverses the order, putting Default last.
    sort(1);
    assertEquals("Default", groupRows().get(groupRows().size() - 1));
    sort(0);
    // After the reversed count sort, the name sort comes out descending, with All still first.
    assertEquals(List.of("All", "Temporary", "Mines", "Default", "Death"), groupRows());
    sort(2);
    // By distance, the rows run from X 50 down to X 5 on the first press and back up on the
    // second.
    assertEquals(List.of("Cave", "Base", "Home"), waypointRows());
    sort(2);
    assertEquals(List.of("Home", "Base", "Cave"), waypointRows());
    // The name sort for waypoints also starts descending here and turns ascending on the second
    // press.
    sort(3);
    assertEquals(List.of("Home", "Cave", "Base"), waypointRows());
    sort(3);
    assertEquals(List.of("Base", "Cave", "Home"), waypointRows());
  }

  @Test
  void searchAndDimensionFilterWorkTogether() {
    newWaypoint("Home", "5");
    click(widget("+", 1));
    type("", "Nether home");
    // Clicking the dimension button changes the new waypoint's dimension from minecraft:overworld
    // before it is saved.
    click("minecraft:overworld");
    click("Save");
    newWaypoint("Cave", "50");
    // Typing "home" into the search box matches both home waypoints but not Cave.
    type("", "home");
    assertEquals(List.of("Home", "Nether home"), waypointRows());
    class_339 dims = widget("All Dimensions");
    click(dims);
    // The dropdown's rows run below the button, one button height each; y plus three heights plus
    // 2 clicks the fourth row, which is y 162 for a height of 20 at y 100.
    click(dims.field_22760 + 2, dims.field_22761 + dims.method_25364() * 3 + 2);
    assertEquals(List.of("Nether home"), waypointRows());
    // Backspace leaves "hom", which still matches both, so the dimension filter alone keeps Home
    // hidden.
    screen().method_25404(BACKSPACE, 0, 0);
    assertEquals(List.of("Nether home"), waypointRows());
  }

  @Test
  void selectAllToggleEnableAllAndTheEnableGroupRule() throws InterruptedException {
    newWaypoint("Home", "5");
    newWaypoint("Cave", "50");
    click("Select All");
    // action(1) disables every selected waypoint; action(0) then toggles all of them on, and off
    // again.
    action(1);
    assertTrue(WaypointStore.getInstance().getAll().stream().noneMatch(ClientWaypointImpl::isEnabled));
    action(0);
    assertTrue(WaypointStore.getInstance().getAll().stream().allMatch(ClientWaypointImpl::isEnabled));
    action(0);
    assertTrue(WaypointStore.getInstance().getAll().stream().noneMatch(ClientWaypointImpl::isEnabled));
    // Once the Default group is disabled, the toggle turns the group back on while its waypoints
    // stay disabled.
    click(rowButton("Default", "Disable Group"));
    assertFalse(WaypointGroupStore.getInstance().get(WaypointGroupStore.DEFAULT.getGuid()).isEnabled());
    action(0);
    assertTrue(WaypointGroupStore.getInstance().get(WaypointGroupStore.DEFAULT.getGuid()).isEnabled());
    assertTrue(WaypointStore.getInstance().getAll().stream().noneMatch(ClientWaypointImpl::isEnabled));
  }

  @Test
  void deleteSelectedAsksFirstAndCancelKeepsThem() {
    newWaypoint("Home", "5");
    newWaypoint("Cave", "50");
    click("Home");
    action(2);
    // The confirmation counts only the selected Home.
    assertEquals("Delete 1 waypoints?", widget("Delete 1 waypoints?").method_25369().getString());
    click("Cancel");
    assertEquals(List.of("Cave", "Home"), waypointRows());
    // Home is still selected after Cancel, so the second Delete removes it.
    action(2);
    click("Delete");
    assertEquals(List.of("Cave"), waypointRows());
  }

  @Test
  void aWaypointDraggedOntoAGroupMovesUnlessTheGroupRefusesIt() throws InterruptedException {
    newGroup("Mines");
    newWaypoint("Home", "5");
    newWaypoint("Cave", "50");
    class_339 cave = widget("Cave");
    class_339 all = widget("All");
    class_339 mines = widget("Mines");
    // Dropping on All leaves Cave in Default, while dropping on Mines moves it, so the current
    // list shows only Home.
    drag(cave, all);
    assertEquals(WaypointGroupStore.DEFAULT.getGuid(), WaypointStore.getInstance().getAll().stream()
        .filter(w -> w.getName().equals("Cave")).findFirst().orElseThrow().getGroupId());
    drag(cave, mines);
    assertEquals(group("Mines").getGuid(), WaypointStore.getInstance().getAll().stream()
        .filter(w -> w.getName().equals("Cave")).findFirst().orElseThrow().getGroupId());
    assertEquals(List.of("Home"), waypointRows());
    selectGroup("Mines");
    assertEquals(List.of("Cave"), waypointRows());
  }

  private void drag(class_339 from, class_339 to) {
    // Presses two pixels inside the source, nudges one pixel, then drags to the target with the
    // step as the delta and releases there; a tick follows each of the last two steps so the
    // screen acts on them.
    int x = from.field_22760 + 2;
    int y = from.field_22761 + 2;
    screen().method_25402(x, y, 0);
    screen().method_25403(x + 1, y + 1, 0, 1, 1);
    screen().method_25403(to.field_22760 + 2, to.field_22761 + 2, 0, to.field_22760 - x, to.field_22761 - y);
    tick();
    screen().method_25406(to.field_22760 + 2, to.field_22761 + 2, 0);
    tick();
  }

  @Test
  void editsAGroupItsSettingsAndAWaypointsColours() throws InterruptedException {
    newGroup("Mines");
    click(rowButton("Mines", "Edit Group"));
    // Typing appends to the existing text, which gives Mineshafts.
    type("Mines", "hafts");
    click("Save");
    assertEquals("Mineshafts", group("Mineshafts").getName());
    click("Group Settings");
    click("Settings...");
    // Show Label reads as true by default, so one click turns it off.
    click("Show Label");
    click("Save");
    click("Save");
    // Clicking the row's edit button selected it, so the settings are the renamed group's.
    assertFalse(group("Mineshafts").getSettings().getFlag("show_label", true));
    click(widget("+", 1));
    type("", "Home");
    click("Waypoint Settings");
    click("Colors...");
    click("Pick a Color");
    // Six backspaces clear the picker's hex text before FF0000 is typed in.
    for (int i = 0; i < 6; i++) {
      screen().method_25404(BACKSPACE, 0, 0);
    }
    "FF0000".chars().forEach(c -> screen().method_25400((char) c, 0));
    click("OK");
    // One Save for each of the three screens opened on top of the manager.
    click("Save");
    click("Save");
    click("Save");
    assertEquals(0xFF0000, WaypointStore.getInstance().getAll().iterator().next().getRenderColor());
  }

  @Test
  void deletesAGroupWithOrWithoutItsWaypoints() throws InterruptedException {
    newGroup("Mines");
    newGroup("Farms");
    // Each new waypoint joins the group selected just before it.
    selectGroup("Mines");
    newWaypoint("Shaft", "5");
    selectGroup("Farms");
    newWaypoint("Wheat", "50");
    // Mines is deleted without its waypoints, so Shaft falls back to Default.
    click(rowButton("Mines", "Delete Group"));
    click("Delete");
    click(rowButton("Farms", "Delete Group"));
    // Farms is deleted together with Wheat.
    click("Also delete its waypoints");
    click("Delete");
    assertEquals(List.of("All", "Death", "Default", "Temporary"), groupRows());
    assertEquals(List.of("Shaft"), WaypointStore.getInstance().getAll().stream().map(ClientWaypointImpl::getName).toList());
    assertEquals(WaypointGroupStore.DEFAULT.getGuid(), WaypointStore.getInstance().getAll().iterator().next().getGroupId());
  }

  @Test
  void theOptionsCheckboxIsSavedAndEverythingIsStillThereAfterARestart() throws InterruptedException {
    click("Waypoint options");
    // The first checkbox on the options screen sets disableStrikeThrough.
    click(screen().field_22791.stream().filter(CheckBox.class::isInstance).findFirst().orElseThrow());
    click("Close");
    assertInstanceOf(WaypointManager.class, screen());
    assertTrue(JourneymapClient.getInstance().getWaypointProperties().disableStrikeThrough.get());
    newGroup("Mines");
    newGroup("Farms");
    newWaypoint("Home", "5");
    click(rowButton("Farms", "Delete Group"));
    click("Delete");
    // Quit with the manager still open, as the console's quit does.
    leave();
    // The second join must then find the groups, waypoints and options that were saved before the
    // quit.
    server.stop();
    server = null;

    join(false, "Player");
    key("key.journeymap.waypoint_manager");
    // Mines and Home survive, Farms stays deleted, and the options file exists.
    assertEquals(List.of("All", "Death", "Default", "Mines", "Temporary"), groupRows());
    assertEquals(List.of("Home"), waypointRows());
    assertTrue(gameDir.resolve("journeymap/waypoint.properties").toFile().isFile());
  }
}
