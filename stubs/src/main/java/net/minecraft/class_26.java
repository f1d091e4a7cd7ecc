// Stand-in for the game's saved-data storage: one state a name, written to <folder>/<name>.dat with the state under "data".
package net.minecraft;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class class_26 {

  private final Map<String, class_18> loaded = new HashMap<>();
  private final File directory;

  public class_26(File directory) {
    this.directory = directory;
  }

  /** The state kept under the name; else a new one, loaded from its file when there is one. */
  @SuppressWarnings("unchecked")
  public synchronized <T extends class_18> T method_17924(Supplier<T> factory, String name) {
    class_18 existing = loaded.get(name);
    if (existing != null) {
      return (T) existing;
    }
    T data = factory.get();
    if (file(name).exists()) {
      try {
        data.method_77(method_17923(name, 0).method_10562("data"));
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    loaded.put(name, data);
    return data;
  }

  /** Reads the root compound of the named file. */
  public class_2487 method_17923(String name, int version) throws IOException {
    try (var in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(file(name))))) {
      return (class_2487) in.readObject();
    } catch (ClassNotFoundException e) {
      throw new IOException(e);
    }
  }

  /** Keeps the state under its own name, in place of any other. */
  public synchronized void method_123(class_18 data) {
    loaded.put(data.getName(), data);
  }

  /** Writes every changed state to its file. */
  public synchronized void method_125() {
    for (class_18 data : loaded.values()) {
      if (!data.isDirty()) {
        continue;
      }
      class_2487 root = new class_2487();
      root.method_10566("data", data.method_75(new class_2487()));
      File file = file(data.getName());
      file.getParentFile().mkdirs();
      try (var out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
        out.writeObject(root);
      } catch (IOException e) {
        // A failed write throws here; the game logs it instead.
        throw new UncheckedIOException(e);
      }
      data.setDirty(false);
    }
  }

  private File file(String name) {
    return new File(directory, name + ".dat");
  }
}
