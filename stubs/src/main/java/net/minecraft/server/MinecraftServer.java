// Stand-in for the game's integrated server: one world saved under a folder, tasks run on its own thread.
package net.minecraft.server;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_26;
import net.minecraft.class_2487;
import net.minecraft.class_2519;
import net.minecraft.class_3218;
import net.minecraft.class_5218;

public class MinecraftServer {

  private final Path saveDir;
  private final class_3218 overworld;
  private boolean serverHooks = true;
  private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
    Thread serverThread = new Thread(task, "Server thread");
    serverThread.setDaemon(true);
    return serverThread;
  });

  public MinecraftServer(Path saveDir) {
    this.saveDir = saveDir;
    this.overworld = new class_3218(new class_26(saveDir.resolve("data").toFile()));
  }

  /** Whether start() runs the loader's server hooks; false for a server without the mod. */
  public void setServerHooks(boolean serverHooks) {
    this.serverHooks = serverHooks;
  }

  /** Starts the server; the loader's server-start hook runs on the server thread, unless hooks are off. */
  public void start() {
    if (serverHooks) {
      method_20493(() -> ServerLifecycleEvents.SERVER_STARTED.fire(hook -> hook.onServerStarted(this))).join();
    }
  }

  /** Saves the world (its level.dat and its data), stops the server thread and drops the play receivers. */
  public void stop() {
    method_20493(() -> {
      writeLevel();
      overworld.method_17983().method_125();
    }).join();
    thread.shutdown();
    ServerPlayNetworking.clear();
  }

  /** Writes level.dat, the world's own record (here just its name), in the saved-data file format. */
  private void writeLevel() {
    class_2487 level = new class_2487();
    level.method_10566("LevelName", new class_2519(saveDir.getFileName().toString()));
    saveDir.toFile().mkdirs();
    // Java serialization in gzip, unlike the game's level.dat, which is gzipped NBT.
    try (var out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(saveDir.resolve("level.dat").toFile())))) {
      out.writeObject(level);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The overworld. */
  public class_3218 method_30002() {
    return overworld;
  }

  /** Runs the task on the server thread. */
  public CompletableFuture<Void> method_20493(Runnable task) {
    return CompletableFuture.runAsync(task, thread);
  }

  /** A folder of the world's save. */
  public Path method_27050(class_5218 path) {
    return saveDir.resolve(path.getRelativePath()).normalize();
  }
}
