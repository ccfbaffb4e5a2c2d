package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.j_2;
import androidx.lifecycle.m0_2;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;

import app.viewmodel.SoundViewModel;

import app.model.Sound;
import app.ui.SoundListAdapter;

import app.swipe.SoundSwipeCallback;

import java.util.List;

import org.calbetec.metronome.R;

/**
 * Lists sounds with swipe-to-delete and a highlighted selection. Trial, pro, built-in and play
 * clicks are forwarded to an optional listener.
 */
public class SoundsListFragment extends Fragment {

    private OnSoundActionListener soundListener;
    private SoundViewModel viewModel;
    private RecyclerView recyclerView;
    private SoundListAdapter adapter;

    /**
     * The adapter is made here, not in z0. It outlives view recreation, and setSoundState can
     * reach it before any view exists.
     */
    public SoundsListFragment() {
        soundListener = null;
        viewModel = null;
        recyclerView = null;
        adapter = new SoundListAdapter();
    }

    private void showSounds(List<Sound> sounds) {
        Log.d("SoundsListFragment", "SOUND LIST DATA: " + sounds);
        adapter.H(sounds);
    }

    /**
     * A null id is ignored, leaving the previous highlight in place.
     */
    private void highlightSound(Long soundId) {
        if (soundId != null) {
            adapter.setSelectedSoundId(soundId);
        }
    }

    public void setSoundListener(OnSoundActionListener soundListener) {
        this.soundListener = soundListener;
    }

    /**
     * Without an adapter the call does nothing.
     */
    public void setSoundState(int position, boolean clickable) {
        if (adapter == null) {
            return;
        }
        adapter.setSoundState(position, clickable);
    }

    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
        final j_2 activity = q();
        if (activity == null) {
            return;
        }
        // Uses recyclerView assigned in z0, so z0 must run first. Without an activity the method
        // returns before any setup.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.m2());
        recyclerView.h(dividerItemDecoration);
        // Swiping a sound away deletes it.
        new l_2(new SoundSwipeCallback(activity, 0,
                48) {
            @Override
            public void B(RecyclerView.e0_2 viewHolder, int direction) {
                final int position = viewHolder.k();
                final Sound sound = adapter.getSound(position);
                viewModel.deleteSound(sound);
            }

            @Override
            public boolean y(RecyclerView recyclerView, RecyclerView.e0_2 viewHolder, RecyclerView.e0_2 target) {
                return false;
            }
        }).m(recyclerView);
        // Assigned after the swipe handler is attached. The handler reads viewModel only when a
        // swipe happens.
        viewModel = m0_2.a(activity).a(SoundViewModel.class);
        viewModel.sounds.g(c0(), this::showSounds);
        viewModel.getSelectedSoundId().g(c0(), this::highlightSound);
    }

    @Override
    public View z0(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sounds_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_sounds_list);
        recyclerView.p0();
        // Each call replaces the adapter's previous listener, because the same adapter instance is
        // kept across views.
        adapter.setListener(new SoundListAdapter.OnSoundClickListener() {
            @Override
            public void onTrialClick(Sound sound, int position) {
                Log.d("SoundsListFragment", "onSoundTrialSelected: " + sound);
                if (soundListener != null) {
                    soundListener.onSoundTrialSelected(sound, position);
                }
            }

            @Override
            public void onProClick(Sound sound, int position) {
                Log.d("SoundsListFragment", "onSoundProSelected: " + sound);
                if (soundListener != null) {
                    soundListener.onSoundProSelected(sound, position);
                }
            }

            // Only built-in sounds change the stored selection. The listener is told first, then
            // the id is saved. The highlight comes back through the getSelectedSoundId observer.
            @Override
            public void onBuiltInClick(Sound sound, int position) {
                Log.d("SoundsListFragment", "onSoundSelected: " + sound);
                if (soundListener != null) {
                    soundListener.onSoundSelected(sound, position);
                }
                viewModel.setSelectedSoundId(sound.getId());
            }

            @Override
            public void onSoundPlayClick(Sound sound, int position) {
                Log.d("SoundsListFragment", "onSoundPlayRequested: " + sound);
                if (soundListener != null) {
                    soundListener.onSoundPlayRequested(sound, position);
                }
            }

            // Clicks here only show a short toast; nothing is forwarded.
            @Override
            public void onStopClick() {
                Log.d("SoundsListFragment", "onClickWhileLoading: ");
                Toast.makeText(w(), Y(R.string.settings_wait_until_ad_loaded), Toast.LENGTH_SHORT).show();
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    public interface OnSoundActionListener {
        void onSoundTrialSelected(Sound sound, int position);
        void onSoundProSelected(Sound sound, int position);
        void onSoundSelected(Sound sound, int position);
        void onSoundPlayRequested(Sound sound, int position);
    }
}
