/*
 * Checks how Content builds the side menu from the content that the splash loads: loadMenuItems
 * fills menuItems and returns the row of the selected item, and updateMenuItems selects a single
 * row. The isSelected flags are set by hand before each call and cleared again, because each later
 * call reads them all.
 */
package es.brirenex.adtriple.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.natgeo.AppRun;
import es.brirenex.natgeo.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @After
    public void tearDown() {
        AppRun.stopAds();
    }

    @Test
    public void menuRowsAndTheSelectedRow() {
        // Setting up the splash loads the content that AdTripleApp.getContent gives.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Content content = AdTripleApp.getContent();

        // On a news: home, share, the sections, favourites; nothing else selected keeps row 0
        content.home.isSelected = false;
        assertEquals(0, content.loadMenuItems(true));
        assertSame(content.shareNews.subSections.get(0), content.menuItems.get(1));
        // With true there are 7 rows: home, share, the four sections and favourites.
        assertEquals(7, content.menuItems.size());

        content.sections.get(2).isSelected = true;
        // With false there is no share row, so section 2 sits at row 1 + 2 = 3.
        assertEquals(3, content.loadMenuItems(false));
        content.sections.get(2).isSelected = false;

        // Favourites open: its edit row takes row 1, favourites the last row
        content.favourites.isSelected = true;
        // Row 6 is the last of the 7 rows.
        assertEquals(6, content.loadMenuItems(true));
        assertSame(content.favourites.subSections.get(1), content.menuItems.get(1));
        content.favourites.isSelected = false;
        content.favourites.subSections.get(1).isSelected = true;
        assertEquals(1, content.loadMenuItems(false));

        // Only the given row stays selected; a row out of range clears them all
        content.updateMenuItems(3);
        assertTrue(content.sections.get(1).isSelected);
        assertFalse(content.favourites.subSections.get(1).isSelected);
        assertFalse(content.home.isSelected);
        content.updateMenuItems(99);
        assertFalse(content.sections.get(1).isSelected);
    }
}
