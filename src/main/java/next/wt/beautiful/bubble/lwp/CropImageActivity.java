/*
 * Inherits all behavior from Next_CropImageActivity; the class adds and overrides nothing.
 */
package next.wt.beautiful.bubble.lwp;

import next.wt.bubble.lwp.Next_CropImageActivity;

public class CropImageActivity extends Next_CropImageActivity {

}
