/*
 * Binds DemoActivity's logo, name, description and navigate views to its fields and routes taps on
 * tvNavigate and tvSkip to its click handlers. tvNavigate carries two @OnClick handlers, so its
 * single listener calls both in turn. unbind clears the fields and listeners and throws if run
 * twice.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;

public class DemoActivity_ViewBinding implements Unbinder {
    private DemoActivity target;

    private View viewTvSkip;

    private View viewTvNavigate;

    public DemoActivity_ViewBinding(final DemoActivity target, View source) {
        this.target = target;

        View view;
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
        // The description string lists every binding on the view and is used in the error thrown
        // if the id is missing.
        view = Utils.findRequiredView(source, R.id.tvNavigate, "field 'tvNavigate', method 'onViewClicked', and method 'onViewClicked'");
        target.tvNavigate = Utils.castView(view, R.id.tvNavigate, "field 'tvNavigate'", AppCompatTextView.class);
        viewTvNavigate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The no-argument handler runs first, then the one that switches on the view id.
                target.onViewClicked();
                target.onViewClicked(p0);
            }
        });
        // tvSkip is bound only for its click, so DemoActivity gets no field for it.
        view = Utils.findRequiredView(source, R.id.tvSkip, "method 'onViewClicked'");
        viewTvSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DemoActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLogo = null;
        target.tvName = null;
        target.tvDescription = null;
        target.tvNavigate = null;

        // Removing the listeners drops the anonymous classes that hold the activity.
        viewTvNavigate.setOnClickListener(null);
        viewTvNavigate = null;
        viewTvSkip.setOnClickListener(null);
        viewTvSkip = null;
    }
}
