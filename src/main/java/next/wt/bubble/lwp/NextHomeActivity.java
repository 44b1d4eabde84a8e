/*
 * Wires the four home buttons to a single click handler that branches on the clicked view's id.
 * Set wallpaper asks the ad manager to show an ad and then opens the wallpaper start screen.
 * Settings and About open their screens, and Language opens the language dialog over this
 * activity. The ad manager is created once in onCreate and reused for every later click, so
 * onCreate must run before any click reaches onClick.
 */
package next.wt.bubble.lwp;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import next.wt.beautiful.bubble.lwp.AboutUs;
import next.wt.beautiful.bubble.lwp.StartWallpaperActivity;
import next.wt.beautiful.bubble.lwp.WallpaperSettings;

/**
 * The launcher screen: Set wallpaper, Settings, Language and About.
 */
public class NextHomeActivity extends AppCompatActivity implements View.OnClickListener {

    private NextAdvertisementManagement mAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        findViewById(R.id.btn_language).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
        mAds = new NextAdvertisementManagement(this);
        // The daily reminder needs this permission from Android 13 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_set_wallpaper) {
            mAds.showAds();
            startActivity(new Intent(this, StartWallpaperActivity.class));
        } else if (id == R.id.btn_settings) {
            startActivity(new Intent(this, WallpaperSettings.class));
        } else if (id == R.id.btn_language) {
            // The dialog receives this activity and the intent that started it, and is shown
            // through the support fragment manager under the tag language.
            new NextLanguageSelectionDialog(this, getIntent())
                    .show(getSupportFragmentManager(), "language");
        } else if (id == R.id.btn_about) {
            startActivity(new Intent(this, AboutUs.class));
        }
    }
}
