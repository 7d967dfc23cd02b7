/*
 * Runs the launch screen. It decides when to start a countdown, races that countdown against an
 * interstitial ad load and checks runtime permissions. It then routes once to DemoActivity,
 * StartActivity or MainActivity. onCreate starts the timer at once when offline, or when consent
 * or ad removal is already stored; otherwise it waits for onComplete. The timer's finish and both
 * ad callbacks all lead into checkPermissionAndProceed, and the proceeded flag lets only the first
 * of them navigate. The transitioned flag separates a planned hand-off from the user leaving:
 * while it is false, onStop and back press end the whole process.
 */
package com.cyvelia.videosubtitle.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.AppUtils;
import shared.base.app.utils.PermissionUtils;
import shared.base.app.utils.logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements ActivityContract {



    /**
     * Length of the countdown in milliseconds, set by computeSplashDelay just before each timer is
     * built.
     */
    int splashDelay;
    /**
     * True once leaving is planned, either by navigation or by a trip to app settings; while
     * false, onStop and back press call exitApp.
     */
    boolean transitioned = false;
    /**
     * Set on the first call to proceedToNextScreen, so later timer or ad callbacks cannot launch a
     * second screen.
     */
    boolean proceeded = false;
    /**
     * Holds the loaded ad until proceedToNextScreen shows it; stays null on failure or when
     * loading is skipped.
     */
    InterstitialAd interstitialAd;
    CountDownTimer countDownTimer;
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected ActivityContract getPresenter() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false) || AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            restorePurchases();
        }

        // Stored before the timer starts because loadInterstitialAd, computeSplashDelay and
        // proceedToNextScreen all read this flag.
        AppPref.getInstance(this).setValue("IS_FROM_PLAY_STORE", AppUtils.isFromPlayStore(SplashActivity.this));
        // Online without stored consent or ad removal, nothing starts here; onComplete starts the
        // timer instead.
        if (!AppUtils.isNetworkConnected(this)) {
            startSplashTimer();
        } else if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false) || AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            startSplashTimer();
        }


    }

    private void loadInterstitialAd() {
        // Skips loading unless the app was installed from the Play Store and consent is stored,
        // leaving interstitialAd null so the timer alone decides.
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false) || !AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        AdRequest adRequest;
        // With the non-personalized preference set, the request carries the extras bundle through
        // the AdMob adapter; otherwise a plain request is sent.
        if (AppPref.getInstance(this).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        DebugLog.log("Testing", "firebaseCall Interstitial");
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                // Stops the countdown, then waits 3000 ms before proceeding, so a failed load
                // still ends the splash without waiting out the full delay.
                cancelTimer();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelTimer();
                        checkPermissionAndProceed();
                    }
                }, 3000);

            }

            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                super.onAdLoaded(loadedAd);
                interstitialAd = loadedAd;
                // A loaded ad cancels the countdown and proceeds at once, so a 15000 ms delay ends
                // as soon as the ad arrives.
                cancelTimer();
                checkPermissionAndProceed();
            }
        });

    }


    private void proceedToNextScreen() {
        if (!proceeded) {
            proceeded = true;

            // Offline with isStatusChanged stored goes to DemoActivity; every other case picks
            // StartActivity when ads are shown and MainActivity when they are removed.
            if (!AppUtils.isNetworkConnected(this) && AppPref.getInstance(SplashActivity.this).getValue("isStatusChanged", false)) {
                Intent intent = new Intent(SplashActivity.this, DemoActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                    launchActivity(new Intent(SplashActivity.this, StartActivity.class));
                } else {
                    launchActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
            }

            // The interstitial is shown only after the next screen has been launched.
            if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false) && interstitialAd != null) {
                interstitialAd.show(SplashActivity.this);
            }
            // Marked before finish so the resulting onStop does not call exitApp.
            transitioned = true;
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1210) {
            List<String> grantedPermissions = new ArrayList<>();
            // Indexes appPermissions by result position, so it relies on the results
            // matching that array's order and length.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(appPermissions[i]);
                }
            }

            // An empty result (a cancelled request) counts as a denial. Any denial shows the
            // rationale.
            if (grantedPermissions.size() == grantResults.length && grantResults.length > 0) {
                proceedAfterPermission();
            } else {
                showPermissionRationale(requestCode, getString(R.string.contact_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }

    private void proceedAfterPermission() {
        proceedToNextScreen();
    }

    /**
     * Example: online, installed from the Play Store and ads not removed gives 15000 ms. Ads
     * removed, offline, or a non-Play install each give 3000 ms, because the later checks
     * overwrite the first choice.
     */
    private void computeSplashDelay() {
        if (AppPref.getInstance(SplashActivity.this).getValue("REMOVE_ADS_KEY", false)) {
            splashDelay = 3000;
        } else {
            splashDelay = 15000;
        }
        if (!AppUtils.isNetworkConnected(this)) {
            splashDelay = 3000;
        }
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            splashDelay = 3000;
        }
    }

    private void showAppVersion() {
        String version = getString(R.string.version) + "1.2.3";
        tvAppVersion.setText(version);
    }


    private void showPermissionRationale(int requestCode, String rationaleMessage, String permissionMessage) {


        PermissionUtils.resetPermissionRequest();
        PermissionUtils.showRationaleDialog(this, rationaleMessage, permissionMessage, v -> {
            // When the system will no longer show a rationale, a new request would not prompt, so
            // the user is sent to app settings. The result comes back through onActivityResult
            // with the same code, 1210.
            if (!PermissionUtils.shouldShowRationale(this, appPermissions)) {
                // Leaving for settings is no exit: onStop must not end the app.
                transitioned = true;
                AppUtils.openAppSettings(this, requestCode);
            } else {
                PermissionUtils.requestPermissions(this, appPermissions, requestCode);
            }
        }, v -> {
        });
    }

    @Override
    protected void onStop() {
        Log.e("onStop", "onStop");
        // Any stop before a planned hand-off, such as pressing home on the splash, ends the app
        // rather than leaving it in the background.
        if (!transitioned) {
            exitApp();
        }

        super.onStop();
    }

    /**
     * Ends the whole process, not just this screen.
     */
    private void exitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1210) {
            // Re-armed on return from settings, so leaving the splash again still exits.
            transitioned = false;
            if (PermissionUtils.hasPermissions(this, appPermissions)) {
                proceedAfterPermission();
            } else {
                showPermissionRationale(requestCode, getString(R.string.contact_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }

    private void cancelTimer() {
        // Nulling the field makes repeated calls from the timer and both ad callbacks harmless.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (!transitioned) {
            exitApp();
        }
        super.onBackPressed();
    }

    @Override
    public void onComplete() {

        startSplashTimer();
    }

    private void checkPermissionAndProceed() {
        // With no permissions to ask for, the app proceeds at once. Otherwise a missing grant
        // triggers a request whose answer arrives in onRequestPermissionsResult.
        if (appPermissions.length > 0) {
            if (PermissionUtils.hasPermissions(this, appPermissions)) {
                proceedToNextScreen();
            } else {
                PermissionUtils.resetPermissionRequest();
                requestAppPermissions();
            }
        } else {
            proceedToNextScreen();
        }

    }

    private void startSplashTimer() {
        // Runs only after the version view has been bound; with it null, nothing here runs.
        if (tvAppVersion != null) {
            showAppVersion();
            // The ad load starts before the countdown exists; its callbacks cancel whatever timer
            // is current when they fire.
            loadInterstitialAd();
            computeSplashDelay();

            // One-second ticks are ignored; only onFinish matters, and it proceeds the same way an
            // ad callback does.
            countDownTimer = new CountDownTimer(splashDelay, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    checkPermissionAndProceed();
                }
            };
            countDownTimer.start();
        }

    }


}
