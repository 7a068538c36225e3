package es.brirenex.adtriple.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.brirenex.adtriple.fragments.FeedListFragment;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.natgeo.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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

        controller.recreate();
        AppRun.settle(1500);

        AdTripleActivity activity = controller.get();
        assertEquals(4, AdTripleApp.getContent().sections.size());
        FeedListFragment feed = (FeedListFragment) activity.getContentFragment();
        assertEquals("Animals", feed.getSubSection().name);
        assertTrue(feed.listView.isShown());
        assertEquals(3, feed.listView.getAdapter().getCount());
        assertTrue(activity.getMenuFragment().getListView().isAttachedToWindow());
    }
}
