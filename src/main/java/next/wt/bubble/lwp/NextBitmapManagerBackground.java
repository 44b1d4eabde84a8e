/*
 * Holds two single-slot bitmap caches owned by one instance, with nothing shared between
 * instances. getBitmap keeps one bitmap and reads id only when it must decode. That happens on the
 * first call, or when the held bitmap exceeds the requested width or height; it then decodes again
 * and scales to exactly that size. A width or height of -1 skips all scaling. getBitmapBg decodes
 * a raw resource once, fits it to width x height, and returns that same bitmap on every later call
 * whatever its arguments.
 */
package next.wt.bubble.lwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.IOException;
import java.io.InputStream;

public class NextBitmapManagerBackground {

    Bitmap cachedBitmap;
    Bitmap backgroundBitmap;
    private Context mContext;

    public NextBitmapManagerBackground(Context context) {

        mContext = context;
    }

    public Bitmap getBitmap(int id, int width, int height) {

        boolean noscale = false;

        if (height == -1 || width == -1) {
            noscale = true;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        if (cachedBitmap == null) {
            cachedBitmap = BitmapFactory.decodeResource(mContext.getResources(), id, options);
        } else {
            if ((cachedBitmap.getWidth() > width
                    || cachedBitmap.getHeight() > height)
                    && !noscale) {
                cachedBitmap.recycle();
                cachedBitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), id, options);
            }
        }

        if ((cachedBitmap.getWidth() > width
                || cachedBitmap.getHeight() > height) && !noscale) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(cachedBitmap,
                    width, height, false);
            cachedBitmap.recycle();
            cachedBitmap = newBitmap;
        }

        return cachedBitmap;
    }

    public Bitmap getBitmapBg(int id, int width, int height) {

        if (backgroundBitmap == null) {
            InputStream stream = mContext.getResources().openRawResource(id);
            backgroundBitmap = BitmapFactory.decodeStream(stream);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if ((backgroundBitmap.getWidth() != width
                    || backgroundBitmap.getHeight() != height)) {
                // extractThumbnail scales and center-crops to exactly width x height, and
                // OPTIONS_RECYCLE_INPUT recycles the decoded source. For example, a 1080x1920
                // image with a 720x1280 target is replaced by a 720x1280 bitmap.
                backgroundBitmap = ThumbnailUtils.extractThumbnail(backgroundBitmap,
                        width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } else {
                return backgroundBitmap;
            }

        }
        return backgroundBitmap;
    }

}
