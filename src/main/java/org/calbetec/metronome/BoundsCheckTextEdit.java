/*
 * An edit text that clamps requested selection positions to the current text length before passing
 * them on. This way an index past the end of the text does not reach the base class.
 */
package org.calbetec.metronome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * EditText view with additional checking of selection bounds
 */
public final class BoundsCheckTextEdit extends AppCompatEditText {

    /**
     * View cache container
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public BoundsCheckTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int index) {
        // Only the upper bound is clamped. For text of length 5, setSelection(8) becomes
        // setSelection(5), while a negative index passes through unchanged.
        super.setSelection(index > length() ? length() : index);
    }

    @Override
    public void setSelection(int start, int stop) {
        super.setSelection(
                start > length() ? length() : start,
                stop > length() ? length() : stop
        );
    }

}
