/*
 * Robolectric tests of the launch flow starting at SplashActivity. startApp launches the splash
 * with a MAIN intent, advances with TestSupport.idle(3000), then launches whatever activity the
 * splash started, printing each screen's name. The tests check the destination: StartActivity when
 * storage is granted but no purchase is owned, with a saved REMOVE_ADS_KEY reset to false;
 * MainActivity when remove_ads is owned; and, on denied storage, a rationale dialog leading to the
 * app's settings, then StartActivity once the grant arrives. BillingClient.ownedPurchases is
 * static, so tearDown clears it between tests.
 */
package com.cyvelia.videosubtitle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cyvelia.videosubtitle.activities.SplashActivity;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's start from its launcher. Run alone it is the README's start command: it prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // The static list outlives a test; clearing it stops a purchase added in one test from
        // routing another to MainActivity.
        BillingClient.ownedPurchases.clear();
    }

    /** Launches the splash, lets its timer run out and opens the screen it hands off to, printing each. */
    @SuppressWarnings("unchecked")
    private Intent startApp() throws Exception {
        TestSupport.initWorkManager();
        SplashActivity splash = TestSupport.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        System.out.println("Screen: " + SplashActivity.class.getSimpleName());
        TestSupport.idle(3000);
        // Null when the splash started nothing, in which case no second screen is launched.
        Intent next = TestSupport.nextStarted(splash);
        if (next != null) {
            TestSupport.launch((Class<android.app.Activity>) Class.forName(next.getComponent().getClassName()), next);
            TestSupport.idle(100);
            // Example: ".activities.MainActivity" loses the 12-character prefix ".activities." and
            // prints "MainActivity".
            System.out.println("Screen: " + next.getComponent().getShortClassName().substring(".activities.".length()));
        }
        return next;
    }

    @Test
    public void grantedStorageLeadsToStart() throws Exception {
        TestSupport.grantStorage();
        AppPref.getInstance(TestSupport.app()).setValue("REMOVE_ADS_KEY", true); // a lapsed purchase: the store owns none
        Intent next = startApp();
        assertEquals("com.cyvelia.videosubtitle.activities.StartActivity", next.getComponent().getClassName());
        // Read with a default of true, so false proves the flag was written false, not merely
        // absent.
        assertFalse(AppPref.getInstance(TestSupport.app()).getValue("REMOVE_ADS_KEY", true));
    }

    @Test
    public void removedAdsLeadToMain() throws Exception {
        TestSupport.grantStorage();
        // Only a test may own the purchase: the billing stand-in answers unpaid otherwise.
        BillingClient.ownedPurchases.add(new Purchase("remove_ads", Purchase.PurchaseState.PURCHASED));
        AppPref.getInstance(TestSupport.app()).setValue("REMOVE_ADS_KEY", true);
        Intent next = startApp();
        // With the purchase owned the saved flag stands and the splash routes to MainActivity.
        assertEquals("com.cyvelia.videosubtitle.activities.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void deniedStorageShowsRationale() {
        // No grantStorage here, so both storage permissions start denied.
        ActivityController<SplashActivity> screen = TestSupport.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        SplashActivity splash = screen.get();
        TestSupport.idle(3000);
        String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The splash must have requested a permission on its own before a result is fed back.
        assertTrue(org.robolectric.Shadows.shadowOf(splash).getLastRequestedPermission() != null);
        // Feeds the denial straight in under request code 1210, as the system dialog would answer.
        splash.onRequestPermissionsResult(1210, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Denied for good: okay opens the app's settings, and the splash waits there for the grant
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = TestSupport.nextStarted(splash);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Pausing and stopping mirrors leaving for settings, so the result later arrives as on
        // return.
        screen.pause().stop();
        TestSupport.grantStorage();
        // Settings returns CANCELED, so reaching StartActivity shows the splash re-checks the
        // now-granted permission rather than trusting the result code.
        org.robolectric.Shadows.shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("com.cyvelia.videosubtitle.activities.StartActivity", TestSupport.nextStarted(splash).getComponent().getClassName());
    }
}
