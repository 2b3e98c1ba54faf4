/*
 * Reports splash bid outcomes through AdResultReporter. A win sends the winner with the
 * runner-up's cpm and source, and a loss sends the loser with the winner's; a null second or
 * winner leaves those fields null.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidcache.AdResultReporter;

/**
 * Splash bid results of the "tt" source.
 */
public final class TtAdapter {
    public static void notifyWin(long adKey, UnionSplashAd winner, UnionSplashAd second) {
        AdResultReporter.report(adKey, winner, true, second);
    }

    public static void notifyLoss(long adKey, UnionSplashAd winner, UnionSplashAd loser) {
        AdResultReporter.report(adKey, loser, false, winner);
    }
}
