/*
 * Builds an options screen that shows, for each category passed in, a heading and then one
 * checkbox for each boolean option the waypoint properties give for that category. Every toggle
 * writes the new state into its option and saves the properties at once. The footer's close button
 * returns to the screen given at construction.
 */
package journeymap.client.ui.option;

import journeymap.client.Constants;
import journeymap.client.JourneymapClient;
import journeymap.client.properties.ClientCategory;
import journeymap.client.properties.WaypointProperties;
import journeymap.client.ui.component.buttons.Button;
import journeymap.client.ui.component.buttons.CheckBox;
import journeymap.client.ui.component.screens.JmUI;
import journeymap.client.ui.component.widgets.StringWidget;

import net.minecraft.class_2588;
import net.minecraft.class_437;

/**
 * The options of some categories: a heading for each, then a checkbox for each of its options,
 * saved as soon as it changes. Close returns to the screen it was opened from.
 */
public class OptionsManager extends JmUI {

    private final ClientCategory[] categories;

    public OptionsManager(class_437 returnTo, ClientCategory... categories) {
        super(Constants.getString("jm.common.options"), true, returnTo);
        this.categories = categories;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Options always come from the waypoint properties, whichever categories were passed in.
        WaypointProperties properties = JourneymapClient.getInstance().getWaypointProperties();
        for (ClientCategory category : categories) {
            contentLayout.addChild(new StringWidget(new class_2588(category.getLabelKey()), field_22793));
            for (WaypointProperties.BooleanOption option : properties.getOptions(category)) {
                // The label key is "jm.option." plus the option's name, and the box starts with
                // the option's current value.
                contentLayout.addChild(new CheckBox(Constants.getString("jm.option." + option.name), option.get(), button -> {
                    option.set(((CheckBox) button).getToggled());
                    // The save happens on every toggle, not when the screen closes.
                    properties.save();
                }));
            }
        }
        footerLayout.addChild(new Button(0, 20, new class_2588("jm.common.close"), button -> closeAndReturn()));
    }
}
