// Stand-in for the game's NBT file reader and writer: a compound as gzip'd Java serialization, the stand-in's own format.
package net.minecraft;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {

  private class_2507() {
  }

  /** Writes the compound; the stream is left open. */
  public static void method_10634(class_2487 compound, OutputStream out) throws IOException {
    GZIPOutputStream gzip = new GZIPOutputStream(new FilterOutputStream(out) {
      @Override
      public void close() {
      }
    });
    // This is Java serialization, not NBT binary, so these files cannot be read by the game.
    ObjectOutputStream objects = new ObjectOutputStream(gzip);
    objects.writeObject(compound);
    objects.flush();
    gzip.finish();
  }

  /** Reads a compound. */
  public static class_2487 method_10629(InputStream in) throws IOException {
    try {
      return (class_2487) new ObjectInputStream(new GZIPInputStream(in)).readObject();
    } catch (ClassNotFoundException e) {
      throw new IOException(e);
    }
  }
}
