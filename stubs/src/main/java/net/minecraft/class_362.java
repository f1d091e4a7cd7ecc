// Stand-in for the game's parent input listener base: the focused child and the drag flag.
package net.minecraft;

public abstract class class_362 implements class_4069 {

  private class_364 focused;
  private boolean dragging;

  @Override
  public class_364 method_25399() {
    return focused;
  }

  /** Moves the focus to the child; null clears it. */
  @Override
  public void method_25395(class_364 child) {
    if (child == focused) {
      return;
    }
    if (focused != null) {
      focused.method_25365(false);
    }
    focused = child;
    if (child != null) {
      child.method_25365(true);
    }
  }

  @Override
  public boolean method_25397() {
    return dragging;
  }

  @Override
  public void method_25398(boolean dragging) {
    this.dragging = dragging;
  }
}
