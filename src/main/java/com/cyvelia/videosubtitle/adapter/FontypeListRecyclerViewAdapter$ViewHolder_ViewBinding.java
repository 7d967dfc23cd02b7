/*
 * Fills the font-list holder's tvFontType from its row view and clears it on unbind(), which may
 * be called only once.
 */
package com.cyvelia.videosubtitle.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;

public class FontypeListRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FontypeListRecyclerViewAdapter.ViewHolder target;

  public FontypeListRecyclerViewAdapter$ViewHolder_ViewBinding(FontypeListRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no TextView with this id, and names the field in the message.
    target.tvFontType = Utils.findRequiredViewAsType(source, R.id.tvFontType, "field 'tvFontType'", TextView.class);
  }

  @Override
  public void unbind() {
    FontypeListRecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFontType = null;
  }
}
