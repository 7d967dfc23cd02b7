/*
 * Click handling for the settings screen. Back finishes the activity, and the licence row starts
 * LicenseDetailActivity through BaseActivity.launchActivity. There is no presenter, so
 * BaseActivity.refreshUi does nothing on this screen.
 */
package com.cyvelia.videosubtitle.activities;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;

import shared.base.app.interfaces.ActivityContract;

/**
 * Settings screen: back closes it, the licence row opens the licence credits.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected ActivityContract getPresenter() {
        // With null here, BaseActivity.refreshUi skips onComplete, so the consent check in
        // onCreate has no effect on this screen.
        return null;
    }

    @OnClick({R.id.ivBack, R.id.llLicense})
    public void onViewClicked(View view) {
        // Any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llLicense:
                launchActivity(new Intent(this, LicenseDetailActivity.class));
                break;
        }
    }
}
