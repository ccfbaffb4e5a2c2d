/*
 * Stores the Application in a static field during onCreate and exposes it through the Companion
 * singleton, so static code can read it later.
 */
package common;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the running instance so that code without a Context of
 * its own (preferences, display names) can reach the application and its resources.
 */
public class BaseApplication extends Application {

    public static final Companion Companion = new Companion();

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here. Before onCreate runs, getInstance returns null and getContext throws a
        // NullPointerException.
        instance = this;
    }

    public static final class Companion {

        private Companion() {
        }

        public BaseApplication getInstance() {
            return instance;
        }

        public Context getContext() {
            return instance.getApplicationContext();
        }
    }
}
