/*
 * Robolectric tests for the bubble sprites and the picture bubble. Each of the four bubble kinds
 * is reset at its edge and driven frame by frame until it has crossed the screen and been reset
 * again. The wallpaper service's picture bubble is checked for size, round cut and scaling on an
 * xxxhdpi screen.
 */
package next.wt.bubble.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import next.wt.beautiful.bubble.lwp.LiveWallpaperService;

/** The rules the wallpaper rests on: the bubbles' edges, the picture bubble and its scale. */
@RunWith(RobolectricTestRunner.class)
public class BubblesTest {

    /**
     * A 100 by 100 screen with 10 by 10 sprites makes entry positions exact, for example y = -10
     * for a top bubble.
     */
    private static final int SCREEN = 100, SIZE = 10;

    @Test
    public void eachBubbleEntersFromItsEdgeCrossesAndComesBack() {
        Bitmap sprite = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        NextBubbleParent[] bubbles = {new NextVerticalBubbles(sprite, 12, 1, "bubble_"),
                new NextTopBubbles(sprite, 12, 1, "top_"),
                new NextLeftBubbles(sprite, 12, 1, "left_"),
                new NextRightBubbles(sprite, 12, 1, "right_")};
        Canvas canvas = new Canvas(Bitmap.createBitmap(SCREEN, SCREEN, Bitmap.Config.ARGB_8888));
        for (NextBubbleParent bubble : bubbles) {
            bubble.resetSwimmingObject(0, SCREEN, SCREEN);
            // placed at its edge, it does not count as gone
            int x = bubble.getXPos(), y = bubble.getYPos();
            // Just after a reset the bubble must not count as gone, or it would be reset again
            // before it ever shows.
            bubble.resetSwimmingObjectIfNeeded(0, SCREEN, SCREEN);
            assertEquals(x, bubble.getXPos());
            assertEquals(y, bubble.getYPos());
            assertTrue(atEntry(bubble));

            boolean crossed = false, back = false;
            for (int frame = 0; frame < 1000 && !back; frame++) {
                bubble.render(canvas, frame * 100L);
                bubble.resetSwimmingObjectIfNeeded(0, SCREEN, SCREEN);
                boolean inside = bubble.isVisible(0, SCREEN, SCREEN) == 0;
                crossed |= inside;
                // Back counts only after the bubble has been fully inside at least once, so the
                // starting position alone cannot end the loop.
                back = crossed && atEntry(bubble);
            }
            assertTrue(bubble.getClass().getSimpleName(), back);
        }
    }

    private static boolean atEntry(NextBubbleParent bubble) {
        if (bubble instanceof NextVerticalBubbles) {
            // Vertical bubbles enter one pixel below the screen, at y = 100 + 1 = 101.
            return bubble.getYPos() > SCREEN;
        } else if (bubble instanceof NextTopBubbles) {
            return bubble.getYPos() == -SIZE;
        } else if (bubble instanceof NextLeftBubbles) {
            return bubble.getXPos() == -SIZE;
        }
        // A right bubble enters at x = screenWidth - translateX, here 100 - 0 = 100.
        return bubble.getXPos() == SCREEN;
    }

    @Test
    public void pictureIsCutRoundUnderTheBubbleOfItsColourAndSize() {
        NextLiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Bitmap bubble = Next_Utils.getFinalBubbleToFloat(service, picture, "purple", "medium");
        // The result takes the size of the purple medium drawable, which the test expects to be 72
        // square, not the picture's 200 by 150.
        assertEquals(72, bubble.getWidth());
        assertEquals(72, bubble.getHeight());
        assertEquals(Color.RED, bubble.getPixel(36, 36));
        // Near the top edge the drawable's own colour covers the picture. At (1,1), both the oval
        // cut and the drawable leave the pixel transparent.
        assertEquals(Color.rgb(150, 50, 220), bubble.getPixel(36, 3));
        assertEquals(0, Color.alpha(bubble.getPixel(1, 1)));
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void eachPictureBubbleSizeScalesWithAnXxxhdpiScreen() {
        NextLiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap scaled = service.getScaledCustomBitmap(picture, "verysmall");
        assertNotNull(scaled);
        assertEquals(90, scaled.getWidth());
        assertEquals(140, service.getScaledCustomBitmap(picture, "medium").getWidth());
        assertEquals(110, service.getScaledCustomBitmap(picture, "small").getWidth());
    }
}
