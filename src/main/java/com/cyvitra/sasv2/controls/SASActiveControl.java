/*
 * Wraps whichever ad control is currently active and drives it through a small string state:
 * DEFAULT after setControl or reset, SHOWING after show, and HIDDEN after hide or a HIDDEN
 * message. Load results come back through one shared AdResponseHandler, which counts failures and
 * either calls show again or asks SmartAdServer to switch controls. Controls other than
 * interstitials report state by calling handleMessage, registered as their message handler;
 * interstitials report through an OnStateChangeListener. show, hide, setControl and reset are
 * synchronized on this wrapper, and onPause/onResume decide whether show does anything and whether
 * hide reaches the underlying control.
 */
package com.cyvitra.sasv2.controls;

import android.view.View;

import com.cyvitra.sasv2.SASControlType;
import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SASV2Log;
import com.cyvitra.sasv2.SmartAdServer;
import com.smartadserver.android.library.exception.SASAdTimeoutException;
import com.smartadserver.android.library.exception.SASNoAdToDeliverException;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASAdView.AdResponseHandler;
import com.smartadserver.android.library.ui.SASAdView.MessageHandler;
import com.smartadserver.android.library.ui.SASAdView.OnStateChangeListener;
import com.smartadserver.android.library.ui.SASAdView.StateChangeEvent;

import java.util.Date;

public class SASActiveControl implements MessageHandler{
	
	private SASControl control; 
	/**
	 * Consecutive load failures for the current control; set back to zero on a successful load or
	 * once it reaches SASV2Configurations.MAX_LOADING_INTENTS.
	 */
	private int failedLoadingIntents = 0;	
	/**
	 * Holds DEFAULT, SHOWING or HIDDEN as set in this class, though handleMessage stores whatever
	 * string the control sends.
	 */
	private String STATE="";	
	public static final String SHOWING="showing";
	public static final String DEFAULT="default";
	public static final String HIDDEN="hidden";
	private OnStateChangeListener listenerStateChange;
	private AdResponseHandler handlerResponse;
	/**
	 * Set true by adLoadingCompleted and cleared by setControl and reset.
	 */
	public boolean successLoad=false;
	/**
	 * Set by onPause and cleared by onResume; while it is true, show returns at once and hide
	 * skips control.hide().
	 */
	private boolean isPaused;
  
	public SASActiveControl(SASControl Control){
		
		// The listener and handler must exist before setControl runs, because setControl attaches
		// them to the control.
		initStateListener();
		initResponseHandler();
		setControl(Control);
		
	}
	
	/**
	 * Only a control in DEFAULT state is shown; calling show in any other state hides it instead.
	 * With no connection, nothing is loaded: the control is stamped as shown now and SmartAdServer
	 * moves on to the next control.
	 */
	public synchronized void show()
	{
		 if(isPaused)
			 return ;
		 
		
		 if(SmartAdServer.getInstance().activity!= null)
		 {   
			 if(ConnectionManager.isConnectingToInternet(SmartAdServer.getInstance().activity))
			 {
			 	if(STATE.equals(DEFAULT))
			 	{	
			 		control.show();
			 		STATE=SHOWING;
			 	}else
			 	{
			 		hide();
			 	}
			 }else{
				SmartAdServer.getInstance().setLastShowingTime(new Date().getTime());
				SmartAdServer.getInstance().setLastCreativeShowed(control.getType());
				SmartAdServer.getInstance().changeActiveControl();
			 }
		  }
	 }
	 
	 public SASControlType getType(){
		 
		 if(control!= null)
		   return control.getType();
		 else return null;
	 }
	 
	 /**
	  * The state goes back to DEFAULT before the new control is wired in. A null control keeps the
	  * previous control field and instead makes SmartAdServer reset, re-add and rotate its
	  * controls.
	  */
	 public synchronized void setControl(SASControl control){
		 
		 successLoad=false;
		 STATE=DEFAULT;
		 
		 if(control!= null)
		 {
			 this.control=control;
			 this.control.setResponseHandler(handlerResponse);
			 
			 // getControlSAS casts to SASAdView, so every control passed in must be one; removing
			 // the shared listener first keeps a re-set interstitial from holding it more than
			 // once.
			 getControlSAS().removeStateChangeListener(listenerStateChange);
			 if(this.control.getType() != SASControlType.INTERSTITIAL)
			  this.control.setVisibilityHandler(this);
			 else this.control.setStateChangeListener(listenerStateChange);
			 SASV2Log.d("SASActiveControl", "setControl() Nuevo control activo = "+control.getType().toString());
		 }else{
			 SASV2Log.d("SASActiveControl", "setControl() Nuevo control activo = null reseteamos controles");
			 SmartAdServer.getInstance().resetAllControls();
			 SmartAdServer.getInstance().addAds();
			 SmartAdServer.getInstance().changeActiveControl();
		 }

		 // Re-arms the shared timer loop, which pauses itself after each show it triggers.
		 if(SmartAdServer.getInstance().getTimer()!= null)
		  SmartAdServer.getInstance().getTimer().activeTimer();
		 
	 }
	 public void initStateListener(){
		 
		 listenerStateChange=new OnStateChangeListener() {
				
				@Override
				public void onStateChanged(StateChangeEvent event) {
					// Only VIEW_HIDDEN is acted on; for any control that is not a banner, the hide
					// goes through SmartAdServer's active control rather than straight to this
					// wrapper.
					switch (event.getType()) {
					// the view was hidden
					case StateChangeEvent.VIEW_HIDDEN:
					{	
						if(control.getType() != SASControlType.BANNER){
							SASV2Log.d("SASActiveControl","Cambio el estado : "+control.getType() + " : "+ "VIEW_HIDDEN ");
							SmartAdServer.getInstance().getActiveControl().hide();
						}
					}break;
					default:
						break;
					}
					
				}
				};
	 }
	 
	/**
	 * Receives state from the control's message handler and stores it unchanged, for example
	 * HIDDEN sent by SASV2Banner.hide.
	 */
	public void handleMessage(String state) {
			
			STATE=state;
			SASV2Log.d("SASActiveControl", "State :"+state);
				
		}
	
     private void initResponseHandler(){
    	      
    	        handlerResponse=new AdResponseHandler() {
    			
    			@Override
    			public void adLoadingFailed(Exception paramException) {
    			 
    				    // Each failure puts the state back to DEFAULT through reset, so a retry
    				    // through show will load again.
    				    failedLoadingIntents++;
    			        reset();
    			      SASV2Log.e("SASACtiveControl", "Fallo al cargar, intento "+failedLoadingIntents + " de " + SASV2Configurations.MAX_LOADING_INTENTS );
    			      // Constructing SASV2Exception with a tag and a message is what logs the
    			      // text; the objects are not kept.
    			      if(paramException  instanceof SASNoAdToDeliverException)
    			    	  new SASV2Exception("SASACtiveControl", "Validar configuracion de ID's, Plantillas en el manage de SmartAdServer y/o en SASV2Configurations"+paramException.getMessage());
    			      else if(paramException  instanceof SASAdTimeoutException)
    			    	  new SASV2Exception("SASACtiveControl", "modificar valores SASV2Configurations.CONNECTION_TIMEOUT");
    			      else new SASV2Exception("SASActiveControl", "adLoadingFailed :"+paramException.getMessage());
    			      
    			     // Banners get no retries: the count is forced to the maximum so the check
    			     // below switches controls at once.
    			     if(SASActiveControl.this.control.getType() == SASControlType.BANNER)
  			    	  failedLoadingIntents = SASV2Configurations.MAX_LOADING_INTENTS;
    			    	  
    			    	  
    			      // Example with a maximum of 3: the first two failures call show again, and
    			      // the third sets the count to zero and rotates to the next control.
    			      if(failedLoadingIntents >= SASV2Configurations.MAX_LOADING_INTENTS)
    			      {
    			    	  failedLoadingIntents=0;
    			    	  SmartAdServer.getInstance().changeActiveControl();
    			      }else show();
    		
    			}
    			
    			@Override
    			public void adLoadingCompleted(SASAdElement paramSASAdElement) {
    				
    				// Success clears the failure count and stamps this control as shown now, which
    				// the timer uses to measure the next wait.
    				failedLoadingIntents=0;
    				successLoad=true;
    				SASV2Log.d("SASActiveControl", "adLoadingCompleted :"+SASActiveControl.this.control.getType());
    				SASV2Log.d("SASActiveControl", "duration :"+paramSASAdElement.getAdDuration());

		    		SmartAdServer.getInstance().setLastShowingTime(new Date().getTime());
			        SmartAdServer.getInstance().setLastCreativeShowed(control.getType());

    		    	// A banner is hidden right after it loads; SASV2Banner.hide waits WAITING_TIME
    		    	// before hiding it and rotating.
    		    	if(SASActiveControl.this.control.getType() == SASControlType.BANNER)
    		    	{
    		    		SASActiveControl.this.control.hide();
    		    	}
     		
    				       // The view is made visible through runOnUiThread; the cast assumes
    				       // every VIDEO control is an SASV2Video2.
    				       if(SASActiveControl.this.control.getType() == SASControlType.VIDEO)
    				       {
    				    	   SmartAdServer.getInstance().activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									((SASV2Video2)SASActiveControl.this.control).setVisibility(View.VISIBLE);									
								}
							});
    		    	
    				       }
    		   
    		    				    // A video whose state is back to DEFAULT when loading ends is
    		    				    // treated as cancelled: it is stamped as shown and hidden
    		    				    // rather than left playing.
    		    				    if( SASActiveControl.this.STATE.equals(SASActiveControl.DEFAULT) && SASActiveControl.this.getType() == SASControlType.VIDEO  )
    		   		    	 {
    		   		    		   SASV2Log.d("SASActiveControl", "adLoadingCompleted se cancelo VIDEO en tiempo de carga");
    		   		    		   SmartAdServer.getInstance().setLastShowingTime(new Date().getTime());
    		   			  		   SmartAdServer.getInstance().setLastCreativeShowed(SASActiveControl.this.getType());
    		   			  		   SASActiveControl.this.control.hide();
    		   		    	   
    		   		    	   }
    		    	
    			}};
    	
    }
	
	/**
	 * Assumes the wrapped control extends SASAdView, as SASV2Banner and SASV2Interstitial do.
	 */
	private SASAdView getControlSAS(){
		
		return (SASAdView)control;
	}
	
	 /**
	  * Always sets HIDDEN and stamps the time and type, even while paused; only the call into the
	  * control is skipped while paused.
	  */
	 public synchronized void hide()
	 {
		STATE=HIDDEN;  
		SmartAdServer.getInstance().setLastShowingTime(new Date().getTime());
	    SmartAdServer.getInstance().setLastCreativeShowed(getType());
	    if(!isPaused)
		  control.hide();
		}
	

	public void onPause() {
		SASV2Log.d("SASActiveControl", "onPause()");
			     isPaused=true;
		
	}

	 public void onResume() {
		    isPaused=false;
			SASV2Log.d("SASActiveControl", "onResume()");
		    
		 
		
	 }

	public boolean isShowing() {
		
		return STATE.equals(SHOWING);
	}

	public boolean isSuccessLoaded() {
		
		return successLoad;
	}
	
	/**
	 * Resets both the SASAdView side and the SASControl side of the control, and returns the state
	 * to DEFAULT so the next show loads again.
	 */
	public synchronized void reset()
	{
		SASV2Log.d("SASActiveControl", "Reset():");
		STATE=DEFAULT;
		successLoad=false;
		getControlSAS().reset();
		control.reset();
		
	}

	
	
	
}
