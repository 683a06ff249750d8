package com.cyrivex.contentinsightssdk;

import android.app.Application;

import com.cyrivex.sdk.CyriVex;
import com.cyrivex.sdk.CyriVexConfig;

public class CiExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process before any activity, so later CyriVex.tracking() calls
        // find the SDK initialised.
        CyriVexConfig cfg = new CyriVexConfig.Builder(this, "5")
                .doLogWithTag("CyriVex")
                .build();
        CyriVex.init(cfg);
    }
}
