/*
 * Tests MultiTargetAdFetcher.fetchMultiTargetAds. It tops up the static rewardAds and
 * fullScreenAds lists from network units, stamping each ad with wfSwitch "3", a 30-minute validity
 * and a shared slotInfo. It keeps the reward list sorted by cpm, does nothing while isFetching is
 * set, and clears that flag when a run ends, even when nothing filled. Each loaded ad gets its own
 * reportId.
 */
package com.lannevel.union.sdk.bidcache;

import static adnetwork.AdNetwork.putAd;
import static com.lannevel.union.sdk.TestSupport.*;
import static com.lannevel.union.sdk.bidcache.AdCache.*;
import static com.lannevel.union.sdk.bidcache.MultiTargetAdFetcher.*;
import static org.junit.Assert.*;

import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.ads.RewardVideoAdImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTargetAdFetcherTest {
    @Before
    public void setUp() { start(SETTINGS); }

    static RewardVideoAdImpl reward(String cpm) {
        AdInfo i = new AdInfo();
        i.cpm = i.price = cpm;
        return new RewardVideoAdImpl(i);
    }

    static String info(AdInfo i) {
        return i.source + " " + i.unitId + " " + i.price + " " + i.wfSwitch + " " + i.slotInfo + " " + i.validDuration;
    }

    @Test
    public void topsUpFromOtherSlotSorted() {
        // The existing reward at 3 is passed by the fetched tt ad at 7, which is sorted first.
        rewardAds.add(reward("3"));
        putAd("tt", "ttr", new Object(), 7);
        putAd("ks", "ksf", new Object(), 9);
        fetchMultiTargetAds();
        assertEquals(2, rewardAds.size());
        assertEquals("tt ttr 7 3 200 1800000", info(rewardAds.get(0).getAdInfo()));
        assertEquals(1, fullScreenAds.size());
        assertEquals("ks ksf 9 3 200 1800000", info(fullScreenAds.get(0).getAdInfo()));
        assertFalse(isFetching);
    }

    @Test
    public void stopsWhenAListIsFullOrWhileFetching() {
        putAd("tt", "ttr", new Object(), 7);
        putAd("ks", "ksf", new Object(), 9);
        // With two reward ads already held, the fetch stops before loading anything, so the
        // full-screen list stays empty too.
        rewardAds.add(reward("3"));
        rewardAds.add(reward("2"));
        fetchMultiTargetAds();
        assertEquals(0, fullScreenAds.size());
        rewardAds.clear();
        // While isFetching is set the call loads nothing and leaves both network ads in the
        // inventory for the next run.
        isFetching = true;
        fetchMultiTargetAds();
        assertEquals(0, rewardAds.size() + fullScreenAds.size());
        // both ads are still in the inventory
        isFetching = false;
        fetchMultiTargetAds();
        assertEquals(2, rewardAds.size() + fullScreenAds.size());
    }

    @Test
    public void noFillClearsFetching() {
        // The first fetch loads the reward ad at 7 and clears isFetching although no full-screen
        // ad filled; the second fetch adds the ad at 8 ahead of it.
        putAd("tt", "ttr", new Object(), 7);
        fetchMultiTargetAds();
        assertFalse(isFetching);
        assertEquals(0, fullScreenAds.size());
        putAd("tt", "ttr", new Object(), 8);
        fetchMultiTargetAds();
        assertEquals("8", rewardAds.get(0).getCpm());
        assertEquals(2, rewardAds.size());
        // one report id per loaded ad
        assertNotEquals(rewardAds.get(0).getAdInfo().reportId, rewardAds.get(1).getAdInfo().reportId);
    }
}
