/*
 * Connects the cancel and okay text views of AlertDialogActivity to its fields and forwards their
 * taps to onViewClicked(View), which tells them apart by id. Both views are kept here so unbind
 * can remove their listeners and clear the activity's fields. A second unbind call throws instead
 * of touching views that are already cleared.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;

public class AlertDialogActivity_ViewBinding implements Unbinder {
    private AlertDialogActivity target;

    private View viewTvCancel;

    private View viewTvOkay;

    public AlertDialogActivity_ViewBinding(final AlertDialogActivity target, View source) {
        this.target = target;

        View view;
        // Found once as a View, then cast; a missing id or a view of another type throws an
        // IllegalStateException naming the field.
        view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", AppCompatTextView.class);
        viewTvCancel = view;
        // Debounced, so taps in quick succession give one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvOkay, "field 'tvOkay' and method 'onViewClicked'");
        target.tvOkay = Utils.castView(view, R.id.tvOkay, "field 'tvOkay'", AppCompatTextView.class);
        viewTvOkay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AlertDialogActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.tvOkay = null;

        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
        viewTvOkay.setOnClickListener(null);
        viewTvOkay = null;
    }
}
