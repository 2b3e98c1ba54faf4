/*
 * Routes one ad request to the SDK chosen by the AdTypeInfo's source and adapts the answer.
 * Non-draw kinds go through a helper that keeps only the AdInfo and wraps it per kind.
 * dispatchDraw instead inspects the raw SDK object to fill title and duration and to pick a
 * DrawVideoAdImpl constructor. Both paths meet in the private dispatch, which builds the AdInfo on
 * load and calls the matching SDK loader, or errors at once with code -1.
 */
package com.lannevel.union.sdk.bidcache;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.AdConfig;
import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.ads.BannerAdImpl;
import com.lannevel.union.sdk.ads.DrawVideoAdImpl;
import com.lannevel.union.sdk.ads.FeedAdImpl;
import com.lannevel.union.sdk.ads.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ads.InteractionAdImpl;
import com.lannevel.union.sdk.ads.RewardVideoAdImpl;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import adnetwork.AdNetwork;

/**
 * Asks the ad SDK named by the request's source for one ad of its unit, and hands the loaded ad,
 * with an AdInfo filled from the request and the ad, or the SDK's error to the listener.
 */
public final class AdDispatcher {
    /**
     * Callback pair for draw loads; AdCache's preloader uses onError to step down the waterfall.
     */
    public interface DrawAdListener {
        void onError(int code, String message);

        void onLoad(UnionDrawVideoAd ad);
    }

    public static void dispatchReward(UnionAdSlot adSlot, AdConfig adConfig, AdTypeInfo adTypeInfo) {
        // adConfig.rewardListener is only dereferenced inside the callbacks, so a null listener
        // fails when the SDK answers, not at dispatch.
        dispatch(adSlot, adTypeInfo, (code, message) -> adConfig.rewardListener.onError(code, message),
                adInfo -> adConfig.rewardListener.onLoad(new RewardVideoAdImpl(adInfo)));
    }

    public static void dispatchFullScreen(UnionAdSlot adSlot, AdConfig adConfig, AdTypeInfo adTypeInfo) {
        dispatch(adSlot, adTypeInfo, (code, message) -> adConfig.fullScreenListener.onError(code, message),
                adInfo -> adConfig.fullScreenListener.onLoad(new FullScreenVideoAdImpl(adInfo)));
    }

    public static void dispatchFeed(UnionAdSlot adSlot, AdTypeInfo adTypeInfo, UnionFeedAd.UnionFeedAdListener listener) {
        // The listener::onError reference is evaluated here, so a null listener throws at
        // dispatch, unlike the reward and full-screen lambdas.
        dispatch(adSlot, adTypeInfo, listener::onError, adInfo -> listener.onLoad(new FeedAdImpl(adInfo)));
    }

    public static void dispatchInteraction(UnionAdSlot adSlot, AdTypeInfo adTypeInfo, UnionInteractionAd.UnionInteractionAdListener listener) {
        dispatch(adSlot, adTypeInfo, listener::onError, adInfo -> listener.onLoad(new InteractionAdImpl(adInfo)));
    }

    public static void dispatchBanner(UnionAdSlot adSlot, AdTypeInfo adTypeInfo, UnionBannerAd.UnionBannerAdListener listener) {
        dispatch(adSlot, adTypeInfo, listener::onError, adInfo -> listener.onLoad(new BannerAdImpl(adInfo)));
    }

    public static void dispatchSplash(UnionAdSlot adSlot, AdTypeInfo adTypeInfo, UnionSplashAd.UnionSplashAdListener listener) {
        dispatch(adSlot, adTypeInfo, listener::onError, adInfo -> listener.onLoad(new SplashAdImpl(adInfo)));
    }

    /**
     * Every kind but the draw ad: the loaded ad needs only its AdInfo, which onLoad wraps in the
     * kind's class.
     */
    private static void dispatch(UnionAdSlot adSlot, AdTypeInfo adTypeInfo, BiConsumer<Integer, String> onError,
                                 Consumer<AdInfo> onLoad) {
        // draw is false, so an adx source is rejected with code -1 for these kinds. The raw SDK
        // object is dropped and only the AdInfo reaches the wrapper.
        dispatch(adSlot, adTypeInfo, false, new AdLoadListener() {
            @Override
            public void onError(int code, String message) {
                onError.accept(code, message);
            }

            @Override
            public void onLoad(Object ad, AdInfo adInfo) {
                onLoad.accept(adInfo);
            }
        });
    }

    /**
     * Wraps the loaded draw ad in DrawVideoAdImpl with the constructor for its SDK, handing on the
     * slot's scene.
     */
    public static void dispatchDraw(UnionAdSlot adSlot, AdTypeInfo adTypeInfo, DrawAdListener listener) {
        // draw is true here, the only way an adx source reaches the ADX manager's loadDrawAd.
        dispatch(adSlot, adTypeInfo, true, new AdLoadListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad(Object ad, AdInfo adInfo) {
                // Branches test the concrete class the SDK handed back, and the first match wins.
                if (ad instanceof TTDrawFeedAd) {
                    adInfo.title = ((TTDrawFeedAd) ad).getTitle();
                    // Scaled by 1000 into AdInfo's milliseconds and truncated by the int cast, so
                    // 12.3456 becomes 12345.
                    adInfo.videoDuration = (int) (((TTDrawFeedAd) ad).getVideoDuration() * 1000);
                    listener.onLoad(new DrawVideoAdImpl((TTDrawFeedAd) ad, adInfo, adSlot));
                } else if (ad instanceof TTNativeExpressAd) {
                    // Express ads get no title or duration, so those AdInfo fields keep null and
                    // 0.
                    listener.onLoad(new DrawVideoAdImpl((TTNativeExpressAd) ad, adInfo, adSlot));
                } else if (ad instanceof KsDrawAd) {
                    // Stored as the SDK gives it, without the TT branch's scaling.
                    adInfo.videoDuration = ((KsDrawAd) ad).getVideoDuration();
                    listener.onLoad(new DrawVideoAdImpl((KsDrawAd) ad, adInfo, adSlot.getScene(), adSlot));
                } else if (ad instanceof NativeUnifiedADData) {
                    adInfo.title = ((NativeUnifiedADData) ad).getTitle();
                    adInfo.videoDuration = ((NativeUnifiedADData) ad).getVideoDuration();
                    listener.onLoad(new DrawVideoAdImpl((NativeUnifiedADData) ad, adInfo, adSlot.getScene(), adSlot));
                } else if (ad instanceof LiquidDrawVideoAd) {
                    listener.onLoad(new DrawVideoAdImpl((LiquidDrawVideoAd) ad, adInfo, adSlot));
                } else {
                    // An object of any other class ends as error -2 instead of a load, which lets
                    // the preloader move on to the next entry.
                    listener.onError(-2, adTypeInfo.getUnitId() + " is not a draw ad unit");
                }
            }
        });
    }

    private interface AdLoadListener {
        void onError(int code, String message);

        void onLoad(Object ad, AdInfo adInfo);
    }

    /**
     * tt, ks and gdt serve every kind of ad; adx serves draw ads only.
     */
    private static void dispatch(UnionAdSlot adSlot, AdTypeInfo adTypeInfo, boolean draw, AdLoadListener listener) {
        // Built before the source check but handed to an SDK only for a known source.
        AdNetwork.LoadListener loadListener = new AdNetwork.LoadListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onAdLoad(Object ad, int ecpm) {
                // A fresh AdInfo for each load, so two loads of the same unit never share fields;
                // ecpm 150 gives cpm and price "150".
                AdInfo adInfo = new AdInfo();
                adInfo.source = adTypeInfo.getSource();
                adInfo.unitId = adTypeInfo.getUnitId();
                adInfo.cpm = String.valueOf(ecpm);
                adInfo.price = adInfo.cpm;
                // valid_time is in minutes
                adInfo.validDuration = adTypeInfo.getValid_time() * 60000L;
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.slotInfo = String.valueOf(adSlot.getSlotId());
                // Random id that AdEventReporter sends as report_id, tying this ad's later show,
                // click and bid_result events together.
                adInfo.reportId = UUID.randomUUID().toString();
                listener.onLoad(ad, adInfo);
            }
        };
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        // Equals is called on the literal, so a null source is no crash and falls to the error
        // branch; the matches are case-sensitive.
        if ("tt".equals(source)) {
            TTAdNative.loadAd(unitId, loadListener);
        } else if ("ks".equals(source)) {
            KsLoadManager.loadAd(unitId, loadListener);
        } else if ("gdt".equals(source)) {
            GDTAdSdk.loadAd(unitId, loadListener);
        } else if ("adx".equals(source) && draw) {
            AdTool.getAdTool().getAdxManager().loadDrawAd(unitId, loadListener);
        } else {
            // Sent synchronously on the caller's thread, before dispatch returns.
            listener.onError(-1, "no ad SDK for source " + source);
        }
    }
}
