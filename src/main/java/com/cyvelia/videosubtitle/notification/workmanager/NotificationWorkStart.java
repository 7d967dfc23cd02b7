/*
 * WorkManager worker that, when run, posts a notification whose tap opens SplashActivity, then
 * reports success. It keeps no state; its channel id is the package name with "REMINDER" appended,
 * and AppUtils.showNotification creates that channel on Android O and later before posting.
 */
package com.cyvelia.videosubtitle.notification.workmanager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.activities.SplashActivity;

import shared.base.app.utils.AppUtils;

/**
 * The reminder that MainActivity schedules: posts a notification that opens the splash screen.
 */
public class NotificationWorkStart extends Worker {

    /**
     * A fixed id, so a new run replaces a reminder still shown instead of adding another; it is
     * also the PendingIntent request code.
     */
    private static final int NOTIFICATION_ID = 2;

    public NotificationWorkStart(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, SplashActivity.class);
        AppUtils.showNotification(context, context.getPackageName().concat("REMINDER"), NOTIFICATION_ID,
                context.getString(R.string.reminder_notification_title),
                context.getString(R.string.reminder_notification_message), intent);
        // Success tells WorkManager not to retry this run.
        return Result.success();
    }
}
