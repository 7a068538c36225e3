package es.brirenex.natgeo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.cyvitra.sasv2.SmartAdServer;
import com.cyvitra.sasv2.controls.ConnectionManager;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.fragments.FeedListFragment;
import es.brirenex.adtriple.fragments.HomeFragment;
import es.brirenex.adtriple.fragments.NewsFragment;
import es.brirenex.adtriple.model.SubSection;
import es.brirenex.natgeo.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app as it joins itself: the splash, then the activity it hands over to. */
public final class AppRun {

    /**
     * Static helpers only.
     */
    private AppRun() {
    }

    /**
     * The splash loads the content and, 2 s later, starts the main activity, which is set up. The
     * stub servers answer the app's requests.
     */
    public static ActivityController<AdTripleActivity> start() {
        // An ad load of an earlier test that answered late may have left an instance behind
        stopAds();
        // The stub servers must be up before the main activity asks for its feeds.
        serve();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the paused main looper 2 s ahead, the splash's delay, so its hand-over
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the intent the splash started, so the main activity gets its extras.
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
        // The clicked view is null. The position is also passed as the row id.
        rows.performItemClick(null, position, position);
        // Lets the fragment transaction run before the content fragment is read.
        settle(100);
        return loaded((FeedListFragment) activity.getContentFragment());
    }

    public static FeedListFragment open(AdTripleActivity activity, SubSection subSection) {
        FeedListFragment feed = new FeedListFragment(subSection);
        activity.switchContent(null, feed, false);
        settle(100);
        return loaded(feed);
    }

    /** Waits until the list's load has ended and the UI thread has taken in what it parsed. */
    private static FeedListFragment loaded(FeedListFragment feed) {
        // A null task means no load was started, which counts as loaded.
        await(() -> feed.loadingTask == null || feed.loadingTask.getStatus() == AsyncTask.Status.FINISHED);
        return feed;
    }

    /** Opens the first news of the Animals section from its list. */
    public static NewsFragment openFirstNews(AdTripleActivity activity) {
        ListView list = openSection(activity, 0).listView;
        list.performItemClick(null, 0, 0);
        // Longer than a section open: the news fragment builds its pager and web view.
        settle(300);
        return (NewsFragment) activity.getContentFragment();
    }

    /** Lets the threads and the UI thread run until the condition holds, for 10 s at most. */
    public static void await(BooleanSupplier condition) {
        // The wall clock is used because the loads run on real threads, not on the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("not there in time");
            settle(20);
        }
    }

    /** Lets background work answer and the UI thread take in what it posted. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The do-while idles at least once, even for 0 ms. The last idle takes in what was posted
        // during the final sleep.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on looping until the time is up.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ends the ad framework's timer thread, which outlives an activity left undestroyed, and drops
     * the connectivity service that it keeps from an earlier test (each test is a new process).
     */
    public static void stopAds() {
        SmartAdServer.getInstance().onDestroy();
        // The field is private, so it is cleared by its name, "manager".
        ReflectionHelpers.setStaticField(ConnectionManager.class, "manager", null);
    }
}
