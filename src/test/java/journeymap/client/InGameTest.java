package journeymap.client;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import journeymap.client.ui.component.ScrollListLayoutPane;
import journeymap.client.ui.waypointmanager.ManagerSlot;
import journeymap.client.ui.waypointmanager.group.GroupSlot;
import journeymap.client.ui.waypointmanager.waypoint.WaypointSlot;
import journeymap.client.waypoint.ClientWaypointImpl;
import journeymap.common.Journeymap;
import journeymap.common.waypoint.WaypointGroupStore;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * The game stand-in with the mod, as the host starts it: a server (with or without the mod), a
 * player who joins, ticks, and input to the current screen by widget label.
 */
public abstract class InGameTest {

  /**
   * GLFW's key code for Backspace, sent to the screen's keyPressed.
   */
  protected static final int BACKSPACE = 259;
  private static boolean loaded;

  @TempDir
  protected Path gameDir;
  protected MinecraftServer server;
  protected final class_310 client = class_310.method_1551();

  @BeforeAll
  static void loadMod() {
    if (!loaded) {
      loaded = true;
      new Journeymap().onInitialize();
      new JourneymapClientEntrypoint().onInitializeClient();
    }
  }

  @AfterEach
  void quit() {
    // Leaves before stopping the server. Clearing the field makes the next join start a fresh one.
    leave();
    server.stop();
    server = null;
  }

  /** Starts the server if needed and joins it as the player. */
  protected void join(boolean withMod, String player) {
    // A second join in the same test reuses the running server.
    if (server == null) {
      server = new MinecraftServer(gameDir.resolve("saves/world"));
      server.setServerHooks(withMod);
      server.start();
    }
    // Game files go to the test's temp directory.
    client.field_1697 = gameDir.toFile();
    client.setServer(server);
    client.field_1687 = new class_1937(class_1937.field_25179);
    client.field_1724 = new class_746(player, client.field_1687, 0, 64, 0);
    // Fired after the world and player are set, so join handlers see them. settle then lets the
    // exchange that follows finish.
    ClientPlayConnectionEvents.JOIN.fire(join -> join.onPlayReady(client));
    settle();
  }

  protected void leave() {
    // The screen is dropped before the disconnect event.
    client.field_1755 = null;
    ClientPlayConnectionEvents.DISCONNECT.fire(disconnect -> disconnect.onPlayDisconnect(client));
    client.field_1724 = null;
    client.field_1687 = null;
  }

  /** Lets the messages go back and forth until both sides are idle. */
  protected void settle() {
    // Each round waits for the server to drain its queue up to a no-op task, then runs the
    // client's tasks. This assumes no exchange needs more than six round trips.
    for (int i = 0; i < 6; i++) {
      server.method_20493(() -> { }).join();
      client.runTasks();
    }
  }

  protected static ClientWaypointImpl waypoint(String guid, String name) {
    ClientWaypointImpl wp = new ClientWaypointImpl(guid, WaypointGroupStore.DEFAULT.getGuid());
    wp.setName(name);
    wp.setPosition(1, 2, 3);
    return wp;
  }

  protected class_437 screen() {
    return client.field_1755;
  }

  /** Presses the key binding and ticks, as the console's key command does. */
  protected void key(String binding) {
    KeyBindingHelper.find(binding).press();
    tick();
  }

  /** The client's tasks, the tick hook, the screen's tick, then a frame. */
  protected void tick() {
    settle();
    ClientTickEvents.END_CLIENT_TICK.fire(hook -> hook.onEndTick(client));
    // The tick hook may have closed the screen.
    if (screen() != null) {
      screen().method_25393();
      screen().method_25394(new class_4587(), -1, -1, 0);
    }
  }

  /** The screen's index-th widget, or child widget, with the label. */
  protected class_339 widget(String label, int index) {
    // Renderables and children are joined and deduplicated, since a widget may be in both. index
    // counts matches in that order.
    return Stream.concat(screen().field_22791.stream(), screen().field_22786.stream()).distinct()
        .filter(child -> child instanceof class_339 w && w.method_25369().getString().equals(label))
        .map(class_339.class::cast).skip(index).findFirst().orElseThrow(() -> new AssertionError("No widget " + label));
  }

  protected class_339 widget(String label) {
    return widget(label, 0);
  }

  protected void click(String label) {
    click(widget(label));
  }

  protected void click(class_339 w) {
    // Clicks the widget's centre.
    click(w.field_22760 + w.method_25368() / 2, w.field_22761 + w.method_25364() / 2);
  }

  protected void click(int x, int y) {
    screen().method_25402(x, y, 0);
    // The press may close the screen, so release only goes to a screen that is still open.
    if (screen() != null) {
      screen().method_25406(x, y, 0);
    }
    tick();
  }

  protected void type(String label, String text) {
    click(label);
    // Characters go to the field focused by the click. "" finds an unlabelled text field.
    text.chars().forEach(c -> screen().method_25400((char) c, 0));
  }

  /** The screen's list of the slot type. */
  @SuppressWarnings("unchecked")
  protected <T extends ManagerSlot> Optional<ScrollListLayoutPane<T>> panel(Class<T> slotType) {
    // A pane matches only if it is not empty and all its root slots are of the type. An empty list
    // is never found, so waypointRows gives an empty list.
    return screen().field_22786.stream().filter(child -> child instanceof ScrollListLayoutPane<?> pane
            && pane.getRootSlots().stream().allMatch(slotType::isInstance) && !pane.getRootSlots().isEmpty())
        .map(child -> (ScrollListLayoutPane<T>) child).findFirst();
  }

  /** The waypoint rows' names, top to bottom. */
  protected List<String> waypointRows() {
    return panel(WaypointSlot.class).map(p -> p.getRootSlots().stream().map(s -> s.getWaypoint().getName()).toList()).orElse(List.of());
  }

  protected List<String> groupRows() {
    return panel(GroupSlot.class).orElseThrow().getRootSlots().stream().map(s -> WaypointGroupStore.displayName(s.getGroup())).toList();
  }

  protected void newGroup(String name) {
    click("+");
    type("", name);
    click("Save");
  }

  /** A new waypoint in the selected group; x replaces the editor's start value. */
  protected void newWaypoint(String name, String x) {
    // The second "+" widget; the first is the one newGroup uses.
    click(widget("+", 1));
    type("", name);
    // Focuses the field showing the start value "0". One Backspace deletes it before x is typed.
    click("0");
    screen().method_25404(BACKSPACE, 0, 0);
    type("", x);
    click("Save");
  }

  /** Opens the Actions menu and picks its item: 0 enable/disable, 1 toggle selected, then share, delete and export as offered. */
  protected void action(int item) {
    class_339 actions = widget("Actions");
    // Opens the menu. Items are stacked below the button, one button height each, so item n sits
    // at y + height * (n + 1) + 2.
    click(actions.field_22760 + 2, actions.field_22761 + 2);
    click(actions.field_22760 + 2, actions.field_22761 + actions.method_25364() * (item + 1) + 2);
  }
}
