/*
 * A RecyclerView that switches between itself and a separate empty view according to its adapter's
 * item count. An observer on the current adapter re-checks the count after full changes, inserts
 * and removes, and setAdapter and setEmptyView re-check at once; nothing is toggled until both an
 * adapter and an empty view are set. setEmptyState fills the empty view's title, message, image
 * and progress bar, which its layout must provide under the looked-up ids.
 */
package com.cyvelia.videosubtitle.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelia.videosubtitle.R;

/**
 * A RecyclerView that swaps itself for an empty view while its adapter has no items.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Range-changed and move events are not observed, since neither alters the item count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Detach from the old adapter first so it no longer drives this view's visibility once
        // replaced.
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Fills the empty view: title, message, image and whether its progress bar shows.
     */
    public void setEmptyState(String title, String message, int imageRes, boolean showProgress) {
        // A no-op until an empty view is set; each lookup assumes the id exists in the empty
        // view's layout, or the cast call hits a null view.
        if (emptyView == null) return;
        ((TextView) emptyView.findViewById(R.id.tvEmptyTitle)).setText(title);
        ((TextView) emptyView.findViewById(R.id.tvEmptyMessage)).setText(message);
        ((ImageView) emptyView.findViewById(R.id.ivEmptyImage)).setImageResource(imageRes);
        emptyView.findViewById(R.id.pbEmptyProgress).setVisibility(showProgress ? VISIBLE : GONE);
    }

    private void updateEmptyView() {
        if (emptyView == null || getAdapter() == null) return;
        // Example: count 0 shows the empty view and hides the list; count 3 hides the empty view
        // and shows the list.
        boolean isEmpty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        setVisibility(isEmpty ? GONE : VISIBLE);
    }
}
