package com.cyvelia.videosubtitle.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;

import shared.base.app.interfaces.ActivityContract;

/**
 * Shows the privacy policy page given in the "url" extra.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.wvPrivacy)
    WebView wvPrivacy;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected ActivityContract getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Links open inside the view rather than in a browser.
        wvPrivacy.setWebViewClient(new WebViewClient());
        wvPrivacy.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked(View view) {
        finish();
    }
}
