package journeymap.api.v2.client.fullscreen;

import java.util.function.Consumer;

import net.minecraft.class_2960;

/**
 * Where add-on buttons go while the Fullscreen map builds its buttons.
 */
public interface ThemeButtonDisplay {

    /** Adds a button; pressing it calls {@code onPress} with the button. */
    void addThemeButton(String label, class_2960 icon, Consumer<IThemeButton> onPress);
}
