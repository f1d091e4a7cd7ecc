// Stand-in for the game's scrolling list: entries in rows of a fixed height between a top and a bottom, scrolled, with one selected entry; draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class class_350<E extends class_350.class_351<E>> extends class_362 {

  /** Width, height, top, bottom, right and left. */
  protected int field_22742;
  protected int field_22743;
  protected int field_19085;
  protected int field_19086;
  protected int field_19087;
  protected int field_19088;
  /** The row height. */
  protected final int field_22741;
  private List<E> entries = new ArrayList<>();
  private double scrollAmount;
  private E selected;
  private boolean renderBackground = true;

  public class_350(int width, int height, int top, int bottom, int itemHeight) {
    this.field_22742 = width;
    this.field_22743 = height;
    this.field_19085 = top;
    this.field_19086 = bottom;
    this.field_22741 = itemHeight;
    method_25333(0);
  }

  /** Resizes the list between a new top and bottom. */
  public void method_25323(int width, int height, int top, int bottom) {
    this.field_22742 = width;
    this.field_22743 = height;
    this.field_19085 = top;
    this.field_19086 = bottom;
    method_25333(field_19088);
  }

  /** Moves the left edge. */
  public void method_25333(int left) {
    this.field_19088 = left;
    this.field_19087 = left + field_22742;
  }

  @Override
  public List<E> method_25396() {
    return entries;
  }

  /**
   * Replaces the entries with a new list, so a pass over the old one goes on undisturbed; the
   * selection is cleared and the scroll kept in range.
   */
  protected void method_25314(Collection<E> newEntries) {
    entries = new ArrayList<>(newEntries);
    selected = null;
    for (E entry : entries) {
      entry.field_22752 = this;
    }
    method_25307(scrollAmount);
  }

  public E method_25334() {
    return selected;
  }

  protected void method_25313(E entry) {
    this.selected = entry;
  }

  /** Whether the list draws its own background. */
  protected void method_29344(boolean renderBackground) {
    this.renderBackground = renderBackground;
  }

  /** The left x of the rows. */
  public int method_25342() {
    // Rows start 2 in from the left edge and span the list less 4; the game's list centres rows
    // 220 wide.
    return field_19088 + 2;
  }

  /** The width of the rows. */
  public int method_25322() {
    return field_22742 - 4;
  }

  /** The top y of the row at the index. */
  protected int method_25337(int index) {
    // No 4-pixel margin below the top, unlike the game's list, whose first row starts 4 lower.
    return field_19085 - (int) scrollAmount + index * field_22741;
  }

  public double method_25341() {
    return scrollAmount;
  }

  /** Scrolls, kept between 0 and the height of the rows past the bottom. */
  public void method_25307(double amount) {
    int max = Math.max(0, entries.size() * field_22741 - (field_19086 - field_19085));
    scrollAmount = Math.max(0, Math.min(max, amount));
  }

  /** The entry on the row at the point, or null. */
  protected E method_25308(double mouseX, double mouseY) {
    if (!method_25405(mouseX, mouseY) || mouseX < method_25342() || mouseX >= method_25342() + method_25322()) {
      return null;
    }
    int index = (int) Math.floor((mouseY - field_19085 + scrollAmount) / field_22741);
    return index < entries.size() ? entries.get(index) : null;
  }

  @Override
  public boolean method_25405(double mouseX, double mouseY) {
    return mouseX >= field_19088 && mouseX < field_19087 && mouseY >= field_19085 && mouseY < field_19086;
  }

  /** Scrolls by half a row a step. */
  @Override
  public boolean method_25401(double mouseX, double mouseY, double amount) {
    method_25307(scrollAmount - amount * field_22741 / 2.0);
    return true;
  }

  /** Draws the background, when on, then each row within the list's bounds. */
  public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
    if (renderBackground) {
      method_25294(poseStack, field_19088, field_19085, field_19087, field_19086, 0xC0101010);
    }
    E hovered = method_25308(mouseX, mouseY);
    for (int i = 0; i < entries.size(); i++) {
      int top = method_25337(i);
      if (top + field_22741 > field_19085 && top < field_19086) {
        entries.get(i).method_25343(poseStack, i, top, method_25342(), method_25322(), field_22741 - 4, mouseX, mouseY,
            entries.get(i) == hovered, partialTicks);
      }
    }
  }

  /** Fills a rectangle: nothing. */
  protected void method_25294(class_4587 poseStack, int x1, int y1, int x2, int y2, int color) {
  }

  /** An entry: a row of the list. */
  public abstract static class class_351<E extends class_351<E>> implements class_364 {

    /** The list holding the entry. */
    protected class_350<E> field_22752;

    /** Renders the row. */
    public abstract void method_25343(class_4587 poseStack, int index, int y, int x, int rowWidth, int rowHeight,
        int mouseX, int mouseY, boolean hovered, float partialTicks);

    /** Whether the point is on this entry's row. */
    @Override
    public boolean method_25405(double mouseX, double mouseY) {
      return field_22752 != null && field_22752.method_25308(mouseX, mouseY) == this;
    }
  }
}
