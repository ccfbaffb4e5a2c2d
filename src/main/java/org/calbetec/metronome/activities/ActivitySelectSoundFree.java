/*
 * Lets a free-edition user pick a click sound from a SoundsListFragment, and gates the locked
 * ones. Choosing a trial sound remembers it in selectedSound and selectedPosition, marks its row
 * with setSoundState(position, true) and loads a rewarded ad. The consent-form and error callbacks
 * later clear that row flag using the same remembered position. Choosing a pro-only sound, or
 * trying to add a sound, opens a dialog whose buy button leads to the pro package's store link.
 */
package org.calbetec.metronome.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;

import java.lang.ref.Reference;
import java.util.Arrays;

import app.consent.ui.ConsentFormCallback;
import app.fragments.SoundsListFragment;
import app.model.Sound;
import app.viewmodel.SoundViewModel;

import org.calbetec.common.ads.AdRewarded;
import org.calbetec.metronome.R;
import org.calbetec.metronome.services.TickService;

public final class ActivitySelectSoundFree extends ActivitySelectSound
        implements ConsentFormCallback {

  /**
   * Created on the first trial pick and reused afterwards; each pick calls loadAd again on the
   * same object.
   */
  private AdRewarded rewardedAd;

  /**
   * Set only in onSoundTrialSelected; it stays null until a trial sound is picked, which
   * onErrorCode checks.
   */
  private Sound selectedSound;

  /**
   * Row index of the last trial pick; it defaults to 0, so callbacks arriving before any pick act
   * on the first row.
   */
  private int selectedPosition;

  private static final String TAG = "AdvSelectSoundActivity";

  public static final ActivitySelectSoundFree.Companion Companion = new ActivitySelectSoundFree.Companion();

  @Override
  public void onFormShown() {
    // Clears the row flag that onSoundTrialSelected set to true.
    getSoundFragment().setSoundState(selectedPosition, false);
  }

  @Override
  public void onFormClosed() {
    getSoundFragment().setSoundState(selectedPosition, false);
  }

  @Override
  protected void startAddSoundActivity() {
    Log.d(TAG, "onSoundAddButtonClicked: show adv dialog");
    // Adding a sound shows the same buy-pro dialog as picking a pro-only sound.
    showBuyProDialog();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  //---------------ConsentFormCallback---------------
  @Override
  public void onFormLoaded() {
    ConsentFormCallback.DefaultImpls.onFormLoaded(this);
  }

  @Override
  public void onFormDismissed() {
    ConsentFormCallback.DefaultImpls.onFormDismissed(this);
  }

  @Override
  public void onErrorCode(Integer errorCode) {
    // Any error code, null included, unlocks the remembered sound through SoundViewModel, clears
    // its row flag and shows a toast; nothing happens if no trial sound was picked.
    if (selectedSound != null) {
      SoundViewModel viewModel = ViewModelProviders.of(this).get(SoundViewModel.class);
      getSoundFragment().setSoundState(selectedPosition, false);
      viewModel.unlockSound(selectedSound);
      Toast.makeText(this, R.string.sound_is_unlocked, Toast.LENGTH_SHORT)
          .show();
    }
  }

  @Override
  public void onErrorMessage(String error) {
    // Unlike onErrorCode there is no selectedSound check: the flag on selectedPosition is cleared
    // and a can't-load toast is shown.
    getSoundFragment().setSoundState(selectedPosition, false);
    Toast.makeText(this, R.string.cant_load_ads, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    SoundsListFragment fr;
    // Only a SoundsListFragment gets the listener; any other attached fragment is left alone.
    if (fragment instanceof SoundsListFragment) {
      fr = (SoundsListFragment) fragment;
      fr.setSoundListener(
          (SoundsListFragment.OnSoundActionListener) new SoundsListFragment.OnSoundActionListener() {
            @Override
            public void onSoundTrialSelected(Sound sound, int position) {
              Log.d(TAG, "onSoundTrialSelected: show add");
              selectedSound = sound;
              selectedPosition = position;
              // The flag is set before loading, so the row stays marked until one of the consent
              // or error callbacks clears it.
              getSoundFragment().setSoundState(selectedPosition, true);
              if (rewardedAd == null) {
                rewardedAd = new AdRewarded(ActivitySelectSoundFree.this, null,
                    2, null);
              }
              if (rewardedAd != null) {
                rewardedAd.loadAd(ActivitySelectSoundFree.this);
              }
            }

            @Override
            public void onSoundSelected(Sound sound, int position) {
              ActivitySelectSoundFree.this.onSoundSelected(sound, position);
            }

            @Override
            public void onSoundPlayRequested(Sound sound, int position) {
              Log.d(TAG, "onSoundPlayRequested: " + sound);
              TickService service = null;
              // Playback is skipped silently if no service reference exists or the reference has
              // been cleared.
              Reference<TickService> serviceReference = getService();
              if (serviceReference != null) {
                service = serviceReference.get();
                if (service != null) {
                  service.playSound(sound);
                }
              }
            }

            @Override
            public void onSoundProSelected(Sound sound, int position) {
              Log.d(TAG, "onSoundProSelected: show adv dialog");
              showBuyProDialog();
            }
          });
    }
  }

  //---------------ADD and PRO BUY---------------
  public final void showBuyProDialog() {
    // Inflates dialog_buy with no parent and shows it; buttons are looked up only after show(),
    // when the dialog content is in place, and a missing button id just leaves that button without
    // a listener.
    View view;
    AlertDialog.Builder builder = (AlertDialog.Builder) new AlertDialog.Builder(this);
    View buyDialog = this.getLayoutInflater()
        .inflate(R.layout.dialog_buy, (ViewGroup) null);
    builder.setView(buyDialog);
    AlertDialog dialog = builder.create();
    dialog.show();
    view = (MaterialButton) dialog.findViewById(R.id.btn_buy);
    if (view != null) {
      view.setOnClickListener(
          (v) -> ActivitySelectSoundFree.openProInMarket(this, dialog,
              v));
    }

    view = (MaterialButton) dialog.findViewById(R.id.btn_reject);
    if (view != null) {
      view.setOnClickListener(
          (v) -> ActivitySelectSoundFree.dismissDialog(dialog, v));
    }
  }

  private static final void openProInMarket(ActivitySelectSoundFree activity,
      AlertDialog dialog, View view) {
    // Opens the store link for the pro package from app_market_url; if no app handles it, retries
    // with app_share_url, and if that also fails shows a toast. The dialog is dismissed after
    // whichever path runs.
    Intent intent = new Intent("android.intent.action.VIEW");
    String id = "org.calbetec.metronome.pro";
    String str = activity.getString(R.string.app_market_url);
    // Each URL resource is a format pattern filled with the package id as its one argument.
    String url = String.format(str, Arrays.copyOf(new Object[]{id}, 1));
    intent.setData(Uri.parse(url));
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      id = "org.calbetec.metronome.pro";
      url = activity.getString(R.string.app_share_url);
      String s1 = String.format(url, Arrays.copyOf(new Object[]{id}, 1));
      intent.setData(Uri.parse(s1));

      try {
        activity.startActivity(intent);
      } catch (ActivityNotFoundException e1) {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity.getApplicationContext(),
            activity.getString(R.string.error_cant_fild_playstore), 0)
            .show();
      }
    }

    dialog.dismiss();
  }

  private static final void dismissDialog(AlertDialog dialog, View view) {
    dialog.dismiss();
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
