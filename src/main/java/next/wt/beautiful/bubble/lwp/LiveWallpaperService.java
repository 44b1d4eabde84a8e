/*
 * Extends NextLiveWallpaperService with an empty body, keeping all parent behavior.
 */
package next.wt.beautiful.bubble.lwp;

import next.wt.bubble.lwp.NextLiveWallpaperService;

public class LiveWallpaperService extends NextLiveWallpaperService {
}
