/*
 * Extends NextStartWallpaperActivity without changes, so all code is inherited.
 */
package next.wt.beautiful.bubble.lwp;

import next.wt.bubble.lwp.NextStartWallpaperActivity;

public class StartWallpaperActivity extends NextStartWallpaperActivity {

}
