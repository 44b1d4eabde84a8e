/*
 * Hosts the settings fragment and runs a two-step picture flow. The picture entry starts
 * android-crop's image pick, the pick result starts a square crop into a fresh file, and the crop
 * result replaces the stored picuri path. Both results return through onActivityResult, told apart
 * by the library's request codes.
 */
package next.wt.bubble.lwp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.soundcloud.android.crop.Crop;

import java.io.File;

import next.wt.beautiful.bubble.lwp.CropImageActivity;

/**
 * The wallpaper's settings, stored where the wallpaper service reads them. The picture entry
 * lets the user pick an image, crops it square and stores the cropped file's path as picuri.
 */
public class NextWallpaperSettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled pick or crop leaves the stored path and its file as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Crop.REQUEST_PICK) {
            // A new name each time, so that the stored path changes and the wallpaper reloads.
            Uri output = Uri.fromFile(
                    new File(getFilesDir(), "bubble_" + System.currentTimeMillis() + ".jpg"));
            Intent crop = Crop.of(result.getData(), output).asSquare().getIntent(this);
            // The library's intent is redirected to the app's own crop activity class and keeps
            // its extras.
            startActivityForResult(crop.setClass(this, CropImageActivity.class),
                    Crop.REQUEST_CROP);
        } else if (requestCode == Crop.REQUEST_CROP) {
            SharedPreferences prefs = getSharedPreferences(
                    NextLiveWallpaperService.SHARED_PREFS_NAME, MODE_PRIVATE);
            // The old file is deleted before the new path is stored. When no picture was set yet
            // the key is absent, and nothing is deleted.
            String old = prefs.getString("picuri", null);
            if (old != null) {
                new File(old).delete();
            }
            prefs.edit().putString("picuri", Crop.getOutput(result).getPath()).apply();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The file name must be set before the XML is loaded, so every preference reads and
            // writes the file the wallpaper service uses.
            getPreferenceManager()
                    .setSharedPreferencesName(NextLiveWallpaperService.SHARED_PREFS_NAME);
            setPreferencesFromResource(R.xml.settings, rootKey);
            findPreference("picuri").setOnPreferenceClickListener(preference -> {
                Crop.pickImage(requireActivity());
                return true;
            });
        }
    }
}
