/*
 * Tests AdCacheSelector's choice between bidding and waterfall caches for each ad type, and the
 * bid_result events it reports. Ads are built from an AdInfo with source, cpm and wfSwitch, put
 * under key K in the static cache maps, and the selector is called with K. bids() renders each
 * report as "source cpm win/loss reportCpm reportSource". Feed, interaction and banner share the
 * bidHeadWins and branches scenarios, with make switched to the matching implementation first.
 * Splash adds a callback mode, and the last test loads real ads through AdDispatcher into the
 * caches via Host.
 */
package com.lannevel.union.sdk.bidcache;

import static adnetwork.AdNetwork.putAd;
import static com.lannevel.union.sdk.TestSupport.*;
import static com.lannevel.union.sdk.banner.BannerAdCache.*;
import static com.lannevel.union.sdk.bidcache.AdCache.*;
import static com.lannevel.union.sdk.bidcache.AdCacheSelector.*;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.*;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.function.Function;
import java.util.function.LongFunction;

@RunWith(RobolectricTestRunner.class)
public class AdCacheSelectorTest {
    /**
     * Every cache entry in these tests lives under this one key; bids() asserts each report
     * carries it as ad_key.
     */
    static final long K = SLOT;

    @Before
    public void setUp() { start(SETTINGS); }

    static AdInfo info(String source, String cpm) {
        AdInfo i = new AdInfo();
        i.source = source;
        // cpm and price share one string, so selection and reports see the same value.
        i.cpm = i.price = cpm;
        return i;
    }

    static FullScreenVideoAdImpl fs(String s, String cpm) { return new FullScreenVideoAdImpl(info(s, cpm)); }

    static RewardVideoAdImpl rw(String s, String cpm) { return new RewardVideoAdImpl(info(s, cpm)); }

    /**
     * Factory for ad(); defaults to feed ads and is replaced before the interaction, banner and
     * splash scenarios.
     */
    Function<AdInfo, UnionAd> make = FeedAdImpl::new;

    UnionAd ad(String s, String cpm, String wf) {
        AdInfo i = info(s, cpm);
        i.wfSwitch = wf;
        return make.apply(i);
    }

    @SuppressWarnings("unchecked")
    static <T> void put(Map<Long, List<T>> cache, Object... ads) {
        // Replaces whatever list sits under K with a fresh mutable ArrayList, since the selectors
        // remove entries; the double cast lets one helper fill the cache map of any ad type.
        cache.put(K, (List<T>) (List<?>) new ArrayList<>(Arrays.asList(ads)));
    }

    /**
     * For example "gdt6 loss 8 ks" is a gdt bid at 6 that lost and was reported against cpm 8 from
     * ks.
     */
    static List<String> bids() {
        List<String> r = new ArrayList<>();
        for (Map<String, Object> e : events("bid_result")) {
            assertEquals(K, e.get("ad_key"));
            r.add(e.get("source") + "" + e.get("cpm") + ((Boolean) e.get("win") ? " win " : " loss ") + e.get("report_cpm") + " " + e.get("report_source"));
        }
        return r;
    }

    @Test
    public void fullBidBeatsWaterfall() {
        // Bids 8 and 6 beat waterfall 3: the top bid wins and is marked wfSwitch "2", the next is
        // returned as the loss, both are flagged, only the losing bid is reported, and the bidding
        // list keeps both entries.
        FullScreenVideoAdImpl b8 = fs("ks", "8"), b6 = fs("gdt", "6");
        put(fullScreenBiddingCache, b8, b6);
        var m = getThirdBiddingFullAd(K, fs("tt", "3"));
        assertSame(b8, m.get("win"));
        assertSame(b6, m.get("loss"));
        assertEquals("2", b8.getAdInfo().wfSwitch);
        assertTrue(b8.getAdInfo().flag && b6.getAdInfo().flag);
        assertEquals(List.of("gdt6 loss 8 ks"), bids());
        assertEquals(2, fullScreenBiddingCache.get(K).size());
    }

    @Test
    public void fullAgainstAvgCpmOrAllLose() {
        // With no waterfall ad the bids are compared with the average of 5; 8 wins and 6 is
        // returned as the loss. Against a waterfall ad at 8 the tie goes to the waterfall, and
        // both bids are reported lost against 8 tt.
        FullScreenVideoAdImpl b8 = fs("ks", "8"), b6 = fs("gdt", "6"), wf = fs("tt", "8"), bad = fs("ks", "x");
        put(fullScreenBiddingCache, b8, b6);
        var m = getThirdBiddingFullAd(K, null);
        assertSame(b8, m.get("win"));
        assertSame(b6, m.get("loss")); // 6 is above avg 5
        // a tie goes to the waterfall: all bids lost
        assertEquals(singletonMap("win", wf), getThirdBiddingFullAd(K, wf));
        put(fullScreenBiddingCache, fs("ks", "4")); // not above avg 5: lost to null
        assertEquals(singletonMap("win", null), getThirdBiddingFullAd(K, null));
        put(fullScreenBiddingCache, bad); // unparsable: marked, waterfall served, no report
        assertEquals(singletonMap("win", wf), getThirdBiddingFullAd(K, wf));
        assertTrue(bad.getAdInfo().flag);
        assertEquals(List.of("gdt6 loss 8 ks", "ks8 loss 8 tt", "gdt6 loss 8 tt", "ks4 loss null null"), bids());
    }

    @Test
    public void rewardMergesPendingBids() {
        // The injected rule gives gdt a loss coefficient of 0.1. Pending bids are merged into the
        // bidding list, sorted by cpm (300, 200, 100) and cleared from pending. The winner is
        // stamped with biddingSuccess, the key and wfSwitch "2". gdt is reported 300 × 1.1 = 330,
        // while tt has no rule and gets the winner's exact 300.
        start(SETTINGS.replace("\"lowest_cpm\":5,", "\"lowest_cpm\":5,\"bdr\":[{\"source\":\"gdt\",\"bxs\":[{\"fxs\":0.1}]}],"));
        RewardVideoAdImpl k300 = rw("ks", "300"), g200 = rw("gdt", "200"), t100 = rw("tt", "100");
        put(rewardBiddingCache, g200);
        put(rewardPendingCache, t100, k300);
        var m = getThirdBiddingRewardAd(K, rw("op", "150"));
        assertSame(k300, m.get("win"));
        assertSame(g200, m.get("loss"));
        assertEquals(List.of(k300, g200, t100), rewardBiddingCache.get(K));
        assertTrue(rewardPendingCache.get(K).isEmpty());
        AdInfo w = k300.getAdInfo();
        assertTrue(w.biddingSuccess && w.adKey == K && "2".equals(w.wfSwitch) && g200.getAdInfo().flag && t100.getAdInfo().flag);
        // BiddingReportHelper's loss cpm: coefficient 0.1
        assertEquals(List.of("gdt200 loss 330.0 ks", "tt100 loss 300.0 ks"), bids());
    }

    @Test
    public void rewardWaterfallPricedOne() {
        // Only pending bids here: the waterfall ad priced 1 is raised to the lowest cpm of 5, so
        // it outranks g4 and becomes the loss entry while k8 wins.
        RewardVideoAdImpl k8 = rw("ks", "8"), g4 = rw("gdt", "4"), one = rw("tt", "1");
        put(rewardPendingCache, g4, k8); // pending only
        var m = getThirdBiddingRewardAd(K, one);
        assertSame(k8, m.get("win"));
        assertSame(one, m.get("loss")); // priced at lowest cpm 5, above 4
        put(rewardBiddingCache, rw("ks", "5"), g4); // not above lowest cpm 5: all lose
        assertEquals(singletonMap("win", one), getThirdBiddingRewardAd(K, one));
        assertEquals(List.of("gdt4 loss 8.0 ks", "ks5 loss 1.0 tt", "gdt4 loss 1.0 tt"), bids());
        // start resets both the settings and the recorded events, which is why the final bids()
        // list holds only the new report.
        start(SETTINGS.replace("\"lowest_cpm\":5", "\"lowest_cpm\":1"));
        put(rewardBiddingCache, k8); // lowest cpm 1: any bid loses
        assertEquals(singletonMap("win", one), getThirdBiddingRewardAd(K, one));
        assertEquals(List.of("ks8 loss 1.0 tt"), bids());
    }

    <T> void bidHeadWins(Map<Long, List<T>> bid, Map<Long, List<T>> flow, LongFunction<Object> get) {
        // Bid 8 beats waterfall 7. The win is reported against the waterfall's 7 gdt and the other
        // bid loses against 8 ks. Both bids are flagged, the waterfall ad is not, and nothing is
        // removed from either list.
        UnionAd b8 = ad("ks", "8", "2"), b6 = ad("tt", "6", "2"), w7 = ad("gdt", "7", "1");
        put(bid, b8, b6);
        put(flow, w7);
        assertSame(b8, get.apply(K));
        assertEquals(List.of("ks8 win 7 gdt", "tt6 loss 8 ks"), bids());
        assertTrue(b8.getAdInfo().flag && b6.getAdInfo().flag && !w7.getAdInfo().flag);
        assertEquals(3, bid.get(K).size() + flow.get(K).size());
    }

    <T> void branches(Map<Long, List<T>> bid, Map<Long, List<T>> flow, LongFunction<Object> get) {
        // Waterfall 9 beats bid 8 and is taken off its list. With the waterfall empty, 8 beats the
        // average 5 and is reported won against the next bid, 3 tt.
        UnionAd b8 = ad("ks", "8", "2"), w9 = ad("gdt", "9", "1"), w3 = ad("op", "3", "1");
        put(bid, b8);
        put(flow, w9, w3);
        assertSame(w9, get.apply(K)); // waterfall head consumed
        assertEquals(List.of(w3), flow.get(K));
        flow.get(K).clear(); // empty waterfall list: vs avg 5
        put(bid, b8, ad("tt", "3", "2"));
        assertSame(b8, get.apply(K));
        // Neither 4 nor 3 beats 5, so nothing is served. Each bid, head included, is reported lost
        // against the head's own 4 ks, and the bidding list keeps both.
        put(bid, ad("ks", "4", "2"), ad("tt", "3", "2"));
        assertNull(get.apply(K));
        assertEquals(2, bid.get(K).size());
        flow.remove(K); // no waterfall list: as an empty one
        assertNull(get.apply(K));
        assertEquals(List.of("ks8 loss 9 gdt", "ks8 win 3 tt", "tt3 loss 8 ks", "ks4 loss 4 ks", "tt3 loss 4 ks", "ks4 loss 4 ks", "tt3 loss 4 ks"), bids());
    }

    @Test
    public void feedBidWins() {
        bidHeadWins(feedBiddingCache, feedFlowCache, AdCacheSelector::getThirdBiddingFeedAd);
    }

    @Test
    public void feedBranchesAndNoahHead() {
        branches(feedBiddingCache, feedFlowCache, AdCacheSelector::getThirdBiddingFeedAd);
        start(SETTINGS);
        // With a noah head and a waterfall at 7, each of the two bid entries gets a win report
        // against 7 gdt.
        put(feedBiddingCache, ad("noah", "9", "2"), ad("tt", "5", "2"));
        put(feedFlowCache, ad("gdt", "7", "1"));
        getThirdBiddingFeedAd(K);
        // that head source: a win report per bid entry, no loss
        assertEquals(List.of("noah9 win 7 gdt", "noah9 win 7 gdt"), bids());
    }

    @Test
    public void notifyFeedAdLossReportsEveryBid() {
        // Every bid is reported lost against the head's cpm and source and flagged, while both
        // lists keep their entries.
        UnionAd b8 = ad("ks", "8", "2"), b5 = ad("tt", "5", "2");
        put(feedBiddingCache, b8, b5);
        put(feedFlowCache, ad("gdt", "3", "1"));
        notifyFeedAdLoss(K);
        assertEquals(List.of("ks8 loss 8 ks", "tt5 loss 8 ks"), bids()); // the head itself included
        assertTrue(b8.getAdInfo().flag && b5.getAdInfo().flag);
        assertEquals(3, feedBiddingCache.get(K).size() + feedFlowCache.get(K).size());
    }

    @Test
    public void interactionBidWins() {
        make = InteractionAdImpl::new;
        bidHeadWins(biddingCache, interactionFlowCache, AdCacheSelector::getThirdBiddingInteractionAd);
    }

    @Test
    public void interactionBranches() {
        make = InteractionAdImpl::new;
        branches(biddingCache, interactionFlowCache, AdCacheSelector::getThirdBiddingInteractionAd);
    }

    @Test
    public void bannerBidWins() {
        make = BannerAdImpl::new;
        bidHeadWins(bannerBiddingCache, bannerFlowCache, AdCacheSelector::getThirdBiddingBannerAd);
    }

    @Test
    public void bannerBranches() {
        make = BannerAdImpl::new;
        branches(bannerBiddingCache, bannerFlowCache, AdCacheSelector::getThirdBiddingBannerAd);
    }

    @Test
    public void splashServesHeadAndNotifies() {
        make = SplashAdImpl::new;
        // Head bid 9 wins and is reported against the waterfall's 6 ks, and tt loses against 9
        // gdt. The whole bidding list is emptied even though only its head is served, and the
        // waterfall list is untouched.
        UnionAd g9 = ad("gdt", "9", "2"), w6 = ad("ks", "6", "1");
        put(splashBiddingCache, g9, ad("tt", "4", "2"), ad("adx", "3", "2"));
        put(splashFlowCache, w6);
        assertSame(g9, getThirdBiddingSplashAd(K, false));
        // a source without adapter gets no notice
        assertEquals(List.of("gdt9 win 6 ks", "tt4 loss 9 gdt"), bids());
        assertTrue(splashBiddingCache.get(K).isEmpty());
        assertEquals(List.of(w6), splashFlowCache.get(K));
    }

    @Test
    public void splashWaterfallHeadAndCallbackMode() {
        make = SplashAdImpl::new;
        // Waterfall 8 beats bid 5: it is served and removed, and the bidding list is cleared. In
        // callback mode null comes back and reports are made for gdt 9 and ks 5. With only a
        // single bid, 2 raised by 30% gives 2.6, reported against itself on each call. A single
        // entry in the waterfall alone yields no report and keeps its cpm of 2.
        UnionAd w8 = ad("tt", "8", "1"), w3 = ad("gdt", "3", "1"), single = ad("ks", "2", "2");
        put(splashBiddingCache, ad("ks", "5", "2"));
        put(splashFlowCache, w8, w3);
        assertSame(w8, getThirdBiddingSplashAd(K, false));
        assertEquals(List.of(w3), splashFlowCache.get(K));
        assertTrue(splashBiddingCache.get(K).isEmpty());
        // callback: loss notices only, nothing consumed
        put(splashBiddingCache, ad("gdt", "9", "2"), ad("ks", "5", "2"));
        assertNull(getThirdBiddingSplashAd(K, true));
        assertEquals(3, splashBiddingCache.get(K).size() + splashFlowCache.get(K).size());
        splashFlowCache.remove(K);
        put(splashBiddingCache, single); // a single entry is raised by 30% for its notice only
        assertNull(getThirdBiddingSplashAd(K, true));
        assertNull(getThirdBiddingSplashAd(K, true));
        splashBiddingCache.remove(K);
        put(splashFlowCache, single);
        assertNull(getThirdBiddingSplashAd(K, true));
        assertEquals("2", single.getCpm());
        assertEquals(List.of("ks5 loss 8 tt", "gdt9 loss 9 gdt", "ks5 loss 9 gdt", "ks2.6 loss 2.6 ks", "ks2.6 loss 2.6 ks"), bids());
    }

    /**
     * Collects onError calls as "code message" for the dispatch test.
     */
    final List<String> errors = new ArrayList<>();

    /** A host's listener: a loaded ad goes into its type's bidding or flow cache by its wf_switch. */
    class Host implements UnionFeedAd.UnionFeedAdListener, UnionSplashAd.UnionSplashAdListener {
        public void onError(int code, String message) { errors.add(code + " " + message); }

        public void onLoad(UnionFeedAd ad) { add(ad, feedBiddingCache, feedFlowCache); }

        public void onLoad(UnionSplashAd ad) { add(ad, splashBiddingCache, splashFlowCache); }

        <T extends UnionAd> void add(T ad, Map<Long, List<T>> bid, Map<Long, List<T>> flow) {
            ("2".equals(ad.getAdInfo().wfSwitch) ? bid : flow).computeIfAbsent(K, k -> new ArrayList<>()).add(ad);
        }
    }

    /**
     * Builds a slot for K whose wf_switch decides, through Host.add, which cache a loaded ad lands
     * in.
     */
    static UnionAdSlot slot(String wf) {
        UnionAdSlot s = new UnionAdSlot.Builder().setSlotId(K).build();
        s.setWf_switch(wf);
        return s;
    }

    static AdTypeInfo unit(String source) {
        AdTypeInfo t = new AdTypeInfo();
        t.setSource(source);
        t.setUnitId("u");
        return t;
    }

    @Test
    public void dispatchedFeedAndSplashAdsAreServedFromTheirCaches() {
        // Each putAd fills one load, so the second tt dispatch reports 20001 and the op source,
        // which has no ad SDK, reports -1. The served feed ad is the tt bid at 8, reported won
        // against the ks waterfall at 7; splash does the same with gdt 9 over ks 6.
        Host h = new Host();
        putAd("tt", "u", new Object(), 8);
        putAd("ks", "u", new Object(), 7);
        AdDispatcher.dispatchFeed(slot("2"), unit("tt"), h);
        AdDispatcher.dispatchFeed(slot("1"), unit("ks"), h);
        AdDispatcher.dispatchFeed(slot("2"), unit("tt"), h);
        AdDispatcher.dispatchFeed(slot("2"), unit("op"), h);
        assertEquals(List.of("20001 no ad for unit u", "-1 no ad SDK for source op"), errors);
        UnionFeedAd feed = getThirdBiddingFeedAd(K);
        assertTrue(feed instanceof FeedAdImpl && feed.isValid());
        assertEquals("tt", feed.getAdInfo().source);
        putAd("gdt", "u", new Object(), 9);
        putAd("ks", "u", new Object(), 6);
        AdDispatcher.dispatchSplash(slot("2"), unit("gdt"), h);
        AdDispatcher.dispatchSplash(slot("1"), unit("ks"), h);
        assertEquals("gdt", getThirdBiddingSplashAd(K, false).getAdInfo().source);
        assertEquals(List.of("tt8 win 7 ks", "gdt9 win 6 ks"), bids());
    }
}
