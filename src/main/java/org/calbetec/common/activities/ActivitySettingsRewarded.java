/*
 * Hosts the settings screen: onCreate places a SettingsFragment, given this activity as its host,
 * into the settings container, and the up arrow acts as back. As a ConsentInfoCallback it builds
 * one AdRewarded on the first onConsentLoaded and reuses it, asking it to load an ad that reports
 * to the listener passed in. Closing runs the settings exit animation.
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

import org.calbetec.common.ads.AdRewarded;

import settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public class ActivitySettingsRewarded extends ActivityTheme implements ConsentInfoCallback {
    private AdRewarded adRewarded;
    public Map<Integer, View> viewCache2 = new LinkedHashMap<>();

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
        // stacked under a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, settingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == android.R.id.home) {
            // Up follows the back path instead of calling finish directly, so any back handling
            // applies to it too.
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
        // Created on the first consent callback and kept, so later callbacks reuse the same
        // AdRewarded instead of building another.
        if (this.adRewarded == null) {
            this.adRewarded = new AdRewarded(this, null);
        }
        AdRewarded adRewarded = this.adRewarded;
        if (adRewarded != null) {
            adRewarded.loadAd(adRewardedListener);
        }
    }
}
