/*
 * Resolves the package's launch intent to an activity class, sets it up and draws its decor view
 * into a bitmap of the view's own size. Then creates the wallpaper engine, attaches it to a
 * BitmapSurface, makes it visible so its thread draws, and saves the frame after 90 are posted.
 */
package next.wt.bubble.lwp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import next.wt.beautiful.bubble.lwp.LiveWallpaperService;

/**
 * Starts the app in its host, Robolectric: Home from the launcher intent, and the wallpaper's
 * engine on a 320x470 surface. Writes target/home.png and target/wallpaper.png.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // test then fails on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> home =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        View screen = Robolectric.buildActivity(home, launch).setup().get().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        write(picture, "target/home.png");

        WallpaperService.Engine engine =
                Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        BitmapSurface surface = new BitmapSurface(320, 470);
        surface.attach(engine);
        engine.onVisibilityChanged(true);
        // The frame count blocks until the engine's own thread has posted 90 frames.
        write(surface.awaitFrames(90), "target/wallpaper.png");
        // Hidden before its surface is destroyed, so drawing stops first.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(surface.holder);
    }

    private static void write(Bitmap picture, String path) throws Exception {
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
