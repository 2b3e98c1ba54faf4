/*
 * Checks that AdCache.preloadDrawAdWf loads the first draw ad the network can fill for the slot
 * and fills its AdInfo from the unit and the network ad. The ad's source and unit come from the
 * entry that filled. Its cpm and price are the value passed to putAd, as strings, its valid
 * duration is 30 minutes and its video duration comes from the KsDrawAd.
 */
package com.lannevel.union.sdk.bidcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.union.sdk.TestSupport;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.ads.DrawVideoAdImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    private final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(TestSupport.SLOT).setScene(1).build();

    @Before
    public void start() {
        TestSupport.start(TestSupport.SETTINGS);
    }

    @Test
    public void preloadSkipsANoFillEntryAndKeepsTheAdOfTheNext() {
        // Only the ks unit has inventory; the KsDrawAd's 15000 reappears as videoDuration and 320
        // as both cpm and price.
        KsDrawAd ksAd = new KsDrawAd(15000);
        AdNetwork.putAd("ks", "ks1", ksAd, 320);
        AdCache.getInstance().preloadDrawAdWf(slot);

        assertEquals(1, AdCache.drawAds.size());
        UnionDrawVideoAd ad = AdCache.drawAds.get(0);
        assertTrue(ad instanceof DrawVideoAdImpl);
        assertEquals("ks", ad.getSource());
        AdInfo adInfo = ad.getAdInfo();
        assertEquals("ks1", adInfo.unitId);
        assertEquals("320", adInfo.cpm);
        assertEquals("320", adInfo.price);
        assertEquals(30 * 60000L, adInfo.validDuration);
        assertEquals(15000, adInfo.videoDuration);
        assertEquals("100", adInfo.slotInfo);
    }

    @Test
    public void preloadPassesOverAnAdThatIsNotADrawAdAndLoadsNothingWhenNoEntryFills() {
        // Plain Objects are not draw ads, so nothing is loaded; slot 999 gets nothing either.
        AdNetwork.putAd("tt", "tt1", new Object(), 500);
        AdNetwork.putAd("gdt", "gdt1", new Object(), 500);
        AdCache.getInstance().preloadDrawAdWf(slot);
        assertTrue(AdCache.drawAds.isEmpty());

        AdCache.getInstance().preloadDrawAdWf(new UnionAdSlot.Builder().setSlotId(999).build());
        assertTrue(AdCache.drawAds.isEmpty());
    }
}
