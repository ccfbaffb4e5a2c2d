/*
 * Lists Preset rows, each showing the time signature, the name and a preview of the beats.
 * ListAdapter keeps the submitted list and compares it with the previous one through
 * DIFF_CALLBACK. Rows match by id and are rebound only when the beats, note value, beats per bar,
 * tempo or name differ. onBindViewHolder fills a PresetViewHolder inflated from
 * presets_recyclerview_item and routes row clicks through dispatchPresetClick to the listener set
 * with setListener.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.model.Beat;
import app.model.Preset;

import java.util.ArrayList;
import java.util.Locale;

import org.calbetec.metronome.R;
import org.calbetec.metronome.views.BeatPreviewView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PresetListAdapter extends ListAdapter<Preset, PresetListAdapter.PresetViewHolder> {

    /**
     * Null until setListener is called, and clicks are dropped while it is null.
     */
    private OnPresetClickListener listener;

    public interface OnPresetClickListener {
        void onPresetClick(Preset preset);
    }

    public PresetListAdapter() {
        super(DIFF_CALLBACK);
    }

    public final Preset getPreset(int position) {
        // The position must lie within the current list, because getItem throws otherwise.
        return getItem(position);
    }

    @Override
    public PresetListAdapter.PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.presets_recyclerview_item, parent, false);
        return new PresetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PresetViewHolder holder, int position) {
        Preset current = getItem(position);
        // With 4 beats per bar and a note value of 8, this gives "4  |  8", with two spaces on
        // either side of the bar. The default locale picks the digits.
        String settings = String.format(Locale.getDefault(), "%d  |  %d",
                current.getBeatsPerBar(), current.getNoteValue());
        holder.getSettingsView().setText(settings);
        String title = current.getName();
        // An empty name falls back to the untitled string, read through the preview view's
        // resources.
        if (title.length() == 0) {
            title = holder.getBeatsView().getResources().getString(R.string.untitled);
        }
        holder.getTitleView().setText(title);

        holder.getBeatsView().setBeats(current.getBeats());
        // Schedules a repaint so the preview shows the beats just set instead of those of the
        // preset this holder last displayed.
        holder.getBeatsView().invalidate();

        // The lambda captures the preset bound here, so a recycled holder reports its latest item.
        holder.itemView.setOnClickListener(view -> dispatchPresetClick(PresetListAdapter.this, current, view));
    }

    private static final void dispatchPresetClick(final PresetListAdapter this$0, final Preset current, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The listener is read at click time, so setting it after binding still takes effect for
        // rows already shown.
        OnPresetClickListener onPresetClickListener = this$0.listener;
        if (onPresetClickListener != null) {
            onPresetClickListener.onPresetClick(current);
        }
    }

    public final void setListener(OnPresetClickListener listener) {
        this.listener = listener;
    }

    public static final Companion companion = new Companion(null);
    /**
     * Used by ListAdapter when a new list is submitted. areItemsTheSame pairs rows by id, and
     * areContentsTheSame decides whether a paired row must be rebound.
     */
    private static final DiffUtil.ItemCallback<Preset> DIFF_CALLBACK = new DiffUtil.ItemCallback<Preset>() {
        @Override
        public boolean areContentsTheSame(Preset preset, Preset other) {
            Intrinsics.checkNotNullParameter(preset, "preset");
            Intrinsics.checkNotNullParameter(other, "other");
            boolean beatsAreSame;
            // Beat lists of different lengths differ at once. Lists of equal length are compared
            // index by index on level only.
            if (preset.getBeats().size() != other.getBeats().size()) {
                beatsAreSame = false;
            } else {
                ArrayList<Beat> beats = preset.getBeats();
                ArrayList<Beat> otherBeats = other.getBeats();
                int beatCount = preset.getBeats().size();
                boolean same = true;
                // The loop stops at the first mismatch; for example, if only the third beat's
                // level differs, it breaks at index 2 and the row is rebound.
                for (int i = 0; i < beatCount; i++) {
                    Beat beat1 = beats.get(i);
                    Beat beat2 = otherBeats.get(i);
                    if (beat1.getLevel() != beat2.getLevel()) {
                        same = false;
                        break;
                    }
                }
                beatsAreSame = same;
            }
            // Ids are compared through getIdOrDefault with null-safe equality, and all six checks
            // must pass for the row to be left as it is.
            return Intrinsics.areEqual(preset.getIdOrDefault(), other.getIdOrDefault())
                    && beatsAreSame
                    && preset.getNoteValue() == other.getNoteValue()
                    && preset.getBeatsPerBar() == other.getBeatsPerBar()
                    && preset.getTempo() == other.getTempo()
                    && Intrinsics.areEqual(preset.getName(), other.getName());
        }

        @Override
        public boolean areItemsTheSame(Preset preset, Preset other) {
            Intrinsics.checkNotNullParameter(preset, "preset");
            Intrinsics.checkNotNullParameter(other, "other");
            // Two presets count as the same row when getIdOrDefault returns equal values, and the
            // other fields are left to areContentsTheSame.
            return Intrinsics.areEqual(preset.getIdOrDefault(), other.getIdOrDefault());
        }
    };

    public final class PresetViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView settingsView;
        private final AppCompatTextView soundView;
        private final AppCompatTextView titleView;
        private final BeatPreviewView beatsView;

        public PresetViewHolder(final View view) {
            super(view);
            // Each of the four lookups must find a view of the cast type in
            // presets_recyclerview_item, or creating the holder fails.
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(R.id.presetsListViewItemSettings);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.…setsListViewItemSettings)");
            this.settingsView = (AppCompatTextView) findViewById;
            View findViewById2 = view.findViewById(R.id.presetsListViewItemSound);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.…presetsListViewItemSound)");
            this.soundView = (AppCompatTextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.textViewPresetTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.textViewPresetTitle)");
            this.titleView = (AppCompatTextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.presetBeatsView);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.presetBeatsView)");
            this.beatsView = (BeatPreviewView) findViewById4;
        }

        public final BeatPreviewView getBeatsView() {
            return this.beatsView;
        }

        public final AppCompatTextView getSettingsView() {
            return this.settingsView;
        }

        public final AppCompatTextView getTitleView() {
            return this.titleView;
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
