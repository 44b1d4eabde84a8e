/*
 * At each process start, reapplies the language saved through LocaleHelper to the application's
 * resources. It also arms an inexact repeating RTC alarm that broadcasts to the reminder receiver,
 * first one day from now and then about daily.
 */
package next.wt.bubble.lwp;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.preference.PreferenceManager;

import next.wt.beautiful.bubble.lwp.ReminderNewWallpaper;

/**
 * Applies the language chosen last and schedules the daily reminder.
 */
public class Next_App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String language = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(NextLanguageSelectionDialog.mPrefLanguageString, null);
        // Null when no language was ever chosen; the device locale then stays in effect.
        if (language != null) {
            LocaleHelper.setLocale(this, language);
        }

        // The same PendingIntent replaces the alarm set at an earlier start.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
                new Intent(this, ReminderNewWallpaper.class), PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, reminder);
    }
}
