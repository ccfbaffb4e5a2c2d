/*
 * Declares the binding for the activity_mechanical layout. It holds a final reference to each view
 * the screen uses, plus a protected viewModel that concrete bindings set through setViewModel. The
 * constructor only stores the views a subclass passes in. The static inflate methods build an
 * instance by inflating the layout through ViewDataBinding.inflateInternal.
 */
package app.metronome.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.calbetec.metronome.viewmodels.MetronomeViewModel;
import org.calbetec.metronome.views.MetronomeTempo;
import org.calbetec.metronome.views.MetronomeView;
import org.calbetec.metronome.views.PlayButton;
import org.calbetec.metronome.views.TickerSlider;
import org.calbetec.metronome.views.TouchView;
import org.calbetec.metronome.views.VolumeSlider;

public abstract class ActivityMechanicalBinding extends ViewDataBinding {
  public final View backgroundButtons;

  public final PlayButton playButton;

  public final AppCompatImageView settingsButton;

  public final AppCompatImageView choiceSound;

  public final Guideline guideline;

  public final MetronomeView metronomeView;

  public final MetronomeTempo metronomeTempo;

  public final CardView tempoCard;

  public final MotionLayout motionLayout;

  public final AppCompatImageView tapButton;

  public final AppCompatTextView tempoValue;

  public final AppCompatTextView tempoText;

  public final AppCompatTextView soundName;

  public final TextView titleText;

  public final TickerSlider tickerSlider;

  public final TouchView touchView;

  public final VolumeSlider volumeSlider;

  /**
   * Stays null until setViewModel runs, so code that reads it must check for null first.
   */
  protected MetronomeViewModel viewModel;

  /**
   * _localFieldCount is how many observable objects the binding watches, and it goes to super
   * together with the component and root. Each view argument is stored as given, with no null
   * check.
   */
  protected ActivityMechanicalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundButtons, PlayButton playButton, AppCompatImageView settingsButton,
      AppCompatImageView choiceSound, Guideline guideline, MetronomeView metronomeView,
      MetronomeTempo metronomeTempo, CardView tempoCard, MotionLayout motionLayout,
      AppCompatImageView tapButton, AppCompatTextView tempoValue,
      AppCompatTextView tempoText, AppCompatTextView soundName, TextView titleText,
      TickerSlider tickerSlider, TouchView touchView, VolumeSlider volumeSlider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundButtons = backgroundButtons;
    this.playButton = playButton;
    this.settingsButton = settingsButton;
    this.choiceSound = choiceSound;
    this.guideline = guideline;
    this.metronomeView = metronomeView;
    this.metronomeTempo = metronomeTempo;
    this.tempoCard = tempoCard;
    this.motionLayout = motionLayout;
    this.tapButton = tapButton;
    this.tempoValue = tempoValue;
    this.tempoText = tempoText;
    this.soundName = soundName;
    this.titleText = titleText;
    this.tickerSlider = tickerSlider;
    this.touchView = touchView;
    this.volumeSlider = volumeSlider;
  }

  /**
   * In the implementation shown, this registers the model for change notices, marks every
   * model-derived value dirty and asks for a rebind.
   */
  public abstract void setViewModel(MetronomeViewModel viewModel);

  /**
   * Uses the DataBindingComponent currently set as the default on DataBindingUtil.
   */
  public static ActivityMechanicalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMechanicalBinding inflate(LayoutInflater inflater,
      Object component) {
    // A null parent and attachToParent false mean the inflated root belongs to no view hierarchy
    // yet, so the caller must attach it, for example as the activity's content view.
    return ViewDataBinding.inflateInternal(inflater, org.calbetec.metronome.R.layout.activity_mechanical, null, false, component);
  }
}
