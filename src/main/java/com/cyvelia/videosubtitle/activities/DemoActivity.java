/*
 * Shows a promotion screen built from ad data saved earlier through AdUtils: a logo, a
 * description, a name and a button label. The skip button opens MainActivity flagged as coming
 * from this screen, and the other button opens the stored store link. Back closes the whole task.
 */
package com.cyvelia.videosubtitle.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.datalayers.model.AdDataResponse;
import com.cyvelia.videosubtitle.datalayers.model.ChangeStatus;
import com.google.gson.Gson;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.AdUtils;

public class DemoActivity extends BaseActivity {

    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;
    /**
     * Parsed in bindAdContent and read again on click to get the store link.
     */
    AdDataResponse adData;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindAdContent();
    }

    private void bindAdContent() {
        String jsonString = AdUtils.getSavedAdData(this);
        Gson gson = new Gson();
        adData = gson.fromJson(jsonString, AdDataResponse.class);
        ChangeStatus changeStatus = adData.getChangeStatus();
        try {
            // Exceptions thrown while starting the image load are only logged, so the text below
            // is still filled in.
            Glide.with(this).load(changeStatus.getAppLogo()).into(ivLogo);


        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDescription.setText(changeStatus.getDescription());
        // Button text may carry a name and a label separated by "##"
        if (changeStatus.getButtonText().split("##").length == 2) {
            String[] split = changeStatus.getButtonText().split("##");
            tvName.setText(split[0]);
            tvNavigate.setText(split[1]);

        } else {

            tvNavigate.setText(changeStatus.getButtonText());
        }

    }

    @Override
    protected ActivityContract getPresenter() {
        return null;
    }

    @OnClick({R.id.tvSkip, R.id.tvNavigate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvSkip:
                openMainActivity();
                break;
            case R.id.tvNavigate:
                // The link is read from adData at tap time.
                openPlayStore(adData.getChangeStatus().getPlayStoreUrl());
                break;
        }
    }

    /**
     * On each tvNavigate tap the binding calls this no-argument handler before the one that takes
     * the view.
     */
    @OnClick(R.id.tvNavigate)
    public void onViewClicked() {
    }

    private void openPlayStore(String url) {
        // A null or empty link does nothing, and a failure to start a viewer, for example when no
        // app handles the link, is ignored.
        if (!TextUtils.isEmpty(url)) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } catch (Exception ex) {

            }

        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(DemoActivity.this, MainActivity.class);
        // Tells MainActivity it was opened from here; finish removes this screen so back does not
        // return to it.
        intent.putExtra("comeFromDemo", true);
        startActivity(intent);
        finish();
    }
}
