// Stand-in for the maker's separate ADX SDK (not this library's code): its entry point, started
// once with the host's context and settings JSON.
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.tracker.Tracker;

public final class AdTool {
    private static final AdTool adTool = new AdTool();
    private final Tracker tracker = new Tracker();
    private Context context;
    private AdxManager adxManager = new AdxManager(null);

    public static AdTool getAdTool() {
        return adTool;
    }

    public void init(Context context, String settingJson) {
        this.context = context;
        adxManager = new AdxManager(settingJson);
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
