/*
 * Turns each incoming push message that carries a notification payload into a local notification.
 * onMessageReceived sets the shared channelId and notificationId fields first, then calls
 * sendOtherNotification, which reads them, so that order is needed. A message is dropped when the
 * REMOVE_ADS_KEY preference is true.
 */
package com.cyvelia.videosubtitle.notification.push.service;

import android.content.Intent;

import com.cyvelia.videosubtitle.activities.SplashActivity;
import com.cyvelia.videosubtitle.application.BaseApplication;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import shared.base.app.utils.AppUtils;

import java.util.Date;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {
    /**
     * Set anew for each message to the seconds since the epoch modulo Integer.MAX_VALUE, so two
     * messages in the same second get the same id.
     */
    public int notificationId = 0;
    String channelId = null;

    private void sendOtherNotification(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() == null) return;

        String message;
        String title;
        title = remoteMessage.getNotification().getTitle();
        message = remoteMessage.getNotification().getBody();
        boolean isOpeningEnable = true;
        // If the BaseApplication class fails to load, the flag stays true and tapping opens the
        // splash screen.
        try {
            isOpeningEnable = BaseApplication.enabled;
        } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }

        Intent intent = null;
        if (isOpeningEnable) {
            intent = new Intent(this.getApplicationContext(), SplashActivity.class);
        }

        // When opening is off, an empty Intent is passed, so showNotification never receives null.
        if (intent == null) intent = new Intent();
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            AppUtils.showNotification(this, channelId, notificationId, title, message, intent);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null) return;
        channelId = getPackageName().concat("PUSH");
        try {
            Date date = new Date();
            long time = date.getTime();
            notificationId = (int) ((time / 1000L) % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback range: nextInt(8999) yields 0 to 8998, so ids run from 10 to 9008.
            notificationId = new Random().nextInt(8999) + 10;

        }
        sendOtherNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
