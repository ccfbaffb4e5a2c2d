/*
 * Draws a row of rounded bars, one per Beat, each centered in an equal-width slot across the view,
 * with the Beat's level choosing color and shape. onMeasure and setBeats both feed updateBeatSize,
 * which needs a non-empty bounds and a non-empty list before it divides the width into slots.
 * onDraw then reads slotWidth and beatSize from it. Colors and the base bar width come from XML
 * attributes at construction.
 */
package org.calbetec.metronome.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.model.Beat;

import org.calbetec.metronome.R;

public final class BeatPreviewView extends View {

    /**
     * Bar width in dp at first. setupAttributes multiplies it by the screen density once, so it
     * holds pixels afterwards.
     */
    private float baseBeatSize = 12;
    private int highlightColor = Color.RED;
    private int accentColor = Color.LTGRAY;
    private int primaryColor = Color.DKGRAY;
    private int secondaryColor = Color.GRAY;
    private final Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint();

    private int strokeWidth = 1;
    private float beatSize;

    private ArrayList<Beat> beats = new ArrayList<>();
    private final RectF bounds = new RectF();
    private final RectF beatRect = new RectF();
    private final RectF barRect = new RectF();
    private float slotWidth;

    public BeatPreviewView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupAttributes(context, attributeSet);
        setupPaints();
    }

    private void setupAttributes(Context context, AttributeSet attributeSet) {
        @SuppressLint("Recycle") TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet, R.styleable.BeatPreviewView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Runs once per view. At density 2 the 12 dp default becomes 24 px, and beatSize starts at
        // that until a slot proves narrower.
        baseBeatSize *= dm.density;
        beatSize = baseBeatSize;
        try {
            // Indices are positions within R.styleable.BeatPreviewView. Each getColor keeps the
            // field's default when the attribute is absent.
            highlightColor = typedArray.getColor(0, highlightColor);
            accentColor = typedArray.getColor(2, accentColor);
            primaryColor = typedArray.getColor(3, primaryColor);
            secondaryColor = typedArray.getColor(4, secondaryColor);
            // The default stroke of 1 is scaled by density before truncation, so density 2.75
            // gives 2 px.
            strokeWidth = typedArray.getDimensionPixelSize(5, (int) (dm.density * strokeWidth));
        } finally {
            typedArray.recycle();
        }
    }

    private void setupPaints() {
        fillPaint.setColor(Color.GRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setAntiAlias(true);

        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);

        // In the layout editor nothing sets data on the view, so it shows four sample beats
        // covering levels 1, 2 and 3.
        if (isInEditMode()) {
            ArrayList<Beat> list = new ArrayList<>();
            list.add(new Beat(1));
            list.add(new Beat(2));
            list.add(new Beat(2));
            list.add(new Beat(3));
            setBeats(list);
        }
    }

    // Shrinks the bar width when a slot is narrower than the base bar size
    private void updateBeatSize() {
        // Callers check that the list is non-empty first. Example: base 24 px, width 60 and 4
        // beats give slotWidth 15 and delta 9, so beatSize becomes 15. A 30 px slot gives delta 0,
        // so beatSize stays 24.
        slotWidth = bounds.width() / beats.size();
        float delta = Math.abs(Math.min(slotWidth - baseBeatSize, 0));
        beatSize = baseBeatSize - delta;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int size = beats.size();
        for (int i = 0; i < size; i++) {
            Beat beat = beats.get(i);

            float slotStartOffset = i * slotWidth;
            float slotEndOffset = slotStartOffset + slotWidth;

            float barHeight = bounds.height();
            float barWidth = beatSize;

            float startBarOffset;
            float endBarOffset;

            // Centers the bar in its slot: a slot 15 wide starting at 30 with beatSize 10 gives a
            // bar from 32.5 to 42.5.
            startBarOffset = (slotStartOffset + (slotWidth / 2) - (beatSize / 2));
            endBarOffset = startBarOffset + beatSize;

            float barRadius = barWidth / 2;

            // Level 1 uses the full height and level 2 two thirds of it (30 becomes 20). Level 3
            // draws an outlined square as wide as the bar, which the half-width corner radius
            // turns into a circle.
            switch (beat.getLevel()) {
                case 1:
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(primaryColor);
                    break;
                case 2:
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(secondaryColor);
                    barHeight -= barHeight / 3;
                    break;
                case 3:
                    fillPaint.setColor(accentColor);
                    fillPaint.setStyle(Paint.Style.STROKE);

                    barHeight = barWidth;
                    break;
            }

            // Centers the bar vertically in the view's height. barRect trims 1 px from each
            // horizontal edge, so bars filling their slots still keep a 2 px gap.
            float startTop = bounds.height() / 2 - barHeight / 2;
            beatRect.set(slotStartOffset, bounds.top, slotEndOffset, bounds.bottom);
            barRect.set(
                    startBarOffset + 1,
                    startTop,
                    endBarOffset - 1,
                    startTop + barHeight
            );

            canvas.drawRoundRect(barRect, barRadius, barRadius, fillPaint);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Takes the spec sizes whatever the mode and keeps a 1 px margin on every side. Slots are
        // recomputed only when there are beats to divide by.
        bounds.set(1, 1, w - 1, h - 1);
        if (!beats.isEmpty()) {
            updateBeatSize();
        }
        setMeasuredDimension(w, h);
    }

    /**
     * Returns the same list the view draws from, so changes to it show on the next redraw.
     */
    public ArrayList<Beat> getBeatArrayList() {
        return beats;
    }

    /**
     * Unlike setBeats, this swaps the list without recomputing slot sizes or requesting a redraw.
     * Those wait for the next measure and draw pass.
     */
    public void setBeatArrayList(ArrayList<Beat> beatArrayList) {
        this.beats = beatArrayList;
    }

    public void setBeats(@NonNull ArrayList<Beat> beats) {
        this.beats = beats;
        // Before the first measure bounds is empty, so sizing waits for onMeasure. The redraw is
        // requested either way.
        if (!bounds.isEmpty()) {
            updateBeatSize();
        }
        invalidate();
    }
}
