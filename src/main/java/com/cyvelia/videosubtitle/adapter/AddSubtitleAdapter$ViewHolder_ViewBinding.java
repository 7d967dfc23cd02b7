/*
 * Binds the three AddSubtitleAdapter$ViewHolder fields from a row view and clears them again
 * later; the constructor looks up each view, and unbind() may run only once.
 */
package com.cyvelia.videosubtitle.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.customVideoViews.CustomRangeSeekBar;
import com.cyvelia.videosubtitle.customVideoViews.TileView;

public class AddSubtitleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddSubtitleAdapter$ViewHolder target;

  public AddSubtitleAdapter$ViewHolder_ViewBinding(AddSubtitleAdapter$ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.timeLineBar = Utils.findRequiredViewAsType(source, R.id.timeLineBar, "field 'timeLineBar'", CustomRangeSeekBar.class);
    target.timeLineView = Utils.findRequiredViewAsType(source, R.id.timeLineView, "field 'timeLineView'", TileView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AddSubtitleAdapter$ViewHolder target = this.target;
    // A second unbind() fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeLineBar = null;
    target.timeLineView = null;
    target.tvTitle = null;
  }
}
