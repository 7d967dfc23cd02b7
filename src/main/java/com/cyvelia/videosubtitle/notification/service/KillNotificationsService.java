/*
 * Cancels the notification with id 1, the id ForegroundService uses for its progress notification,
 * as soon as the service is created. Binding returns a KillBinder that holds this service
 * instance, and start requests return START_STICKY.
 */
package com.cyvelia.videosubtitle.notification.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KillNotificationsService extends Service {

    private final IBinder binder;

    private NotificationManager notificationManager;

    private int NOTIFICATION_ID = 1;

    // constructor
    public KillNotificationsService() {
        super();
        binder = new KillBinder(this);
    }

    // return the binder that holds this service instance
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }


    /**
     * Gives a bound client direct access to the service object through its service field.
     */
    public class KillBinder extends Binder {
        public final Service service;

        public KillBinder(Service service) {
            this.service = service;
        }
    }

}
