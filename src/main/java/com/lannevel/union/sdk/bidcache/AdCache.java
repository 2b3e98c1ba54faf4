/*
 * Static, process-wide caches that other classes fill and read directly, plus the draw-ad
 * preloader. Each map holds one mutable list per slot id; BidCacheStatus checks these lists and
 * AdResultReporter indexes into them. preloadDrawAdWf walks the slot's waterfall from the ADX
 * manager. Each entry becomes an AdTypeInfo for AdDispatcher.dispatchDraw, an error moves on to
 * the next entry, and the first successful load ends the walk by appending to drawAds.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shared ad caches. The maps hold mutable lists keyed by slot id (adKey): bidding caches hold
 * bids, flow caches hold waterfall ads.
 */
public final class AdCache {
    /**
     * The instance only carries preloadDrawAdWf; every cache is static.
     */
    private static final AdCache instance = new AdCache();

    /** Multi-target top-ups, kept in ComparatorSort order by MultiTargetAdFetcher. */
    public static final List<UnionRewardVideoAd> rewardAds = new ArrayList<>();
    public static final List<UnionFullScreenVideoAd> fullScreenAds = new ArrayList<>();
    /** Preloaded draw ads, in load order, for the host to take. */
    public static final List<UnionDrawVideoAd> drawAds = new ArrayList<>();

    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenBiddingCache = new HashMap<>();
    /** Reward bids not yet merged into rewardBiddingCache. */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardPendingCache = new HashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> rewardBiddingCache = new HashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedBiddingCache = new HashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedFlowCache = new HashMap<>();
    /** Interstitial bids. */
    public static final Map<Long, List<UnionInteractionAd>> biddingCache = new HashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionFlowCache = new HashMap<>();
    public static final Map<Long, List<UnionSplashAd>> splashBiddingCache = new HashMap<>();
    public static final Map<Long, List<UnionSplashAd>> splashFlowCache = new HashMap<>();

    public static AdCache getInstance() {
        return instance;
    }

    /**
     * Loads the next draw ad for the slot down its waterfall, entry by entry until one fills, and
     * adds it to drawAds.
     */
    public void preloadDrawAdWf(UnionAdSlot adSlot) {
        // The walk starts at entry 0, so the order of getDsoList decides which source is tried
        // first.
        preloadDrawAd(adSlot, AdTool.getAdTool().getAdxManager().getDsoList(adSlot.getSlotId()), 0);
    }

    private void preloadDrawAd(final UnionAdSlot adSlot, final List<AdSetting.Data.As.Wf.Bso> waterfall, final int index) {
        // Past the last entry the walk stops silently: no callback and nothing added. An empty
        // waterfall ends at once.
        if (index >= waterfall.size())
            return;
        AdSetting.Data.As.Wf.Bso bso = waterfall.get(index);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        // These are the fields the dispatcher reads. valid_time is later taken as minutes, and the
        // source picks the SDK; for example, an entry with source "ks" loads through
        // KsLoadManager.
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(bso.getSi());
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(bso.getId());
        AdDispatcher.dispatchDraw(adSlot, adTypeInfo, new AdDispatcher.DrawAdListener() {
            @Override
            public void onError(int code, String message) {
                // Logs, then recurses on the next index. For a source with no SDK, dispatch calls
                // onError before it returns, so a run of such entries recurses on one stack.
                BLogger.d("UAD_DRAW_LOG", adSlot.getSlotId() + " draw预加载失败 " + bso.getId() + " " + code + ":" + message);
                preloadDrawAd(adSlot, waterfall, index + 1);
            }

            @Override
            public void onLoad(UnionDrawVideoAd ad) {
                // Only a successful load reaches the list, with no size cap or validity check
                // here.
                drawAds.add(ad);
            }
        });
    }
}
