/*
 * Subclasses NextWallpaperSettings with an empty body, inheriting every member unchanged.
 */
package next.wt.beautiful.bubble.lwp;

import next.wt.bubble.lwp.NextWallpaperSettings;

public class WallpaperSettings extends NextWallpaperSettings {

}
