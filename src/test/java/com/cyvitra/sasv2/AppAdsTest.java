package com.cyvitra.sasv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvitra.sasv2.controls.SASV2Banner;
import com.cyvitra.sasv2.controls.SASV2Video2;
import com.cyvitra.sasv2.controls.SASV2Timer;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppAdsTest {

    @After
    public void tearDown() {
        AdsRun.stop();
    }

    @Test
    public void theAppRotatesItsAdsOverTheContent() {
        // A 1-second first wait and a 400 ms interval let the whole rotation happen within the
        // test's awaits.
        AdsRun.intervals(1000, 400);
        ActivityController<AdTripleActivity> controller = AppRun.start();
        AdTripleActivity activity = controller.get();
        SmartAdServer ads = SmartAdServer.getInstance();

        // The app's banner id comes from its resources.
        assertEquals(activity.getResources().getInteger(R.integer.banner_id), SASV2Configurations.ID_BANNER);
        // smart_layout lies over the content, with the banner and the video in it
        assertSame(activity.findViewById(android.R.id.content), ads.smartView.getParent());
        assertTrue(ads.smartView.getChildAt(0) instanceof SASV2Banner);
        assertTrue(ads.smartView.getChildAt(1) instanceof SASV2Video2);
        assertEquals(SASControlType.BANNER, ads.getActiveControl().getType());
        // Nothing shows before WAITING_TIME has passed.
        assertFalse(ads.getActiveControl().isShowing());

        // The timer shows the banner after WAITING_TIME; it loads and stays up for as long
        AppRun.await(() -> ads.getActiveControl().isShowing());
        assertEquals(View.VISIBLE, ads.smartView.getChildAt(0).getVisibility());
        // then it hides and hands over; the timer shows the next control after its interval
        AppRun.await(() -> ads.getActiveControl().getType() != SASControlType.BANNER);
        assertEquals(View.GONE, ads.smartView.getChildAt(0).getVisibility());
        // The banner is recorded as the last creative shown when it hands over.
        assertEquals(SASControlType.BANNER, ads.getLastCreativeShowed());
        AppRun.await(() -> ads.getActiveControl().isShowing());
        // From here on nothing rotates by itself
        AdsRun.intervals(1000, 60000);

        // Back closes the showing video or interstitial and is consumed
        assertNotEquals(SASControlType.BANNER, ads.getActiveControl().getType());
        // true means the ad consumed the press, so the activity does not get it.
        assertTrue(ads.onBackPressed());
        assertFalse(ads.getActiveControl().isShowing());

        // Paused, the timer waits; resumed (on the home page id), it goes on
        controller.pause();
        assertFalse(ads.getTimer().isActiveTimer());
        controller.resume();
        assertTrue(ads.getTimer().isActiveTimer());
        // CURRENT_PAGE holds the page id as text and is set on resume.
        assertEquals("331878", SASV2Configurations.CURRENT_PAGE);

        // The timer is kept before destroy because getInstance returns a new framework afterwards.
        SASV2Timer timer = ads.getTimer();
        controller.pause().stop().destroy();
        // The timer thread ends after destroy, so the test waits for that rather than checking at
        // once.
        AppRun.await(() -> !timer.isAlive());
        // Destroy drops the singleton, so the next getInstance builds a fresh framework.
        assertNotSame(ads, SmartAdServer.getInstance());
    }
}
