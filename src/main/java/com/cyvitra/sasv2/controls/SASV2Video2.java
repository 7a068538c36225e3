/*
 * Builds a banner-based video control that starts hidden and is anchored by the configured
 * VIDEO_POSITION rule, 65 or 90 scaled units tall depending on whether the device is a smartphone.
 * show() resets the view; if the view is not visible, it hands the UI thread a job that adds a
 * close button, sets a black background and a 240-unit height. It then starts a load with the
 * stored response handler. Tapping close, or a reset after an ad was opened, calls close() and
 * hide(). hide() sends HIDDEN, records the time and control type on the SmartAdServer singleton,
 * and on that singleton's activity makes the view GONE and changes the active control. Default
 * sizing reads the singleton's activity, so construction depends on that singleton's state.
 */
package com.cyvitra.sasv2.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.DeviceUtils;
import com.cyvitra.sasv2.SASControlType;
import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SASV2Log;
import com.cyvitra.sasv2.SmartAdServer;
import com.torravio.smartadserverv2.R;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.util.SASUtil;

import java.util.Date;

public class SASV2Video2 extends SASBannerView implements SASControl {
	private RelativeLayout content = null;
	/**
	 * Self-reference used inside the anonymous runnables and the click listener, where this would
	 * mean the inner object.
	 */
	private SASV2Video2 video = this;
	protected AdResponseHandler handlerResponse;
	private Context parentActivity;

	public SASV2Video2(Context context) {
		super(context);
		parentActivity = context;
		setVisibility(View.GONE);
		setLayoutParams(getDefaultParams(context));
		setDefaultAdLoadingTimeout(SASV2Configurations.CONNECTION_TIMEOUT);
	}

	public SASV2Video2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This constructor needs the context to be an Activity whose layout holds smart_layout;
		// any other context fails the cast.
		content = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.smart_layout);
		parentActivity = context;
		setVisibility(View.GONE);
		setLayoutParams(getDefaultParams(context));
		setDefaultAdLoadingTimeout(SASV2Configurations.CONNECTION_TIMEOUT);
	}

	public SASV2Video2(Context context, RelativeLayout smartview) {
		super(context);
		content = smartview;
		parentActivity = context;
		setVisibility(View.GONE);
		setLayoutParams(getDefaultParams(context));
		setDefaultAdLoadingTimeout(SASV2Configurations.CONNECTION_TIMEOUT);
	}

	@Override
	public void show() {
		SASV2Log.d("SASV2Video", "Show()");
		reset();
		if (this.getVisibility() != View.VISIBLE) {
			executeOnUIThread(new Runnable() {
				@Override
				public void run() {
					// The close button is 52 by 44 scaled units, converted to pixels with the
					// library helper, and aligned to the right edge of this view.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							SASUtil.getDimensionInPixels(
									52,
									parentActivity.getResources()),
							SASUtil.getDimensionInPixels(
									44,
									parentActivity.getResources()));
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					ImageButton close = new ImageButton(parentActivity);
					close.setImageResource(R.drawable.close_icon_white);
					close.setLayoutParams(params);
					close.setScaleType(ImageView.ScaleType.FIT_XY);
					// Fixed id 101; a second show() while not visible replaces the button it added.
					close.setId(101);
					View oldClose = video.findViewById(101);
					if (oldClose != null)
						video.removeView(oldClose);
					close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Closes the ad, then hides, which hands control back to the
							// singleton; after that the button detaches itself from whichever
							// parent holds it.
							if (video != null) {
								video.close();
								video.hide();
							}
							if (v != null) {
								((ViewManager) v.getParent()).removeView(v);
							}
						}
					});
					close.setBackgroundColor(Color.TRANSPARENT);
					video.addView(close);

					video.setBackgroundColor(parentActivity.getResources().getColor(R.color.black));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							SASUtil.getDimensionInPixels(240, parentActivity
									.getResources()));
					// The 240-unit height replaces the 65 or 90 set at construction, and the same
					// configured position rule is kept.
					layoutParams.addRule(SASV2Configurations.VIDEO_POSITION);
					video.setLayoutParams(layoutParams);
				}
			});
		}
		// The load request goes out on every call, whether or not the UI block above ran.
		loadAd(SASV2Configurations.ID_SITE, SASV2Configurations.CURRENT_PAGE,
				SASV2Configurations.ID_VIDEOBANNNER, true, "",
				handlerResponse);
	}

	@Override
	public SASControlType getType() {
		return SASControlType.VIDEO;
	}

	@Override
	public boolean getShowed() {
		// Reports whether the library says the ad was opened; reset() uses this to decide whether
		// to close and hide first.
		return isAdWasOpened();
	}

	@Override
	public void hide() {
		// HIDDEN is sent first, so it goes out even when the singleton is null and the bookkeeping
		// below is skipped.
		sendMessage(SASActiveControl.HIDDEN);
		if (SmartAdServer.getInstance() != null) {
			SmartAdServer.getInstance().setLastShowingTime(
					new Date().getTime());
			SmartAdServer.getInstance().setLastCreativeShowed(
					this.getType());
			// View changes have to happen on the UI thread, so they are posted to the singleton's
			// activity; the control change follows the GONE change in the same runnable.
			SmartAdServer.getInstance().activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SASV2Video2.this.setVisibility(View.GONE);
					SmartAdServer.getInstance().changeActiveControl();
				}
			});
		}
		SASV2Log.d("SASV2Video", "hide()");
	}

	@Override
	public void setResponseHandler(AdResponseHandler Handler) {
		handlerResponse = Handler;
	}

	@Override
	public void setStateChangeListener(OnStateChangeListener listener) {
	}

	@Override
	public void setVisibilityHandler(MessageHandler msgHandler) {
		if (msgHandler != null)
			setMessageHandler(msgHandler);
	}

	private RelativeLayout.LayoutParams getDefaultParams(Context ctx) {
		RelativeLayout.LayoutParams params;
		// Example: on a smartphone the view is full width and 65 units high, on other devices 90,
		// both converted to pixels from the context's resources.
		if (DeviceUtils.isSmartPhone(SmartAdServer.getInstance().activity)) {
			params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					SASUtil.getDimensionInPixels(
							65,
							ctx.getResources()));
		} else {
			params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					SASUtil.getDimensionInPixels(
							90,
							ctx.getResources()));
		}
		params.addRule(SASV2Configurations.VIDEO_POSITION);
		return params;
	}

	@Override
	public void reset() {
		// Closing an opened ad is handed to executeOnUIThread, while super.reset() is called
		// directly after it, so the library reset does not wait for the close.
		executeOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (null != video) {
					if (getShowed()) {
						video.setVisibility(View.GONE);
						video.close();
						video.hide();
					}
				}
			}
		});
		super.reset();
	}

}
