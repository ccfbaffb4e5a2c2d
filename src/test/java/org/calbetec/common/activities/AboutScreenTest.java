/*
 * Starts the about screen and checks its version line. It then clicks the mail button and checks
 * the started intent: a SENDTO action, a mailto URI whose address is the feedback_email string,
 * and a fixed subject.
 */
package org.calbetec.common.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.calbetec.metronome.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Test
    public void showsVersionAndSendsFeedbackMail() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        TextView version = about.findViewById(R.id.about_version);
        assertEquals("Version 1.0", version.getText().toString());

        about.findViewById(R.id.about_send_mail).performClick();
        // Robolectric records the started activity instead of launching it, so the intent can be
        // inspected.
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(about.getString(R.string.feedback_email), mail.getData().getSchemeSpecificPart());
        assertEquals("Metronome feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
