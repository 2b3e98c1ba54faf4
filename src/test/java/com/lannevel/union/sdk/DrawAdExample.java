/*
 * Walks through the whole host-side flow of a draw ad in one Robolectric run. It starts the
 * library with a waterfall for slot 100 and stocks AdNetwork so that only the tt unit fills. It
 * then preloads the slot, takes the ad out of AdCache.drawAds, attaches listeners and the ad's
 * view, renders, clicks and advances the looper. It asserts nothing; it prints what the library
 * reports and then every event the AdTool tracker recorded.
 */
package com.lannevel.union.sdk;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.bidcache.AdCache;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import adnetwork.AdNetwork;

/**
 * The README's example: a host app that starts the library, preloads a draw ad for its slot, shows
 * it, clicks it and lets its video run. Run with: mvn -q test -Dtest=DrawAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class DrawAdExample {
    @Test
    public void showADrawAd() {
        // As the app's Application.onCreate does, before any activity is made.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), "{\"data\":{\"as\":[{\"id\":100,\"wf\":{\"bso\":["
                + "{\"id\":\"ks\",\"si\":\"ks-draw\",\"vt\":30},{\"id\":\"tt\",\"si\":\"tt-draw\",\"vt\":30}]}}]}}");
        // setup creates, starts and resumes the activity, so the tracker already points at it and
        // the check prints true.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("the library knows the activity: " + (UnionActivityUtils.getInstance().getCurrentActivity() == activity));

        // The ad network's part: the ks unit has nothing to give, the tt unit has one ad.
        AdNetwork.putAd("tt", "tt-draw", new TTDrawFeedAd(activity, "Example game", "A game to try", "查看详情", 4, 5, null, null), 300);

        // Slot 100 is the only slot in the init settings, and its waterfall tries ks and then tt.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(100).setAdCount(1).setScene(1).build();
        // With ks empty, the waterfall ends with the tt ad, and that ad is already in drawAds when
        // the call returns.
        AdCache.getInstance().preloadDrawAdWf(slot);
        // remove(0) takes the ad out of the shared cache so that no other caller gets it; it
        // throws if nothing loaded.
        UnionDrawVideoAd ad = AdCache.drawAds.remove(0);
        // The printed cpm is the 300 given to putAd, as a string.
        System.out.println("loaded a " + ad.getSource() + " ad, cpm " + ad.getCpm() + ", " + ad.getVideoDuration() + " s");

        // Listeners are set before render because render fires the render and show callbacks at
        // once.
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                System.out.println("callback: shown");
            }

            @Override
            public void onAdClick(View view, int type) {
                System.out.println("callback: clicked");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println("callback: render failed " + code + " " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("callback: rendered");
            }
        });
        ad.setVideoListener(new UnionDrawVideoAd.VideoListener() {
            @Override
            public void onVideoLoad() {
                System.out.println("callback: video loaded");
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                System.out.println("callback: video error " + errorCode);
            }

            @Override
            public void onVideoAdStartPlay() {
                System.out.println("callback: video started");
            }

            @Override
            public void onVideoAdPaused() {
                System.out.println("callback: video paused");
            }

            @Override
            public void onVideoAdContinuePlay() {
                System.out.println("callback: video resumed");
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                System.out.println("callback: video at " + current + " of " + duration + " ms");
            }

            @Override
            public void onVideoAdComplete() {
                System.out.println("callback: video complete");
            }
        });
        // The view is attached before render so that it is on screen when rendering and exposure
        // are reported.
        activity.setContentView(ad.getDrawView());
        ad.render();

        // layoutAction is the action view of the tt info row, and clicking it counts as the ad's
        // click.
        ad.getDrawView().findViewById(R.id.layoutAction).performClick();
        // Six seconds of main-looper time run the countdown and video callbacks posted for that
        // span.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // After release, later events reach no listener.
        ad.release();

        for (Map<String, Object> event : AdTool.getAdTool().getTracker().getEvents()) {
            System.out.println("tracked: " + event);
        }
    }
}
