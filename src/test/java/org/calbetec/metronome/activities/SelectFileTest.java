package org.calbetec.metronome.activities;

import static app.data.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.calbetec.metronome.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.DataTestSupport;
import app.model.FileItem;

@RunWith(RobolectricTestRunner.class)
public class SelectFileTest {

    @Rule
    public final TestRule singletons = DataTestSupport.freshSingletons();

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Application application;
    private File sounds;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Pointing external storage at the temporary folder makes its root the first level listed.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        sounds = storage.newFolder("Sounds");
        storage.newFolder("Music");
        // Lengths 300 and 3000 give one sound that is accepted and one refused as too long, both
        // in the same folder.
        SoundFiles.wav(sounds, "click.wav", 300, application);
        SoundFiles.wav(sounds, "long.wav", 3000, application);
        // A non-sound file, listed as REGULAR_FILE, shows that other files still appear.
        new File(sounds, "notes.txt").createNewFile();
    }

    @Test
    public void storageIsListedOnlyOnceThePermissionIsGranted() throws Exception {
        ActivitySelectFile activity = Robolectric.buildActivity(ActivitySelectFile.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The permission answer is delivered directly, with 57005 passed back as the request code.
        activity.onRequestPermissionsResult(57005, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permissionGroup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.storageGroup).getVisibility());

        activity.findViewById(R.id.grantButton).performClick();
        // Granting in the shadow before delivering the result makes later permission checks agree
        // with the callback.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(57005, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, activity.findViewById(R.id.permissionGroup).getVisibility());
        // The expected order is Music before Sounds.
        assertNames(activity, "Music", "Sounds");
    }

    @Test
    public void listsAFolderAndGoesUp() throws Exception {
        ActivitySelectFile activity = launchWithPermission();
        RecyclerView list = activity.findViewById(R.id.fileList);
        assertNames(activity, "Music", "Sounds");

        // Row 1 is Sounds, given the order Music, Sounds.
        clickRow(list, 1);
        assertNames(activity, "click.wav", "long.wav", "notes.txt");
        assertEquals(FileItem.FileType.SOUND_FILE, activity.getAdapter().getCurrentList().get(0).getType());
        assertEquals(FileItem.FileType.REGULAR_FILE, activity.getAdapter().getCurrentList().get(2).getType());
        // The action bar title shows the absolute path of the folder being listed.
        assertEquals(sounds.getAbsolutePath(), activity.getSupportActionBar().getTitle().toString());

        activity.findViewById(R.id.upButton).performClick();
        assertNames(activity, "Music", "Sounds");
    }

    @Test
    public void shortSoundIsReturnedAndLongOneRefused() throws Exception {
        ActivitySelectFile activity = launchWithPermission();
        RecyclerView list = activity.findViewById(R.id.fileList);
        clickRow(list, 1);
        assertNames(activity, "click.wav", "long.wav", "notes.txt");

        // Row 1 is now long.wav. The refusal is reported by a toast, and the screen stays open.
        clickRow(list, 1);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.add_sound_error_too_long), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Row 0 is click.wav. The screen finishes asynchronously, with that file's Uri as the
        // result data.
        clickRow(list, 0);
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(sounds, "click.wav")), shadowOf(activity).getResultIntent().getData());
    }

    private ActivitySelectFile launchWithPermission() {
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ActivitySelectFile.class).setup().get();
    }

    /**
     * Polls until the adapter's names equal the expected list in order, so the check survives
     * asynchronous list updates.
     */
    private static void assertNames(ActivitySelectFile activity, String... expected) throws Exception {
        waitUntil(() -> names(activity).equals(List.of(expected)));
    }

    private static List<String> names(ActivitySelectFile activity) {
        List<String> names = new ArrayList<>();
        for (FileItem item : activity.getAdapter().getCurrentList()) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * RecyclerView binds rows only after layout. Measuring and laying out at a fixed 1080 by 1920
     * makes the holder at this position exist; otherwise findViewHolderForAdapterPosition returns
     * null.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
