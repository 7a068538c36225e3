/*
 * An interstitial ad view whose height is a percentage of the display height in portrait or the
 * display width in landscape, less the status bar when configured; the percentage is shared by all
 * instances. show loads an ad through the handler that SASActiveControl supplies. hide starts a
 * five-second countdown, after which the view is reset and SmartAdServer rotates controls on the
 * UI thread. State changes reach SASActiveControl through added OnStateChangeListeners, and the
 * message handler setter does nothing.
 */
package com.cyvitra.sasv2.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.SASControlType;
import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SASV2Log;
import com.cyvitra.sasv2.SmartAdServer;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;

public class SASV2Interstitial extends SASInterstitialView implements SASControl{
	

	/**
	 * Percentage of the screen dimension used for the height, from 1 to 100, set through
	 * setHeigthSASV2 and shared by every instance; a change applies only to views sized
	 * afterwards.
	 */
	private static int percentView=100;
	protected SASAdView.AdResponseHandler handlerResponse;
	/**
	 * Layout rule applied to the web view, taken from VIDEO_POSITION.
	 */
	private int positionInWindow=SASV2Configurations.VIDEO_POSITION;
	private int controlSize;
	private Context parentActivity;
	public SASV2Interstitial(Context context) {
		super(context);
		this.parentActivity=context;
	    setDefaultAdLoadingTimeout(SASV2Configurations.CONNECTION_TIMEOUT);		
	     
	    // setSize reads parentActivity, so that field is assigned before this call.
	    setSize();
		
	}
	
	private void setSize() {
		
		WindowManager wm = (WindowManager)parentActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int totalSize=0;
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
		    totalSize=display.getHeight();  
		else totalSize=display.getWidth();  
		
		// The platform status bar height is subtracted only when the resource exists and
		// SHOW_STATUSBAR is set.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			if(SASV2Configurations.SHOW_STATUSBAR)
			 totalSize-=getResources().getDimensionPixelSize(resourceId);
		}
		
		 // The multiplication comes before the division so integer division keeps precision; for
		 // example, portrait at 1920 pixels less a 63-pixel status bar, at 50 percent, gives
		 // 1857*50/100 = 928.
		 controlSize=percentView*totalSize /100;
		 // Width given is the display width, whatever the orientation.
		 setMeasuredDimension(display.getWidth(), controlSize);
		 
		 // mWebView comes from the library base class; when it exists, its height becomes
		 // controlSize and it is anchored by positionInWindow, with new params created if it has
		 // none.
		 if(mWebView!= null)
		 {
			 RelativeLayout.LayoutParams prms= (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
			 if(prms!= null)
			  prms.height=controlSize;
			 else prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, controlSize);
			 prms.addRule(positionInWindow);
			 mWebView.setLayoutParams(prms);
			 
		 }
		
	}

	@Override
	public void show() {
		// Clears the previous ad before every load.
		reset();
		SASV2Log.d("SASV2Interstitial", "Show()");
    	// Uses the same three configuration-driven load paths as the banner, but with the
    	// interstitial ID.
    	if (SASV2Configurations.USE_SAS_ID_EXAMPLE)
    	    super.loadAd(35176, "(news_activity)", 12167, true, "",handlerResponse);
    	else if (SASV2Configurations.HAS_PREFETCH_MODE){
    		SASV2Log.d("SASV2Interstitial", "displayAndPrefetchAd("+SASV2Configurations.ID_SITE+","+SASV2Configurations.CURRENT_PAGE+","+SASV2Configurations.ID_BANNER+","+true +",M,handlerResponse);" );
    	    super.displayAndPrefetchAd(SASV2Configurations.ID_SITE, SASV2Configurations.CURRENT_PAGE, SASV2Configurations.ID_INTERSTICIAL, true, " ",handlerResponse);
    	}
    	else{
    		SASV2Log.d("SASV2Interstitial", "loadAd("+SASV2Configurations.ID_SITE+","+SASV2Configurations.CURRENT_PAGE+","+SASV2Configurations.ID_BANNER+","+true +",M,handlerResponse);" );
			super.loadAd(SASV2Configurations.ID_SITE, SASV2Configurations.CURRENT_PAGE,SASV2Configurations.ID_INTERSTICIAL, true, " ",handlerResponse);	
    	}
	}

	@Override
	public SASControlType getType() {
		
		return SASControlType.INTERSTITIAL;
	}
	
	@Override
	public boolean getShowed(){
		
		return this.isAdWasOpened();
	}
	
	@Override
	public void hide() {

		try {
			SASV2Log.d("SASV2Interstitial", "hide()");
			
			// Counts down five seconds in one-second ticks; the ticks do nothing and only onFinish
			// acts.
			CountDownTimer timer = new CountDownTimer(5000L,1000) {
			
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					// If the activity is gone when the countdown ends, nothing is reset and no
					// rotation happens.
					if (SmartAdServer.getInstance().activity!=null) {
						SmartAdServer.getInstance().activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Reset and rotation run while holding the monitor of
								// SmartAdServer's timer object.
								synchronized (SmartAdServer.getInstance().getTimer()) {
							    	reset();
							    	SmartAdServer.getInstance().changeActiveControl();
								}		
							}
						});
					}					
				}
			};
					
			timer.start();
		}catch(NullPointerException e)
		 {
		   SASV2Log.e("SASV2Interstitial","hide()"+e.getMessage());
		 }
			
	}

	@Override
	public void setResponseHandler(SASAdView.AdResponseHandler handler) {
		this.handlerResponse=handler;	
	}

	@Override
	public void setStateChangeListener(SASAdView.OnStateChangeListener listener) {
		
		// A null listener adds nothing.
		if(listener!= null)
     		addStateChangeListener(listener);
		else new NullPointerException("SASV2Interstitial listenerState change NULL");
		
	}
	
	/**
	 * Accepts values from 1 to 100; zero, negatives or larger values are logged and leave the
	 * current percentage unchanged.
	 */
	public static   void setHeigthSASV2(int paramsSASV2){
		
		if(paramsSASV2>0 && paramsSASV2 <=100)
		{
			SASV2Interstitial.percentView=paramsSASV2;
		}else Log.e("SASV2Insterstitial", "el height para el Instertitial es invalido debe ser un valor valido entre 0-100");
	
	
		
		
	}
	
	
	//This method can add custom loader for Interstitial
	public void addLoader(){
		
		// Builds a full-screen black container with a centred progress spinner and sets it as the
		// library's loader view.
		RelativeLayout container = new RelativeLayout(parentActivity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		container.setBackgroundColor(Color.BLACK);
		ProgressBar bar= new ProgressBar(parentActivity);
		container.addView(bar);
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLoaderView(container);
		
	}

	/**
	 * Ignores the handler; interstitials report state through setStateChangeListener instead.
	 */
	@Override
	public void setVisibilityHandler(SASAdView.MessageHandler msgHandler) {
			
		
	}
}
