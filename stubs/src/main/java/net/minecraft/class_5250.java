// Stand-in for the game's mutable text: content, a style and appended texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_5250 implements class_2561 {

  private class_2583 style = class_2583.field_24360;
  private final List<class_2561> siblings = new ArrayList<>();

  /** This text's own content, without the appended texts. */
  protected abstract String content();

  /** A new text with the same content, unstyled. */
  protected abstract class_5250 copyContent();

  @Override
  public String getString() {
    StringBuilder text = new StringBuilder(content());
    for (class_2561 sibling : siblings) {
      text.append(sibling.getString());
    }
    return text.toString();
  }

  @Override
  public class_5250 method_27661() {
    class_5250 copy = copyContent();
    copy.style = style;
    copy.siblings.addAll(siblings);
    return copy;
  }

  /** Appends a text. */
  public class_5250 method_10852(class_2561 sibling) {
    siblings.add(sibling);
    return this;
  }

  /** Applies a format. */
  public class_5250 method_27692(class_124 format) {
    style = style.method_27706(format);
    return this;
  }

  /** Applies several formats. */
  public class_5250 method_27695(class_124... formats) {
    for (class_124 format : formats) {
      method_27692(format);
    }
    return this;
  }

  /** Sets the style. */
  public class_5250 method_27696(class_2583 style) {
    this.style = style;
    return this;
  }
}
