/*
 * Draws a vertical slider that shows a whole-number count as a column of tick segments, with a
 * number label and an on/off icon, and lets the user change the count by pressing the thumb area
 * and dragging up or down. onMeasure lays out every rectangle that drawing and hit testing use.
 * onDraw reads those rectangles together with tickerCount, and onTouchEvent feeds drag distance
 * into the clamped count setter. Pressing starts one AnimatorSet that raises the thumb, shifts the
 * view by the configured offsets and grows the track shadow. Releasing replays that set with a
 * reversed interpolator and notifies the CountListener.
 */
package org.calbetec.metronome.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import kotlin.math.abs

import org.calbetec.metronome.R

class TickerSlider(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var margin = 10
    private var cornerRadius = 5
    private var trackExtraHeight = 10
    private var trackWidth = 10
    private var strokeWidth = 10
    private var thumbSize = 10
    private var shadowRadius = 5
    private var tickOffset = 1f
    private var textSize = 1f
    private var maxTickerCount = 5
    var deltaX = 0.0f
    var deltaY = 0.0f
    var deltaW = 0.0f
    /**
     * Public so ObjectAnimator can reach it through its setter under the property name deltaH; the
     * value is only stored, and the height animator's update listener does the visible work.
     */
    var deltaH = 0.0f
    private var shadowDelta = 0f
    private var trackOffsetTop = 0
    private var trackOffsetBottom = 0
    /**
     * Ticks gained per pixel of vertical drag, so moving 100 px upward adds 3.0 to the count.
     */
    private val dragSensitivity = 0.03f
    private val tickStep = 5
    private val tickGap = 3
    /**
     * Recomputed on every draw from the thumb's current height, so the ticks stretch as the thumb
     * animates.
     */
    private var tickSpacing = 1f
    private val trackRect = RectF()
    private val thumbRect = RectF()
    /**
     * Square of thumbSize centered on the hit area, shared as the bounds of both icons and used to
     * place the label and the start x of each tick.
     */
    private var thumbBounds = Rect()
    private val activeTickPaint = Paint()
    private val inactiveTickPaint = Paint()
    private val labelPaint = Paint()
    private val gridPaint = Paint()
    private val trackPaint = Paint()
    private var activeColor = Color.RED
    private var accentColor = Color.BLUE
    private var inactiveColor = Color.GRAY
    private var trackColor = Color.LTGRAY
    private var shadowColor = Color.DKGRAY
    private var shadowDx = 0f
    private var shadowDy = 0f
    /**
     * Starts at -1 so the first clamped value always differs from it and triggers an icon update.
     * It is kept as a float so small drag steps add up before the shown count changes.
     */
    private var tickerCount = -1f
    /**
     * Last y seen during a drag, or -1 before the first move of a press.
     */
    private var dragAnchorY = 0f
    private var offsetX = 0
    private var offsetY = 0
    private var iconsEnabled = true
    private val onIcon = ContextCompat.getDrawable(context, R.drawable.ic_belt)
    private val offIcon = ContextCompat.getDrawable(context, R.drawable.ic_belt_off)
    /**
     * Null until the count first changes, so no icon is drawn before then.
     */
    private var currentIcon: Drawable? = null
    private var listener: CountListener? = null
    private val animatorSet = AnimatorSet()
    // Plays the thumb animation backwards when the touch ends
    private val reverseInterpolator = Interpolator { abs(it - 1f) }
    private val linearInterpolator = LinearInterpolator()
    private val thumbHitRect = RectF()
    /**
     * Setter target for the ObjectAnimator named shadowDeltaR; that animator's update listener,
     * not this setter, applies the value to trackPaint's shadow.
     */
    var shadowDeltaR: Float
        get() = shadowDelta
        set(value) {
            shadowDelta = value
        }

    /**
     * Attributes must be read first, because initPaints copies the styled colors, stroke width,
     * shadow and offset values into the paints and animators.
     */
    init {
        readAttributes(context, attrs)
        initPaints()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.TickerSlider)
        val isRtl = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

        try {
            // Each value falls back to the field's current default when the attribute is absent.
            margin = attributes.getDimensionPixelSize(15, margin)
            cornerRadius = attributes.getDimensionPixelSize(9, cornerRadius)
            trackExtraHeight = attributes.getDimensionPixelSize(8, trackExtraHeight)
            trackWidth = attributes.getDimensionPixelSize(10, trackWidth)
            thumbSize = attributes.getDimensionPixelSize(12, thumbSize)
            strokeWidth = attributes.getDimensionPixelSize(6, strokeWidth)
            activeColor = attributes.getColor(5, activeColor)
            accentColor = attributes.getColor(1, accentColor)
            inactiveColor = attributes.getColor(0, inactiveColor)
            iconsEnabled = attributes.getBoolean(2, iconsEnabled)
            trackOffsetBottom = attributes.getDimensionPixelOffset(3, trackOffsetBottom)
            trackOffsetTop = attributes.getDimensionPixelOffset(4, trackOffsetTop)
            trackColor = attributes.getColor(11, trackColor)
            shadowColor = attributes.getColor(16, shadowColor)
            shadowRadius = attributes.getDimensionPixelSize(19, shadowRadius)
            shadowDx = attributes.getFloat(17, shadowDx)
            shadowDy = attributes.getFloat(18, shadowDy)
            offsetX = attributes.getDimensionPixelOffset(22, offsetX)
            offsetY = attributes.getDimensionPixelOffset(23, offsetY)
            tickOffset = attributes.getDimension(14, tickOffset)
            maxTickerCount = attributes.getInt(13, maxTickerCount)
            textSize = attributes.getDimension(20, textSize)
            val textColor = attributes.getColor(21, 0xFFAAAAAA.toInt())
            labelPaint.textSize = textSize
            labelPaint.color = textColor
            // The label font comes from the theme's text appearance rather than from the view's
            // own attributes; when no font family resource is set, the paint keeps its default
            // typeface.
            val appearance = context.theme.obtainStyledAttributes(R.styleable.TextAppearance)
            if (appearance.hasValue(R.styleable.TextAppearance_android_fontFamily)) {
                val font = appearance.getResourceId(R.styleable.TextAppearance_android_fontFamily, -1)
                if (font != -1) {
                    val typeface = ResourcesCompat.getFont(context, font)
                    labelPaint.typeface = typeface
                }
            }
            appearance.recycle()
            labelPaint.isFakeBoldText = true
            // In right-to-left layouts the horizontal press offset is mirrored, so 8 px becomes -8
            // px.
            if (isRtl) {
                offsetX *= -1
            }
        } finally {
            attributes.recycle()
        }
    }

    private fun initPaints() {
        gridPaint.apply {
            isAntiAlias = false
            style = Paint.Style.STROKE
        }
        trackPaint.apply {
            color = trackColor
            isAntiAlias = true
        }
        activeTickPaint.apply {
            color = activeColor
            isAntiAlias = true
            strokeWidth = this@TickerSlider.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
        inactiveTickPaint.apply {
            color = inactiveColor
            isAntiAlias = true
            strokeWidth = this@TickerSlider.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
        labelPaint.apply {
            isAntiAlias = true
        }
        // Four animators are built in a nested chain so the innermost block can hand all of them
        // to animatorSet, which runs shadow radius, horizontal and vertical translation, and thumb
        // height together for 300 ms. Each animator has a single end value, so its start value is
        // read from the property when the set starts.
        ObjectAnimator().apply {
            setTarget(this@TickerSlider)
            setPropertyName("shadowDeltaR")
            setFloatValues(shadowRadius.toFloat())
            addUpdateListener {
                with(this@TickerSlider) {
                    // Reapplies the shadow with the animated radius on each frame, then redraws.
                    trackPaint.setShadowLayer(it.animatedValue as Float, shadowDx, shadowDy, shadowColor)
                    invalidate()
                }
            }
        }.also { shadowAnimator ->
            ObjectAnimator().apply {
                setTarget(this@TickerSlider)
                setPropertyName(View.TRANSLATION_X.name)
                setFloatValues(offsetX.toFloat())
            }.also { offsetXAnimator ->
                ObjectAnimator().apply {
                    setTarget(this@TickerSlider)
                    setPropertyName(View.TRANSLATION_Y.name)
                    setFloatValues(offsetY.toFloat())
                }.also { offsetYAnimator ->
                    ObjectAnimator().apply {
                        setTarget(this@TickerSlider)
                        setPropertyName("deltaH")
                        setFloatValues(trackExtraHeight.toFloat())
                        addUpdateListener {
                            // Grows the thumb upward from its resting height of 2 × margin; with
                            // bottom 200, margin 10 and value 10, the top moves from 180 to 170.
                            thumbRect.top = trackRect.bottom - margin * 2 - it.animatedValue as Float
                            invalidate()
                        }
                    }.also { heightAnimator->
                animatorSet.apply {
                    duration = 300L
                    playTogether(shadowAnimator, offsetXAnimator, offsetYAnimator, heightAnimator)
                }
            }
        }
            }
        }
        // Renders the view in a software layer so the shadow layer set on trackPaint is drawn
        // around the round rect.
        setLayerType(View.LAYER_TYPE_SOFTWARE, trackPaint)
    }

    /**
     * A count of zero or below selects the off icon and any positive count selects the on icon;
     * the count is only negative at its initial -1, because clamping keeps it at zero or above
     * afterwards.
     */
    private fun updateIcon() {
        if (tickerCount <= 0) {
            currentIcon = offIcon
        } else {
            currentIcon = onIcon
        }
    }

    /**
     * Clamps to 0..maxTickerCount and keeps fractions, so with a max of 5, 6.2 becomes 5 and -0.4
     * becomes 0. The icon update and redraw happen only when the stored value actually changes.
     */
    private fun setViewCountTickers(count: Float) {
        val newTickerCount = when {
            count <= 0f -> 0f
            count > maxTickerCount -> maxTickerCount.toFloat()
            else -> count
        }
        if (newTickerCount != tickerCount) {
            tickerCount = newTickerCount
            updateIcon()
            invalidate()
        }
    }

    /**
     * Truncates the stored float, so 2.9 reads as 2; before any count is set this returns -1.
     */
    fun getCountTickers(): Int = tickerCount.toInt()

    /**
     * Compares against the truncated count, so an equal whole number does nothing. The listener is
     * not called from here, only when a touch ends.
     */
    fun setCountTickers(count: Int) {
        if (count == tickerCount.toInt()) return
        setViewCountTickers(count.toFloat())
        updateIcon()
        invalidate()
    }

    fun getListenerTickerCount(): CountListener? = listener

    fun setListenerTickerCount(listener: CountListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Divides the thumb's inner height into maxTickerCount equal slots, so 100 px with a max
        // of 5 gives 20 px per tick.
        tickSpacing = (thumbRect.bottom - trackOffsetBottom - (thumbRect.top + trackOffsetTop)) / maxTickerCount
        canvas.drawRoundRect(thumbRect, cornerRadius.toFloat(), cornerRadius.toFloat(), trackPaint)
        // Ticks are skipped when the top and bottom offsets leave no room between them.
        if (thumbRect.bottom - trackOffsetBottom >= thumbRect.top + trackOffsetTop) {
            val bottomOffset = thumbRect.bottom - trackOffsetBottom
            // Every slot is first drawn inactive, then the lowest whole-count slots are drawn over
            // with the active paint. Each segment runs from its slot base up to tickOffset short
            // of the next slot, which leaves the gap between ticks.
            for (tickIndex in 0 until maxTickerCount) {
                canvas.drawLine(
                    thumbBounds.centerX().toFloat(),
                    bottomOffset - tickSpacing * tickIndex,
                    thumbRect.centerX(),
                    bottomOffset - tickSpacing + tickOffset - tickSpacing * tickIndex,
                    inactiveTickPaint
                )
            }
            for (tickIndex in 0 until tickerCount.toInt()) {
                canvas.drawLine(
                    thumbBounds.centerX().toFloat(),
                    bottomOffset - tickSpacing * tickIndex,
                    thumbRect.centerX(),
                    bottomOffset - tickSpacing + tickOffset - tickSpacing * tickIndex,
                    activeTickPaint
                )
            }
        }
        // The label's baseline sits at the bottom-right corner of the icon bounds, and the icon is
        // drawn last, on top of everything else.
        canvas.drawText(tickerCount.toInt().toString(), thumbBounds.right.toFloat(), thumbBounds.bottom.toFloat(), labelPaint)
        currentIcon?.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var measuredWidth = 0
        var measuredHeight = 0
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Preferred size is the padding plus a margin and room for the shadow on each side; with
        // padding 0, margin 10 and shadow 5, the width is 30 and the height is 30 plus
        // trackExtraHeight.
        val contentWidth = paddingStart + paddingEnd + margin * 2 + shadowRadius * 2
        val contentHeight = paddingTop + paddingBottom + margin * 2 + shadowRadius * 2 + trackExtraHeight

        when (widthMode) {
            MeasureSpec.EXACTLY -> measuredWidth = widthSize
            MeasureSpec.AT_MOST -> measuredWidth = Math.min(contentWidth, widthSize)
            MeasureSpec.UNSPECIFIED -> measuredWidth = contentWidth
        }
        when (heightMode) {
            MeasureSpec.EXACTLY -> measuredHeight = heightSize
            MeasureSpec.AT_MOST -> measuredHeight = Math.min(contentHeight, heightSize)
            MeasureSpec.UNSPECIFIED -> measuredHeight = contentHeight
        }
        // All geometry is derived here from the measured size, so drawing and hit testing depend
        // on onMeasure having run first.
        trackRect.set((paddingStart).toFloat(),
            (paddingTop).toFloat(),
            (measuredWidth - paddingEnd).toFloat(),
            (measuredHeight - paddingBottom).toFloat()
        )
        // The thumb rests as a trackWidth-wide bar of height 2 × margin on the track bottom. The
        // hit area has the same height but is 2 × margin wide, centered on the track.
        val halfWidth = (trackWidth / 2).toFloat()
        thumbRect.left = trackRect.centerX() - halfWidth
        thumbRect.top = trackRect.bottom - margin * 2
        thumbRect.right = trackRect.centerX() + halfWidth
        thumbRect.bottom = trackRect.bottom
        thumbHitRect.left = trackRect.centerX() - margin
        thumbHitRect.top = trackRect.bottom - margin * 2
        thumbHitRect.right = trackRect.centerX() + margin
        thumbHitRect.bottom = trackRect.bottom
        val halfThumb = thumbSize / 2
        thumbBounds.left = thumbHitRect.centerX().toInt() - halfThumb
        thumbBounds.top = thumbHitRect.centerY().toInt() - halfThumb
        thumbBounds.right = thumbHitRect.centerX().toInt() + halfThumb
        thumbBounds.bottom = thumbHitRect.centerY().toInt() + halfThumb
        // Both icons get the same bounds, so switching between them needs no new layout.
        offIcon?.bounds = thumbBounds
        onIcon?.bounds = thumbBounds
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Presses outside the hit area return false, so the rest of that gesture is not
                // handled here.
                if (thumbHitRect.contains(event.x, event.y)) {
                    animatorSet.interpolator = linearInterpolator
                    animatorSet.start()
                    // -1 marks a drag with no previous position yet
                    dragAnchorY = -1f
                    return true
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                // Upward movement gives a positive delta and raises the count; the first move of a
                // press only records the anchor.
                val delta = dragAnchorY - event.y
                if (dragAnchorY != -1f) {
                    setViewCountTickers(tickerCount + delta * dragSensitivity)
                }
                dragAnchorY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animatorSet.interpolator = reverseInterpolator
                animatorSet.start()
                // The listener is told on every release or cancel, whether or not the count
                // changed during the drag.
                dragAnchorY = 0f
                listener?.onCountChanged()
                return true
            }
        }
        return false
    }

    fun setOnVolumeSliderChangedHandler(handler: VolumeSliderChangedHandler?) {}

    interface CountListener {
        fun onCountChanged()
    }

    interface VolumeSliderChangedHandler
}
