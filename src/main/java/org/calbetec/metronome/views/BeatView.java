/*
 * Draws one beat as a pill-shaped rounded rectangle, filled and outlined, whose colors and
 * vertical inset follow a numeric state plus selected and active flags. A tap advances the state
 * through animateToState and reports the old state, new state and beatPosition to an
 * OnBeatClickListener. The resolve methods map the current fields to target colors and height
 * inset. applyState writes these targets at once, while animateToState lets an ObjectAnimator
 * drive the @Keep setters, which update the paints and drawRect, and each frame invalidates the
 * view. drawRect only has a real size after onMeasure has filled bounds and strokeInset.
 */
package org.calbetec.metronome.views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.calbetec.metronome.R;

public final class BeatView extends View {

    /**
     * Called after the tap has already started the animation to the new state.
     */
    public interface OnBeatClickListener {
        void onBeatStateChanged(int lastState, int newState, int beatPosition);
    }

    private ObjectAnimator animator;
    /**
     * Holds -1 only until setupPaints applies state 1 during construction. The click handler sends
     * any state outside 1 to 3 to 0.
     */
    private int state = -1;
    private int foregroundColor;
    private int backgroundColor;
    private int selectedColor;
    private int offColor;
    private int primaryColor;
    private int secondaryColor;

    private int animDuration;

    private int baseHeight;
    private int baseWidth;
    private boolean selected, active;
    /**
     * Amount taken off both the top and the bottom of the drawn shape, so larger values give a
     * shorter pill.
     */
    private float heightDelta;
    private int beatPosition;

    private final RectF drawRect = new RectF();
    private final RectF bounds = new RectF();
    private int strokeWidth;

    private final Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint();

    private float strokeInset;
    private OnBeatClickListener clickListener;
    private final PropertyValuesHolder foregroundHolder;
    private final PropertyValuesHolder backgroundHolder;
    private final PropertyValuesHolder heightHolder;

    public BeatView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Built before setupAttributes runs, so the holders start with the fields' default values.
        // animateToState replaces them before every start.
        foregroundHolder = PropertyValuesHolder
                .ofObject("foregroundColor", new ArgbEvaluator(), foregroundColor);
        backgroundHolder = PropertyValuesHolder
                .ofObject("backgroundColor", new ArgbEvaluator(), backgroundColor);
        heightHolder = PropertyValuesHolder
                .ofFloat("heightDelta", heightDelta);
        // ObjectAnimator finds setForegroundColor, setBackgroundColor and setHeightDelta by
        // reflection from these property names. @Keep stops code shrinking from removing or
        // renaming them.
        animator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                foregroundHolder,
                backgroundHolder,
                heightHolder
        );
        // The setters only change the paints and drawRect, so each frame needs this invalidate to
        // be drawn.
        animator.addUpdateListener(valueAnimator -> {
            this.invalidate();
        });
        animator.setDuration(animDuration);

        setupAttributes(context, attributeSet);
        // Repeated after setupAttributes because the first call ran while animDuration was still
        // 0.
        animator.setDuration(animDuration);
        setupPaints();
    }

    /**
     * State 1 fills with primaryColor, state 2 with secondaryColor, and any other state with color
     * 0, which is fully transparent. selected or active overrides all of them with selectedColor.
     */
    private int resolveBackgroundColor() {
        int c = 0;
        switch (state) {
            case 1:
                c = primaryColor;
                break;
            case 2:
                c = secondaryColor;
                break;
        }
        if (selected || active) {
            return selectedColor;
        }
        return c;
    }

    /**
     * Same mapping as the fill, except that state 3 outlines in offColor. A state-3 beat therefore
     * shows only its outline over a transparent fill.
     */
    private int resolveForegroundColor() {
        int c = 0;
        switch (state) {
            case 1:
                c = primaryColor;
                break;
            case 2:
                c = secondaryColor;
                break;
            case 3:
                c = offColor;
                break;
        }
        if (selected || active) {
            return selectedColor;
        }
        return c;
    }

    /**
     * Uses integer division on baseHeight. With baseHeight 90, state 2 gives 10, state 3 gives 18,
     * state 1 gives 0 and state 0 the full 90. An unselected beat adds 90 / 12 = 7 more, so
     * unselected state 2 ends at 17.
     */
    private float resolveHeightDelta() {
        float v = 0;
        switch (state) {
            case 0:
                v = baseHeight;
                break;
            case 2:
                v = baseHeight / 9;
                break;
            case 3:
                v = baseHeight / 5;
                break;
        }
        if (!selected) {
            v += (baseHeight / 12);
        }
        return v;
    }

    private void setupAttributes(Context context, AttributeSet attributeSet) {
        @SuppressLint("Recycle") TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet, R.styleable.BeatView);
        try {
            // Indices are positions within R.styleable.BeatView. The defaults apply when the XML
            // leaves an attribute out.
            backgroundColor = typedArray.getColor(3, Color.TRANSPARENT);
            offColor = typedArray.getColor(6, Color.GRAY);
            primaryColor = typedArray.getColor(7, Color.DKGRAY);
            secondaryColor = typedArray.getColor(8, Color.LTGRAY);
            selectedColor = typedArray.getColor(0, Color.RED);

            strokeWidth = typedArray.getDimensionPixelSize(10, 1);

            animDuration = typedArray.getInteger(2, 100);

            // Base sizes default to 0, which leaves only stroke width and padding for onMeasure
            // when the layout gives no exact size.
            baseWidth = typedArray.getDimensionPixelSize(5, 0);
            baseHeight = typedArray.getDimensionPixelSize(4, 0);
        } finally {
            typedArray.recycle();
        }
    }

    private void setupPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(resolveBackgroundColor());
        fillPaint.setAntiAlias(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(resolveForegroundColor());
        strokePaint.setAntiAlias(true);

        // Keeps the current selected and active flags, so a tap changes only the state.
        setOnClickListener(view -> {
            int oldState = state;
            int newState;
            // Cycles 1 -> 2 -> 3 -> 1; any other state goes to 0
            switch (state) {
                case 1:
                    newState = 2;
                    break;
                case 2:
                    newState = 3;
                    break;
                case 3:
                    newState = 1;
                    break;
                default:
                    newState = 0;
            }
            animateToState(newState, selected, active);
            if (clickListener != null) {
                clickListener.onBeatStateChanged(oldState, newState, beatPosition);
            }
        });

        // A generated id gives each instance a distinct id, also when many are created in code.
        setId(generateViewId());
        // Starts at state 1 without animation, replacing the -1 the field began with.
        applyState(1, false, false);
    }

    /**
     * Sets the targets instantly, with no animation and no invalidate. heightDelta is stored
     * without rebuilding drawRect; the next onMeasure rebuilds it.
     */
    public void applyState(int state, boolean selected, boolean active) {
        this.state = state;
        this.selected = selected;
        this.active = active;

        this.heightDelta = resolveHeightDelta();
        this.foregroundColor = resolveForegroundColor();
        strokePaint.setColor(foregroundColor);
        this.backgroundColor = resolveBackgroundColor();
        fillPaint.setColor(backgroundColor);
    }


    /**
     * Each holder gets only an end value, so ObjectAnimator reads the start from the current
     * getters and animates from wherever the view is now. Setting the holders again on the
     * animator makes it read those start values on every start, not only on the first.
     */
    public void animateToState(int state, boolean selected, boolean active) {
        this.state = state;
        this.selected = selected;
        this.active = active;
        float heightDelta = resolveHeightDelta();
        int foregroundColor = resolveForegroundColor();
        int backgroundColor = resolveBackgroundColor();
        // The state fields already hold the new values, so the resolve calls above return the
        // targets. The color and height fields still hold the old values, which become the
        // animation's start.
        foregroundHolder.setIntValues(foregroundColor);
        backgroundHolder.setIntValues(backgroundColor);
        heightHolder.setFloatValues(heightDelta);
        animator.setValues(foregroundHolder, backgroundHolder, heightHolder);
        animator.start();
    }

    @Keep
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBeatPosition() {
        return beatPosition;
    }

    @Keep
    public int getForegroundColor() {
        return foregroundColor;
    }

    @Keep
    public float getHeightDelta() {
        return heightDelta;
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the width fully rounds the short ends. The fill is drawn first so the
        // outline sits on top of it.
        final float radius = drawRect.width() / 2;

        canvas.drawRoundRect(drawRect, radius, radius, fillPaint);
        canvas.drawRoundRect(drawRect, radius, radius, strokePaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // Desired size is the base size plus one stroke width plus padding. For example, baseWidth
        // 20, stroke 2 and 4 px padding on each side give 30, which an AT_MOST limit of 24 cuts to
        // 24.
        int calculatedWidth = (baseWidth + strokeWidth) + getPaddingStart() + getPaddingEnd();
        int calculatedHeight = (baseHeight + strokeWidth) + getPaddingTop() + getPaddingBottom();

        int w;
        int h;

        switch (wMode) {
            case MeasureSpec.EXACTLY:
                w = wSize;
                break;
            case MeasureSpec.AT_MOST:
                w = Math.min(calculatedWidth, wSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                w = calculatedWidth;
                break;
        }

        switch (hMode) {
            case MeasureSpec.EXACTLY:
                h = hSize;
                break;
            case MeasureSpec.AT_MOST:
                h = Math.min(calculatedHeight, hSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                h = calculatedHeight;
                break;
        }

        // Halving uses integers: a 1 px stroke gives an inset of 0, a 3 px stroke gives 1.
        if (strokeWidth != 0) {
            strokeInset = strokeWidth / 2;
        }

        // setHeightDelta insets by strokeInset again, so drawRect ends up padding plus two
        // strokeInsets inside each side.
        bounds.set(
                getPaddingStart() + strokeInset,
                getPaddingTop() + strokeInset,
                w - getPaddingEnd() - strokeInset,
                h - getPaddingBottom() - strokeInset
        );

        // Rebuilds drawRect from the new bounds with the current state's inset, replacing any
        // value an animation had reached.
        setHeightDelta(resolveHeightDelta());

        setMeasuredDimension(w, h);
    }

    @Override
    @Keep
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        fillPaint.setColor(color);
    }

    public void setBeatPosition(int beatPosition) {
        this.beatPosition = beatPosition;
    }

    @Keep
    public void setForegroundColor(int color) {
        this.foregroundColor = color;
        strokePaint.setColor(color);
    }

    @Keep
    public void setHeightDelta(float heightDelta) {
        this.heightDelta = heightDelta;
        // Example: bounds top 0 and bottom 100, heightDelta 10 and strokeInset 1 give a rect from
        // 11 to 89.
        drawRect.set(
                bounds.left + strokeInset,
                bounds.top + heightDelta + strokeInset,
                bounds.right - strokeInset,
                bounds.bottom - heightDelta - strokeInset
        );
    }

    public void setOnBeatClickListener(OnBeatClickListener onBeatClickListener) {
        this.clickListener = onBeatClickListener;
    }
}
