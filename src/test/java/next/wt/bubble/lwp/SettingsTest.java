/*
 * Exercises the wallpaper's settings activity and its picture crop under Robolectric, against the
 * same shared preferences the wallpaper service reads. open() builds the settings activity and
 * keeps its preference fragment and preferences in fields, so it must run before choose() or any
 * lookup. One test changes every setting while an engine of the service is attached to a surface,
 * then checks the stored values and the engine's bubbles. The other drives the pick and crop steps
 * through the activity's shadow, including cancellations, and checks that a square picture's path
 * ends up stored.
 */
package next.wt.bubble.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import next.wt.beautiful.bubble.lwp.CropImageActivity;
import next.wt.beautiful.bubble.lwp.LiveWallpaperService;
import next.wt.beautiful.bubble.lwp.WallpaperSettings;

/** The settings screen and the picture crop. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private WallpaperSettings activity;
    private PreferenceFragmentCompat fragment;
    private SharedPreferences prefs;

    private void open() {
        activity = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // The preferences are opened under the service's name, so the test reads the same file the
        // engine listens to.
        prefs = activity.getSharedPreferences(NextLiveWallpaperService.SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    private void choose(String key, String value) {
        ListPreference list = fragment.findPreference(key);
        // Fails with key=value as the message when the value is not among the list's entry values,
        // so a mistyped or removed entry fails here instead of storing an unknown string.
        assertTrue(key + "=" + value, list.findIndexOfValue(value) >= 0);
        list.setValue(value);
    }

    @Test
    public void everyEntryIsStoredAsTheRunningWallpaperReadsIt() throws Exception {
        // The engine exists and has a surface before the settings open, so it is already running
        // when each change is stored and has to follow it.
        NextLiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        Object engine = service.onCreateEngine();
        new BitmapSurface(320, 470).attach((NextLiveWallpaperService.MyEngine) engine);
        open();

        choose("bgpref", "11");
        choose("particlepref", "0");
        choose("bubblesize", "verysmall");
        choose("bubblecolor", "allltype");
        choose("floatingdirection", "mixed"); // an entry, before the one kept below
        ((SeekBarPreference) fragment.findPreference("totalbubbles")).setValue(12);
        ((SeekBarPreference) fragment.findPreference("velocitybubble")).setValue(16);
        choose("floatingdirection", "right");
        ((CheckBoxPreference) fragment.findPreference("custombubblechceckbox")).setChecked(true);

        assertEquals("11", prefs.getString("bgpref", null));
        assertEquals("0", prefs.getString("particlepref", null));
        assertEquals("verysmall", prefs.getString("bubblesize", null));
        assertEquals("allltype", prefs.getString("bubblecolor", null));
        assertEquals(12, prefs.getInt("totalbubbles", 0));
        assertEquals(16, prefs.getInt("velocitybubble", 0));
        assertTrue(prefs.getBoolean("custombubblechceckbox", false));

        // Bubbles are read by reflection through WallpaperTest.bubbles; 12 matches totalbubbles
        // and the first bubble's class matches the last direction stored.
        assertEquals(12, WallpaperTest.bubbles(engine).size());
        assertEquals(NextRightBubbles.class, WallpaperTest.bubbles(engine).get(0).getClass());
        // The checks pair velocity 16 with speed 4 here, and 12 with 3 in WallpaperTest.
        assertEquals(4f, NextBubbleParent.speedOfBubble, 0f);
    }

    @Test
    public void aPickedPictureIsCroppedSquareAndItsPathStored() throws Exception {
        open();
        // A 300x200 source is not square, so a square result can only come from the crop.
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFFFF0000);
        // Saved as a PNG in the cache dir so it can be handed back as a file Uri.
        File file = new File(activity.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        fragment.findPreference("picuri").performClick();
        ShadowActivity settings = shadowOf(activity);
        Intent pick = settings.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick must not go on to start the crop.
        settings.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(settings.getNextStartedActivityForResult());

        // A successful pick carrying the file Uri starts the crop activity, found by its class
        // name.
        settings.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = settings.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        settings.receiveResult(crop, Activity.RESULT_CANCELED, null);
        // A cancelled crop stores nothing under picuri.
        assertFalse(prefs.contains("picuri"));

        // The crop activity is run directly from the intent the settings started, standing in for
        // the system.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop)
                .setup().get();
        // Done counts once the picture is shown, which the crop prepares on another thread
        for (int i = 0; i < 800 && !cropper.isFinishing(); i++) {
            // Idling the main looper runs work the crop posted back from its other thread.
            shadowOf(Looper.getMainLooper()).idle();
            cropper.findViewById(R.id.btn_done).performClick();
            Thread.sleep(25);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop's result code and intent are passed back to the settings activity as the system
        // would.
        settings.receiveResult(crop, shadowOf(cropper).getResultCode(),
                shadowOf(cropper).getResultIntent());

        // The stored value is a file path that decodes to a bitmap whose width equals its height.
        Bitmap cropped = BitmapFactory.decodeFile(prefs.getString("picuri", null));
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }
}
