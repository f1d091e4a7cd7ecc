// Stand-in for the game's pose stack: push, translate and pop, which change nothing since nothing is drawn.
package net.minecraft;

public class class_4587 {

  /** Push. */
  public void method_22903() {
  }

  /** Translate. */
  public void method_22904(double x, double y, double z) {
  }

  /** Pop. */
  public void method_22909() {
  }
}
