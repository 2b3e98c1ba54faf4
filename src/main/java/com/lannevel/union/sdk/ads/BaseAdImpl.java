/*
 * Shared base of the non-draw wrappers: it holds the AdInfo by reference and its own creation
 * time, and delegates validity to DrawVideoAdImpl's static rule.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionAd;

/**
 * What the loaded reward, full-screen, feed, interstitial, banner and splash ads share, as
 * AdDispatcher hands them to the listener.
 */
public abstract class BaseAdImpl implements UnionAd
{
    AdInfo adInfo;
    private final long createTime = System.currentTimeMillis();

    BaseAdImpl(AdInfo adInfo)
    {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Read from adInfo on every call, so a later change to adInfo.cpm shows here.
     */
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
