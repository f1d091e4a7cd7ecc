// Stand-in for the game's base texture type: the stand-in uploads nothing, so only closing is left.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {

  @Override
  public void close() {
  }
}
