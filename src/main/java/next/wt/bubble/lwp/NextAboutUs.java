/*
 * Builds its whole screen in code, with no layout resource: one centred TextView holding the app
 * name from resources, then a line break and the build's version name.
 */
package next.wt.bubble.lwp;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and version.
 */
public class NextAboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\n" + BuildConfig.VERSION_NAME);
        setContentView(text);
    }
}
