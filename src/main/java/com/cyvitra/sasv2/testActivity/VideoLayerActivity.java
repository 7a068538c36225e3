/*
 * Test screen that shows the videos layout and hands its create, resume, pause, stop, restart,
 * destroy, key-up and back callbacks to the SmartAdServer singleton. The static
 * SASV2Configurations fields are written in onCreate before the singleton's onCreate runs. The
 * page id is pushed on every resume, before the ad server resumes.
 */
package com.cyvitra.sasv2.testActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SmartAdServer;
import com.torravio.smartadserverv2.R;

public class VideoLayerActivity extends Activity {
	private final int ID_SITE = 53600;
	/**
	 * Unlike the other ids this one is a string and is not final; onResume sends it to the ad
	 * server each time the screen returns.
	 */
	private String ID_PAGE = "388284";
	private final int ID_BANNER = 20444;
	private final int ID_INTERSTICIAL = 20445;
	private final int ID_VIDEOBANNNER =  20446;
	private RelativeLayout content = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos_layout);
        content = ( RelativeLayout ) findViewById( R.id.content_app );
        
        SASV2Configurations.enableDebugMode();	
		
		SASV2Configurations.CONNECTION_TIMEOUT = 10000;
		//Call the defined configuration variables. 
		SASV2Configurations.ID_SITE = ID_SITE;
		SASV2Configurations.ID_BANNER = ID_BANNER;	
		SASV2Configurations.ID_INTERSTICIAL = ID_INTERSTICIAL;	
		SASV2Configurations.ID_VIDEOBANNNER = ID_VIDEOBANNNER;	
		SASV2Configurations.isBannerExpandible = true;		

		//Get SmartAdServer instance and call onCreate.	

		SmartAdServer.getInstance().onCreate(this);		
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
	protected void onResume() {
		super.onResume();

		// The page id is updated before onResume so the resumed ad server works with this page.
		SmartAdServer.getInstance().updateIdPage(ID_PAGE);
		SmartAdServer.getInstance().onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		SmartAdServer.getInstance().onPause();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		SmartAdServer.getInstance().onKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onStop() {
		super.onStop();
		SmartAdServer.getInstance().onStop();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		SmartAdServer.getInstance().onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartAdServer.getInstance().onDestroy();
	}
	@Override
	public void onBackPressed() {
		// The ad server gets the back press first; only when it returns false does the default
		// handling run and finish the activity.
		if(!SmartAdServer.getInstance().onBackPressed()){
			super.onBackPressed();
		}
		
		
	}
	
}
