/*
 * Data-binding model for the metronome screen, holding tempo, beats per bar, a playing flag, a
 * touch play state and an elapsed-seconds counter. Observers are refreshed through
 * notifyPropertyChanged with fixed ids. Tempo and beat count are kept in the default
 * SharedPreferences and restored in the constructor. Lifecycle callbacks tie the model to the
 * activity: resume initialises the sound player, pause stops play and releases it, and destroy
 * stops play. Starting play starts a one-second Timer and keeps the screen on, and stopping undoes
 * both.
 */
package org.calbetec.metronome.viewmodels;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.BaseObservable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.preference.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

import control.MetronomeListener;
import control.PlayState;
import org.calbetec.common.KeepScreenOn;
import org.calbetec.metronome.R;
import app.metronome.SoundPlayer;
import screen.KeepScreenMode;

public final class MetronomeViewModel extends BaseObservable implements LifecycleObserver, MetronomeListener {
    private float tempo;

    /**
     * Preference keys for tempo and beats per bar.
     */
    private final String tempoKey = "SETTINGS_TEMPO";
    private final String tickCountKey = "SETTINGS_COUNT_TICK";
    private final SharedPreferences preferences;
    private final AppCompatActivity activity;

    private PlayState playState;
    private int beatCount;

    /**
     * Seconds counted while playing; setPlaying does not reset it, so it keeps adding up across
     * play and stop until resetElapsed.
     */
    private int elapsedSeconds;

    public void onBeatCountSelected(int newTick) {
        setBeatCount(newTick);
    }

    public void onTempoSelected(float newTempoValue) {
        setTempoValue(newTempoValue);
    }

    private void saveTickCount() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(tickCountKey, beatCount);
        editor.apply();
    }

    private void saveTempo() {
        SharedPreferences.Editor editor = preferences.edit();
        // Tempo is stored truncated to an int, so 120.7 is saved as 120.
        editor.putInt(tempoKey, (int) tempo);
        editor.apply();
    }




    /**
     * Guarded by equality, so repeated values neither notify nor save. At construction the field
     * starts at 0, so a loaded count of 0 does not reach tickPlayer.setBarBeats.
     */
    private void setBeatCount(int beatCount) {
        if (this.beatCount != beatCount) {
            this.beatCount = beatCount;
            notifyPropertyChanged(1);
            tickPlayer.setBarBeats(this.beatCount);
            saveTickCount();

        }
    }

    /**
     * Notifies two binding ids, since more than one bound value depends on the seconds.
     */
    private void setElapsedSeconds(int seconds) {
        if (this.elapsedSeconds != seconds) {
            this.elapsedSeconds = seconds;
            notifyPropertyChanged(2);
            notifyPropertyChanged(3);
        }
    }

    private boolean playing;

    /**
     * The guard makes timers and keep-screen-on switch only on a real change of state.
     */
    private void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            notifyPropertyChanged(4);

            if (this.playing) {
                startElapsedTimer();
                keepScreenOn.onPlayStarted();
            } else {
                cancelElapsedTimer();
                keepScreenOn.onPlayStopped();
            }
        }
    }

    private void setPlayState(PlayState playState) {
        if (this.playState != playState) {
            this.playState = playState;
            notifyPropertyChanged(5);
        }
    }

    private KeepScreenOn keepScreenOn;


    private final int maxTempo = 220;

    private final int minTempo = 44;

    public float getTempo() {
        return tempo;
    }

    private void setTempoValue(float newTempo) {
        // Exact float comparison; any different value, however close, notifies both tempo-related
        // ids.
        if (this.tempo == newTempo) {
            return;
        }

        this.tempo = newTempo;
        notifyPropertyChanged(6);
        notifyPropertyChanged(7);
    }

    @Override
    public void onTouchFinished() {
        // When a touch ends, the tempo is saved and the state returns to STOP after 1500 ms; a new
        // touch before then cancels that through cancelStopTimer.
        saveTempo();
        scheduleStop();
    }

    @Override
    public void onTouchStarted() {
        setPlayState(PlayState.CHANGE);
        cancelStopTimer();
    }

    @Override
    public void onTempoChanged(float tempo) {
        setTempoValue(tempo);
    }


    private Timer elapsedTimer;
    private final SoundPlayer tickPlayer;

    @Override
    public void onTick() {
        tickPlayer.playTick();
    }

    @Override
    public void onDetach() {
        tickPlayer.detach();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        setPlaying(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        setPlaying(false);
        tickPlayer.release();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        tickPlayer.init();
    }

    private float loadTempo() {
        // Defaults to 100 when nothing has been saved; the stored int is widened back to float.
        return preferences.getInt(tempoKey, 100);
    }

    private int loadBeatCount() {
        return preferences.getInt(tickCountKey, 0);
    }

    private Timer stopTimer;

    /**
     * Each branch's bound is exclusive and checked in ascending order: 99 gives moderato, 100
     * falls to allegretto, and 192 or more gives prestissimo.
     */
    public String getTempoName() {
        String name;
        if (tempo < 43) {
            name = activity.getResources().getString(R.string.grave);
        } else if (tempo < 50) {
            name = activity.getResources().getString(R.string.largo);
        } else if (tempo < 54) {
            name = activity.getResources().getString(R.string.lento);
        } else if (tempo < 58) {
            name = activity.getResources().getString(R.string.adagio);
        } else if (tempo < 64) {
            name = activity.getResources().getString(R.string.larghetto);
        } else if (tempo < 70) {
            name = activity.getResources().getString(R.string.adagietto);
        } else if (tempo < 76) {
            name = activity.getResources().getString(R.string.andante);
        } else if (tempo < 84) {
            name = activity.getResources().getString(R.string.andantino);
        } else if (tempo < 92) {
            name = activity.getResources().getString(R.string.maestoso);
        } else if (tempo < 100) {
            name = activity.getResources().getString(R.string.moderato);
        } else if (tempo < 114) {
            name = activity.getResources().getString(R.string.allegretto);
        } else if (tempo < 126) {
            name = activity.getResources().getString(R.string.animato);
        } else if (tempo < 138) {
            name = activity.getResources().getString(R.string.allegro);
        } else if (tempo < 152) {
            name = activity.getResources().getString(R.string.assai);
        } else if (tempo < 172) {
            name = activity.getResources().getString(R.string.vivace);
        } else if (tempo < 192) {
            name = activity.getResources().getString(R.string.presto);
        } else {
            name = activity.getResources().getString(R.string.prestissimo);
        }

        return name;
    }

    private void startElapsedTimer() {
        cancelElapsedTimer();
        elapsedTimer = new Timer();
        // Fixed-delay schedule with the first increment after one second; the task runs on the
        // Timer's own thread.
        elapsedTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        final int currentSecond = elapsedSeconds;
                        setElapsedSeconds(currentSecond + 1);
                    }
                }, 1000, 1000
        );

    }

    private void scheduleStop() {
        cancelStopTimer();
        stopTimer = new Timer();
        // One-shot task that puts the play state back to STOP.
        stopTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        setPlayState(PlayState.STOP);
                    }
                }, 1500
        );
    }

    private void cancelElapsedTimer() {
        if (elapsedTimer != null) {
            if (elapsedTimer != null) {
                elapsedTimer.cancel();
            }
            elapsedTimer = null;
        }
    }

    private void cancelStopTimer() {
        if (stopTimer != null) {
            if (stopTimer != null) {
                stopTimer.cancel();
            }
            stopTimer = null;
        }
    }

    public void togglePlaying() {
        setPlaying(!playing);
    }

    public void resetElapsed() {
        setElapsedSeconds(0);
    }

    public int getBeatCount() {
        return beatCount;
    }

    public boolean isPlaying() {
        return playing;
    }

    public PlayState getPlayState() {
        return playState;
    }

    public String formatElapsed() {
        // Minutes and seconds, zero-padded; 125 seconds gives "02:05".
        return String.format(
                "%02d:%02d",
                elapsedSeconds / 60,
                elapsedSeconds % 60
        );
    }

    public int getMaxTempo() {
        return maxTempo;
    }

    public int getMinTempo() {
        return minTempo;
    }

    public MetronomeViewModel(AppCompatActivity activity) {
        super();
        this.activity = activity;


        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        keepScreenOn = new KeepScreenOn(activity, KeepScreenMode.PLAYING_ONLY);
        tickPlayer = new SoundPlayer(activity);

        // Tempo starts at 100 so a stored value of 100 causes no notification; setPlaying(false)
        // finds playing already false and does nothing.
        tempo = 100;
        playState = PlayState.STOP;
        setPlaying(false);
        setTempoValue(loadTempo());
        setBeatCount(loadBeatCount());

    }
}
