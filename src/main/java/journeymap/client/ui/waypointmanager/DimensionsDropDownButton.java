package journeymap.client.ui.waypointmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import journeymap.client.Constants;
import journeymap.client.data.WorldData;
import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.draw.DrawUtil;
import journeymap.client.ui.component.dropdown.DropDownButton;
import journeymap.client.ui.component.dropdown.DropDownItem;
import journeymap.client.ui.component.dropdown.SelectableParent;

import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;

/**
 * The dimension filter: "All" (id null) and each dimension of the game (id its DimensionProvider).
 * The label shows the pick, and the callback gets the picked item.
 */
public class DimensionsDropDownButton extends DropDownButton implements SelectableParent {

    private boolean drawBackground = true;
    private boolean renderSolidBackground;

    public DimensionsDropDownButton(class_4241 onPick) {
        super(new class_2588("jm.waypoint.dimension.all"), button -> {
        });
        List<DropDownItem> items = new ArrayList<>();
        // "All" comes first with a null id; setDim(null) picks it.
        items.add(new DropDownItem(this, null, Constants.getString("jm.waypoint.dimension.all"), onPick, null));
        for (WorldData.DimensionProvider dimension : WorldData.getDimensionProviders()) {
            // Labelled by the id's path, e.g. "the_nether".
            String id = dimension.getDimensionId();
            // An id without a colon is used whole, since indexOf gives -1 and the substring then
            // starts at 0.
            items.add(new DropDownItem(this, dimension, id.substring(id.indexOf(':') + 1), onPick, null));
        }
        setItems(items);
        // Sized only after setItems, because the width comes from the item labels.
        setButtonBuffer(10);
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public void setRenderSolidBackground(boolean renderSolidBackground) {
        this.renderSolidBackground = renderSolidBackground;
    }

    /**
     * Makes the button as wide as the widest label and the buffer.
     */
    public void setButtonBuffer(int buffer) {
        class_327 font = class_310.method_1551().field_1772;
        // E.g. labels 40 and 55 wide with a buffer of 10 give 65; with no items the width is just
        // the buffer.
        method_25358(getItems().stream().mapToInt(item -> font.method_27525(item.method_25369())).max().orElse(0) + buffer);
    }

    /**
     * Picks the item of the dimension, or "All" for null; the callback hears of it.
     */
    public void setDim(String dimensionId) {
        for (DropDownItem item : getItems()) {
            WorldData.DimensionProvider dimension = (WorldData.DimensionProvider) item.getId();
            // Null matches only "All"; an id that matches no item leaves the pick as it was.
            if (Objects.equals(dimensionId, dimension == null ? null : dimension.getDimensionId())) {
                setSelected(item);
                return;
            }
        }
    }

    @Override
    public void setSelected(DropDownItem item) {
        method_25355(item.method_25369());
        // Pressing the item runs onPick, so setDim reaches the callback as well.
        item.press();
    }

    @Override
    public void method_25394(class_4587 poseStack, int mouseX, int mouseY, float partialTicks) {
        if (drawBackground) {
            // Black, fully opaque when the solid background is set and half transparent otherwise;
            // drawn before super, so the label sits on top.
            DrawUtil.drawRectangle(RenderBackends.get().context(poseStack), field_22760, field_22761, field_22758, field_22759, 0x000000,
                    renderSolidBackground ? 1F : 0.5F);
        }
        super.method_25394(poseStack, mouseX, mouseY, partialTicks);
    }
}
