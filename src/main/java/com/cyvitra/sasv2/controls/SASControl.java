/*
 * Defines what each ad control offers so SASActiveControl can load, show, hide and reset it and
 * attach the ad library's response handler, message handler and state listener.
 */
package com.cyvitra.sasv2.controls;

import android.view.KeyEvent;

import com.cyvitra.sasv2.SASControlType;
import com.smartadserver.android.library.ui.SASAdView;

public interface SASControl {

	public void show();
	
	public SASControlType getType();
	
	public boolean getShowed();

	public void hide();

	void onDestroy();

	void handleKeyUpEvent(int keyCode, KeyEvent event);

	public void setStateChangeListener(SASAdView.OnStateChangeListener _listener);
	
	public void setVisibilityHandler(SASAdView.MessageHandler handler);
	
	public void setResponseHandler(SASAdView.AdResponseHandler handler);

	public void reset();
}
