/*
 * Reuses Next_ReminderNewWallpaper as is, since the subclass declares no members.
 */
package next.wt.beautiful.bubble.lwp;

import next.wt.bubble.lwp.Next_ReminderNewWallpaper;

public class ReminderNewWallpaper extends Next_ReminderNewWallpaper {

}
