package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * A loaded reward video ad, as AdDispatcher hands it to the listener.
 */
public final class RewardVideoAdImpl implements UnionRewardVideoAd
{
    AdInfo adInfo;
    private final long createTime = System.currentTimeMillis();

    public RewardVideoAdImpl(AdInfo adInfo)
    {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo.cpm;
    }

    /**
     * Same rule as DrawVideoAdImpl.isValid.
     */
    @Override
    public boolean isValid() {
        return DrawVideoAdImpl.isValid(adInfo, createTime);
    }
}
