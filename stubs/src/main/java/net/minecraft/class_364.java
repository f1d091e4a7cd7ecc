// Stand-in for the game's input listener: mouse, key and focus calls, each ignoring the input by default.
package net.minecraft;

public interface class_364 {

  /** Mouse click; true when handled. */
  default boolean method_25402(double mouseX, double mouseY, int button) {
    return false;
  }

  /** Mouse release. */
  default boolean method_25406(double mouseX, double mouseY, int button) {
    return false;
  }

  /** Mouse drag by (dragX, dragY). */
  default boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
    return false;
  }

  /** Mouse scroll. */
  default boolean method_25401(double mouseX, double mouseY, double amount) {
    return false;
  }

  /** Whether the point is over this listener. */
  default boolean method_25405(double mouseX, double mouseY) {
    return false;
  }

  /** A typed character. */
  default boolean method_25400(char chr, int modifiers) {
    return false;
  }

  /** A pressed key. */
  default boolean method_25404(int keyCode, int scanCode, int modifiers) {
    return false;
  }

  /** Whether this listener has the focus. */
  default boolean method_25370() {
    return false;
  }

  /** Gives or takes the focus. */
  default void method_25365(boolean focused) {
  }
}
