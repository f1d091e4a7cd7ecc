/*
 * Shows overlays through ClientAPI as plugins do and draws them with a 400×400 fullscreen
 * renderer. The first test checks that polygons sharing an in-memory image share one texture, and
 * that the texture is released only after the last polygon goes. The second checks that polygons
 * naming the same image location register one copy under the "fake" namespace. The third checks
 * that re-showing a marker keeps its step, moves it, or replaces it when the dimension changes.
 */
package journeymap.client.render.draw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import journeymap.api.common.ClientAPI;
import journeymap.api.v2.client.display.MarkerOverlay;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.model.MapImage;
import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.api.v2.common.Context;
import journeymap.client.render.backend.RenderBackends;
import journeymap.client.render.backend.RenderContext;
import journeymap.client.render.map.Renderer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5321;

import org.junit.jupiter.api.Test;

/** Overlays shown through the client API as plugins do, and drawn as the maps do. */
class OverlayApiTest {

    private static final class_5321<class_1937> OVERWORLD = class_1937.field_25179;
    private final class_310 client = class_310.method_1551();
    private final class_1060 textures = client.method_1531();
    private final ClientAPI api = new ClientAPI();
    private final RenderContext ctx = RenderBackends.get().context(new class_4587());
    /**
     * Origin at 0, 0 with scale 1, so a move of one block shows as a change of one in the screen X
     * of a marker.
     */
    private final Renderer renderer = new Renderer(Context.UI.Fullscreen, 0, 0, 1, 400, 400);

    /**
     * An opaque polygon over the chunk at chunkX, spanning Z 0..16 at Y 64; chunkX = 1 gives X
     * 16..32.
     */
    private static PolygonOverlay chunk(int chunkX, ShapeProperties shape) {
        int x = chunkX * 16;
        return new PolygonOverlay("test", OVERWORLD, shape.setFillOpacity(1), new MapPolygon(
            new class_2338(x + 16, 64, 16), new class_2338(x + 16, 64, 0), new class_2338(x, 64, 0), new class_2338(x, 64, 16)));
    }

    @Test
    void polygonsSharingAnInMemoryImageShareOneTextureReleasedWithTheLast() throws Exception {
        // One set pixel is enough for the three polygons to share the same image content.
        class_1011 image = new class_1011(16, 16, false);
        image.method_4305(3, 1, 0xff123456);
        List<PolygonOverlay> polygons = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            polygons.add(chunk(i, new ShapeProperties().setImage(image)));
            api.show(polygons.get(i));
        }
        // The cast holds because only polygons were shown.
        List<DrawPolygonStep> steps = api.getDrawSteps(OVERWORLD).stream().map(step -> (DrawPolygonStep) step).toList();
        List<class_2960> locations = steps.stream().map(DrawPolygonStep::getTextureResource).toList();
        assertEquals(3, locations.size());
        // Three steps with one distinct location means all three use a single texture.
        assertEquals(1, locations.stream().distinct().count());
        class_2960 location = locations.get(0);
        assertInstanceOf(class_1043.class, textures.method_4619(location));

        // After removing two of the three polygons, running the client's tasks still leaves the
        // texture, because the third polygon holds it. It is gone only after the last removal and
        // another run of tasks.
        api.remove(polygons.get(0));
        api.remove(polygons.get(1));
        client.runTasks();
        assertNotNull(textures.method_4619(location));
        api.remove(polygons.get(2));
        client.runTasks();
        assertNull(textures.method_4619(location));
        assertTrue(api.getDrawSteps(OVERWORLD).isEmpty());
        // A removed step no longer offers the released texture.
        assertTrue(steps.stream().allMatch(step -> step.getTextureResource() == null));
        image.close();
    }

    @Test
    void polygonsWithAnImageLocationRegisterOneFakeCopy() throws Exception {
        class_2960 location = new class_2960("journeymap_test", "fill.png");
        api.show(chunk(0, new ShapeProperties().setImageLocation(location)));
        api.show(chunk(1, new ShapeProperties().setImageLocation(location)));
        List<OverlayDrawStep> steps = new ArrayList<>(api.getDrawSteps(OVERWORLD));

        // Drawing just the first step registers the copy under the "fake" namespace with the same
        // path. Drawing both steps afterwards finds that same object instead of registering
        // another.
        renderer.draw(ctx, steps.subList(0, 1), 0, 0, 1, 0);
        class_2960 fake = new class_2960("fake", "fill.png");
        class_1043 copy = assertInstanceOf(class_1043.class, textures.method_4619(fake));
        renderer.draw(ctx, steps, 0, 0, 1, 0);
        assertSame(copy, textures.method_4619(fake));
        steps.forEach(step -> api.remove(step.getOverlay()));
    }

    @Test
    void reShownMarkerKeepsItsStepMovesItOrReplacesIt() throws Exception {
        // A marker at (10, 64, 20) with a centred 16×16 image, in the overworld.
        MarkerOverlay marker = new MarkerOverlay("test", new class_2338(10, 64, 20), new MapImage(new class_2960("journeymap_test", "fill.png"), 16, 16).centerAnchors());
        marker.setDimension(OVERWORLD);
        api.show(marker);
        DrawMarkerStep step = (DrawMarkerStep) api.getDrawSteps(OVERWORLD).iterator().next();
        // Showing a marker that is already shown keeps its existing step.
        api.show(marker);
        assertSame(step, api.getDrawSteps(OVERWORLD).iterator().next());

        step.isOnScreen(0, 0, renderer, 0);
        double x = step.screenBounds.x;
        // Changing the point alone leaves the screen bounds as they were. Only re-showing the
        // marker applies the move, after which X grows by 3, the three blocks moved at scale 1.
        marker.setPoint(new class_2338(13, 64, 20));
        step.isOnScreen(0, 0, renderer, 0);
        assertEquals(x, step.screenBounds.x);
        api.show(marker);
        assertSame(step, api.getDrawSteps(OVERWORLD).iterator().next());
        step.isOnScreen(0, 0, renderer, 0);
        assertEquals(x + 3, step.screenBounds.x);

        // Showing the marker again after a dimension change disposes its overworld step. Removing
        // it then leaves no steps in the nether either.
        class_5321<class_1937> nether = new class_5321<>("minecraft:the_nether");
        marker.setDimension(nether);
        api.show(marker);
        assertTrue(api.getDrawSteps(OVERWORLD).isEmpty());
        assertTrue(step.isDisposed());
        api.remove(marker);
        assertTrue(api.getDrawSteps(nether).isEmpty());
    }
}
