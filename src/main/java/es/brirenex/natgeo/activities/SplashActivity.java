/*
 * Shows the splash layout, builds a new Content model and stores it in both NatGeoApp and
 * AdTripleApp, fills it from two bundled plist assets, registers its layout resources and loads
 * its menu items. After a fixed delay it opens AdTripleActivity and finishes. One handoff Runnable
 * is created in onCreate, posted in each onStart and removed in onStop, and the content is rebuilt
 * on every onStart.
 */
package es.brirenex.natgeo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.adtriple.utils.FileUtils;
import es.brirenex.adtriple.utils.Statics;
import es.brirenex.natgeo.R;
import es.brirenex.natgeo.utils.NatGeoApp;

import java.util.Calendar;

public class SplashActivity extends Activity {

	/**
	 * Kept as fields so onStop can cancel the same Runnable instance that onStart posted, since
	 * removeCallbacks matches by reference.
	 */
	private Handler handler;
	private Runnable startApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.addCrashExtraData("SplashActivity", "onCreate");
		setContentView(R.layout.activity_splash);
		handler = new Handler();
		startApp = getRunnableStartApp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The splash delay starts before content loading, so loading runs inside the splash time
		// rather than after it; if loading takes longer, the handoff runs once onStart returns.
		// onStop takes it back, and the next onStart posts it again.
		handler.postDelayed(startApp, Statics.SPLASH_DISPLAY_TIME);

		Log.i("LOADCONTENT-NATGEO",
				"start init: " + Calendar.getInstance().getTimeInMillis());
		// Setting one instance in both statics lets the NatGeo and AdTriple code read the same
		// model; any earlier Content is replaced.
		Content content = new Content();
		NatGeoApp.setContent(content);
		AdTripleApp.setContent(content);

		String filecontent = FileUtils
				.readFileFromAssets("plists/htmlTags.plist");
		// Both reads go through NatGeoApp.getContent(), which returns the instance set just above,
		// so the style tags and then the feeds land in that one model.
		FileUtils.extractStylesFromFile(NatGeoApp.getContent(), filecontent);

		filecontent = FileUtils
				.readFileFromAssets("plists/NatGeoFeeds.plist");
		FileUtils.extractContentFromFile(NatGeoApp.getContent(), filecontent);

		Log.i("LOADCONTENT-NATGEO",
				"end init: " + Calendar.getInstance().getTimeInMillis());

		// Layout ids are matched by position, so this argument order must follow the setLayouts
		// parameter order.
		NatGeoApp.getContent().setLayouts(R.layout.grid, R.layout.list,
				R.layout.menu_list, R.layout.menu_row_home,
				R.layout.menu_row_share, R.layout.menu_row_edit_favs,
				R.layout.menu_row_section, R.layout.news_detail,
				R.layout.news_row, R.layout.section_row);

		NatGeoApp.getContent().loadMenuItems(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels a pending handoff, so a splash that has left the screen does not open the next
		// screen.
		handler.removeCallbacks(startApp);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Runnable getRunnableStartApp() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// finish() after startActivity takes the splash off the back stack, so going back
				// from AdTripleActivity does not return here.
				Intent startAppActivity = new Intent(SplashActivity.this,
						AdTripleActivity.class);
				startActivity(startAppActivity);
				finish();
			}
		};
		return runnable;
	}

}
