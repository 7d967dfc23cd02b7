/*
 * Binding for PrivacyPolicyActivity. The back view gets a debouncing listener that forwards to
 * onViewClicked, and the wvPrivacy field is filled. unbind undoes both and throws if it is run a
 * second time.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;

/**
 * Binds the privacy web view and the back click. Both ids are required.
 */
public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
    private PrivacyPolicyActivity target;

    private View viewIvBack;

    public PrivacyPolicyActivity_ViewBinding(final PrivacyPolicyActivity target, View source) {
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
        // findRequiredViewAsType also checks the view is a WebView, so a different class under
        // this id fails at bind time.
        target.wvPrivacy = Utils.findRequiredViewAsType(source, R.id.wvPrivacy, "field 'wvPrivacy'", WebView.class);
    }

    @Override
    public void unbind() {
        PrivacyPolicyActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvPrivacy = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
