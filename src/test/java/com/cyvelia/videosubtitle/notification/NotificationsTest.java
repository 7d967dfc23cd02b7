/*
 * Robolectric tests of the app's notifications. Firebase push messages handled by FCMIntentService
 * must post a notification that opens Splash. That notification is dropped when the push is
 * data-only or REMOVE_ADS_KEY is set. MainActivity must enqueue one reminder worker, tagged with
 * NotificationWorkStart's class name, whose initial delay is the minutes from
 * AppUtils.getNotificationDelay, and whose notification also opens Splash. App start must start
 * KillNotificationsService, whose creation cancels notification id 1 only. assertOpensSplash is
 * the shared check of title, text, registered channel and target screen.
 */
package com.cyvelia.videosubtitle.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.cyvelia.videosubtitle.TestSupport;
import com.cyvelia.videosubtitle.activities.MainActivity;
import com.cyvelia.videosubtitle.activities.SplashActivity;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.cyvelia.videosubtitle.notification.push.service.FCMIntentService;
import com.cyvelia.videosubtitle.notification.service.KillNotificationsService;
import com.cyvelia.videosubtitle.notification.workmanager.NotificationWorkStart;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import shared.base.app.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push notification, the scheduled reminder and the clearing of the stale progress notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * JUnit creates a new instance for each test method, so these fields are bound to that test's
     * application, and its NotificationManager starts empty.
     */
    private final Context app = TestSupport.app();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void assertOpensSplash(Notification n, String title, String text) {
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        // A non-null channel shows the code created the channel before posting.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Every push carries an "offer" data key; with a notification, gcm.n.e and the
     * gcm.notification.* keys are what the Firebase client reads as the notification's title and
     * body.
     */
    private static RemoteMessage push(boolean withNotification) {
        Bundle b = new Bundle();
        b.putString("offer", "1");
        if (withNotification) {
            b.putString("gcm.n.e", "1");
            b.putString("gcm.notification.title", "Hello");
            b.putString("gcm.notification.body", "New fonts");
        }
        return new RemoteMessage(b);
    }

    @Test
    public void pushPostsNotificationThatOpensSplash() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Checks that the app declares FCMIntentService as the handler for Firebase message events
        // in its own package.
        assertEquals(FCMIntentService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(FCMIntentService.class).create().get().onMessageReceived(push(true));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertOpensSplash(posted.get(0), "Hello", "New fonts");
    }

    @Test
    public void pushDroppedWhenDataOnlyOrAdsRemoved() {
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();
        // A data-only push posts nothing; after REMOVE_ADS_KEY is set, even a full push posts
        // nothing, and the single zero count covers both cases.
        service.onMessageReceived(push(false));
        AppPref.getInstance(app).setValue("REMOVE_ADS_KEY", true);
        service.onMessageReceived(push(true));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void mainSchedulesReminderThatOpensSplash() throws Exception {
        TestSupport.initWorkManager();
        TestSupport.grantStorage();
        TestSupport.launch(MainActivity.class, new Intent());
        // get() blocks on the ListenableFuture until the tag query finishes.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(NotificationWorkStart.class.getName()).get();
        assertEquals(1, work.size());
        String id = work.get(0).getId().toString();
        // Minutes become milliseconds, so a delay of 60 gives 3600000.
        long delay = TimeUnit.MINUTES.toMillis(AppUtils.getNotificationDelay());
        WorkManagerImpl wm = WorkManagerImpl.getInstance(app);
        assertEquals(delay, wm.getWorkDatabase().workSpecDao().getWorkSpec(id).initialDelay);
        assertEquals(0, shadowOf(nm).size());
        // WorkManager reads the wall clock: the delay passes by moving the enqueue time back, then rescheduling.
        wm.getWorkDatabase().workSpecDao().setPeriodStartTime(id, System.currentTimeMillis() - delay);
        // Rescheduling makes WorkManager check the spec again, and with its start moved back it is
        // now due, so the worker runs on its own thread.
        wm.rescheduleEligibleWork();
        assertTrue(TestSupport.waitFor(() -> shadowOf(nm).size() == 1, 10_000));
        assertOpensSplash(shadowOf(nm).getAllNotifications().get(0),
                app.getString(com.cyvelia.videosubtitle.R.string.reminder_notification_title),
                app.getString(com.cyvelia.videosubtitle.R.string.reminder_notification_message));
    }

    @Test
    public void appStartBindsKillServiceWhichClearsProgress() {
        // Application start under Robolectric has already started the service, so it is the first
        // one queued.
        Intent bound = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals(KillNotificationsService.class.getName(), app.getPackageManager().resolveService(bound, 0).serviceInfo.name);
        // The same notification goes out under ids 1 and 2 so the test can show that only id 1 is
        // cancelled.
        Notification n = new Notification.Builder(app, "p").setSmallIcon(android.R.drawable.ic_media_play).build();
        nm.notify(1, n);
        nm.notify(2, n);
        Robolectric.buildService(KillNotificationsService.class).create();
        assertNull(shadowOf(nm).getNotification(1));
        assertNotNull(shadowOf(nm).getNotification(2));
    }
}
