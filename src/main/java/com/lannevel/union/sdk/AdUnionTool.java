/*
 * Process-wide singleton the host starts once through init. init keeps the application context,
 * registers UnionActivityUtils for activity lifecycle callbacks, then starts the ADX SDK with that
 * context; getContext returns null until init has run.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The library's entry. The host app calls init once with its context and the ADX settings JSON.
 */
public final class AdUnionTool {
    private static final AdUnionTool adTool = new AdUnionTool();
    private Context context;

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * Keeps the application context, tracks the current activity and starts the ADX SDK with the
     * same context and settings.
     */
    public void init(Context context, String settingJson) {
        // Stored as the application context, which the next line casts to Application.
        this.context = context.getApplicationContext();
        ((Application) this.context).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        AdTool.getAdTool().init(this.context, settingJson);
    }

    public Context getContext() {
        return context;
    }
}
