/*
 * Splash ad kind, with the callback pair a splash load reports to.
 */
package com.lannevel.union.sdk;

public interface UnionSplashAd extends UnionAd {
    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);
    }
}
