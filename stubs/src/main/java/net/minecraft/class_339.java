// Stand-in for the game's widget: position, size, label, active and visible flags; a left click inside calls method_25348.
package net.minecraft;

public abstract class class_339 implements class_364 {

  /** X. */
  public int field_22760;
  /** Y. */
  public int field_22761;
  protected int field_22758;
  protected int field_22759;
  /** Whether the widget takes clicks. */
  public boolean field_22763 = true;
  /** Whether the widget is shown. */
  public boolean field_22764 = true;
  /** Whether the mouse was over the widget at the last render. */
  protected boolean field_22762;
  private boolean focused;
  private class_2561 message;

  public class_339(int x, int y, int width, int height, class_2561 message) {
    this.field_22760 = x;
    this.field_22761 = y;
    this.field_22758 = width;
    this.field_22759 = height;
    this.message = message;
  }

  public int getX() {
    return field_22760;
  }

  public int getY() {
    return field_22761;
  }

  public void setPosition(int x, int y) {
    this.field_22760 = x;
    this.field_22761 = y;
  }

  /** Draws nothing; notes whether the mouse is over the widget. */
  public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
    field_22762 = field_22764 && mouseX >= field_22760 && mouseY >= field_22761
        && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
  }

  /** A left click inside an active, visible widget calls method_25348. */
  @Override
  public boolean method_25402(double mouseX, double mouseY, int button) {
    if (button == 0 && method_25405(mouseX, mouseY)) {
      // No click sound plays here; the game plays one before method_25348.
      method_25348(mouseX, mouseY);
      return true;
    }
    return false;
  }

  /** Called on a left click inside the widget. */
  public void method_25348(double mouseX, double mouseY) {
  }

  /** Whether the point is inside the active, visible widget. */
  @Override
  public boolean method_25405(double mouseX, double mouseY) {
    return field_22763 && field_22764 && mouseX >= field_22760 && mouseY >= field_22761
        && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
  }

  /** Whether the mouse was over the widget at the last render. */
  public boolean method_25367() {
    return field_22762;
  }

  @Override
  public boolean method_25370() {
    return focused;
  }

  @Override
  public void method_25365(boolean focused) {
    this.focused = focused;
  }

  public int method_25368() {
    return field_22758;
  }

  public int method_25364() {
    return field_22759;
  }

  public void method_25358(int width) {
    this.field_22758 = width;
  }

  public class_2561 method_25369() {
    return message;
  }

  public void method_25355(class_2561 message) {
    this.message = message;
  }
}
