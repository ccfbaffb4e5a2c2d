/*
 * Static data-binding adapters for the metronome views. They expose the ticker count and tempo as
 * bindable properties and let an InverseBindingListener replace the listeners on those views, so
 * two-way binding learns when the user changes them. The file also maps a PlayState to a
 * MotionLayout state and formats the tempo for display.
 */
package app.metronome;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.InverseBindingListener;

import org.calbetec.metronome.R;
import org.calbetec.metronome.views.MetronomeView;
import org.calbetec.metronome.views.TickerSlider;

import kotlin.jvm.internal.Intrinsics;
import control.PlayState;

public final class MetronomeViewsKt {
    public static final void setCountTickers(TickerSlider tickerSlider, int count) {
        Intrinsics.checkNotNullParameter(tickerSlider, "countTicker");
        tickerSlider.setCountTickers(count);
    }

    public static final int getCountTickers(TickerSlider tickerSlider) {
        Intrinsics.checkNotNullParameter(tickerSlider, "countTicker");
        return tickerSlider.getCountTickers();
    }

    public static final void setCountTickerListener(final TickerSlider tickerSlider, TickerSlider.CountListener countListener, final InverseBindingListener inverseBindingListener) {
        Intrinsics.checkNotNullParameter(tickerSlider, "countTicker");
        // When binding supplies an inverse listener, the given countListener is discarded. Each
        // count change then tells binding to read getCountTickers back.
        if (inverseBindingListener != null) {
            countListener = new TickerSlider.CountListener() {
                @Override
                public void onCountChanged() {
                    inverseBindingListener.onChange();
                }
            };
        }
        // A null listener is passed straight through when neither listener is given.
        tickerSlider.setListenerTickerCount(countListener);
    }

    public static final float getTempo(MetronomeView metronomeView) {
        Intrinsics.checkNotNullParameter(metronomeView, "metronomeView");
        return metronomeView.getTempo();
    }

    public static final void setTempo(MetronomeView metronomeView, float tempo) {
        Intrinsics.checkNotNullParameter(metronomeView, "metronomeView");
        metronomeView.setTempo(tempo);
    }

    public static final void setMotionState(MotionLayout motionLayout, PlayState playState) {
        Intrinsics.checkNotNullParameter(motionLayout, "motionLayout");
        Intrinsics.checkNotNullParameter(playState, "state");
        int stateId;
        // Only STOP and CHANGE have a target state; any other PlayState returns early and leaves
        // the layout where it is.
        switch (playState) {
            case STOP:
                stateId = R.id.stop;
                break;
            case CHANGE:
                stateId = R.id.change;
                break;
            default:
                return;
        }
        // transitionToState animates from the current state to the chosen constraint set.
        motionLayout.transitionToState(stateId);
    }

    public static final void setTempoListener(MetronomeView metronomeView, MetronomeView.TempoListener tempoListener, final InverseBindingListener inverseBindingListener) {
        Intrinsics.checkNotNullParameter(metronomeView, "metronomeView");
        // As with the ticker count, a present inverse listener replaces the given tempoListener.
        if (inverseBindingListener != null) {
            tempoListener = new MetronomeView.TempoListener() {
            };
        }
        metronomeView.setListenerTempo(tempoListener);
    }

    public static final String formatTempoText(float tempo) {
        // The cast truncates toward zero: 120.9f shows "120" and -0.5f shows "0".
        return String.valueOf((int) tempo);
    }
}
