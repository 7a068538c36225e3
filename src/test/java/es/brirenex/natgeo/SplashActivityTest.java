/*
 * Checks the splash screen: on setup it shows the app name, loads both plists into one Content
 * that AdTripleApp and NatGeoApp both give, and builds the menu. Two seconds after it is shown it
 * starts AdTripleActivity and finishes. The second test shows that the delay does not run while
 * the splash is stopped, and that the hand-over happens once after the splash returns.
 */
package es.brirenex.natgeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.model.SubSection;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.natgeo.activities.SplashActivity;
import es.brirenex.natgeo.utils.NatGeoApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        AppRun.stopAds();
    }

    @Test
    public void splashLoadsBothPlistsAndHandsOverAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The first child of the content root is the splash layout, and its second child is the
        // title text.
        ViewGroup splashLayout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), ((TextView) splashLayout.getChildAt(1)).getText().toString());
        Content content = AdTripleApp.getContent();
        // The == check needs both app classes to give the very same object, not an equal one.
        assertTrue(content == NatGeoApp.getContent());
        // htmlTags.plist: the CSS header with the tag styles
        assertTrue(content.htmlTags.startsWith("<html><head><style type=\"text/css\">"));
        // Each style key in the plist becomes a CSS rule, with each property on its own line.
        assertTrue(content.htmlTags.contains("h3 {\nfont-size:12.0;\nfont:normal sans-serif;\ncolor:#808080;\n}"));
        assertTrue(content.htmlTags.contains("u {\nunderline:1;\n}"));
        // NatGeoFeeds.plist: one section and one aux sub-section (with its table) each
        assertEquals(4, content.sections.size());
        assertEquals("Food Guide", content.sections.get(3).name);
        assertEquals("images/animals.png", content.sections.get(0).image);
        // Aux sub-sections sit one index past their section: Animals is section 0 but aux 1, and
        // Food Guide is section 3 but aux 4.
        SubSection animals = content.auxSubSections.get(1);
        assertEquals("Animals_AUX", animals.tableNameDB);
        assertEquals("http://localhost/feeds/animals.xml", animals.feedRss);
        assertEquals("file:///android_asset/html/food_guide.html", content.auxSubSections.get(4).htmlPage);
        assertTrue(content.hadCover());
        // The layouts, then the menu: home, the four sections, favourites
        assertEquals(R.layout.list, content.listLayout);
        // The count is 1 + 4 + 1 = 6, with no share row, unlike the 7 rows that ContentTest gets
        // on a news.
        assertEquals(6, content.menuItems.size());

        // At 1900 ms nothing has started yet; the next 100 ms reach exactly 2 s, when the
        // hand-over is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdTripleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashLeftBeforeItsDelayHandsOverOnlyAfterItsReturn() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.pause().stop();
        // Three seconds while stopped is well past the 2 s mark, yet nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());

        controller.restart().resume();
        // After restart and resume, 3 s is enough for the hand-over to happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(AdTripleActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so a second null shows that the activity
        // was started only once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
