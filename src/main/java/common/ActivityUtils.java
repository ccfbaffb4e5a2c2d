/*
 * Two static helpers: findActivity unwraps context wrappers down to an activity, and openActivity
 * starts an activity with custom animations.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/**
 * Finds the activity behind a context and opens activities with a transition.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The activity the context is or wraps; otherwise the given default (null when bit 0 of mask
     * marks it omitted).
     */
    public static Activity findActivity(Context context, Activity defaultActivity, int mask, Object marker) {
        // With bit 0 set, the default passed in is dropped, so null is returned when no activity
        // is found.
        if ((mask & 1) != 0) {
            defaultActivity = null;
        }
        // Follows getBaseContext links; a chain that ends in a context that is not a wrapper, such
        // as an application's base context, falls through to the default.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return defaultActivity;
    }

    /**
     * Starts the activity class and runs the given enter and exit animations.
     */
    public static void openActivity(Activity activity, Class<?> activityClass, int enterAnim, int exitAnim) {
        activity.startActivity(new Intent(activity, activityClass));
        // Must follow startActivity so the animations apply to that transition.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
