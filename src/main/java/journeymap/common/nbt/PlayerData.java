package journeymap.common.nbt;

/**
 * The player settings the mod saves with the world ({@code JMPlayerSettings}).
 */
public class PlayerData extends KeptCompoundData {

  public PlayerData() {
    // PlayerData and WorldIdData differ only in this name.
    super("JMPlayerSettings");
  }
}
