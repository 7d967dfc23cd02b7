/*
 * Tests cover the main screen's buttons and back behaviour, its limit on queued videos, and the
 * settings screen's licence page. main sets up WorkManager and grants storage before each launch.
 * click presses a view, optionally confirms the latest dialog, idles so ButterKnife's debounce
 * lets the next click through, and returns the intent the screen started, or null.
 */
package com.cyvelia.videosubtitle.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.room.Room;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.TestSupport;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoDao;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoData;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, settings and the licence credits. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {

    private static MainActivity main() {
        TestSupport.initWorkManager();
        TestSupport.grantStorage();
        // A null intent launches the activity with no extras.
        return TestSupport.launch(MainActivity.class, null).get();
    }

    /** Clicks a view (and the latest dialog's positive button), returning the screen started; idles for the next click. */
    private static Intent click(Activity activity, int id, boolean confirm) {
        activity.findViewById(id).performClick();
        if (confirm) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestSupport.idle(0);
        return TestSupport.nextStarted(activity);
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void mainScreenActions() {
        MainActivity main = main();
        Intent saved = click(main, R.id.ivSavedVideo, false);
        assertEquals(VideoSavedListActivity.class.getName(), name(saved));
        // Confirming the dialog starts a market: search intent.
        assertEquals("market://search?q=pub%3ACyvelia", click(main, R.id.ivAppCenter, true).getDataString());
        click(main, R.id.ivInApp, true);
        assertEquals(main.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(SettingActivity.class.getName(), name(click(main, R.id.ivEnd, false)));
        // While REMOVE_ADS_KEY is unset, back goes to StartActivity and finishes main.
        main.onBackPressed();
        assertEquals(StartActivity.class.getName(), name(TestSupport.nextStarted(main)));
        assertTrue(main.isFinishing());
        // Once the flag is stored, a fresh main's back opens ExitActivity and stays open.
        AppPref.getInstance(main).setValue("REMOVE_ADS_KEY", true);
        main = main();
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), name(TestSupport.nextStarted(main)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void threeQueuedVideosRefuseAnother() {
        MainActivity main = main();
        // Opens the same Room database by name, with main-thread queries allowed so rows can be
        // inserted inline.
        VideoDao dao = Room.databaseBuilder(main, VideoDatabase.class, "drawing_db").allowMainThreadQueries().build().daoAccess();
        dao.insertOnlySingleData(new VideoData());
        dao.insertOnlySingleData(new VideoData());
        // With two queued videos, the gallery still opens a picker.
        assertEquals(Intent.ACTION_PICK, click(main, R.id.ivVideoGallery, false).getAction());
        // The third queued row triggers the refusal for both gallery and camera: nothing starts
        // and a size toast shows.
        dao.insertOnlySingleData(new VideoData());
        for (int id : new int[]{R.id.ivVideoGallery, R.id.ivVideoCamera}) {
            ShadowToast.reset();
            assertNull(click(main, id, false));
            assertEquals(main.getString(R.string.msg_video_size), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void settingsOpenLicenceCredits() {
        // Settings is opened from the intent that main's ivEnd started, and the licence screen
        // from settings.
        SettingActivity settings = TestSupport.launch(SettingActivity.class, click(main(), R.id.ivEnd, false)).get();
        LicenseDetailActivity licence = TestSupport.launch(LicenseDetailActivity.class, click(settings, R.id.llLicense, false)).get();
        // The licence web view loads the bundled HTML asset.
        assertEquals("file:///android_asset/license/licenses.html", shadowOf(licence.wvAll).getLastLoadedUrl());
        click(settings, R.id.ivBack, false);
        assertTrue(settings.isFinishing());
    }
}
