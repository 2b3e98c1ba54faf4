/*
 * Shared set-up for the Robolectric tests. start restarts the library on the given settings and
 * wipes every ad cache, the tracker's events and the fetch flag, so each test begins as a fresh
 * host would. activity makes a resumed host activity, idle advances the main looper and events
 * filters what the tracker recorded. Recorder implements all three UnionDrawVideoAd listener types
 * and turns each callback into a short name, in the order they arrive.
 */
package com.lannevel.union.sdk;

import android.app.Activity;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.bidcache.AdCache;
import com.lannevel.union.sdk.bidcache.MultiTargetAdFetcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: the library started as a host starts it, a host activity, the tracked
 * events and a listener that records the callbacks.
 */
public final class TestSupport {
    /**
     * Matches the first slot id in SETTINGS; slot 200 there is the other_slot_id.
     */
    public static final long SLOT = 100;

    /** Slot 100's waterfall: a tt unit, a ks unit, a gdt unit and an adx unit. */
    public static final String SETTINGS = "{\"data\":{\"other_slot_id\":200,\"as\":["
            + "{\"id\":100,\"avg_cpm\":5,\"lowest_cpm\":5,\"wf\":{\"bso\":[{\"id\":\"tt\",\"si\":\"tt1\",\"vt\":30},"
            + "{\"id\":\"ks\",\"si\":\"ks1\",\"vt\":30},{\"id\":\"gdt\",\"si\":\"gdt1\",\"vt\":30},{\"id\":\"adx\",\"si\":\"adx1\",\"vt\":30}]}},"
            + "{\"id\":200,\"cache_size\":2,\"wf\":{\"bso\":[{\"id\":\"tt\",\"si\":\"ttr\",\"vt\":30},{\"id\":\"ks\",\"si\":\"ksf\",\"vt\":30,\"vat\":\"FS\"}]}}]}}";

    /** Starts the library with the settings, on empty caches and an empty tracker. */
    public static void start(String settings) {
        // The application is passed here, as a host does before any activity exists.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), settings);
        // Clearing after init drops anything that init or an earlier test recorded, so event
        // counts cover only the current test.
        AdTool.getAdTool().getTracker().getEvents().clear();
        // These caches are static maps with Long keys and outlive each test, so ads left in them
        // would be served to the next test.
        for (Map<Long, ?> cache : List.of(AdCache.fullScreenBiddingCache, AdCache.rewardPendingCache, AdCache.rewardBiddingCache,
                AdCache.feedBiddingCache, AdCache.feedFlowCache, AdCache.biddingCache, AdCache.interactionFlowCache,
                AdCache.splashBiddingCache, AdCache.splashFlowCache, BannerAdCache.bannerBiddingCache, BannerAdCache.bannerFlowCache)) {
            cache.clear();
        }
        // The lists of ready ads are static too and are emptied the same way.
        AdCache.rewardAds.clear();
        AdCache.fullScreenAds.clear();
        AdCache.drawAds.clear();
        // Resets the static flag so that no test starts with a fetch marked as in progress.
        MultiTargetAdFetcher.isFetching = false;
    }

    public static Activity activity() {
        // setup runs create, start and resume, so UnionActivityUtils reports the returned activity
        // as current.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks due within the next millis and moves the looper's clock
        // forward by that much; idle(0) runs only what is due now.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The tracked events of that name, in order. */
    public static List<Map<String, Object>> events(String name) {
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> event : AdTool.getAdTool().getTracker().getEvents()) {
            // Calling equals on name means events without an event key never match.
            if (name.equals(event.get("event")))
                events.add(event);
        }
        return events;
    }

    /** Records every callback as its name, the rendered view and its size. */
    public static final class Recorder implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener,
            UnionDrawVideoAd.CustomItemClickListener {
        /**
         * Filled in the order callbacks arrive, and tests compare it against whole lists.
         */
        public final List<String> calls = new ArrayList<>();
        public View rendered;
        public float width;
        public float height;

        @Override
        public void onAdShow(View view, int type) {
            calls.add("show");
        }

        @Override
        public void onAdClick(View view, int type) {
            calls.add("click");
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            calls.add("renderFail");
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Each successful render overwrites the view and its size, so these fields hold the
            // latest render.
            calls.add("render");
            rendered = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onVideoLoad() {
            calls.add("load");
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            calls.add("error");
        }

        @Override
        public void onVideoAdStartPlay() {
            calls.add("start");
        }

        @Override
        public void onVideoAdPaused() {
            calls.add("pause");
        }

        @Override
        public void onVideoAdContinuePlay() {
            calls.add("resume");
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            calls.add("progress");
        }

        @Override
        public void onVideoAdComplete() {
            calls.add("complete");
        }

        /**
         * The download dialog's cancel and download clicks are recorded like the other callbacks.
         */
        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onDownload() {
            calls.add("download");
        }

        @Override
        public void onTitleClick(int type) {
            calls.add("title");
        }
    }
}
