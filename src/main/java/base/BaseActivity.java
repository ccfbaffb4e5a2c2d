/*
 * Routes the launch elsewhere: onCreate starts the screen the subclass names and finishes right
 * away.
 */
package base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher's base: it opens the screen that getStartActivityClass() names and finishes.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract Class<?> getStartActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, getStartActivityClass()));
        // Finishing after the start means Back from the new screen skips this activity.
        finish();
    }
}
