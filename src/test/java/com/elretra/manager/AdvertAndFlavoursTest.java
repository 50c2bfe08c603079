/*
 * Covers the advert screen and the values the app reads through its router-provided flavour
 * services. Each test first logs in a seeded account with Sessions.login against a reset backend.
 */
package com.elretra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.RecyclerViewBannerNormal;
import com.elretra.manager.teachermodule.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertAndFlavoursTest {

    @Test
    public void advertLoadsCountsDownAndSkipGoesOn() {
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        K12AdvertActivity advert = Robolectric.buildActivity(K12AdvertActivity.class).setup().get();
        RecyclerViewBannerNormal banner = advert.findViewById(R.id.image_group);
        TextView skip = advert.findViewById(R.id.tvSkipAd);
        // Waits up to 10 s for the backend's two adverts to reach the banner.
        Waits.until(() -> banner.getImageCount() == 2);
        assertTrue(skip.getText().toString().startsWith("跳过("));
        assertFalse(advert.isFinishing());
        // The screen is expected to record when an advert was last shown; StartFlowTest sets this
        // same key to skip the advert within a day.
        assertTrue(CacheUtils.get(advert, "LAST_ADVERT_TIME", 0L) > 0);
        // the second advert has no link: the tap starts nothing and the skip still goes on
        Rows.row((RecyclerView) banner.getChildAt(0), 1).performClick();
        // Skip is expected to finish the screen at once, whatever the countdown shows.
        skip.performClick();
        assertTrue(advert.isFinishing());
    }

    @Test
    public void advertEndsByItselfWhenTheCountdownRunsOut() {
        Sessions.login(RuntimeEnvironment.getApplication(), "parent01");
        K12AdvertActivity advert = Robolectric.buildActivity(K12AdvertActivity.class).setup().get();
        // No tap is made; Waits.until moves the looper clock with real time, so the countdown has
        // to end the screen within its 10 s limit.
        Waits.until(advert::isFinishing);
    }

    @Test
    public void flavourServicesAnswerThroughTheRouter() {
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        // The three config fields are blanked so the getters below have to fall back to the values
        // the flavour services give.
        ApiConfig.host = "";
        ApiConfig.regionId = "";
        ApiConfig.userHost = "";
        assertEquals("http://b.edu-platform.example/", Utils.getHostUrl());
        // webViewHost is read only after getHostUrl has run, since the test expects that call to
        // fill it.
        assertEquals("http://b.edu-platform.example/", ApiConfig.webViewHost);
        assertEquals("9999", Utils.getRegionId());
        assertEquals("http://www.school-host.example/", Utils.getUserHostUrl());
    }
}
