package next.wt.bubble.lwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part of a wallpaper surface: a SurfaceHolder whose canvas draws on a bitmap, and
 * which keeps a copy of each frame that is posted.
 */
final class BitmapSurface {

    final SurfaceHolder holder;
    final AtomicInteger frames = new AtomicInteger();
    volatile Bitmap posted;
    private volatile boolean creating;
    private final int width;
    private final int height;

    BitmapSurface(int width, int height) {
        this.width = width;
        this.height = height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "lockCanvas":
                            return new Canvas(bitmap);
                        case "unlockCanvasAndPost":
                            posted = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                            frames.incrementAndGet();
                            return null;
                        case "getSurfaceFrame":
                            return new Rect(0, 0, width, height);
                        case "isCreating":
                            return creating;
                        default:
                            return null;
                    }
                });
    }

    /** Creates and sizes the surface, as the system does for a new wallpaper engine. */
    void attach(WallpaperService.Engine engine) {
        creating = true;
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        creating = false;
    }

    /** Waits until n frames have been posted in all, and returns the last one. */
    Bitmap awaitFrames(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (frames.get() < n && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return posted;
    }
}
