/*
 * Plays metronome clicks through a two-stream SoundPool. init builds the pool and starts an
 * asynchronous chain: the selected sound id is read from the default shared preferences, the Sound
 * is fetched from the repository, and both click samples are loaded on a background thread into
 * tickSoundId and accentSoundId. The Sound's volume and pitch become the playback rates. playTick
 * then picks one of the two clicks by counting down the beats of a bar set by setBarBeats. detach
 * releases and drops the pool.
 */
package app.metronome;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.data.SoundRepository;
import app.model.Sound;
import kotlin.jvm.internal.Intrinsics;

public final class SoundPlayer {
    private final Activity activity;
    private float accentRate;
    /**
     * Holds 0 before any load and -1 when no pool existed at load time; playTick skips -1.
     */
    private int accentSoundId;
    /**
     * 0 until setBarBeats is called, and then every tick plays the accent sound.
     */
    private int barBeats;
    /**
     * Counts down from barBeats; the strong tick plays when it reaches 1.
     */
    private int beatCounter;
    private final SharedPreferences preferences;
    private final SoundRepository repository;
    private SoundPool soundPool;
    private float tickRate;
    private int tickSoundId;
    /**
     * At most two clicks sound at once.
     */
    private final int maxStreams = 2;

    public SoundPlayer(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.repository = new SoundRepository(activity.getApplication());
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.tickRate = 1.0f;
        this.accentRate = 1.0f;
    }

    private final long getSelectedSoundId() {
        // 1 when nothing is saved, which is also the id onSoundLoaded falls back to.
        return this.preferences.getLong("_selected_sound_id", 1L);
    }

    private final void loadSound(Sound sound) {
        // SoundPool.load reads and decodes the file, so it runs off the calling thread. The ids
        // and rates are written from that background thread.
        AsyncTask.execute(() -> loadSoundInBackground(sound, this));
    }

    private static final void loadSoundInBackground(Sound sound, SoundPlayer soundPlayer) {
        Intrinsics.checkNotNullParameter(sound, "$sound");
        Intrinsics.checkNotNullParameter(soundPlayer, "this$0");
        // Built-in sounds load from raw resources, with the weak one into accent and the strong
        // one into tick. USER sounds load from file paths, with description into tick and fileName
        // into accent.
        if (sound.getState() != Sound.SoundState.USER) {
            int strongRawResId = sound.getStrongRawResId();
            int weakRawResId = sound.getWeakRawResId();
            SoundPool soundPool = soundPlayer.soundPool;
            int soundId = -1;
            // A missing pool leaves -1 rather than a stale id, so playTick plays nothing for this
            // sound.
            soundPlayer.accentSoundId = soundPool == null ? -1 : soundPool.load(soundPlayer.activity, weakRawResId, 1);
            SoundPool soundPool2 = soundPlayer.soundPool;
            if (soundPool2 != null) {
                soundId = soundPool2.load(soundPlayer.activity, strongRawResId, 1);
            }
            soundPlayer.tickSoundId = soundId;
        } else {
            SoundPool soundPool3 = soundPlayer.soundPool;
            int soundId = -1;
            soundPlayer.tickSoundId = soundPool3 == null ? -1 : soundPool3.load(sound.getDescription(), 1);
            SoundPool soundPool4 = soundPlayer.soundPool;
            if (soundPool4 != null) {
                soundId = soundPool4.load(sound.getFileName(), 1);
            }
            soundPlayer.accentSoundId = soundId;
        }
        // Volume and pitch are used as the rate argument of SoundPool.play, which accepts rates
        // from 0.5 to 2.0.
        soundPlayer.tickRate = sound.getVolume();
        soundPlayer.accentRate = sound.getPitch();
    }

    private final void saveSelectedSoundId(long soundId) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong("_selected_sound_id", soundId);
        // apply writes asynchronously, and the next getSelectedSoundId already sees the new value
        // in memory.
        edit.apply();
    }

    private final void loadSelectedSound() {
        long selectedSoundId = getSelectedSoundId();
        // The id is captured here so the callback knows which id it asked for, even if the
        // preference changes meanwhile.
        this.repository.getSoundById(selectedSoundId, sound -> onSoundLoaded(selectedSoundId, this, sound));
    }

    // Falls back to the default sound (id 1) when the selected one no longer exists.
    private static final void onSoundLoaded(long soundId, SoundPlayer soundPlayer, Sound sound) {
        Intrinsics.checkNotNullParameter(soundPlayer, "this$0");
        if (sound == null) {
            // A missing non-default sound resets the preference to 1 and retries once. If id 1 is
            // missing too, only an error is logged, so the retry cannot loop.
            if (soundId != 1) {
                soundPlayer.saveSelectedSoundId(1L);
                soundPlayer.loadSelectedSound();
                return;
            }
            Log.e(soundPlayer.getClass().toString(), "Error. Function getCurrentSound()");
            return;
        }
        soundPlayer.loadSound(sound);
    }

    public final void release() {
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            // After release the pool must not be reused; detach also nulls it.
            soundPool.release();
        }
    }

    /**
     * Releases the pool and drops it, so later ticks play nothing until init makes a new one.
     */
    public final void detach() {
        release();
        this.soundPool = null;
    }

    /**
     * Must run before playTick, which plays nothing without a pool or loaded ids.
     * SoundPool.Builder needs API 21.
     */
    public final void init() {
        SoundPool soundPool;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The pool plays its clicks with the music content type.
            soundPool = new SoundPool.Builder().setMaxStreams(this.maxStreams).setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
        } else {
            soundPool = new SoundPool(this.maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        this.soundPool = soundPool;
        // Loading finishes asynchronously, so ticks right after init may play nothing until the
        // ids are set.
        loadSelectedSound();
    }

    public final void playTick() {
        int nextCounter;
        // Trace with setBarBeats(3): the counter starts at 3, so the ticks play accent (counter
        // 2), accent (counter 1), strong (counter 3 again), and so on. With barBeats 0, every tick
        // plays the accent.
        if (this.beatCounter <= 1 && this.barBeats != 0) {
            int tickSoundId = this.tickSoundId;
            if (tickSoundId != -1) {
                SoundPool soundPool = this.soundPool;
                if (soundPool != null) {
                    soundPool.play(tickSoundId, 1.0f, 1.0f, 0, 0, this.tickRate);
                }
            }
            nextCounter = this.barBeats;
            // With barBeats 1 the counter stays 1, so every tick is strong.
            if (nextCounter <= 1) {
                return;
            }
        } else {
            int accentSoundId = this.accentSoundId;
            if (accentSoundId != -1) {
                SoundPool soundPool = this.soundPool;
                if (soundPool != null) {
                    soundPool.play(accentSoundId, 1.0f, 1.0f, 0, 0, this.accentRate);
                }
            }
            int counter = this.beatCounter;
            // Here the counter is above 1 whenever barBeats is non-zero; with barBeats 0 it stays
            // 0 and the method returns.
            if (counter <= 1) {
                return;
            }
            nextCounter = counter - 1;
        }
        this.beatCounter = nextCounter;
    }

    public final void setBarBeats(int beats) {
        // The counter is reset only on a change, so setting the same count again keeps the current
        // position in the bar.
        if (beats != this.barBeats) {
            this.barBeats = beats;
            this.beatCounter = beats;
        }
    }
}
