/*
 * Empty subclass of NextHomeActivity, so the parent's code runs unchanged.
 */
package next.wt.beautiful.bubble.lwp;

import next.wt.bubble.lwp.NextHomeActivity;

public class HomeActivity extends NextHomeActivity {

}
