/*
 * Wraps the ad library's interstitial view as a video control that the SmartAdServer singleton
 * drives through the SASControl interface. The constructor applies the configured loading timeout.
 * show() picks one of three load calls from static configuration flags and passes each the stored
 * response handler, so setResponseHandler has to run first for load results to be reported. hide()
 * resets the view and then asks the singleton to change the active control. addLoader() builds a
 * black full-size container with a centered spinner and installs it as the view's loader.
 */
package com.cyvitra.sasv2.controls;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.SASControlType;
import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SASV2Log;
import com.cyvitra.sasv2.SmartAdServer;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;

/**
 * Bloque de publicidad tipo video
 * 
 */
public class SASV2Video extends SASInterstitialView implements SASControl {
	protected AdResponseHandler handlerResponse;

	/**
	 * Kept because addLoader() builds its views from this context after construction.
	 */
	private Context parentActivity;

	public SASV2Video(Context context) {
		super(context);
		parentActivity = context;
		// The static timeout value is copied at construction, so a later change to
		// CONNECTION_TIMEOUT only reaches controls built after it.
		setDefaultAdLoadingTimeout(SASV2Configurations.CONNECTION_TIMEOUT);
	}

	@Override
	public SASControlType getType() {
		return SASControlType.VIDEO;
	}

	@Override
	public void show() {
		SASV2Log.d("SASV2Video", "show() ");
		// Any exception thrown while starting a load is only logged, so show() never passes a
		// failure on to its caller.
		try {
			// The flags are checked in order: the example-ids flag wins over prefetch mode, and
			// plain loadAd is used when neither is set.
			if (SASV2Configurations.USE_SAS_ID_EXAMPLE) {
				loadAd(48298, "329282", 20665, true, "", handlerResponse);
			} else if (SASV2Configurations.HAS_PREFETCH_MODE) {
				SASV2Log.d("SASV2Video", "displayAndPrefetchAd("
						+ SASV2Configurations.ID_SITE + ","
						+ SASV2Configurations.CURRENT_PAGE + ","
						+ SASV2Configurations.ID_VIDEOBANNNER
						+ ",true,M,handlerResponse);");
				displayAndPrefetchAd(SASV2Configurations.ID_SITE,
						SASV2Configurations.CURRENT_PAGE,
						SASV2Configurations.ID_VIDEOBANNNER, true, "M",
						handlerResponse);
			} else {
				SASV2Log.d("SASV2Video", "loadAd("
						+ SASV2Configurations.ID_SITE + ","
						+ SASV2Configurations.CURRENT_PAGE + ","
						+ SASV2Configurations.ID_VIDEOBANNNER
						+ ",true, ,handlerResponse);");
				loadAd(SASV2Configurations.ID_SITE,
						SASV2Configurations.CURRENT_PAGE,
						SASV2Configurations.ID_VIDEOBANNNER, true, "m",
						handlerResponse);
			}
		} catch (Exception ex) {
			SASV2Log.e("SASV2Video", "Exception :" + ex);
		}
	}

	@Override
	public void hide() {
		SASV2Log.d("SASV2Video", "hide()");
		// Reset runs before changeActiveControl, so the singleton moves on only after this view
		// has been reset.
		reset();
		SmartAdServer.getInstance().changeActiveControl();
	}

	@Override
	public boolean getShowed() {
		return false;
	}

	@Override
	public void setResponseHandler(AdResponseHandler pHandler) {
		handlerResponse = pHandler;
	}

	@Override
	public void setStateChangeListener(OnStateChangeListener listener) {
		if (listener != null) {
			addStateChangeListener(listener);
		} else {
			new NullPointerException("SASV2Interstitial listenerState change NULL");
		}
	}

	/**
	 * Se creara un loader que se añadira al video Este loader nos servira para
	 * dar una sensacion de usabilidad al usuario.
	 */
	public void addLoader() {
		RelativeLayout loaderContainer = new RelativeLayout(parentActivity);
		loaderContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		loaderContainer.setBackgroundColor(Color.BLACK);

		// Agregamos un loader al layout.
		ProgressBar progressBar = new ProgressBar(parentActivity);
		// A new view has no layout params until it is added to a RelativeLayout, so addView must
		// come before the cast and the centering rule.
		loaderContainer.addView(progressBar);
		((RelativeLayout.LayoutParams) progressBar.getLayoutParams())
				.addRule(RelativeLayout.CENTER_IN_PARENT);

		setLoaderView(loaderContainer);
	}

	@Override
	public void setVisibilityHandler(MessageHandler msgHandler) {

	}
}
