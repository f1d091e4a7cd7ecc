// Stand-in for the game's screen: title, size, widget and child lists, input handed to the children; draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 extends class_362 {

  /** Key code of Escape. */
  private static final int KEY_ESCAPE = 256;

  protected final class_2561 field_22785;
  /** The client; null before the first init. */
  protected class_310 field_22787;
  protected class_327 field_22793;
  public int field_22789;
  public int field_22790;
  /** The widgets, drawn by render; each is also a child. */
  public final List<class_339> field_22791 = new ArrayList<>();
  /** The children, which get the input. */
  public final List<class_364> field_22786 = new ArrayList<>();

  protected class_437(class_2561 title) {
    this.field_22785 = title;
  }

  /** Sets the client, font and size, clears the widgets, children and focus, then runs init. */
  public void method_25423(class_310 client, int width, int height) {
    this.field_22787 = client;
    this.field_22793 = client.field_1772;
    this.field_22789 = width;
    this.field_22790 = height;
    field_22791.clear();
    field_22786.clear();
    method_25395(null);
    method_25426();
  }

  /** Init: adds the widgets. */
  protected void method_25426() {
  }

  /** Tick. */
  public void method_25393() {
  }

  /** Renders the widgets. */
  public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
    for (class_339 widget : field_22791) {
      widget.method_25394(poseStack, mouseX, mouseY, partialTicks);
    }
  }

  /** Called when the screen stops being the current one. */
  public void method_25432() {
  }

  /** Closes the screen: the client shows none. */
  public void method_25419() {
    class_310.method_1551().method_1507(null);
  }

  /** Whether Escape closes the screen. */
  public boolean method_25422() {
    return true;
  }

  public class_2561 method_25440() {
    return field_22785;
  }

  /** Adds a child. */
  protected <T extends class_364> T method_25429(T child) {
    field_22786.add(child);
    return child;
  }

  /** Adds a widget, which is also a child. */
  protected <T extends class_339> T method_25411(T widget) {
    field_22791.add(widget);
    field_22786.add(widget);
    return widget;
  }

  /** Draws a tooltip: nothing. */
  public void method_25417(class_4587 poseStack, List<class_5481> lines, int x, int y) {
  }

  /** Draws a vertical gradient: nothing. */
  protected void method_25296(class_4587 poseStack, int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
  }

  @Override
  public List<class_364> method_25396() {
    return field_22786;
  }

  /** Escape closes the screen when it allows it; other keys go to the focused child. */
  @Override
  public boolean method_25404(int keyCode, int scanCode, int modifiers) {
    if (keyCode == KEY_ESCAPE && method_25422()) {
      method_25419();
      return true;
    }
    // Tab does not move the focus here, unlike the game's screen, which cycles it through the
    // children.
    return super.method_25404(keyCode, scanCode, modifiers);
  }
}
