package com.cyvelia.videosubtitle.application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import common.base.app.utils.AppUtils;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends  MultiDexApplication {

    public static boolean enabled = true;
    public static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Whole seconds since the epoch, kept below Integer.MAX_VALUE. For example, 5,000,000 ms gives
     * 5000. Two calls in the same second return the same id.
     */
    public int generateId() {
        int id;
        try {
            id = (int) ((new Date().getTime()) / 1000 % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            Random r = new Random();
            // Fallback range is 10 to 9008, because nextInt(8999) yields 0 to 8998.
            id = r.nextInt(8999) + 10;
        }
        return id;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AppUtils.init, so code run from init can already reach getInstance().
        instance = this;
        MultiDex.install(this);

        AppUtils.init(this);
    }
}
