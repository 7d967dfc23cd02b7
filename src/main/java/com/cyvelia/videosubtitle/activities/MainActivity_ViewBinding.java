/*
 * Binding for MainActivity. The constructor looks up the native-ad frame and two image fields, and
 * gives six views a debouncing click listener that forwards to target.onViewClicked. The six views
 * are kept in fields only so unbind can detach their listeners. unbind clears the target's fields
 * and every listener, and can run once: a second call throws.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;

/**
 * Binds MainActivity's views and its six clickable views, all routed to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is what marks the bindings as already cleared.
     */
    private MainActivity target;

    private View viewIvEnd;

    private View viewIvInApp;

    private View viewIvVideoGallery;

    private View viewIvVideoCamera;

    private View viewIvSavedVideo;

    private View viewIvAppCenter;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the inflated layout, so every id used
        // here must exist in MainActivity's layout.
        target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
        // The message text names the field and method that need the view, so a missing view's
        // error points at them.
        view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onViewClicked'");
        target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
        viewIvInApp = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click
        // is still pending, so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivEnd, "field 'ivEnd' and method 'onViewClicked'");
        target.ivEnd = Utils.castView(view, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
        viewIvEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The gallery, camera, saved-video and app-centre views only take clicks; no field on the
        // target is set for them.
        view = Utils.findRequiredView(source, R.id.ivVideoGallery, "method 'onViewClicked'");
        viewIvVideoGallery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivVideoCamera, "method 'onViewClicked'");
        viewIvVideoCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSavedVideo, "method 'onViewClicked'");
        viewIvSavedVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivAppCenter, "method 'onViewClicked'");
        viewIvAppCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is nulled, so the field clears below still have an
        // activity to work on.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flNativeAd = null;
        target.ivInApp = null;
        target.ivEnd = null;

        // Removing the listeners drops the views' references to the activity held through the
        // anonymous listeners.
        viewIvInApp.setOnClickListener(null);
        viewIvInApp = null;
        viewIvEnd.setOnClickListener(null);
        viewIvEnd = null;
        viewIvVideoGallery.setOnClickListener(null);
        viewIvVideoGallery = null;
        viewIvVideoCamera.setOnClickListener(null);
        viewIvVideoCamera = null;
        viewIvSavedVideo.setOnClickListener(null);
        viewIvSavedVideo = null;
        viewIvAppCenter.setOnClickListener(null);
        viewIvAppCenter = null;
    }
}
