/*
 * Lists Sound rows with a title, a subtitle set by the sound's state, a selection radio button, a
 * play button and a progress bar. onBindViewHolder decides what each row shows from the sound's
 * state, the isFreeVersion flag, the selected id and the single loading row. Row clicks and
 * play-button clicks go through dispatchRowClick and dispatchPlayClick to the
 * OnSoundClickListener. setLoading and setSelectedId change the shared state that bindings read,
 * and setLoading also asks for the affected rows to be redrawn.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Sound;

import org.calbetec.metronome.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SoundListAdapter extends ListAdapter<Sound, SoundListAdapter.SoundViewHolder> {

    /**
     * Null until setListener is called. Every dispatch checks it and drops the click when it is
     * null.
     */
    private SoundListAdapter.OnSoundClickListener listener;
    /**
     * -1 is the initial value, and a row is checked only when its non-null id equals this.
     */
    private long selectedId = -1;
    private boolean loading = false;
    /**
     * The position of the row whose progress bar and loading subtitle are shown while loading is
     * true. It is -1 before setLoading is first called.
     */
    private int loadingPosition = -1;

    public interface OnSoundClickListener {
        void onTrialClick(Sound sound, int position);
        void onProClick(Sound sound, int position);
        void onBuiltInClick(Sound sound, int position);
        void onSoundPlayClick(Sound sound, int position);
        void onStopClick();
    }

    public final static Companion companion = new Companion(null);
    /**
     * Compares two equal literals while ignoring case, so the flag is true and the free-version
     * branches are the ones taken.
     */
    private final static boolean isFreeVersion = kotlin.text.StringsKt.equals("free", "free", true);

    private static final DiffUtil.ItemCallback<Sound> DIFF_CALLBACK = new DiffUtil.ItemCallback<Sound>() {

        @Override
        public boolean areContentsTheSame(Sound sound, Sound other) {
            Intrinsics.checkNotNullParameter(sound, "sound");
            Intrinsics.checkNotNullParameter(other, "other");
            // Any difference in these eight fields makes ListAdapter rebind the row. Selection and
            // loading are not sound fields, so changing them relies on notifyItemChanged instead.
            return sound.getState() == other.getState()
                    && Intrinsics.areEqual(sound.getName(), other.getName())
                    && sound.getStrongRawResId() == other.getStrongRawResId()
                    && sound.getWeakRawResId() == other.getWeakRawResId()
                    && Intrinsics.areEqual(sound.getDescription(), other.getDescription())
                    && Intrinsics.areEqual(sound.getFileName(), other.getFileName())
                    && sound.getVolume() == other.getVolume()
                    && sound.getPitch() == other.getPitch();
        }

        @Override
        public boolean areItemsTheSame(Sound sound, Sound other) {
            Intrinsics.checkNotNullParameter(sound, "sound");
            Intrinsics.checkNotNullParameter(other, "other");
            // Rows are paired by id with null-safe equality, so two sounds whose ids are both null
            // also pair.
            return Intrinsics.areEqual(sound.getId(), other.getId());
        }
    };

    public SoundListAdapter() {
        super(DIFF_CALLBACK);
    }

    @Override
    public void onBindViewHolder(final SoundViewHolder soundViewHolder, int position) {
        Intrinsics.checkNotNullParameter(soundViewHolder, "soundViewHolder");
        Sound sound = getItem(position);
        soundViewHolder.getTitleView().setText(sound.getName());

        if (isFreeVersion) {
            // Pro-only rows hide the radio button, never show progress, and are dimmed to half
            // opacity.
            if (sound.getState() == Sound.SoundState.PRO_ONLY) {
                soundViewHolder.getRadioButton().setVisibility(View.GONE);
                soundViewHolder.getProgressBar().setVisibility(View.INVISIBLE);
                soundViewHolder.getSubtitleView().setText(R.string.sound_subtitle_pro_only);
                soundViewHolder.getSubtitleView().setAlpha(0.5f);
                soundViewHolder.getTitleView().setAlpha(0.5f);
            } else {
                // Holders are recycled, so progress visibility and opacity are set again here for
                // rows that a pro-only binding may have hidden or dimmed.
                soundViewHolder.getProgressBar().setVisibility(loading && position == loadingPosition ? View.VISIBLE : View.INVISIBLE);
                soundViewHolder.getSubtitleView().setAlpha(1.0f);
                soundViewHolder.getTitleView().setAlpha(1.f);
                if (sound.getState() == Sound.SoundState.TRIAL) {
                    soundViewHolder.getRadioButton().setVisibility(View.GONE);
                    // For example, after setLoading(3, true), a trial sound at position 3 shows
                    // the loading text and its progress bar, while a trial sound at position 4
                    // shows the trial text.
                    soundViewHolder.getSubtitleView().setText(
                            (loading && position == loadingPosition) ? R.string.loading_ads_dots : R.string.sound_subtitle_trial
                    );
                } else {
                    // Every state other than TRIAL gets the radio button back, undoing a hidden
                    // button left by a recycled pro-only or trial row.
                    soundViewHolder.getRadioButton().setVisibility(View.VISIBLE);
                }
                if (sound.getState() == Sound.SoundState.BUILT_IN) {
                    soundViewHolder.getSubtitleView().setText(R.string.sound_subtitle_available);
                }
                if (sound.getState() == Sound.SoundState.USER) {
                    soundViewHolder.getSubtitleView().setText(R.string.sound_subtitle_user_added);
                }
            }
        } else {
            // Outside the free version, every state except USER reads as available.
            if (sound.getState() != Sound.SoundState.USER) {
                soundViewHolder.getSubtitleView().setText(R.string.sound_subtitle_available);
            } else {
                soundViewHolder.getSubtitleView().setText(R.string.sound_subtitle_user_added);
            }
        }

        Long soundId = sound.getId();
        // A row whose id is null is never checked, even while selectedId holds its initial -1.
        soundViewHolder.getRadioButton().setChecked(soundId != null && selectedId == soundId.longValue());
        // Both lambdas capture the sound and the position from this bind, and a later bind of the
        // same holder replaces them.
        soundViewHolder.itemView.setOnClickListener(view -> dispatchRowClick(SoundListAdapter.this, sound, position, view));
        // The removable flag is stored on the holder and is true only for USER sounds.
        soundViewHolder.setRemovable(sound.getState() == Sound.SoundState.USER);
        soundViewHolder.getPlayButton().setOnClickListener(view -> dispatchPlayClick(SoundListAdapter.this, sound, position, view));
    }

    private static final void dispatchRowClick(SoundListAdapter soundListAdapter, Sound sound, int i, View view) {
        Intrinsics.checkNotNullParameter(soundListAdapter, "this$0");
        // While any row is loading, a click on any row asks the listener to stop instead of
        // choosing a sound.
        if (soundListAdapter.loading) {
            OnSoundClickListener onSoundClickListener = soundListAdapter.listener;
            if (onSoundClickListener != null) {
                onSoundClickListener.onStopClick();
            }
        } else if (isFreeVersion) {
            if (sound.getState() == Sound.SoundState.BUILT_IN) {
                OnSoundClickListener onSoundClickListener2 = soundListAdapter.listener;
                if (onSoundClickListener2 != null) {
                    onSoundClickListener2.onBuiltInClick(sound, i);
                }
            } else if (sound.getState() == Sound.SoundState.PRO_ONLY) {
                OnSoundClickListener onSoundClickListener3 = soundListAdapter.listener;
                if (onSoundClickListener3 != null) {
                    onSoundClickListener3.onProClick(sound, i);
                }
            } else if (sound.getState() == Sound.SoundState.TRIAL) {
                OnSoundClickListener onSoundClickListener4 = soundListAdapter.listener;
                if (onSoundClickListener4 != null) {
                    onSoundClickListener4.onTrialClick(sound, i);
                }
            }
        } else {
            // Outside the free version, every row goes to onBuiltInClick whatever its state.
            OnSoundClickListener onSoundClickListener5 = soundListAdapter.listener;
            if (onSoundClickListener5 != null) {
                onSoundClickListener5.onBuiltInClick(sound, i);
            }
        }
    }

    private static final void dispatchPlayClick(SoundListAdapter soundListAdapter, Sound sound, int i, View view) {
        Intrinsics.checkNotNullParameter(soundListAdapter, "this$0");
        OnSoundClickListener onSoundClickListener = soundListAdapter.listener;
        if (onSoundClickListener != null) {
            onSoundClickListener.onSoundPlayClick(sound, i);
        }
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sound_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new SoundViewHolder(view);
    }

    /**
     * Only one loading row is tracked: each call replaces both the previous flag and the previous
     * position, and the previous row is redrawn as well.
     */
    public final void setLoading(int position, boolean loading) {
        // For example, with row 2 loading, setLoading(5, true) redraws rows 2 and 5. Then
        // setLoading(5, false) redraws only row 5, which hides its progress bar while
        // loadingPosition stays 5.
        int previousPosition = this.loadingPosition;
        this.loading = loading;
        this.loadingPosition = position;
        if (previousPosition != -1 && previousPosition != position) {
            notifyItemChanged(previousPosition);
        }
        notifyItemChanged(position);
    }

    public final Sound getSound(int position) {
        return getItem(position);
    }

    public final void setSelectedId(long id) {
        // Setting the same id again does nothing. A new id is read by onBindViewHolder the next
        // time each row is bound.
        if (this.selectedId == id) {
            return;
        }
        this.selectedId = id;
    }

    public final void setListener(SoundListAdapter.OnSoundClickListener listener) {
        this.listener = listener;
    }

    public final class SoundViewHolder extends RecyclerView.ViewHolder {
        private final RadioButton radioButton;
        private final AppCompatTextView titleView;
        private final AppCompatTextView subtitleView;
        private final ProgressBar progressBar;
        private final View playButton;
        /**
         * Overwritten on every bind from the sound's state, so the default of true holds only
         * until the holder's first bind.
         */
        private boolean removable = true;

        public SoundViewHolder(final View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(R.id.soundListItemRadio);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.soundListItemRadio)");
            this.radioButton = (RadioButton) findViewById;
            View findViewById2 = view.findViewById(R.id.tv_sound_title);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tv_sound_title)");
            this.titleView = (AppCompatTextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.tv_sound_subtitle);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.tv_sound_subtitle)");
            this.subtitleView = (AppCompatTextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.advProgressBar);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.advProgressBar)");
            this.progressBar = (ProgressBar) findViewById4;
            View findViewById5 = view.findViewById(R.id.soundListItemPlayButton);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.….soundListItemPlayButton)");
            this.playButton = findViewById5;
        }

        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }

        public final AppCompatTextView getSubtitleView() {
            return this.subtitleView;
        }

        public final AppCompatTextView getTitleView() {
            return this.titleView;
        }

        public final View getPlayButton() {
            return this.playButton;
        }

        public final RadioButton getRadioButton() {
            return this.radioButton;
        }

        public final boolean isRemovable() {
            return this.removable;
        }

        public final void setRemovable(boolean removable) {
            this.removable = removable;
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
