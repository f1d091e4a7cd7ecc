// Stand-in for the game's text field: one line typed into while it has the focus, which a click inside gives; draws nothing.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {

  private static final int KEY_BACKSPACE = 259;

  private String text = "";
  private Consumer<String> listener = text -> {
  };
  private boolean drawsBackground = true;

  public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
    super(x, y, width, height, message);
  }

  public String method_1882() {
    return text;
  }

  /** Sets the text, shown as the message, and tells the listener. */
  public void method_1852(String text) {
    this.text = text;
    method_25355(new class_2585(text));
    listener.accept(text);
  }

  /** The listener told of every change. */
  public void method_1863(Consumer<String> listener) {
    this.listener = listener;
  }

  /** Whether the border and background are drawn. */
  public void method_1858(boolean drawsBackground) {
    this.drawsBackground = drawsBackground;
  }

  /** A click inside takes the focus, one outside drops it. */
  @Override
  public boolean method_25402(double mouseX, double mouseY, int button) {
    boolean inside = method_25405(mouseX, mouseY);
    method_25365(inside);
    return inside;
  }

  /** Appends the character while focused. */
  @Override
  public boolean method_25400(char chr, int modifiers) {
    if (!method_25370() || !field_22763) {
      return false;
    }
    // Appends with no length cap, unlike the game's field, which inserts at the cursor and stops
    // at 32 characters.
    method_1852(text + chr);
    return true;
  }

  /** Backspace removes the last character while focused. */
  @Override
  public boolean method_25404(int keyCode, int scanCode, int modifiers) {
    if (!method_25370() || !field_22763 || keyCode != KEY_BACKSPACE || text.isEmpty()) {
      return false;
    }
    method_1852(text.substring(0, text.length() - 1));
    return true;
  }
}
