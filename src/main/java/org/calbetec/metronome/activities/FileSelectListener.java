/*
 * Connects StorageFileLoadTask to ActivitySelectFile. onStart turns off clicks on the file list
 * while the file is checked, and onResult turns them back on. A failed load shows its message in a
 * short toast and keeps the activity open. A successful load sets the file URI as the result data
 * with RESULT_OK and finishes.
 */
package org.calbetec.metronome.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.ui.FileListAdapter;

public final class FileSelectListener implements ActivitySelectFile.StorageFileLoadTask.LoadTaskListener {
    final ActivitySelectFile activity;

    FileSelectListener(ActivitySelectFile activity) {
        this.activity = activity;
    }

    public void onResult(ActivitySelectFile.StorageFileLoadTask.FileLoadResult result) {
        FileListAdapter adapter = activity.getAdapter();
        if (adapter != null) {
            adapter.setClickEnabled(true);
        }

        if (result.isFailed()) {
            Toast.makeText(activity.getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setData(result.getUri());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }

    public void onStart() {
        FileListAdapter adapter = activity.getAdapter();
        if (adapter != null) {
            adapter.setClickEnabled(false);
        }
    }
}
