/*
 * Declares NextApp as an empty subclass of Next_App, adding no behavior.
 */
package next.wt.beautiful.bubble.lwp;

import next.wt.bubble.lwp.Next_App;

public class NextApp extends Next_App {

}
