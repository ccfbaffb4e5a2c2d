/*
 * Decides swipe directions row by row, through getSwipeDirs, from the type and state of each row's
 * holder.
 */
package app.swipe;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SoundListAdapter;

/**
 * Swipe handling for the sound list; the list fragment says what a swipe and a move do.
 * Only rows whose holder is marked removable (the user's own sounds) can be swiped.
 */
public abstract class SoundSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public SoundSwipeCallback(Context context, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Any other holder type, or a sound holder that is not removable, gets 0, which turns off
        // swiping for that row; drag flags are untouched.
        if (viewHolder instanceof SoundListAdapter.SoundViewHolder
                && ((SoundListAdapter.SoundViewHolder) viewHolder).isRemovable()) {
            // Gives the swipe directions passed to the constructor.
            return super.getSwipeDirs(recyclerView, viewHolder);
        }
        return 0;
    }
}
