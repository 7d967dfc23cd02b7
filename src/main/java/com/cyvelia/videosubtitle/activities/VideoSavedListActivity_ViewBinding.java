/*
 * Binding for VideoSavedListActivity. It fills five view fields and sends clicks on back,
 * select-all and delete to onClick through debouncing listeners. The recycler and the empty-view
 * layout are fields only, with no listener. unbind nulls all five fields and the three listeners,
 * and throws if the bindings are already cleared.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.utils.view.CustomRecyclerView;

/**
 * Binds VideoSavedListActivity's views; back, select-all and delete clicks go to onClick.
 */
public class VideoSavedListActivity_ViewBinding implements Unbinder {
    private VideoSavedListActivity target;

    private View viewIvBack;

    private View viewCbSelectAll;

    private View viewIvDelete;

    public VideoSavedListActivity_ViewBinding(final VideoSavedListActivity target, View source) {
        this.target = target;

        View view;
        // castView checks that the found view is an AppCompatImageView and throws with the message
        // text if it is not.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The view under rvVideoList must be a CustomRecyclerView, or the type check fails at bind
        // time.
        target.rvVideoList = Utils.findRequiredViewAsType(source, R.id.rvVideoList, "field 'rvVideoList'", CustomRecyclerView.class);
        // Select-all uses a click listener, not a checked-change listener, so onClick runs only on
        // a user tap, after the box has toggled; setChecked called from code does not reach it.
        view = Utils.findRequiredView(source, R.id.cbSelectAll, "field 'cbSelectAll' and method 'onClick'");
        target.cbSelectAll = Utils.castView(view, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
        viewCbSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
        target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
        viewIvDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is nulled, so the field clears below still have an
        // activity to work on.
        VideoSavedListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rvVideoList = null;
        target.cbSelectAll = null;
        target.ivDelete = null;
        target.llEmptyViewMain = null;

        // Only the three clickable views hold listeners to detach; rvVideoList and llEmptyViewMain
        // need only their fields cleared.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewCbSelectAll.setOnClickListener(null);
        viewCbSelectAll = null;
        viewIvDelete.setOnClickListener(null);
        viewIvDelete = null;
    }
}
