/*
 * Tests cover the splash screen's handling of stored purchase flags and the ad frames when no ad
 * is served. They check that each screen ends with its ad container GONE.
 */
package com.cyvelia.videosubtitle.activities;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.cyvelia.videosubtitle.TestSupport;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The splash's purchase restore and the ads stand-in (no ad served). */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {

    @Test
    public void storedPurchaseStateIsRestoredUnpaid() {
        AppPref pref = AppPref.getInstance(TestSupport.app());
        for (String key : new String[]{"REMOVE_ADS_KEY", "IS_PURCHASE_PENDING"}) {
            // Each flag is set true before the splash runs. The read uses a default of true, so
            // false means the splash wrote false.
            pref.setValue(key, true);
            TestSupport.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            assertFalse(pref.getValue(key, true));
        }
    }

    @Test
    public void noAdIsServedSoScreensGoOnWithAdsHidden() throws Exception {
        TestSupport.grantStorage();
        TestSupport.initWorkManager();
        TestSupport.app().getPackageManager().setInstallerPackageName(TestSupport.app().getPackageName(), "com.android.vending");
        // Storage, WorkManager, an installer name and the consent flag are set before the splash
        // launches.
        AppPref.getInstance(TestSupport.app()).setValue("ADS_CONSENT_SET_KEY", true);
        SplashActivity splash = TestSupport.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        // An ad may show: the splash would wait 15000 ms, but "no fill" routes on after 3000 ms.
        TestSupport.idle(0);
        // The 3000 ms is where the no-fill route moves on.
        TestSupport.idle(3000);
        Intent next = TestSupport.nextStarted(splash);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // Both StartActivity and MainActivity keep their native-ad frames GONE.
        assertEquals(View.GONE, TestSupport.launch(StartActivity.class, next).get().flNativeAd.getVisibility());
        assertEquals(View.GONE, TestSupport.launch(MainActivity.class, null).get().flNativeAd.getVisibility());
        File video = TestSupport.makeVideo(new File(TestSupport.app().getCacheDir(), "in"), "a.mp4", 2);
        // The length is registered under the Uri form of the path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(TestSupport.app(), Uri.parse(video.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        TrimingActvity trim = TestSupport.launch(TrimingActvity.class, new Intent().putExtra("videoFilePath", video.getPath())).get();
        // The trim screen's ad area stays GONE as well.
        assertEquals(View.GONE, trim.rlAds.getVisibility());
    }
}
