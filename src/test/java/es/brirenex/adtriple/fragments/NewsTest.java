/*
 * Robolectric tests of the news screen, reached through AppRun: the app starts from the splash and
 * opens the first news of the first home row. The first test checks that the image pager and its
 * indicator are shown and that the web view gets the content's CSS header followed by the news
 * body. The second test taps the pager, follows the full-screen gallery it starts, and checks that
 * the gallery's result moves the pager to the page left open there. Each test stores its
 * controller so that tearDown can end the main activity.
 */
package es.brirenex.adtriple.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.viewpagerindicator.CirclePageIndicator;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.activities.GalleryFullScreenActivity;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Each test sets this through AppRun.start, and tearDown uses it, so a new test must set it as
     * well.
     */
    private ActivityController<AdTripleActivity> controller;

    @After
    public void tearDown() {
        // Takes the main activity through pause, stop and destroy after each test; AppRun notes
        // that the ad framework's timer outlives an activity left undestroyed.
        controller.pause().stop().destroy();
    }

    /**
     * Views are found by a tag whose value is the text of a string resource, not by id. The cast
     * is unchecked, so a wrong expected type fails at the caller's assignment, and a missing tag
     * gives null.
     */
    static <T> T byTag(NewsFragment news, int tag) {
        return (T) news.getView().findViewWithTag(news.getString(tag));
    }

    @Test
    public void newsShowsItsImagesAndItsDateTitleAndBodyUnderTheCss() {
        controller = AppRun.start();
        NewsFragment news = AppRun.openFirstNews(controller.get());

        ViewPager pager = byTag(news, R.string.viewPager);
        // The news carries two images, so the pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((CirclePageIndicator) byTag(news, R.string.viewPagerIndicator)).isShown());
        WebView webView = byTag(news, R.string.webView);
        // The shadow records the data of the last loadDataWithBaseURL call, which is the whole
        // page as the fragment built it.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The page is the content's htmlTags header, then a body with the date in h3, the title in
        // h1 and the body paragraphs as given.
        assertEquals(AdTripleApp.getContent().htmlTags + "<body><h3>11/12/2026 09:30</h3>"
                + "<h1>Snow leopards return to the valley</h1><p>Camera traps saw three cats and two cubs.</p>"
                + "<p>The rangers count them every winter.</p></body></html>", html);
    }

    @Test
    public void aTapOpensTheGalleryAndBackReturnsItsPosition() {
        controller = AppRun.start();
        AdTripleActivity activity = controller.get();
        NewsFragment news = AppRun.openFirstNews(activity);
        ViewPager pager = byTag(news, R.string.viewPager);

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart with no move between them, make a tap
        // for the pager rather than a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The shadow only records the started intent; the gallery is built by hand further down.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryFullScreenActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(List.of("http://localhost/images/leopard.png", "http://localhost/images/valley.png"),
                gallery.getStringArrayListExtra("images"));
        // The default of -1 makes a missing extra fail instead of reading as page 0.
        assertEquals(0, gallery.getIntExtra("currentItem", -1));

        // The gallery is built from the very intent that the news started, so it gets the same
        // image list and position.
        GalleryFullScreenActivity full = Robolectric.buildActivity(GalleryFullScreenActivity.class, gallery).setup().get();
        ((ViewPager) full.findViewById(R.id.viewPager)).setCurrentItem(1);
        full.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());

        // The result is handed back by hand, as the framework would on return, and the news pager
        // follows to page 1.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        assertEquals(1, pager.getCurrentItem());
    }
}
