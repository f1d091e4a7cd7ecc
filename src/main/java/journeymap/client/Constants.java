package journeymap.client;

import net.minecraft.class_2588;

/**
 * Shared client helpers.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * The text for the key in the current language, its %s filled with the arguments.
     */
    public static String getString(String key, Object... args) {
        // A new text object is built on every call, and nothing is cached.
        return new class_2588(key, args).getString();
    }
}
