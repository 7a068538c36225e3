/*
 * Full-screen image pager that opens on the position given in the intent and keeps the circle
 * indicator bound to the pager. On back it returns the position then shown to the caller as an OK
 * result and finishes.
 */
package es.brirenex.adtriple.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bugsense.trace.BugSenseHandler;
import com.viewpagerindicator.CirclePageIndicator;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.adapters.ImagePagerAdapter;
import es.brirenex.adtriple.utils.Statics;

import java.util.ArrayList;

public class GalleryFullScreenActivity extends Activity {

    private ViewPager viewPager;
    private CirclePageIndicator viewPagerIndicator;
    private ImagePagerAdapter adapter;
    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BugSenseHandler.addCrashExtraData("GalleryFullScreenActivity", "onCreate");

        // Title removal must be requested before setContentView, so both window calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_gallery);

        images = getIntent().getStringArrayListExtra("images");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPagerIndicator = (CirclePageIndicator) findViewById(R.id.viewPagerIndicator);
        adapter = new ImagePagerAdapter(images);
        viewPager.setAdapter(adapter);
        // The start position defaults to 0 when the extra is absent; the indicator is given the
        // same value after being bound to the pager.
        viewPager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
        viewPagerIndicator.setViewPager(viewPager);
        viewPagerIndicator.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void customizeUI() {
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 if ((keyCode == KeyEvent.KEYCODE_BACK)
    	            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
    		 
    		 // finishActivity closes any activity this one started with the GALLERY_FULL_SCREEN
    		 // request code; the intent below only carries the result extras and starts nothing.
    		 this.finishActivity(Statics.GALLERY_FULL_SCREEN);
    	        Intent intent = new Intent(this, AdTripleActivity.class);
    	        // return the currently shown image position to the caller
    	        intent.putExtra("currentItem", viewPager.getCurrentItem());
    	        setResult(RESULT_OK, intent);
    	       
 	            // finish delivers the result to the caller, and returning true keeps the default
 	            // back handling from running.
 	            finish();
    	        return true;
    	        }
    	// Other keys, such as the volume, keep their default handling.
    	return super.onKeyDown(keyCode, event);
    }
}
