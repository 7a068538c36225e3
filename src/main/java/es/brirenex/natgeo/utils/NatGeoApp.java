/*
 * Application subclass that sets up process-wide state when the app starts. It stores the
 * application context and passes it to AdTripleApp, starts BugSense crash reporting, and writes
 * the SASV2 ad settings: a 10000 connection timeout and site, banner, interstitial and video ids
 * read from integer resources. It also holds a static Content slot that SplashActivity fills and
 * other code reads through getContent.
 */
package es.brirenex.natgeo.utils;

import android.app.Application;
import android.content.Context;

import com.bugsense.trace.BugSenseHandler;
import com.cyvitra.sasv2.SASV2Configurations;

import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.natgeo.R;

public class NatGeoApp extends Application {

	/**
	 * Set only in onCreate, so getAppContext returns null until the Application has been created.
	 */
	private static Context context;
	private static Content content;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		AdTripleApp.setContext(context);
		BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.addCrashExtraData("NatGeoApp", "onCreate");

		SASV2Configurations.enableDebugMode();
		SASV2Configurations.CONNECTION_TIMEOUT = 10000;
		SASV2Configurations.USE_SAS_ID_EXAMPLE = false;
		SASV2Configurations.ID_SITE = getResources().getInteger(R.integer.site_id);
		SASV2Configurations.ID_BANNER = getResources().getInteger(R.integer.banner_id);
		SASV2Configurations.ID_INTERSTICIAL = getResources().getInteger(R.integer.intersticial_id);
		SASV2Configurations.ID_VIDEOBANNNER = getResources().getInteger(R.integer.video_id);
	}

	public static Context getAppContext() {
		return context;
	}

	/**
	 * Returns null until setContent has been called, which happens in SplashActivity.onStart.
	 */
	public static Content getContent() {
		return content;
	}

	public static void setContent(Content content) {
		NatGeoApp.content = content;
	}

}
