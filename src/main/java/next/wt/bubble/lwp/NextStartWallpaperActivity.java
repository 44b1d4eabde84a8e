/*
 * Asks the system to preview this app's live wallpaper service, and falls back to the generic
 * live-wallpaper chooser when no activity resolves the preview action. It then finishes at once,
 * so this screen does not stay behind the system one.
 */
package next.wt.bubble.lwp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import next.wt.beautiful.bubble.lwp.LiveWallpaperService;

/**
 * Opens the system's preview of this app's live wallpaper, or the live-wallpaper chooser where
 * that preview is missing.
 */
public class NextStartWallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, LiveWallpaperService.class));
        // resolveActivity returns null when no installed activity handles the preview action.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        startActivity(intent);
        finish();
    }
}
