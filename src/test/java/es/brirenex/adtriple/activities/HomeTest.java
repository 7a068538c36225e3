/*
 * Tests the cover screen. HomeFragment lists one row per section, each with a name and an image,
 * and the sliding menu behind it holds 6 rows and stays closed. Tapping a row opens a NewsFragment
 * for a page section or a FeedListFragment for a feed section, and sets the title to the section
 * name in capitals. The list helper lays a list out so that its rows exist as child views.
 */
package es.brirenex.adtriple.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.ListFragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.brirenex.adtriple.fragments.FeedListFragment;
import es.brirenex.adtriple.fragments.HomeFragment;
import es.brirenex.adtriple.fragments.MenuFragment;
import es.brirenex.adtriple.fragments.NewsFragment;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ActivityController<AdTripleActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * A ListView creates no child views until it is measured and laid out, so without this
     * getChildAt would return null. The 2000-pixel height leaves room for the rows the test reads.
     */
    private static ListView list(ListFragment fragment) {
        ListView list = fragment.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    @Test
    public void homeShowsOneRowPerSectionAndARowOpensItsFeedOrPage() {
        controller = AppRun.start();
        AdTripleActivity activity = controller.get();

        HomeFragment home = (HomeFragment) activity.getContentFragment();
        ListView rows = list(home);
        assertEquals(4, rows.getAdapter().getCount());
        String[] names = {"Animals", "Travel", "Science", "Food Guide"};
        for (int i = 0; i < names.length; i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewWithTag(activity.getString(R.string.text));
            // Each name is shown with a leading space, so "Animals" appears as " Animals".
            assertEquals(" " + names[i], name.getText().toString());
            ImageView image = (ImageView) rows.getChildAt(i).findViewWithTag(activity.getString(R.string.image));
            assertNotNull(image.getDrawable());
        }
        // The menu lies behind: home, the sections and favourites
        MenuFragment menu = activity.getMenuFragment();
        assertEquals(6, list(menu).getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.menu_frame).isAttachedToWindow());
        assertFalse(activity.getSlidingMenu().isMenuShowing());

        // Row 3 is Food Guide, a page section. It opens a NewsFragment on html/food_guide.html and
        // sets the title "FOOD GUIDE".
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        assertTrue(((NewsFragment) activity.getContentFragment()).htmlPage.endsWith("html/food_guide.html"));
        assertEquals("FOOD GUIDE", activity.getTitle().toString());

        // Puts a new cover in place through switchContent and runs the pending transaction at
        // once, so its list can be laid out and clicked right away.
        home = new HomeFragment();
        activity.switchContent(null, home, true);
        activity.getSupportFragmentManager().executePendingTransactions();
        rows = list(home);
        // Row 1 is Travel, a feed section, so this tap opens a FeedListFragment and sets the title
        // "TRAVEL".
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        FeedListFragment feed = (FeedListFragment) activity.getContentFragment();
        assertEquals("Travel", feed.getSubSection().name);
        assertEquals("TRAVEL", activity.getTitle().toString());
    }
}
