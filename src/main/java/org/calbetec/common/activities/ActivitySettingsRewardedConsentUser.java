/*
 * Hosts the settings screen, putting a SettingsFragment with this activity as its host into the
 * settings container, with the up arrow acting as back and the settings exit animation on close.
 * It matches ActivitySettingsRewarded except that onConsentLoaded builds and reuses an
 * AdRewardedConsentUser, whose loadAd receives the consent form callback.
 */
package org.calbetec.common.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import java.util.LinkedHashMap;
import java.util.Map;

import org.calbetec.metronome.R;

import app.consent.ui.ConsentFormCallback;
import app.consent.ui.ConsentInfoCallback;

import org.calbetec.common.ads.AdRewardedConsentUser;

import settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public class ActivitySettingsRewardedConsentUser extends ActivityTheme implements ConsentInfoCallback {
    private AdRewardedConsentUser adRewardedConsentUser;
    public Map<Integer, View> viewCache4 = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setHostActivity(this);
        // replace, not add, so a fragment restored after recreation is swapped out rather than
        // stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, settingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the back path, which ends in finish and its exit animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.return_enter, R.anim.settings_exit);
    }

    @Override
    public void onConsentLoaded(ConsentFormCallback adRewardedListener) {
        Intrinsics.checkNotNullParameter(adRewardedListener, "adRewardedListener");
        // Built lazily and kept in the field, so each later consent callback only starts another
        // load on the same object.
        if (this.adRewardedConsentUser == null) {
            this.adRewardedConsentUser = new AdRewardedConsentUser(this, null);
        }
        AdRewardedConsentUser adRewardedConsentUser = this.adRewardedConsentUser;
        if (adRewardedConsentUser != null) {
            adRewardedConsentUser.loadAd(adRewardedListener);
        }
    }
}
