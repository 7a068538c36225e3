package es.brirenex.natgeo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cyvitra.sasv2.SmartAdServer;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.fragments.FeedListFragment;
import es.brirenex.adtriple.fragments.HomeFragment;
import es.brirenex.adtriple.fragments.NewsFragment;
import es.brirenex.adtriple.model.SubSection;
import es.brirenex.natgeo.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

/** Runs the app as it joins itself: the splash, then the activity it hands over to. */
public final class AppRun {

    private AppRun() {
    }

    /**
     * The splash loads the content and, 2 s later, starts the main activity, which is set up. The
     * stub servers answer the app's requests.
     */
    public static ActivityController<AdTripleActivity> start() {
        serve();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(AdTripleActivity.class, next).setup();
    }

    public static void serve() {
        try {
            StubServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens the home row at that position and waits for its feed to load. */
    public static FeedListFragment openSection(AdTripleActivity activity, int position) {
        ListView rows = ((HomeFragment) activity.getContentFragment()).getListView();
        rows.performItemClick(null, position, position);
        settle(1500);
        return (FeedListFragment) activity.getContentFragment();
    }

    public static FeedListFragment open(AdTripleActivity activity, SubSection subSection) {
        FeedListFragment feed = new FeedListFragment(subSection);
        activity.switchContent(null, feed, false);
        settle(1500);
        return feed;
    }

    /** Opens the first news of the Animals section from its list. */
    public static NewsFragment openFirstNews(AdTripleActivity activity) {
        ListView list = openSection(activity, 0).listView;
        list.performItemClick(null, 0, 0);
        settle(300);
        return (NewsFragment) activity.getContentFragment();
    }

    /** Lets background work answer and the UI thread take in what it posted. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the ad framework's timer thread, which outlives an activity left undestroyed. */
    public static void stopAds() {
        SmartAdServer.getInstance().onDestroy();
    }
}
