/*
 * Binds the mechanical metronome screen to a MetronomeViewModel. Each view-model property change
 * sets a bit in dirtyFlags and schedules executeBindings, which reads only the values whose bits
 * are set and pushes them into the views. Input flows back the other way. The play and tap buttons
 * reach the view model through onClick. The tempo view and ticker slider report edits through two
 * inverse listeners. The view model is the one observed object, at local field id 0, and
 * dirtyFlags is updated under the object's lock because changes and bind passes can come from
 * different threads.
 */
package app.metronome.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import app.metronome.MetronomeViewsKt;
import callback.OnClickCallback;
import control.PlayState;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.calbetec.metronome.viewmodels.MetronomeViewModel;
import org.calbetec.metronome.views.MetronomeTempo;
import org.calbetec.metronome.views.MetronomeView;
import org.calbetec.metronome.views.PlayButton;
import org.calbetec.metronome.views.TickerSlider;
import org.calbetec.metronome.views.TouchView;
import org.calbetec.metronome.views.VolumeSlider;

/**
 * Implementing OnClickCallback.Listener lets both button listeners call back into onClick, each
 * carrying its own source id.
 */
public class ActivityMechanicalBindingImpl extends ActivityMechanicalBinding implements OnClickCallback.Listener {

    /**
     * Fills slots 10 to 16 of the array that mapBindings returns. Slots 0 to 9 are the ten views
     * whose tags the constructor clears.
     */
    private static final SparseIntArray viewIdIndices;

    static {
        viewIdIndices = new SparseIntArray();
        viewIdIndices.put(org.calbetec.metronome.R.id.guideline, 10);
        viewIdIndices.put(org.calbetec.metronome.R.id.backgroundButtons, 11);
        viewIdIndices.put(org.calbetec.metronome.R.id.choiceSound, 12);
        viewIdIndices.put(org.calbetec.metronome.R.id.volumeSlider, 13);
        viewIdIndices.put(org.calbetec.metronome.R.id.metronomeTempo, 14);
        viewIdIndices.put(org.calbetec.metronome.R.id.textView4, 15);
        viewIdIndices.put(org.calbetec.metronome.R.id.buttonSettings, 16);
    }

    /**
     * Bit layout: 0x1 means the view model was replaced or its field 0 changed. 0x2, 0x4, 0x8,
     * 0x10, 0x20 and 0x40 stand for fields 5, 4, 6, 7, 1 and 3, and 0x80 means a full rebind.
     */
    private long dirtyFlags;
    private InverseBindingListener tempoChangeListener;
    private InverseBindingListener countTickersChangeListener;
    private final View.OnClickListener playClickListener;
    private final View.OnClickListener tapClickListener;

    public ActivityMechanicalBindingImpl(DataBindingComponent component, View view) {
        // 17 is the length of the mapped view array, indices 0 to 16, which the private
        // constructor casts into the base-class fields.
        this(component, view, ViewDataBinding.mapBindings(component, view, 17, null, viewIdIndices));
    }

    private ActivityMechanicalBindingImpl(DataBindingComponent component, View view, Object[] args) {
        // The 1 is the local observable count, matching the single registration slot that
        // setViewModel uses.
        super(component, view, 1,
                (View) args[11],
                (PlayButton) args[5],
                (AppCompatImageView) args[16],
                (AppCompatImageView) args[12],
                (Guideline) args[10],
                (MetronomeView) args[1],
                (MetronomeTempo) args[7],
                (CardView) args[14],
                (MotionLayout) args[0],
                (AppCompatImageView) args[4],
                (AppCompatTextView) args[2],
                (AppCompatTextView) args[3],
                (AppCompatTextView) args[8],
                (TextView) args[15],
                (TickerSlider) args[6],
                (TouchView) args[9],
                (VolumeSlider) args[13]);
        // Runs when metronomeView reports a user tempo change. It reads the value back from the
        // view and forwards it; with no view model bound, the change is dropped.
        tempoChangeListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                float _tempo = MetronomeViewsKt.getTempo(metronomeView);
                MetronomeViewModel vm = viewModel;
                if (vm != null) {
                    vm.onTempoSelected(_tempo);
                }
            }
        };
        // Same pattern for the ticker slider: the beat count the user picked goes to
        // onBeatCountSelected, or is dropped while no view model is bound.
        countTickersChangeListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                int _countTickers = MetronomeViewsKt.getCountTickers(tickerSlider);
                MetronomeViewModel vm = viewModel;
                if (vm != null) {
                    vm.onBeatCountSelected(_countTickers);
                }
            }
        };
        // The invalidateAll call at the end of the constructor replaces this value with 0x80.
        dirtyFlags = -1L;
        this.playButton.setTag(null);
        this.metronomeView.setTag(null);
        this.metronomeTempo.setTag(null);
        this.motionLayout.setTag(null);
        this.tapButton.setTag(null);
        this.tempoValue.setTag(null);
        this.tempoText.setTag(null);
        this.soundName.setTag(null);
        this.tickerSlider.setTag(null);
        this.touchView.setTag(null);
        setRootTag(view);
        // The ids 2 and 1 given here select the branches in onClick.
        playClickListener = new OnClickCallback(this, 2);
        tapClickListener = new OnClickCallback(this, 1);
        // Leaves dirtyFlags at 0x80 and schedules the first pass, which attaches the listeners and
        // reads every value.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock as the writers, so a bit set on another thread is seen.
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Only local field 0 is registered, so any other id is ignored and false requests no
        // rebind.
        if (localFieldId != 0) {
            return false;
        }
        return markDirty((MetronomeViewModel) obj, fieldId);
    }

    // Maps each changed property id of the view model to its own dirty bit.
    private boolean markDirty(MetronomeViewModel sourceViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 5: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 4: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 6: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            case 7: {
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
            case 1: {
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
            case 3: {
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        // Field ids with no case, 2 among them, set no bit and so cause no rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 8 is the view model's variable id, the one setViewModel notifies.
        if (variableId == 8) {
            // The cast throws ClassCastException if the value is not a MetronomeViewModel.
            setViewModel((MetronomeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MetronomeViewModel _viewModel) {
        // Moves the change observer from the old view model to the new one, or drops it when null,
        // so later property changes reach onFieldChange.
        updateRegistration(0, _viewModel);
        this.viewModel = _viewModel;
        synchronized (this) {
            // 0x1 is in every read mask, so a new view model refreshes every value but does not
            // re-attach the listeners, which need 0x80.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR: 0x80 alone satisfies every mask, so any bits already
            // pending are redundant.
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking a copy and clearing under the lock means any change that arrives during this
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These defaults are what the views receive when viewModel is null: 0 for the numbers,
        // false for playing and null for the strings and play state.
        float tempoViewModelTempo = 0f;
        float tempoMaxTempo = 0f;
        float tempoMinTempo = 0f;
        boolean playingViewModelPlaying = false;
        String tempoNameViewModelTempoName = null;
        PlayState playStateViewModelPlayState = null;
        int beatCountViewModel = 0;
        String viewModelElapsedJavaLangString = null;
        MetronomeViewModel viewModel = this.viewModel;
        // Example: a field 6 change leaves only 0x8 set. 0x8 & 0x89 is nonzero, so the tempo is
        // read and later pushed into the four tempo views. 0x8 & 0x81 is zero, so the min and max
        // tempo are neither read nor set again.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0x81L) != 0) {
                if (viewModel != null) {
                    tempoMaxTempo = viewModel.getMaxTempo();
                    tempoMinTempo = viewModel.getMinTempo();
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                if (viewModel != null) {
                    tempoNameViewModelTempoName = viewModel.getTempoName();
                }
            }
            if ((dirtyFlags & 0x83L) != 0) {
                if (viewModel != null) {
                    playStateViewModelPlayState = viewModel.getPlayState();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (viewModel != null) {
                    tempoViewModelTempo = viewModel.getTempo();
                }
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (viewModel != null) {
                    playingViewModelPlaying = viewModel.isPlaying();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                if (viewModel != null) {
                    beatCountViewModel = viewModel.getBeatCount();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    viewModelElapsedJavaLangString = viewModel.formatElapsed();
                }
            }
        }
        // The 0x80 bit is only set on a full rebind, so listeners are attached then.
        if ((dirtyFlags & 0x80) != 0) {
            this.playButton.setOnClickListener(this.playClickListener);
            MetronomeViewsKt.setTempoListener(this.metronomeView, null, this.tempoChangeListener);
            this.tapButton.setOnClickListener(this.tapClickListener);
            MetronomeViewsKt.setCountTickerListener(this.tickerSlider, null, this.countTickersChangeListener);
        }
        // The same playing flag drives both the button and the metronome view, so they stay in
        // step.
        if ((dirtyFlags & 0x85) != 0) {
            this.playButton.setStartTick(playingViewModelPlaying);
            this.metronomeView.setStartTick(playingViewModelPlaying);
        }
        // No property bit covers min and max, so they change only on a full rebind or when the
        // view model is replaced.
        if ((dirtyFlags & 0x81) != 0) {
            this.metronomeView.setMaxTempo(tempoMaxTempo);
            this.metronomeView.setMinTempo(tempoMinTempo);
            this.touchView.setMaxTempo(tempoMaxTempo);
            this.touchView.setMinTempo(tempoMinTempo);
        }
        if ((dirtyFlags & 0x89) != 0) {
            MetronomeViewsKt.setTempo(this.metronomeView, tempoViewModelTempo);
            this.metronomeTempo.setTempo(tempoViewModelTempo);
            // The view shows the formatted tempo string, not the raw float.
            TextViewBindingAdapter.setText(this.tempoValue, MetronomeViewsKt.formatTempoText(tempoViewModelTempo));
            this.touchView.setTempo(tempoViewModelTempo);
        }
        if ((dirtyFlags & 0x91) != 0) {
            this.metronomeView.setTextTempo(tempoNameViewModelTempoName);
            TextViewBindingAdapter.setText(this.tempoText, tempoNameViewModelTempoName);
        }
        if ((dirtyFlags & 0x83) != 0) {
            MetronomeViewsKt.setMotionState(this.motionLayout, playStateViewModelPlayState);
        }
        // soundName is filled from formatElapsed on the view model, under bit 0x40.
        if ((dirtyFlags & 0xc1) != 0) {
            TextViewBindingAdapter.setText(this.soundName, viewModelElapsedJavaLangString);
        }
        if ((dirtyFlags & 0xa1) != 0) {
            MetronomeViewsKt.setCountTickers(this.tickerSlider, beatCountViewModel);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source id 1 comes from the tap button's listener and 2 from the play button's; any other
        // id does nothing.
        switch (sourceId) {
            case 1: {
                MetronomeViewModel viewModel = this.viewModel;
                boolean variableViewModelJavaLangObjectNull = false;
                variableViewModelJavaLangObjectNull = (viewModel) != (null);
                if (variableViewModelJavaLangObjectNull) {
                    // A null view model makes the tap a no-op.
                    viewModel.resetElapsed();
                }
                break;
            }
            case 2: {
                MetronomeViewModel viewModel = this.viewModel;
                boolean variableViewModelJavaLangObjectNull = false;
                variableViewModelJavaLangObjectNull = (viewModel) != (null);
                if (variableViewModelJavaLangObjectNull) {
                    viewModel.togglePlaying();
                }
                break;
            }
        }
    }
}
