// Stand-in for the game's key binding: a translation key and a count of presses (key code and category unused).
package net.minecraft;

public class class_304 {

  private final String translationKey;
  private int presses;

  public class_304(String translationKey, int keyCode, String category) {
    this.translationKey = translationKey;
  }

  /** Whether it was pressed: consumes one press. */
  public boolean method_1436() {
    if (presses == 0) {
      return false;
    }
    presses--;
    return true;
  }

  /** Presses the key once; used by the host. */
  public void press() {
    presses++;
  }

  public String getTranslationKey() {
    return translationKey;
  }
}
