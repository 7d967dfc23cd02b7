/*
 * Exit confirmation screen that shows up to four tiles of randomly chosen promoted apps, unless
 * ads are turned off in stored preferences. The apps come from ad data saved as JSON. onResume
 * calls loadAds, which parses that data into adsList and then calls showAds to pick distinct
 * random indices, fill the tiles and set which rows show. The adLoad callback reruns the same
 * path. The chosen indices stay in adIndex1 to adIndex4, so a later tile tap opens the matching
 * entry through a confirmation dialog.
 */
package com.cyvelia.videosubtitle.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.datalayers.model.AdDataResponse;
import com.cyvelia.videosubtitle.datalayers.model.AdsOfThisCategory;
import com.cyvelia.videosubtitle.datalayers.serverad.OnAdLoaded;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.google.gson.Gson;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.AdUtils;
import shared.base.app.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExitActivity extends BaseActivity implements OnAdLoaded {

    @BindView(R.id.btnYes)
    AppCompatButton btnYes;
    @BindView(R.id.btnNo)
    AppCompatButton btnNo;
    @BindView(R.id.llAds1)
    LinearLayout llAds1;

    @BindView(R.id.llAds2)
    LinearLayout llAds2;

    @BindView(R.id.llAds3)
    LinearLayout llAds3;

    @BindView(R.id.llAds4)
    LinearLayout llAds4;

    @BindView(R.id.ivAds1)
    ImageView ivAds1;

    @BindView(R.id.ivAds2)
    ImageView ivAds2;

    @BindView(R.id.ivAds3)
    ImageView ivAds3;

    @BindView(R.id.ivAds4)
    ImageView ivAds4;

    @BindView(R.id.llHorizontal1)
    LinearLayout llHorizontal1;

    @BindView(R.id.llHorizontal2)
    LinearLayout llHorizontal2;
    @BindView(R.id.tvAds1)
    TextView tvAds1;
    @BindView(R.id.tvAds2)
    TextView tvAds2;
    @BindView(R.id.tvAds3)
    TextView tvAds3;
    @BindView(R.id.tvAds4)
    TextView tvAds4;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    @BindView(R.id.rlExitActivityRoot)
    RelativeLayout rlExitActivityRoot;
    /**
     * Stays null until saved ad data is parsed, which openPrivacyPolicy checks before reading the
     * address.
     */
    AdDataResponse adDataResponse;
    /**
     * Starts empty so the size checks in showAds and onViewClicked work before any data is parsed;
     * each load replaces the list rather than adding to it.
     */
    List<AdsOfThisCategory> adsList = new ArrayList<>();
    @BindView(R.id.rlPolicy)
    RelativeLayout rlPolicy;
    Animation zoomAnimation1, zoomAnimation2, zoomAnimation3, zoomAnimation4;

    /**
     * Indices into adsList chosen by showAds and read back on tile taps; they keep their last
     * values, zero at first.
     */
    int adIndex1, adIndex2, adIndex3, adIndex4;

    /**
     * With no saved data the earlier adsList is kept and showAds still runs, so the tiles reflect
     * the previously loaded list, or none.
     */
    private void loadAds() {
        String adsData = AdUtils.getSavedAdData(this);
        if (!TextUtils.isEmpty(adsData)) {
            adDataResponse = new Gson().fromJson(adsData, AdDataResponse.class);
            // Only the first entry of the response's data supplies the ads.
            adsList = adDataResponse.getData().get(0).getAdsOfThisCategory();
        }
        showAds();
    }



    /**
     * The store address is opened only after the user confirms in the dialog; an empty address
     * makes the confirm do nothing, and any exception from starting the view intent is ignored.
     */
    private void openStoreLink(AdsOfThisCategory category) {
        DialogUtils.showAdDialog(this, category, view -> {
            if (!TextUtils.isEmpty(category.getPlayStoreUrl())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(category.getPlayStoreUrl()));
                    startActivity(intent);

                } catch (Exception e) {
                }
            }
        });
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // With no stored ad data there is no address, and the screen opens empty.
        intent.putExtra("url", adDataResponse != null ? adDataResponse.getPrivacyUrl() : null);
        launchActivity(intent);
    }

    @Override

    protected Integer getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    public void adLoad(boolean loaded) {
        if (rlAdLayout != null)
            loadAds();

    }

    @Override
    public void onBackPressed() {
        // Back behaves like No: only this screen closes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);/*hide title*/
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Four separate instances of the same animation, one per image, so each view runs its own
        // animation state.
        zoomAnimation1 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnimation2 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnimation3 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnimation4 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
    }

    @Override
    protected ActivityContract getPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        // Ads show unless the stored flag is true; when it is, no ad data is read and the root is
        // resized to wrap its content, centered in its parent.
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            loadAds();
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlExitActivityRoot.setLayoutParams(params);
        }
        super.onResume();
    }

    @OnClick({R.id.btnYes, R.id.btnNo, R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4, R.id.rlPolicy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                finishAffinity();
                break;
            case R.id.btnNo:
                finish();
                break;
            case R.id.llAds1:
                // The size check keeps a tap from indexing an empty list; the index used is the
                // one showAds last chose for this tile.
                if (adsList.size() > 0) {
                    openStoreLink(adsList.get(adIndex1));
                }

                break;
            case R.id.llAds2:
                if (adsList.size() > 0) {
                    openStoreLink(adsList.get(adIndex2));
                }

                break;
            case R.id.llAds3:
                if (adsList.size() > 0) {
                    openStoreLink(adsList.get(adIndex3));
                }

                break;
            case R.id.llAds4:
                if (adsList.size() > 0) {
                    openStoreLink(adsList.get(adIndex4));
                }
                break;
            case R.id.rlPolicy:
                openPrivacyPolicy();
                break;
        }
    }

    /**
     * Tiles 1 and 2 are filled when at least two ads exist, tiles 3 and 4 only when more than
     * three exist. Each retry loop draws until the index differs from those already taken, and it
     * ends because the list holds enough distinct entries. With five ads, if tile 1 drew 3 and
     * tile 2 draws 3 again, the loop draws again until another value appears.
     */
    public void showAds() {
        rlAdLayout.setVisibility(View.VISIBLE);
        if (adsList.size() >= 2) {
            adIndex1 = randomAdIndex();
            AdUtils.loadAdItem(ivAds1,
                    adsList.get(adIndex1).getAppLogo(),
                    adsList.get(adIndex1).getAppName(),
                    tvAds1, this);

            do {
                adIndex2 = randomAdIndex();
                if (adIndex1 != adIndex2) {
                    AdUtils.loadAdItem(ivAds2,
                            adsList.get(adIndex2).getAppLogo(),
                            adsList.get(adIndex2).getAppName(),
                            tvAds2, this);
                    break;
                }
            } while (true);
        }
        if (adsList.size() > 3) {
            do {
                adIndex3 = randomAdIndex();
                if (adIndex1 != adIndex3 && adIndex2 != adIndex3) {
                    AdUtils.loadAdItem(ivAds3,
                            adsList.get(adIndex3).getAppLogo(),
                            adsList.get(adIndex3).getAppName(),
                            tvAds3, this);
                    break;
                }
            } while (true);

            do {
                adIndex4 = randomAdIndex();
                if (adIndex1 != adIndex4 && adIndex2 != adIndex4 && adIndex3 != adIndex4) {
                    AdUtils.loadAdItem(ivAds4,
                            adsList.get(adIndex4).getAppLogo(),
                            adsList.get(adIndex4).getAppName(),
                            tvAds4, this);
                    break;
                }
            } while (true);
        }

        // Sizes 0, 1 and 3 all reach the last branch, which hides the whole ad area.
        if (adsList.size() > 3) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.VISIBLE);
        } else if (adsList.size() == 2) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        } else {
            rlAdLayout.setVisibility(View.GONE);
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        }
        ivAds1.startAnimation(zoomAnimation1);
        ivAds4.startAnimation(zoomAnimation4);
        ivAds2.startAnimation(zoomAnimation2);
        ivAds3.startAnimation(zoomAnimation3);
    }

    /**
     * Returns an index from 0 to size minus 1: with five ads, max is 4 and nextInt(5) yields 0
     * through 4. It needs a non-empty list, since nextInt rejects a bound of zero; showAds calls
     * it only after checking the size.
     */
    public int randomAdIndex() {
        Random rand = new Random();
        int min = 0, max = adsList.size() - 1;
        return rand.nextInt((max - min) + 1) + min;
    }
}
