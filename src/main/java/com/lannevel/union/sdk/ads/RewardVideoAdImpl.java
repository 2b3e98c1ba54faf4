/*
 * Reward video wrapper that adds nothing to BaseAdImpl's AdInfo access, cpm and validity check.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * A loaded reward video ad, as AdDispatcher hands it to the listener.
 */
public final class RewardVideoAdImpl extends BaseAdImpl implements UnionRewardVideoAd
{
    public RewardVideoAdImpl(AdInfo adInfo)
    {
        super(adInfo);
    }
}
