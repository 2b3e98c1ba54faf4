/*
 * Starts the library on a Robolectric activity with TestSupport.SETTINGS. It checks that
 * AdUnionTool and AdTool both hold the application rather than the activity, that the settings'
 * other_slot_id reaches the adx manager, and that the lifecycle tracker follows the newest
 * activity.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {
    @Test
    public void initKeepsTheAppContextStartsAdxAndTracksTheCurrentActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // An activity is passed in, yet the asserts expect the application, so init keeps the
        // application context.
        AdUnionTool.getAdTool().init(first.get(), TestSupport.SETTINGS);
        assertSame(app, AdUnionTool.getAdTool().getContext());
        assertSame(app, AdTool.getAdTool().getContext());
        // 200 is the other_slot_id in SETTINGS.
        assertEquals(200, AdTool.getAdTool().getAdxManager().getOtherAdSlotId());

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), UnionActivityUtils.getInstance().getCurrentActivity());
        first.pause().stop().destroy();
        assertSame(second.get(), UnionActivityUtils.getInstance().getCurrentActivity());
        second.pause().stop().destroy();
        // The reference is cleared only when the current activity itself is destroyed.
        assertNull(UnionActivityUtils.getInstance().getCurrentActivity());
    }
}
