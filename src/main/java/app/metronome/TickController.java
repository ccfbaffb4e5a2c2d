/*
 * Sits between the activity, the metronome model and a started-and-bound TickService. onResumed
 * starts and binds the service; once connected, the controller registers itself as the service's
 * tick listener and pushes tempo and beats. onDestroyed stops and unbinds it. startTicking and
 * stopTicking flip the running flag, tell the service when one is held and echo the change to
 * UiListener. The model setters also notify UiListener. Tick events from the service become
 * bar-relative indexes for TickCallback, and beat clicks from the beat view update the model's
 * beat states.
 */
package app.metronome;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import org.calbetec.metronome.services.TickService;
import org.calbetec.metronome.views.BeatViewLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.MetronomeModel;
import app.viewmodel.SoundViewModel;

public final class TickController implements TickService.TickListener, BeatViewLayout.BeatClickListener {
    public static final TickControllerCompanion companion = new TickControllerCompanion(null);
    private final Activity activity;
    /**
     * Next index handed to TickCallback.onTick. It is reset to 0 on start, on stop and once it
     * passes the bar count.
     */
    private int currentBeat;
    /**
     * Set only by startTicking and stopTicking, not by service events.
     */
    private boolean running;
    private final ServiceConnection serviceConnection;
    private final SoundViewModel soundsModel;
    private TickCallback tickCallback;
    /**
     * Null until onServiceConnected supplies it; every use checks for null.
     */
    private TickService tickService;
    private UiListener uiListener;
    private final MetronomeModel model;

    public interface TickCallback {
        void onStart();

        void onStop();

        void onTick(int beat);
    }

    public interface UiListener {
        void onTempoChanged(int tempo);

        void onServiceDisconnected();

        void onRunningChanged(boolean running);

        void onBeatsPerBarChanged(int beatsPerBar);

        void onServiceConnected();
    }

    public static final class TickControllerCompanion {
        private TickControllerCompanion() {
        }

        public TickControllerCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public TickController(MetronomeModel metronomeModel, SoundViewModel soundViewModel, Activity activity) {
        Intrinsics.checkNotNullParameter(metronomeModel, "model");
        Intrinsics.checkNotNullParameter(soundViewModel, "soundsViewModel");
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.model = metronomeModel;
        this.soundsModel = soundViewModel;
        this.activity = activity;
        this.serviceConnection = new ServiceConnection() {
            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Intrinsics.checkNotNullParameter(componentName, "name");
                Intrinsics.checkNotNullParameter(iBinder, "service");
                // The binder is cast to TickService.TickBinder, so this connection expects the
                // local binder that TickService returns.
                TickService binderService = ((TickService.TickBinder) iBinder).getService();
                TickController.this.setTickService(binderService);
                TickService tickService = TickController.this.getTickService();
                if (tickService != null) {
                    // Registering this controller is what routes onStartTick, onStopTick and
                    // onTick below from the service.
                    tickService.setListener(TickController.this);
                }
                Log.d("serviceConnection", "Connected");
                // The service gets the current tempo and beats before the UI hears about the
                // connection.
                TickController.this.updateService();
                TickController.UiListener uiListener = TickController.access$getUiListener$p(TickController.this);
                if (uiListener != null) {
                    uiListener.onServiceConnected();
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName componentName) {
                Intrinsics.checkNotNullParameter(componentName, "name");
                Log.d("serviceConnection", "Disconnected");
                TickController.UiListener uiListener = TickController.access$getUiListener$p(TickController.this);
                if (uiListener != null) {
                    uiListener.onServiceDisconnected();
                }
            }
        };
    }

    /**
     * Accessor that lets the anonymous connection read the listener field.
     */
    public static final UiListener access$getUiListener$p(TickController tickController) {
        return tickController.uiListener;
    }

    /**
     * Skips everything while a service is already held. The service is both started and bound, so
     * its lifetime does not rest on the binding alone.
     */
    private final void bindTickService() {
        if (this.tickService == null) {
            Intent intent = new Intent(this.activity.getApplicationContext(), TickService.class);
            this.activity.startService(intent);
            this.activity.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Expects a prior bind through onResumed, since Android's unbindService throws
     * IllegalArgumentException for a connection that is not bound. Stopping and unbinding together
     * let the started-and-bound service end.
     */
    private final void unbindTickService() {
        Intent intent = new Intent(this.activity.getApplicationContext(), TickService.class);
        this.activity.stopService(intent);
        this.activity.unbindService(this.serviceConnection);
    }

    public final void stopTicking() {
        // The flag and the UI change even when no service is held; only the service call is
        // skipped.
        this.running = false;
        TickService tickService = this.tickService;
        if (tickService != null) {
            tickService.stop();
        }
        UiListener uiListener = this.uiListener;
        if (uiListener != null) {
            uiListener.onRunningChanged(false);
        }
    }

    public final void startTicking() {
        this.running = true;
        TickService tickService = this.tickService;
        if (tickService != null) {
            tickService.start();
        }
        UiListener uiListener = this.uiListener;
        if (uiListener != null) {
            uiListener.onRunningChanged(true);
        }
    }

    /**
     * Falls back to 1 when the model has no value yet. Bar count, tempo and accent volume
     * use the same fallback.
     */
    public final int getBeatsPerBar() {
        Integer num = this.model.getBeatsPerBar().getValue();
        if (num != null) {
            return num.intValue();
        }
        return 1;
    }

    public final void setBeatsPerBar(int beatsPerBar) {
        boolean valid;
        // Zero or negative counts throw IllegalArgumentException before the model changes.
        if (beatsPerBar > 0) {
            valid = true;
        } else {
            valid = false;
        }
        if (valid) {
            this.model.setBeatsPerBar(beatsPerBar);
            UiListener uiListener = this.uiListener;
            if (uiListener != null) {
                uiListener.onBeatsPerBarChanged(beatsPerBar);
                return;
            }
            return;
        }
        throw new IllegalArgumentException("beatsPerBar cant be less than or equal to zero".toString());
    }

    public final int getBarCount() {
        Integer num = this.model.getBarCount().getValue();
        if (num != null) {
            return num.intValue();
        }
        return 1;
    }

    public final int getTempo() {
        Integer num = this.model.getTempo().getValue();
        if (num != null) {
            return num.intValue();
        }
        return 1;
    }

    public final void setTempo(int tempo) {
        // No range check here, unlike setBeatsPerBar; the value goes to the model and the UI as
        // given.
        this.model.setTempo(tempo);
        UiListener uiListener = this.uiListener;
        if (uiListener != null) {
            uiListener.onTempoChanged(tempo);
        }
    }

    public final int getAccentVolume() {
        Integer num = this.model.getAccentVolume().getValue();
        if (num != null) {
            return num.intValue();
        }
        return 1;
    }

    public final long getSoundId() {
        Long soundId = this.model.getSoundId().getValue();
        if (soundId != null) {
            return soundId.longValue();
        }
        // -1 stands for no sound id in the model.
        return -1L;
    }

    public final TickService getTickService() {
        return this.tickService;
    }

    public final void setTickService(TickService tickService) {
        this.tickService = tickService;
    }

    public final SoundViewModel getSoundsModel() {
        return this.soundsModel;
    }

    public final void setUiListener(UiListener uiListener) {
        this.uiListener = uiListener;
    }

    public final void setTickCallback(TickCallback tickCallback) {
        this.tickCallback = tickCallback;
    }

    public final String getSoundName() {
        String soundName = this.model.getSoundName().getValue();
        // An empty string replaces a missing name.
        return soundName == null ? "" : soundName;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final MetronomeModel getModel() {
        return this.model;
    }

    /**
     * Called on connection. getTempo's fallback of 1 applies when the model has no tempo yet.
     */
    public final void updateService() {
        TickService tickService = this.tickService;
        if (tickService != null) {
            tickService.setBeatsPerMinute(getTempo());
        }
        TickService tickService2 = this.tickService;
        if (tickService2 != null) {
            tickService2.setBeats(this.model.getBeats().getValue());
        }
    }

    /**
     * Binding happens on each resume, and the check in bindTickService skips it while a service is
     * held.
     */
    public final void onResumed() {
        Log.d("DataManager", "onResume()");
        bindTickService();
    }

    /**
     * Start, stop and pause only log; the service is tied to resume and destroy.
     */
    public final void onStarted() {
        Log.d("DataManager", "onStart()");
    }

    public final void onStopped() {
        Log.d("DataManager", "onStop()");
    }

    public final void onPaused() {
        Log.d("DataManager", "onPause()");
    }

    public final void onDestroyed() {
        Log.d("DataManager", "onDestroy()");
        unbindTickService();
    }

    @Override
    public void onStartTick() {
        Log.d("DataManager", "onStartTick");
        // Each start of ticking begins the bar again at index 0.
        this.currentBeat = 0;
        TickCallback tickCallback = this.tickCallback;
        if (tickCallback != null) {
            tickCallback.onStart();
        }
    }

    @Override
    public void onStopTick() {
        Log.d("DataManager", "onStopTick");
        this.currentBeat = 0;
        TickCallback tickCallback = this.tickCallback;
        if (tickCallback != null) {
            tickCallback.onStop();
        }
    }

    @Override
    public void onTick(int beat) {
        Log.d("DataManager", "onTick " + beat);
        int current = this.currentBeat;
        // Wraps on the bar count, not on beats per bar. With a bar count of 2, successive
        // callbacks get 0, 1, 0, 1. The service's beat argument is only logged.
        if (current + 1 > getBarCount()) {
            this.currentBeat = 0;
        }
        TickCallback tickCallback = this.tickCallback;
        // The index advances only while a TickCallback is set.
        if (tickCallback != null) {
            int next = this.currentBeat;
            this.currentBeat = next + 1;
            tickCallback.onTick(next);
        }
    }

    @Override
    public void onBeatClicked(int index, int oldState, int newState) {
        Log.d("DataManager", "onBeatClicked " + index + ' ' + oldState + " -> " + newState);
        // The model receives the index and the new state; oldState is only logged.
        this.model.setBeatState(index, newState);
    }
}
