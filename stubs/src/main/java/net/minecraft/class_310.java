// Stand-in for the game client: a singleton with the player, world, texture and resource managers, and its thread's task queue.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {

  private static class_310 instance;

  /** The local player, or null. */
  public class_746 field_1724;
  /** The client world, or null. */
  public class_1937 field_1687;

  private final Thread thread = Thread.currentThread();
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
  private final class_1060 textureManager = new class_1060();
  private final class_3300 resourceManager = new class_3300();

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

  /** Whether this is the client thread. */
  public boolean method_18854() {
    return Thread.currentThread() == thread;
  }

  /** Runs the task on the client thread, when it next drains its tasks. */
  @Override
  public void execute(Runnable task) {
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
