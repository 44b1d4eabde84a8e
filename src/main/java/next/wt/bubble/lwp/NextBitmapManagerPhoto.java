/*
 * Keeps a lazily created shared cache of decoded resources keyed by resource id, separate from
 * NextBitmapManager's cache though the logic matches. A hit is returned as is unless a target size
 * is given and the bitmap exceeds it in either dimension. In that case the full resource is
 * decoded again, scaled to exactly width x height and stored over the old entry, so the cache
 * holds the last scaled size. Passing -1 for width or height turns scaling off.
 */
package next.wt.bubble.lwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

public class NextBitmapManagerPhoto {

    private SparseArray<Bitmap> mData;
    private Context mContext;
    private static NextBitmapManagerPhoto mInstance = null;
    private static final Object mLock = new Object();

    private NextBitmapManagerPhoto(Context context) {
        mData = new SparseArray<Bitmap>();
        mContext = context;
    }

    public static NextBitmapManagerPhoto getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new NextBitmapManagerPhoto(context);
                }
            }
        }
        return mInstance;
    }

    public Bitmap getBitmap(int id) {
        return getBitmap(id, -1, -1);
    }

    public Bitmap getBitmap(int id, int width, int height) {
        Bitmap ret = mData.get(id);

        boolean cache = false;
        boolean noscale = false;

        if (height == -1 || width == -1) {
            noscale = true;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false decodes at the file's own pixel size without density scaling, so the size
        // checks below compare raw pixels.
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
            // Each cached bitmap is recycled, so a caller still holding one must not draw it after
            // clear.
            mData.valueAt(i).recycle();
        }

        // then clear it
        mData.clear();
    }
}
