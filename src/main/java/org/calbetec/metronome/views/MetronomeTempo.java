/*
 * Draws a vertical tempo scale with BPM numbers every 4 BPM and tick lines in one column, Italian
 * tempo names at their BPM in a second column, and a line marking the current tempo.
 * readAttributes sets up the paints and derives the vertical spacing pxPerBpm from text
 * measurements. onMeasure lays out the columns and derives scrollFactor from the view height.
 * onDraw shifts the canvas by tempo times scrollFactor and scales and fades each entry by its
 * distance from the current tempo. setTempo changes that tempo and requests a redraw.
 */
package org.calbetec.metronome.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;
import java.util.Objects;

import org.calbetec.metronome.R;

public final class MetronomeTempo extends View {

    /**
     * Pairs a BPM value with its name. Equality and hashing use both fields, so two markings with
     * the same value but different text are not equal.
     */
    public static final class TempoMarking {

        private final int value;
        private final String text;

        public TempoMarking(int value, @NonNull String text) {
            this.value = value;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof TempoMarking)) {
                return false;
            }
            TempoMarking marking = (TempoMarking) obj;
            if (this.value != marking.value) {
                return false;
            }
            if (!Objects.equals(this.text, marking.text)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Relies on text being non-null, as the constructor declares.
            return value * 31 + text.hashCode();
        }

        @NonNull
        @Override
        public String toString() {
            return "Tempo(value=" + value + ", text=" + text + ")";
        }

    }

    private final Paint numberPaint = new Paint();
    private final Paint labelPaint = new Paint();
    private final Paint tickPaint = new Paint();
    private final Paint indicatorPaint = new Paint();


    /**
     * readAttributes fills this with 40, 44 and so on up to 40 + 46 * 4 = 224.
     */
    private final int[] bpmNumbers = new int[47];
    /**
     * Each entry is drawn at its value on the same vertical axis as the numbers.
     */
    private final TempoMarking[] tempoMarkings = {
            new TempoMarking(40, "GRAVE"),
            new TempoMarking(44, "LARGO"),
            new TempoMarking(48, "LENTO"),
            new TempoMarking(52, "ADAGIO"),

            new TempoMarking(60, "LARGHETTO"),
            new TempoMarking(66, "ADAGIETTO"),
            new TempoMarking(72, "ANDANTE"),
            new TempoMarking(80, "ANDANTINO"),

            new TempoMarking(88, "MAESTOSO"),
            new TempoMarking(96, "MODERATO"),
            new TempoMarking(108, "ALLEGRETTO"),
            new TempoMarking(120, "ANIMATO"),
            new TempoMarking(132, "ALLEGRO"),

            new TempoMarking(144, "ASSAI"),
            new TempoMarking(160, "VIVACE"),
            new TempoMarking(184, "PRESTO"),
            new TempoMarking(208, "PRESTISSIMO"),
    };

    private float labelPadding;
    private float labelWidth = 1;

    private int digitHeight = 1;
    private int bpmTextWidth = 1;
    private int markingWidth = 1;
    private float textMargin;
    private float columnGap;
    private float pxPerBpm = 1;
    /**
     * Origin of the axis: y is (bpm - 36) * pxPerBpm, so 40 sits 4 * pxPerBpm below the top of the
     * content.
     */
    private final int minTempo = 36;
    private final int maxTempo = 208;
    private int scrollRange = 1;
    private float scrollFactor;
    private int contentWidth = 1;
    private float numberCenterX = 1;
    private float markingCenterX = 1;
    private float tickStartX = 1;
    private float tickEndX = 1;
    private float centerY = 1;
    private float numberOffset = 1;

    private final RectF clipRect = new RectF(0, 0, 1, 1);

    /**
     * Start value. setTempo only accepts values from 40 to 220.
     */
    private float tempo = 40;

    public MetronomeTempo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    public int[] getArrayNumber() {
        return bpmNumbers;
    }

    public TempoMarking[] getArrayPosition() {
        return tempoMarkings;
    }

    public float getTempo() {
        return tempo;
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        for (int i = 0; i < bpmNumbers.length; i++) {
            bpmNumbers[i] = i * 4 + 40;
        }

        @SuppressLint("Recycle") TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet, R.styleable.MetronomeTempo);
        try {
            int numberColor = typedArray.getColor(2,
                    Color.RED);
            int labelColor = typedArray.getColor(3,
                    0xFF333333);
            int lineColor = typedArray.getColor(4,
                    0xFF333333);
            int indicatorColor = typedArray.getColor(1,
                    Color.RED);

            // The fallbacks are raw pixels, since getDimension returns the default unchanged.
            float numberFontSize = typedArray.getDimension(9, 30);
            float labelFontSize = typedArray.getDimension(10, 20);
            float lineThickness = typedArray.getDimension(12, 2);
            float indicatorWidth = typedArray.getDimension(11, 2);
            labelPadding = typedArray.getDimension(7, 5);
            textMargin = typedArray.getDimension(6, 3);
            columnGap = typedArray.getDimension(5, 10);

            numberPaint.setAntiAlias(true);
            numberPaint.setColor(numberColor);
            numberPaint.setTextSize(numberFontSize);
            numberPaint.setTextAlign(Paint.Align.CENTER);
            numberPaint.setFakeBoldText(true);

            labelPaint.setAntiAlias(true);
            labelPaint.setColor(labelColor);
            labelPaint.setTextSize(labelFontSize);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setFakeBoldText(true);

            tickPaint.setAntiAlias(true);
            tickPaint.setColor(lineColor);
            tickPaint.setStrokeWidth(lineThickness);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeCap(Paint.Cap.ROUND);

            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setColor(indicatorColor);
            indicatorPaint.setStrokeWidth(indicatorWidth);
            indicatorPaint.setStyle(Paint.Style.STROKE);

            // If the theme supplies a font family, it is used for both numbers and labels;
            // otherwise the default typeface stays.
            TypedArray appearance = context.getTheme().obtainStyledAttributes(R.styleable.TextAppearance);
            if (appearance.hasValue(R.styleable.TextAppearance_android_fontFamily)) {
                @FontRes int fontRes = appearance.getResourceId(R.styleable.TextAppearance_android_fontFamily, -1);
                if (fontRes != -1) {
                    Typeface selectedFont = ResourcesCompat.getFont(context, fontRes);
                    numberPaint.setTypeface(selectedFont);
                    labelPaint.setTypeface(selectedFont);
                }
            }
            appearance.recycle();

            Rect textBounds = new Rect();
            // Measures the sample text "220" for number height and width, and PRESTISSIMO as the
            // widest label, so the columns fit their contents.
            numberPaint.getTextBounds("220", 0, "220".length(), textBounds);
            digitHeight = textBounds.height();
            bpmTextWidth = textBounds.width();
            labelWidth = bpmTextWidth + (labelPadding * 2);

            labelPaint.getTextBounds("PRESTISSIMO", 0, "PRESTISSIMO".length(), textBounds);
            markingWidth = textBounds.width();

            // One number row per 4 BPM needs the digit height, three text margins and the
            // indicator width. For example, digit height 22, margin 3 and width 2 give 33 px, so
            // pxPerBpm is 8.25.
            float spacePerBpm = digitHeight + (3 * textMargin) + indicatorWidth;
            pxPerBpm = spacePerBpm / 4;
            scrollRange = (int) ((maxTempo - minTempo) * pxPerBpm);
            contentWidth = (int) (bpmTextWidth + labelPadding + markingWidth);

        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Gives the current tempo's y in the content and how far the canvas moves up. When the
        // content is taller than the view, scrollFactor is below pxPerBpm, so the indicator moves
        // down through the view as tempo rises.
        final float currentTempoY = (tempo - minTempo) * pxPerBpm;
        final float scrollY = (tempo - minTempo) * scrollFactor;

        canvas.save();
        canvas.translate(0, -scrollY);


        for (int bpm : bpmNumbers) {
            float y = (bpm - minTempo) * pxPerBpm;
            // Measures from the tempo line to the number's middle, since the text sits above y.
            // With digit height 20, a distance of 60 gives 0.6 + 0.2 = 0.8. A distance of 30 or
            // less reaches the cap of 1, and a zero distance gives infinity, which the cap also
            // turns into 1.
            float dist = Math.abs(y - (digitHeight / 2F) - currentTempoY);
            float alpha = 0.6f + (digitHeight / dist * 0.6f);
            alpha = Math.min(alpha, 1.0f);
            canvas.save();
            // Scales around the tick's position so farther numbers shrink in place. The save and
            // restore stop each scale from carrying over to the next entry.
            canvas.scale(alpha, alpha, numberCenterX, y);
            numberPaint.setAlpha((int) (alpha * 255));
            canvas.drawText(
                    String.valueOf(bpm),
                    numberCenterX,
                    y - textMargin - numberOffset,
                    numberPaint);

            canvas.drawLine(tickStartX, y, tickEndX, y, tickPaint);
            canvas.restore();
        }

        for (TempoMarking marking : tempoMarkings) {
            float y = (marking.getValue() - minTempo) * pxPerBpm;
            float dist = Math.abs(y - digitHeight - currentTempoY);
            // Labels fade more slowly than numbers: with digit height 20 they stay at full size
            // and opacity up to 50 px away.
            float alpha = 0.6f + ((digitHeight / dist) * 1.0f);
            alpha = Math.min(alpha, 1.0f);

            canvas.save();
            canvas.scale(alpha, alpha, markingCenterX, y);
            labelPaint.setAlpha((int) (alpha * 255));
            canvas.drawText(
                    marking.getText().toUpperCase(Locale.ROOT),
                    markingCenterX,
                    y,
                    labelPaint
            );
            canvas.restore();
        }

        // Drawn before the restore, so it moves with the scrolled content and spans the full
        // laid-out width.
        canvas.drawLine(0, currentTempoY, clipRect.width(), currentTempoY, indicatorPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Columns from the left are the number and tick column, labelWidth wide, then columnGap,
        // then the label column, markingWidth wide, with padding on both ends.
        int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        tickStartX = getPaddingStart();
        tickEndX = tickStartX + labelWidth;
        numberCenterX = tickStartX + (labelWidth / 2F);
        markingCenterX = tickEndX + columnGap + (markingWidth / 2F);
        float calculatedWidth = tickEndX + columnGap + markingWidth + getPaddingEnd();
        clipRect.set(0F, 0F, calculatedWidth, getMeasuredHeight());

        centerY = (float) getMeasuredHeight() / 2F;
        // BPM span between the first and last number on the scale
        float totalTempoRange = bpmNumbers[bpmNumbers.length - 1] - bpmNumbers[0];
        // With 184 BPM at 8.25 px each the scale is 1518 px tall. In a 600 px view 918 px must
        // scroll, so scrollFactor is 918 / 184, about 4.99 px per BPM.
        float totalScrollableHeight = (totalTempoRange * pxPerBpm) - viewHeight;

        // When the scale fits, scrollFactor keeps its earlier value, 0 at first, and the scale
        // does not scroll.
        if (totalScrollableHeight > 0) {
            scrollFactor = totalScrollableHeight / totalTempoRange;
        }
        // The width comes from the column layout, while the height keeps what the superclass
        // measured.
        setMeasuredDimension((int) calculatedWidth, getMeasuredHeight());
    }

    public void setTempo(float tempo) {
        // Values outside 40 to 220 are ignored, and an unchanged value skips the redraw.
        if (tempo >= 40 && tempo <= 220) {
            if (tempo == this.tempo) return;
            this.tempo = tempo;
            invalidate();
        }
    }
}
