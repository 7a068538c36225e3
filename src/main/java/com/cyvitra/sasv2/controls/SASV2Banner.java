/*
 * A banner ad view that starts hidden, becomes visible and loads an ad on show, and on hide waits,
 * reports HIDDEN to its message handler and asks SmartAdServer to rotate to the next control. Load
 * results go to the response handler that SASActiveControl supplies. The state listener setter
 * does nothing, so banners report state only through the message handler.
 */
package com.cyvitra.sasv2.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.DeviceUtils;
import com.cyvitra.sasv2.SASControlType;
import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SASV2Log;
import com.cyvitra.sasv2.SmartAdServer;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.util.SASUtil;

import java.util.Date;

public class SASV2Banner extends SASBannerView implements SASControl{
	
    private  SASAdView.AdResponseHandler handlerResponse;

	/**
	 * Both constructors start the view GONE, choose a height by device class and apply the
	 * configured load timeout.
	 */
	public SASV2Banner(Context context) {
		super(context);
		setVisibility(View.GONE);
		this.setLayoutParams(getDefaultParams(context));
		setDefaultAdLoadingTimeout(SASV2Configurations.CONNECTION_TIMEOUT);

	}

	public SASV2Banner(Context context, AttributeSet attrs )
	{
		super(context,attrs);
		setVisibility(View.GONE);
		this.setLayoutParams(getDefaultParams(context));
		setDefaultAdLoadingTimeout(SASV2Configurations.CONNECTION_TIMEOUT);

	}

	@Override
	public void show() {
		SASV2Log.d("SASVBanner", "Show()");
		// Clears the previous ad before loading; visibility changes go through executeOnUIThread
		// so they run on the UI thread whatever thread calls show.
		reset();
		if (getVisibility() != View.VISIBLE) {
			  executeOnUIThread(new Runnable() {
				
				@Override
				public void run() {
					SASV2Banner.this.setVisibility(View.VISIBLE);
					SASV2Log.d("SASV2Banner", "Se hace visible el banner");
				}
			});
		}

		// Three load paths chosen by configuration flags: hard-coded IDs, displayAndPrefetchAd, or
		// loadAd. Each one passes the handler given to setResponseHandler, which must be set
		// beforehand.
		if (SASV2Configurations.USE_SAS_ID_EXAMPLE)
			super.loadAd(35176, "(news_activity)", 15140 , true , "M", handlerResponse);
		else if (SASV2Configurations.HAS_PREFETCH_MODE) {
			SASV2Log.d("SASVBanner", "displayAndPrefetchAd("+SASV2Configurations.ID_SITE+","+SASV2Configurations.CURRENT_PAGE+","+SASV2Configurations.ID_BANNER+","+true +",M,handlerResponse);" );
			super.displayAndPrefetchAd(SASV2Configurations.ID_SITE,
					SASV2Configurations.CURRENT_PAGE,
					SASV2Configurations.ID_BANNER, true, "M",
					handlerResponse);
		} else {
			SASV2Log.d("SASVBanner", "loadAd("+SASV2Configurations.ID_SITE+","+SASV2Configurations.CURRENT_PAGE+","+SASV2Configurations.ID_BANNER+","+true +",M,handlerResponse);" );
			super.loadAd(SASV2Configurations.ID_SITE,
					SASV2Configurations.CURRENT_PAGE,
					SASV2Configurations.ID_BANNER, true, "M",
					handlerResponse);
		}
	}
	
	@Override
	public boolean getShowed() {
		
		return isAdWasOpened();
	}
	
	@Override
	public void hide() {
		// Blocks the calling thread for WAITING_TIME before hiding; an interruption is only
		// logged, and the finally block hides anyway.
		try {
			Thread.sleep( SASV2Configurations.WAITING_TIME);
		} catch (InterruptedException e) {
			
			SASV2Log.e("SASActiveControl", "hide() "+e.getStackTrace());
		}finally{
			// Reports HIDDEN to the message handler set in setVisibilityHandler.
			sendMessage(SASActiveControl.HIDDEN);
			if (SmartAdServer.getInstance()!=null) {
				SmartAdServer.getInstance().setLastShowingTime(new Date().getTime());
				SmartAdServer.getInstance().setLastCreativeShowed(getType());
				// Hiding the view and switching to the next control happen together on the UI
				// thread, after the time and type are stamped.
				SmartAdServer.getInstance().activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SASV2Banner.this.setVisibility(View.GONE);
						SmartAdServer.getInstance().changeActiveControl();					
					}
				});
			}
			SASV2Log.d("SASVBanner", "hide()");
		}		
	}

	
	@Override
	public void setResponseHandler(SASAdView.AdResponseHandler handler) {
				this.handlerResponse=handler;
		
	}

	/**
	 * Ignores the listener; banners report state through setVisibilityHandler instead.
	 */
	@Override
	public void setStateChangeListener(SASAdView.OnStateChangeListener _listener) {
	}

	@Override
	public SASControlType getType() {
		
		return SASControlType.BANNER;
	}

	/**
	 * Height is 65 on phones and 90 otherwise, converted by SASUtil.getDimensionInPixels, and
	 * width fills the parent. Phone detection reads SmartAdServer's activity, so that activity
	 * must be set before a banner is built.
	 */
	private RelativeLayout.LayoutParams getDefaultParams(Context ctx)
	{
		RelativeLayout.LayoutParams layoutParams;
		if (DeviceUtils.isSmartPhone(SmartAdServer.getInstance().activity))
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SASUtil.getDimensionInPixels(65, ctx.getResources()));
		else
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SASUtil.getDimensionInPixels(90, ctx.getResources()));

		layoutParams.addRule(SASV2Configurations.BANNER_POSITION);

		return layoutParams;
	}

	@Override
	public void setVisibilityHandler(SASAdView.MessageHandler handler) {
		
		// A null handler leaves any earlier handler in place.
		if(handler!= null)
			setMessageHandler(handler);
		
		
	}
}
