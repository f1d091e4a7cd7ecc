// Stand-in for the game's start: boots the client and an integrated server, calls the mods' entry points, joins, then takes console commands.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1937;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

/**
 * Usage: {@code Main [--run-dir DIR] [--server-without-mod] [--player NAME]}. Commands on standard input, one a line:
 * tick [n], key BINDING, click X Y [BUTTON], release X Y [BUTTON], drag X Y DX DY, scroll X Y AMOUNT,
 * type TEXT, press KEYCODE, screen, quit. After each it prints the current screen, its widgets, then the
 * widgets that are only its children.
 */
public final class Main {

  private final class_310 client;
  private int mouseX;
  private int mouseY;

  private Main(class_310 client) {
    this.client = client;
  }

  public static void main(String[] args) throws Exception {
    Path runDir = Path.of("run");
    boolean serverWithoutMod = false;
    String playerName = "Player";
    // Only these three options are read and any other throws, unlike the game's own launcher,
    // which takes options such as --gameDir and --username through an option parser that lets
    // unrecognized ones pass.
    for (int i = 0; i < args.length; i++) {
      switch (args[i]) {
        case "--run-dir" -> runDir = Path.of(args[++i]);
        case "--server-without-mod" -> serverWithoutMod = true;
        case "--player" -> playerName = args[++i];
        default -> throw new IllegalArgumentException("Unknown option: " + args[i]);
      }
    }

    class_310 client = class_310.method_1551();
    client.field_1697 = runDir.toFile();
    // Entry points are found by reading fabric.mod.json directly and called here, main before
    // client, with no mod loader; in a Fabric game the loader does this before the game's own
    // start.
    callEntryPoints();

    Path worldDir = runDir.resolve("saves").resolve("world");
    // The integrated server starts at launch and the player joins at once, whereas the game starts
    // one only when a singleplayer world is opened.
    MinecraftServer server = new MinecraftServer(worldDir);
    server.setServerHooks(!serverWithoutMod);
    server.start();
    client.setServer(server);
    class_1937 world = new class_1937(class_1937.field_25179);
    client.field_1687 = world;
    client.field_1724 = new class_746(playerName, world, 0, 64, 0);
    ClientPlayConnectionEvents.JOIN.fire(join -> join.onPlayReady(client));
    System.out.println(playerName + " joined world " + worldDir + " in " + world.method_27983().id()
        + (serverWithoutMod ? " (server without the mod)" : ""));

    Main main = new Main(client);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    String line;
    // A console loop stands in for the game's render loop, so nothing advances except on a tick
    // command.
    while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
      if (!line.isBlank()) {
        main.run(line.trim());
      }
    }

    // Leaving goes straight from the quit command to disconnect and save, rather than through the
    // game's pause menu and world close.
    ClientPlayConnectionEvents.DISCONNECT.fire(disconnect -> disconnect.onPlayDisconnect(client));
    client.field_1724 = null;
    client.field_1687 = null;
    client.setServer(null);
    server.stop();
    System.out.println("Disconnected; world saved in " + worldDir);
  }

  /** Reads every fabric.mod.json on the classpath; creates and calls the main entry points, then the client ones. */
  private static void callEntryPoints() throws IOException, ReflectiveOperationException {
    List<String> mains = new ArrayList<>();
    List<String> clients = new ArrayList<>();
    for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
      try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
        JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        if (entrypoints != null) {
          addNames(entrypoints, "main", mains);
          addNames(entrypoints, "client", clients);
        }
      }
    }
    for (String name : mains) {
      ((ModInitializer) create(name)).onInitialize();
    }
    for (String name : clients) {
      ((ClientModInitializer) create(name)).onInitializeClient();
    }
  }

  private static void addNames(JsonObject entrypoints, String kind, List<String> names) {
    if (entrypoints.has(kind)) {
      for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
        names.add(name.getAsString());
      }
    }
  }

  private static Object create(String className) throws ReflectiveOperationException {
    return Class.forName(className, true, Main.class.getClassLoader()).getDeclaredConstructor().newInstance();
  }

  /** Runs one command, then prints the screen. */
  private void run(String line) {
    String[] words = line.split("\\s+");
    try {
      switch (words[0]) {
        case "tick" -> {
          int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
          for (int i = 0; i < ticks; i++) {
            tick();
          }
        }
        case "key" -> {
          class_304 binding = KeyBindingHelper.find(arg(words, 1));
          if (binding == null) {
            System.out.println("No key binding " + words[1]);
          } else {
            binding.press();
          }
        }
        case "click" -> {
          moveMouse(words);
          withScreen(screen -> screen.method_25402(mouseX, mouseY, button(words)));
        }
        case "release" -> {
          moveMouse(words);
          withScreen(screen -> screen.method_25406(mouseX, mouseY, button(words)));
        }
        case "drag" -> {
          moveMouse(words);
          double dragX = Double.parseDouble(arg(words, 3));
          double dragY = Double.parseDouble(arg(words, 4));
          withScreen(screen -> screen.method_25403(mouseX, mouseY, 0, dragX, dragY));
        }
        case "scroll" -> {
          moveMouse(words);
          double amount = Double.parseDouble(arg(words, 3));
          withScreen(screen -> screen.method_25401(mouseX, mouseY, amount));
        }
        case "type" -> {
          arg(words, 1);
          String text = line.substring(line.indexOf(' ') + 1);
          withScreen(screen -> text.chars().forEach(c -> screen.method_25400((char) c, 0)));
        }
        case "press" -> {
          int keyCode = Integer.parseInt(arg(words, 1));
          withScreen(screen -> screen.method_25404(keyCode, 0, 0));
        }
        case "screen" -> {
        }
        default -> System.out.println("Unknown command: " + words[0]);
      }
    } catch (IllegalArgumentException e) {
      System.out.println("Bad command: " + line + " (" + e.getMessage() + ")");
    }
    printScreen();
  }

  /**
   * One tick: once the integrated server has run the tasks queued so far (so its answers are in),
   * the client's tasks, the loader's end-of-tick hook, the screen's tick, then a frame.
   */
  private void tick() {
    if (client.method_1496()) {
      client.method_1576().method_20493(() -> { }).join();
    }
    client.runTasks();
    ClientTickEvents.END_CLIENT_TICK.fire(hook -> hook.onEndTick(client));
    withScreen(class_437::method_25393);
    class_4587 poseStack = new class_4587();
    HudRenderCallback.EVENT.fire(hud -> hud.onHudRender(poseStack, 0));
    withScreen(screen -> screen.method_25394(poseStack, mouseX, mouseY, 0));
  }

  private void withScreen(Consumer<class_437> action) {
    if (client.field_1755 != null) {
      action.accept(client.field_1755);
    }
  }

  private void moveMouse(String[] words) {
    mouseX = Integer.parseInt(arg(words, 1));
    mouseY = Integer.parseInt(arg(words, 2));
  }

  private static int button(String[] words) {
    return words.length > 3 ? Integer.parseInt(words[3]) : 0;
  }

  private static String arg(String[] words, int index) {
    if (index >= words.length) {
      throw new IllegalArgumentException("missing argument " + index);
    }
    return words[index];
  }

  private void printScreen() {
    class_437 screen = client.field_1755;
    if (screen == null) {
      System.out.println("No screen");
      return;
    }
    System.out.println("Screen " + name(screen.getClass()) + " \"" + screen.method_25440().getString() + "\"");
    for (class_339 widget : screen.field_22791) {
      printWidget("  ", widget);
    }
    // Widgets that are only children (such as those in a list's rows) take input too.
    for (class_364 child : screen.field_22786) {
      if (child instanceof class_339 widget && !screen.field_22791.contains(widget)) {
        printWidget("  child ", widget);
      }
    }
  }

  private static void printWidget(String prefix, class_339 widget) {
    System.out.println(prefix + name(widget.getClass()) + " \"" + widget.method_25369().getString() + "\" x="
        + widget.field_22760 + " y=" + widget.field_22761 + " w=" + widget.method_25368() + " h="
        + widget.method_25364() + " active=" + widget.field_22763);
  }

  /** The simple name; an anonymous class goes by its superclass's. */
  private static String name(Class<?> type) {
    return type.isAnonymousClass() ? name(type.getSuperclass()) : type.getSimpleName();
  }
}
