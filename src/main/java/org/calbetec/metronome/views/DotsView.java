/*
 * Turns vertical drags on an image into a tempo value between 20 and 300. It reports the drag to a
 * TrackerListener as a start, whole-number changes and a stop. The view fades to full opacity
 * while touched and back to half opacity afterwards. setProgress sets the starting value from
 * outside without notifying the listener.
 */
package org.calbetec.metronome.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import slider.ProgressSlider;
import slider.TrackerListener;

import org.calbetec.metronome.R;

public final class DotsView extends AppCompatImageView implements ProgressSlider {

    private final int minValue = 20;
    private final int maxValue = 300;
    private TrackerListener trackerListener;

    private float lastTouchY;
    private final float sensitivity = 0.002f;
    private float progress;
    private final float restingAlpha = 0.5f;
    private final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f);
    /**
     * Pixels per millimetre on this screen, used to scale the drag distance.
     */
    private final float dragScale =
            TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_MM,
                    1f,
                    getResources().getDisplayMetrics()
            );


    public DotsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dots_panel));
        setAlpha(restingAlpha);
        alphaAnimator.setDuration(200);
    }


    @SuppressWarnings("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true for the down event keeps the following move and up events coming to this
        // view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                // Cancelling first replaces any fade still running, so the new one starts from the
                // current alpha.
                alphaAnimator.cancel();
                alphaAnimator.setFloatValues(1f);
                alphaAnimator.start();
                if (trackerListener != null) {
                    trackerListener.onStartTrackingTouch();
                }
                lastTouchY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                alphaAnimator.cancel();
                alphaAnimator.setFloatValues(restingAlpha);
                alphaAnimator.start();
                if (trackerListener != null) {
                    trackerListener.onStopTrackingTouch();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE -> {
                // Dragging up raises the value. With dragScale 16, a 100 px upward move adds 100 *
                // 16 * 0.002 = 3.2.
                float newProgress = progress + ((lastTouchY - event.getY()) * dragScale * sensitivity);
                lastTouchY = event.getY();
                if (newProgress < minValue) newProgress = minValue;
                if (newProgress > maxValue) newProgress = maxValue;
                int intProgress = (int) newProgress;
                // The fractional part is kept, so slow drags still add up. The listener hears only
                // when the whole number changes, as from 119.8 to 120.1.
                if ((intProgress != (int) progress) && trackerListener != null) {
                    trackerListener.onProgressChanged(intProgress);
                }
                progress = newProgress;
            }
        }
        return false;
    }

    @Override
    public void setProgress(int progress) {
        // Does not call the listener, so a value set from outside is not reported back.
        this.progress = progress;
    }

    @Override
    public void setTrackerListener(TrackerListener trackerListener) {
        this.trackerListener = trackerListener;
    }
}
