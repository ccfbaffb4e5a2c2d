package org.calbetec.common.activities;

import android.os.Bundle;

import app.consent.ui.ConsentFormCallback;
import app.consent.ui.ConsentInfoCallback;
import org.calbetec.metronome.R;
import settings.SettingsFragment;

/** Temporary host until the settings screen compiles. */
public class SettingsHost extends ActivityTheme implements ConsentInfoCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SettingsFragment f = new SettingsFragment();
        f.setHostActivity(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, f).commit();
    }

    @Override
    public boolean shouldListenThemeChanges() {
        return true;
    }

    @Override
    public void onConsentLoaded(ConsentFormCallback c) {
    }
}
