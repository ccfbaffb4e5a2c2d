package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.SoundViewModel;

import app.model.Sound;
import app.ui.SoundListAdapter;

import app.swipe.SoundSwipeCallback;

import java.util.List;

import org.calbetec.metronome.R;

/**
 * Shows the sound list with per-row actions, a selection highlight, per-row loading state and
 * swipe-to-delete. One adapter is built per fragment and reused across views. onCreateView gives
 * it a click listener that logs each action and passes it to the optional OnSoundActionListener.
 * onActivityCreated wires the layout, swipe handling and the activity-scoped SoundViewModel,
 * observing both the sound list and the selected sound id. Choosing a built-in sound also writes
 * its id to the view model, and highlightSound applies the selected id it observes.
 */
public class SoundsListFragment extends Fragment {

    /**
     * Optional. Every adapter callback that uses it checks it for null first.
     */
    private OnSoundActionListener soundListener;
    private SoundViewModel viewModel;
    private RecyclerView recyclerView;
    private SoundListAdapter adapter;

    /**
     * The adapter is made here, not in onCreateView. It outlives view recreation, and setSoundState can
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
        adapter.submitList(sounds);
    }

    private void highlightSound(Long soundId) {
        // A null id is ignored, so the previously highlighted row stays highlighted.
        if (soundId != null) {
            adapter.setSelectedId(soundId);
        }
    }

    public void setSoundListener(OnSoundActionListener soundListener) {
        this.soundListener = soundListener;
    }

    public void setSoundState(int position, boolean loading) {
        if (adapter == null) {
            return;
        }
        // The position is an adapter position, such as the one handed out through
        // OnSoundActionListener.
        adapter.setLoading(position, loading);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Uses recyclerView assigned in onCreateView, so onCreateView must run first. Without an activity the method
        // returns before any setup.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Swiping a sound away deletes it.
        new ItemTouchHelper(new SoundSwipeCallback(activity, 0,
                ItemTouchHelper.START | ItemTouchHelper.END) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int position = viewHolder.getAdapterPosition();
                // A position of -1 is skipped, so no sound is looked up or deleted for it.
                if (position != RecyclerView.NO_POSITION) {
                    final Sound sound = adapter.getSound(position);
                    // viewModel is assigned further down, after the helper is attached. onSwiped
                    // only runs on a user swipe, which comes after onActivityCreated has finished.
                    viewModel.deleteSound(sound);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }
        }).attachToRecyclerView(recyclerView);
        // Scoped to the activity, so the sound list and selected id are shared with other users of
        // the same activity's SoundViewModel.
        viewModel = ViewModelProviders.of(activity).get(SoundViewModel.class);
        viewModel.sounds.observe(getViewLifecycleOwner(), this::showSounds);
        // Bound to the view's lifecycle like the list observer, so both stop together when the
        // view is destroyed.
        viewModel.getSelectedSoundId().observe(getViewLifecycleOwner(), this::highlightSound);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sounds_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view_sounds_list);
        recyclerView.setHasFixedSize(true);
        // The adapter outlives the view, so this listener replaces the previous one each time a
        // view is created.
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

            @Override
            public void onBuiltInClick(Sound sound, int position) {
                Log.d("SoundsListFragment", "onSoundSelected: " + sound);
                if (soundListener != null) {
                    soundListener.onSoundSelected(sound, position);
                }
                // Only built-in selections update the view model's selected id. Trial and pro
                // clicks only notify the listener.
                viewModel.setSelectedSoundId(sound.getId());
            }

            @Override
            public void onSoundPlayClick(Sound sound, int position) {
                Log.d("SoundsListFragment", "onSoundPlayRequested: " + sound);
                if (soundListener != null) {
                    soundListener.onSoundPlayRequested(sound, position);
                }
            }

            @Override
            public void onStopClick() {
                Log.d("SoundsListFragment", "onClickWhileLoading: ");
                // Always shows a toast, whether or not a listener is set. No listener callback
                // exists for this case.
                Toast.makeText(getContext(), getString(R.string.settings_wait_until_ad_loaded), Toast.LENGTH_SHORT).show();
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Each position comes from the adapter, so the host can pass it back to setSoundState to mark
     * that row as loading.
     */
    public interface OnSoundActionListener {
        void onSoundTrialSelected(Sound sound, int position);
        void onSoundProSelected(Sound sound, int position);
        void onSoundSelected(Sound sound, int position);
        void onSoundPlayRequested(Sound sound, int position);
    }
}
