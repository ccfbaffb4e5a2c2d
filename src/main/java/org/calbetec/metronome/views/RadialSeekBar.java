/*
 * Draws a circular seek control: a filled disc with a stroked ring, a gradient arc that sweeps
 * clockwise from the top in proportion to progress between minProgress and maxProgress, a start
 * marker, a grip on an inner orbit, and optionally a value bubble showing the number. A press
 * starts grow animations and posts a MotionTracker that re-runs every 15 ms. Each run spawns a
 * thread that smooths the touch position and turns the change in angle into a direction and speed,
 * sent as a message. The handler callback steps progress by that speed within the bounds and
 * passes it to applyProgress, which moves the arc and notifies the TrackerListener. Release
 * reverses the animations, clears the tracker under its lock and drops pending ticks and messages.
 */
package org.calbetec.metronome.views;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.NoSuchElementException;

import org.calbetec.metronome.R;

import slider.ProgressSlider;
import slider.TrackerListener;

import util.RingBuffer;

/**
 * Progress set from code through setProgress never reaches the TrackerListener, while steps driven
 * by touch do.
 */
public final class RadialSeekBar extends View implements ProgressSlider {
  public static final Companion Companion = new Companion();

  /**
   * Added to atan2 results so that angles count from the top of the circle instead of from the
   * right-hand side.
   */
  private static final double HalfPi = Math.PI / 2;

  /**
   * Duration for the press and release AnimatorSets; setting it on a set replaces the 250 ms each
   * animator was built with.
   */
  private final int animationDuration = 150;
  /**
   * Bundle keys under which updateTracker stores each step's data, together with directionKey,
   * speedKey and logKey.
   */
  private final String angleKey = "ANG";
  private final Paint arcPaint;
  private float arcStrokeWidth;
  private final ObjectAnimator arcAnimator;
  private @Keep float arcAngle;
  private int arcStartColor;
  private int arcEndColor;
  private final RectF arcRect;
  /**
   * When true, applyProgress animates arcAngle to the new value instead of setting it at once.
   */
  private boolean animateProgress;
  private int baseFillColor;
  private final Paint baseCirclePaint;
  private float circleRadius;
  private final RectF circleRect;
  private final String directionKey = "DIR";
  private final String logKey = "LOG";
  private final Paint debugPaint;
  private final String logTag = "RadialSeekBar";
  private final Paint textPaint;
  private float textSize;
  private final Rect textBounds;
  private int textColor;

  private final Paint gripPaint;
  private @Keep float gripRadiusDelta;
  private float gripRadius;
  private int gripColor;
  private float gripInset;
  private float gripX;
  private float gripY;
  private int gripShadowColor;
  private final Matrix gripShadowMatrix;
  private Bitmap gripShadowBitmap;
  private float gripShadowRadius;
  private float
      gripOrbitRadius; // distance of the grip from the circle center
  private final ObjectAnimator gripAnimator;
  private float innerRadius;
  private final Paint markerPaint;
  private int markerColor;
  private final Paint innerCirclePaint;
  private float innerStrokeWidth;
  private int innerStrokeColor;
  private float markerX;
  private float markerY;
  private int maxProgress;
  private int minProgress;
  private final int pointsPerFrame = 10;
  /**
   * Default gap in dp between innerRadius and the grip's orbit, scaled by display density in
   * readStyleAttributes.
   */
  private final int defaultOrbitGapDp = 10;

  private int progress;
  private float pressedGripRadius;
  private float pressedStrokeWidth;
  private final Matrix shaderMatrix;
  private SweepGradient sweepGradient;
  private final String speedKey = "SPD";
  private boolean touching;
  /**
   * Grip angle in degrees clockwise from the top; updateTracker adds each tick's turn to it
   * without wrapping, which the cosine and sine in updateGripPosition absorb.
   */
  private float touchAngle;
  private TrackerListener trackerListener;
  private final ObjectAnimator strokeAnimator;
  /**
   * Extra width added to the arc and inner ring strokes while pressed; 0 at rest.
   */
  private @Keep float strokeWidthDelta;
  private final ObjectAnimator innerScaleAnimator;
  /**
   * Scale applied to the grip shadow bitmap around the circle centre: 1 at rest, innerScaleMax
   * when pressed.
   */
  private @Keep float innerCircleScaleDelta;
  private float innerScaleMax;
  private boolean showValue;
  private int valueCircleColor;
  private float valueCircleRadius;
  private float valueCircleHighlightRadius;
  private final ObjectAnimator valueScaleAnimator;
  /**
   * Scale of the value text size, from 1 at rest to valueScaleMax when pressed.
   */
  private @Keep float valueCircleScaleDelta;
  private float valueCircleCx;
  private float valueCircleCy;
  /**
   * Position of the value bubble, in degrees clockwise from the top of the circle.
   */
  private float valueAngle;
  private Bitmap valueCircleBitmap;
  private final Matrix valueBitmapMatrix;
  private float valueScaleMax;
  private final RectF valueRect;
  private float shadowOffset;
  private float valueShadowPadding;
  private float valueShadowRadius;
  private int valueShadowColor;

  private String valueText;
  /**
   * Pixels by which the value text is raised above its centred baseline.
   */
  private int textOffset;

  /**
   * The what code of every step message, so that release can drop queued ones with removeMessages.
   */
  private final int readyWhat;
  /**
   * Carries both the repeating tracker posts and the step messages sent by the tracker threads.
   */
  private final Handler handler;

  /**
   * One tracker is reused for every press; release resets its fields instead of replacing it.
   */
  private final MotionTracker tracker;

  /**
   * The values set here are the fallbacks readStyleAttributes uses when an attribute is absent.
   */
  public RadialSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    minProgress = 20;
    arcRect = new RectF();
    circleRect = new RectF();
    valueRect = new RectF();
    textBounds = new Rect();
    arcStrokeWidth = 5F;
    pressedStrokeWidth = 6F;
    innerStrokeWidth = 5F;
    circleRadius = 10F;
    gripRadius = 10F;
    pressedGripRadius = 15F;
    gripOrbitRadius = 10F;
    arcStartColor = 0xffff0000;
    arcEndColor = 0xff0000ff;
    baseFillColor = 0xff888888;
    markerColor = 0xffff0000;
    innerStrokeColor = 0xff888888;
    gripColor = 0xff888888;
    gripShadowColor = 0xff0000ff;
    valueCircleColor = 0xffff0000;
    valueShadowColor = 0xff888888;
    textColor = 0xffffffff;
    baseCirclePaint = new Paint();
    innerCirclePaint = new Paint();
    arcPaint = new Paint();
    gripPaint = new Paint();
    markerPaint = new Paint();
    textPaint = new Paint();
    debugPaint = new Paint();
    innerRadius = 1F;
    innerScaleMax = 1F;
    valueCircleRadius = 1F;
    valueCircleHighlightRadius = 1F;
    gripShadowMatrix = new Matrix();
    valueBitmapMatrix = new Matrix();
    shaderMatrix = new Matrix();
    valueScaleMax = 1F;
    valueText = " ";
    textSize = 15F;
    innerCircleScaleDelta = 1F;
    valueCircleScaleDelta = 1F;
    handler =
        new Handler(
            new Handler.Callback() {
              @Override
              public boolean handleMessage(@NonNull final Message msg) {
                // Applies one step from the tracker. Progress moves by the reported speed toward
                // maxProgress or minProgress, stopping at that bound, and a value already past a
                // bound is pulled back to it. The sum is truncated to an int.
                final Bundle data = msg.getData();
                // true means the touch turned clockwise and progress should rise.
                final boolean direction = data.getBoolean(directionKey);
                final double speed = data.getDouble(speedKey);
                int newProgress = progress;
                if (direction) {
                  if (newProgress < maxProgress) {
                    // Example: progress 50, speed 3 and maxProgress 100 give 53; from 99 the same
                    // speed gives 100.
                    newProgress = (int) Math.min(maxProgress, newProgress + speed);
                  } else if (newProgress > maxProgress) {
                    newProgress = maxProgress;
                  }
                } else {
                  if (newProgress > minProgress) {
                    newProgress = (int) Math.max(minProgress, newProgress - speed);
                  } else if (newProgress < minProgress) {
                    newProgress = minProgress;
                  }
                }
                // true marks this as a touch step, so the listener is told of the change.
                applyProgress(newProgress, true);
                return true;
              }
            });
    readyWhat = 1;
    tracker = new MotionTracker();
    arcAnimator = new ObjectAnimator();
    arcAnimator.setTarget(this);
    arcAnimator.setPropertyName("arcAngle");
    // 250 ms smooths the arc when animateProgress is on; the press and release sets do not include
    // this animator.
    arcAnimator.setDuration(250);
    arcAnimator.addUpdateListener(
        valueAnimator -> {
          invalidate();
        });
    gripAnimator = new ObjectAnimator();
    gripAnimator.setTarget(this);
    gripAnimator.setPropertyName("gripRadiusDelta");
    gripAnimator.setDuration(250);
    gripAnimator.addUpdateListener(valueAnimator -> invalidate());
    strokeAnimator = new ObjectAnimator();
    strokeAnimator.setTarget(this);
    strokeAnimator.setPropertyName("strokeWidthDelta");
    strokeAnimator.setDuration(250);
    // The arc and ring paints take the delta here on each frame, because onDraw reads their widths
    // from the paints, while the marker radius adds the delta itself.
    strokeAnimator.addUpdateListener(
        valueAnimator -> {
          innerCirclePaint.setStrokeWidth(innerStrokeWidth + strokeWidthDelta);
          arcPaint.setStrokeWidth(arcStrokeWidth + strokeWidthDelta);
          invalidate();
        });
    innerScaleAnimator = new ObjectAnimator();
    innerScaleAnimator.setTarget(this);
    innerScaleAnimator.setPropertyName("innerCircleScaleDelta");
    innerScaleAnimator.setDuration(250);
    innerScaleAnimator.addListener(
        new AnimatorListenerAdapter() {});
    innerScaleAnimator.addUpdateListener(
        valueAnimator -> {
          // setScale replaces any earlier transform in the matrix, so the shadow is only ever
          // scaled about the circle centre.
          gripShadowMatrix.setScale(
              innerCircleScaleDelta,
              innerCircleScaleDelta,
              circleRect.centerX(),
              circleRect.centerY());
          invalidate();
        });
    // configured in initPaints() only when the value is shown
    valueScaleAnimator = new ObjectAnimator();

    // Attributes must be read before initPaints, which builds the paints and bitmaps from them.
    readStyleAttributes(context, attrs);
    initPaints();
  }

  /**
   * Formats progress in the default locale and measures it into textBounds, whose height onDraw
   * uses to centre the text vertically.
   */
  private void updateValueText() {
    valueText = String.format(Locale.getDefault(), "%d", progress);
    valueRect.round(textBounds);
    textPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
  }

  /**
   * Returns early when the value is unchanged, so neither the arc nor the listener reacts to a
   * repeat. The parameter touching shadows the field and says whether the change came from a touch
   * step; only those reach onProgressChanged.
   */
  private void applyProgress(final int newPos, final boolean touching) {
    if (progress == newPos) return;
    progress = newPos;
    if (showValue) updateValueText();
    // Example: minProgress 20, maxProgress 220 and progress 120 give 180 degrees.
    final float arcTarget = valueToAngle(progress);
    if (animateProgress) {
      // smooth progress update
      arcAnimator.setFloatValues(arcAngle, arcTarget);
      // Starting only when idle stops frequent steps during a drag from restarting the animation
      // on each one.
      if (!arcAnimator.isRunning()) arcAnimator.start();
    } else {
      arcAngle = arcTarget;
    }
    if (touching) {
      if (trackerListener != null) trackerListener.onProgressChanged(progress);
    }
    invalidate();
  }

  /**
   * Stores the latest raw position for the next tracker tick and redraws the grip; progress itself
   * changes only through step messages.
   */
  private void updateTouch(final @NonNull MotionEvent event) {
    tracker.rawX = event.getX();
    tracker.rawY = event.getY();
    updateGripPosition();
    invalidate();
  }

  /**
   * Places the grip on a circle of gripOrbitRadius around the circle centre at touchAngle;
   * subtracting 90 turns the clockwise-from-top angle into one measured from the right, as cos and
   * sin expect. Example: touchAngle 90 gives cos 0 = 1, so the grip sits gripOrbitRadius to the
   * right of centre.
   */
  private void updateGripPosition() {
    gripX =
        (float) Math.cos(Math.toRadians(touchAngle - 90)) * gripOrbitRadius + circleRect.centerX();
    gripY =
        (float) Math.sin(Math.toRadians(touchAngle - 90)) * gripOrbitRadius + circleRect.centerY();
  }

  /**
   * Maps a value linearly onto 0 to 360 degrees across minProgress to maxProgress. Example: min 20
   * and max 220 give 1.8 degrees per unit, so 120 maps to 180. The division is done in float, so
   * equal bounds give an infinite or NaN angle instead of an exception.
   */
  private float valueToAngle(final int value) {
    return (360F / (maxProgress - minProgress)) * (value - minProgress);
  }

  public final float getArcAngle() {
    return arcAngle;
  }

  /**
   * ObjectAnimator reads this getter for the start value when setFloatValues gets a single value,
   * as it does on press.
   */
  public final float getGripRadiusDelta() {
    return gripRadiusDelta;
  }

  public final float getInnerCircleScaleDelta() {
    return innerCircleScaleDelta;
  }

  public final float getStrokeWidthDelta() {
    return strokeWidthDelta;
  }

  public final int getValue() {
    return progress;
  }

  public final float getValueCircleCx() {
    return valueCircleCx;
  }

  public final float getValueCircleCy() {
    return valueCircleCy;
  }

  public final float getValueCircleScaleDelta() {
    return valueCircleScaleDelta;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Layers are drawn back to front: disc, ring, arc, marker, grip shadow, grip, then bubble and
    // text. The arc starts at 270 degrees, the top in Canvas angles, and grows clockwise. The
    // marker's radius is half the current arc stroke, so it matches the arc's thickness when
    // pressed too.
    super.onDraw(canvas);

    // draw circle base background
    canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), circleRadius, baseCirclePaint);

    // draw inner stroke circle (around the circle)
    canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), circleRadius, innerCirclePaint);

    // draw arc
    canvas.drawArc(circleRect, 270F, arcAngle, false, arcPaint);

    // draw start marker at 270deg left arc smooth edge
    canvas.drawCircle(markerX, markerY, (arcStrokeWidth + strokeWidthDelta) / 2, markerPaint);

    // draw touch shadow
    if (gripShadowBitmap != null) {
      // The matrix holds only the press scale about the circle centre; the bitmap is otherwise
      // drawn from the view's top-left corner.
      canvas.drawBitmap(gripShadowBitmap, gripShadowMatrix, null);
    }

    // draw touch grip
    canvas.drawCircle(gripX, gripY, gripRadius + gripRadiusDelta, gripPaint);
    // The text baseline is the bubble centre plus half the measured text height, less textOffset,
    // which centres the digits vertically; centre alignment in textPaint handles x.
    if (showValue) {
      // draw value circle
      canvas.drawBitmap(valueCircleBitmap, valueBitmapMatrix, null);
      // draw text, centred on the value circle
      canvas.drawText(
          valueText, valueCircleCx, valueCircleCy + textBounds.height() / 2f - textOffset, textPaint);
    }
  }

  /**
   * Places all drawing geometry as a side effect: circleRect, grip, marker, value bubble and
   * gradient matrix, so onDraw depends on a measure pass having run.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // half of the arc stroke is added on every side
    final int strokePad = (int) (arcStrokeWidth / 2);

    // The circle starts inside the padding plus half the arc stroke, so the stroke's outer half is
    // not clipped. Example: padding 8 and arcStrokeWidth 5 give strokePad 2 (truncated) and
    // circleLeft 10; with circleRadius 100 the circle spans 10 to 210 and the wanted width is 200
    // + 10 + 8 + 2 = 220.
    final int circleLeft = getPaddingLeft() + strokePad;
    final int circleTop = getPaddingTop() + strokePad;
    final float circleW = 2 * circleRadius;
    final float circleH = 2 * circleRadius;
    circleRect.left = circleLeft;
    circleRect.top = circleTop;
    circleRect.right = circleLeft + circleW;
    circleRect.bottom = circleTop + circleH;
    final int calcMeasuredW =
        (int) circleRect.width() + circleLeft + getPaddingRight() + strokePad;
    final int calcMeasuredH =
        (int) circleRect.height() + circleTop + getPaddingBottom() + strokePad;
    final int measuredW;
    final int measuredH;
    // EXACTLY takes the parent's size even when it is smaller, and AT_MOST caps the computed one;
    // circleRect is not shrunk in either case, so a smaller view crops the drawing.
    switch (widthMode) {
      case MeasureSpec.EXACTLY:
        measuredW = widthSize;
        break;
      case MeasureSpec.UNSPECIFIED:
        measuredW = calcMeasuredW;
        break;
      case MeasureSpec.AT_MOST:
        measuredW = Math.min(calcMeasuredW, widthSize);
        break;
      default:
        measuredW = calcMeasuredW;
    }
    switch (heightMode) {
      case MeasureSpec.EXACTLY:
        measuredH = heightSize;
        break;
      case MeasureSpec.UNSPECIFIED:
        measuredH = calcMeasuredH;
        break;
      case MeasureSpec.AT_MOST:
        measuredH = Math.min(calcMeasuredH, heightSize);
        break;
      default:
        measuredH = calcMeasuredH;
    }
    // arcRect spans the whole view, and its centre is the pivot for touch angles; that matches the
    // circle centre only when size and padding are symmetric around it.
    arcRect.set(0, 0, measuredW, measuredH);

    // initialise grip position
    updateGripPosition();

    // The marker sits at the top of the circle, where the arc begins.
    markerX = circleRect.centerX();
    markerY = circleTop;

    if (showValue) {
      // The bubble sits on a ring of circleRadius + valueCircleRadius around the centre, at
      // valueAngle clockwise from the top. Example: valueAngle 90, circleRadius 100 and
      // valueCircleRadius 20 place it 120 px right of centre.
      valueCircleCx =
          (float) (Math.cos(Math.toRadians(valueAngle - 90)) * (circleRadius + valueCircleRadius))
              + circleRect.centerX();
      valueCircleCy =
          (float) (Math.sin(Math.toRadians(valueAngle - 90)) * (circleRadius + valueCircleRadius))
              + circleRect.centerY();

      // Half the bitmap width, or 0 with no bitmap; the bitmap is then translated so its centre
      // lands on the bubble centre.
      final int halfValueBitmapSize = (valueCircleBitmap != null ? valueCircleBitmap.getWidth() : 0) / 2;
      valueRect.set(
          valueCircleCx - halfValueBitmapSize, valueCircleCy - halfValueBitmapSize, valueCircleCx + halfValueBitmapSize,
              valueCircleCy + halfValueBitmapSize);
      valueBitmapMatrix.setTranslate(valueCircleCx - halfValueBitmapSize, valueCircleCy -
          halfValueBitmapSize);
      gripShadowMatrix.reset();
    }

    // The gradient is built around the origin, so it is moved to the circle centre and then turned
    // 270 degrees clockwise, which brings its start from the right-hand side to the top, in line
    // with the arc.
    shaderMatrix.reset();
    shaderMatrix.preTranslate(circleRect.centerX(), circleRect.centerY());
    shaderMatrix.postRotate(270F, circleRect.centerX(), circleRect.centerY());

    if (sweepGradient != null) sweepGradient.setLocalMatrix(shaderMatrix);

    setMeasuredDimension(measuredW, measuredH);
    // Refreshes textBounds even if progress never changed, so the first draw has measured text.
    updateValueText();
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    // getAction is not masked, so secondary-pointer actions, which carry a pointer index, fall
    // through to default and are not consumed.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Goes through View's click handling, which also sends the accessibility click event.
        performClick();
        touching = true;
        tracker.rawX = event.getX();
        tracker.rawY = event.getY();
        // The smoothed position starts at the press point, so the first tick does not jump from an
        // old position.
        tracker.posX = event.getX();
        tracker.posY = event.getY();
        // Angle of the press around arcRect's centre in degrees clockwise from the top. Example:
        // straight above the centre atan2 gives -pi/2, so 0 degrees; up and to the left gives -45,
        // which the next line wraps to 315.
        tracker.angle =
            (float)
                Math.toDegrees(
                    Math.atan2(
                        tracker.posY - arcRect.centerY(), tracker.posX - arcRect.centerX())
                        + HalfPi);
        tracker.angle = tracker.angle < 0f ? tracker.angle + 360f : tracker.angle;
        // With a single value each animator reads its start from the getter, so a press during a
        // release animation continues from where it is.
        gripAnimator.setFloatValues(pressedGripRadius - gripRadius);
        strokeAnimator.setFloatValues(pressedStrokeWidth - arcStrokeWidth);
        // This animator gets values even when showValue is false, but it is only played when
        // showValue is true.
        innerScaleAnimator.setFloatValues(1f, innerScaleMax);
        valueScaleAnimator.setFloatValues(1f, valueScaleMax);
        final AnimatorSet set = new AnimatorSet();
        set.setTarget(this);
        if (showValue) {
          set.playTogether(strokeAnimator, gripAnimator, innerScaleAnimator,
              valueScaleAnimator);
        } else {
          set.playTogether(strokeAnimator, gripAnimator, innerScaleAnimator);
        }
        set.setDuration(animationDuration);
        set.start();
        // Starts the 15 ms tracker loop, which posts itself again until release removes it.
        handler.post(tracker);
        if (trackerListener != null) {
          trackerListener.onStartTrackingTouch();
        }
        return true;
      case MotionEvent.ACTION_MOVE:
        // Only records the position; the next tracker tick folds it into progress.
        updateTouch(event);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Animates back to the rest values from wherever the press animations reached.
        strokeAnimator.setFloatValues(strokeWidthDelta, 0f);
        gripAnimator.setFloatValues(gripRadiusDelta, 0f);
        innerScaleAnimator.setFloatValues(innerCircleScaleDelta, 1f);
        valueScaleAnimator.setFloatValues(valueCircleScaleDelta, 1f);
        final AnimatorSet s = new AnimatorSet();
        s.setTarget(this);
        if (showValue) {
          s.playTogether(strokeAnimator, gripAnimator, innerScaleAnimator,
              valueScaleAnimator);
        } else {
          s.playTogether(strokeAnimator, gripAnimator, innerScaleAnimator);
        }
        s.setDuration(animationDuration);
        s.start();
        // Clears the tracker so the next press starts without old samples or an old angle. The
        // lock keeps a tracker thread from writing its state back, and the steps already sent are
        // dropped, so progress stays as it was at release.
        synchronized (tracker) {
          tracker.rawX = 0f;
          tracker.rawY = 0f;
          tracker.posY = 0f;
          tracker.posX = 0f;
          tracker.xHistory.clear();
          tracker.yHistory.clear();
          tracker.lastTime = 0L;
          tracker.angle = 0f;
          touching = false;
        }
        // Removal comes after the locked reset: any tick that held the lock first has already
        // queued its message, so removeMessages drops it as well.
        handler.removeCallbacks(tracker);
        handler.removeMessages(readyWhat);
        if (trackerListener != null) {
          trackerListener.onStopTrackingTouch();
        }
        return true;
      default:
        return false;
    }
  }

  @Override
  public void setProgress(final int p) {
    // touching false keeps the listener silent, and the value is not clamped, so values outside
    // the bounds give angles below 0 or above 360.
    applyProgress(p, false);
  }

  /**
   * Called from ObjectAnimator using Reflection. Do not change name or access modifier.
   *
   * @param arcAngle must not be used in code directly.
   */
  public final void setArcAngle(final float arcAngle) {
    this.arcAngle = arcAngle;
  }

  /**
   * Called from ObjectAnimator using Reflection. Do not change name or access modifier.
   *
   * @param v must not be used in code directly.
   */
  public final void setGripRadiusDelta(final float v) {
    this.gripRadiusDelta = v;
  }

  /**
   * Called from ObjectAnimator using Reflection. Do not change name or access modifier.
   *
   * @param v must not be used in code directly.
   */
  public final void setInnerCircleScaleDelta(final float v) {
    this.innerCircleScaleDelta = v;
  }

  /**
   * Called from ObjectAnimator using Reflection. Do not change name or access modifier.
   *
   * @param v must not be used in code directly.
   */
  public final void setStrokeWidthDelta(final float v) {
    this.strokeWidthDelta = v;
  }

  @Override
  public void setTrackerListener(final @NonNull TrackerListener l) {
    trackerListener = l;
  }

  /**
   * Moves the centre used for the text; the bitmap matrix is only recomputed in onMeasure.
   */
  public final void setValueCircleCx(final float v) {
    this.valueCircleCx = v;
  }

  public final void setValueCircleCy(final float v) {
    this.valueCircleCy = v;
  }

  /**
   * Called from ObjectAnimator using Reflection. Do not change name or access modifier.
   *
   * @param v must not be used in code directly.
   */
  public final void setValueCircleScaleDelta(final float v) {
    this.valueCircleScaleDelta = v;
  }

  private void readStyleAttributes(final @NonNull Context context,
      final @Nullable AttributeSet attrs) {
    // Indexes are positions in R.styleable.RadialSeekBar; each read falls back to the current
    // field value, and pixel fallbacks are truncated to int.
    final TypedArray rsb =
        context.obtainStyledAttributes(attrs, R.styleable.RadialSeekBar);
    final DisplayMetrics dm = getResources().getDisplayMetrics();
    try {
      arcStrokeWidth = rsb.getDimensionPixelSize(29, (int) arcStrokeWidth);
      pressedStrokeWidth =
          rsb.getDimensionPixelSize(18, (int) pressedStrokeWidth);
      innerStrokeWidth =
          rsb.getDimensionPixelSize(9, (int) innerStrokeWidth);
      circleRadius =
          rsb.getDimensionPixelSize(17, 10);
      gripRadius =
          rsb.getDimensionPixelSize(14, (int) gripRadius);
      pressedGripRadius =
          rsb.getDimensionPixelSize(15, (int) pressedGripRadius);
      gripShadowColor =
          rsb.getColor(6, gripShadowColor);
      showValue = rsb.getBoolean(28, showValue);
      valueCircleColor =
          rsb.getColor(20, valueCircleColor);
      valueCircleRadius =
          rsb.getDimensionPixelSize(22, (int) valueCircleRadius);
      valueCircleHighlightRadius =
          rsb.getDimensionPixelSize(23, (int) valueCircleHighlightRadius);
      shadowOffset =
          rsb.getFloat(25, shadowOffset);
      valueShadowPadding =
          rsb.getFloat(26, valueShadowPadding);
      valueShadowRadius =
          rsb.getFloat(27, valueShadowRadius);
      valueShadowColor =
          rsb.getColor(24, valueShadowColor);
      valueAngle =
          rsb.getFloat(19, valueAngle);
      // The pressed text scale is the ratio of the two radii. Example: radius 20 and highlight
      // radius 30 give 1.5.
      valueScaleMax = valueCircleHighlightRadius / valueCircleRadius;
      textColor =
          rsb.getColor(1, textColor);
      textSize = rsb.getDimensionPixelSize(0, (int) textSize);
      // The start marker takes the arc's start colour, so it matches the gradient where the arc
      // begins.
      markerColor = arcStartColor = rsb.getColor(11, arcStartColor);
      arcEndColor =
          rsb.getColor(10, arcEndColor);
      animateProgress =
          rsb.getBoolean(5, animateProgress);
      baseFillColor = rsb.getColor(7, baseFillColor);
      gripColor =
          rsb.getColor(12, gripColor);
      innerStrokeColor =
          rsb.getColor(8, innerStrokeColor);
      textOffset =
          rsb.getDimensionPixelSize(21, textOffset);
      // Without the attribute maxProgress stays 0, while minProgress keeps the 20 set in the
      // constructor.
      maxProgress =
          rsb.getInt(2, maxProgress);
      minProgress =
          rsb.getInt(3, minProgress);
      // Built at the origin; onMeasure moves it onto the circle through shaderMatrix.
      sweepGradient = new SweepGradient(0, 0, arcStartColor, arcEndColor);
      arcAngle =
          rsb.getFloat(4, arcAngle);
      gripInset =
          rsb.getDimensionPixelSize(16, (int) (15f * dm.density));
      innerRadius = circleRadius - gripInset;
      gripShadowRadius = 10f * dm.density;
      // Example: density 2, circleRadius 200 and no attributes give gripInset 30 and innerRadius
      // 170; the default 20 px gap then gives gripOrbitRadius 150.
      gripOrbitRadius =
          innerRadius
              - rsb.getDimensionPixelSize(13, (int) (defaultOrbitGapDp * dm.density));
    } finally {
      // Recycled in finally, so the TypedArray is returned even if a read throws.
      rsb.recycle();
    }
  }

  /**
   * Runs once from the constructor; the paints and both bitmaps built here are not rebuilt when
   * the size changes later.
   */
  private void initPaints() {
    // Replaces the arcAngle attribute read earlier with the angle of the current progress.
    arcAngle = valueToAngle(progress);
    if (showValue) {
      // Its update listener keeps the text size at textSize times the current scale and measures
      // the text again.
      valueScaleAnimator.setTarget(this);
      valueScaleAnimator.setPropertyName("valueCircleScaleDelta");
      valueScaleAnimator.setDuration(250);
      valueScaleAnimator.addUpdateListener(
          valueAnimator -> {
            textPaint.setTextSize(textSize * valueCircleScaleDelta);
            updateValueText();
            invalidate();
          });
    }

    baseCirclePaint.setStyle(Paint.Style.FILL);
    baseCirclePaint.setColor(baseFillColor);

    // inner circle (around the base)
    innerCirclePaint.setStyle(Paint.Style.STROKE);
    innerCirclePaint.setAntiAlias(true);
    innerCirclePaint.setStrokeWidth(innerStrokeWidth);
    innerCirclePaint.setColor(innerStrokeColor);

    // arc
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setAntiAlias(true);
    arcPaint.setStrokeWidth(arcStrokeWidth);
    // Round caps extend each end of the arc by half the stroke width.
    arcPaint.setStrokeCap(Paint.Cap.ROUND);
    arcPaint.setShader(sweepGradient);

    // touch grip
    gripPaint.setStyle(Paint.Style.FILL);
    gripPaint.setAntiAlias(true);
    gripPaint.setColor(gripColor);
    // marker of the start position (at 270deg)
    markerPaint.setStyle(Paint.Style.FILL);
    markerPaint.setAntiAlias(true);
    markerPaint.setColor(markerColor);

    // grip shadow
    final Paint gripShadowPaint = new Paint();
    gripShadowPaint.setShadowLayer(gripShadowRadius, 0f, 0f, 0x70000000);
    gripShadowPaint.setStyle(Paint.Style.FILL);
    gripShadowPaint.setColor(gripShadowColor);
    gripShadowPaint.setAntiAlias(true);

    // value text
    textPaint.setColor(textColor);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setStyle(Paint.Style.FILL);

    // debug
    debugPaint.setStyle(Paint.Style.STROKE);
    debugPaint.setAntiAlias(true);
    debugPaint.setStrokeWidth(arcStrokeWidth);
    debugPaint.setColor(0xff00ff00);
    debugPaint.setStrokeWidth(1f);

    // grip shadow bitmap
    final float shadowSize = circleRadius * 2f + arcStrokeWidth;
    // The shadow bitmap is the circle's diameter plus one arc stroke, truncated to int. Example:
    // circleRadius 200 and stroke 5 give 405.
    final int size = (int) shadowSize;
    final DisplayMetrics dm = getResources().getDisplayMetrics();
    // The shadow disc of innerRadius is drawn once at the bitmap's centre; pressing only rescales
    // it through gripShadowMatrix.
    gripShadowBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas tmpC;
    if (gripShadowBitmap != null) {
      tmpC = new Canvas(gripShadowBitmap);
      // center grip in coordinates x, y with fixed with and stroke
      tmpC.drawCircle(
          gripShadowBitmap.getWidth() / 2, gripShadowBitmap.getHeight() / 2, innerRadius,
          gripShadowPaint);
    }

    // value circle paint
    final Paint valueCirclePaint = new Paint();
    valueCirclePaint.setShadowLayer(valueShadowRadius, shadowOffset, shadowOffset,
        valueShadowColor);
    valueCirclePaint.setStyle(Paint.Style.FILL);
    valueCirclePaint.setColor(valueCircleColor);
    valueCirclePaint.setAntiAlias(true);
    // Leaves room for the shadow blur on both sides plus the offset and padding so the shadow is
    // not clipped. Example: radius 20, shadow radius 4, offset 2 and padding 2 give 40 + 8 + 2 + 2
    // = 52 px.
    final float valueCircleBitmapSize =
        (valueCircleRadius * 2f)
            + (valueShadowRadius * 2f)
            + shadowOffset
            + valueShadowPadding;
    if (showValue) {
      // value circle bitmap
      valueCircleBitmap =
          Bitmap.createBitmap((int) (valueCircleBitmapSize), (int) (valueCircleBitmapSize), Bitmap.Config.ARGB_8888);
      if (valueCircleBitmap != null) {
        tmpC = new Canvas(valueCircleBitmap);
        tmpC.drawCircle(valueCircleBitmapSize / 2f, valueCircleBitmapSize / 2f, valueCircleRadius, valueCirclePaint);
      }
    }
    // Scale that grows the shadow by 5 dp overall. Example: density 2 and shadowSize 405 give (10
    // + 405) / 405, about 1.025.
    innerScaleMax = (5 * dm.density + shadowSize) / shadowSize;
  }

  /**
   * Keeps View's click behaviour, which calls any OnClickListener and sends the accessibility
   * click event.
   */
  @Override
  public boolean performClick() {
    return super.performClick();
  }

  /**
   * Smooths the touch positions in a background thread and reports the angular movement of
   * the touch to the handler.
   */
  public final class MotionTracker implements Runnable {

    /**
     * Capacity each history buffer is built with.
     */
    private final int historySize = 5;
    /**
     * Factor that turns degrees per millisecond into a step size in progress units.
     */
    private final int speedScale = 100;
    private RingBuffer<Float> xHistory =
        new RingBuffer<Float>(this.historySize);
    private RingBuffer<Float> yHistory =
        new RingBuffer<Float>(this.historySize);
    private float angle;
    private float posX;
    private float posY;
    private float rawX;
    private float rawY;
    /**
     * Zeroed on release and not set on press, so the first tick of a press sees a long elapsed
     * time and a small speed.
     */
    private long lastTime = System.currentTimeMillis();

    public MotionTracker() {
      super();
    }

    /**
     * Runs on a new thread every tick. The lock on the tracker stops overlapping ticks and the
     * release from mixing their reads and writes of history, position, angle and time. A tick that
     * gets the lock after release does nothing.
     */
    final void updateTracker(final @NonNull MotionTracker tracker, RadialSeekBar seekBar) {
      synchronized (tracker) {
        // touching is read under the lock because release clears it under the same lock.
        if (!seekBar.touching) return;
        final long now = System.currentTimeMillis();
        try {
          // Every tick appends the latest raw position even if it has not changed, so a held
          // finger fills the buffers with the same point.
          tracker.xHistory.add(tracker.rawX);
          tracker.yHistory.add(tracker.rawY);
        } catch (NoSuchElementException e) {
          Log.e(logTag, ": ", e);
          return;
        }

        float newPosAngle;
        float newTouchAngle;
        float newX;
        float newY;
        boolean moveDirection;
        try {
          // Running-mean update: the smoothed position moves by the difference between the
          // buffer's last and first entries divided by its size. Example: size 5, posX 100, first
          // entry 100 and last 110 give 102.
          newX =
              tracker.posX
                  - (tracker.xHistory.get(0) / (float) tracker.xHistory.size())
                  + (tracker.xHistory.get(tracker.xHistory.size() - 1)
                  / (float) tracker.xHistory.size());
          newY =
              tracker.posY
                  - (tracker.yHistory.get(0) / (float) tracker.yHistory.size())
                  + (tracker.yHistory.get(tracker.yHistory.size() - 1)
                  / (float) tracker.yHistory.size());
          // Same angle formula as on press, measured around arcRect's centre.
          newPosAngle =
              (float)
                  Math.toDegrees(
                      Math.atan2(
                          newY - seekBar.arcRect.centerY(),
                          newX - seekBar.arcRect.centerX())
                          + HalfPi);
          newPosAngle = newPosAngle < 0f ? newPosAngle + 360f : newPosAngle;
          // Turn since the last tick. Example: going from 5 to 355 gives 350, corrected below to
          // -10 and a decrease; going from 355 to 5 gives -350, corrected to 10 and an increase.
          newTouchAngle = newPosAngle - tracker.angle;
          moveDirection = (newPosAngle > tracker.angle);
          // crossing the 0/360 degree border reverses the direction
          if (newTouchAngle > 180f) {
            newTouchAngle = newTouchAngle - 360;
            moveDirection = false;
          } else if (newTouchAngle < -180f) {
            newTouchAngle = newTouchAngle + 360;
            moveDirection = true;
          }

          if (Math.abs(newTouchAngle) > 0f) {
            // Two ticks within one millisecond count as 1 ms apart, so the speed stays finite.
            final float diff = Math.max(1L, now - tracker.lastTime);
            // Speed is rounded up, so any movement steps progress by at least 1. Example: a 3
            // degree turn in 15 ms gives 100 * 3 / 15 = 20.
            final double velocity = Math.ceil(Math.abs(tracker.speedScale * newTouchAngle / (diff)));
            final Bundle bd = new Bundle();
            bd.putBoolean(seekBar.directionKey, moveDirection);
            bd.putDouble(seekBar.speedKey, velocity);
            bd.putDouble(seekBar.angleKey, newTouchAngle);
            bd.putLong(seekBar.logKey, now - tracker.lastTime);
            final Message msg = seekBar.handler.obtainMessage(seekBar.readyWhat);
            msg.setData(bd);
            // Sent with readyWhat and a 5 ms delay, so release can still remove it.
            seekBar.handler.sendMessageDelayed(msg, 5L);
          }
        } catch (NoSuchElementException e) {
          Log.e(seekBar.logTag, ": ", e);
          return;
        }

        // State is committed even when the turn is zero, so the next tick measures from here;
        // touchAngle is written on this worker thread and read by updateGripPosition.
        seekBar.touchAngle += newTouchAngle;
        tracker.posX = newX;
        tracker.posY = newY;
        tracker.angle = newPosAngle;
        tracker.lastTime = now;
      }
    }

    /**
     * Binds updateTracker to this tracker and its enclosing view, so each tick's thread works on
     * the shared state.
     */
    private final Runnable updateTask = () -> updateTracker(this, RadialSeekBar.this);

    public final RingBuffer<Float> getXHistory() {
      return xHistory;
    }

    public final RingBuffer<Float> getYHistory() {
      return yHistory;
    }

    public final float getAngle() {
      return angle;
    }

    public final float getPosX() {
      return posX;
    }

    public final float getPosY() {
      return posY;
    }

    public final void setAngle(final float angle) {
      this.angle = angle;
    }

    public final void setPosX(final float posX) {
      this.posX = posX;
    }

    public final void setPosY(final float posY) {
      this.posY = posY;
    }

    public final void setLastTime(final long lastTime) {
      this.lastTime = lastTime;
    }

    public final void setRawX(final float rawX) {
      this.rawX = rawX;
    }

    public final void setRawY(final float rawY) {
      this.rawY = rawY;
    }

    @Override
    public void run() {
      // Each tick smooths on a fresh thread, redraws, and schedules the next tick 15 ms later;
      // overlapping threads take turns on the tracker lock.
      new Thread(updateTask).start();
      invalidate();
      handler.postDelayed(this, 15L);
    }
  }

  /**
   * Has no members; the private constructor leaves the static Companion field as its only
   * instance.
   */
  public static final class Companion {
    private Companion() {
    }
  }
}
