/*
 * A bound Android service that plays a repeating beat pattern on its own HandlerThread. Clients
 * reach it through TickBinder, set beats, tempo, sounds and a listener, and then call start and
 * stop. run() reposts itself every tickIntervalMs and plays the accent or weak sample for the
 * current beat. It then posts a tick notification to the main looper. Sound loading and previews
 * are posted to the same tick handler, so they run in order with ticks, and onCreate must run
 * first because it creates the handlers and the SoundPool.
 */
package org.calbetec.metronome.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;

import app.model.Beat;
import app.model.Preset;
import app.model.Sound;

public class TickService extends Service implements Runnable {

    private HandlerThread handlerThread = null;
    private Preset preset = null;
    /**
     * Milliseconds between ticks, set only by setBeatsPerMinute.
     */
    private long tickIntervalMs;
    private Handler tickHandler = null;
    private Handler uiHandler = null;
    private SoundPool soundPool = null;
    private TickListener listener = null;
    private boolean playing = false;
    /**
     * Index of the next beat to play in preset's beat list; run() wraps it and stop() resets it.
     */
    private int beatIndex = 0;

    /**
     * SoundPool ids of the samples that run() plays, written only on the tick thread by
     * loadSounds.
     */
    private int accentSoundId = 0;
    private int normalSoundId = 0;
    private int accentResId = 0;
    private int normalResId = 0;
    /**
     * These are passed as the last argument of SoundPool.play, which is the playback rate;
     * normalVolume is filled from Sound.getPitch().
     */
    private float accentVolume = 1.0f;
    private float normalVolume = 1.0f;

    private final IBinder binder = new TickBinder();

    /**
     * Plays a preview sample once at full left and right volume, using the Sound's volume as the
     * rate, then unloads it; id 0 means SoundPool returned no sample, so nothing is played.
     */
    private void playPreloadedLeft(int soundFile, Sound tick) {
        if (soundFile != 0) {
            soundPool.play(soundFile, 1, 1, 0, 0, tick.getVolume());
            soundPool.unload(soundFile);
        }
    }

    private void playPreloadedRight(int soundFile, Sound tick) {
        if (soundFile != 0) {
            soundPool.play(soundFile, 1, 1, 0, 0, tick.getPitch());
            soundPool.unload(soundFile);
        }
    }

    /**
     * Same as the preview players above, but logs the id and has no check for 0.
     */
    private void playLoggedLeft(int soundFile, Sound tick) {
        Log.d("TickService", "playSound: " + soundFile);
        soundPool.play(soundFile, 1, 1, 0, 0, tick.getVolume());
        soundPool.unload(soundFile);
    }

    private void playLoggedRight(int soundFile, Sound tick) {
        Log.d("TickService", "playSound: " + soundFile);
        soundPool.play(soundFile, 1, 1, 0, 0, tick.getPitch());
        soundPool.unload(soundFile);
    }

    /**
     * Preview path: loads the strong and weak samples and schedules them 500 ms and 1000 ms later
     * on the tick thread. SoundPool loads asynchronously, so a play issued right after load could
     * find no sample ready.
     */
    private void preloadSounds(Sound tick) {
        if (tick.getState() != Sound.SoundState.USER) {
            Log.d("TickService", "run: set default sound" + tick);
            final int leftTick = soundPool.load(this, tick.getStrongRawResId(), 1);
            tickHandler.postDelayed(() -> playPreloadedLeft(leftTick, tick), 500);

            final int rightTick = soundPool.load(this, tick.getWeakRawResId(), 1);
            tickHandler.postDelayed(() -> playPreloadedRight(rightTick, tick), 1000);
        } else {
            Log.d("TickService", "run: load from file" + tick);
            // For USER sounds the description is used as the strong sample's file path and
            // fileName as the weak one's.
            final int leftTick = soundPool.load(tick.getDescription(), 1);
            tickHandler.postDelayed(() -> playLoggedLeft(leftTick, tick), 500);

            final int rightTick = soundPool.load(tick.getFileName(), 1);
            tickHandler.postDelayed(() -> playLoggedRight(rightTick, tick), 1000);
        }
    }

    private void notifyTick() {
        // The beat number passed to onTick is always 0 here.
        if (listener != null) listener.onTick(0);
    }

    public void start() {
        // With no beats, playing stays false and run() is never posted, so run() never indexes an
        // empty list.
        if (preset.getBeats().isEmpty()) {
            return;
        }

        playing = true;

        if (listener != null) listener.onStartTick();
        tickHandler.post(this);
    }

    public void stop() {
        // Removing the pending callback stops the loop; resetting beatIndex makes the next start
        // begin at the first beat.
        tickHandler.removeCallbacks(this);
        playing = false;
        beatIndex = 0;

        if (listener != null) {
            listener.onStopTick();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("TickService", "onBind");
        return this.binder;
    }

    /**
     * Local binder: it hands same-process clients the service instance directly.
     */
    public class TickBinder extends Binder {
        public TickService getService() {
            return TickService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preset = new Preset();

        handlerThread = new HandlerThread("MetronomeHandlerThread");
        handlerThread.start();
        uiHandler = new Handler(Looper.getMainLooper());
        tickHandler = new Handler(handlerThread.getLooper());

        // SoundPool.Builder exists from API 21; older devices use the constructor. Two streams
        // allow two samples to sound at the same time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build())
                    .build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }


    }

    @Override
    public void onDestroy() {
        Log.d("TickService", "onDestroy");
        // The pending tick is cancelled before the looper quits and the pool is released.
        tickHandler.removeCallbacks(this);
        handlerThread.quit();
        soundPool.release();

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d("TickService", "onRebind");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TickService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("TickService", "onUnbind");
        // The listener is dropped on unbind so ticks no longer call into the departed client.
        this.listener = null;
        return super.onUnbind(intent);
    }

    @Override
    public void run() {
        if (playing) {
            // The next tick is posted before this one plays, so the period does not include the
            // play work; at 120 bpm the next run is due 500 ms later.
            tickHandler.postDelayed(this, tickIntervalMs);

            // Wraps the index and also covers a beat list that setBeats shortened while playing;
            // with 4 beats the indices go 0, 1, 2, 3, then back to 0.
            if (beatIndex >= preset.getBeats().size()) {
                beatIndex = 0;
            }


            final Beat beat = preset.getBeats().get(beatIndex);
            beatIndex++;
            // Level 1 plays the accent and level 2 the weak sample; level 0 or any other value is
            // a silent beat that still advances beatIndex.
            switch (beat.getLevel()) {
                case 1: //accent
                    if (accentSoundId != -1) {
                        soundPool.play(accentSoundId, 1f, 1f, 0, 0, accentVolume);
                    }
                    break;
                case 2: //weak
                    if (normalSoundId != -1) {
                        soundPool.play(normalSoundId, 1f, 1f, 0, 0, normalVolume);
                    }
                    break;
                case 0:
                default:
                    break;
            }

            if (listener != null) {
                // Front of the queue so the UI callback is not delayed behind other queued
                // main-thread work.
                uiHandler.postAtFrontOfQueue(this::notifyTick);
            }
        }

    }

    public void playSound(Sound tick) {
        Log.d("TickService", "playSound" + tick + " pid " + Process.myPid() + " thread id " + Thread.currentThread().getId() + " thread name " + Thread.currentThread().getName());
        // This stops ticking without stop(), so beatIndex is kept and onStopTick is not sent.
        if (playing) {
            tickHandler.removeCallbacks(this);
            playing = false;
        }

        // Posted to the tick thread so the preview runs after any tick already queued.
        tickHandler.post(() -> preloadSounds(tick));
    }

    public void setBeats(ArrayList<Beat> beats) {
        Log.d("TickService", "setBeats " + beats);
        this.preset.setBeats(beats);
    }


    public void setBeatsPerMinute(int beatsPerMinute) {
        Log.d("TickService", "setBeatsPerMinute " + beatsPerMinute);
        this.preset.setTempo(beatsPerMinute);
        // Integer division: 120 bpm gives 500 ms, 90 bpm gives 666 ms.
        this.tickIntervalMs = 60000 / beatsPerMinute;
    }

    public interface TickListener {
        void onTick(int beat);

        void onStartTick();

        void onStopTick();
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the tick thread, between ticks, so run() never sees a half-changed sound. The ids
     * can point at samples still loading. The previous sound's samples are unloaded first.
     */
    public void loadSounds(Sound sound) {
        tickHandler.post(new Runnable() {
            @Override
            public void run() {
                soundPool.unload(accentSoundId);
                soundPool.unload(normalSoundId);
                if (sound.getState() != Sound.SoundState.USER) {
                    accentResId = sound.getStrongRawResId();
                    normalResId = sound.getWeakRawResId();
                    // For built-in sounds the raw resource ids are also kept in accentResId and
                    // normalResId.
                    normalSoundId = soundPool.load(TickService.this, normalResId, 1);
                    accentSoundId = soundPool.load(TickService.this, accentResId, 1);
                } else {
                    accentSoundId = soundPool.load(sound.getDescription(), 1);
                    normalSoundId = soundPool.load(sound.getFileName(), 1);
                }

                accentVolume = sound.getVolume();
                normalVolume = sound.getPitch();
            }
        });
    }
}
