/*
 * Application entry point that records itself in a static instance for getInstance(), initialises
 * AppUtils and binds KillNotificationsService at start-up; generateId() hands out time-based ids.
 */
package com.cyvelia.videosubtitle.application;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.cyvelia.videosubtitle.notification.service.KillNotificationsService;

import shared.base.app.utils.AppUtils;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends  MultiDexApplication {

    public static boolean enabled = true;
    public static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public int generateId() {
        int id;
        try {
            // Seconds since the epoch, reduced mod Integer.MAX_VALUE to fit an int:
            // 3,000,000,000,000 ms becomes 3,000,000,000 s and then 852,516,353. Calls within the
            // same second return the same id.
            id = (int) ((new Date().getTime()) / 1000 % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            Random r = new Random();
            // The fallback range is 10 to 9008.
            id = r.nextInt(8999) + 10;
        }
        return id;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() is non-null for the calls that follow.
        instance = this;
        MultiDex.install(this);

        AppUtils.init(this);
        // Binding creates KillNotificationsService, which clears a stale progress notification.
        bindService(new Intent(this, KillNotificationsService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }
}
