package journeymap.client.log;

import java.io.File;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;

/**
 * Messages for the player, shown in the chat.
 */
public final class ChatLog {

    private ChatLog() {
    }

    /**
     * An error, in red.
     */
    public static void announceError(String text) {
        announce(new class_2585(text).method_27692(class_124.field_1061));
    }

    /**
     * A message about the file, which the text names.
     */
    public static void announceFile(String text, File file) {
        announce(new class_2585(text));
    }

    /**
     * The translation of the key, filled with the arguments.
     */
    public static void announceI18N(String key, Object... args) {
        // The key is translated into the current language when shown, and the args fill its %s.
        announce(new class_2588(key, args));
    }

    private static void announce(class_2561 message) {
        class_310 minecraft = class_310.method_1551();
        // Without field_1705 the message is dropped, not queued for later.
        if (minecraft.field_1705 != null) {
            minecraft.field_1705.method_1743().method_1812(message);
        }
    }
}
