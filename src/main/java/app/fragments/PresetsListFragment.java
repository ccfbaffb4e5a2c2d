package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.viewmodel.PresetsViewModel;

import app.model.Preset;
import app.ui.PresetListAdapter;

import app.swipe.PresetSwipeCallback;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import org.calbetec.metronome.R;

/**
 * Shows the saved presets with a save button and swipe-to-delete, and switches to an empty-state
 * group when there are none. onCreateView inflates the layout, wires the save button, and creates
 * an adapter whose item clicks go to onPresetClicked. onActivityCreated then adds the layout
 * manager and divider, gets the activity-scoped PresetsViewModel, observes its preset list and
 * attaches swipe handling. Each list the observer receives sets which of the two groups is visible
 * and is submitted to the adapter. Clicks reach the host only through the two optional listeners,
 * which are read at click time, so the setters can be called before or after the view exists.
 */
public class PresetsListFragment extends Fragment {

    private OnPresetClickListener presetListener;
    private OnSaveClickListener saveListener;
    private PresetsViewModel viewModel;
    private RecyclerView recyclerView;
    /**
     * Created in onCreateView, so showPresets and the swipe handler both rely on the view having
     * been created.
     */
    private PresetListAdapter adapter;
    private Group emptyGroup;
    private Group listGroup;

    /**
     * Every field stays null until set. Views come from onCreateView, the view model from onActivityCreated, listeners from
     * the setters. Listeners may stay null.
     */
    public PresetsListFragment() {
        presetListener = null;
        saveListener = null;
        viewModel = null;
        recyclerView = null;
        adapter = null;
        emptyGroup = null;
        listGroup = null;
    }

    private void showPresets(List<Preset> presets) {
        Log.d("PresetsListFragment", "presets " + presets);
        // A null list counts as empty, just like an empty one. For example, null or an empty list
        // shows the empty group, hides the list group, and is still passed to submitList.
        final boolean isEmpty = presets == null || presets.isEmpty();
        listGroup.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyGroup.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        adapter.submitList(presets);
    }

    private void onSaveClicked(MaterialButton v, final View view) {
        // Does nothing when no save listener has been set, so the button can be clicked before the
        // host wires one up.
        if (saveListener != null) {
            saveListener.onSaveClicked(v);
        }
    }

    private void onPresetClicked(Preset preset) {
        Log.d("PresetsListFragment", "onCreateView: " + preset);
        // The adapter reports clicks here. Without a listener the click is only logged.
        if (presetListener != null) {
            presetListener.onPresetClicked(preset);
        }
    }

    public void setPresetListener(OnPresetClickListener presetListener) {
        this.presetListener = presetListener;
    }

    public void setSaveListener(OnSaveClickListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Uses recyclerView assigned in onCreateView, so onCreateView must run first. Without an activity nothing is set
     * up: no layout manager, no observer, no swipe handling.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            // The divider uses the layout manager's orientation, so it stays in line with the list
            // direction.
            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
            recyclerView.addItemDecoration(dividerItemDecoration);
            // Scoped to the activity, so this fragment shares the same PresetsViewModel instance
            // with anything else that asks the same activity for it.
            viewModel = new ViewModelProvider(activity).get(PresetsViewModel.class);
            // Observing through the view's lifecycle stops updates when the view is destroyed. A
            // recreated view gets a new observer on the next onActivityCreated.
            viewModel.getPresets().observe(getViewLifecycleOwner(), this::showPresets);
            // Swiping a preset away deletes it.
            new ItemTouchHelper(new PresetSwipeCallback(activity, 0,
                    ItemTouchHelper.END) {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // The adapter position can be NO_POSITION while the holder is being removed or
                    // an update is pending. In that case nothing is looked up or deleted.
                    final int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        final Preset preset = adapter.getPreset(position);
                        viewModel.deletePreset(preset);
                    }
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // No move is ever accepted, so rows cannot be reordered by dragging.
                    return false;
                }
            }).attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_presets_list, container, false);
        emptyGroup = view.findViewById(R.id.emptyViewGroup);
        listGroup = view.findViewById(R.id.listViewGroup);
        recyclerView = view.findViewById(R.id.recycler_view_presets);
        // The RecyclerView's own size does not depend on its contents, which lets it skip relayout
        // when items change.
        recyclerView.setHasFixedSize(true);
        final MaterialButton saveButton = view.findViewById(R.id.button_save_preset);
        saveButton.setOnClickListener(v -> onSaveClicked(saveButton, v));
        // A new adapter is made for each view, so a recreated view shows nothing until the
        // observer delivers the list again.
        adapter = new PresetListAdapter();
        adapter.setListener(preset -> onPresetClicked(preset));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Receives the view that was clicked.
     */
    public interface OnSaveClickListener {
        void onSaveClicked(View view);
    }

    public interface OnPresetClickListener {
        void onPresetClicked(Preset preset);
    }
}
