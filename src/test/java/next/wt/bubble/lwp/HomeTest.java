/*
 * Robolectric tests that press the home buttons and check which activity starts next. They drive
 * the language dialog through Done, Cancel and a re-created screen, rerun the application's
 * onCreate, and resolve the Set wallpaper intent with and without a preview activity. They also
 * fire the reminder receiver and count ad log lines under the StartApp and AppBrain tags.
 */
package next.wt.bubble.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import next.wt.beautiful.bubble.lwp.AboutUs;
import next.wt.beautiful.bubble.lwp.HomeActivity;
import next.wt.beautiful.bubble.lwp.LiveWallpaperService;
import next.wt.beautiful.bubble.lwp.ReminderNewWallpaper;
import next.wt.beautiful.bubble.lwp.StartWallpaperActivity;
import next.wt.beautiful.bubble.lwp.WallpaperSettings;

/** Home, language, Set wallpaper, About, the reminder, the ads and the application. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees only the
     * start caused by this click.
     */
    private static String started(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static AlertDialog languageDialog(HomeActivity home) {
        home.findViewById(R.id.btn_language).performClick();
        // The dialog is shown through a fragment transaction, which runs only once the main looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Counts log lines under the tag whose message begins with show; the tests treat this as that
     * network's number of ads shown.
     */
    private static int shows(String tag) {
        return (int) ShadowLog.getLogsForTag(tag).stream()
                .filter(log -> log.msg.startsWith("show")).count();
    }

    @Test
    public void homeOpensEachScreenAndAnAdOnTheWayToSetWallpaper() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(StartWallpaperActivity.class.getName(), started(home, R.id.btn_set_wallpaper));
        // One press must produce exactly one show, from one network or the other.
        assertEquals(1, shows("StartApp") + shows("AppBrain"));
        assertEquals(WallpaperSettings.class.getName(), started(home, R.id.btn_settings));
        assertEquals(AboutUs.class.getName(), started(home, R.id.btn_about));
        // 39 rows, one for each value of NextEnumLanguageSelection.
        assertEquals(39, languageDialog(home).getListView().getCount());
    }

    @Test
    public void languageDoneAppliesAndStoresItCancelKeepsItReopeningMarksIt() {
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        AlertDialog dialog = languageDialog(controller.get());
        // Row 4 is ChineseSimplified in enum order, expected below to become
        // Locale.SIMPLIFIED_CHINESE.
        dialog.getListView().performItemClick(null, 4, 4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Done stores the chosen row index under mPreflanguage as well as applying the locale.
        assertEquals(4, prefs.getInt(NextLanguageSelectionDialog.mPreflanguage, -1));
        assertEquals(Locale.SIMPLIFIED_CHINESE,
                controller.get().getResources().getConfiguration().getLocales().get(0));

        dialog = languageDialog(controller.get());
        ListView list = dialog.getListView();
        assertEquals(4, list.getCheckedItemPosition());
        // Row 11 is French. Picking it and pressing Cancel must leave both the stored index and
        // the locale at Chinese.
        list.performItemClick(null, 11, 11);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, prefs.getInt(NextLanguageSelectionDialog.mPreflanguage, -1));
        assertEquals(Locale.SIMPLIFIED_CHINESE,
                controller.get().getResources().getConfiguration().getLocales().get(0));

        // a rotation re-creates the open dialog, and Done then applies to the new screen
        languageDialog(controller.get());
        // The activity is rebuilt while the dialog is open, so the dialog afterwards is a restored
        // instance, fetched again as the latest one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 11, 11);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done on the restored dialog must reach the new activity: index 11 is stored and French
        // is applied to its resources.
        assertEquals(11, prefs.getInt(NextLanguageSelectionDialog.mPreflanguage, -1));
        assertEquals(Locale.FRENCH,
                controller.get().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void theAppStartsInTheStoredLanguageAndSchedulesTheDailyReminder() {
        // commit writes synchronously, so the value is stored before onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(NextLanguageSelectionDialog.mPrefLanguageString, "fr").commit();
        app.onCreate();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                        .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(ReminderNewWallpaper.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void setWallpaperAsksForThisWallpaperOrTheChooser() {
        // With no activity registered for the preview action, resolution fails and the chooser
        // action is started instead.
        Robolectric.buildActivity(StartWallpaperActivity.class).setup();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(app).getNextStartedActivity().getAction());

        ComponentName preview = new ComponentName("android", "Preview");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(preview);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // resolveActivity matches only filters with CATEGORY_DEFAULT, so the fake preview activity
        // needs it to be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(preview, filter);
        StartWallpaperActivity activity =
                Robolectric.buildActivity(StartWallpaperActivity.class).setup().get();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The extra names this app's wallpaper service, and the activity has already finished
        // itself.
        assertEquals(new ComponentName(app, LiveWallpaperService.class), intent
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        // The About screen's single view is its content, the first child of android.R.id.content.
        TextView shown =
                (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Floating Bubbles\n5.1", shown.getText().toString());
    }

    @Test
    public void theReminderPostsANotificationThatOpensHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home requests this permission only from Android 13, so this check relies on the test SDK
        // being at that level or higher.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // The receiver is called directly, without the alarm, and its first posted notification
        // must open the home activity.
        new ReminderNewWallpaper().onReceive(app, new Intent());
        Notification notification = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void adsAskBothNetworksAndPreloadAfterEachAppBrainAd() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A second manager on the same activity, with the log cleared, so only its own showAds
        // calls are counted.
        NextAdvertisementManagement ads = new NextAdvertisementManagement(home);
        ShadowLog.clear();
        // Forty calls must give forty shows from both networks together, each network at least
        // once, and one AppBrain preload line for every AppBrain show.
        for (int i = 0; i < 40; i++) {
            ads.showAds();
        }
        assertEquals(40, shows("StartApp") + shows("AppBrain"));
        assertTrue(shows("StartApp") > 0 && shows("AppBrain") > 0);
        assertEquals(shows("AppBrain"), ShadowLog.getLogsForTag("AppBrain").stream()
                .filter(log -> log.msg.startsWith("preload")).count());
    }
}
