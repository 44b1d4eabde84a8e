/*
 * Caches decoded drawable resources by resource id in one lazily created shared instance, and can
 * shrink them to a requested size. getBitmap(id) asks for no scaling. The three-argument form
 * decodes on a miss. When the bitmap is larger than width or height, it decodes the full resource
 * again, scales it to exactly width x height and stores the scaled copy in place of the old entry.
 * clear recycles every cached bitmap and then drops them all.
 */
package next.wt.bubble.lwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

public class NextBitmapManager {

    private SparseArray<Bitmap> mData;
    private Context mContext;
    private static NextBitmapManager mInstance = null;
    private static final Object mLock = new Object();

    private NextBitmapManager(Context context) {
        mData = new SparseArray<Bitmap>();
        mContext = context;
    }

    /**
     * The first call creates the instance under mLock and keeps that call's context for all later
     * decoding; later calls ignore their argument.
     */
    public static NextBitmapManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new NextBitmapManager(context);
                }
            }
        }

        return mInstance;
    }

    public Bitmap getBitmap(int id) {
        return getBitmap(id, -1, -1);
    }

    /**
     * Bitmaps are only ever shrunk. With a cached 400x400 entry, a 200x500 request decodes again
     * and scales to 200x500, while an 800x800 request gets the 400x400 bitmap back unchanged.
     */
    public Bitmap getBitmap(int id, int width, int height) {
        Bitmap ret = mData.get(id);

        boolean cache = false;
        boolean noscale = false;

        if (height == -1 || width == -1) {
            noscale = true;
        }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;

            if (ret == null) {
                ret = BitmapFactory.decodeResource(mContext.getResources(), id,options);
                cache = true;
            } else {
                if ((ret.getWidth() > width || ret.getHeight() > height) && !noscale) {
                    ret.recycle();
                    ret = BitmapFactory.decodeResource(mContext.getResources(), id, options);
                    cache = true;
                }
            }

        if ((ret.getWidth() > width || ret.getHeight() > height) && !noscale) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(ret, width, height, false);
            ret.recycle();
            ret = newBitmap;
        }

        if (cache) {
            mData.put(id, ret);
        }

        return ret;
    }
    public void clear() {

        for(int i = 0; i < mData.size(); ++i) {
            mData.valueAt(i).recycle();
        }

        // then clear it
        mData.clear();
    }
}
