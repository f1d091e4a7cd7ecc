// Stand-in for the game's dynamic texture: a texture that owns a native image.
package net.minecraft;

public class class_1043 extends class_1044 {

  private final class_1011 image;

  public class_1043(class_1011 image) {
    this.image = image;
  }

  /** The image. */
  public class_1011 method_4525() {
    return image;
  }

  /** Frees the texture and its image. */
  @Override
  public void close() {
    image.close();
  }
}
