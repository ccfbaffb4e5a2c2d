/*
 * Shows one BeatView for each Beat inside a ConstraintLayout and highlights the beat that is
 * playing. setBeats grows or trims the child views to match the list and rebuilds the horizontal
 * constraints when the count changes. It then copies each beat's level into its view. start
 * enables setCurrentBeat, which moves the highlight from the previous index to the new one. reset,
 * which setBeats also calls while stopped, clears running and returns to beat 0. Clicks come back
 * from each BeatView through onBeatStateChanged and go on to the registered BeatClickListener.
 */
package org.calbetec.metronome.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.model.Beat
import org.calbetec.metronome.R

class BeatViewLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), BeatView.OnBeatClickListener {


    /**
     * Stays null until setOnBeatClickEventListener is called, and state changes reported by the
     * views before then are dropped.
     */
    private var clickListener: BeatClickListener? = null
    /**
     * After setBeats this holds the caller's list itself, not a copy. Index i here matches view i
     * in beatViews.
     */
    private var beats = arrayListOf<Beat>()
    private val beatViews = arrayListOf<BeatView>()
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Index into beatViews of the highlighted view. It can point past the end if setBeats shrinks
     * the list while running; the catch in setCurrentBeat handles that case.
     */
    private var currentBeat = 0
    private var running = false

    /**
     * Inflates without attaching (false) so the caller can add the view with its own LayoutParams.
     * The generated id is required because ConstraintSet addresses views by id.
     */
    private fun createBeatView(state: Int, position: Int, inflater: LayoutInflater): BeatView {
        return (inflater.inflate(R.layout.beat_item, this, false) as BeatView).apply {
            id = View.generateViewId()
            applyState(state, false, false)
            setBeatPosition(position)
            setOnBeatClickListener(this@BeatViewLayout)
        }
    }

    /**
     * Only sets the flag, and no view changes until the first setCurrentBeat.
     */
    fun start() {
        running = true
    }

    /**
     * Every view is animated to its own state with both flags false. Then view 0 alone is animated
     * again with the third flag true, and currentBeat goes back to 0.
     */
    fun reset() {
        running = false
        for (i in beatViews) {
            i.animateToState(i.state, false, false)
        }
        currentBeat = 0
        beatViews[0].animateToState(beatViews[0].state, false, true)
    }

    /**
     * Forwards the values with the position moved to the front, matching the argument order of
     * BeatClickListener.
     */
    override fun onBeatStateChanged(lastState: Int, newState: Int, beatPosition: Int) {
        clickListener?.onBeatClicked(beatPosition, lastState, newState)
    }

    /**
     * Three size cases change the views, and an equal size goes straight to the state sync below.
     * Example: 4 views and 6 new beats inflate views for positions 4 and 5 and insert them at
     * child indices 4 and 5. 6 views and 3 new beats remove views 3 to 5.
     */
    fun setBeats(newBeats: ArrayList<Beat>) {
        val delta: Boolean
        when {
            beats.isEmpty() -> {
                beats = newBeats
                for (i in beats.indices) {
                    val beat = beats[i]
                    val beatView: BeatView = createBeatView(beat.level, i, inflater)
                    beatViews.add(beatView)
                    addView(beatView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                }
                delta = true
            }
            newBeats.size > beats.size -> {
                val addedViews = arrayListOf<BeatView>()
                for (i in beats.size until newBeats.size) {
                    val beat = newBeats[i]
                    val beatView: BeatView = createBeatView(beat.level, i, inflater)
                    addedViews.add(beatView)
                    addView(beatView, i, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                }
                beatViews.addAll(addedViews)
                beats = newBeats
                delta = true
            }

            newBeats.size < beats.size -> {
                val removedViews = arrayListOf<BeatView>()
                for (i in newBeats.size until beats.size) {
                    val beatView: BeatView = beatViews[i]
                    removeView(beatView)
                    removedViews.add(beatView)
                }
                beatViews.removeAll(removedViews)
                beats = newBeats
                delta = true
            }

            else -> {
                delta = false
            }
        }
        if (delta) {
            val set = ConstraintSet()
            set.clone(this)
            if (beatViews.size > 1) {
                val ids = IntArray(beatViews.size)
                for (i in beatViews.indices) {
                    val beatView: BeatView = beatViews[i]
                    ids[i] = beatView.id
                    // Only the top is pinned here; the chain below supplies the horizontal
                    // constraints.
                    set.connect(beatView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
                }
                // A chain from parent left to parent right spreads the views evenly across
                // the width; null weights and CHAIN_SPREAD give the default spread chain.
                set.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, ids, null, ConstraintSet.CHAIN_SPREAD)
            } else if (beatViews.size == 1) {
                // A single view cannot form a chain, so it is pinned to both sides of the parent,
                // which centers it.
                val beatView: BeatView = beatViews[0]
                set.connect(beatView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
                set.connect(beatView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            }
            set.applyTo(this)
        }
        // Runs on every call, even when the count is unchanged, and reapplies a view's state only
        // where it differs from beat.level. Only view 0 gets true as the third flag.
        for (i in beatViews.indices) {
            beats = newBeats
            val beatView: BeatView = beatViews[i]
            val beat = beats[i]
            if (beatView.state != beat.level) {
                beatView.applyState(beat.level, false, i == 0)
            }
        }
        if (!running) {
            reset()
        }
    }

    /**
     * Ignored until start. Example: with 4 views, currentBeat 3 and the list trimmed to 2 while
     * running, beatViews[3] throws. The catch then sets currentBeat to 0 and animates view 0 with
     * the second flag true.
     */
    fun setCurrentBeat(beatIndex: Int) {
        if (!running) {
            return
        }
        try {
            val beatView1: BeatView = beatViews[currentBeat]
            beatView1.animateToState(beatView1.state, false, false)
            val beatView2: BeatView = beatViews[beatIndex]
            beatView2.animateToState(beatView2.state, true, false)
            currentBeat = beatIndex
        } catch (e: IndexOutOfBoundsException) {
            currentBeat = 0
            beatViews[0].animateToState(beatViews[0].state, true, false)
        }
    }

    fun setOnBeatClickEventListener(listener: BeatClickListener) {
        clickListener = listener
    }

    interface BeatClickListener {
        fun onBeatClicked(beatPosition: Int, oldState: Int, newState: Int)
    }

}
