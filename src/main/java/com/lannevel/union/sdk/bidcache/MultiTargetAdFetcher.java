/*
 * Fills AdCache's reward and full-screen lists with ads for the units configured on the other
 * slot. fetchMultiTargetAds returns early while a round is in flight or when either list already
 * holds the configured size. Otherwise it dispatches one request per bso entry: full-screen when
 * vat is "fs", reward otherwise. Each listener decrements the shared pending count and keeps
 * isFetching true until the count reaches zero. Successful loads are appended to their list, which
 * is then re-sorted with ComparatorSort.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ads.AdConfig;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

public final class MultiTargetAdFetcher {
    /**
     * Set before each dispatch and cleared once every request of the round has answered with a
     * load or an error. While true every call returns at once.
     */
    public static boolean isFetching;
    /** Requests of the current round that have not answered yet. */
    private static int pending;

    public static void fetchMultiTargetAds() {
        if (isFetching)
            return;
        BLogger.d("UAD_MULTY_LOG", "fetchMultTargetCpmRewardVideoAd AdManager.cacheMultiRewardAd.size()=" + AdCache.rewardAds.size());
        long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        int cacheSize = AdTool.getAdTool().getAdxManager().getVivoMultiCacheSize(slotId);
        // Either list at capacity stops the round. Example: cacheSize 2 with two reward ads and no
        // full-screen ads dispatches nothing.
        if (AdCache.rewardAds.size() >= cacheSize || AdCache.fullScreenAds.size() >= cacheSize)
            return;
        List<AdSetting.Data.As.Wf.Bso> dsoList = AdTool.getAdTool().getAdxManager().getDsoList(slotId);
        BLogger.d("UAD_MULTY_LOG", "dSoList.size=" + (dsoList != null ? dsoList.size() : 0));
        if (dsoList != null && dsoList.size() != 0) {
            // One slot object serves every request. Each iteration overwrites its unit id, valid
            // time, wf_switch and is_fs before dispatching, so the slot holds the current entry's
            // values at dispatch time.
            UnionAdSlot unionAdSlot = (new UnionAdSlot.Builder()).setSlotId(slotId).setAdCount(1).build();
            for (int index = 0; index < dsoList.size(); index++) {
                // The flag is set again on every iteration because a listener that answered during
                // an earlier dispatch may already have cleared it.
                isFetching = true;
                pending++;
                AdSetting.Data.As.Wf.Bso bso = dsoList.get(index);
                UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public final void onError(int code, String message) {
                            // Example: with three requests pending is 3. After two answers it is 1
                            // and the flag stays true, and the third answer takes it to 0 and
                            // clears it.
                            isFetching = --pending > 0;
                            BLogger.d("UAD_MULTY_LOG", unionAdSlot.getSlotId() + " vivo多阶目标激励视频缓存失败: " + message);
                        }

                        @Override
                        public final void onLoad(UnionRewardVideoAd rewardVideoAd) {
                            try {
                                // Decrementing before logging and caching means the answer is
                                // counted even if the later lines throw.
                                isFetching = --pending > 0;
                                BLogger.d("UAD_MULTY_LOG", Thread.currentThread().getName() + " slotId=" + unionAdSlot.getSlotId() + " vivo多阶目标激励视频缓存成功 cpm=" + rewardVideoAd.getCpm() + " unitId=" + rewardVideoAd.getAdInfo().unitId);
                                AdCache.rewardAds.add(rewardVideoAd);
                                // The list is re-sorted after each add, so its order always
                                // follows ComparatorSort.
                                Collections.sort(AdCache.rewardAds, new ComparatorSort());
                                BLogger.d("UAD_MULTY_LOG", "vivo多阶目标激励视频缓存成功 cpm=" + rewardVideoAd.getAdInfo().price);
                                return;
                            } catch (Exception exception) {
                                BLogger.e("UAD_MULTY_LOG", "vivo多阶目标激励视频缓存异常: " + exception.getMessage());
                                return;
                            }
                        }
                    };
                UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public final void onError(int code, String message) {
                            isFetching = --pending > 0;
                            BLogger.d("UAD_FULL_LOG", unionAdSlot.getSlotId() + "vivo多阶目标全屏视频缓存失败: " + message);
                        }

                        @Override
                        public final void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                            try {
                                isFetching = --pending > 0;
                                BLogger.d("UAD_FULL_LOG", Thread.currentThread().getName() + " slotId=" + unionAdSlot.getSlotId() + " vivo多阶目标激励视频缓存成功 cpm=" + fullScreenVideoAd.getCpm() + " unitId=" + fullScreenVideoAd.getAdInfo().unitId);
                                AdCache.fullScreenAds.add(fullScreenVideoAd);
                                Collections.sort(AdCache.fullScreenAds, new ComparatorSort());
                                BLogger.d("UAD_FULL_LOG", "vivo多阶目标全屏视频缓存成功 cpm=" + fullScreenVideoAd.getAdInfo().price);
                                return;
                            } catch (Exception exception) {
                                BLogger.e("UAD_FULL_LOG", unionAdSlot.getSlotId() + "vivo多阶目标全屏视频缓存失败: " + exception.getMessage());
                                return;
                            }
                        }
                    };
                String unitId = bso.getSi();
                unionAdSlot.setWf_switch("3");
                unionAdSlot.setValid_time(bso.getVt());
                unionAdSlot.setUnitId(unitId);
                AdTypeInfo adTypeInfo = new AdTypeInfo();
                // AdTypeInfo carries this entry's slot type, unit id, valid time and source id
                // alongside the shared slot.
                adTypeInfo.setSt(unionAdSlot.getSlotType());
                adTypeInfo.setUnitId(unitId);
                adTypeInfo.setValid_time(bso.getVt());
                adTypeInfo.setSource(bso.getId());
                // is_fs is "1" when vat equals "fs" ignoring case, and "0" otherwise. The same
                // test picks the dispatch path below.
                String isFullScreen = "0";
                if ("fs".equalsIgnoreCase(bso.getVat()))
                    isFullScreen = "1";
                unionAdSlot.setIs_fs(isFullScreen);
                // Both listeners go into the config. Which one fires depends on the dispatch path
                // chosen below.
                AdConfig adConfig = AdConfig.create(true, unionRewardVideoAdListener, unionFullScreenVideoAdListener, null, null);
                if ("fs".equalsIgnoreCase(bso.getVat())) {
                    BLogger.e("UAD_MULTY_LOG", "请求多阶全屏视频 ");
                    AdDispatcher.dispatchFullScreen(unionAdSlot, adConfig, adTypeInfo);
                    continue;
                }
                BLogger.e("UAD_MULTY_LOG", "请求多阶激励视频 ");
                AdDispatcher.dispatchReward(unionAdSlot, adConfig, adTypeInfo);
            }
        }
    }
}
