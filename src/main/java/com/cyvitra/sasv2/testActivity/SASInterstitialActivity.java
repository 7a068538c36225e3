/*
 * Test screen that loads one interstitial through the SASV2Interstitial control and logs each
 * result and each expanded, default or hidden state change. onCreate inflates the main layout,
 * enables debug mode and builds the response handler and the state listener. It attaches the
 * listener, sets the shared default timeout to 30000 ms, and then starts the load with fixed site,
 * page and format ids.
 */
package com.cyvitra.sasv2.testActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SASV2Log;
import com.cyvitra.sasv2.controls.SASV2Interstitial;
import com.torravio.smartadserverv2.R;
import com.smartadserver.android.library.exception.SASNoAdToDeliverException;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialActivity extends Activity {
	private SASV2Interstitial interstitial = null;
	private SASAdView.OnStateChangeListener stateListener = null;
	private SASAdView.AdResponseHandler handlerResponse = null;
	private RelativeLayout content = null;
	private int ID_SITE = 47024;
	private String ID_PAGE_HOME = "321037";
	private int ID_INTERSTICIAL = 19066;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		content = (RelativeLayout) findViewById(R.id.content_app);
		SASV2Configurations.enableDebugMode();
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
		stateListener = new SASAdView.OnStateChangeListener() {

			@Override
			public void onStateChanged(
					SASAdView.StateChangeEvent state) {
				// Events other than the three listed reach the default branch and are ignored.
				switch (state.getType()) {
					case SASAdView.StateChangeEvent.VIEW_EXPANDED:
						SASV2Log.d(
								"SASActiveControl", "Cambio el estado : VIEW_EXPANDED ");
						break;
					case SASAdView.StateChangeEvent.VIEW_DEFAULT:
						SASV2Log.d(
								"SASActiveControl", "Cambio el estado : VIEW_DEFAULT ");
						break;
					case SASAdView.StateChangeEvent.VIEW_HIDDEN:
						SASV2Log.d(
								"SASActiveControl", "Cambio el estado : VIEW_HIDDEN ");
						break;
					default:
						break;
				}
			}
		};
		interstitial = new SASV2Interstitial(this);
		// The listener is registered before loadAd, so state changes during loading reach it.
		interstitial.addStateChangeListener(stateListener);
		// This setter is static, so the 30000 ms default is not limited to this interstitial.
		SASV2Interstitial.setDefaultAdLoadingTimeout(30000);
		interstitial.loadAd(ID_SITE, ID_PAGE_HOME, ID_INTERSTICIAL, true,
				"", handlerResponse);
	}
}
