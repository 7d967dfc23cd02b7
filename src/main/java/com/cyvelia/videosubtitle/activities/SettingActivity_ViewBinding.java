/*
 * Binding for SettingActivity. The back and licence views each get a debouncing listener that
 * forwards to SettingActivity.onViewClicked. No fields on the activity are set. unbind detaches
 * both listeners and can run only once.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;

/**
 * Binds SettingActivity's back and licence clicks. Both ids are required.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View viewIvBack;

    private View viewLlLicense;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // If llLicense is missing from the layout, findRequiredView throws during binding, before
        // the activity can run.
        view = Utils.findRequiredView(source, R.id.llLicense, "method 'onViewClicked'");
        viewLlLicense = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled in place with no local copy, because no activity fields need clearing;
        // a second unbind still throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops the views' references to the activity held through the
        // anonymous listeners.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewLlLicense.setOnClickListener(null);
        viewLlLicense = null;
    }
}
