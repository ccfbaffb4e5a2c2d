/*
 * Wires the digital metronome screen around a MetronomeModel, a SoundViewModel and a
 * TickController built in onCreate. Input flows one way: the sliders, picker, beat row and play
 * button call the controller. LiveData observers on the model redraw the tempo views, beats,
 * picker and sound name, and push tempo and beat changes to the service. The controller calls back
 * through TickCallback for beat highlights and through UiListener for running state and service
 * connection, when the selected sound is loaded again. Subclasses supply view lookup through
 * findViewCached.
 */
package org.calbetec.metronome.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.shawnlin.numberpicker.NumberPicker;

import org.calbetec.common.activities.ActivitySettingsCommon;
import org.calbetec.common.activities.ActivityTheme;
import org.calbetec.metronome.R;
import org.calbetec.metronome.services.TickService;
import org.calbetec.metronome.views.BeatViewLayout;
import org.calbetec.metronome.views.DotsView;
import org.calbetec.metronome.views.MetronomeTempo;
import org.calbetec.metronome.views.PlayButton;
import org.calbetec.metronome.views.RadialSeekBar;

import app.data.SoundRepository;
import app.fragments.PresetsListFragment;
import app.metronome.TickController;
import app.viewmodel.MetronomeModel;
import app.viewmodel.PresetsViewModel;
import app.viewmodel.SoundViewModel;

import slider.ProgressSlider;
import slider.TrackerListener;

/**
 * The digital metronome: tempo by the radial seek bar or the dots, beats per bar by the picker, an
 * accent per beat by clicking the beat row, start and stop through TickController and TickService,
 * the chosen sound, settings, and a place for the presets list.
 */
public abstract class ActivityCommonMain extends ActivityTheme implements TickController.UiListener, TrackerListener {

    /**
     * Stateless helper, shared by all instances through a static field.
     */
    public static final PickerHelper pickerHelper = new PickerHelper();

    /** Request code of the sound choice; the chosen id comes back under SOUND_ID_KEY. */
    public static final int REQUEST_SOUND = 4;
    /**
     * Extra under which the sound screen returns its choice; onActivityResult reads it only when
     * it is present.
     */
    public static final String SOUND_ID_KEY = "org.calbetec.metronome.key.SOUND_ID_KEY";
    /** Request code of ActivityAddPreset; its result is saved as a preset. */
    public static final int REQUEST_PRESET = 5;

    /**
     * model, soundViewModel and tickController are set in onCreate, and every other method here
     * assumes onCreate has run.
     */
    private MetronomeModel model;
    private SoundViewModel soundViewModel;
    private TickController tickController;

    /**
     * Every view lookup in this class goes through this method, so a subclass must resolve every
     * id used from activity_main.
     */
    public abstract View findViewCached(int id);

    /** Opens the sound list; the choice comes back on REQUEST_SOUND. */
    public void openSoundSelection() {
        startActivityForResult(new Intent(this, ActivitySelectSound.class), REQUEST_SOUND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The AndroidViewModelFactory passes the Application to the view models. Both come from
        // the activity's store, so they survive a configuration change while the controller is
        // rebuilt.
        ViewModelProvider provider = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()));
        model = provider.get(MetronomeModel.class);
        soundViewModel = provider.get(SoundViewModel.class);
        tickController = new TickController(model, soundViewModel, this);
        // Captured by the callback below; it must be looked up after setContentView.
        BeatViewLayout beatViewLayout = (BeatViewLayout) findViewCached(R.id.beatViewLayout);
        // The beat highlight follows the service's ticks.
        tickController.setTickCallback(new TickController.TickCallback() {
            @Override
            public void onStart() {
                beatViewLayout.start();
            }

            @Override
            public void onStop() {
                beatViewLayout.reset();
            }

            @Override
            public void onTick(int beat) {
                // The beat is shown as given, with no range check here.
                beatViewLayout.setCurrentBeat(beat);
            }
        });
        tickController.setUiListener(this);
        // The controller itself receives clicks on the beat row, which set the accents.
        beatViewLayout.setOnBeatClickEventListener(tickController);
        ((ProgressSlider) findViewCached(R.id.radialSeekBar)).setTrackerListener(this);
        ((ProgressSlider) findViewCached(R.id.dotsView)).setTrackerListener(this);

        // Beats per bar range from 1 to 16, and the picker reaches the controller only through its
        // change listener.
        NumberPicker picker = (NumberPicker) findViewCached(R.id.pickerBeatsPerBar);
        pickerHelper.clearSelectionDivider(picker);
        picker.setMinValue(1);
        picker.setMaxValue(16);
        picker.setOnValueChangedListener((view, oldValue, newValue) -> tickController.setBeatsPerBar(newValue));

        // The running flag decides between stop and start, so one button toggles playback.
        findViewCached(R.id.playButton).setOnClickListener(view -> {
            if (tickController.isRunning()) {
                tickController.stopTicking();
            } else {
                tickController.startTicking();
            }
        });
        findViewCached(R.id.buttonSound).setOnClickListener(view -> openSoundSelection());
        findViewCached(R.id.buttonSettings).setOnClickListener(view -> startActivity(new Intent(this, ActivitySettingsCommon.class)));

        // LiveData also delivers the model's current values when the activity starts. The views
        // and the service therefore get the state kept in the view model after a recreation.
        model.getBeats().observe(this, beats -> {
            beatViewLayout.setBeats(beats);
            tickController.updateService();
        });
        model.getTempo().observe(this, tempo -> {
            showTempo(tempo);
            tickController.updateService();
        });
        model.getBeatsPerBar().observe(this, picker::setValue);
        model.getSoundName().observe(this, name -> ((MaterialButton) findViewCached(R.id.buttonSound)).setText(name));
        // If the service is not connected yet, only the model gets the sound; onServiceConnected
        // runs this again to hand the sound to the service.
        loadSelectedSound();

        // Comes from the same store as above, so a recreation returns the same PresetsViewModel.
        PresetsViewModel presets = provider.get(PresetsViewModel.class);
        PresetsListFragment presetsList = new PresetsListFragment();
        // commitNow runs the replace at once. Each onCreate puts a new fragment in place of any
        // restored one, and the listeners are set on that new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.presetsContainer, presetsList).commitNow();
        // Saving opens the add-preset screen with the controller's current tempo and beats per
        // bar; its result is saved in onActivityResult under REQUEST_PRESET.
        presetsList.setSaveListener(view -> startActivityForResult(presets.addPresetIntent(this, tickController.getTempo(), tickController.getBeatsPerBar()), REQUEST_PRESET));
        // Loading goes through PresetsViewModel into the shared model.
        presetsList.setPresetListener(preset -> presets.loadPreset(preset, model));
    }

    /**
     * Puts one tempo on the number view, both sliders and the label, so all controls agree
     * whichever one caused the change.
     */
    private void showTempo(int tempo) {
        ((MetronomeTempo) findViewCached(R.id.metronomeTempo)).setTempo(tempo);
        ((RadialSeekBar) findViewCached(R.id.radialSeekBar)).setProgress(tempo);
        ((DotsView) findViewCached(R.id.dotsView)).setProgress(tempo);
        ((TextView) findViewCached(R.id.textTempo)).setText(getString(R.string.main_tempo, tempo));
    }

    /**
     * Shows the selected sound (the id kept under _selected_sound_id) and hands it to the service,
     * once connected, so the ticks play it.
     */
    private void loadSelectedSound() {
        // getValue is null until the LiveData holds a value; the id is passed on as it is.
        Long id = soundViewModel.getSelectedSoundId().getValue();
        new SoundRepository(getApplication()).getSoundById(id, sound -> {
            // A null sound leaves both the model and the service unchanged.
            if (sound != null) {
                model.setSound(id, sound.getName());
                TickService service = tickController.getTickService();
                // Null until the controller's service is connected.
                if (service != null) {
                    service.loadSounds(sound);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // hasExtra is checked first, so the default of 1L is never used here.
        if (requestCode == REQUEST_SOUND && resultCode == RESULT_OK && data != null && data.hasExtra(SOUND_ID_KEY)) {
            soundViewModel.setSelectedSoundId(data.getLongExtra(SOUND_ID_KEY, 1L));
            loadSelectedSound();
        }
        if (requestCode == REQUEST_PRESET && resultCode == RESULT_OK && data != null) {
            // The default provider returns the PresetsViewModel already created in onCreate. The
            // preset is saved with the model's current beats.
            new ViewModelProvider(this).get(PresetsViewModel.class).savePreset(data, model.getBeats().getValue());
        }
    }

    @Override
    public boolean shouldRecreateOnResume() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and destroy are forwarded so the controller follows the activity's lifecycle;
        // onDestroyed runs before super.onDestroy.
        tickController.onResumed();
    }

    @Override
    protected void onDestroy() {
        tickController.onDestroyed();
        super.onDestroy();
    }

    // TickController.UiListener; the model's observers above pass tempo and beats to the service.
    @Override
    public void onTempoChanged(int tempo) {
    }

    /**
     * Does nothing; the sound is handed over again on the next onServiceConnected.
     */
    @Override
    public void onServiceDisconnected() {
    }

    /**
     * Keeps the play button's look in step with the controller's running state, whichever control
     * changed it.
     */
    @Override
    public void onRunningChanged(boolean running) {
        ((PlayButton) findViewCached(R.id.playButton)).setStartTick(running);
    }

    @Override
    public void onBeatsPerBarChanged(int beatsPerBar) {
    }

    @Override
    public void onServiceConnected() {
        // Reloading here lets the selected sound reach the service once getTickService returns it.
        loadSelectedSound();
    }

    // TrackerListener of the tempo controls
    @Override
    public void onStartTrackingTouch() {
    }

    @Override
    public void onStopTrackingTouch() {
    }

    /**
     * Both tempo controls report here, and every whole-number progress becomes the tempo; touch
     * start and stop are ignored.
     */
    @Override
    public void onProgressChanged(int progress) {
        tickController.setTempo(progress);
    }

    public static final class PickerHelper {
        /** Hides the lines a NumberPicker draws around its selected value. */
        public void clearSelectionDivider(NumberPicker picker) {
            // A transparent color hides the divider lines.
            picker.setDividerColor(Color.TRANSPARENT);
        }
    }
}
