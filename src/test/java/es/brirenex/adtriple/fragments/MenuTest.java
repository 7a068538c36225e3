/*
 * Tests the sliding menu and its rows. The action bar item opens and closes the menu. A row opens
 * its content and is highlighted. The favourite button stores a news in the "Favourites" table and
 * flags it in its section's table, or undoes both. The edit-favourites row removes a favourite
 * after a confirm dialog, and the share button starts a chooser for the news link. setUp starts
 * the activity before each test and tearDown destroys it. menu() lays out the list each time it is
 * called, so its children exist after each change.
 */
package es.brirenex.adtriple.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.model.News;
import es.brirenex.adtriple.sqlite.NewsDatabaseHandler;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private ActivityController<AdTripleActivity> controller;
    private AdTripleActivity activity;

    @Before
    public void setUp() {
        controller = AppRun.start();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Measures and lays out the list on every call, because taps rebuild the rows and getChildAt
     * needs laid-out children.
     */
    private ListView menu() {
        ListView list = activity.getMenuFragment().getListView();
        list.measure(0, 0);
        list.layout(0, 0, 260, 1000);
        return list;
    }

    /**
     * Builds the row view and clicks it, then calls AppRun.settle(1500). It returns a freshly
     * built view for the same position, so callers see the row as it is after the tap, for example
     * its highlight colour.
     */
    private View tapMenu(int position) {
        ListView menu = menu();
        View row = menu.getAdapter().getView(position, null, menu);
        menu.performItemClick(row, position, position);
        AppRun.settle(1500);
        return menu().getAdapter().getView(position, null, menu());
    }

    private List<News> stored(String table) {
        return new NewsDatabaseHandler(AdTripleApp.getAppContext(), table).getAllNews();
    }

    /** Taps the action bar's one item, whose view shows the item's title. */
    private void tapActionBarItem() {
        // Finds the action item by its visible text anywhere in the window's decor view and clicks
        // it.
        find(activity.getWindow().getDecorView(), activity.getString(R.string.action_settings)).performClick();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches, or
     * null. The comparison ignores case, so text shown in capitals still matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void theActionBarItemTogglesTheMenuAndARowOpensItsContent() {
        // The first tap opens the menu and the second tap closes it again.
        tapActionBarItem();
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        tapActionBarItem();
        assertFalse(activity.getSlidingMenu().isMenuShowing());

        tapActionBarItem();
        // Menu row 2 is Travel. Opening it highlights the row with selected_menu_row and closes
        // the menu.
        View travel = tapMenu(2);
        assertEquals("Travel", ((FeedListFragment) activity.getContentFragment()).getSubSection().name);
        assertEquals("Travel", activity.getTitle().toString());
        assertEquals(activity.getResources().getColor(R.color.selected_menu_row), ((ColorDrawable) travel.getBackground()).getColor());
        assertFalse(activity.getSlidingMenu().isMenuShowing());

        // Menu row 4 is the Food Guide page.
        tapMenu(4);
        assertTrue(((NewsFragment) activity.getContentFragment()).htmlPage.endsWith("food_guide.html"));
        assertEquals("Food Guide", activity.getTitle().toString());
        // The news' menu, as Back loads it for any news fragment, over the page: row 1 has no
        // share row to show, and stays empty
        activity.getMenuFragment().loadMenu(true);
        // Row 1 is kept at height 0 when it has nothing to show.
        assertEquals(0, menu().getChildAt(1).getHeight());

        // Row 0 returns to the cover, selects home and clears the Food Guide section.
        tapMenu(0);
        assertTrue(activity.getContentFragment() instanceof HomeFragment);
        assertTrue(AdTripleApp.getContent().home.isSelected);
        assertFalse(AdTripleApp.getContent().sections.get(3).isSelected);
    }

    @Test
    public void theFavouriteButtonStoresTheNewsAndTheFavouritesRowsListAndRemoveIt() {
        // While the favourites table is empty, tapping favourites only shows the
        // empty_favourites_list toast.
        tapMenu(5);
        assertEquals(activity.getString(R.string.empty_favourites_list), ShadowToast.getTextOfLatestToast());

        tapMenu(0);
        News news = AppRun.openFirstNews(activity).getNews();
        // While a news is open, menu row 1 holds the favourite and share buttons.
        ImageView fav = (ImageView) menu().getChildAt(1).findViewWithTag(activity.getString(R.string.favButton));
        fav.performClick();
        assertEquals(activity.getString(R.string.favourited_news), ShadowToast.getTextOfLatestToast());
        // One tap adds the news to "Favourites" and marks it as a favourite in "Animals_AUX".
        assertEquals(List.of(news.getId()), List.of(stored("Favourites").get(0).getId()));
        assertTrue(stored("Animals_AUX").get(0).isFavourite());
        // Looks the button up again in a newly laid-out menu. This second tap removes the news
        // from both tables.
        fav = (ImageView) menu().getChildAt(1).findViewWithTag(activity.getString(R.string.favButton));
        fav.performClick();
        assertEquals(activity.getString(R.string.no_favourited_news), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("Favourites").size());
        assertFalse(stored("Animals_AUX").get(0).isFavourite());
        // A third tap adds the news again, so the favourites list below has exactly one row.
        fav.performClick();

        tapMenu(menu().getCount() - 1);
        FeedListFragment favourites = (FeedListFragment) activity.getContentFragment();
        assertEquals("Favourites", activity.getTitle().toString());
        assertEquals(1, favourites.listView.getAdapter().getCount());

        // With favourites open, row 1 is the edit row and opens "Edit favourites".
        tapMenu(1);
        FeedListFragment edit = (FeedListFragment) activity.getContentFragment();
        assertEquals("Edit favourites", activity.getTitle().toString());
        ListView list = edit.listView;
        View row = list.getAdapter().getView(0, null, list);
        // Each remove button is tagged with its row position as a string, "0" for the first row.
        ImageView remove = (ImageView) row.findViewWithTag("0");
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.favs_question), shadowOf(dialog).getMessage().toString());
        // The negative button keeps the favourite. The positive button below deletes it and
        // empties the list.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.settle(0);
        assertEquals(1, stored("Favourites").size());
        remove.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(0);
        assertEquals(0, stored("Favourites").size());
        assertEquals(0, list.getAdapter().getCount());
        // The favourites list, shown again, no longer holds it
        tapMenu(menu().getCount() - 1);
        assertEquals(0, ((FeedListFragment) activity.getContentFragment()).listView.getAdapter().getCount());
    }

    @Test
    public void theShareButtonSendsTheNewsLink() {
        News news = AppRun.openFirstNews(activity).getNews();
        // Clicks the share button in row 1, the row that holds the news buttons.
        menu().getChildAt(1).findViewWithTag(activity.getString(R.string.shareButton)).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser intent, in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(news.getLink(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Shared from Nature Reader", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
