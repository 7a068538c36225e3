/*
 * Starts each of the framework's own test screens through Robolectric and checks what the screen
 * sets up. The checks cover the example ids and rotation on the main screen, how the framework
 * follows into the second screen, a bottom banner, an interstitial and its close listener, a plain
 * interstitial for video, and the three-control layer. Helpers wait for views or log lines, since
 * loads finish asynchronously. Each case begins with the framework ended, and the shared stop
 * restores the intervals afterwards.
 */
package com.cyvitra.sasv2.testActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.AdsRun;
import com.cyvitra.sasv2.SASControlType;
import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SmartAdServer;
import com.cyvitra.sasv2.controls.SASV2Interstitial;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;
import com.torravio.smartadserverv2.R;

import es.brirenex.natgeo.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The ad framework's own test screens, each started as Robolectric starts an activity. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @Before
    public void setUp() {
        AppRun.stopAds();
    }

    @After
    public void tearDown() {
        AdsRun.stop();
    }

    private static ActivityController<SASMainActivity> startMain() {
        // The intervals are shortened before setup, because the screen creates the framework while
        // it is being set up.
        AdsRun.intervals(1000, 400);
        return Robolectric.buildActivity(SASMainActivity.class).setup();
    }

    /** The view of that type that the stand-in's creative put in the window. */
    private static <T extends View> T shown(Activity activity, Class<T> type) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The wait is needed because the creative is added later. The last child of content is
        // taken because that is where it lands.
        AppRun.await(() -> type.isInstance(content.getChildAt(content.getChildCount() - 1)));
        return type.cast(content.getChildAt(content.getChildCount() - 1));
    }

    private static boolean logged(String text) {
        // Every log message is searched, whatever its tag.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void mainScreenRunsTheRotationAndItsButtonOpensTheSecondScreen() {
        SASMainActivity main = startMain().get();
        SmartAdServer ads = SmartAdServer.getInstance();

        assertNotNull(main.findViewById(R.id.content_app));
        // The main screen switches to the example ids, so the site id comes from there and not
        // from the app.
        assertTrue(SASV2Configurations.USE_SAS_ID_EXAMPLE);
        assertEquals(47728, SASV2Configurations.ID_SITE);
        assertEquals(SASControlType.BANNER, ads.getActiveControl().getType());
        AppRun.await(() -> ads.getActiveControl().isShowing());
        AppRun.await(() -> ads.getActiveControl().getType() != SASControlType.BANNER);

        main.findViewById(R.id.btnActivity).performClick();
        // Robolectric records the intent here without starting the next screen, so that screen is
        // built by hand in the next case.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SASSecondActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theFrameworkFollowsToTheSecondScreenWithNoIds() {
        SASMainActivity main = startMain().get();
        // The banner, still the active control, has nothing to hand over to there
        assertEquals(SASControlType.BANNER, SmartAdServer.getInstance().getActiveControl().getType());
        main.findViewById(R.id.btnActivity).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();

        SASSecondActivity second = Robolectric.buildActivity(SASSecondActivity.class, next).setup().get();
        AppRun.await(() -> true);

        SmartAdServer ads = SmartAdServer.getInstance();
        // The singleton now belongs to the second screen. With no banner id, its layer has no
        // children, yet its timer still runs.
        assertSame(second, ads.activity);
        assertEquals(0, SASV2Configurations.ID_BANNER);
        assertSame(second.findViewById(android.R.id.content), ads.smartView.getParent());
        assertEquals(0, ads.smartView.getChildCount());
        assertTrue(ads.getTimer().isAlive());
    }

    @Test
    public void bannerScreenLoadsABannerAtTheBottom() {
        SASBannerActivity activity = Robolectric.buildActivity(SASBannerActivity.class).setup().get();
        RelativeLayout content = (RelativeLayout) activity.findViewById(R.id.content_app);
        SASBannerView banner = (SASBannerView) content.getChildAt(content.getChildCount() - 1);

        // The banner is the last child of content_app and is aligned to the bottom of that layout.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        AppRun.await(banner::isAdWasOpened);
        // Loading is asynchronous, so the case waits first for the load to open and then for its
        // view to become visible.
        AppRun.await(() -> banner.getChildAt(0).getVisibility() == View.VISIBLE);
    }

    @Test
    public void interstitialScreenLoadsOneWhoseListenerHearsItClose() {
        SASInterstitialActivity activity = Robolectric.buildActivity(SASInterstitialActivity.class).setup().get();
        SASV2Interstitial interstitial = shown(activity, SASV2Interstitial.class);
        assertTrue(interstitial.isAdWasOpened());

        // Closing removes the interstitial from the window, and its listener logs VIEW_HIDDEN.
        interstitial.close();
        assertTrue(logged("VIEW_HIDDEN"));
        assertEquals(null, interstitial.getParent());
    }

    @Test
    public void videoScreenLoadsAPlainInterstitial() {
        SASVideoActivity activity = Robolectric.buildActivity(SASVideoActivity.class).setup().get();
        SASInterstitialView video = shown(activity, SASInterstitialView.class);
        assertTrue(video.isAdWasOpened());
        AppRun.await(() -> logged("adLoadingComplete time :"));
    }

    @Test
    public void videoLayerScreenRunsAllThreeControls() {
        // Long intervals keep anything from rotating while the screen's setup is checked.
        AdsRun.intervals(10000, 10000);
        VideoLayerActivity activity = Robolectric.buildActivity(VideoLayerActivity.class).setup().get();
        SmartAdServer ads = SmartAdServer.getInstance();

        assertNotNull(activity.findViewById(R.id.content_app));
        // The layer holds two controls, while the interstitial is kept in a private field, which
        // is read by reflection.
        assertEquals(2, ads.smartView.getChildCount());
        assertNotNull(ReflectionHelpers.getField(ads, "interstitial"));
        assertEquals(SASControlType.BANNER, ads.getActiveControl().getType());
        // The page id comes from this screen's own configuration.
        assertEquals("388284", SASV2Configurations.CURRENT_PAGE);
    }
}
