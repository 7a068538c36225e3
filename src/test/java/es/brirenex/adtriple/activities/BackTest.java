/*
 * Robolectric tests that press Back on AdTripleActivity and check what each press restores: the
 * content fragment, the title, the menu rows and which menu entry is selected. Each test starts
 * the activity with AppRun.start, goes into a news, a favourite or a page, and then calls back()
 * one step at a time, asserting after each step. The controller field is shared by each test and
 * tearDown, so every test must assign it before doing anything else.
 */
package es.brirenex.adtriple.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import es.brirenex.adtriple.fragments.FeedListFragment;
import es.brirenex.adtriple.fragments.HomeFragment;
import es.brirenex.adtriple.fragments.NewsFragment;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.model.News;
import es.brirenex.adtriple.sqlite.NewsDatabaseHandler;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    /**
     * Assigned at the start of every test; tearDown dereferences it, so it must not be left null.
     */
    private ActivityController<AdTripleActivity> controller;

    @After
    public void tearDown() {
        // Walks the activity through the rest of its lifecycle, so no test leaves a live activity
        // behind.
        controller.pause().stop().destroy();
    }

    /**
     * Sends a complete Back press, an ACTION_DOWN event followed by an ACTION_UP event, then calls
     * AppRun.settle(100) so the assertions read the state after the press.
     */
    private void back() {
        AdTripleActivity activity = controller.get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.settle(100);
    }

    @Test
    public void backPopsTheStackAndRestoresTitleAndMenuSelection() {
        controller = AppRun.start();
        AdTripleActivity activity = controller.get();
        AppRun.openFirstNews(activity);
        Content content = AdTripleApp.getContent();
        // While a news is open the menu holds 7 rows. After one Back it holds 6, the same count
        // HomeTest finds on the cover, so the extra row belongs to the news.
        assertEquals(7, content.menuItems.size());

        back();
        FeedListFragment animals = (FeedListFragment) activity.getContentFragment();
        assertEquals("Animals", animals.getSubSection().name);
        assertTrue(animals.getView().isShown());
        assertEquals("Animals", activity.getTitle().toString());
        assertEquals(6, content.menuItems.size());
        assertTrue(content.sections.get(0).isSelected);

        // The second Back returns to the cover. getContentFragment returns null even though the
        // content frame holds a HomeFragment, and the title becomes the empty string.
        back();
        assertNull(activity.getContentFragment());
        assertEquals("", activity.getTitle().toString());
        assertTrue(content.home.isSelected);
        assertFalse(content.sections.get(0).isSelected);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void backFromANewsOfTheFavouritesGivesTheFavouritesBack() {
        controller = AppRun.start();
        AdTripleActivity activity = controller.get();
        // Writes one news straight into the "Favourites" table, so the favourites list has a row
        // to open.
        new NewsDatabaseHandler(AdTripleApp.getAppContext(), "Favourites").addNews(new News(1, 0, "fav", null,
                "11/12/2026 09:30", "http://localhost/news/fav", "Kept", "Kept", "<p>Kept</p>",
                new ArrayList<String>(), null, 1796981400L), false);
        ListView menu = activity.getMenuFragment().getListView();
        // Menu row 5 is favourites: row 0 is home, rows 1 to 4 are the sections, and row 5 is
        // favourites.
        menu.performItemClick(null, 5, 5);
        AppRun.settle(100);
        ListView favourites = ((FeedListFragment) activity.getContentFragment()).listView;
        favourites.performItemClick(null, 0, 0);
        AppRun.settle(100);
        assertTrue(activity.getContentFragment() instanceof NewsFragment);

        back();
        assertEquals("Favourites", ((FeedListFragment) activity.getContentFragment()).getSubSection().name);
        assertEquals("Favourites", activity.getTitle().toString());
        Content content = AdTripleApp.getContent();
        // Back selects favourites again, not home and not a section.
        assertTrue(content.favourites.isSelected);
        // Favourites open: its edit row is row 1 again
        assertSame(content.favourites.subSections.get(1), content.menuItems.get(1));
    }

    @Test
    public void aPageWithHistoryStepsBackInThePageFirst() {
        controller = AppRun.start();
        AdTripleActivity activity = controller.get();
        ListView rows = ((HomeFragment) activity.getContentFragment()).getListView();
        rows.performItemClick(null, 3, 3);
        AppRun.settle(100);
        NewsFragment page = (NewsFragment) activity.getContentFragment();
        // Sets level to 1 by hand, as if the page had gone one step deeper. FoodGuideTest reaches
        // the same value by showing a food's details.
        page.level = 1;

        // With level above 0, Back keeps the same fragment, lowers level to 0 and loads
        // javascript:back() into the WebView, so the page steps back inside itself.
        back();
        assertSame(page, activity.getContentFragment());
        assertEquals(0, page.level);
        WebView webView = (WebView) page.getView().findViewWithTag(activity.getString(R.string.webView));
        assertEquals("javascript:back()", shadowOf(webView).getLastLoadedUrl());

        // At level 0, Back leaves the page instead: the fragment is removed and getContentFragment
        // returns null.
        back();
        assertNull(activity.getContentFragment());
        assertFalse(page.isAdded());
    }
}
