// Stand-in for the game's saved data: a named state that the state manager writes as data/<name>.dat.
package net.minecraft;

public abstract class class_18 {

  private final String name;
  private boolean dirty;

  public class_18(String name) {
    this.name = name;
  }

  /** Loads the state from its compound. */
  public abstract void method_77(class_2487 nbt);

  /** Writes the state into the compound and returns it. */
  public abstract class_2487 method_75(class_2487 nbt);

  /** Marks the state as changed, so the next save writes it. */
  public void method_80() {
    dirty = true;
  }

  public String getName() {
    return name;
  }

  public boolean isDirty() {
    return dirty;
  }

  void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
}
