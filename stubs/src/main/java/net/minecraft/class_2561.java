// Stand-in for the game's text component: plain text and a mutable copy.
package net.minecraft;

public interface class_2561 {

  /** The plain text. */
  String getString();

  /** A mutable copy. */
  class_5250 method_27661();
}
