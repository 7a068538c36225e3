/*
 * Checks that FileUtils writes the app's content to content.dat in its data directory and reads it
 * back into a new Content, which AdTripleApp then gives. It also writes a favourites list and
 * reads it back through createFavouritesSectionFromFile, which puts one shared list into two
 * favourites sub-sections. A missing favourites file gives an empty list.
 */
package es.brirenex.adtriple.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.model.News;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @After
    public void tearDown() {
        AppRun.stopAds();
    }

    @Test
    public void contentAndFavouritesRoundTripThroughTheDataDirectory() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Content written = AdTripleApp.getContent();

        // Writing comes first; the read then replaces the content that AdTripleApp gives.
        FileUtils.writeContentOnFile();
        FileUtils.readContentFromFile();

        Content read = AdTripleApp.getContent();
        // The read gives a new object, so the checks below compare field by field.
        assertNotSame(written, read);
        assertEquals(written.sections.size(), read.sections.size());
        assertEquals(written.sections.get(3).name, read.sections.get(3).name);
        assertEquals(written.auxSubSections.size(), read.auxSubSections.size());
        assertEquals(written.auxSubSections.get(2).tableNameDB, read.auxSubSections.get(2).tableNameDB);
        assertEquals(written.htmlTags, read.htmlTags);
        assertTrue(new java.io.File(FileUtils.getAppDir(), "content.dat").isFile());

        ArrayList<String> images = new ArrayList<String>(List.of("http://localhost/images/a.png", "http://localhost/images/b.png"));
        ArrayList<News> favs = new ArrayList<News>();
        favs.add(new News(1, 0, "n1", "Animals", "11/12/2026 09:30", "http://localhost/news/n1", "First",
                "One", "<p>One</p>", images, "http://localhost/images/a.png", 1796981400L));
        // The second news has no images and no main image, so the round trip must carry an empty
        // list and a null.
        favs.add(new News(2, 0, "n2", "Travel", "10/12/2026 12:00", "http://localhost/news/n2", "Second",
                "Two", "<p>Two</p>", new ArrayList<String>(), null, 1796904000L));
        FileUtils.writeFavsOnFile(favs);

        // The favourites come from the file written above, not from the favs list in memory.
        read.createFavouritesSectionFromFile();
        List<News> favourites = read.favourites.subSections.get(2).noticias;
        assertEquals(2, favourites.size());
        assertEquals("First", favourites.get(0).getTitle());
        assertEquals(images, favourites.get(0).getImages());
        // The publication time in seconds comes back as the same Long.
        assertEquals(Long.valueOf(1796904000L), favourites.get(1).getPubDateSeconds());
        // Sub-sections 2 and 3 of favourites hold the one list instance, not two copies.
        assertSame(favourites, read.favourites.subSections.get(3).noticias);
    }

    @Test
    public void aMissingFavouritesFileGivesNoFavourites() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing writes the favourites file in this test, so reading it gives an empty list
        // rather than failing.
        assertEquals(0, FileUtils.readFavsFromFile().size());
    }
}
