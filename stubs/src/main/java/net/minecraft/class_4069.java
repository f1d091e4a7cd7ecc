// Stand-in for the game's parent input listener: hands mouse and key input to its children.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_4069 extends class_364 {

  /** The children, in input order. */
  List<? extends class_364> method_25396();

  /** The focused child, or null. */
  class_364 method_25399();

  /** Sets the focused child; null clears it. */
  void method_25395(class_364 focused);

  /** Whether a left button drag started on a child. */
  boolean method_25397();

  void method_25398(boolean dragging);

  /** The first child under the point. */
  default Optional<class_364> method_19355(double mouseX, double mouseY) {
    for (class_364 child : method_25396()) {
      if (child.method_25405(mouseX, mouseY)) {
        return Optional.of(child);
      }
    }
    return Optional.empty();
  }

  /** The first child that takes the click gets the focus; a left click starts a drag. */
  @Override
  default boolean method_25402(double mouseX, double mouseY, int button) {
    for (class_364 child : method_25396()) {
      if (child.method_25402(mouseX, mouseY, button)) {
        method_25395(child);
        if (button == 0) {
          method_25398(true);
        }
        return true;
      }
    }
    return false;
  }

  /** Ends the drag; the child under the point gets the release. */
  @Override
  default boolean method_25406(double mouseX, double mouseY, int button) {
    method_25398(false);
    return method_19355(mouseX, mouseY).filter(child -> child.method_25406(mouseX, mouseY, button)).isPresent();
  }

  /** A left button drag goes to the focused child. */
  @Override
  default boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
    class_364 focused = method_25399();
    return focused != null && method_25397() && button == 0
        && focused.method_25403(mouseX, mouseY, button, dragX, dragY);
  }

  /** The child under the point gets the scroll. */
  @Override
  default boolean method_25401(double mouseX, double mouseY, double amount) {
    return method_19355(mouseX, mouseY).filter(child -> child.method_25401(mouseX, mouseY, amount)).isPresent();
  }

  /** The focused child gets typed characters. */
  @Override
  default boolean method_25400(char chr, int modifiers) {
    class_364 focused = method_25399();
    return focused != null && focused.method_25400(chr, modifiers);
  }

  /** The focused child gets pressed keys. */
  @Override
  default boolean method_25404(int keyCode, int scanCode, int modifiers) {
    class_364 focused = method_25399();
    return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
  }
}
