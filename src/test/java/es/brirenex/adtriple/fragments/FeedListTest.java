/*
 * Tests FeedListFragment against feeds served locally. Items are parsed newest first, the parse
 * rules fill in missing fields, and each item is stored once in its section's table. The tests
 * also cover: a parse that stops at the newest stored date, the offline fallback to stored items,
 * an unreachable or malformed feed address, and leaving the screen while a feed still loads. The
 * last test opens a top-level feed directly when the content has no cover. The helper titles reads
 * the list held in memory and stored reads the database table, so a test can compare what was
 * shown with what was kept.
 */
package es.brirenex.adtriple.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.model.News;
import es.brirenex.adtriple.model.SubSection;
import es.brirenex.adtriple.sqlite.NewsDatabaseHandler;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.adtriple.utils.FileUtils;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

    private ActivityController<AdTripleActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns the titles in the order of the subsection's noticias list, which is the order the
     * list shows them.
     */
    private static List<String> titles(FeedListFragment feed) {
        List<String> titles = new ArrayList<String>();
        for (News news : feed.getSubSection().noticias)
            titles.add(news.getTitle());
        return titles;
    }

    /**
     * Opens a new handler on the subsection's own table, so the result is what the database holds,
     * not the list in memory.
     */
    private static List<News> stored(SubSection subSection) {
        return new NewsDatabaseHandler(AdTripleApp.getAppContext(), subSection.tableNameDB).getAllNews();
    }

    @Test
    public void sectionFeedShowsItsItemsNewestFirstAndStoresThem() {
        controller = AppRun.start();
        AdTripleActivity activity = controller.get();
        FeedListFragment feed = AppRun.openSection(activity, 0);

        ListView list = feed.listView;
        assertEquals(3, list.getAdapter().getCount());
        // A null convertView makes the adapter build a new row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("11/12/2026 09:30", text(row, R.string.pubDate));
        assertEquals("Snow leopards return to the valley", text(row, R.string.title));
        assertEquals("Camera traps saw three cats & two cubs.", text(row, R.string.noticia));
        // The thumbnail view is tagged with its image URL, so finding a view by that URL shows the
        // row was given that picture.
        assertEquals("http://localhost/images/leopard.png", row.findViewWithTag("http://localhost/images/leopard.png").getTag());
        // The item with type and code took its details from the magazine server
        assertEquals(List.of("Snow leopards return to the valley", "Wolves cross the frozen river",
                "Whales sing a new song"), titles(feed));
        // Item 1, the wolves item, has a body of two paragraphs and two images that come from the
        // details fetch, not from the feed.
        News wolves = feed.getSubSection().noticias.get(1);
        assertEquals("<p>A pack of six crossed the river at night.</p><p>The tracks were seen at dawn.</p>", wolves.getNoticia());
        assertEquals(List.of("http://localhost/images/wolves.png", "http://localhost/images/valley.png"), wolves.getImages());
        // All three parsed items are in the table.
        assertEquals(3, stored(feed.getSubSection()).size());

        // Opened again, nothing is stored twice
        AppRun.open(activity, feed.getSubSection());
        // Reopening the section parses the same items again, and the table still holds 3 rows.
        assertEquals(3, stored(feed.getSubSection()).size());
    }

    /**
     * Row views are found by tags whose text equals the given string resource.
     */
    private static String text(View row, int tag) {
        return ((TextView) row.findViewWithTag(row.getContext().getString(tag))).getText().toString();
    }

    @Test
    public void parseStopsAtTheNewestStoredDate() {
        controller = AppRun.start();
        // Index 1 of auxSubSections is the Animals feed in this content, as the asserted titles
        // show.
        SubSection animals = AdTripleApp.getContent().auxSubSections.get(1);
        // Its seconds value, 1796839200, is later than the whale item's 1796627700 (the prefix of
        // the whale's ID in the next test).
        News storedNews = new News(1, 0, "stored", null, "09/12/2026 18:00", "http://localhost/news/stored",
                "Stored before", "", "<p>Stored before</p>", new ArrayList<String>(), null, 1796839200L);
        new NewsDatabaseHandler(AdTripleApp.getAppContext(), animals.tableNameDB).addNews(storedNews, false);

        // The list ends up with the newly parsed items first and the stored item after them.
        FeedListFragment feed = AppRun.open(controller.get(), animals);

        // 1002 has the stored date: the parse stops there, before the older whale item
        assertEquals(List.of("Snow leopards return to the valley", "Stored before"), titles(feed));
    }

    @Test
    public void itemRulesFillTheMissingFields() {
        controller = AppRun.start();
        AdTripleActivity activity = controller.get();
        List<News> animals = AppRun.openSection(activity, 0).getSubSection().noticias;
        // The whale item comes last, as the oldest of the three.
        News whale = animals.get(2);
        // No ID: "<seconds>-<title>"; no description: the body's first paragraph; its img moves
        // into the images
        assertEquals("1796627700-Whales sing a new song", whale.getId());
        assertEquals("Researchers recorded a new song.", whale.getDescription());
        assertEquals("<p>Researchers recorded a new song.</p><p>It spread across the ocean in a year.</p>", whale.getNoticia());
        assertEquals(List.of("http://localhost/images/whale.png"), whale.getImages());

        // Index 2 of auxSubSections is the Travel feed.
        List<News> travel = AppRun.open(activity, AdTripleApp.getContent().auxSubSections.get(2)).getSubSection().noticias;
        News desert = travel.get(0);
        // No body: built from the description; no images: the thumb is the only one
        assertEquals("Dunes, stars & silence.", desert.getDescription());
        // A body built from the description escapes & as &amp; and ends with an empty paragraph
        // holding &nbsp;.
        assertEquals("<p>Dunes, stars &amp; silence.</p><p>&nbsp;</p>", desert.getNoticia());
        assertEquals(List.of("http://localhost/images/desert.png"), desert.getImages());
        // A description up to the first br
        assertEquals("Ferries run again.", travel.get(1).getDescription());
        // No description, no body, no picture, and details whose gallery holds no count
        News road = travel.get(2);
        assertEquals("", road.getDescription());
        // With no description either, the same rule gives an empty first paragraph followed by the
        // &nbsp; paragraph.
        assertEquals("<p></p><p>&nbsp;</p>", road.getNoticia());
        assertEquals(List.of(), road.getImages());
    }

    @Test
    public void aRecycledRowWithNoPictureDropsThePreviousOne() {
        controller = AppRun.start();
        ListView list = AppRun.open(controller.get(), AdTripleApp.getContent().auxSubSections.get(2)).listView;
        View row = list.getAdapter().getView(0, null, list);
        ImageView image = (ImageView) row.findViewWithTag("http://localhost/images/desert.png");
        // Waits until the desert thumbnail has loaded, so the row is recycled while it holds a
        // picture.
        AppRun.await(() -> image.getDrawable() != null);

        // Passes the row back as convertView for item 2, the road item, which has no picture. The
        // adapter reuses the same view, so it must clear the old drawable and reset the tag to the
        // thumb string.
        assertSame(row, list.getAdapter().getView(2, row, list));
        assertNull(image.getDrawable());
        assertEquals(controller.get().getString(R.string.thumb), image.getTag());
    }

    @Test
    public void offlineShowsTheStoredItemsAndSaysSo() {
        controller = AppRun.start();
        AdTripleActivity activity = controller.get();
        SubSection travel = AdTripleApp.getContent().auxSubSections.get(2);
        // The first, online open stores the Travel items in their table.
        AppRun.open(activity, travel);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the fragment sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Empties the list held in memory, so any row shown after this must come from the table.
        travel.noticias = new ArrayList<News>();

        FeedListFragment feed = AppRun.open(activity, travel);

        assertEquals(activity.getString(R.string.is_not_online), ShadowToast.getTextOfLatestToast());
        assertEquals(3, feed.listView.getAdapter().getCount());
    }

    @Test
    public void aFeedThatCannotBeReachedLeavesTheListEmpty() {
        controller = AppRun.start();
        SubSection missing = new SubSection(9, 0, "Missing", "http://localhost:9/feeds/missing.xml", "", null, false);
        // Gives the missing feed an empty table, so the stored-items fallback finds nothing to
        // show.
        NewsDatabaseHandler table = new NewsDatabaseHandler(AdTripleApp.getAppContext(), missing.tableNameDB);
        table.createTable(table.getReadableDatabase());

        FeedListFragment feed = AppRun.open(controller.get(), missing);

        assertEquals(0, feed.listView.getAdapter().getCount());
        // With no rows, the list shows its empty view.
        assertTrue(feed.listView.getEmptyView().isShown());

        // A malformed address ends the load too, and its dialog
        missing.feedRss = "localhost/feeds/missing.xml";
        AppRun.open(controller.get(), missing);
        // The loading dialog opened for the malformed address is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingWhileTheFeedLoadsEndsItsDialogAndTheParseThatGoesOn() throws Exception {
        controller = AppRun.start();
        AdTripleActivity activity = controller.get();
        SubSection animals = AdTripleApp.getContent().auxSubSections.get(1);
        FeedListFragment feed = new FeedListFragment(animals);
        activity.switchContent(null, feed, false);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The latest dialog is the loading dialog the feed opened when it was added.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Pausing hides the dialog. Resuming shows a new dialog, not the old one.
        controller.pause();
        assertFalse(loading.isShowing());
        controller.resume();
        assertNotSame(loading, ShadowDialog.getLatestDialog());

        // Back to the cover: the list leaves its activity while its parse still reads items
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.settle(100);
        // After Back, the fragment is detached and has no activity.
        assertNull(feed.getActivity());
        // A parse handler built on the detached fragment reads one item that has a type and a
        // code. The test passes if this parse returns without throwing.
        FeedListFragment.RSSHandler parse = feed.new RSSHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, element names reach the handler's callbacks as local names.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new ByteArrayInputStream(("<rss><channel><item><ID>1002</ID>"
                + "<title>Late</title><description>Late.</description><type>N</type><code>7</code>"
                + "</item></channel></rss>").getBytes(StandardCharsets.UTF_8)), parse);
    }

    @Test
    public void aTopLevelFeedOpensItsListFirst() {
        // This test builds its own Content instead of calling AppRun.start, so it calls only
        // AppRun.serve first.
        AppRun.serve();
        Content content = new Content();
        AdTripleApp.setContent(content);
        FileUtils.extractStylesFromFile(content, FileUtils.readFileFromAssets("plists/htmlTags.plist"));
        // A top-level dict with a name, a feed and an empty sub-sections array describes a single
        // feed with no cover.
        FileUtils.extractContentFromFile(content, "<plist version=\"1.0\"><dict>"
                + "<key>name</key><string>Top Science</string>"
                + "<key>feed</key><string>http://localhost/feeds/science.xml</string>"
                + "<key>sub-sections</key><array/></dict></plist>");
        content.setLayouts(R.layout.grid, R.layout.list, R.layout.menu_list, R.layout.menu_row_home,
                R.layout.menu_row_share, R.layout.menu_row_edit_favs, R.layout.menu_row_section,
                R.layout.news_detail, R.layout.news_row, R.layout.section_row);
        content.loadMenuItems(false);

        controller = Robolectric.buildActivity(AdTripleActivity.class).setup();
        AppRun.settle(1500);

        // With no cover, the activity opens the feed at once. The table name is the name with its
        // space replaced and _AUX added: "Top Science" becomes "Top_Science_AUX".
        assertFalse(content.hadCover());
        FeedListFragment feed = (FeedListFragment) controller.get().getContentFragment();
        assertEquals("Top Science", controller.get().getTitle().toString());
        assertEquals("Top_Science_AUX", feed.getSubSection().tableNameDB);
        assertEquals(List.of("A comet comes back"), titles(feed));
    }
}
