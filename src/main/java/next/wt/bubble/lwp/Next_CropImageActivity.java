package next.wt.bubble.lwp;

import com.soundcloud.android.crop.CropImageActivity;

/**
 * The picture crop is android-crop's activity.
 */
public class Next_CropImageActivity extends CropImageActivity {

}
