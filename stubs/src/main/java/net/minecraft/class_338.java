// Stand-in for the game's chat: prints each message to standard output as "[chat] <text>".
package net.minecraft;

public class class_338 {

  /** Adds a line to the chat. */
  public void method_1812(class_2561 message) {
    System.out.println("[chat] " + message.getString());
  }
}
