/*
 * Immutable bundle built only through create, which passes every argument to the private
 * constructor without check or copy. AdDispatcher reads rewardListener for reward loads and
 * fullScreenListener for full-screen loads. The listener for the requested kind must be non-null
 * by the time the SDK answers; the other one may stay null.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * The listeners and options of one request, as given.
 */
public final class AdConfig {
    public final boolean isCache;
    public final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    public final Object extra;
    public final Object extraData;

    private AdConfig(boolean isCache, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                     UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, Object extra, Object extraData) {
        this.isCache = isCache;
        this.rewardListener = rewardListener;
        this.fullScreenListener = fullScreenListener;
        this.extra = extra;
        this.extraData = extraData;
    }

    public static AdConfig create(boolean isCache, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                  UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, Object extra, Object extraData) {
        return new AdConfig(isCache, rewardListener, fullScreenListener, extra, extraData);
    }
}
