/*
 * An entry activity whose own task is to name the screen to start.
 * MetronomeModeKt.selectActivityClass chooses, for this activity, between the main screen and the
 * mechanical screen, and getStartActivityClass returns that choice.
 */
package org.calbetec.metronome;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import base.BaseActivity;

import app.metronome.MetronomeModeKt;

import org.calbetec.metronome.activities.ActivityMechanical;

public final class AdvMainActivity extends BaseActivity {

    /**
     * Get start activity class
     * @return activity class
     */
    @Override
    public Class<?> getStartActivityClass() {
        return MetronomeModeKt.selectActivityClass(
                this,
                ActivityMain.class,
                ActivityMechanical.class
        );
    }

    /**
     * View cache container
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
}
