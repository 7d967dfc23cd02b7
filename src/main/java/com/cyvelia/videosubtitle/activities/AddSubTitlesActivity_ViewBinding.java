/*
 * Wires the views of an AddSubTitlesActivity layout into the activity's fields and routes taps on
 * four of them to its onViewClicked(View) method. unbind undoes all of it. The constructor looks
 * up each view in the given source by id and casts it where a field is assigned. It keeps the
 * clickable views in its own fields so unbind can detach their listeners. unbind may run at most
 * once, and afterwards the activity's bound fields are null.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.utils.view.VideoPlayView;

public class AddSubTitlesActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bound views; unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private AddSubTitlesActivity target;

    /**
     * These four fields hold the views that got a click listener, so unbind can remove each
     * listener without looking the view up again.
     */
    private View viewIvBack;

    private View viewRlvideoview;

    private View viewTvAddSubtitle;

    private View viewIvDone;

    public AddSubTitlesActivity_ViewBinding(final AddSubTitlesActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an IllegalStateException naming the field if the id is missing from
        // the source or the view has another type, so a layout change fails here rather than later
        // with a null.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoPlayer'", VideoPlayView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", AppCompatTextView.class);
        target.seekVideo = Utils.findRequiredViewAsType(source, R.id.seekVideo, "field 'seekVideo'", SeekBar.class);
        target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tvEnd, "field 'tvEnd'", AppCompatTextView.class);
        target.rlBottomView = Utils.findRequiredViewAsType(source, R.id.rlBottomView, "field 'rlBottomView'", RelativeLayout.class);
        target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tvTitle1, "field 'tvTitle1'", AppCompatTextView.class);
        // tvAddSubtitle is both a field and a click target, so it is found once as a plain View,
        // then cast for the field and kept for listener removal.
        view = Utils.findRequiredView(source, R.id.tvAddSubtitle, "field 'tvAddSubtitle' and method 'onViewClicked'");
        target.tvAddSubtitle = Utils.castView(view, R.id.tvAddSubtitle, "field 'tvAddSubtitle'", AppCompatTextView.class);
        viewTvAddSubtitle = view;
        // DebouncingOnClickListener turns taps in quick succession into one call; every target
        // shares onViewClicked(View), which tells them apart by the passed view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llSubtitle = Utils.findRequiredViewAsType(source, R.id.llSubtitle, "field 'llSubtitle'", LinearLayout.class);
        // rlvideoview, ivDone and ivBack are bound only for clicks, so the activity gets no field
        // for them.
        view = Utils.findRequiredView(source, R.id.rlvideoview, "method 'onViewClicked'");
        viewRlvideoview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDone, "method 'onViewClicked'");
        viewIvDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddSubTitlesActivity target = this.target;
        // Guards against a double unbind, since the listener views below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as spent before any field is touched.
        this.target = null;

        target.videoPlayer = null;
        target.ivPlay = null;
        target.tvStart = null;
        target.seekVideo = null;
        target.tvEnd = null;
        target.rlBottomView = null;
        target.tvTitle1 = null;
        target.tvAddSubtitle = null;
        target.llSubtitle = null;

        // Removing the listeners drops the anonymous classes that hold target, so the views no
        // longer reach the activity.
        viewTvAddSubtitle.setOnClickListener(null);
        viewTvAddSubtitle = null;
        viewRlvideoview.setOnClickListener(null);
        viewRlvideoview = null;
        viewIvDone.setOnClickListener(null);
        viewIvDone = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
