/*
 * Finds each view the activity needs in the layout, stores it in the activity's field and routes
 * clicks on the five clickable views to onViewClicked. unbind reverses this by clearing the fields
 * and listeners, and a second call throws.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.customVideoViews.CustomRangeSeekBar;
import com.cyvelia.videosubtitle.customVideoViews.TileView;

public class TrimingActvity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks bindings as already cleared.
   */
  private TrimingActvity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewIvPlay;

  private View viewTvNext;

  private View viewVideoView;

  private View viewIvBack;

  private View viewRlVideoView;

  /**
   * The findRequired helpers throw when a view is missing or has the wrong type, and the text
   * passed to them names the field or method in that error.
   */
  public TrimingActvity_ViewBinding(final TrimingActvity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", AppCompatImageView.class);
    viewIvPlay = view;
    // Butterknife's debouncing listener drops repeat clicks that arrive before it re-enables, so
    // quick double taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", AppCompatTextView.class);
    target.txtEndTime = Utils.findRequiredViewAsType(source, R.id.txtEndTime, "field 'txtEndTime'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", AppCompatTextView.class);
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoView, "field 'videoView' and method 'onViewClicked'");
    target.videoView = Utils.castView(view, R.id.videoView, "field 'videoView'", VideoView.class);
    viewVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timeLineView = Utils.findRequiredViewAsType(source, R.id.timeLineView, "field 'timeLineView'", TileView.class);
    target.timeLineBar = Utils.findRequiredViewAsType(source, R.id.timeLineBar, "field 'timeLineBar'", CustomRangeSeekBar.class);
    target.seekBarVideo = Utils.findRequiredViewAsType(source, R.id.seekBarVideo, "field 'seekBarVideo'", AppCompatSeekBar.class);
    target.tvVideoLength = Utils.findRequiredViewAsType(source, R.id.tvVideoLength, "field 'tvVideoLength'", AppCompatTextView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    // ivBack and rlvideoview are bound only for clicks and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlvideoview, "method 'onViewClicked'");
    viewRlVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TrimingActvity target = this.target;
    // A second call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.ivPlay = null;
    target.tvStartTime = null;
    target.txtEndTime = null;
    target.tvNext = null;
    target.videoView = null;
    target.timeLineView = null;
    target.timeLineBar = null;
    target.seekBarVideo = null;
    target.tvVideoLength = null;
    target.rlAds = null;

    // Clearing each listener releases the anonymous class that holds the activity.
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewVideoView.setOnClickListener(null);
    viewVideoView = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRlVideoView.setOnClickListener(null);
    viewRlVideoView = null;
  }
}
