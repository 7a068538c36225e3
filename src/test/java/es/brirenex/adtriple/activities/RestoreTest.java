/*
 * Checks that AdTripleActivity shows the same content after it is rebuilt from its saved state.
 * The tests cover a feed section, a page section, and a state bundle sent through a Parcel as a
 * new process would read it. After each rebuild the activity is fetched again from the controller.
 * The tests then check the content fragment, its list or the URL its WebView last loaded, and
 * which menu rows are highlighted.
 */
package es.brirenex.adtriple.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import es.brirenex.adtriple.fragments.FeedListFragment;
import es.brirenex.adtriple.fragments.HomeFragment;
import es.brirenex.adtriple.fragments.NewsFragment;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    private ActivityController<AdTripleActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aRecreatedActivityShowsItsContentFromTheSavedState() {
        controller = AppRun.start();
        AppRun.openSection(controller.get(), 0);

        // recreate saves the state and builds a new activity instance. That is why the activity is
        // fetched from controller.get() only after this call.
        controller.recreate();
        AppRun.settle(1500);

        AdTripleActivity activity = controller.get();
        assertEquals(4, AdTripleApp.getContent().sections.size());
        FeedListFragment feed = (FeedListFragment) activity.getContentFragment();
        assertEquals("Animals", feed.getSubSection().name);
        assertTrue(feed.listView.isShown());
        // Three items, the same count that FeedListTest finds for the Animals feed.
        assertEquals(3, feed.listView.getAdapter().getCount());
        assertTrue(activity.getMenuFragment().getListView().isAttachedToWindow());
    }

    @Test
    public void aRecreatedPageSectionShowsItsPageAgain() {
        controller = AppRun.start();
        ListView rows = ((HomeFragment) controller.get().getContentFragment()).getListView();
        rows.performItemClick(null, 3, 3);
        AppRun.settle(100);

        controller.recreate();
        AppRun.settle(100);

        NewsFragment page = (NewsFragment) controller.get().getContentFragment();
        // The page section's address points into the app's assets, and the rebuilt WebView loads
        // exactly that address again.
        assertEquals("file:///android_asset/html/food_guide.html", page.htmlPage);
        WebView webView = (WebView) page.getView().findViewWithTag(page.getString(R.string.webView));
        assertEquals(page.htmlPage, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void anActivityRestoredInANewProcessSelectsOnTheContentItsMenuShows() {
        controller = AppRun.start();
        Bundle state = new Bundle();
        // Saves the state into the bundle and destroys the first activity, so only the bundle
        // carries anything into the second one.
        controller.pause().saveInstanceState(state).stop().destroy();
        // A new process reads the state back from its parcel, each saved copy on its own
        Parcel parcel = Parcel.obtain();
        // Writing the bundle into a Parcel and reading it back rebuilds every saved value as a
        // separate copy, as a new process would, instead of reusing the first activity's objects.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, app classes stored in the bundle could not be rebuilt
        // when the bundle is read.
        restored.setClassLoader(getClass().getClassLoader());
        controller = Robolectric.buildActivity(AdTripleActivity.class).setup(restored);
        AdTripleActivity activity = controller.get();
        ListView menu = activity.getMenuFragment().getListView();

        ((HomeFragment) activity.getContentFragment()).getListView().performItemClick(null, 3, 3);
        AppRun.settle(100);
        // Home row 3 (Food Guide) corresponds to menu row 4, because menu row 0 is home. Tapping
        // menu row 2 (Travel) must then move the highlight from row 4 to row 2.
        assertTrue(highlighted(menu, 4));
        menu.performItemClick(null, 2, 2);
        AppRun.settle(1500);
        assertTrue(highlighted(menu, 2));
        assertFalse(highlighted(menu, 4));
    }

    /**
     * Builds a fresh row view for the position and compares its background colour with
     * selected_menu_row. The cast fails if the row's background is not a ColorDrawable.
     */
    private static boolean highlighted(ListView menu, int position) {
        View row = menu.getAdapter().getView(position, null, menu);
        return ((ColorDrawable) row.getBackground()).getColor() == menu.getResources().getColor(R.color.selected_menu_row);
    }
}
