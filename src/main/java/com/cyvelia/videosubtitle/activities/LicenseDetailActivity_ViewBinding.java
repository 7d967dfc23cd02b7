/*
 * Fills LicenseDetailActivity's toolbar title, toolbar and web view fields from a root view; each
 * lookup requires the view to exist with the stated type. unbind clears those fields and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;

public class LicenseDetailActivity_ViewBinding implements Unbinder {
  private LicenseDetailActivity target;

  public LicenseDetailActivity_ViewBinding(LicenseDetailActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.wvAll = Utils.findRequiredViewAsType(source, R.id.wvAll, "field 'wvAll'", WebView.class);
  }

  @Override
  public void unbind() {
    LicenseDetailActivity target = this.target;
    // The target is null only after an earlier unbind, so this guard makes unbinding a one-time
    // step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.tbMain = null;
    target.wvAll = null;
  }
}
