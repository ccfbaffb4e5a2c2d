/*
 * Lets the user browse device storage and pick a sound file, then returns that file's URI to the
 * caller. onCreate wires a RecyclerView to FileBrowserViewModel. The view model's file-list
 * LiveData feeds the adapter and the empty-state group, and its path LiveData sets the action bar
 * title. Browsing starts at the external storage root only once read permission is held; until
 * then a grant prompt group can stand in its place. Tapping a directory navigates in the view
 * model. Tapping a sound file runs StorageFileLoadTask in the background, and its listener sets
 * the URI as the result and finishes on success.
 */
package org.calbetec.metronome.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.calbetec.common.activities.ActivityTheme;
import org.calbetec.metronome.R;

import app.model.FileItem;
import app.ui.FileListAdapter;
import viewmodel.FileBrowserViewModel;

public class ActivitySelectFile extends ActivityTheme {
    public static final SelectFileCompanion companion = new SelectFileCompanion();
    private static final AnimatorListenerAdapter startListener = new AnimatorListenerAdapter() {
        public void onAnimationStart(Animator animation, boolean isReverse) {
        }
    };
    private static final AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
        }
    };
    private FileBrowserViewModel viewModel;
    private FileListAdapter adapter;
    private ViewPropertyAnimator textAnimator;
    private ViewPropertyAnimator buttonAnimator;
    /**
     * Filled lazily by findCachedView, mapping a view id to the view found for it; entries stay
     * for the life of this activity instance.
     */
    public Map<Integer, View> viewCache10 = new LinkedHashMap();

    public ActivitySelectFile() {
    }

    /**
     * True for the mounted and mounted read-only states and false for any other state, such as
     * unmounted or removed. In onCreate the result is only written to the log.
     */
    private final boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        Log.d("SelectFileActivity", "isExternalStorageReadable: " + state);
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Handler for the up button. It moves the view model one level up and does nothing if the view
     * model has not been set yet in onCreate.
     */
    private static final void onUpClicked(ActivitySelectFile activity, View view) {
        FileBrowserViewModel viewModel = activity.viewModel;
        if (viewModel != null) {
            viewModel.goUp();
        }

    }

    /**
     * Observer for the view model's file list. It hands the list to the adapter's submitList, logs
     * whether the view model is at its root, and then shows or hides the empty group without
     * animation. fileItems must be non-null, since isEmpty is called on it.
     */
    private static final void onFileListChanged(ActivitySelectFile activity, ArrayList fileItems) {
        ListAdapter listAdapter = activity.adapter;
        if (listAdapter != null) {
            listAdapter.submitList(fileItems);
        }

        StringBuilder message = (new StringBuilder()).append("getFileListLiveData ");
        FileBrowserViewModel viewModel = activity.viewModel;
        Log.d("SelectFileActivity", message.append(viewModel != null ? viewModel.isRoot() : null).toString());
        activity.updateEmptyState(fileItems.isEmpty(), false);
    }

    /**
     * Target of the path observer; the title becomes whatever string the view model publishes. A
     * null action bar, as with a theme that has none, skips the update.
     */
    private static final void setActionBarTitle(ActionBar actionBar, String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

    }

    /**
     * Handler for the grant button. It asks for the permission again, and the outcome arrives
     * later in onRequestPermissionsResult.
     */
    private static final void onGrantClicked(ActivitySelectFile activity, View view) {
        activity.requestStoragePermission();
    }

    /**
     * The permission group and the storage group are always shown one at a time. True shows
     * storage browsing and hides the grant prompt, and false does the reverse.
     */
    private final void setStorageVisible(boolean visible) {
        int groupId = R.id.permissionGroup;
        View view = this.findCachedView(groupId);
        Group group = (Group)view;
        if (group != null) {
            int permissionVisibility;
            if (visible) {
                permissionVisibility = View.GONE;
            } else {
                permissionVisibility = View.VISIBLE;
            }

            group.setVisibility(permissionVisibility);
        }

        view = this.findCachedView(groupId);
        if (view != null) {
            view.requestLayout();
        }

        groupId = R.id.storageGroup;
        view = this.findCachedView(groupId);
        group = (Group)view;
        if (group != null) {
            int storageVisibility;
            if (visible) {
                storageVisibility = View.VISIBLE;
            } else {
                storageVisibility = View.GONE;
            }

            group.setVisibility(storageVisibility);
        }

        view = this.findCachedView(groupId);
        if (view != null) {
            view.requestLayout();
        }

        // Whenever storage is shown, browsing restarts at the external storage root, including
        // after a later grant. Hiding storage leaves the view model's directory unchanged.
        if (visible) {
            FileBrowserViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.openDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        }

    }

    /**
     * Calls findViewById only on a cache miss. Found views are stored and misses are not, so an id
     * absent from the current layout returns null every time and is searched again. For example,
     * the first call for fileList stores the RecyclerView, and later calls return it without a
     * search.
     */
    public View findCachedView(int id) {
        Map cache = this.viewCache10;
        Object view;
        if ((view = cache.get(id)) == null) {
            View found;
            if ((found = this.findViewById(id)) != null) {
                cache.put(id, found);
                view = found;
            } else {
                view = null;
            }
        }

        return (View)view;
    }

    protected final void goBack() {
        this.onBackPressed();
    }

    public final FileListAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * The request code must match the one checked in onRequestPermissionsResult, where the system
     * dialog's outcome is delivered.
     */
    protected final void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 57005);
    }

    protected final void onApply() {
    }

    /**
     * With animate false, emptyGroup becomes visible when noItems is true and gone otherwise.
     * onFileListChanged calls this with false after every list update.
     */
    protected final void updateEmptyState(boolean noItems, boolean animate) {
        int groupId = R.id.emptyGroup;
        if (!animate) {
            View view = this.findCachedView(groupId);
            Group group = (Group)view;
            if (group != null) {
                int visibility;
                if (noItems) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }

                group.setVisibility(visibility);
            }

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_file);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The view model is scoped to this activity, so it survives configuration changes and
        // keeps the current directory across a rotation.
        this.viewModel = ViewModelProviders.of(this).get(FileBrowserViewModel.class);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        int listId = R.id.fileList;
        ((RecyclerView)this.findCachedView(listId)).setLayoutManager(llm);
        // Directories open in the view model and sound files start a load; any other item type is
        // ignored. The two type checks are separate ifs, but a FileItem has one type, so a click
        // takes at most one branch.
        this.adapter = new FileListAdapter(new FileListAdapter.OnItemClickListener() {
            public void onItemClick(FileItem file) {
                if (file.getType() == FileItem.FileType.DIRECTORY) {
                    FileBrowserViewModel viewModel = ActivitySelectFile.this.viewModel;
                    if(viewModel != null){
                        viewModel.openDirectory(file.getPath());
                    }
                }
                if (file.getType() == FileItem.FileType.SOUND_FILE) {
                    // A new task is made on every click because an AsyncTask can run only once.
                    // The listener calls setClickEnabled(false) in onStart and
                    // setClickEnabled(true) in onResult.
                    new StorageFileLoadTask((StorageFileLoadTask.LoadTaskListener)(new FileSelectListener(ActivitySelectFile.this)), ActivitySelectFile.this.getApplication()).execute(file.getPath());
                }
            }
        });
        int buttonId = R.id.upButton;
        ((MaterialButton)(this.findCachedView(buttonId))).setOnClickListener((v) -> {
            onUpClicked(this, v);
        });
        // The header text and up button animators both get the platform's short animation
        // duration; no animation is started here.
        this.textAnimator = ((AppCompatTextView)(this.findCachedView(R.id.headerText))).animate();
        ViewPropertyAnimator textAnimator = this.textAnimator;
        if(textAnimator != null) {
            textAnimator.setDuration(this.getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
        this.buttonAnimator = ((MaterialButton)(this.findCachedView(buttonId))).animate();
        ViewPropertyAnimator buttonAnimator = this.buttonAnimator;
        if(buttonAnimator != null) {
            buttonAnimator.setDuration(this.getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
        ((RecyclerView)this.findCachedView(listId)).setAdapter(this.adapter);
        FileBrowserViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            LiveData fileListData = viewModel.getFileListLiveData();
            if (fileListData != null) {
                // The observers are tied to this activity's lifecycle, so updates arrive only
                // while it is started and the observers are removed on destroy.
                fileListData.observe(this, (Observer<ArrayList>) list -> onFileListChanged(this, list));
            }
        }

        viewModel = this.viewModel;
        if (viewModel != null) {
            LiveData pathData = viewModel.getPathLiveData();
            if (pathData != null) {
                // actionBar is the value captured above; if it was null, every title update is
                // dropped inside setActionBarTitle.
                pathData.observe(this, (Observer<String>) title -> setActionBarTitle(actionBar, title));
            }
        }

        ((MaterialButton)(this.findCachedView(R.id.grantButton))).setOnClickListener((v) -> {
            onGrantClicked(this, v);
        });
        Log.d("SelectFileActivity", "isExternalStorageReadable: " + this.isExternalStorageReadable());
        Log.d("SelectFileActivity", "onCreate: " + Environment.getExternalStorageDirectory());
        Log.d("SelectFileActivity", "onCreate: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        Log.d("SelectFileActivity", "onCreate: " + Environment.getDataDirectory());
        // There are three outcomes. If permission is already granted, storage is shown and the
        // root opened. If a rationale is wanted, the grant prompt is shown without asking.
        // Otherwise the system dialog opens at once and the groups stay as laid out until
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                this.setStorageVisible(false);
            } else {
                this.requestStoragePermission();
            }
        } else {
            this.setStorageVisible(true);
        }

    }

    /**
     * Home first walks up through the view model and calls onBackPressed only once canGoUp is
     * false or there is no view model. Apply is consumed by onApply, and any other item goes to
     * the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = true;
        if (itemId == android.R.id.home) {
            FileBrowserViewModel viewModel = this.viewModel;
            boolean canGoUp;
            if (viewModel != null && viewModel.canGoUp()) {
                canGoUp = true;
            } else {
                canGoUp = false;
            }

            if (canGoUp) {
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.goUp();
                }
            } else {
                this.goBack();
            }
        } else {
            if (item.getItemId() == R.id.apply) {
                this.onApply();
                return handled;
            }

            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Only results for this activity's request code are handled. An empty grantResults array,
     * which the platform sends when a request is interrupted, counts as a denial and shows the
     * grant prompt.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 57005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("SelectFileActivity", "onRequestPermissionsResult: " + grantResults[0]);
                this.setStorageVisible(true);
            } else {
                Log.d("SelectFileActivity", "onRequestPermissionsResult: NOT GRANTED");
                this.setStorageVisible(false);
            }
        }

    }

    public static final class SelectFileCompanion {
        private SelectFileCompanion() {
        }
    }

    /**
     * Background check of a chosen file before it is returned. It builds a file URI, reads the
     * media duration and rejects files that cannot be parsed or that run longer than 2000 ms.
     * onPreExecute and onPostExecute run on the main thread and forward to the listener, so
     * listener code may touch views.
     */
    static final class StorageFileLoadTask extends AsyncTask<String, Void, ActivitySelectFile.StorageFileLoadTask.FileLoadResult> {
        public static final LoadTaskCompanion companion = new LoadTaskCompanion();
        private final StorageFileLoadTask.LoadTaskListener listener;
        private final Application application;

        public StorageFileLoadTask(StorageFileLoadTask.LoadTaskListener listener, Application application) {
            super();
            this.listener = listener;
            this.application = application;
        }

        /**
         * Only the first path is used; no argument, a null path or an empty path each give the
         * cant_parse error. Traced cases: duration text "1500" parses to 1500 and returns the URI
         * with failed false, "2500" gives too_long, and missing text stays 0 and is accepted.
         */
        protected StorageFileLoadTask.FileLoadResult doInBackground(String... strings) {
            StorageFileLoadTask.FileLoadResult result = new ActivitySelectFile.StorageFileLoadTask.FileLoadResult();
            String message;
            if (strings.length != 0) {
                String path = strings[0];
                if (path != null && path.length() != 0) {
                    File input = new File(path);

                    try {
                        // The URI is stored before the duration checks, so a failed result can
                        // still carry it; readers must test isFailed first.
                        result.setUri(Uri.fromFile(input));
                    } catch (NullPointerException e) {
                        message = this.application.getString(R.string.add_sound_error_cant_parse);
                        result.setError(message);
                        return result;
                    }

                    Log.d("SelectFileActivity", "doInBackground: " + result.getUri());
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String durationText;

                    // Any runtime failure while setting the source or extracting metadata, such as
                    // an unreadable or non-media file, ends with the cant_parse error.
                    try {
                        retriever.setDataSource(this.application.getApplicationContext(), result.getUri());
                        // Duration in milliseconds; missing metadata counts as 0.
                        durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } catch (RuntimeException e) {
                        message = this.application.getString(R.string.add_sound_error_cant_parse);
                        result.setError(message);
                        return result;
                    } finally {
                        // Released on both paths; only the duration text is used after this.
                        try {
                            retriever.release();
                        } catch (IOException e) {
                        }
                    }
                    int duration = 0;
                    if (durationText != null) {
                        try {
                            // Duration text that is not a whole number also ends as cant_parse.
                            duration = Integer.parseInt(durationText);
                        } catch (NumberFormatException e) {
                            message = this.application.getString(R.string.add_sound_error_cant_parse);
                            result.setError(message);
                            return result;
                        }
                    }

                    // The limit is inclusive: exactly 2000 ms passes and 2001 ms fails.
                    if (duration > 2000) {
                        message = this.application.getString(R.string.add_sound_error_too_long);
                        result.setError(message);
                        return result;
                    }

                    // This check does not return early; it falls through to the shared return
                    // below with failed already set.
                    if (duration < 0) {
                        message = this.application.getString(R.string.add_sound_error_too_short);
                        result.setError(message);
                    }

                    return result;
                }
            }

            message = this.application.getString(R.string.add_sound_error_cant_parse);
            result.setError(message);
            return result;
        }

        /**
         * Runs on the main thread with the value returned by doInBackground.
         */
        protected void onPostExecute(StorageFileLoadTask.FileLoadResult result) {
            super.onPostExecute(result);
            StorageFileLoadTask.LoadTaskListener listener = this.listener;
            if (listener != null) {
                listener.onResult(result);
            }

        }

        protected void onPreExecute() {
            super.onPreExecute();
            StorageFileLoadTask.LoadTaskListener listener = this.listener;
            if (listener != null) {
                listener.onStart();
            }

        }

        /**
         * The outcome of one load. failed turns true only through setError, and message starts as
         * an empty string until setError replaces it. uri is set separately from failed.
         */
        public static final class FileLoadResult {
            private boolean failed;
            private String message;
            private Uri uri;

            public final boolean isFailed() {
                return this.failed;
            }

            public final String getMessage() {
                return this.message;
            }

            public final Uri getUri() {
                return this.uri;
            }

            public final void setError(String message) {
                this.failed = true;
                this.message = message;
            }

            public final void setUri(Uri uri) {
                this.uri = uri;
            }

            public FileLoadResult() {
                super();
                this.message = "";
            }
        }

        public static final class LoadTaskCompanion {
            private LoadTaskCompanion() {
            }
        }

        /**
         * Both callbacks arrive on the main thread: onStart before the background work and
         * onResult with its outcome afterwards.
         */
        public interface LoadTaskListener {
            void onResult(FileLoadResult result);

            void onStart();
        }
    }
}
