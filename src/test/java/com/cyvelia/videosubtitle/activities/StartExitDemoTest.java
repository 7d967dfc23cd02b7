/*
 * Robolectric tests of the Start, Exit and Demo screens, driven by ad JSON that the tests write to
 * a file and expose to the app as a file: URI in the ad.data.url system property. Each scenario
 * first launches StartActivity and waits until the app has saved exactly that JSON, so later
 * assertions see the promos, privacy address and change status that the JSON defines. The click
 * helper taps a view, optionally confirms the latest dialog, and runs pending work before
 * returning the screen that was started. The property is global JVM state, so tearDown clears it
 * after every test. The purchase scenarios run with no ad source and check the refusal toast, the
 * offline dialog and the pending-purchase message.
 */
package com.cyvelia.videosubtitle.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.TestSupport;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import shared.base.app.utils.AdUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, Exit and Demo screens, the ad data they read and the purchase dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartExitDemoTest {

    @After
    public void tearDown() {
        // Clearing the property keeps a later test that sets none, such as the purchase test, from
        // reading a leftover ad file.
        System.clearProperty("ad.data.url");
    }

    /** Points ad.data.url at the sample JSON and returns its text. */
    private static String stub() throws Exception {
        // The property holds a URI string, so the relative path, resolved against the test's
        // working directory, is turned into a file: URI.
        System.setProperty("ad.data.url", new File("stubs/ad-data/ad_data.json").toURI().toString());
        // Returns the exact text so that start() can compare it with what the app saved.
        return Files.readString(Path.of("stubs/ad-data/ad_data.json"));
    }

    /** Points ad.data.url at a JSON with promos App0..App(n-1) and the given change status. */
    private static String serve(int n, boolean changed) throws Exception {
        StringBuilder ads = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A comma goes before every entry except the first: n=2 builds
            // {"appName":"App0",…"id=a0"},{"appName":"App1",…"id=a1"}, and n=0 leaves the array
            // empty.
            ads.append(i > 0 ? "," : "").append("{\"appName\":\"App").append(i).append("\",\"playStoreUrl\":\"market://details?id=a").append(i).append("\"}");
        }
        // The logo is an app drawable, so it loads without a network, and the demo test expects
        // "N##L" to show as name "N" and button text "L".
        String json = "{\"data\":[{\"adsOfThisCategory\":[" + ads + "]}],\"privacyUrl\":\"about:blank\",\"changeStatus\":{\"appLogo\":"
                + "\"android.resource://com.cyvelia.videosubtitle/drawable/ic_notification\",\"description\":\"D\",\"buttonText\":\"N##L\","
                + "\"playStoreUrl\":\"market://details?id=demo\",\"isStatusChanged\":" + changed + "}}";
        // Each call writes a new temp file, so every count in the promo loop is served from its
        // own URI.
        File file = File.createTempFile("ads", ".json");
        Files.writeString(file.toPath(), json);
        System.setProperty("ad.data.url", file.toURI().toString());
        return json;
    }

    /** Launches Start and waits until its fetch has saved the given JSON. */
    private static StartActivity start(String json) throws Exception {
        StartActivity start = TestSupport.launch(StartActivity.class, null).get();
        // Matching the exact JSON shows that the fetch for this URL has finished, not just that
        // some earlier data was saved; the wait gives up at the 20000 limit.
        assertTrue(TestSupport.waitFor(() -> json.equals(AdUtils.getSavedAdData(start)), 20000));
        return start;
    }

    /** Clicks a view (and the latest dialog's positive button), returning the screen started; idles for the next click. */
    private static Intent click(Activity activity, int id, boolean confirm) {
        activity.findViewById(id).performClick();
        if (confirm) {
            // Confirm is for taps that first ask in a dialog before opening another screen; it
            // presses the newest dialog's positive button.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Pending posted work must run before the started intent can be read; nextStarted can
        // return null, as the Main check in the demo test relies on.
        TestSupport.idle(0);
        return TestSupport.nextStarted(activity);
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void requestAdsSavesDataAndStatusChangeOpensDemo() throws Exception {
        StartActivity start = TestSupport.launch(StartActivity.class, null).get();
        // The flag starts true, so assertFalse proves the callback had already run with false
        // before requestAds returned, since no ad address is set yet.
        boolean[] loaded = {true};
        start.requestAds(ok -> loaded[0] = ok);
        assertFalse(loaded[0]);
        assertEquals("", AdUtils.getSavedAdData(start));
        // A second Start reads a served file whose isStatusChanged is true, stores the flag, opens
        // Demo and finishes itself.
        start = start(serve(2, true));
        assertTrue(AppPref.getInstance(start).getValue("isStatusChanged", false));
        assertEquals(DemoActivity.class.getName(), TestSupport.nextStarted(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void startScreenActions() throws Exception {
        StartActivity start = start(stub());
        // adIndex1 is read from the activity because the promo shown in slot 1 is chosen by the
        // screen, not by the test.
        assertEquals(start.adsList.get(start.adIndex1).getAppName(), start.tvAds1.getText().toString());
        assertEquals(start.adsList.get(start.adIndex1).getPlayStoreUrl(), click(start, R.id.llAds1, true).getDataString());
        // Rate-app opens the store page of the app's own package.
        assertEquals("market://details?id=com.cyvelia.videosubtitle", click(start, R.id.ivRateApp, true).getDataString());
        assertEquals(MainActivity.class.getName(), click(start, R.id.llOptimizeNow, false).getComponent().getClassName());
        click(start, R.id.llMyBackup, false);
        // Backup without storage access first asks for permissions under request code 1210.
        assertEquals(1210, shadowOf(start).getLastRequestedPermission().requestCode);
        TestSupport.grantStorage();
        // The result array has two grants, matching two entries in appPermissions; after a grant,
        // the saved-videos list opens.
        start.onRequestPermissionsResult(1210, start.appPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(VideoSavedListActivity.class.getName(), TestSupport.nextStarted(start).getComponent().getClassName());
        // The intent that the privacy row sends is launched to check that the WebView loads the
        // privacyUrl from the sample JSON.
        PrivacyPolicyActivity privacy = TestSupport.launch(PrivacyPolicyActivity.class, click(start, R.id.rlPolicy, false)).get();
        assertEquals("about:blank", shadowOf(privacy.wvPrivacy).getLastLoadedUrl());
        // Back on Start opens Exit rather than leaving the app.
        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), TestSupport.nextStarted(start).getComponent().getClassName());
    }

    /** Start's and Exit's promo block: 2 promos one row, 4 both rows of distinct picks, 0, 1 or 3 none. */
    @Test
    public void promoRowsFollowPromoCount() throws Exception {
        // Each count gets a fresh Start and ad file; Exit, launched after it, reads the same saved
        // data.
        for (int n = 0; n <= 4; n++) {
            StartActivity start = start(serve(n, false));
            for (Activity screen : new Activity[]{start, TestSupport.launch(ExitActivity.class, null).get()}) {
                boolean shown = n == 2 || n == 4;
                assertEquals(shown, screen.findViewById(R.id.rlAdLayout).getVisibility() == View.VISIBLE);
                if (shown) {
                    assertEquals(n == 4, screen.findViewById(R.id.llHorizontal2).getVisibility() == View.VISIBLE);
                    Set<String> names = new HashSet<>();
                    for (int id : new int[]{R.id.tvAds1, R.id.tvAds2, R.id.tvAds3, R.id.tvAds4}) {
                        names.add(((TextView) screen.findViewById(id)).getText().toString());
                    }
                    // Empty slots are dropped, so the set holds only filled, distinct names; n=4
                    // then requires four different promos with no repeats.
                    names.remove("");
                    assertEquals(n, names.size());
                }
            }
        }
    }

    @Test
    public void purchaseIsRefusedUnpaidAndNeedsNetwork() {
        // No ad address is set here, so nothing is fetched or saved.
        StartActivity start = TestSupport.launch(StartActivity.class, null).get();
        click(start, R.id.ivInApp, false);
        assertEquals(start.getString(R.string.remove_ads), dialogTitle());
        // Confirming starts the purchase; the asserts that follow expect it to fail, leaving
        // REMOVE_ADS_KEY false and the ad area visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(start.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPref.getInstance(start).getValue("REMOVE_ADS_KEY", false));
        assertEquals(View.VISIBLE, start.rlServerAdvertise.getVisibility());
        // With no active network the app treats the device as offline, so the same tap now shows
        // the no-internet dialog instead.
        shadowOf((ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(start, R.id.ivInApp, false);
        assertEquals(start.getString(R.string.no_internet), dialogTitle());
        // A stored pending flag makes a newly launched Start show the pending-purchase message on
        // its own.
        AppPref.getInstance(start).setValue("IS_PURCHASE_PENDING", true);
        TestSupport.launch(StartActivity.class, null);
        assertEquals(start.getString(R.string.purchase_pending_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no ad data saved, privacy opens without an address
        assertEquals(PrivacyPolicyActivity.class.getName(), click(start, R.id.rlPolicy, false).getComponent().getClassName());
        // Exit's privacy intent likewise carries no url extra when no data is saved.
        assertNull(click(TestSupport.launch(ExitActivity.class, null).get(), R.id.rlPolicy, false).getStringExtra("url"));
    }

    @Test
    public void exitScreenActions() throws Exception {
        StartActivity start = start(stub());
        start.onBackPressed();
        // Exit is launched with the exact intent that Start's back press sent.
        ExitActivity exit = TestSupport.launch(ExitActivity.class, TestSupport.nextStarted(start)).get();
        assertEquals(exit.adsList.get(exit.adIndex3).getPlayStoreUrl(), click(exit, R.id.llAds3, true).getDataString());
        assertEquals("about:blank", click(exit, R.id.rlPolicy, false).getStringExtra("url"));
        // No and Yes both finish Exit; Yes needs a fresh instance because the first one is already
        // finishing.
        click(exit, R.id.btnNo, false);
        assertTrue(exit.isFinishing());
        exit = TestSupport.launch(ExitActivity.class, null).get();
        click(exit, R.id.btnYes, false);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void demoScreenActions() throws Exception {
        // Zero promos but a changed status makes Start open Demo, which is launched with that
        // intent.
        DemoActivity demo = TestSupport.launch(DemoActivity.class, TestSupport.nextStarted(start(serve(0, true)))).get();
        // The logo is set asynchronously, hence the wait.
        assertTrue(TestSupport.waitFor(() -> demo.ivLogo.getDrawable() != null, 20000));
        assertEquals("D", demo.tvDescription.getText().toString());
        assertEquals("N", demo.tvName.getText().toString());
        assertEquals("L", demo.tvNavigate.getText().toString());
        assertEquals("market://details?id=demo", click(demo, R.id.tvNavigate, false).getDataString());
        demo.onBackPressed();
        assertTrue(demo.isFinishing());
        // Skip still works after the back press and opens Main marked comeFromDemo.
        Intent main = click(demo, R.id.tvSkip, false);
        assertTrue(main.getBooleanExtra("comeFromDemo", false));
        // With no ad address left, Main does no fetch; WorkManager is set up because Main enqueues
        // the reminder work.
        System.clearProperty("ad.data.url");
        TestSupport.initWorkManager();
        // isStatusChanged is still stored: Main sends to Demo unless it came from there.
        assertNull(TestSupport.nextStarted(TestSupport.launch(MainActivity.class, main).get()));
        // Without the extra, Main redirects to Demo.
        assertEquals(DemoActivity.class.getName(), TestSupport.nextStarted(TestSupport.launch(MainActivity.class, null).get()).getComponent().getClassName());
    }
}
