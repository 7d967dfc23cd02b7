/*
 * Shared base for every screen. onCreate sets the layout from getLayoutId, binds views with
 * ButterKnife and opens a Play Billing connection. When the device is online and neither consent
 * nor ad removal is stored, onCreate also calls the presenter's onComplete through refreshUi.
 * Purchase results arrive in onPurchasesUpdated, which writes REMOVE_ADS_KEY and
 * IS_PURCHASE_PENDING to AppPref, and restorePurchases rewrites the same two keys from the store's
 * owned purchases. requestAds reads ad JSON on a worker thread and hands it to the main thread,
 * where it is parsed and stored. onDestroy ends the billing connection and unbinds views, so both
 * must have been set up in onCreate.
 */
package com.cyvelia.videosubtitle.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.datalayers.model.AdDataResponse;
import com.cyvelia.videosubtitle.datalayers.serverad.OnAdLoaded;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.AppUtils;
import shared.base.app.utils.DialogUtils;
import shared.base.app.utils.PermissionUtils;
import shared.base.app.utils.logging.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: sets the layout, binds views, runs the consent/purchase check and then
 * calls the screen's contract. Also holds the billing client and the ad-data fetch.
 */
public abstract class BaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /** Class names of the screens in front (added on resume, removed on pause), the top one last. */
    public static ArrayList<String> activityStack = new ArrayList<>();
    /**
     * Product id that startPurchase launches and that onPurchasesUpdated and restorePurchases look
     * for in each purchase's SKU list.
     */
    private static final String REMOVE_ADS_SKU = "remove_ads";

    /**
     * Storage read and write permissions asked for by requestAppPermissions; protected so a
     * subclass can replace the set.
     */
    protected String[] appPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Unbinder unbinder;
    private BillingClient billingClient;
    /**
     * True only after setup finished with OK and until the service disconnects; startPurchase
     * refuses to launch while it is false.
     */
    private boolean billingReady;

    /**
     * Passed to setContentView, which takes an int, so the Integer is unboxed there and must not
     * be null.
     */
    protected abstract Integer getLayoutId();

    /**
     * May return null; refreshUi then does nothing.
     */
    protected abstract ActivityContract getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before ButterKnife binds fields to its views.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // Billing is set up here so billingClient exists by the time onDestroy calls
        // endConnection.
        setUpBilling();
        AppPref appPref = AppPref.getInstance(this);
        // Online with no stored consent and ads not removed, the consent flow runs. The ads
        // stand-in has no consent form, so it ends at once and stores nothing.
        if (AppUtils.isNetworkConnected(this) && !appPref.getValue("ADS_CONSENT_SET_KEY", false) && !appPref.getValue("REMOVE_ADS_KEY", false)) {
            refreshUi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on each resume and removed on pause. ArrayList.remove drops only the first
        // matching name, so two resumed instances of one class leave one entry behind.
        activityStack.add(getClass().getName());
    }

    @Override
    protected void onPause() {
        activityStack.remove(getClass().getName());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Billing is ended and views unbound before the superclass teardown, while the fields are
        // still set.
        billingClient.endConnection();
        unbinder.unbind();
        super.onDestroy();
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    public void requestAppPermissions() {
        PermissionUtils.requestPermissions(this, appPermissions, 1210);
    }

    /** Lets the screen re-apply its ads and purchase state. */
    public void refreshUi() {
        if (getPresenter() != null) {
            getPresenter().onComplete();
        }
    }

    public void showMessage(String message, boolean longToast) {
        Toast.makeText(this, message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the ad JSON from the address in the "ad.data.url" system property, saves it and its
     * change status, then tells the listener on the main thread. Unset: nothing is fetched.
     */
    public void requestAds(OnAdLoaded listener) {
        // With no address set, the listener gets false straight away on the calling thread, and no
        // thread is started.
        String url = System.getProperty("ad.data.url");
        if (TextUtils.isEmpty(url)) {
            listener.adLoad(false);
            return;
        }
        // The Handler is bound to the main looper, so the result reaches onAdDataFetched on the
        // main thread whichever thread called requestAds.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String json;
            // try-with-resources closes the stream even when a read fails.
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads in 8192-byte chunks until read returns -1 at end of stream; each write
                // copies only len bytes, so a short last chunk adds no padding.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Decoding happens once, after the whole body is read, so a multi-byte UTF-8
                // character split across two chunks still decodes correctly.
                json = out.toString("UTF-8");
            } catch (IOException e) {
                DebugLog.log("requestAds", e.toString());
                // A failed read becomes null, which onAdDataFetched reports as adLoad(false).
                json = null;
            }
            // json is assigned in two branches, so it is not effectively final; this copy is what
            // the lambda can capture.
            String data = json;
            mainHandler.post(() -> onAdDataFetched(data, listener));
        }).start();
    }

    private void onAdDataFetched(String json, OnAdLoaded listener) {
        AdDataResponse response = null;
        try {
            // A null body and a parse error both leave response null, and the listener then gets
            // false with nothing saved.
            response = json == null ? null : new Gson().fromJson(json, AdDataResponse.class);
        } catch (JsonParseException e) {
            DebugLog.log("requestAds", e.toString());
        }
        if (response == null) {
            listener.adLoad(false);
            return;
        }
        AppPref appPref = AppPref.getInstance(this);
        // The raw JSON text is stored, not the parsed object, so readers parse it again.
        appPref.setValue("AD_DATA_JSON", json);
        // A missing changeStatus object is stored as false.
        appPref.setValue("isStatusChanged", response.getChangeStatus() != null && response.getChangeStatus().isStatusChanged());
        // The listener gets true only after both values are saved.
        listener.adLoad(true);
    }

    private void setUpBilling() {
        // enablePendingPurchases lets the store report PENDING purchases, which onPurchasesUpdated
        // and restorePurchases both handle.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any response other than OK leaves billingReady false.
                billingReady = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingReady = false;
            }
        });
    }

    /** Starts the "remove ads" purchase; the outcome arrives in onPurchasesUpdated. */
    public void startPurchase() {
        // Without a ready connection the user sees the purchase-failed toast instead of the
        // store's flow.
        if (!billingReady) {
            showMessage(getString(R.string.purchase_failed), false);
            return;
        }
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(REMOVE_ADS_SKU).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled flow, an error code or a null list all end in the purchase-failed toast, and
        // AppPref is left as it was.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            showMessage(getString(R.string.purchase_failed), false);
            return;
        }
        AppPref appPref = AppPref.getInstance(this);
        for (Purchase purchase : purchases) {
            // Purchases of other products are skipped.
            if (!purchase.getSkus().contains(REMOVE_ADS_SKU)) {
                continue;
            }
            // A completed purchase removes ads, clears the pending flag and refreshes the screen.
            // A pending one only sets the pending flag and shows a dialog. Any other state changes
            // nothing.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                appPref.setValue("REMOVE_ADS_KEY", true);
                appPref.setValue("IS_PURCHASE_PENDING", false);
                refreshUi();
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                appPref.setValue("IS_PURCHASE_PENDING", true);
                DialogUtils.showPendingPurchaseDialog(this);
            }
        }
    }

    /** Sets REMOVE_ADS_KEY and IS_PURCHASE_PENDING from the purchases the store reports as owned. */
    public void restorePurchases() {
        // The callback overwrites both flags, so a product the store no longer reports as owned
        // turns REMOVE_ADS_KEY back to false. A failed query leaves both flags as they were.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            boolean purchased = false;
            boolean pending = false;
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(REMOVE_ADS_SKU)) {
                    // |= keeps a true found in an earlier matching purchase; for example, one
                    // PENDING and one PURCHASED entry give purchased = true and pending = true.
                    purchased |= purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                    pending |= purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;
                }
            }
            AppPref appPref = AppPref.getInstance(this);
            appPref.setValue("REMOVE_ADS_KEY", purchased);
            appPref.setValue("IS_PURCHASE_PENDING", pending);
        });
    }
}
