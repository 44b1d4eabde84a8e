/*
 * Drives the wallpaper service's engine on a 320x470 BitmapSurface, with settings written straight
 * into the service's shared preferences. Frames come two ways: onVisibilityChanged(true) lets the
 * engine's thread draw while the test waits on the surface's frame counter, while start() and
 * frames() call render() directly for an exact number of frames. Results are checked by counting
 * exactly matching pixel colours with count() and by reading the engine's bubble list through
 * reflection with bubbles(), which SettingsTest also uses. Most setting changes are asserted right
 * after commit(), so the engine must apply a stored change before the next read.
 */
package next.wt.bubble.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import next.wt.beautiful.bubble.lwp.LiveWallpaperService;

/** The wallpaper as the system drives its engine. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Pixel colours the tests expect after a matching setting: BG3 for bgpref 3, BLUE, GREEN and
     * PINK for those bubble colours, RED for the test picture, PANDA once the picture is removed,
     * P21 for particlepref 2. count() needs exact matches, so a change in the drawn colours must
     * be mirrored here.
     */
    static final int BG3 = Color.rgb(20, 70, 30), BLUE = Color.rgb(30, 90, 255),
            GREEN = Color.rgb(40, 200, 60), PINK = Color.rgb(255, 105, 180),
            RED = Color.RED, PANDA = Color.rgb(139, 69, 19), P21 = Color.rgb(128, 255, 0);

    private NextLiveWallpaperService service;
    private SharedPreferences prefs;
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh surface and frame
     * counter.
     */
    private final BitmapSurface surface = new BitmapSurface(320, 470);

    @Before
    public void setUp() {
        service = Robolectric.setupService(LiveWallpaperService.class);
        prefs = service.getSharedPreferences(NextLiveWallpaperService.SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /** An engine on its created surface, drawn frame by frame by the test instead of its thread. */
    private NextLiveWallpaperService.MyEngine start() {
        NextLiveWallpaperService.MyEngine engine =
                (NextLiveWallpaperService.MyEngine) service.onCreateEngine();
        surface.attach(engine);
        // Set by hand because no visibility change runs here, and frames() calls render() in the
        // test's thread.
        engine.canLockCanvas = true;
        return engine;
    }

    /**
     * Renders n frames one after another and returns the surface's last posted bitmap.
     */
    private Bitmap frames(NextLiveWallpaperService.MyEngine engine, int n) {
        for (int i = 0; i < n; i++) {
            engine.render();
        }
        return surface.posted;
    }

    /**
     * Compares the full ARGB value, alpha included, so blended edge pixels are not counted; a
     * 320x470 frame means 150,400 getPixel calls.
     */
    static int count(Bitmap frame, int color) {
        int n = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    static List<NextBubbleParent> bubbles(Object engine) throws Exception {
        // getDeclaredField looks only at the engine's runtime class, so renaming mSwimmingObjects
        // or moving it to a superclass breaks every test that uses this.
        Field field = engine.getClass().getDeclaredField("mSwimmingObjects");
        field.setAccessible(true);
        return (List<NextBubbleParent>) field.get(engine);
    }

    @Test
    public void drawsOnItsThreadUntilHiddenAndAgainWhenShown() throws Exception {
        // Committed before the engine exists, so its first bubbles and background already use
        // these values.
        prefs.edit().putString("bgpref", "3").putString("bubblecolor", "blue")
                .putString("bubblesize", "large").commit();
        NextLiveWallpaperService.MyEngine engine =
                (NextLiveWallpaperService.MyEngine) service.onCreateEngine();
        surface.attach(engine);
        engine.onVisibilityChanged(true);

        Bitmap frame = surface.awaitFrames(40);
        // More than half the frame, over 75,200 of 150,400 pixels, must be the bgpref 3
        // background.
        assertTrue(count(frame, BG3) > 320 * 470 / 2);
        assertTrue(count(frame, BLUE) > 0);

        engine.onVisibilityChanged(false);
        // The 100 ms lets a frame that was already underway finish before the count is sampled.
        Thread.sleep(100);
        int hidden = surface.frames.get();
        Thread.sleep(300);
        // No frame may be posted during the next 300 ms while hidden.
        assertEquals(hidden, surface.frames.get());

        engine.onVisibilityChanged(true);
        surface.awaitFrames(hidden + 5);
        engine.onVisibilityChanged(false);
        // Showing the engine again must resume drawing on its thread.
        assertTrue(surface.frames.get() >= hidden + 5);
    }

    @Test
    public void bubblesFollowEachSettingAndAreRebuiltOnAChange() throws Exception {
        NextLiveWallpaperService.MyEngine engine = start();
        // With nothing stored the engine starts with 5 vertical bubbles.
        assertKinds(engine, 5, NextVerticalBubbles.class);

        String[] directions = {"top", "left", "right"};
        Class<?>[] kinds = {NextTopBubbles.class, NextLeftBubbles.class, NextRightBubbles.class};
        for (int i = 0; i < directions.length; i++) {
            // Each commit alone must rebuild all 5 bubbles in the new direction.
            prefs.edit().putString("floatingdirection", directions[i]).commit();
            assertKinds(engine, 5, kinds[i]);
        }

        prefs.edit().putString("floatingdirection", "mixed").putInt("totalbubbles", 10).commit();
        assertEquals(10, bubbles(engine).size());
        int[] perKind = new int[4];
        Class<?>[] all = {NextVerticalBubbles.class, NextTopBubbles.class,
                NextLeftBubbles.class, NextRightBubbles.class};
        for (NextBubbleParent bubble : bubbles(engine)) {
            for (int k = 0; k < all.length; k++) {
                // Exact class comparison, so a subclass of a kind is not counted as that kind.
                perKind[k] += all[k] == bubble.getClass() ? 1 : 0;
            }
        }
        // Mixed with 10 bubbles splits them into 4 vertical, then 2 each of top, left and right,
        // in the order of all.
        assertEquals("[4, 2, 2, 2]", java.util.Arrays.toString(perKind));

        // Four settings in one commit must all take effect together.
        prefs.edit().putString("floatingdirection", "left").putString("bubblesize", "small")
                .putString("bubblecolor", "pink").putInt("velocitybubble", 12).commit();
        assertKinds(engine, 10, NextLeftBubbles.class);
        for (NextBubbleParent bubble : bubbles(engine)) {
            // Small bubbles are 52 px wide at the test's density.
            assertEquals(52, bubble.getWidth());
        }
        assertEquals(3f, NextBubbleParent.speedOfBubble, 0f);
        assertTrue(count(frames(engine, 40), PINK) > 0);
    }

    private static void assertKinds(Object engine, int n, Class<?> kind) throws Exception {
        List<NextBubbleParent> list = bubbles(engine);
        assertEquals(n, list.size());
        for (NextBubbleParent bubble : list) {
            assertEquals(kind, bubble.getClass());
        }
    }

    @Test
    public void pictureBubblesAreMadeFromThePictureOrThePanda() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        // The red 200x200 picture is saved as a PNG in the files dir and its path stored as
        // picuri.
        File file = new File(service.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putBoolean("custombubblechceckbox", true).putString("picuri", file.getPath())
                .putString("bubblecolor", "green").putString("bubblesize", "large")
                .putString("floatingdirection", "left").commit();
        NextLiveWallpaperService.MyEngine engine = start();
        // the 96 px bubble, at mdpi scaled by 0.5
        assertEquals(48, bubbles(engine).get(0).getWidth());
        Bitmap frame = frames(engine, 40);
        assertTrue(count(frame, RED) > 0);
        // Red from the picture and green from the bubble colour must both show, so the picture is
        // drawn inside the coloured bubble.
        assertTrue(count(frame, GREEN) > 0);

        prefs.edit().remove("picuri").commit();
        // With the path removed, the picture bubbles fall back to the panda drawing.
        assertTrue(count(frames(engine, 40), PANDA) > 0);

        // With allltype, at least two of the seven listed colours must appear among 12 bubbles.
        prefs.edit().putString("bubblecolor", "allltype").putInt("totalbubbles", 12).commit();
        frame = frames(engine, 40);
        int colors = 0;
        for (int color : new int[]{Color.WHITE, BLUE, GREEN, PINK, Color.rgb(150, 50, 220),
                Color.rgb(255, 225, 0), Color.rgb(255, 140, 0)}) {
            colors += count(frame, color) > 0 ? 1 : 0;
        }
        assertTrue(colors > 1);
    }

    @Test
    public void keepsDrawingWhileTouchedAndWhileTheSettingsChange() throws Exception {
        // Thirty bubbles, so touches land while many bubbles are being drawn.
        prefs.edit().putInt("totalbubbles", 30).commit();
        NextLiveWallpaperService.MyEngine engine =
                (NextLiveWallpaperService.MyEngine) service.onCreateEngine();
        surface.attach(engine);
        engine.onVisibilityChanged(true);
        // Touches and particle settings from 1 to 5 (1 + i % 5) change while the engine's thread
        // is drawing.
        for (int i = 0; i < 10; i++) {
            engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, 235, 0));
            prefs.edit().putString("particlepref", String.valueOf(1 + i % 5)).commit();
        }
        int drawn = surface.frames.get();
        surface.awaitFrames(drawn + 5);
        engine.onVisibilityChanged(false);
        // The engine must still post at least 5 more frames after all those changes.
        assertTrue(surface.frames.get() >= drawn + 5);
    }

    @Test
    public void touchSpawnsParticlesThatFlyOffAndSpeedsUpTheTouchedBubble() throws Exception {
        // particlepref 2 draws particles in P21 and the other two colours counted below.
        prefs.edit().putString("particlepref", "2").commit();
        NextLiveWallpaperService.MyEngine engine = start();
        NextBubbleParent touched = bubbles(engine).get(0), other = bubbles(engine).get(1);
        // The touched bubble is placed at (100,100) and the other far off at (0,300), both at
        // speed 2, so only one can be hit.
        touched.setXPos(100);
        touched.setYPos(100);
        touched.mSpeed = 2;
        other.setXPos(0);
        other.setYPos(300);
        other.mSpeed = 2;

        // The touch at (110,110) lies 10 px into the first bubble.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 110, 110, 0));
        assertTrue(touched.mSpeed >= 5);
        // The bubble that was not touched keeps its speed of 2.
        assertEquals(2, other.mSpeed);
        // A single frame after the touch must show at least one particle pixel.
        assertTrue(count(frames(engine, 1), P21) + count(surface.posted, Color.rgb(0, 255, 128))
                + count(surface.posted, Color.CYAN) > 0);
        // the fastest leaves the surface within 470 / 4 frames, then it is recycled
        assertEquals(0, count(frames(engine, 120), P21) + count(surface.posted, Color.CYAN)
                + count(surface.posted, Color.rgb(0, 255, 128)));

        // particlepref 0 turns particles off, so a later touch draws none.
        prefs.edit().putString("particlepref", "0").commit();
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 235, 0));
        Bitmap frame = frames(engine, 1);
        assertEquals(0, count(frame, P21) + count(frame, Color.CYAN));
    }
}
