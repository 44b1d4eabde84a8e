package next.wt.bubble.lwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class Next_Utils {

    /**
     * Turns the user's picture into a bubble: the picture is fitted to the bubble drawable of
     * that color and size, cut to its round shape, and the bubble is drawn over it. The context
     * is the wallpaper service, which maps color and size to the drawable.
     */
    public static Bitmap getFinalBubbleToFloat(Context context, Bitmap picture, String color,
            String size) {
        int id = ((NextLiveWallpaperService) context).getResourceIdForBubble(color, size);
        Bitmap bubble = BitmapFactory.decodeResource(context.getResources(), id);
        int width = bubble.getWidth();
        int height = bubble.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        // Keeps the picture only where the oval was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, null, new Rect(0, 0, width, height), paint);
        canvas.drawBitmap(bubble, 0, 0, null);
        return result;
    }
}
