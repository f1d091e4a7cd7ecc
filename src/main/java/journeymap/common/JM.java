package journeymap.common;

/**
 * The mod's constants.
 */
public final class JM {

  /**
   * The mod's id; the common logger is named by the same string.
   */
  public static final String MOD_ID = "journeymap";

  private JM() {
  }
}
