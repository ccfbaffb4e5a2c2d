/*
 * Only forwards the drag and swipe direction flags; subclasses still supply onMove and onSwiped.
 */
package app.swipe;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Swipe handling for the presets list; the list's owner says what a swipe does.
 */
public abstract class PresetSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public PresetSwipeCallback(Context context, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }
}
