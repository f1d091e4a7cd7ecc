// Stand-in for the game's server world: here it only holds the saved-data storage.
package net.minecraft;

public class class_3218 {

  private final class_26 persistentState;

  public class_3218(class_26 persistentState) {
    this.persistentState = persistentState;
  }

  public class_26 method_17983() {
    return persistentState;
  }
}
