/*
 * Receives one file load's start and finish for an add-sound screen. It shows a waiting label,
 * then either the file name with the selection marked and its path stored, or the pick prompt with
 * a cleared selection and an error toast.
 */
package org.calbetec.metronome.activities;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

import org.calbetec.metronome.R;

public final class PickFileCallback implements ActivityAddSound.FileLoadTask.FileLoadListener {
    
    final Uri uri;
    
    final AppCompatTextView view;
    
    final ActivityAddSound activity;
    
    final ActivityAddSound.FileSelection selection;

    PickFileCallback(
        final Uri uri,
        final AppCompatTextView view,
        final ActivityAddSound activity,
        final ActivityAddSound.FileSelection selection) {
        this.uri = uri;
        this.view = view;
        this.activity = activity;
        this.selection = selection;
    }

    /**
     * A null label skips the waiting text, and the log line is still written.
     */
    public void onFileLoadStarted() {
        Log.d("AddSoundActivity", "onFileLoadStarted: " + this.uri);
        if (this.view != null) {
            this.view.setText(this.activity.getText(R.string.add_sound_please_wait));
        }
    }

    /**
     * On success the selection is marked selected before its path is set. On failure the earlier
     * path stays, and only the cleared flag makes saveSound reject that slot.
     */
    public void onFileLoadFinished(final ActivityAddSound.FileLoadTask.LoadResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        Log.d("AddSoundActivity", "onFileLoadFinished: " + result);
        if (result.hasError()) {
            if (this.view != null) {
                this.view.setText(this.activity.getText(R.string.add_sound_pick_file));
            }
            this.selection.setSelected(false);
            Toast.makeText(this.activity, result.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            if (this.view != null) {
                this.view.setText(result.getName());
            }
            this.selection.setSelected(true);
            this.selection.setPath(result.getPath());
        }
    }
}
