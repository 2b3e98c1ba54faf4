package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

/**
 * A loaded full-screen video ad, as AdDispatcher hands it to the listener.
 */
public final class FullScreenVideoAdImpl implements UnionFullScreenVideoAd
{
    AdInfo adInfo;
    private final long createTime = System.currentTimeMillis();

    public FullScreenVideoAdImpl(AdInfo adInfo)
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
