/*
 * Shows FileItem rows in a RecyclerView list, each with the file name and an icon chosen by the
 * item's type. ListAdapter holds the submitted list, onCreateViewHolder inflates item_file_list
 * into a FileViewHolder, and onBindViewHolder fills it and installs a click handler. A click goes
 * through dispatchItemClick, which forwards the item to the OnItemClickListener only while
 * clickEnabled is true.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.model.FileItem;

import org.calbetec.metronome.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileListAdapter extends ListAdapter<FileItem, FileListAdapter.FileViewHolder> {

    private OnItemClickListener listener;
    private boolean clickEnabled = true;
    /**
     * Both checks return false, so when a new list is submitted, DiffUtil treats every old and new
     * item as distinct and removes and inserts rows instead of moving or updating them.
     */
    private static final DiffUtil.ItemCallback<FileItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<FileItem>() {
        @Override
        public boolean areContentsTheSame(FileItem oldItem, FileItem newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(FileItem oldItem, FileItem newItem) {
            return false;
        }
    };

    public static final Companion companion = new Companion(null);

    public FileListAdapter(OnItemClickListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_file_list, viewGroup, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder fileItemViewHolder, int position) {
        final FileItem fileItem = getItem(position);
        // A null entry leaves the holder showing whatever it was last bound to.
        if (fileItem == null) {
            return;
        }
        fileItemViewHolder.getTitleView().setText(fileItem.getName());
        if (fileItem.getType() == FileItem.FileType.DIRECTORY) {
            fileItemViewHolder.getIconView().setImageResource(R.drawable.ic_directory);
        } else if (fileItem.getType() == FileItem.FileType.REGULAR_FILE) {
            fileItemViewHolder.getIconView().setImageResource(R.drawable.ic_regular_file);
        } else {
            fileItemViewHolder.getIconView().setImageResource(R.drawable.ic_sound_file);
        }
        // Each bind replaces the row's click listener, so a recycled holder reports the item it
        // was most recently bound to.
        fileItemViewHolder.itemView.setOnClickListener(view -> dispatchItemClick(FileListAdapter.this,fileItem,view));
    }

    private static final void dispatchItemClick(final FileListAdapter this$0,final FileItem $item,View v){
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");

        // clickEnabled is read at click time, so setClickEnabled(false) blocks clicks on rows
        // already on screen without rebinding them. A null listener also drops the click.
        if (this$0.clickEnabled) {
            OnItemClickListener onItemClickListener = this$0.listener;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick($item);
            }
        }
    }

    public final void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public interface OnItemClickListener {
        void onItemClick(FileItem fileItem);
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView iconView;
        private final AppCompatTextView titleView;

        public FileViewHolder(final View view) {
            super(view);
            // Both lookups must find views of the cast types in item_file_list, or creating the
            // holder fails with an exception.
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(R.id.iv_icon);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_icon)");
            this.iconView = (AppCompatImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.tv_filename);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tv_filename)");
            this.titleView = (AppCompatTextView) findViewById2;
        }

        public final AppCompatImageView getIconView() {
            return this.iconView;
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
