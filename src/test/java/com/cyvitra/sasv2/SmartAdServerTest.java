/*
 * Exercises the framework's control order, hand-over, retry limit, timer wait and back handling in
 * a plain activity. Each case sets the static ids it needs, then calls onCreate on the singleton.
 * A format whose id is 0 is left out of the rotation. Long default intervals keep the timer from
 * acting unless a case shortens them, and tearDown restores the usual state.
 */
package com.cyvitra.sasv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.smartadserver.android.library.ui.SASAdView;

import es.brirenex.natgeo.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The framework's rules, run in a plain activity with the ids that each case needs. */
@RunWith(RobolectricTestRunner.class)
public class SmartAdServerTest {

    private Activity host;
    private SmartAdServer ads;

    @Before
    public void setUp() {
        AppRun.stopAds();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The timer's first wait outlasts each case unless a case shortens it
        AdsRun.intervals(10000, 10000);
    }

    @After
    public void tearDown() {
        AdsRun.stop();
    }

    /**
     * The ids must be set before onCreate, because the controls are chosen from them at that
     * moment.
     */
    private void create(int banner, int interstitial, int video) {
        SASV2Configurations.ID_SITE = 1;
        SASV2Configurations.ID_BANNER = banner;
        SASV2Configurations.ID_INTERSTICIAL = interstitial;
        SASV2Configurations.ID_VIDEOBANNNER = video;
        ads = SmartAdServer.getInstance();
        ads.onCreate(host);
    }

    private SASControlType active() {
        return ads.getActiveControl().getType();
    }

    @Test
    public void theFirstControlIsTheBannerThenTheInterstitialThenTheVideo() {
        create(1, 2, 3);
        assertEquals(SASControlType.BANNER, active());
        // onDestroy is called before the next create so each order is built afresh.
        ads.onDestroy();
        create(0, 2, 3);
        assertEquals(SASControlType.INTERSTITIAL, active());
        ads.onDestroy();
        create(0, 0, 3);
        assertEquals(SASControlType.VIDEO, active());
    }

    @Test
    public void aHiddenBannerHandsOver() {
        // A wait of 100 ms lets the banner show almost at once, while the 10 s interval keeps the
        // interstitial from showing during the case.
        AdsRun.intervals(100, 10000);
        create(1, 2, 0);
        AppRun.await(() -> active() == SASControlType.INTERSTITIAL);
        assertEquals(SASControlType.BANNER, ads.getLastCreativeShowed());
    }

    @Test
    public void aFailedBannerHandsOverAtOnceAndTheOthersRetryUpToTheLimit() {
        SASAdView.enableLogging();
        create(1, 2, 0);
        // The site id is set to 0 only after create, so the controls already exist but every load
        // fails.
        SASV2Configurations.ID_SITE = 0;
        ShadowLog.clear();

        // Showing by hand skips the timer's wait.
        ads.getActiveControl().show();
        AppRun.await(() -> active() == SASControlType.INTERSTITIAL);
        ads.getActiveControl().show();
        AppRun.await(() -> active() == SASControlType.BANNER);

        // A failed banner is attempted once before handing over, while the interstitial retries up
        // to MAX_LOADING_INTENTS.
        assertEquals(1, loads(1));
        assertEquals(SASV2Configurations.MAX_LOADING_INTENTS, loads(2));
    }

    private static long loads(int format) {
        // The trailing space keeps "format 1 " from also matching a format such as 10.
        return ShadowLog.getLogsForTag("SASAdView").stream().filter(log -> log.msg.contains("format " + format + " ")).count();
    }

    @Test
    public void theTimerWaitsItsIntervalFromTheLastCreativeShown() {
        SASV2Configurations.INTER_INTERVAL = 800;
        long shownAt = System.currentTimeMillis();
        // These values are set on the singleton before onCreate, so the timer starts out counting
        // from them.
        SmartAdServer.getInstance().setLastCreativeShowed(SASControlType.BANNER);
        SmartAdServer.getInstance().setLastShowingTime(shownAt);
        create(0, 2, 0);

        AppRun.await(() -> ads.getActiveControl().isShowing());
        // The interstitial shows no sooner than 800 ms after shownAt, not 800 ms after create.
        assertTrue(System.currentTimeMillis() - shownAt >= 800);
    }

    @Test
    public void backClosesAShowingVideo() {
        AdsRun.intervals(100, 10000);
        create(0, 0, 3);
        AppRun.await(() -> ads.getActiveControl().isShowing());

        // The first Back is consumed because a video was showing; the second finds nothing shown
        // and returns false.
        assertTrue(ads.onBackPressed());
        assertFalse(ads.getActiveControl().isShowing());
        assertEquals(SASControlType.VIDEO, ads.getLastCreativeShowed());
        assertFalse(ads.onBackPressed());
    }
}
