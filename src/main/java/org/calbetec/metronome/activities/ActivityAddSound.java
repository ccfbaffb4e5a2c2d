/*
 * Builds a user sound from one or two picked audio files and a title, then returns the saved
 * sound's id and name to the caller. The pick buttons launch ActivitySelectFile with request code
 * 1 (strong) or 2 (weak). The returned Uri is checked off the main thread by FileLoadTask, and
 * PickFileCallback writes the outcome into the matching FileSelection and label. The accent check
 * box sets accentsEnabled and shows or hides the weak controls, which decides whether saveSound
 * needs the weak file. Views are looked up through findViewCached, backed by a per-instance map.
 */
package org.calbetec.metronome.activities;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.metronome.SaveSoundTask;

import org.calbetec.common.activities.ActivityTheme;
import org.calbetec.metronome.R;

public final class ActivityAddSound extends ActivityTheme {

    /**
     * Holds no state; only the private and marker constructors exist.
     */
    public static final Companion COMPANION = new Companion(null);

    
    /**
     * Filled for request code 1 and required by every save, with or without accents.
     */
    private final FileSelection strongFile = new FileSelection();

    
    /**
     * Filled for request code 2 and checked only while accentsEnabled is true.
     */
    private final FileSelection weakFile = new FileSelection();
    /**
     * Set only by onAccentToggled and starts false, so a save needs just the strong file until the
     * box is checked.
     */
    private boolean accentsEnabled;

    /**
     * Wires each control to a static handler that receives this activity explicitly, and validates
     * the title on every edit so its error shows as soon as the field is emptied.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sound);
        // The Up arrow shown here arrives in onOptionsItemSelected as android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((MaterialButton) this.findViewCached(R.id.backButton)).setOnClickListener((view) -> this.onNavigateUpClicked(this, view));
        ((MaterialButton) this.findViewCached(R.id.saveButton)).setOnClickListener((view) -> this.onSaveClicked(this, view));
        AppCompatEditText title = (AppCompatEditText) this.findViewCached(R.id.titleEditText);
        // Only afterTextChanged acts; the other two callbacks just check their argument for null.
        title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
                onTitleChanged(ActivityAddSound.this, s);
            }
        });
        ((AppCompatButton) this.findViewCached(R.id.pickStrongButton)).setOnClickListener((view) ->
            this.onPickStrongClicked(this, view)
        );
        ((AppCompatButton) this.findViewCached(R.id.pickWeakButton)).setOnClickListener((view) ->
            this.onPickWeakClicked(this, view)
        );
        ((AppCompatCheckBox)this.findViewCached(R.id.accentCheckBox)).setOnCheckedChangeListener((button, isChecked) ->
            this.onAccentToggled(this, button, isChecked)
        );
    }

    /**
     * Returning true makes the inflated menu_add_sound items visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        MenuInflater menuInflater = this.getMenuInflater();
        Intrinsics.checkNotNullExpressionValue(menuInflater, "menuInflater");
        menuInflater.inflate(R.menu.menu_add_sound, menu);
        return true;
    }

    /**
     * Both the Up item and the help item are consumed here; any other item goes to the
     * superclass.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == android.R.id.home) {
            this.navigateBack();
            return true;
        } else if (item.getItemId() == R.id.menu_item_help) {
            // The two lookups come after show() so they search the dialog's installed content, and
            // each tolerates a missing view.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_add_sound_help, null);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
            dialog.show();
            View mBtnOk = dialog.findViewById(R.id.btn_ok);
            if (mBtnOk != null) {
                mBtnOk.setOnClickListener((mVView) ->
                    onHelpOkClicked(dialog, mVView)
                );
            }

            AppCompatTextView mTxtMessage = dialog.findViewById(R.id.dialog_help_message);
            if (mTxtMessage != null) {
                // fromHtml turns the markup in the help string into styled text.
                mTxtMessage.setText(Html.fromHtml(this.getString(R.string.add_sound_help_text)));
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The task runs on the thread pool, so two picks may load at once. The callback carries this
     * pick's Uri, label and selection, so each result lands in the slot that started it.
     */
    private void pickFile(final Uri uri, final AppCompatTextView view, final AppCompatButton ignore, final FileSelection selection) {
        Log.d("AddSoundActivity", "pickFile: " + uri);
        Application application = this.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        (new FileLoadTask(new PickFileCallback(uri, view, this, selection), application))
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
    }

    /**
     * An empty title puts the no-title error on the input layout and returns false. Any other text
     * turns the error line off and returns true. For example, "" gives false with the error shown,
     * and "Click" gives true with no error.
     */
    private boolean validateTitle(final Editable s) {
        boolean valid = true;
        if (s.toString().length() == 0) {
            TextInputLayout layout = (TextInputLayout) this.findViewCached(R.id.titleInputLayout);
            if (layout != null) {
                layout.setError(this.getString(R.string.add_sound_error_no_title));
            }
            valid = false;
        } else {
            TextInputLayout layout = (TextInputLayout) this.findViewCached(R.id.titleInputLayout);
            if (layout != null) {
                layout.setErrorEnabled(false);
            }
        }
        return valid;
    }

    /**
     * Behaves like the system back action, so no result is set before leaving.
     */
    public final void navigateBack() {
        this.onBackPressed();
    }

    /**
     * File checks run before the title check, and the first failure shows one toast and returns.
     * With accents on, no files gives select_files, a weak file only gives select_strong, and a
     * strong file only gives select_weak. With accents off, only the strong file is needed.
     */
    public final void saveSound() {

        if (this.accentsEnabled) {
            if (!strongFile.isSelected() && !weakFile.isSelected()) {
                Toast.makeText(this, this.getString(R.string.add_sound_error_select_files), Toast.LENGTH_SHORT).show();
                return;
            } else if (!strongFile.isSelected()) {
                Toast.makeText(this, this.getString(R.string.add_sound_error_select_strong), Toast.LENGTH_SHORT).show();
                return;
            } else if (!weakFile.isSelected()) {
                Toast.makeText(this, this.getString(R.string.add_sound_error_select_weak), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (!strongFile.isSelected()) {
            Toast.makeText(this, this.getString(R.string.add_sound_error_select_strong), Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing view or null text ends the save with no message.
        AppCompatEditText name = (AppCompatEditText) this.findViewCached(R.id.titleEditText);
        if (name != null) {
            Editable text = name.getText();
            if (text != null && validateTitle(text)) {
                SaveSoundTask.Callback callback = new SaveSoundTask.Callback() {
                    public void onStarted() {
                    }

                    // A null result is treated as success, and both extras are then null.
                    public void onFinished(final SaveSoundTask.Result result) {
                        if (result != null && result.isFailed()) {
                            Toast.makeText(ActivityAddSound.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The caller reads the new id under SOUND_ID_KEY and its name under
                            // SOUND_TITLE.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("SOUND_ID_KEY", result != null ? Long.valueOf(result.getSoundId()) : null);
                            returnIntent.putExtra("SOUND_TITLE", result != null ? result.getSound().getName() : null);
                            ActivityAddSound.this.setResult(RESULT_OK, returnIntent);
                            ActivityAddSound.this.finish();
                        }
                    }
                };
                // The weak path goes to the task even when accents are off, where it may be empty
                // or from an earlier pick; copyWeak carries the accent flag beside it. execute()
                // uses AsyncTask's default executor, unlike the file loads.
                String soundName = text.toString();
                boolean copyWeak = this.accentsEnabled;
                String strongFileName = this.strongFile.getPath();
                String weakFileName = this.weakFile.getPath();
                Application application = this.getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "application");

                (new SaveSoundTask(callback, soundName, copyWeak, strongFileName, weakFileName, application))
                    .execute(new Void[0]);
            }
        }
    }

    /**
     * The code comes back as requestCode in onActivityResult, which uses it to choose the strong
     * or weak slot.
     */
    public final void launchFilePicker(final int code) {
        Intent intent = new Intent(ActivityAddSound.this, ActivitySelectFile.class);
        this.startActivityForResult(intent, code);
    }

    /**
     * Results are used only when the picker returns RESULT_OK with a data Uri. Cancelled or empty
     * results leave the current selection unchanged.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Uri sdCardFileUri = data.getData();
                if (sdCardFileUri != null) {
                    Log.d("AddSoundActivity", "onActivityResult: " + requestCode + " " + resultCode + " " + sdCardFileUri);
                    // Code 1 fills the strong slot and code 2 the weak slot; any other code is
                    // ignored.
                    if (requestCode == 1) {
                        pickFile(
                            sdCardFileUri,
                            (AppCompatTextView) findViewCached(R.id.strongFileText),
                            (AppCompatButton) findViewCached(R.id.pickStrongButton),
                            strongFile
                        );
                    }

                    if (requestCode == 2) {
                        pickFile(
                            sdCardFileUri,
                            (AppCompatTextView) findViewCached(R.id.weakFileText),
                            (AppCompatButton) findViewCached(R.id.pickWeakButton),
                            weakFile
                        );
                    }

                }
            }
        }
    }

    /**
     * Static bridge for the back button; the clicked view is not needed.
     */
    private static final void onNavigateUpClicked(final ActivityAddSound this$0, final View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.navigateBack();
    }

    private static final void onSaveClicked(final ActivityAddSound this$0, final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.saveSound();
    }

    /**
     * Called after each edit. What matters to the watcher is the error display that validateTitle
     * updates.
     */
    public static final boolean onTitleChanged(final ActivityAddSound this$0, final Editable s) {
        return this$0.validateTitle(s);
    }

    /**
     * Request code 1 routes the picker result to strongFile.
     */
    private static final void onPickStrongClicked(final ActivityAddSound this$0, final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.launchFilePicker(1);
    }

    /**
     * Request code 2 routes the picker result to weakFile.
     */
    private static final void onPickWeakClicked(final ActivityAddSound this$0, final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.launchFilePicker(2);
    }

    /**
     * The flag and the group's visibility change together, so saveSound asks for a weak file
     * exactly when the weak controls are visible.
     */
    private static final void onAccentToggled(final ActivityAddSound this$0, final CompoundButton button, final boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // INVISIBLE hides the weak controls but keeps their space, so views below do not shift when
        // accents are toggled.
        this$0.accentsEnabled = it;
        ((Group)this$0.findViewCached(R.id.weakSoundGroup)).setVisibility(it ? View.VISIBLE : View.INVISIBLE);
        ((Group) this$0.findViewCached(R.id.weakSoundGroup)).requestLayout();
    }

    /**
     * Closes the help dialog from its OK button.
     */
    private static final void onHelpOkClicked(final AlertDialog dialog, final View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.dismiss();
    }

    /**
     * Resolves one Uri to a readable local file in the background. It reports start and finish to
     * the listener on the main thread, and a null listener is skipped.
     */
    static final class FileLoadTask extends AsyncTask<Uri, Void, FileLoadTask.LoadResult> {
        public static final FileLoadTaskCompanion COMPANION = new FileLoadTaskCompanion(null);
        private final FileLoadListener listener;
        private final Application application;

        public FileLoadTask(final FileLoadListener listener, Application application) {
            super();
            Intrinsics.checkNotNullParameter(application, "application");
            this.listener = listener;
            this.application = application;
        }

        protected ActivityAddSound.FileLoadTask.LoadResult doInBackground(Uri ... uris) {
            Intrinsics.checkNotNullParameter(uris, "uris");
            LoadResult result = new LoadResult();
            if (uris.length == 0) {
                String errorMessage = this.application.getString(R.string.add_sound_error_cant_parse);
                Intrinsics.checkNotNullExpressionValue(errorMessage, "application.getString(R.\u2026d_sound_error_cant_parse)");
                result.setError(errorMessage);
                return result;
            }
            Uri uri = uris[0];
            if (uri == null) {
                String errorMessage = this.application.getString(R.string.add_sound_error_cant_parse);
                Intrinsics.checkNotNullExpressionValue(errorMessage, "application.getString(R.\u2026d_sound_error_cant_parse)");
                result.setError(errorMessage);
                return result;
            }
            if (uri.getPath() != null) {
                CharSequence path = uri.getPath();
                if (path != null && path.length() != 0) {
                    File file = new File(uri.getPath());
                    if (file.isFile() && file.canRead()) {
                        String name = file.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "file.name");
                        result.setName(name);
                        String filePath = file.getPath();
                        Intrinsics.checkNotNullExpressionValue(filePath, "file.path");
                        result.setPath(filePath);
                        return result;
                    }
                    String errorMessage = this.application.getString(R.string.add_sound_error_cant_parse);
                    Intrinsics.checkNotNullExpressionValue(errorMessage, "application.getString(R.\u2026d_sound_error_cant_parse)");
                    result.setError(errorMessage);
                    return result;
                }
            }

            String errorMessage = this.application.getString(R.string.add_sound_error_cant_parse);
            Intrinsics.checkNotNullExpressionValue(errorMessage, "application.getString(R.\u2026d_sound_error_cant_parse)");
            result.setError(errorMessage);
            return result;
        }

        /**
         * Runs on the main thread, so the listener may update views directly.
         */
        protected void onPostExecute(LoadResult result) {
            Intrinsics.checkNotNullParameter(result, "result");
            super.onPostExecute(result);
            FileLoadListener listener = this.listener;
            if (listener != null) {
                listener.onFileLoadFinished(result);
            }

        }

        /**
         * Runs before doInBackground, letting the listener show a waiting label first.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            FileLoadListener listener = this.listener;
            if (listener != null) {
                listener.onFileLoadStarted();
            }

        }

        /**
         * Starts with every string empty and hasError false. setError flags a failure, and name
         * and path are set only on success.
         */
        public static final class LoadResult {
            private boolean hasError;
            private String errorMessage = "";
            private String path = "";
            private String name = "";

            public final boolean hasError() {
                return this.hasError;
            }

            public final String getErrorMessage() {
                return this.errorMessage;
            }

            public final String getName() {
                return this.name;
            }

            public final String getPath() {
                return this.path;
            }

            public final void setError(final String message) {
                Intrinsics.checkNotNullParameter(message, "message");
                this.hasError = true;
                this.errorMessage = message;
            }

            public final void setName(String name) {
                Intrinsics.checkNotNullParameter(name, "<set-?>");
                this.name = name;
            }

            public final void setPath(String path) {
                Intrinsics.checkNotNullParameter(path, "<set-?>");
                this.path = path;
            }
        }

        public interface FileLoadListener {
            void onFileLoadFinished(FileLoadTask.LoadResult result);

            void onFileLoadStarted();
        }

        /**
         * Holds no state; only the private and marker constructors exist.
         */
        public static final class FileLoadTaskCompanion {
            private FileLoadTaskCompanion() {
            }

            public FileLoadTaskCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * One pick slot. PickFileCallback sets selected true with the new path on success. On failure
     * it clears selected but leaves the previous path in place.
     */
    public final class FileSelection {

        private boolean selected;
        private String path;

        public FileSelection() {
            path = "";
        }

        public final boolean isSelected() {
            return this.selected;
        }

        public final String getPath() {
            return this.path;
        }

        public final void setSelected(final boolean selected) {
            this.selected = selected;
        }

        public final void setPath(String path) {
            Intrinsics.checkNotNullParameter(path, "<set-?>");
            this.path = path;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    /**
     * Maps view ids to views found earlier; findViewCached fills it.
     */
    public Map<Integer, View> viewCache8;

    /**
     * The map exists before onCreate, so the lookups made there can use it.
     */
    public ActivityAddSound() {
        super();
        Map<Integer, View> map = new LinkedHashMap<Integer, View>();
        this.viewCache8 = (Map<Integer, View>) map;
    }

    /**
     * Only non-null lookups are cached, so an id that is not found is searched again on every
     * call. For example, the first call for saveButton runs findViewById and stores the view;
     * later calls return the stored view.
     */
    public View findViewCached(final int id) {
        Map<Integer, View> viewCache = this.viewCache8;
        Object view = viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                viewCache.put(id, (View) view);
            } else {
                view = null;
            }
        }
        return (View) view;
    }
}
