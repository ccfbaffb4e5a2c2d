/*
 * Shows the about screen: onCreate inflates the layout, turns on the action bar's up arrow and
 * fills the version line with the localized version label followed by the package's versionName.
 * The up arrow and every other close through finish use the about exit animation. onSendMail,
 * bound to a view, passes the feedback address and subject strings to MailHelper with an empty
 * body.
 */
package org.calbetec.common.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.LinkedHashMap;
import java.util.Map;

import org.calbetec.metronome.R;
import base.MailHelper;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityAbout extends ActivityTheme {
    public Map<Integer, View> viewCache1 = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        try {
            // Looks up this app's own package, so the lookup is expected to succeed; if it throws,
            // the catch leaves the view with whatever the layout gave it.
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            TextView versionView = (TextView) findViewById(R.id.about_version);
            String versionLabel = getString(R.string.version);
            // Label and version are joined by one space, e.g. label "Version" and versionName
            // "2.1" give "Version 2.1"; a null versionName is formatted as the text "null".
            String versionText = String.format("%s %s", versionLabel, pkgInfo.versionName);
            versionView.setText(versionText);
        } catch (PackageManager.NameNotFoundException e) {
            // the version line stays empty
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The up arrow enabled in onCreate arrives as android.R.id.home; it closes through finish
        // so the exit animation below runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the transition applies to leaving this activity, whichever
        // path called finish.
        overridePendingTransition(R.anim.return_enter, R.anim.about_exit);
    }

    public final void onSendMail(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        String email = getString(R.string.feedback_email);
        Intrinsics.checkNotNullExpressionValue(email, "getString(R.string.feedback_email)");
        String subject = getString(R.string.subject_email);
        Intrinsics.checkNotNullExpressionValue(subject, "getString(R.string.subject_email)");
        MailHelper.instance.sendEmail(this, email, subject, "");
    }
}
