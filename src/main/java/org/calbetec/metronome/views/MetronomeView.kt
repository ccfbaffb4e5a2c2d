/*
 * Draws a metronome and swings its needle in time with the tempo. The tempo setter turns beats per
 * minute into a beat duration in milliseconds and into percent, the bob's height along the needle.
 * onMeasure builds every path and size from the view's dimensions, and onDraw paints them with the
 * needle rotated by angle. Setting startTick to true moves the needle to maxAngle and then starts
 * an endless back-and-forth swing that calls listener.onTick at each turn; setting it to false
 * returns the needle upright. Each new animator replaces the one held in animator, so only one
 * drives angle at a time.
 */
package org.calbetec.metronome.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import control.MetronomeListener
import org.calbetec.metronome.R

class MetronomeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var listenerTempo: TempoListener? = null

    var listener: MetronomeListener? = null

    private val armFillPaint = Paint()
    private val armStrokePaint = Paint()

    private val bobFillPaint = Paint()
    private val bobStrokePaint = Paint()

    private val tickPaint = Paint()
    private val needlePaint = Paint()
    private val shadowPaint = Paint()

    /**
     * Center of the padded area, set in onMeasure. The 1f defaults only apply before the first
     * measure.
     */
    private var centerX = 1f
    private var centerY = 1f

    private var dialWidth = 1
    private var dialHeight = 1
    private var tickHeight = 0f
    /**
     * Y of the needle's rotation point, a little below the top of the base.
     */
    private var pivotY = 0f
    private var bobRadius = 1f
    private var cornerRadius = 0f

    private val armPath = Path()

    private var strokeWidth = 1f

    private var bobRect = RectF(0f, 0f, 1f, 1f)
    /**
     * Longest distance the bob can move up the needle. onMeasure derives it so that at percent 1
     * the top of the bob meets the tip of the needle.
     */
    private var maxOffset = 1f

    /**
     * Current upward shift of the bob, equal to maxOffset times percent.
     */
    private var offset = 1f

    /**
     * Example: with minTempo 10 and maxTempo 100, tempo 55 gives beatDuration 60000 / 55 ≈ 1090.9
     * ms and percent 1 - 45 / 90 = 0.5, so the bob sits halfway up its travel. A faster tempo
     * lowers percent and so lowers the bob. A running swing picks up the new duration only at a
     * later turn, in startSwing.
     */
    var tempo = 0f
        set(value) {
            if (field != value) {
                field = value
                beatDuration = 60_000 / value
                percent = 1 - (value - minTempo) / (maxTempo - minTempo)
            }
        }

    private var animator: ValueAnimator? = null

    /**
     * Needle rotation in degrees, the unit canvas.rotate takes. The view redraws only on a real
     * change.
     */
    private var angle = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    private val bobPath = Path()
    private val leftPath = Path()
    private val rightPath = Path()

    /**
     * The needle swings between +24 and -24 degrees.
     */
    private val maxAngle = 24f


    /**
     * The setter compares first, so setting the same value again does not restart or stop the
     * animation.
     */
    var startTick = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    startTickAnimation()
                } else {
                    stopTickAnimation()
                }
            }
        }


    /**
     * Values outside 0..1 are ignored, which is what a tempo outside minTempo..maxTempo produces,
     * and the bob then stays where it was.
     */
    private var percent = 0f
        set(value) {
            if (field != value && value <= 1 && value >= 0) {
                field = value
                updateOffset()
            }
        }
    private var beatDuration = 1000f


    /**
     * Only the tempo setter reads these, so changing them does not move the bob until tempo
     * changes.
     */
    var minTempo = 10f
    var maxTempo = 100f
    /**
     * Stored in upper case, so a new value that differs only in case does not trigger a redraw.
     */
    var textTempo: String = ""
        set(value) {
            val newValue = value.uppercase()
            if (field != newValue) {
                field = newValue
                invalidate()
            }
        }


    init {
        armStrokePaint.isAntiAlias = true
        armStrokePaint.style = Paint.Style.FILL_AND_STROKE
        armFillPaint.isAntiAlias = true
        armFillPaint.style = Paint.Style.FILL
        bobFillPaint.isAntiAlias = true
        bobFillPaint.style = Paint.Style.FILL_AND_STROKE
        bobStrokePaint.isAntiAlias = true
        bobStrokePaint.style = Paint.Style.FILL_AND_STROKE
        tickPaint.isAntiAlias = true
        tickPaint.style = Paint.Style.FILL
        needlePaint.isAntiAlias = true
        needlePaint.style = Paint.Style.STROKE
        shadowPaint.isAntiAlias = true
        shadowPaint.style = Paint.Style.FILL

        readAttributes(context, attrs)
    }

    /**
     * Starts from the current angle so the needle does not jump, and reaches maxAngle after one
     * beatDuration. The end of this animation hands over to startSwing, which starts from that
     * same angle.
     */
    private fun startTickAnimation() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(angle, maxAngle).apply {
            duration = beatDuration.toLong()
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Checked because cancelling this animator on stop also reaches
                    // onAnimationEnd; without it, stopping would report a tick and restart the
                    // swing.
                    if (startTick) {
                        listener?.onTick()
                        startSwing()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addUpdateListener { animation: ValueAnimator -> applyTickAngle(animation) }
            start()
        }
    }

    /**
     * Applies new tickAngle value from animator to [angle].
     * @param animation animator
     */
    private fun applyTickAngle(animation: ValueAnimator) {
        angle = animation.animatedValue as Float
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Attribute indices are positions in R.styleable.MetronomeView and must follow that
        // array's order.
        context.obtainStyledAttributes(attrs, R.styleable.MetronomeView).apply {
            try {
                //read all attributes:
                val argbBobFillColor = getColor(1, Color.BLUE)
                val argbBobStrokeColor =
                    getColor(0, Color.BLACK)
                val argbTickColor = getColor(2, Color.WHITE)
                val argbNeedleColor = getColor(3, -0x555556)
                val argbShadowColor = getColor(4, -0x555556)
                val needleShadowRadius =
                    getDimension(7, 1f)
                // onMeasure also subtracts this from the drawing area and uses it to place the bob
                // and its travel. It therefore has to be read before the first measure, which
                // happens here because init calls this method.
                strokeWidth = getDimension(11, 20f)
                armStrokePaint.color = argbBobStrokeColor
                armStrokePaint.strokeWidth = strokeWidth
                armFillPaint.color = argbBobFillColor
                bobFillPaint.color = argbBobFillColor
                bobFillPaint.strokeWidth = strokeWidth
                bobStrokePaint.color = argbBobStrokeColor
                bobStrokePaint.strokeWidth = strokeWidth
                tickPaint.color = argbTickColor
                needlePaint.color = argbNeedleColor
                shadowPaint.color = argbShadowColor
                needlePaint.setShadowLayer(needleShadowRadius, needleShadowRadius, needleShadowRadius, 0x33333333)
            } finally {
                recycle()
            }
        }
    }

    /**
     * With INFINITE repeat and REVERSE mode, the animator sweeps from maxAngle to -maxAngle and
     * back, each sweep lasting beatDuration. onAnimationRepeat fires at every turn, and that is
     * where the tick is reported.
     */
    private fun startSwing() {
        println("___ movie")
        animator?.cancel()
        animator = ValueAnimator.ofFloat(maxAngle, -maxAngle).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = beatDuration.toLong()
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                    listener?.onTick()
                    // A tempo change during the swing keeps the old duration until a turn where
                    // angle is positive, near maxAngle. startSwing restarts from maxAngle, so
                    // restarting at the negative end would make the needle jump. Example: if the
                    // tempo changes during a sweep toward -24, the turn at -24 is skipped and the
                    // swing restarts at the next turn at +24.
                    val durationIsCurrent = animator != null && animator!!.duration == beatDuration.toLong()
                    if (!durationIsCurrent && angle > 0) {
                        animator?.duration = beatDuration.toLong()
                        startSwing()
                    }
                }
            })
            addUpdateListener { animation: ValueAnimator -> applySwingAngle(animation) }
            start()
        }
    }

    /**
     * Applies new swingAngle value from animator to [angle].
     * @param animation animator
     */
    private fun applySwingAngle(animation: ValueAnimator) {
        angle = animation.animatedValue as Float
    }

    /**
     * Called both from the percent setter and from onMeasure, since either percent or maxOffset
     * can change.
     */
    private fun updateOffset() {
        offset = maxOffset * percent
        invalidate()
    }

    /**
     * Takes half a beat to bring the needle upright from wherever it stands. This animator has no
     * listener, so returning the needle reports no tick.
     */
    private fun stopTickAnimation() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(angle, 0f).apply {
            duration = (beatDuration / 2).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { animation: ValueAnimator -> applyReturnAngle(animation) }
            start()
        }
    }

    /**
     * Applies new returnAngle value from animator to [angle].
     * @param animation animator
     */
    private fun applyReturnAngle(animation: ValueAnimator) {
        angle = animation.animatedValue as Float
    }

    /**
     * The draw order sets the overlaps. The arm is stroked, then filled over the stroke, and the
     * tick rectangle is drawn unrotated. The needle and bob share one rotation about (centerX,
     * pivotY), and the bob is shifted after rotating so it slides along the needle. The base paths
     * are drawn after restore, so they stay upright and cover the lower end of the needle.
     */
    override fun onDraw(canvas: Canvas) {
        //Draw arm
        canvas.drawPath(armPath, armStrokePaint)
        canvas.drawPath(armPath, armFillPaint)
        //Draw tick
        canvas.drawRoundRect(
            bobRect,
            cornerRadius, cornerRadius, tickPaint
        )
        canvas.save()
        canvas.rotate(angle, centerX, pivotY)
        canvas.drawLine(centerX, pivotY - tickHeight, centerX, pivotY, needlePaint)
        //Draw bob
        canvas.translate(0f, -offset)
        canvas.drawPath(bobPath, shadowPaint)
         canvas.restore()

        canvas.drawPath(leftPath, bobFillPaint)
        canvas.drawPath(rightPath, bobStrokePaint)
    }

    /**
     * Keeps the size from super.onMeasure and only derives geometry from it. The dial keeps a 0.7
     * width-to-height ratio inside the padded area less strokeWidth. Example: a 1000 × 1000 area
     * gives 700 < 1000, so dialHeight is 1000 and dialWidth 700. A 700 × 1200 area gives 840 ≥
     * 700, so dialWidth is 700 and dialHeight 1000.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val paddingWidth = (measuredWidth - paddingStart - paddingEnd - strokeWidth).toInt()

        val paddingHeight =
            (measuredHeight - paddingTop - paddingBottom - strokeWidth).toInt()
        centerX = (strokeWidth + paddingWidth) / 2 + paddingStart
        centerY = (strokeWidth + paddingHeight) / 2 + paddingTop
        val bitmapDimen: Float = if (paddingHeight * 0.7f < paddingWidth) {
            dialHeight = paddingHeight
            dialWidth = (paddingHeight * 0.7f).toInt()
            paddingHeight / 2f
        } else {
            dialWidth = paddingWidth
            dialHeight = (paddingWidth / 0.7f).toInt()
            dialHeight / 2f
        }

        val bitmapdW: Float = dialWidth / 2f
        //bitMap height:
        val bitmapTop = centerY - bitmapDimen
        val bitmapBottom = centerY + bitmapDimen
        cornerRadius = dialHeight * 0.015f
        val needleShadowRadius = dialHeight * 0.03f
        val needleStrokeWidth = dialHeight * 0.07f
        val tickStartHeight = dialHeight * 0.08f / 2
        val tickEndHeight = dialHeight * 0.01f
        bobRadius = dialWidth * 0.2f
        val bobEndRadius = bobRadius / 2
        val bobWidth = bitmapdW - bobEndRadius
        // The arm and base edges lie on one line, from half-width bobEndRadius at the top to
        // bitmapdW at the bottom, so each half-width grows with distance below the top. Example:
        // dialHeight 1000 and dialWidth 700 give bobEndRadius 70 and bobWidth 280. The arm bottom
        // sits 70 above the dial bottom and has half-width 280 × 930 / 1000 + 70 = 330.4.
        val armBottomHalfWidth = bobWidth * (dialHeight - needleStrokeWidth) / dialHeight + bobEndRadius
        val baseHeight = dialHeight * 0.26f

        val leftWing = centerX - bitmapdW
        val rightWing = centerX + bitmapdW

        val baseTop = bitmapBottom - baseHeight
        pivotY = baseTop + tickEndHeight
        val armHeight = dialHeight - baseHeight - dialHeight * 0.022f + tickEndHeight
        // Uses the same line at baseHeight above the bottom, giving 280 × 740 / 1000 + 70 = 277.2
        // in the example above.
        val baseHalfWidth = bobWidth * (dialHeight - baseHeight) / dialHeight + bobEndRadius

        bobRect.set(
            centerX - tickStartHeight,
            pivotY - armHeight,
            centerX + tickStartHeight,
            pivotY
        )
        needlePaint.strokeWidth = dialHeight * 0.02f
        tickHeight = armHeight - dialHeight * 0.01f
        val bobHeight = dialHeight * 0.1f
        val bobTopHalfWidth = dialHeight * 0.13f / 2
        val bobBottomHalfWidth = dialHeight * 0.09f / 2
        // Chosen so that the bob's top, which starts at ry - bobHeight and moves up by maxOffset,
        // lands at pivotY - tickHeight, the needle's tip. With dialHeight 1000 and strokeWidth 20,
        // tickHeight is 718, so maxOffset is 718 - 100 - 10 - 10 = 598.
        maxOffset = tickHeight - bobHeight - tickEndHeight - strokeWidth / 2
        val ry = baseTop - strokeWidth / 2
        // Each path is rewound on every measure, so repeated passes replace the outlines instead
        // of adding to them.
        bobPath.rewind()

        bobPath.moveTo(
            centerX + bobTopHalfWidth,
            ry - bobHeight
        )
        bobPath.lineTo(centerX + bobBottomHalfWidth, ry)
        bobPath.lineTo(centerX - bobBottomHalfWidth, ry)
        bobPath.lineTo(centerX - bobTopHalfWidth, ry - bobHeight)
        bobPath.close()

        // The arm stops needleStrokeWidth above the dial bottom. rightPath reuses this edge and
        // covers the base from baseTop down to it, while leftPath covers the whole base down to
        // bitmapBottom.
        val armBottom = bitmapBottom - needleStrokeWidth
        armPath.rewind()
        armPath.moveTo(centerX + bobEndRadius, bitmapTop)
        armPath.lineTo(centerX + armBottomHalfWidth, armBottom)
        armPath.lineTo(centerX - armBottomHalfWidth, armBottom)
        armPath.lineTo(centerX - bobEndRadius, bitmapTop)
        armPath.close()
        val cornerPathEffect = CornerPathEffect(needleShadowRadius)
        armStrokePaint.pathEffect = cornerPathEffect
        armFillPaint.pathEffect = cornerPathEffect
        bobFillPaint.pathEffect = CornerPathEffect(needleStrokeWidth)
        shadowPaint.pathEffect = CornerPathEffect(dialHeight * 0.015f)
        val baseRight = centerX + baseHalfWidth
        val baseLeft = centerX - baseHalfWidth
        leftPath.rewind()
        leftPath.moveTo(baseRight, baseTop)
        leftPath.lineTo(rightWing, bitmapBottom)
        leftPath.lineTo(leftWing, bitmapBottom)
        leftPath.lineTo(baseLeft, baseTop)
        leftPath.close()
        rightPath.rewind()
        rightPath.moveTo(baseRight, baseTop)
        rightPath.lineTo(centerX + armBottomHalfWidth, armBottom)
        rightPath.lineTo(centerX - armBottomHalfWidth, armBottom)
        rightPath.lineTo(baseLeft, baseTop)
        rightPath.close()
        percent = percent
        // Recomputes offset from the new maxOffset. The percent setter would not do this here,
        // because percent itself has not changed.
        updateOffset()
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    interface TempoListener
}
