/*
 * Fills a saved-video row holder with its share and thumbnail images, two text views and its check
 * box, all found by id in the row view; unbind() nulls them and fails if it is called twice.
 */
package com.cyvelia.videosubtitle.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;

public class VideoSavedListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoSavedListAdapter.ViewHolder target;

  public VideoSavedListAdapter$ViewHolder_ViewBinding(VideoSavedListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The field is icShare but the layout id is iv_share; each lookup throws if its id is missing
    // from the row layout or belongs to another view type.
    target.icShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'icShare'", ImageView.class);
    target.ivVideoThumb = Utils.findRequiredViewAsType(source, R.id.ivVideoThumb, "field 'ivVideoThumb'", ImageView.class);
    target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tvVideoName, "field 'tvVideoName'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.cbVideo = Utils.findRequiredViewAsType(source, R.id.cbVideo, "field 'cbVideo'", CheckBox.class);
  }

  @Override
  public void unbind() {
    VideoSavedListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call hits the check above.
    this.target = null;

    target.icShare = null;
    target.ivVideoThumb = null;
    target.tvVideoName = null;
    target.tvDuration = null;
    target.cbVideo = null;
  }
}
