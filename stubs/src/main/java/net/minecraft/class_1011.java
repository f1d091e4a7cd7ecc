// Stand-in for the game's native image: RGBA pixels in memory from LWJGL's MemoryUtil, read from PNG with javax.imageio.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.lwjgl.system.MemoryUtil;

public class class_1011 implements AutoCloseable {

  /** The address of the pixels, four bytes each, row by row; 0 once closed. */
  public long field_4988;
  private final int width;
  private final int height;

  /** A blank image. */
  public class_1011(int width, int height, boolean useStb) {
    this.width = width;
    this.height = height;
    this.field_4988 = MemoryUtil.nmemCalloc(1, (long) width * height * class_1012.field_4997.method_4335());
  }

  /** Reads a PNG. */
  public static class_1011 method_4309(InputStream in) throws IOException {
    BufferedImage png = ImageIO.read(in);
    if (png == null) {
      throw new IOException("Not an image");
    }
    class_1011 image = new class_1011(png.getWidth(), png.getHeight(), false);
    for (int y = 0; y < png.getHeight(); y++) {
      for (int x = 0; x < png.getWidth(); x++) {
        int argb = png.getRGB(x, y);
        // Stored as ABGR, like method_4305 takes it.
        image.method_4305(x, y, (argb & 0xff00ff00) | ((argb >> 16) & 0xff) | ((argb & 0xff) << 16));
      }
    }
    return image;
  }

  /** Sets a pixel, given as ABGR. */
  public void method_4305(int x, int y, int abgr) {
    // There is no bounds check here, so a pixel outside the image writes outside the buffer; the
    // game's image throws instead.
    MemoryUtil.memPutInt(field_4988 + ((long) y * width + x) * 4, abgr);
  }

  public int method_4307() {
    return width;
  }

  public int method_4323() {
    return height;
  }

  public class_1012 method_4318() {
    return class_1012.field_4997;
  }

  /** Copies the pixels of an image of the same size. */
  public void method_4317(class_1011 source) {
    MemoryUtil.memCopy(source.field_4988, field_4988, (long) width * height * method_4318().method_4335());
  }

  @Override
  public void close() {
    if (field_4988 != 0) {
      MemoryUtil.nmemFree(field_4988);
      field_4988 = 0;
    }
  }

  /** The pixel format; the stand-in has only RGBA. */
  public enum class_1012 {
    field_4997(4);

    private final int bytesPerPixel;

    class_1012(int bytesPerPixel) {
      this.bytesPerPixel = bytesPerPixel;
    }

    public int method_4335() {
      return bytesPerPixel;
    }
  }
}
