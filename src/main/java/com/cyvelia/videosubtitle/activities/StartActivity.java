/*
 * Runs the home screen shown when ads are not removed. It shows up to four cross-promotion tiles
 * picked at random from cached ad data, a native ad when consent is stored, and buttons for
 * purchase, rating, privacy policy and the saved video list. Ad data is read from storage at
 * create time and again when the adLoad callback fires, and each read repopulates the tiles. The
 * click handler reuses the tile indices chosen in populateAds, so a tap opens the ad that was
 * drawn. Opening the saved list needs the shared permissions, requested with code 1210 and checked
 * again after a settings trip.
 */
package com.cyvelia.videosubtitle.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.datalayers.model.AdDataResponse;
import com.cyvelia.videosubtitle.datalayers.model.AdsOfThisCategory;
import com.cyvelia.videosubtitle.datalayers.serverad.OnAdLoaded;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.google.gson.Gson;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.ActivityHelper;
import shared.base.app.utils.AdUtils;
import shared.base.app.utils.PermissionUtils;
import shared.base.app.utils.DialogUtils;
import shared.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StartActivity extends BaseActivity implements ActivityContract, OnAdLoaded {

    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    /**
     * Ads of the first category in the cached data; stays empty until stored data is parsed.
     */
    List<AdsOfThisCategory> adsList = new ArrayList<>();
    Animation zoomAnim1;
    Animation zoomAnim2;
    Animation zoomAnim3;
    Animation zoomAnim4;
    AdDataResponse adDataResponse;
    /**
     * Positions in adsList drawn by populateAds for the four tiles, kept distinct so no ad appears
     * twice.
     */
    int adIndex1;
    int adIndex2;
    int adIndex3;
    int adIndex4;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    @BindView(R.id.rlServerAdvertise)
    RelativeLayout rlServerAdvertise;
    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.ivAds1)
    ImageView ivAds1;
    @BindView(R.id.tvAds1)
    TextView tvAds1;
    @BindView(R.id.ivAds2)
    ImageView ivAds2;
    @BindView(R.id.tvAds2)
    TextView tvAds2;
    @BindView(R.id.llHorizontal1)
    LinearLayout llHorizontal1;
    @BindView(R.id.ivAds3)
    ImageView ivAds3;
    @BindView(R.id.tvAds3)
    TextView tvAds3;
    @BindView(R.id.ivAds4)
    ImageView ivAds4;
    @BindView(R.id.tvAds4)
    TextView tvAds4;
    @BindView(R.id.llHorizontal2)
    LinearLayout llHorizontal2;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected ActivityContract getPresenter() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rest of onCreate still runs after this call.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            openMainActivity();
        }
        // Each tile gets its own Animation instance so the four can run at the same time.
        zoomAnim1 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim2 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim3 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim4 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        loadAdData();
        refreshUi();

    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void loadNativeAdIfConsented() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            showNativeAd();
        } else {
            flNativeAd.setVisibility(View.GONE);
        }
    }

    private void showNativeAd() {
        ActivityHelper.loadNativeAd(flNativeAd, true, this);
    }

    @Override
    public void onComplete() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            showNativeAd();
        } else {
            ivInApp.setVisibility(View.GONE);
            flNativeAd.setVisibility(View.GONE);
        }
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            rlServerAdvertise.setVisibility(View.GONE);
        }
        if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            DialogUtils.showPendingPurchaseDialog(this);
        }
    }


    @Override
    public void adLoad(boolean isLoaded) {
        // Reads the saved data again on the callback and redraws the tiles; the view check skips
        // this once bindings are cleared.
        if (rlAdLayout != null) {
            String adsData = AdUtils.getSavedAdData(StartActivity.this);
            if (!TextUtils.isEmpty(adsData)) {
                adDataResponse = new Gson().fromJson(adsData, AdDataResponse.class);
                // Only the first category's ads are used.
                adsList = adDataResponse.getData().get(0).getAdsOfThisCategory();
                populateAds();
            }
        }
        // isStatusChanged sends the user to DemoActivity instead and ends this screen.
        if (AppPref.getInstance(StartActivity.this).getValue("isStatusChanged", false)) {
            Intent intent = new Intent(StartActivity.this, DemoActivity.class);
            startActivity(intent);
            finish();
        }


    }

    @Override
    protected void onResume() {
        // Checked on every resume, so a purchase made while away hides the ad views on return.
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            loadNativeAdIfConsented();
        } else {
            ivInApp.setVisibility(View.GONE);
            flNativeAd.setVisibility(View.GONE);
            rlServerAdvertise.setVisibility(View.GONE);

        }

        super.onResume();
    }

    @OnClick({R.id.ivInApp,  R.id.ivRateApp,  R.id.llAds1,
            R.id.llAds2, R.id.llAds3, R.id.llAds4,R.id.llOptimizeNow,R.id.llMyBackup,R.id.rlPolicy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivInApp:
                handleInAppClick();
                break;
            case R.id.ivRateApp:
                DialogUtils.showRateDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openRateApp(StartActivity.this);
                    }
                });
                break;
            case R.id.llAds1:
                // Tiles do nothing until ads are loaded; the index is the one populateAds drew for
                // that tile.
                if (adsList.size() > 0) {
                    AdsOfThisCategory adsOfThisCategory = adsList.get(adIndex1);
                    openAdPlayStore(adsOfThisCategory);
                }
                break;
            case R.id.llAds2:
                if (adsList.size() > 0) {
                    AdsOfThisCategory adsOfThisCategory = adsList.get(adIndex2);
                    openAdPlayStore(adsOfThisCategory);
                }
                break;
            case R.id.llAds3:
                if (adsList.size() > 0) {
                    AdsOfThisCategory adsOfThisCategory = adsList.get(adIndex3);
                    openAdPlayStore(adsOfThisCategory);
                }
                break;
            case R.id.llAds4:
                if (adsList.size() > 0) {
                    AdsOfThisCategory adsOfThisCategory = adsList.get(adIndex4);
                    openAdPlayStore(adsOfThisCategory);
                }
                break;
            case R.id.llOptimizeNow:
                startActivity(new Intent(this,MainActivity.class));
                break;
            case R.id.llMyBackup:
                // Without the permissions, the answer to the request returns in
                // onRequestPermissionsResult, which opens the list if all are granted.
                if (PermissionUtils.hasPermissions(this, appPermissions)) {
                    openVideoSavedList();
                } else {
                    PermissionUtils.resetPermissionRequest();
                    requestAppPermissions();
                }
                break;
            case R.id.rlPolicy:
                openPrivacyPolicy();
                break;

        }
    }

    private void openVideoSavedList() {
        Intent intent=new Intent(this, VideoSavedListActivity.class);
        intent.putExtra("isAdload",true);
        startActivity(intent);
    }

    private void handleInAppClick() {

        if (AppUtils.isNetworkConnected(this)) {
            DialogUtils.showPurchaseDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPurchase();
                }
            });
        } else {
            DialogUtils.showNoInternetDialog(this);
        }
    }

    private void openAdPlayStore(AdsOfThisCategory adsOfThisCategory) {
        DialogUtils.showAdDialog(this, adsOfThisCategory, v -> {
            if (!TextUtils.isEmpty(adsOfThisCategory.getPlayStoreUrl())) {

                // Any failure to start the viewer, such as no app able to open the link, is
                // ignored.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adsOfThisCategory.getPlayStoreUrl()));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refreshUi runs for every returning result, not only for this request code.
        refreshUi();
        if (requestCode == 1210) {
            if (PermissionUtils.hasPermissions(this, appPermissions)) {
                openVideoSavedList();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this screen stays under ExitActivity rather than closing.
        startActivity(new Intent(this, ExitActivity.class));
    }

    public void populateAds() {
        rlAdLayout.setVisibility(View.VISIBLE);

        //Row1
        if (adsList.size() >= 2) {
            adIndex1 = randomAdIndex();
            AdUtils.loadAdItem(ivAds1, adsList.get(adIndex1).getAppLogo(), adsList.get(adIndex1).getAppName(), tvAds1, this);

            adIndex2 = randomAdIndex();

            while (adIndex1 == adIndex2) {
                adIndex2 = randomAdIndex();
            }

            AdUtils.loadAdItem(ivAds2, adsList.get(adIndex2).getAppLogo(), adsList.get(adIndex2).getAppName(), tvAds2, this);
        }


        //Row2

        if (adsList.size() > 3) {
            // More than three ads fill row two the same way, with each redraw rejecting indices
            // already used; with exactly four ads, all four positions are used in random order.
            adIndex3 = randomAdIndex();
            while (adIndex1 == adIndex3 || adIndex2 == adIndex3) {
                adIndex3 = randomAdIndex();
            }

            AdUtils.loadAdItem(ivAds3, adsList.get(adIndex3).getAppLogo(), adsList.get(adIndex3).getAppName(), tvAds3, this);

            adIndex4 = randomAdIndex();
            while (adIndex1 == adIndex4 || adIndex2 == adIndex4 || adIndex3 == adIndex4) {
                adIndex4 = randomAdIndex();
            }

            AdUtils.loadAdItem(ivAds4, adsList.get(adIndex4).getAppLogo(), adsList.get(adIndex4).getAppName(), tvAds4, this);
        }

        // Example: 5 ads show both rows, 2 show row one only, and 0, 1 or 3 ads hide the whole
        // layout, even though 3 ads filled row one above.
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
        // Animations start on all four images whatever the count, including hidden ones.
        ivAds1.startAnimation(zoomAnim1);
        ivAds4.startAnimation(zoomAnim4);
        ivAds2.startAnimation(zoomAnim2);
        ivAds3.startAnimation(zoomAnim3);

    }

    private void loadAdData() {
        requestAds(this);
        // Whatever is cached is shown right away; with nothing cached, populateAds gets an empty
        // list and hides the ad layout.
        String adsData = AdUtils.getSavedAdData(StartActivity.this);
        if (!TextUtils.isEmpty(adsData)) {
            adDataResponse = new Gson().fromJson(adsData, AdDataResponse.class);
            adsList = adDataResponse.getData().get(0).getAdsOfThisCategory();
        }
        populateAds();

    }

    /**
     * Returns an evenly drawn index from 0 to size-1, for example 0..4 for five ads. Callers use
     * it only with at least two ads, since Random.nextInt needs a positive bound.
     */
    public int randomAdIndex() {
        int min = 0;
        int max = adsList.size() - 1;
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refreshUi();

        if (requestCode == 1210) {
            List<String> grantedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                }
            }

            // All granted opens the list, an empty result (a cancelled request) does nothing, and
            // any denial shows the rationale.
            if (grantedPermissions.size() == grantResults.length) {
                if (grantResults.length > 0) {
                    openVideoSavedList();
                }
            } else {
                showPermissionRationale(requestCode, getString(R.string.contact_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }

    private void  showPermissionRationale(int requestCode, String rationaleMessage, String permissionMessage) {


        PermissionUtils.resetPermissionRequest();
        PermissionUtils.showRationaleDialog(this, rationaleMessage, permissionMessage, v -> {
            // When the system will no longer show a rationale, the user is sent to app settings
            // with the same request code, and onActivityResult checks the grant again on return.
            if (!PermissionUtils.shouldShowRationale(this, appPermissions)) {
                AppUtils.openAppSettings(this, requestCode);
            } else {
                PermissionUtils.requestPermissions(this, appPermissions, requestCode);
            }
        }, v -> {
        });
    }
    private void openPrivacyPolicy() {
        Intent privacyIntent = new Intent(this, PrivacyPolicyActivity.class);
        // With no stored ad data there is no address, and the screen opens empty.
        privacyIntent.putExtra("url", adDataResponse != null ? adDataResponse.getPrivacyUrl() : null);
        launchActivity(privacyIntent);
    }
}
