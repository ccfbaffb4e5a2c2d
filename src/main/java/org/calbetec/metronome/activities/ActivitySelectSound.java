/*
 * Shows the sound list in a SoundsListFragment and returns the picked sound's id to the caller as
 * an activity result. While resumed it binds to TickService and holds the service through a weak
 * reference, so the fragment's play requests can preview a sound. A floating button opens
 * ActivityAddSound, and a successful insert there is confirmed with a toast.
 */
package org.calbetec.metronome.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.calbetec.common.activities.ActivityTheme;
import org.calbetec.metronome.R;
import org.calbetec.metronome.services.TickService;

import app.fragments.SoundsListFragment;
import app.model.Sound;

public class ActivitySelectSound extends ActivityTheme {
    public static final SelectSoundCompanion companion = new SelectSoundCompanion();
    private SoundsListFragment soundFragment = new SoundsListFragment();
    /**
     * On connect the binder is cast to TickService.TickBinder, so the service must return that
     * binder type. On disconnect the reference is cleared, so later play requests are dropped.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("SelectSoundActivity", "onServiceConnected: " + name);
            ActivitySelectSound.this.setService(new WeakReference(((TickService.TickBinder)service).getService()));
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.d("SelectSoundActivity", "onServiceDisconnected: " + name);
            WeakReference<TickService> reference = ActivitySelectSound.this.getService();
            if (reference != null) {
                reference.clear();
            }

        }
    };
    /**
     * Null until the first connection; the weak reference means this field alone does not keep the
     * service object reachable.
     */
    private WeakReference<TickService> service;
    public Map<Integer, View> viewCache11 = new LinkedHashMap();

    public ActivitySelectSound() {
    }

    private static final void onAddSoundClicked(ActivitySelectSound activity, View view) {
        activity.startAddSoundActivity();
    }

    protected final void goBack() {
        this.onBackPressed();
    }

    protected final SoundsListFragment getSoundFragment() {
        return this.soundFragment;
    }

    protected final WeakReference<TickService> getService() {
        return this.service;
    }

    /**
     * Request code 1 is the one matched in onActivityResult.
     */
    protected void startAddSoundActivity() {
        this.startActivityForResult(new Intent(this, ActivityAddSound.class), 1);
    }

    /**
     * Result contract: RESULT_OK with the sound's id stored as a long under
     * ActivityCommonMain.SOUND_ID_KEY. getId must be non-null, because longValue unboxes it.
     */
    protected final void onSoundSelected(Sound sound, int soundPosition) {
        Log.d("SelectSoundActivity", "onSoundSelected: " + sound + '(' + soundPosition + ") - send to service");
        Intent intent = new Intent();
        intent.putExtra(ActivityCommonMain.SOUND_ID_KEY, sound.getId().longValue());
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    protected final void setService(WeakReference<TickService> weakReference) {
        this.service = weakReference;
    }

    /**
     * Only the add-sound request is handled, and only RESULT_OK shows the toast; a cancel shows
     * nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.sound_inserted), Toast.LENGTH_SHORT).show();
            }

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_sound);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        (this.findViewById(R.id.addSoundFloatingButton)).setOnClickListener((v) -> {
            onAddSoundClicked(this, v);
        });
        // Places the list fragment in the container; its listener is set when the fragment
        // attaches, in onAttachFragment.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.container, this.soundFragment).commit();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = true;
        if (itemId == android.R.id.home) {
            this.goBack();
        } else if (item.getItemId() != R.id.apply) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Binding in onResume and unbinding in onPause keep the two calls paired, so the service is
     * held only while the activity is in the foreground.
     */
    protected void onPause() {
        this.unbindService(this.connection);
        super.onPause();
    }

    protected void onResume() {
        Intent intent = new Intent(this.getApplicationContext(), TickService.class);
        this.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        super.onResume();
    }

    /**
     * Fragments restored by the system after recreation also pass through here, so a
     * SoundsListFragment gets the listener however it was added.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SoundsListFragment) {
            ((SoundsListFragment)fragment).setSoundListener(new SoundsListFragment.OnSoundActionListener() {
                // Trial and pro selections are only logged here; plain selection is the only path
                // that produces a result.
                public void onSoundTrialSelected(Sound sound, int soundPosition) {
                    Log.d("SelectSoundActivity", "onSoundTrialSelected: ignore");
                }

                public void onSoundProSelected(Sound sound, int soundPosition) {
                    Log.d("SelectSoundActivity", "onSoundProSelected: ignore");
                }

                public void onSoundSelected(Sound sound, int soundPosition) {
                    ActivitySelectSound.this.onSoundSelected(sound, soundPosition);
                }

                // The sound plays only while a connection exists and the weak reference still
                // resolves; otherwise the request is silently dropped.
                public void onSoundPlayRequested(Sound sound, int soundPosition) {
                    Log.d("SelectSoundActivity", "onSoundPlayRequested: " + sound);
                    WeakReference<TickService> reference = ActivitySelectSound.this.getService();
                    if (reference != null) {
                        TickService tickService = reference.get();
                        if (tickService != null) {
                            tickService.playSound(sound);
                        }
                    }
                }
            });
        }

    }

    public static final class SelectSoundCompanion {
        private SelectSoundCompanion() {
        }
    }
}
