package journeymap.client.texture;

/**
 * Marks the mod's own drawable texture types.
 */
public interface TextureAccess {
}
