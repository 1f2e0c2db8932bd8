// Stand-in for app.welcome.WelcomeActivity, outside code added to the app whose body is absent: it
// hands on to the game's launcher activity and closes.
package app.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torromex.digga.AndroidLauncherActivity;

public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, AndroidLauncherActivity.class));
        finish();
    }
}
