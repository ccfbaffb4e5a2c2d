/*
 * A vertical volume control view that draws a rounded, shadowed track with a base line, a progress
 * line that fills in proportion to volume out of max, and one of four volume icons. Styled
 * attributes fill the size and colour fields, and initPaintsAndAnimators then builds the paints
 * and one shared AnimatorSet from them. onMeasure lays out bounds, the track, the square touch
 * area and the icon rect, and onDraw reads all of them. Pressing inside the touch area plays the
 * set forward, which grows the shadow, translates the view and raises the track top. Dragging
 * steps the volume one unit at a time, and releasing plays the set back.
 */
package org.calbetec.metronome.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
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
import org.calbetec.metronome.R
import kotlin.math.abs
import kotlin.math.min

class VolumeSlider(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Half the side of the square touch area at the bottom centre, which is also the track's
     * resting height divided by two; every default below is in pixels until readAttributes
     * overwrites it.
     */
    private var thumbRadius = 10
    private var trackCornerRadius = 5
    /**
     * How far the track top rises while pressed; onMeasure also adds it to the desired height so
     * the raised track has room.
     */
    private var trackHeightOffset = 10
    private var trackWidth = 10
    private var strokeWidth = 10
    private var iconSize = 10

    private var shadowPadding = 5
    /**
     * Distances trimmed from the track's top and bottom before the base and progress lines are
     * drawn.
     */
    private var topInset = 0
    private var bottomInset = 0

    private var shadowDx = 0F
    private var shadowDy = 0F

    /**
     * Translation the view animates to while pressed; readAttributes negates the x value in
     * right-to-left layouts so the shift is mirrored.
     */
    private var offsetX = 0
    private var offsetY = 0

    private val bounds = RectF()
    private val trackRect = RectF()
    private val iconRect = Rect()
    private val progressPaint = Paint()
    private val linePaint = Paint()
    private val drawPaint = Paint()
    private val shadowPaint = Paint()

    private var progressColor = Color.RED
    private var accentColor = Color.BLUE
    private var lineColor = Color.GRAY
    private var trackColor = Color.LTGRAY
    private var shadowColor = Color.DKGRAY
    private var showShadow = true

    private val iconMute =
        ContextCompat.getDrawable(context, R.drawable.ic_volume_0)
    private val iconLow =
        ContextCompat.getDrawable(context, R.drawable.ic_volume_1)
    private val iconMid =
        ContextCompat.getDrawable(context, R.drawable.ic_volume_2)
    private val iconHigh =
        ContextCompat.getDrawable(context, R.drawable.ic_volume_3)

    /**
     * Shared by press and release: ACTION_DOWN plays it with the linear interpolator and ACTION_UP
     * or ACTION_CANCEL with releaseInterpolator.
     */
    private val animatorSet = AnimatorSet()
    /**
     * Maps fraction t to |t − 1|, so 0 becomes 1 and 1 becomes 0, which plays the set from its end
     * values back toward its start values.
     */
    private val releaseInterpolator =
        Interpolator { input -> this.invertProgress(input) }
    private val linearInterpolator = LinearInterpolator()

    var max = 5
    /**
     * Values outside 0..max are silently ignored, and changing max later does not re-clamp the
     * current volume; assigning here never calls the listener.
     */
    var volume = 0
        set(value) {
            if (value in 0..max) {
                field = value
                this.updateIcon()
                this.invalidate()
            }
        }

    private val touchBounds = RectF()
    private var touchStartY = 0F
    private var dragAccumulator = 0F

    /**
     * ObjectAnimator finds this and deltaH by property name through their public setters, so
     * renaming them or making them private stops those animations.
     */
    var shadowDeltaR = 0F
    /**
     * Stays null until volume is first assigned, because the initial 0 does not run the setter, so
     * no icon is drawn before that.
     */
    private var currentIcon: Drawable? =
        null
    private var swipingUp = false
    var deltaH = 0F
    var deltaW = 0F
    var deltaX = 0F
    var deltaY = 0F

    private var listener: VolumeChangeListener? =
        null

    /**
     * Attributes must be read first, because the paints and animators copy their values at
     * creation.
     */
    init {
        readAttributes(context, attrs)
        this.initPaintsAndAnimators()
    }

    fun setOnVolumeSliderChangedHandler(handler: VolumeChangeListener?) {
        listener = handler
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Attributes are read by position in the R.styleable.VolumeSlider array, so each index
        // must match that declaration's order.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.VolumeSlider)
        val isRtl =
            context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        try {
            thumbRadius = typedArray.getDimensionPixelSize(12, thumbRadius)
            trackCornerRadius = typedArray.getDimensionPixelSize(8, trackCornerRadius)
            trackHeightOffset = typedArray.getDimensionPixelSize(7, trackHeightOffset)
            trackWidth = typedArray.getDimensionPixelSize(9, trackWidth)
            iconSize = typedArray.getDimensionPixelSize(11, iconSize)
            strokeWidth = typedArray.getDimensionPixelSize(6, strokeWidth)
            progressColor = typedArray.getColor(5, progressColor)
            accentColor = typedArray.getColor(1, accentColor)
            lineColor = typedArray.getColor(0, lineColor)
            showShadow = typedArray.getBoolean(2, showShadow)
            bottomInset = typedArray.getDimensionPixelOffset(3, bottomInset)
            topInset = typedArray.getDimensionPixelOffset(4, topInset)
            trackColor = typedArray.getColor(10, trackColor)
            shadowColor = typedArray.getColor(13, shadowColor)
            shadowPadding = typedArray.getDimensionPixelSize(16, shadowPadding)
            shadowDx = typedArray.getFloat(14, shadowDx)
            shadowDy = typedArray.getFloat(15, shadowDy)
            offsetX = typedArray.getDimensionPixelOffset(17, offsetX)
            offsetY = typedArray.getDimensionPixelOffset(18, offsetY)
            if (isRtl) {
                offsetX *= -1
            }
        } finally {
            // The typed array is recycled even if a read throws.
            typedArray.recycle()
        }
    }

    private fun initPaintsAndAnimators() {
        drawPaint.isAntiAlias = false
        drawPaint.style = Paint.Style.STROKE
        shadowPaint.color = trackColor
        shadowPaint.isAntiAlias = true
        progressPaint.color = progressColor
        progressPaint.isAntiAlias = true
        progressPaint.strokeWidth = strokeWidth.toFloat()
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND
        linePaint.color = lineColor
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = strokeWidth.toFloat()
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeCap = Paint.Cap.ROUND
        // Each animator gets a single float value, so it animates from the property's current
        // value to that target.
        val shadowAnimator = ObjectAnimator()
        shadowAnimator.setTarget(this)
        shadowAnimator.setPropertyName("shadowDeltaR")
        shadowAnimator.setFloatValues((shadowPadding).toFloat())
        // The animated value becomes the shadow blur radius, so the shadow spreads up to
        // shadowPadding while pressed.
        shadowAnimator.addUpdateListener { animation: ValueAnimator ->
            shadowPaint.setShadowLayer(
                animation.animatedValue as Float,
                shadowDx,
                shadowDy,
                shadowColor
            )
            invalidate()
        }
        val offsetXAnimator = ObjectAnimator()
        offsetXAnimator.setTarget(this)
        offsetXAnimator.setPropertyName(View.TRANSLATION_X.name)
        offsetXAnimator.setFloatValues((offsetX).toFloat())
        val offsetYAnimator = ObjectAnimator()
        offsetYAnimator.setTarget(this)
        offsetYAnimator.setPropertyName(View.TRANSLATION_Y.name)
        offsetYAnimator.setFloatValues((offsetY).toFloat())
        val offsetHeightAnimator = ObjectAnimator()
        offsetHeightAnimator.setTarget(this)
        offsetHeightAnimator.setPropertyName("deltaH")
        offsetHeightAnimator.setFloatValues((trackHeightOffset).toFloat())
        // Keeps the track bottom fixed and lifts its top: with bounds.bottom 100, thumbRadius 10
        // and animated value 6, the top goes to 74.
        offsetHeightAnimator.addUpdateListener { animation: ValueAnimator ->
            val top = bounds.bottom - thumbRadius * 2
            trackRect.top = top - (animation.animatedValue as Float)
            invalidate()
        }
        animatorSet.duration = 200
        animatorSet.playTogether(
            shadowAnimator,
            offsetXAnimator,
            offsetYAnimator,
            offsetHeightAnimator
        )
        // Draws in software with shadowPaint, because hardware rendering has not always drawn
        // shadow layers on shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint)
    }

    private fun invertProgress(input: Float): Float {
        return abs(input - 1f)
    }

    /**
     * Picks a band with integer thirds. For max 5, max / 3 is 1: volume 0 is mute, 1 is low, 2 to
     * 4 are mid and 5 is high. A volume outside 0..max leaves the icon unchanged.
     */
    private fun updateIcon() {
        if (this.volume > 0 && this.volume <= (max / 3)) {
            this.currentIcon = this.iconLow
        }
        if (this.volume > (max / 3) && this.volume <= (max - (max / 3))) {
            this.currentIcon = this.iconMid
        }
        if (this.volume == 0) {
            this.currentIcon = this.iconMute
        }
        if (this.volume > (max - (max / 3)) && this.volume <= (max)) {
            this.currentIcon = this.iconHigh
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(
            trackRect,
            (trackCornerRadius).toFloat(),
            (trackCornerRadius).toFloat(),
            shadowPaint
        )
        // Lines are skipped when the insets together exceed the track's height.
        if ((trackRect.bottom - bottomInset) >= (trackRect.top + topInset)) {
            canvas.drawLine(
                iconRect.centerX().toFloat(),
                trackRect.bottom - bottomInset,
                trackRect.centerX(),
                trackRect.top + topInset,
                linePaint
            )
            // Also avoids dividing by max when max is 0, since volume can then only be 0.
            if (volume > 0) {
                val height = (trackRect.bottom - bottomInset) - (trackRect.top + topInset)
                // height is a Float, so this divides in floating point: a height of 100 with max 5
                // and volume 2 gives 40, and the progress line ends 60 below the inset top.
                val activeHeight = (height / max) * volume
                canvas.drawLine(
                    iconRect.centerX().toFloat(),
                    trackRect.bottom - bottomInset,
                    trackRect.centerX(),
                    trackRect.top + topInset + height - activeHeight,
                    progressPaint
                )
            }
        }
        if (currentIcon != null) {
            currentIcon!!.draw(canvas)
        }
        // Layout-preview outlines of bounds, the touch area and the track, plus the mute icon.
        if (isInEditMode) {
            drawPaint.color = Color.GRAY
            canvas.drawRect(bounds, drawPaint)
            drawPaint.color = Color.BLUE
            canvas.drawRoundRect(
                touchBounds,
                (thumbRadius).toFloat(),
                (thumbRadius).toFloat(),
                drawPaint
            )
            drawPaint.color = Color.GREEN
            canvas.drawRoundRect(
                trackRect,
                (trackCornerRadius).toFloat(),
                (trackCornerRadius).toFloat(),
                drawPaint
            )
            iconMute?.draw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        // With no padding, thumbRadius 10, shadowPadding 5 and trackHeightOffset 10, the desired
        // size is 30 by 40.
        val desiredWidth =
            paddingStart + paddingEnd + ((thumbRadius) * 2) + (shadowPadding * 2)
        val desiredHeight =
            paddingTop + paddingBottom + ((thumbRadius) * 2) + (shadowPadding * 2) + trackHeightOffset
        when (widthMode) {
            MeasureSpec.EXACTLY -> width = width
            MeasureSpec.AT_MOST -> width = min(desiredWidth, width)
            MeasureSpec.UNSPECIFIED -> width = desiredWidth
        }
        when (heightMode) {
            MeasureSpec.EXACTLY -> height = height
            MeasureSpec.AT_MOST -> height = min(desiredHeight, height)
            MeasureSpec.UNSPECIFIED -> height = desiredHeight
        }
        // Indexed assignment with three indices calls RectF.set(left, top, right, bottom).
        bounds[paddingStart.toFloat(), paddingTop.toFloat(), (width - paddingEnd).toFloat()] =
            (height - paddingBottom).toFloat()
        // The track starts at its resting height of 2 × thumbRadius; the height animator later
        // moves only its top.
        val semiTrackWidth = (trackWidth / 2).toFloat()
        trackRect.left = bounds.centerX() - semiTrackWidth
        trackRect.top = bounds.bottom - thumbRadius * 2
        trackRect.right = bounds.centerX() + semiTrackWidth
        trackRect.bottom = bounds.bottom
        touchBounds.left = bounds.centerX() - thumbRadius
        touchBounds.top = bounds.bottom - thumbRadius * 2
        touchBounds.right = bounds.centerX() + thumbRadius
        touchBounds.bottom = bounds.bottom
        // The icon is a square of iconSize centred in the touch area, and all four drawables share
        // these bounds so swapping icons needs no re-layout.
        val semiIconSize = iconSize / 2
        iconRect.left = touchBounds.centerX().toInt() - semiIconSize
        iconRect.top = touchBounds.centerY().toInt() - semiIconSize
        iconRect.right = touchBounds.centerX().toInt() + semiIconSize
        iconRect.bottom = touchBounds.centerY().toInt() + semiIconSize
        iconMute?.bounds = iconRect
        iconLow?.bounds = iconRect
        iconMid?.bounds = iconRect
        iconHigh?.bounds = iconRect
        setMeasuredDimension(width, height)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A press outside the touch area returns false, so the view gets no further events
            // from that gesture.
            MotionEvent.ACTION_DOWN -> {
                if (touchBounds.contains(event.x, event.y)) {
                    this.animatorSet.interpolator = linearInterpolator
                    animatorSet.start()
                    touchStartY = event.y
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Compares with the previous event's y, not the press point, because touchStartY
                // is updated after every move; a move with no vertical change counts as downward.
                val swipeUp = touchStartY - event.y > 0
                // Reversing direction discards accumulated distance, so a step always comes from
                // travel in one direction.
                if (swipeUp != swipingUp) {
                    dragAccumulator = 0f
                    swipingUp = swipeUp
                }
                // Dragging accumulates a tenth of the travelled distance; once it reaches 1 the volume steps by one
                if (dragAccumulator >= 1f) {
                    dragAccumulator = 0f
                    val oldVolume: Int = this.volume
                    // The accumulator is checked before it is added to, so a step happens on the
                    // move after the threshold is crossed: moves of 4 px add 0.4 each, reach 1.2
                    // after three events, and the fourth steps the volume.
                    val newVolume: Int = oldVolume + if (swipingUp) {
                        1
                    } else {
                        -1
                    }
                    // At either end of the range the step is dropped, but the accumulator has
                    // already been reset.
                    if (newVolume in 0..max) {
                        // The listener runs before the field changes, so during the callback
                        // volume still holds oldVolume.
                        listener?.onVolumeChanged(newVolume, oldVolume)
                        volume = newVolume
                        updateIcon()
                        invalidate()
                    }
                } else {
                    dragAccumulator += abs(touchStartY - event.y) / 10
                }
                touchStartY = event.y
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Plays the press animation back, and touchStartY is cleared for the next gesture.
                animatorSet.interpolator = releaseInterpolator
                animatorSet.start()
                touchStartY = 0f
                return true
            }
        }
        return false
    }

    /**
     * Called only from dragging, once per one-unit step, with the new and previous volume.
     */
    interface VolumeChangeListener {
        fun onVolumeChanged(newVolume: Int, oldVolume: Int)
    }
}
