/*
 * Test screen that loads a video format into a plain library interstitial view, without the SASV2
 * controls. onCreate enables this project's debug mode and the library's own logging, and builds a
 * handler that only logs results. It then creates the view and starts loading it with fixed site,
 * page and format ids.
 */
package com.cyvitra.sasv2.testActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SASV2Log;
import com.torravio.smartadserverv2.R;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.exception.SASNoAdToDeliverException;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SASVideoActivity extends Activity {
	private SASInterstitialView video;
	private SASAdView.OnStateChangeListener stateListener = null;
	private SASAdView.AdResponseHandler handlerResponse = null;
	private RelativeLayout content = null;
	private int ID_SITE = 47723;
	private String ID_PAGE_HOME = "378667";
	private int ID_VIDEOBANNER = 20446;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		content = (RelativeLayout) findViewById(R.id.content_app);
		SASV2Configurations.enableDebugMode();
		// Library logging is turned on here as well as debug mode, unlike the other test screens.
		SASAdView.enableLogging();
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

        // The view is created with this activity as context and loaded without being added to the
        // content layout.
        video = new SASInterstitialView(this);
        video.loadAd(ID_SITE, ID_PAGE_HOME, ID_VIDEOBANNER, true, "", handlerResponse);
    }
}
