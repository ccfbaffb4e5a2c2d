/*
 * Turns vertical drags into tempo changes and draws an arc around the finger that sweeps toward a
 * full circle while pressed and unwinds after release. The touch handlers update the drag anchor
 * and touch point, and the tempo setter clamps each value and reports it to the MetronomeListener.
 * One ValueAnimator at a time drives the angle that onDraw reads.
 */
package org.calbetec.metronome.views

import control.MetronomeListener

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import org.calbetec.metronome.R

class TouchView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var listener: MetronomeListener? = null
    private var dragStartY = 0f
    private var arcRadius = 1f
    var minTempo = 1f
    var maxTempo = 100f
    /**
     * Tempo added per pixel dragged, so moving 100 px upward adds 7.
     */
    private val dragSensitivity = 0.07f
    private val spinDuration = 300L
    private val settleDuration = 1200L
    private var touchX = 0f
    private var touchY = 0f
    private val arcPaint = Paint()
    private val arcBounds = RectF(0f, 0f, 1f, 1f)
    private var angle = 0f
    /**
     * Equality is checked before clamping, so a drag past a bound keeps reporting the bound; the
     * listener always receives the clamped value.
     */
    var tempo = 0f
        set(value) {
            var newTempo = value
            if (field == newTempo) return
            when {
                newTempo <= minTempo -> newTempo = minTempo
                newTempo >= maxTempo -> newTempo = maxTempo
            }
            field = newTempo
            listener?.onTempoChanged(newTempo)
        }
    private var spinAnimator: ValueAnimator? = null
    init {
        arcPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.TouchView)

        try {
            val color = attributes.getColor(0, 0xFF444444.toInt())
            val strokeWidth = attributes.getDimension(5, 10f)
            val radius = attributes.getDimension(3, 10f)
            arcRadius = radius
            arcPaint.color = color
            arcPaint.strokeWidth = strokeWidth
        } finally {
            attributes.recycle()
        }
    }

    private fun startSpin() {
        // Cancelling keeps the current angle, so the sweep continues from there; starting at 180,
        // it still takes the full 300 ms to reach 360.
        spinAnimator?.cancel()
        spinAnimator = ValueAnimator.ofFloat(angle, 360f).apply {
            duration = spinDuration
            interpolator = LinearInterpolator()
            addUpdateListener {
                angle = it.animatedValue as Float
                invalidate()
            }
        }.also {
            it.start()
        }
    }

    private fun settle() {
        // end() jumps a running spin to its 360 end value first, so the unwind starts from a full
        // circle after a 400 ms pause.
        spinAnimator?.end()
        spinAnimator = ValueAnimator.ofFloat(angle, 0f).apply {
            duration = settleDuration
            interpolator = LinearInterpolator()
            addUpdateListener {
                angle = it.animatedValue as Float
                invalidate()
            }
            startDelay = 400
        }.also {
            it.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn at rest; the arc starts at 12 o'clock and sweeps clockwise by angle,
        // centered on the latest touch point.
        if (angle != 0f) {
            arcBounds.set(touchX - arcRadius, touchY - arcRadius, touchX + arcRadius, touchY + arcRadius)
            canvas.drawArc(arcBounds, -90f, angle, false, arcPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchX = event.x
        touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragStartY = event.y
                startSpin()
                listener?.onTouchStarted()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Uses the previous event's y as the anchor, so each move adds only its own
                // distance.
                tempo += (dragStartY - event.y) * dragSensitivity
                dragStartY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragStartY = 0f
                settle()
                listener?.onTouchFinished()
                return true
            }
        }
        return false
    }
}
