/*
 * Exercises DrawVideoAdImpl through the library's own loading path. Each test stocks AdNetwork
 * with one ad for a single unit of slot 100's waterfall and preloads the slot, so AdCache.drawAds
 * receives the wrapped ad. The test then attaches the ad to a Robolectric activity and renders it.
 * A shared Recorder collects callbacks in order, and TestSupport.events reads what the tracker
 * recorded. Time moves only by idling the main looper, and replacing or restoring the activity's
 * content view is how a test pauses and resumes an ad.
 */
package com.lannevel.union.sdk.ads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.TestSupport;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidcache.AdCache;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdImplTest {
    /**
     * JUnit makes a new test instance for each method, so this recorder starts empty every time.
     */
    private final TestSupport.Recorder r = new TestSupport.Recorder();
    private Activity a;

    @Before
    public void setUp() {
        TestSupport.start(TestSupport.SETTINGS);
        // Running drain before the test uses up any ad that an earlier test stocked but never
        // loaded.
        drain();
        // The timer is static and would otherwise carry over from an earlier test.
        DrawVideoAdImpl.countdownTimer = null;
        a = TestSupport.activity();
    }

    @After
    public void drain() {
        int n;
        do {
            n = AdCache.drawAds.size();
            load(0);
        } while (AdCache.drawAds.size() > n);
        AdCache.drawAds.clear();
    }

    private void load(int scene) {
        AdCache.getInstance().preloadDrawAdWf(new UnionAdSlot.Builder().setSlotId(TestSupport.SLOT).setScene(scene).build());
    }

    private DrawVideoAdImpl load(String sdk, Object sdkAd, int scene) {
        // sdk plus "1" names tt1, ks1, gdt1 or adx1 in SETTINGS, and 300 is the bid, which comes
        // back as the cpm "300".
        AdNetwork.putAd(sdk, sdk + "1", sdkAd, 300);
        load(scene);
        // The other units have nothing stocked, so exactly one ad must arrive.
        assertEquals(1, AdCache.drawAds.size());
        return (DrawVideoAdImpl) AdCache.drawAds.remove(0);
    }

    private DrawVideoAdImpl show(String sdk, Object sdkAd, int scene) {
        DrawVideoAdImpl ad = load(sdk, sdkAd, scene);
        ad.setInteractionListener(r);
        ad.setVideoListener(r);
        // The view is attached before render so that it is on screen when show and size are
        // reported.
        a.setContentView(ad.getDrawView());
        ad.render();
        return ad;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void ksAdRendersAtScreenSizeReportsShowAndClickAndPausesItsCountdown() {
        DrawVideoAdImpl ad = show("ks", new KsDrawAd(15000), 1);
        assertEquals(List.of("render", "show", "start"), r.calls);
        assertSame(ad.getDrawView(), r.rendered);
        // Under w360dp-h640dp-xxhdpi the density is 3, so the width is 360 dp while the height is
        // 640 × 3 = 1920 px: the units that UIUtils.getScreenWidthDp and getHeight return.
        assertEquals(360f, r.width, 0);
        assertEquals(1920f, r.height, 0);
        assertEquals("ks", TestSupport.events("show").get(0).get("source"));
        // A show also records a show_wf event.
        assertEquals(1, TestSupport.events("show_wf").size());
        ad.getDrawView().performClick();
        assertEquals("click", r.calls.get(3));
        assertEquals(1, TestSupport.events("click").size());

        TestSupport.idle(2000);
        // After 2 s of play some of the 15000 ms countdown has run, but not all of it.
        long left = ad.remainingTime;
        assertTrue(left > 0 && left < 15000);
        // Swapping the content view detaches the ad's view, which pauses the ad, so five idle
        // seconds leave remainingTime unchanged.
        a.setContentView(new View(a));
        TestSupport.idle(5000);
        assertEquals(left, ad.remainingTime);
        // Keeping the paused timer shows that reattaching builds a new static timer instead of
        // restarting the old one.
        Object paused = DrawVideoAdImpl.countdownTimer;
        a.setContentView(ad.getDrawView());
        assertNotSame(paused, DrawVideoAdImpl.countdownTimer);
        TestSupport.idle(2000);
        assertTrue(ad.remainingTime < left);
    }

    @Test
    public void ksCountdownRunsOnlyInScene1() {
        DrawVideoAdImpl ad = show("ks", new KsDrawAd(15000), 0);
        assertNull(DrawVideoAdImpl.countdownTimer);
        // Even with time left, a detach and reattach in scene 0 reports pause and resume but never
        // creates a timer.
        ad.remainingTime = 5000;
        a.setContentView(new View(a));
        a.setContentView(ad.getDrawView());
        assertEquals(List.of("render", "show", "start", "pause", "resume"), r.calls);
        assertNull(DrawVideoAdImpl.countdownTimer);
    }

    @Test
    public void gdtScene0ShowsTheAppCardWithNameFallbackAndCloseHidesIt() {
        // With true, the action text is the download string; the second ad passes false and gets
        // the landing string.
        View v = show("gdt", new NativeUnifiedADData("T", null, "App", true, 2, 15000), 0).getDrawView();
        View card = v.findViewById(R.id.rl_ad_detail_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals("App", text(v, R.id.tv_app_name));
        assertEquals(a.getString(R.string.feed_ad_action_download), text(v, R.id.tv_video_ad_action));
        v.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, card.getVisibility());

        DrawVideoAdImpl other = load("gdt", new NativeUnifiedADData("T2", null, null, false, 2, 15000), 0);
        // The loaded ad has no app name, so the AdInfo's defaultAppName, set before the view is
        // first fetched, fills tv_app_name.
        other.getAdInfo().defaultAppName = "Def";
        other.setInteractionListener(r);
        assertEquals("Def", text(other.getDrawView(), R.id.tv_app_name));
        assertEquals(a.getString(R.string.feed_ad_action_landing), text(other.getDrawView(), R.id.tv_video_ad_action));
    }

    @Test
    public void gdtScene1CountsDownAndAClickMovesTheAppStatusTexts() {
        View v = show("gdt", new NativeUnifiedADData("T", null, "App", true, 2, 15000), 1).getDrawView();
        // Unlike ks, gdt reports load before start.
        assertEquals(List.of("render", "show", "load", "start"), r.calls);
        assertEquals(View.VISIBLE, v.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ad_video_time).getVisibility());
        assertEquals(a.getString(R.string.ad_draw_reward_desc), text(v, R.id.tv_ad_desc));
        TestSupport.idle(3000);
        // 15000 ms minus 3 s of idling leaves 12 s, shown as "12s".
        assertEquals("12s", text(v, R.id.ad_video_time));

        List<String> texts = new ArrayList<>();
        ((TextView) v.findViewById(R.id.ad_action)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i, int j, int k) {}
            public void onTextChanged(CharSequence s, int i, int j, int k) {}
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        v.findViewById(R.id.layoutAction).performClick();
        // One click sets the label twice, to these two strings in this order, and the tracker
        // records one click.
        assertEquals(List.of("下载0%", "安装"), texts);
        assertEquals(1, TestSupport.events("click").size());
    }

    @Test
    public void videosThatCannotPlayReachOnVideoErrorAndAreReportedWhereErmrListsTheCode() {
        // The ermr rules go into slot 100's settings: ks lists code 60009 and gdt lists 60008.
        TestSupport.start(TestSupport.SETTINGS.replace("\"lowest_cpm\":5,", "\"lowest_cpm\":5,\"ermr\":["
                + "{\"source\":\"ks\",\"er_cd\":[\"60009\"]},{\"source\":\"gdt\",\"er_cd\":[\"60008\"]}],"));
        // Each ad gets a zero where other tests pass its video length, and all three are shown in
        // scene 0.
        show("tt", new TTDrawFeedAd(a, "T", "D", "Go", 3, 0, null, null), 0);
        show("ks", new KsDrawAd(0), 0);
        show("gdt", new NativeUnifiedADData("T", null, null, false, 2, 0), 0);
        assertEquals(List.of("render", "error", "render", "error", "render", "show", "error"), r.calls); // gdt: exposure is the container's
        // tt has no rule and 60009 is not in the default list; gdt's rule lists another code
        List<Map<String, Object>> errors = TestSupport.events("error");
        assertEquals(1, errors.size());
        // Only the ks error matches a listed code, so it alone is tracked, with its source and
        // code.
        assertEquals("ks 60009", errors.get(0).get("source") + " " + errors.get(0).get("code"));
    }

    @Test
    public void adxAdReportsItsSizeAndStartsItsVideoOnTheMainLooper() {
        List<Looper> started = new ArrayList<>();
        // The subclass records which looper startVideo runs on instead of playing anything.
        DrawVideoAdImpl ad = show("adx", new LiquidDrawVideoAd(a, "x1", "X", 12, 720, 1280) {
            @Override
            public void startVideo() { started.add(Looper.myLooper()); }
        }, 0);
        // The adx ad reports only render here, with its own 720 by 1280 size rather than the
        // screen size.
        assertEquals(List.of("render"), r.calls);
        assertEquals(720f, r.width, 0);
        assertEquals(1280f, r.height, 0);
        assertSame(ad.getDrawView(), r.rendered);
        // startVideo is posted rather than called inside render; idle(0) runs it, and it runs on
        // the main looper.
        assertTrue(started.isEmpty());
        TestSupport.idle(0);
        assertEquals(List.of(Looper.getMainLooper()), started);
        assertEquals("x1", ad.getId());
        assertEquals("X", ad.getTitle());
    }

    @Test
    public void adInfoComesFromTheLoadedAd() {
        DrawVideoAdImpl ad = load("gdt", new NativeUnifiedADData("T", null, null, false, 2, 15500), 0);
        // This is the 300 given to putAd, and the 15500 ms below reads as 15.5 s.
        assertEquals("300", ad.getCpm());
        assertEquals("T", ad.getTitle());
        assertEquals(15.5, ad.getVideoDuration(), 0);
        assertEquals("gdt", ad.getSource());
        assertEquals("gdt", ad.source());
    }

    // System.currentTimeMillis() in library code follows the looper clock only when instrumented
    @Test
    @Config(instrumentedPackages = "com.lannevel.union.sdk.ads")
    public void anAdIsValidForItsValidMinutesOrElseTwentyMinutes() {
        // Dropping vt from gdt1 leaves that unit without a valid time, while ks1 keeps vt 30.
        TestSupport.start(TestSupport.SETTINGS.replace("\"gdt1\",\"vt\":30", "\"gdt1\""));
        DrawVideoAdImpl ks = load("ks", new KsDrawAd(15000), 0);
        DrawVideoAdImpl gdt = load("gdt", new NativeUnifiedADData("T", null, null, false, 2, 15000), 0);
        // Just under twenty minutes the gdt ad is still valid and one more millisecond ends it,
        // while ks lasts until 20 + 10 = 30 minutes, its vt.
        TestSupport.idle(20 * 60000 - 1);
        assertTrue(gdt.isValid());
        TestSupport.idle(1);
        assertFalse(gdt.isValid());
        assertTrue(ks.isValid());
        TestSupport.idle(10 * 60000 - 1);
        assertTrue(ks.isValid());
        TestSupport.idle(1);
        assertFalse(ks.isValid());
    }

    private void pauseResumePause(String sdk, Object sdkAd, int scene) {
        // Plays 2 s, pauses by detaching, resumes, plays 3 s and pauses again, which gives two
        // play_duration events per ad.
        View v = show(sdk, sdkAd, scene).getDrawView();
        TestSupport.idle(2000);
        a.setContentView(new View(a));
        a.setContentView(v);
        TestSupport.idle(3000);
        a.setContentView(new View(a));
    }

    @Test
    public void eachPauseReportsThePlayTimeSinceTheLastStartOrResume() {
        pauseResumePause("ks", new KsDrawAd(15000), 1);
        pauseResumePause("gdt", new NativeUnifiedADData("T", null, null, false, 2, 15000), 1);
        pauseResumePause("tt", new TTDrawFeedAd(a, "T", "D", "Go", 3, 15, null, null), 0);
        pauseResumePause("tt", new TTDrawFeedAd(a, "T", "D", "Go", 3, 15, null, null), 1);
        pauseResumePause("tt", new TTNativeExpressAd(a, 4, 15, 320, 480), 0);
        List<Map<String, Object>> pauses = TestSupport.events("play_duration");
        // Five ads with two pauses each make 10 events.
        assertEquals(10, pauses.size());
        for (Map<String, Object> e : pauses) // a second pause once reported the time since 1970
            assertTrue(e.toString(), (Long) e.get("duration") < 60000);
    }

    @Test
    public void releaseLeavesLaterCallbacksToNobody() {
        DrawVideoAdImpl ad = show("ks", new KsDrawAd(15000), 1);
        View v = ad.getDrawView();
        TestSupport.idle(1000);
        // Release also clears the static countdown timer.
        ad.release();
        assertNull(DrawVideoAdImpl.countdownTimer);
        // After release, a click, a detach and reattach, and twenty idle seconds add no callback
        // to the recorder.
        v.performClick();
        a.setContentView(new View(a));
        a.setContentView(v);
        TestSupport.idle(20000);
        assertEquals(List.of("render", "show", "start"), r.calls);
    }

    @Test
    public void destroyStopsTheSdkAd() {
        DrawVideoAdImpl ad = show("gdt", new NativeUnifiedADData("T", null, "App", true, 2, 15000), 1);
        View v = ad.getDrawView();
        // After destroy, a click tracks nothing and twenty idle seconds bring no completion event.
        ad.destroy();
        v.findViewById(R.id.layoutAction).performClick();
        a.setContentView(new View(a));
        a.setContentView(v);
        TestSupport.idle(20000);
        assertEquals(List.of("render", "show", "load", "start"), r.calls);
        assertTrue(TestSupport.events("click").isEmpty());
        assertTrue(TestSupport.events("video_complete").isEmpty());
    }
}
