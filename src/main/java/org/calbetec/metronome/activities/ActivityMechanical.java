/*
 * Sets up the pendulum metronome screen. It inflates the binding, creates a MetronomeViewModel for
 * this activity and links it three ways: as the binding's variable, as a lifecycle observer, and
 * as the listener of the touch and metronome views. The two buttons only open other screens and
 * wait for no result.
 */
package org.calbetec.metronome.activities;

import android.content.Intent;
import android.os.Bundle;

import org.calbetec.common.activities.ActivitySettingsCommon;
import org.calbetec.common.activities.ActivityTheme;
import org.calbetec.metronome.viewmodels.MetronomeViewModel;

import app.metronome.ui.ActivityMechanicalBinding;

/**
 * The classic (pendulum) metronome screen. Its views are bound to a MetronomeViewModel, which
 * follows this activity's lifecycle and hears the pendulum's ticks and the tempo drags.
 */
public final class ActivityMechanical extends ActivityTheme {
    private ActivityMechanicalBinding binding;
    private MetronomeViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView, which takes its root view.
        binding = ActivityMechanicalBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A new view model is created on each onCreate, not taken from a ViewModelProvider, so it
        // does not outlive a configuration change.
        viewModel = new MetronomeViewModel(this);
        binding.setViewModel(viewModel);
        getLifecycle().addObserver(viewModel);
        binding.touchView.setListener(viewModel);
        binding.metronomeView.setListener(viewModel);
        binding.choiceSound.setOnClickListener(v ->
                startActivity(new Intent(this, ActivitySelectSoundFree.class)));
        binding.settingsButton.setOnClickListener(v ->
                startActivity(new Intent(this, ActivitySettingsCommon.class)));
    }

    @Override
    public boolean shouldRecreateOnResume() {
        return true;
    }
}
