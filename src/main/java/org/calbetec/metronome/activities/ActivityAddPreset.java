/*
 * Lets the user edit a metronome preset's title, tempo and meter, then returns them to the calling
 * activity as result extras. onCreate fills the title and BPM fields and the two pickers from the
 * launching intent's extras and wires up the listeners. The picker callbacks update the beatCount
 * and beatSize fields. BPM edits are checked on each change, and the outcome is stored in the BPM
 * input layout's error state. Apply, from the button or the menu, reads that state before building
 * the result, while Cancel and the home arrow go back through onBackPressed.
 */
package org.calbetec.metronome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calbetec.common.activities.ActivityTheme;
import org.calbetec.metronome.R;

public final class ActivityAddPreset extends ActivityTheme {
    /**
     * These are starting values only; onCreate overwrites both from intent extras, defaulting to 4
     * and 1.
     */
    private int beatCount = 20;
    private int beatSize = 1;

    public static final Companion Companion = new Companion();

    /**
     * Maps view ids to views found by findCachedView, so each found id is looked up in the layout
     * only once.
     */
    public Map<Integer, View> viewCache7 = new LinkedHashMap<>();

    private static final void onBeatCountChanged(ActivityAddPreset activityAddPreset, NumberPicker numberPicker, int oldValue, int newValue) {
        activityAddPreset.beatCount = newValue;
    }

    private static final void onBeatSizeChanged(ActivityAddPreset activityAddPreset, NumberPicker numberPicker, int oldValue, int newValue) {
        // The picker position indexes this table, so position 3 gives a beat size of 8; the
        // picker's range of 0 to 5 matches the table's six entries.
        int[] sizes = {1, 2, 4, 8, 16, 32};
        activityAddPreset.beatSize = sizes[newValue];
        Log.d("AddPresetActivity", "size " + sizes[newValue]);
    }

    private static final void onApplyClicked(ActivityAddPreset activityAddPreset, View view) {
        activityAddPreset.applyIfValid();
    }

    private static final void onCancelClicked(ActivityAddPreset activityAddPreset, View view) {
        activityAddPreset.goBack();
    }

    /**
     * Accepts only whole numbers from 20 to 300 inclusive. For example, "120" clears the error and
     * returns true, while "12", "abc" or empty text set the error message and return false.
     * Because applyIfValid reads the layout's error-enabled flag, this check decides whether a
     * result can be returned.
     */
    private final boolean validateBpm(Editable editable) {
        String text = editable.toString();
        int i = 0;
        try {
            int parseInt = Integer.parseInt(text);
            if (!(parseInt < 20 || parseInt > 300)) {
                ((TextInputLayout) findCachedView(R.id.inputLayoutBpm)).setErrorEnabled(false);
                i = 1;
            } else {
                i = -1;
            }
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (i == 1) {
            return true;
        }
        ((TextInputLayout) findCachedView(R.id.inputLayoutBpm)).setError(getString(R.string.form_error_not_a_number));
        return false;
    }

    public static final boolean onBpmTextChanged(ActivityAddPreset activityAddPreset, Editable editable) {
        return activityAddPreset.validateBpm(editable);
    }

    /**
     * Returns the cached view when there is one; otherwise calls findViewById and caches the view
     * only if it was found, so a missing id returns null and is searched for again next time.
     */
    public View findCachedView(int i) {
        Map<Integer, View> viewCache7 = this.viewCache7;
        View view = viewCache7.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                viewCache7.put(Integer.valueOf(i), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    // Strips leading and trailing characters that are less than or equal to a space.
    private static String trimBlank(CharSequence text) {
        int start = 0;
        int end = text.length() - 1;
        while (start <= end && text.charAt(start) <= ' ') {
            start++;
        }
        while (end >= start && text.charAt(end) <= ' ') {
            end--;
        }
        return text.subSequence(start, end + 1).toString();
    }

    /**
     * Puts the trimmed title (empty if there is no Editable) and the BPM parsed from the trimmed
     * field (20 if there is no Editable) into the result, adds the current beat size and count,
     * and finishes with RESULT_OK. The BPM text is expected to have passed validateBpm.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        Editable text = ((AppCompatEditText) findCachedView(R.id.editTextTitle)).getText();
        String str = "";
        if (text != null) {
            str = trimBlank(String.valueOf(text));
        }
        Editable bpmText = ((AppCompatEditText) findCachedView(R.id.editTextBpm)).getText();
        int bpm = 20;
        if (bpmText != null) {
            Integer valueOf = Integer.valueOf(trimBlank(String.valueOf(bpmText)));
            bpm = valueOf.intValue();
        }
        intent.putExtra("org.calbetec.metronome.extras.title", str);
        intent.putExtra("org.calbetec.metronome.extras.bpm", bpm);
        intent.putExtra("org.calbetec.metronome.extras.bs", this.beatSize);
        intent.putExtra("org.calbetec.metronome.extras.bc", this.beatCount);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void goBack() {
        onBackPressed();
    }

    public final void applyIfValid() {
        // An enabled error means the last BPM edit failed validation. If the BPM field has not
        // changed since launch, no error has been set, so the result is returned.
        if (!((TextInputLayout) findCachedView(R.id.inputLayoutBpm)).isErrorEnabled()) {
            returnResult();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_preset);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((MaterialButton) findCachedView(R.id.buttonCancel)).setOnClickListener(view -> onCancelClicked(this, view));
        ((MaterialButton) findCachedView(R.id.buttonApply)).setOnClickListener(view -> onApplyClicked(this, view));
        ((AppCompatEditText) findCachedView(R.id.editTextTitle)).setText(getIntent().getStringExtra("org.calbetec.metronome.extras.title"));
        ((AppCompatEditText) findCachedView(R.id.editTextTitle)).addTextChangedListener(new NoOpTextWatcher());
        ((AppCompatEditText) findCachedView(R.id.editTextBpm)).setText(getIntent().getStringExtra("org.calbetec.metronome.extras.bpm"));
        ((AppCompatEditText) findCachedView(R.id.editTextBpm)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onBpmTextChanged(ActivityAddPreset.this, s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.beatCount = getIntent().getIntExtra("org.calbetec.metronome.extras.bc", 4);
        ActivityCommonMain.pickerHelper.clearSelectionDivider((NumberPicker) findCachedView(R.id.pickerBeatCount));
        ((NumberPicker) findCachedView(R.id.pickerBeatCount)).setValue(this.beatCount);
        ((NumberPicker) findCachedView(R.id.pickerBeatCount)).setMinValue(1);
        ((NumberPicker) findCachedView(R.id.pickerBeatCount)).setMaxValue(16);
        ((NumberPicker) findCachedView(R.id.pickerBeatCount)).setWrapSelectorWheel(false);
        ((NumberPicker) findCachedView(R.id.pickerBeatCount)).setOnValueChangedListener((picker, oldValue, newValue) -> onBeatCountChanged(this, picker, oldValue, newValue));
        ActivityCommonMain.pickerHelper.clearSelectionDivider((NumberPicker) findCachedView(R.id.pickerBeatSize));
        ((NumberPicker) findCachedView(R.id.pickerBeatSize)).setMinValue(0);
        ((NumberPicker) findCachedView(R.id.pickerBeatSize)).setMaxValue(5);
        ((NumberPicker) findCachedView(R.id.pickerBeatSize)).setOnValueChangedListener((picker, oldValue, newValue) -> onBeatSizeChanged(this, picker, oldValue, newValue));
        // The displayed labels come from a resource array; onBeatSizeChanged receives the picker
        // position, not the label.
        String[] stringArray = getResources().getStringArray(R.array.beats_sizes);
        ((NumberPicker) findCachedView(R.id.pickerBeatSize)).setDisplayedValues(stringArray);
        ((NumberPicker) findCachedView(R.id.pickerBeatSize)).setWrapSelectorWheel(false);
        this.beatSize = getIntent().getIntExtra("org.calbetec.metronome.extras.bs", 1);
        // The starting position is found by matching the beat size's decimal text against the
        // labels, so the label array has to contain that text.
        List<String> sizes = Arrays.asList(stringArray);
        ((NumberPicker) findCachedView(R.id.pickerBeatSize)).setValue(sizes.indexOf(String.valueOf(this.beatSize)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_add_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home, the up arrow enabled in onCreate, acts like Cancel, and the apply menu item acts
        // like the Apply button.
        if (menuItem.getItemId() == android.R.id.home) {
            goBack();
            return true;
        } else if (menuItem.getItemId() == R.id.apply) {
            applyIfValid();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
