/*
 * Interstitial wrapper that adds nothing to BaseAdImpl's AdInfo access, cpm and validity check.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionInteractionAd;

/**
 * A loaded interstitial ad, as AdDispatcher hands it to the listener.
 */
public final class InteractionAdImpl extends BaseAdImpl implements UnionInteractionAd
{
    public InteractionAdImpl(AdInfo adInfo)
    {
        super(adInfo);
    }
}
