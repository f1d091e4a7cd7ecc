// Stand-in for the game's literal text: shown as is.
package net.minecraft;

public class class_2585 extends class_5250 {

  private final String text;

  public class_2585(String text) {
    this.text = text;
  }

  @Override
  protected String content() {
    return text;
  }

  @Override
  protected class_5250 copyContent() {
    return new class_2585(text);
  }
}
