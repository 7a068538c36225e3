/*
 * Test screen that loads one banner straight through the ad library, without the SASV2 controls.
 * onCreate enables debug mode, sets a 15000 ms default loading timeout and builds a full-size
 * banner aligned to the bottom of the content layout. It then starts loading the banner with a
 * handler that only logs results, and adds it to the layout.
 */
package com.cyvitra.sasv2.testActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SASV2Log;
import com.torravio.smartadserverv2.R;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.exception.SASNoAdToDeliverException;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerActivity extends Activity {
	private SASBannerView banner;
	private final int ID_SITE = 47723;
	private final String ID_PAGE = "378667";
	private final int ID_BANNER = 204444;
	private SASAdView.OnStateChangeListener stateListener = null;
	private SASAdView.AdResponseHandler handlerResponse = null;
	private RelativeLayout content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SASV2Configurations.enableDebugMode();
		setContentView(R.layout.activity_main);
		content = (RelativeLayout) findViewById(R.id.content_app);
		// A no-ad failure logs an extra line before the generic failure message; a success logs
		// the ad's duration.
		handlerResponse = new SASAdView.AdResponseHandler() {
			public void adLoadingFailed(Exception e) {
				if (e instanceof SASNoAdToDeliverException) {
					SASV2Log.d("adLoadingFailed  Parametros invalidos");
				}

				SASV2Log.d("adLoadingFailed  :" + e.getMessage());
			}

			public void adLoadingCompleted(SASAdElement adElement) {
				SASV2Log.d("adLoadingComplete time :"
						+ adElement.getAdDuration());
			}
		};
		/**
		 * Configurar Layout
		 */
		RelativeLayout.LayoutParams mRLParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// Place it at the bottom
		mRLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// End Config layout
		SASAdView.setDefaultAdLoadingTimeout(15000);

		// The static default timeout was set before this banner was created, so the banner loads
		// with 15000 ms.
		banner = new SASBannerView(this);
		banner.setLayoutParams(mRLParams);
		banner.setExpandPolicy(1);
		// Loading starts before the banner is attached to content; the view is added right after.
		banner.loadAd(ID_SITE, ID_PAGE, ID_BANNER, true, "", handlerResponse);

		content.addView(banner);
	}
}
