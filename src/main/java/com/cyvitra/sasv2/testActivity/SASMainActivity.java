/*
 * Demo entry screen that writes its ids and flags into the static SASV2Configurations, then
 * forwards each lifecycle, key and back event to the SmartAdServer singleton, which runs the ads.
 * onCreate writes the configuration before calling the singleton's onCreate. onResume sets the
 * page id before calling the singleton's onResume. The button opens SASSecondActivity, which
 * overwrites the same static configuration.
 */
package com.cyvitra.sasv2.testActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SmartAdServer;
import com.torravio.smartadserverv2.R;

public class SASMainActivity extends Activity {
	private final int ID_SITE = 47728;
	private final String ID_PAGE_HOME = "325743";
	private final int ID_BANNER = 20444;
	private final int ID_INTERSTICIAL = 20445;
    private final int ID_VIDEOBANNNER = 20446;

	private RelativeLayout content = null;
	Button btnAct = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btnAct = (Button) findViewById(R.id.btnActivity);
		btnAct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SASMainActivity.this, SASSecondActivity.class);
				startActivity(intent);
			}
		});
		SASV2Configurations.enableDebugMode();
		// These static values are shared by all controls; the SASV2 video controls copy this 10000
		// ms timeout in their constructors.
		SASV2Configurations.CONNECTION_TIMEOUT = 10000;
		// With this flag on, SASV2Video.show() loads its fixed example ids instead of the
		// configured ones.
		SASV2Configurations.USE_SAS_ID_EXAMPLE = true;
		SASV2Configurations.ID_SITE = ID_SITE;
		SASV2Configurations.ID_BANNER = ID_BANNER;
		SASV2Configurations.ID_INTERSTICIAL = ID_INTERSTICIAL;
		SASV2Configurations.ID_VIDEOBANNNER = ID_VIDEOBANNNER;
		SASV2Configurations.isBannerExpandible=true;
		content = (RelativeLayout) findViewById(R.id.content_app);
		// Called after the configuration writes, so the singleton starts with the values set
		// above.
		SmartAdServer.getInstance().onCreate(this);


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page id is set first, so the resumed singleton works with this screen's page.
		SmartAdServer.getInstance().updateIdPage(ID_PAGE_HOME);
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
		// The singleton gets the first chance at back; the default back handling runs only when it
		// returns false.
		if (!SmartAdServer.getInstance().onBackPressed()) {
			super.onBackPressed();
		}
	}
}
