/*
 * Second demo screen that writes its own ids into the static SASV2Configurations and forwards
 * resume, pause, key, stop, restart and back events to the SmartAdServer singleton. Its button
 * starts another instance of this same screen, so screens stack and each new one rewrites the same
 * configuration in onCreate. Because the values are static, the screen whose onCreate ran last
 * decides the ids the controls read.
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

public class SASSecondActivity extends Activity {
	private final int ID_SITE = 0;
	private final String ID_PAGE_HOME = "";
	private final int ID_BANNER = 0;
	private final int ID_INTERSTICIAL = 0;
	private final int ID_VIDEOBANNNER = 0;
	private RelativeLayout content = null;
	Button btnAct = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_2);
		btnAct = (Button) findViewById(R.id.btnActivity);
		btnAct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap pushes a new instance of this activity on top of the back stack.
				Intent intent = new Intent(SASSecondActivity.this, SASSecondActivity.class);
				startActivity(intent);
			}
		});
		SASV2Configurations.enableDebugMode();
		SASV2Configurations.CONNECTION_TIMEOUT = 10000;
		SASV2Configurations.USE_SAS_ID_EXAMPLE = true;
		SASV2Configurations.ID_SITE = ID_SITE;
		SASV2Configurations.ID_BANNER = ID_BANNER;
		SASV2Configurations.ID_INTERSTICIAL = ID_INTERSTICIAL;
		SASV2Configurations.ID_VIDEOBANNNER = ID_VIDEOBANNNER;
		content = (RelativeLayout) findViewById(R.id.content_app);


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
		// The page id is set before onResume, in the same order as the main screen.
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
		// The singleton is told about the key first; what it does has no effect on this method's
		// return value.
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
	public void onBackPressed() {
		// Default back handling runs only when the singleton reports that it did not handle the
		// press.
		if (!SmartAdServer.getInstance().onBackPressed()) {
			super.onBackPressed();
		}
	}
}
