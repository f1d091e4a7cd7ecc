package journeymap.common.nbt;

/**
 * The world's id that the mod saves with the world ({@code WorldUUID}).
 */
public class WorldIdData extends KeptCompoundData {

  public WorldIdData() {
    // PlayerData and WorldIdData differ only in this name.
    super("WorldUUID");
  }
}
