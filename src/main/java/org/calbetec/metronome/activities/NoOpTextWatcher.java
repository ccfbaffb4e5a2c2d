/*
 * Provides empty TextWatcher callbacks; ActivityAddPreset attaches it to the title field, which,
 * unlike the BPM field, gets no validation.
 */
package org.calbetec.metronome.activities;

import android.text.Editable;
import android.text.TextWatcher;

// Ignores all text changes.
public final class NoOpTextWatcher implements TextWatcher {
    NoOpTextWatcher() {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
