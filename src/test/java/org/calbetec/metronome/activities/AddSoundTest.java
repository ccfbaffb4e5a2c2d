/*
 * Exercises ActivityAddSound end to end. A short WAV is written into a temporary folder and chosen
 * through the strong-sound picker by feeding ActivitySelectFile's result back, then it is saved
 * with or without a title. A successful save finishes with the new sound's id and title, and the
 * stored row must be a USER sound whose path points to a byte-identical copy inside the app's
 * files directory. A missing title keeps the screen open with an error.
 */
package org.calbetec.metronome.activities;

import static app.data.DataTestSupport.drainTasks;
import static app.data.DataTestSupport.onBackground;
import static app.data.DataTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.nio.file.Files;

import org.calbetec.metronome.R;
import org.calbetec.metronome.data.source.local.SoundsDatabase;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.data.DataTestSupport;
import app.model.Sound;

@RunWith(RobolectricTestRunner.class)
public class AddSoundTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    /**
     * Each test gets its own folder for source files, removed afterwards, so picked files never
     * mix between tests.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void soundWithTitleAndFileIsSavedAsUserSound() throws Exception {
        // 200 stays well below the 3000 that SelectFileTest shows being refused as too long.
        File wav = SoundFiles.wav(storage.getRoot(), "snap.wav", 200, application);
        ActivityAddSound activity = Robolectric.buildActivity(ActivityAddSound.class).setup().get();
        ((EditText) activity.findViewById(R.id.titleEditText)).setText("Snap");
        pickStrongFile(activity, wav);

        activity.findViewById(R.id.saveButton).performClick();
        // drainTasks is called so that the save's queued work has run before the finish and the
        // result are checked.
        drainTasks();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A missing id extra reads as -1, for which no saved row would be found.
        long id = shadowOf(activity).getResultIntent().getLongExtra("SOUND_ID_KEY", -1);
        assertEquals("Snap", shadowOf(activity).getResultIntent().getStringExtra("SOUND_TITLE"));
        // The row is read back by the returned id, so the test checks what was actually stored and
        // not only what the result intent reports.
        Sound saved = onBackground(() -> SoundsDatabase.getInstance(application).getSoundDao().findById(id));
        assertEquals("Snap", saved.getName());
        assertEquals(Sound.SoundState.USER, saved.getState());
        // The description holds the path of the stored copy. The checks below require it to be a
        // different file, placed directly in getFilesDir, with the same bytes as the picked file
        // and equal to the file-name field.
        File copy = new File(saved.getDescription());
        assertNotEquals(wav.getAbsolutePath(), copy.getAbsolutePath());
        assertEquals(application.getFilesDir().getAbsolutePath(), copy.getParent());
        assertArrayEquals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(saved.getDescription(), saved.getFileName());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        File wav = SoundFiles.wav(storage.getRoot(), "snap.wav", 200, application);
        ActivityAddSound activity = Robolectric.buildActivity(ActivityAddSound.class).setup().get();
        // A file is picked so that the missing title alone is what blocks the save.
        pickStrongFile(activity, wav);

        activity.findViewById(R.id.saveButton).performClick();
        drainTasks();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.add_sound_error_no_title),
                ((TextInputLayout) activity.findViewById(R.id.titleInputLayout)).getError().toString());
    }

    /**
     * Clicks the strong-sound button, checks that it asked ActivitySelectFile for a result, then
     * feeds back RESULT_OK with a file Uri as the picker would. The label updates asynchronously,
     * so this waits until it shows the file's name before returning.
     */
    private static void pickStrongFile(ActivityAddSound activity, File file) throws Exception {
        activity.findViewById(R.id.pickStrongButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivitySelectFile.class.getName(), picker.getComponent().getClassName());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TextView label = activity.findViewById(R.id.strongFileText);
        waitUntil(() -> file.getName().equals(label.getText().toString()));
    }
}
