/*
 * Binds the views of AddTextActivity's layout to its annotated fields and sends taps on ivClear,
 * icBack, rlvideoview and ivDone to its onViewClicked(View). Views that also take clicks are found
 * once, cast for the field and kept here so unbind can detach the listener. unbind then clears the
 * fields and must not be called twice.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.utils.view.VideoPlayView;

public class AddTextActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private AddTextActivity target;

    private View viewIcBack;

    private View viewIvClear;

    private View viewRlvideoview;

    private View viewIvDone;

    public AddTextActivity_ViewBinding(final AddTextActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or wrong view type throws an IllegalStateException naming the field, so the
        // activity never runs with one of these fields null.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoPlayer'", VideoPlayView.class);
        target.edtTitle = Utils.findRequiredViewAsType(source, R.id.edtTitle, "field 'edtTitle'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
        viewIvClear = view;
        // Debounced, so taps that arrive in quick succession, such as a double tap, reach
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.icBack, "field 'icBack' and method 'onViewClicked'");
        target.icBack = Utils.castView(view, R.id.icBack, "field 'icBack'", ImageView.class);
        viewIcBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlvideoview, "field 'rlvideoview' and method 'onViewClicked'");
        target.rlvideoview = Utils.castView(view, R.id.rlvideoview, "field 'rlvideoview'", RelativeLayout.class);
        viewRlvideoview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlRootLayout = Utils.findRequiredViewAsType(source, R.id.rlRootLayout, "field 'rlRootLayout'", RelativeLayout.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", AppCompatImageView.class);
        // ivDone has no field in the activity, so it is looked up only to attach the listener.
        view = Utils.findRequiredView(source, R.id.ivDone, "method 'onViewClicked'");
        viewIvDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddTextActivity target = this.target;
        // A null target means unbind already ran, and the listener views below would already be
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoPlayer = null;
        target.edtTitle = null;
        target.ivClear = null;
        target.icBack = null;
        target.rlvideoview = null;
        target.rlRootLayout = null;
        target.ivPlay = null;

        // Detaching the listeners drops the anonymous classes that hold the activity, so the views
        // keep no path back to it.
        viewIvClear.setOnClickListener(null);
        viewIvClear = null;
        viewIcBack.setOnClickListener(null);
        viewIcBack = null;
        viewRlvideoview.setOnClickListener(null);
        viewRlvideoview = null;
        viewIvDone.setOnClickListener(null);
        viewIvDone = null;
    }
}
