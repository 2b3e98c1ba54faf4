/*
 * Drives draw-video ads end to end under Robolectric. Each test puts a fake network ad and
 * preloads it through AdCache.preloadDrawAdWf. It then attaches one Recorder as the interaction,
 * video and custom-click listener, mounts the draw view in an activity and renders it. The slot's
 * scene picks the layout: scene 0 gives the detail layout with timed button and card animations,
 * while scenes 1 and 3 give the scene layout with a countdown, title click and info container.
 * With the choreographer paused, time moves only through idle, in 10 ms steps, so each animation
 * checkpoint is checked at a known millisecond.
 */
package com.lannevel.union.sdk.ads;

import static com.lannevel.union.sdk.TestSupport.events;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.TestSupport;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidcache.AdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class TtDrawVideoAdTest {
    /**
     * One recorder serves every listener slot; its calls list keeps callback names in arrival
     * order, which is what last() and the list equality checks rely on.
     */
    private final TestSupport.Recorder rec = new TestSupport.Recorder();
    private Activity a;
    private View root;

    @Before
    public void setUp() {
        TestSupport.start(TestSupport.SETTINGS);
        a = TestSupport.activity();
        // Pausing the choreographer ties frame callbacks to the clock advanced by idle, so the
        // millisecond thresholds asserted below stay exact.
        ShadowChoreographer.setPaused(true);
    }

    private static void preload(int scene) {
        AdCache.getInstance().preloadDrawAdWf(new UnionAdSlot.Builder().setSlotId(TestSupport.SLOT).setScene(scene).build());
    }

    /**
     * The ad must be put before preload, because preload reads the network inventory for the slot
     * and fills AdCache.drawAds; get(0) assumes that fill succeeded. Listeners are attached before
     * render so its render, show, load and start callbacks reach the recorder.
     */
    private void show(int scene, Object ad) {
        AdNetwork.putAd("tt", "tt1", ad, 300);
        preload(scene);
        UnionDrawVideoAd d = AdCache.drawAds.get(0);
        d.setInteractionListener(rec);
        d.setVideoListener(rec);
        d.setCustomItemClickListener(rec);
        root = d.getDrawView();
        a.setContentView(root);
        d.render();
    }

    /**
     * The fourth argument is the ad type: the tests show type 4 producing one set of download
     * events and type 3 none. The 15 matches the scene countdown, which reads 14s after one
     * second.
     */
    private TTDrawFeedAd feed(String button, int type) {
        return new TTDrawFeedAd(a, "App", "Desc", button, type, 15, null, null);
    }

    /**
     * Advances time in 10 ms slices, so idle(2950) runs 295 steps; a value that is not a multiple
     * of 10 rounds up to the next slice.
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 10)
            TestSupport.idle(10);
    }

    private View v(int id) {
        return root.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Checks the number of click events and that each of the three download events was reported
     * exactly download times.
     */
    private void count(int click, int download) {
        assertEquals(click, events("click").size());
        for (String e : List.of("download_start", "download_finish", "download_stats"))
            assertEquals(e, download, events(e).size());
    }

    private void last(String call) {
        assertEquals(call, rec.calls.get(rec.calls.size() - 1));
    }

    @Test
    public void detailLayoutShowsTextsAnimatesAndClosesCard() {
        String detail = a.getString(R.string.view_detail);
        // Cumulative timeline checked below: the button is hidden at 2950 ms and shown by 3050 ms.
        // It is selected by 5050 ms. The card is still hidden then and shows by 6350 ms, with the
        // info row moved to -1000. The card reaches 0 by 6750 ms; close then slides it back to
        // -1000 in 400 ms and the info row returns to 0 in the next 400 ms.
        show(0, feed(detail, 3));
        assertEquals(List.of("render", "show", "load", "start"), rec.calls);
        assertEquals("App", text(R.id.user_nick_name));
        assertEquals("App", text(R.id.tv_app_name));
        // "Desc " is five characters, so the single ImageSpan from 5 to 7 covers the appended "ad"
        // suffix.
        assertEquals("Desc ad", text(R.id.tv_desc));
        Spanned desc = (Spanned) ((TextView) v(R.id.tv_desc)).getText();
        ImageSpan[] spans = desc.getSpans(0, desc.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(5, desc.getSpanStart(spans[0]));
        assertEquals(7, desc.getSpanEnd(spans[0]));
        assertNotNull(((ImageView) v(R.id.iv_head_icon)).getDrawable());
        // The " >" suffix is added only when the button text equals the view_detail string; the
        // Install test below shows other text left unchanged.
        assertEquals(detail + " >", text(R.id.btn_video_ad_action));
        assertEquals(detail + " >", text(R.id.tv_video_ad_action));
        View btn = v(R.id.btn_video_ad_action), card = v(R.id.rl_ad_detail_card), info = v(R.id.ll_ad_detail);
        idle(2950);
        assertEquals(View.GONE, btn.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, btn.getVisibility());
        assertFalse(btn.isSelected());
        idle(2000);
        assertTrue(btn.isSelected());
        assertEquals(View.GONE, card.getVisibility());
        idle(1300);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(-1000f, info.getTranslationX(), 0);
        idle(400);
        assertEquals(0f, card.getTranslationX(), 0);
        v(R.id.iv_close).performClick();
        idle(400);
        assertEquals(-1000f, card.getTranslationX(), 0);
        idle(400);
        assertEquals(0f, info.getTranslationX(), 0);
        v(R.id.tv_video_ad_action).performClick();
        last("click");
        // Eight seconds of idling is enough for the video to complete; each reported event carries
        // the unit id given to putAd.
        idle(8000);
        last("complete");
        for (String e : List.of("show", "show_wf", "click", "video_complete"))
            assertEquals(e, "tt1", events(e).get(0).get("unit_id"));
    }

    @Test
    public void releaseDuringTheDetailAnimationStopsItsSteps() {
        // Release happens at 1000 ms, before the button would appear at about 3000 ms; five more
        // seconds later neither the button nor the card has become visible, so the pending steps
        // were dropped.
        show(0, feed("Go", 3));
        idle(1000);
        AdCache.drawAds.get(0).release();
        idle(5000);
        assertEquals(View.GONE, v(R.id.btn_video_ad_action).getVisibility());
        assertEquals(View.GONE, v(R.id.rl_ad_detail_card).getVisibility());
    }

    @Test
    public void detailLayoutKeepsOtherButtonTextReportsDownloadOnceAndPauses() {
        // Both action views count as clicks (two click events), but the download events are
        // reported only once, and download_stats carries the ad's own reportId.
        show(0, feed("Install", 4));
        assertEquals("Install", text(R.id.btn_video_ad_action));
        assertEquals("Install", text(R.id.tv_video_ad_action));
        v(R.id.tv_video_ad_action).performClick();
        v(R.id.btn_video_ad_action).performClick();
        count(2, 1);
        Object reportId = events("download_stats").get(0).get("report_id");
        assertNotNull(reportId);
        assertEquals(AdCache.drawAds.get(0).getAdInfo().reportId, reportId);
        idle(4000);
        // Replacing the content view detaches the draw view, which pauses playback and reports
        // play_duration.
        a.setContentView(new View(a));
        last("pause");
        assertEquals("tt1", events("play_duration").get(0).get("unit_id"));
    }

    @Test
    public void sceneLayoutCountsDownAndDownloadsThroughDialog() {
        // Scene 1 counts down from 15: 14s after one second and 12s after three. The first title
        // click opens a dialog whose cancel records "cancel". The second click records "title"
        // with no click or download events until btn_download, which closes the dialog and adds
        // click and download. After detaching, the countdown stays at 12s.
        show(1, feed("Go", 4));
        assertEquals(a.getString(R.string.ad_draw_reward_desc), text(R.id.tv_ad_desc));
        assertEquals("App", text(R.id.ad_title));
        assertEquals(a.getString(R.string.feed_ad_action_download), text(R.id.ad_action));
        assertEquals(View.VISIBLE, v(R.id.ad_video_time).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.adInfoContainer).getVisibility());
        idle(1000);
        assertEquals("14s", text(R.id.ad_video_time));
        idle(2000);
        assertEquals("12s", text(R.id.ad_video_time));
        v(R.id.layoutTitle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        last("cancel");
        v(R.id.layoutTitle).performClick();
        last("title");
        count(0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_download).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("title", "click", "download"), rec.calls.subList(rec.calls.size() - 3, rec.calls.size()));
        count(1, 1);
        a.setContentView(new View(a));
        idle(2000);
        assertEquals("12s", text(R.id.ad_video_time));
    }

    @Test
    public void scene3SlidesInfoInAfterExposureAndTitleIsAdClick() {
        // Scene 3 starts with the info container and timer hidden and the app name as description.
        // The info slides in with an animation between 3400 and 3600 ms. A title click is a direct
        // ad click: no dialog and, for type 3, no download events.
        show(3, feed("Go", 3));
        View info = v(R.id.adInfoContainer);
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(View.GONE, v(R.id.ad_video_time).getVisibility());
        assertEquals("App", text(R.id.tv_ad_desc));
        assertEquals(a.getString(R.string.feed_ad_action_landing), text(R.id.ad_action));
        idle(3400);
        assertEquals(View.GONE, info.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertNotNull(info.getAnimation());
        v(R.id.layoutTitle).performClick();
        last("click");
        assertNull(ShadowDialog.getLatestDialog());
        count(1, 0);
    }

    @Test
    public void expressAdRendersWithSizeShowsClicksAndPlays() {
        // For an express ad the render callback, with the draw view and a 320 by 480 size, arrives
        // while listeners are set, without calling render; setting the interaction listener again
        // does not repeat it.
        TTNativeExpressAd express = new TTNativeExpressAd(a, 4, 10, 320, 480);
        AdNetwork.putAd("tt", "tt1", express, 300);
        preload(0);
        UnionDrawVideoAd d = AdCache.drawAds.get(0);
        d.setVideoListener(rec);
        d.setInteractionListener(rec);
        assertEquals(List.of("render"), rec.calls);
        assertSame(d.getDrawView(), rec.rendered);
        assertEquals(320f, rec.width, 0);
        assertEquals(480f, rec.height, 0);
        d.setInteractionListener(rec);
        assertEquals(List.of("render"), rec.calls);
        AdNetwork.putAd("tt", "tt1", feed("Go", 3), 300);
        a.setContentView(d.getDrawView());
        d.render();
        // The size is read before the explicit preload, so the 2 counts an ad loaded during the
        // render path after the feed ad was put.
        int loaded = AdCache.drawAds.size();
        preload(0);
        assertEquals(2, loaded);
        assertEquals(List.of("render", "show", "load", "start"), rec.calls);
        assertEquals(1, events("show_wf").size());
        // Two clicks on the express view give two click events but one set of download events; ten
        // seconds of idling yields exactly ten progress callbacks, then completion.
        d.getDrawView().performClick();
        d.getDrawView().performClick();
        last("click");
        count(2, 1);
        idle(10000);
        last("complete");
        assertEquals(10, rec.calls.stream().filter("progress"::equals).count());
        assertEquals(1, events("video_complete").size());
    }
}
