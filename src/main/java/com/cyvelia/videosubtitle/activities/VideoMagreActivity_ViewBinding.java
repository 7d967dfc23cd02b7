/*
 * Wires VideoMagreActivity's layout to its fields: the constructor looks up each required view by
 * id and assigns it. It also attaches debouncing click listeners to ivBack and ivPlay that forward
 * to onViewClicked. The two clickable views are held here so that unbind can detach their
 * listeners after nulling every field it assigned, and unbind works only once.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvelia.videosubtitle.R;

public class VideoMagreActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used there to detect a second call.
   */
  private VideoMagreActivity target;

  /**
   * backButtonView and playButtonView keep the clickable views only so that unbind can remove
   * their listeners.
   */
  private View backButtonView;

  private View playButtonView;

  public VideoMagreActivity_ViewBinding(final VideoMagreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is of another
    // type; the quoted text names the field in that error.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    backButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // on back reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.vvFinalVideo = Utils.findRequiredViewAsType(source, R.id.vvFinalVideo, "field 'vvFinalVideo'", VideoView.class);
    target.videoProgressLottieAnimation = Utils.findRequiredViewAsType(source, R.id.videoProgressLottieAnimation, "field 'videoProgressLottieAnimation'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", AppCompatImageView.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", AppCompatTextView.class);
    target.rlShowVideo = Utils.findRequiredViewAsType(source, R.id.rlShowVideo, "field 'rlShowVideo'", RelativeLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", AppCompatImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", AppCompatTextView.class);
    target.pbScanning = Utils.findRequiredViewAsType(source, R.id.pbScanning, "field 'pbScanning'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoMagreActivity target = this.target;
    // The target is read and then nulled before any field is cleared, so a second call finds null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.ivBack = null;
    target.vvFinalVideo = null;
    target.videoProgressLottieAnimation = null;
    target.ivPlay = null;
    target.tvProgress = null;
    target.rlShowVideo = null;
    target.ivShare = null;
    target.ivSelect = null;
    target.ivDelete = null;
    target.tvNotice = null;
    target.pbScanning = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listener objects.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }
}
