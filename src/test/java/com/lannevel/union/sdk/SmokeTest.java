package com.lannevel.union.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.bidcache.AdCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import java.time.Duration;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void ttDrawInflates() {
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), "{\"data\":{\"as\":[{\"id\":1,\"wf\":{\"bso\":[{\"id\":\"tt\",\"si\":\"u1\",\"vt\":5}]}}]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdNetwork.putAd("tt", "u1", new TTDrawFeedAd(activity, "t", "d", "查看详情", 4, 15, null, null), 300);
        AdCache.getInstance().preloadDrawAdWf(new UnionAdSlot.Builder().setSlotId(1).build());
        UnionDrawVideoAd ad = AdCache.drawAds.get(0);
        final View[] v = new View[1];
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onAdShow(View view, int type) {}
            public void onAdClick(View view, int type) {}
            public void onRenderFail(View view, String msg, int code) {}
            public void onRenderSuccess(View view, float width, float height) { v[0] = view; }
        });
        activity.setContentView(v[0]);
        ad.render();
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println(AdTool.getAdTool().getTracker().getEvents());
        assertNotNull(v[0]);
    }
}
