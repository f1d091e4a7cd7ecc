// Stand-in for the game client: a singleton with the player, world, HUD, font, texture and resource managers, integrated server, current screen and its thread's task queue.
package net.minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.server.MinecraftServer;

/**
 * The window is fixed: 854x480 at GUI scale 2, so screens are initialised with 427x240 GUI pixels.
 */
public class class_310 implements Executor {

  /** Width of the window in GUI pixels, the size screens get. */
  public static final int GUI_WIDTH = 427;
  /** Height of the window in GUI pixels. */
  public static final int GUI_HEIGHT = 240;

  private static class_310 instance;

  /** The local player, or null. */
  public class_746 field_1724;
  /** The client world, or null. */
  public class_1937 field_1687;
  /** The HUD. */
  public class_329 field_1705 = new class_329();
  public final class_327 field_1772 = new class_327();
  /** The game folder (the run folder). */
  public File field_1697 = new File("run");
  /** The current screen, or null. */
  public class_437 field_1755;

  private final Thread thread = Thread.currentThread();
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
  private final class_1060 textureManager = new class_1060();
  private final class_3300 resourceManager = new class_3300();
  private MinecraftServer server;

  /** The client; the thread that first asks for it is the client thread. */
  public static synchronized class_310 method_1551() {
    if (instance == null) {
      instance = new class_310();
    }
    return instance;
  }

  public class_1060 method_1531() {
    return textureManager;
  }

  public class_3300 method_1478() {
    return resourceManager;
  }

  /** Whether an integrated server is running. */
  public boolean method_1496() {
    return server != null;
  }

  /** The integrated server, or null. */
  public MinecraftServer method_1576() {
    return server;
  }

  /** Sets the integrated server; null when none runs. */
  public void setServer(MinecraftServer server) {
    this.server = server;
  }

  /** Shows the screen (null for none): the old one is removed, the new one initialised at the GUI size. */
  public void method_1507(class_437 screen) {
    if (field_1755 != null) {
      field_1755.method_25432();
    }
    // Null stays null; the game shows the title screen when there is no world.
    field_1755 = screen;
    if (screen != null) {
      screen.method_25423(this, GUI_WIDTH, GUI_HEIGHT);
    }
  }

  /** Whether this is the client thread. */
  public boolean method_18854() {
    return Thread.currentThread() == thread;
  }

  /** Runs the task on the client thread, when it next drains its tasks. */
  @Override
  public void execute(Runnable task) {
    // A task is always queued, even on the client thread, where the game runs it at once.
    tasks.add(task);
  }

  /** Runs the queued tasks; called by the client thread on each tick. */
  public void runTasks() {
    Runnable task;
    while ((task = tasks.poll()) != null) {
      task.run();
    }
  }
}
