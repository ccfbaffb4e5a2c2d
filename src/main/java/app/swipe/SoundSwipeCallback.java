package app.swipe;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Swipe handling for the sound list; the list fragment says what a swipe and a move do.
 */
public abstract class SoundSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public SoundSwipeCallback(Context context, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }
}
