/*
 * A background thread that keeps asking SmartAdServer for its active control and, once enough time
 * has passed since the last shown creative, shows that control on the UI thread and pauses itself.
 * activeTimer re-arms it, as SASActiveControl.setControl does, and finishTimmer ends the loop.
 * Waits call wait() on this thread's own monitor, so a notify on it cuts a wait short.
 */
package com.cyvitra.sasv2.controls;

import com.cyvitra.sasv2.SASControlType;
import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SASV2Log;
import com.cyvitra.sasv2.SmartAdServer;

import java.util.Date;

public class SASV2Timer extends Thread{
	
	// Volatile: the loop below reads them while other threads set them
	private volatile boolean executingTimer;
	private volatile boolean finishTimer;
 /**
  * Starts armed and not finished; the thread still has to be started with start().
  */
 public SASV2Timer(){
	 
	 startTimmer();
	 activeTimer();
 }
	
@Override
public void run() {

	try{
		
	while (!isFinishTimer()) {

		// Each pass checks finishTimer again, so finishTimmer can stop the loop before a show is
		// posted.
		if (isActiveTimer() && SmartAdServer.getInstance()
				.getActiveControl() != null && !isFinishTimer())
		{
			if (waitCompleted(SmartAdServer.getInstance().getLastCreativeShowed(),
					SmartAdServer.getInstance().getActiveControl().getType())
					&& !isFinishTimer()) {
				
				SmartAdServer.getInstance().activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if(SmartAdServer.getInstance().getActiveControl() != null)
						     SmartAdServer.getInstance().getActiveControl().show();
						
					}
				});
				
				// Pausing right after posting the show stops the loop from showing again until
				// activeTimer is called.
				pauseTimmer();
			}

		}
	}
    
	} catch (Exception e) {
		SASV2Log.e("SASV2Timer",e.getMessage());    	  
      }
	super.run();
}
	/**
	 * @return true si el timer se completo
	 *         false si no se completo el timer
	 */
	
	private boolean waitCompleted(SASControlType previousControl,
			SASControlType actualControl) {
		
		boolean returnedValue = true;
		SASV2Log.d("SASV2Timer", "previousControl :"+previousControl + " actualControl :"+actualControl);
		// Shows a toast with the current control type on every check.
		SmartAdServer.getInstance().showToast(""+actualControl);

		if (previousControl != null) {
		try{	
			
			int waitTime = 0;
			// When neither the previous nor the current control is a banner, the wait is
			// BANNER_INTERVAL; otherwise it is INTER_INTERVAL.
			if (previousControl != SASControlType.BANNER
					&& actualControl != SASControlType.BANNER)
				waitTime = SASV2Configurations.BANNER_INTERVAL;
			else
				waitTime = SASV2Configurations.INTER_INTERVAL;

			long now = new Date().getTime();
			
			if(now - SmartAdServer.getInstance().getLastShowingTime() >= waitTime)
				returnedValue=true;
			else returnedValue=false;
			
			String nowTime=SASV2Log.getTime();
			String lastTime=SASV2Log.getTimeStr(SmartAdServer.getInstance()
					.getLastShowingTime());
			
			SASV2Log.d("SASV2Timer ", "(now = " + nowTime + ")," +
									  "(lastShowingTime = " + lastTime + ")," +
					                  "(waitTime = " + waitTime + "), " +
					                  "(now - lastshowingTime = " + ((now - SmartAdServer.getInstance().getLastShowingTime()))+")");
			 			
			// For example, with a 30000 ms wait and the last show 12000 ms ago, the thread waits
			// 18000 ms and still returns false, so the next pass finds the time elapsed and
			// returns true.
			if(!returnedValue){
				try{
				if(isAlive())
				  synchronized (this) {
					 this.wait(  waitTime - (now - SmartAdServer.getInstance().getLastShowingTime()));
				  }
				}catch(Exception ex)
				{
					SASV2Log.e("SASV2Timer", "waitCompleted Error, " + ex.getMessage());
					return returnedValue;
				}
			}
				
		} catch (Exception e) {
			// Any failure while computing the interval counts as not complete, so the loop tries
			// again.
			SASV2Log.e(e.getMessage());
			returnedValue = false;

			
		}

	  }else 
		 { 
			// With no previous creative recorded, the thread waits WAITING_TIME and then reports
			// the wait as complete, even if that wait failed.
			try{ 
				if(isAlive())
				synchronized (this) {
					this.wait(SASV2Configurations.WAITING_TIME);
				}
			} catch(Exception ex ){
				SASV2Log.e("SASV2Timer","waitCompleted Error, " + ex.getMessage());
			} finally{
				returnedValue = true;
			 }
		   }

		return returnedValue;
	}
	
	public void activeTimer(){
		
		SASV2Log.d("SASV2Timer", "activeTimer()");
		executingTimer=true;		
		
	}
	
	
	public void pauseTimmer(){
		
		SASV2Log.d("SASV2Timer", "pauseTimer()");
		executingTimer=false;
		
	}
	
	public boolean isActiveTimer(){
		
		return executingTimer;
	}
	
	public boolean isFinishTimer(){
		
		return finishTimer;
	}
	
	public void finishTimmer(){
		
		finishTimer=true;
	
	}
	
	public void startTimmer(){
		
		finishTimer=false;
		
	}
	
	
}
