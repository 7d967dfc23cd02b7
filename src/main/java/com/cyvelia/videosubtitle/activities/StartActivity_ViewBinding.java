/*
 * Butter Knife binding for StartActivity. The constructor looks up every annotated view in the
 * inflated layout, assigns the fields, and attaches click listeners that forward to onViewClicked.
 * Each clickable view is kept in its own field so unbind can detach its listener later. unbind
 * clears the fields and listeners and may run only once; a second call throws. Every view bound
 * here must exist in the layout, since the lookups are the required kind.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;

public class StartActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; used to detect a repeated call.
   */
  private StartActivity target;

  /**
   * Clickable views are kept only so unbind can remove their listeners; StartActivity's own fields
   * do not cover all of them.
   */
  private View inAppView;

  private View rateAppView;

  private View optimizeNowView;

  private View myBackupView;

  private View policyView;

  private View ads1View;

  private View ads2View;

  private View ads3View;

  private View ads4View;

  public StartActivity_ViewBinding(final StartActivity target, View source) {
    this.target = target;

    // Reused for each clickable view before it is stored in its own field.
    View view;
    // Required lookups fail with the quoted field name if the id is missing or the view has
    // another type.
    target.ivAds1 = Utils.findRequiredViewAsType(source, R.id.ivAds1, "field 'ivAds1'", ImageView.class);
    target.tvAds1 = Utils.findRequiredViewAsType(source, R.id.tvAds1, "field 'tvAds1'", TextView.class);
    target.ivAds2 = Utils.findRequiredViewAsType(source, R.id.ivAds2, "field 'ivAds2'", ImageView.class);
    target.tvAds2 = Utils.findRequiredViewAsType(source, R.id.tvAds2, "field 'tvAds2'", TextView.class);
    target.llHorizontal1 = Utils.findRequiredViewAsType(source, R.id.llHorizontal1, "field 'llHorizontal1'", LinearLayout.class);
    target.ivAds3 = Utils.findRequiredViewAsType(source, R.id.ivAds3, "field 'ivAds3'", ImageView.class);
    target.tvAds3 = Utils.findRequiredViewAsType(source, R.id.tvAds3, "field 'tvAds3'", TextView.class);
    target.ivAds4 = Utils.findRequiredViewAsType(source, R.id.ivAds4, "field 'ivAds4'", ImageView.class);
    target.tvAds4 = Utils.findRequiredViewAsType(source, R.id.tvAds4, "field 'tvAds4'", TextView.class);
    target.llHorizontal2 = Utils.findRequiredViewAsType(source, R.id.llHorizontal2, "field 'llHorizontal2'", LinearLayout.class);
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
    target.rlServerAdvertise = Utils.findRequiredViewAsType(source, R.id.rlServerAdvertise, "field 'rlServerAdvertise'", RelativeLayout.class);
    target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
    // ivInApp is both a field and a click target, so it is found once, cast for the field, and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onViewClicked'");
    target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
    inAppView = view;
    // The debouncing listener drops repeated taps that arrive before the first is handled, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views bound only for clicks have no field in StartActivity; the method name in the message
    // identifies them if they are missing.
    view = Utils.findRequiredView(source, R.id.ivRateApp, "method 'onViewClicked'");
    rateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOptimizeNow, "method 'onViewClicked'");
    optimizeNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyBackup, "method 'onViewClicked'");
    myBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPolicy, "method 'onViewClicked'");
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The four ad tiles forward to the same handler, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.llAds1, "method 'onViewClicked'");
    ads1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAds2, "method 'onViewClicked'");
    ads2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAds3, "method 'onViewClicked'");
    ads3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAds4, "method 'onViewClicked'");
    ads4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StartActivity target = this.target;
    // The target reference is cleared first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets StartActivity code detect unbound views, as adLoad does with
    // rlAdLayout.
    target.ivAds1 = null;
    target.tvAds1 = null;
    target.ivAds2 = null;
    target.tvAds2 = null;
    target.llHorizontal1 = null;
    target.ivAds3 = null;
    target.tvAds3 = null;
    target.ivAds4 = null;
    target.tvAds4 = null;
    target.llHorizontal2 = null;
    target.rlAdLayout = null;
    target.rlServerAdvertise = null;
    target.flNativeAd = null;
    target.ivInApp = null;

    // Each listener is removed before the reference is dropped, so a late click cannot reach the
    // released activity.
    inAppView.setOnClickListener(null);
    inAppView = null;
    rateAppView.setOnClickListener(null);
    rateAppView = null;
    optimizeNowView.setOnClickListener(null);
    optimizeNowView = null;
    myBackupView.setOnClickListener(null);
    myBackupView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    ads1View.setOnClickListener(null);
    ads1View = null;
    ads2View.setOnClickListener(null);
    ads2View = null;
    ads3View.setOnClickListener(null);
    ads3View = null;
    ads4View.setOnClickListener(null);
    ads4View = null;
  }
}
