/*
 * Activity that inflates the log layout and looks up its log text view.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

import com.selberen.advancedtaskkiller.R;

public class LogActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log);
        findViewById(R.id.tvLog);
    }
}
