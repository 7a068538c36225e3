/*
 * Main screen: a content frame holds the current fragment, with a menu fragment behind it in a
 * sliding menu on the right, and the ad server is called from the create, resume, pause, stop,
 * restart and destroy callbacks. onCreate configures the ad server from integer resources, then
 * either restores the saved content and fragment or builds a home or feed list fragment from the
 * app-wide content held by AdTripleApp. switchContent stacks fragments with numeric tags. On back,
 * onKeyDown uses those tags to find the fragment about to reappear and restores its menu row,
 * title and action bar state.
 */
package es.brirenex.adtriple.activities;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.cyvitra.sasv2.SASV2Configurations;
import com.cyvitra.sasv2.SmartAdServer;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.fragments.FeedListFragment;
import es.brirenex.adtriple.fragments.HomeFragment;
import es.brirenex.adtriple.fragments.MenuFragment;
import es.brirenex.adtriple.fragments.NewsFragment;
import es.brirenex.adtriple.fragments.SectionFragment;
import es.brirenex.adtriple.interfaces.ContentManager;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.adtriple.utils.UIUtils;

public class AdTripleActivity extends SlidingFragmentActivity implements ContentManager {
	private MenuFragment menuFragment;
	/**
	 * The fragment treated as on screen; set by onCreate, switchContent and onKeyDown, and saved
	 * with the instance state so a restore can bring it back.
	 */
	private Fragment contentFragment;
	private final String ID_PAGE_HOME= "331878";
    /**
     * Title set early in onCreate; when a new content fragment is built it is replaced by the
     * first aux subsection's name.
     */
    private String mTitleRes="";

	public AdTripleActivity()
	{
		super();
		mTitleRes="";
	}
	
    /**
     * The platform creates activities through the no-argument constructor, so this one only takes
     * effect when the class is constructed directly.
     */
    public AdTripleActivity(String titleRes) {
      super();
      mTitleRes = titleRes;
    }

	public Fragment getContentFragment() {
		return contentFragment;
	}
	
	public MenuFragment getMenuFragment() {
		return menuFragment;
	}

	
    public void onCreate(Bundle savedInstanceState) {
    	Log.i("BG/FG-CYCLE", "AdTripleActivity onCreate");
        super.onCreate(savedInstanceState);
        
        //SMARTAD SERVER
        SASV2Configurations.enableDebugMode();	
  		// All ad server statics are written before SmartAdServer's onCreate below; the ids are
  		// read from integer resources.
  		SASV2Configurations.CONNECTION_TIMEOUT = 10000;	
  		SASV2Configurations.USE_SAS_ID_EXAMPLE = false;
  		SASV2Configurations.ID_SITE = getResources().getInteger(R.integer.site_id);
		SASV2Configurations.ID_BANNER = getResources().getInteger(R.integer.banner_id);		
		SASV2Configurations.ID_INTERSTICIAL = getResources().getInteger(R.integer.intersticial_id);		
		SASV2Configurations.ID_VIDEOBANNNER = getResources().getInteger(R.integer.video_id);		
  		SASV2Configurations.isBannerExpandible = false;		
  		SmartAdServer.getInstance().onCreate(this);		
        
  		setTitle(mTitleRes);
       
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
		// The resource width is scaled by UIUtils.widthRatio and truncated by intValue; for
		// example 10 with a ratio of 1.25 gives 12.5 and then 12.
		int shadowWidth = Double.valueOf(getResources().getInteger(R.integer.sliding_menu_shadow_width) * UIUtils.widthRatio()).intValue(); 
		sm.setShadowWidth(shadowWidth);
        sm.setShadowDrawable(R.drawable.shadow);
        int menuOffset = Double.valueOf(getResources().getInteger(R.integer.sliding_menu_area) * UIUtils.widthRatio()).intValue(); 
        sm.setBehindOffset(menuOffset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);  
        sm.setMode(SlidingMenu.RIGHT);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        customizeActionBarText();
        incrementActionBarTitleSize();
        
        BugSenseHandler.addCrashExtraData("AdTripleActivity", "onCreate");
        
        // On a restore the app-wide content is put back first. The content fragment is then
        // fetched under the key onSaveInstanceState used, and the menu fragment by its frame id.
        // Both layouts are set so the restored fragments have frames to return to.
        if (savedInstanceState != null) {
            AdTripleApp.setContent((Content)savedInstanceState.getSerializable("content"));
            contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "contentFragment");
            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
            // The restored fragments go back into these frames
            setContentView(R.layout.content_frame);
            setBehindContentView(R.layout.menu_frame);
        }
        
        // Reached on a fresh start, and also after a restore when no content fragment was saved.
        // Both branches read auxSubSections.get(0), so the content needs at least one aux
        // subsection.
        if (contentFragment == null) {
            if (AdTripleApp.getContent().hadCover()) {
                // Home fragment
            	contentFragment = new HomeFragment();
                customizeActionBar(true);
            }
            else {
                // FeedList fragment
            	contentFragment = new FeedListFragment(AdTripleApp.getContent().auxSubSections.get(0));
                // A feed list shows the home icon only when the webViewZoom resource equals 1; the
                // same rule holds for every non-home fragment below.
                customizeActionBar(getResources().getInteger(R.integer.webViewZoom) == 1);
            }
            setTitle(AdTripleApp.getContent().auxSubSections.get(0).name);
            // set the Above View
            setContentView(R.layout.content_frame);
			// The first fragment is added without a tag or a back stack entry, so the logged count
			// is 0 and back from the first stacked fragment finds no tagged fragment below it.
			getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.content_frame,
					contentFragment).commit();
			Log.i("NUMFRAGMENTS", ""+this.getSupportFragmentManager().getBackStackEntryCount());
			// set the Behind View
	        setBehindContentView(R.layout.menu_frame);
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
	        menuFragment = new MenuFragment();
	        t.replace(R.id.menu_frame, menuFragment);
	        t.commit();
	        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);  
        }
    }
    
    public void onStop(){
    	super.onStop();
    	SmartAdServer.getInstance().onStop();
    	
    }
    @Override
	protected void onPause() {
		super.onPause();
		
		SmartAdServer.getInstance().onPause();
	}
    @Override
	protected void onRestart() {
		super.onRestart();
		SmartAdServer.getInstance().onRestart();
	}
    
    
	public void onBackPressed() {
		if(!SmartAdServer.getInstance().onBackPressed()){
			super.onBackPressed();
		}
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		SmartAdServer.getInstance().onKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}
    
    public void onResume(){
    	super.onResume();
    	SmartAdServer.getInstance().onResumeAndUpdate(ID_PAGE_HOME,this);
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
    	SmartAdServer.getInstance().onDestroy();
	}
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	Log.i("BG/FG-CYCLE", "AdTripleActivity onRestoreInstanceState");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	Log.i("BG/FG-CYCLE", "AdTripleActivity onSaveInstanceState");
    	// Content is stored under the key onCreate reads back. The fragment is stored only when
    	// non-null, which leaves onCreate's null check to build a new one.
    	outState.putSerializable("content", AdTripleApp.getContent());
    	if (contentFragment != null)
    		getSupportFragmentManager().putFragment(outState, "contentFragment", contentFragment);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void switchContent(Fragment parent, Fragment fragment, Boolean comeFromMenu) {
    	// From the menu, the back stack is emptied synchronously and the optional parent is
    	// stacked under tag "1", so back from the new fragment returns to the parent.
    	if(comeFromMenu){
    		while (getSupportFragmentManager().getBackStackEntryCount()>0) {
    			getSupportFragmentManager().popBackStackImmediate();
    	    }
    		if(parent != null){
		    	getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame,
						parent, "1").addToBackStack("contentFragment")
				.commit();
    		}
    		
    	}
        this.contentFragment = fragment;
        // The tag is the back stack count plus one, which equals the count once this entry is
        // added; with a parent it is fixed at "2", above the parent's "1". With two entries and no
        // parent the new fragment gets tag "3", and onKeyDown later finds "2" under it.
        int backStackCount =getSupportFragmentManager().getBackStackEntryCount();
        getSupportFragmentManager()
		.beginTransaction()
		.add(R.id.content_frame,
				fragment, parent!=null?"2":(backStackCount+1)+"").addToBackStack("contentFragment")
		.commit();
        // A news fragment without an HTML page reloads the menu with true, and one with a page
        // with false. The returned row becomes the fragment's selected row, and only drags from
        // the margin open the menu.
        if (contentFragment instanceof NewsFragment) {
        	if(((NewsFragment) contentFragment).htmlPage == null){
        		selectedRowMenu(fragment,menuFragment.loadMenu(true) );
        	}else{
        		selectedRowMenu(fragment,menuFragment.loadMenu(false) );
        	}
        	 getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);  
        } else{
        	selectedRowMenu(fragment,menuFragment.loadMenu(false) );
        	getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);  
        }
        
        if (contentFragment instanceof HomeFragment){
        	customizeActionBar(true);
        }
        else
        	customizeActionBar(getResources().getInteger(R.integer.webViewZoom) == 1);
      //Cuando un item esta seleccionado hace que se vea el contenido del fragmento
  		
        	getSlidingMenu().showContent();
    }

    /**
     * Anything that is not a news, section or feed list fragment is cast to HomeFragment, so
     * callers must pass one of these four types.
     */
    public void selectedRowMenu(Fragment fragment, int selectedRowMenu) {
    	if (fragment instanceof NewsFragment)
        	((NewsFragment)fragment).setSelectedRowMenu(selectedRowMenu);
        else if (fragment instanceof SectionFragment)
        	((SectionFragment)fragment).setSelectedRowMenu(selectedRowMenu);
        else if (fragment instanceof FeedListFragment)
        	((FeedListFragment)fragment).setSelectedRowMenu(selectedRowMenu);
        else
        	((HomeFragment)fragment).setSelectedRowMenu(selectedRowMenu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action bar item toggles the sliding menu
        toggle();

        return true;
    }
      
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
	public void customizeActionBarText(){
    	// The font file name comes from a string resource. On API 11 and up the native action bar
    	// title is found by its resource name and restyled; below that, the ActionBarSherlock
    	// title view gets the font.
    	Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.actionbar_font));
    	
    	if (android.os.Build.VERSION.SDK_INT>10) {
    		// API 11 code ...
    		int action_bar_title = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
    		TextView actionBarTextView = (TextView) findViewById(action_bar_title);
    		actionBarTextView.setTextColor(getResources().getColor(R.color.actionbar_text));
    		actionBarTextView.setTypeface(tf);
    		getSupportActionBar().setCustomView(actionBarTextView);
    	}
    	else
    		// pre-API 11 version
    		((TextView) findViewById(com.actionbarsherlock.R.id.abs__action_bar_title)).setTypeface(tf);
    }
    
	public void incrementActionBarTitleSize(){
    	if (android.os.Build.VERSION.SDK_INT>10) {
    		// API 11 code ...
    		int action_bar_title = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
    		TextView actionBarTextView = (TextView) findViewById(action_bar_title);
    		actionBarTextView.getTextSize();
    		// The size is fixed at 18 × 1.5 = 27 raw pixels, whatever the current size or screen
    		// density; older APIs keep the default size.
    		float textSize = 18.0f;
    		actionBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Double.valueOf(textSize * 1.5).floatValue());
    	}
    }
    
	public void customizeActionBar(Boolean isHome) {
    	if (isHome)
    	    getSupportActionBar().setDisplayShowHomeEnabled(true);
    	else
    		getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Only a back key-down while the sliding menu is closed gets the special handling;
        // everything else, including back with the menu open, goes straight to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !getSlidingMenu().isMenuShowing()) {
        	
        	Boolean goBack = true;
        	
            if (contentFragment instanceof NewsFragment) {
            	// A news fragment with a loaded HTML page steps back inside it first; when back()
            	// returns 0 nothing is popped and false is returned.
            	if (((NewsFragment) contentFragment).htmlPage != null)
            		if (((NewsFragment)contentFragment).back() == 0)
            			goBack = false;
            }
        	
        	if (goBack) {
        		// The fragment one below the top is the one shown after the pop. With tags 1, 2
        		// and 3 stacked the count is 3, so tag "2" is found; the untagged first fragment
        		// gives null and lands in the final else branch.
        		int numBacks = getSupportFragmentManager().getBackStackEntryCount()-1;
        		contentFragment = getSupportFragmentManager().findFragmentByTag(numBacks+"");
            	if (contentFragment instanceof NewsFragment){
            		AdTripleApp.getContent().updateMenuItems(((NewsFragment) contentFragment).getSelectedRowMenu());
            		this.menuFragment.loadMenu(true); 
            		customizeActionBar(getResources().getInteger(R.integer.webViewZoom) == 1);
            	}
            	else if(contentFragment instanceof SectionFragment){
            		AdTripleApp.getContent().updateMenuItems(((SectionFragment) contentFragment).getSelectedRowMenu());
            		this.menuFragment.loadMenu(false);
            		setTitle(((SectionFragment) contentFragment).getSection().name.toUpperCase());
            		customizeActionBar(getResources().getInteger(R.integer.webViewZoom) == 1);
            	} else if (contentFragment instanceof FeedListFragment) {
            		FeedListFragment flf = (FeedListFragment)contentFragment;
            		// Going back to the edit-favourites list marks its sub-row selected instead of
            		// the favourites row, and going back to favourites does the reverse; both need
            		// at least two favourites subsections.
            		if (flf.getSubSection().name.compareToIgnoreCase(getString(R.string.edit_favourites)) == 0) {
            			AdTripleApp.getContent().favourites.isSelected = false;
            			AdTripleApp.getContent().favourites.subSections.get(1).isSelected = true;
            		}	
            		else if (flf.getSubSection().name.compareToIgnoreCase(getString(R.string.favourites)) == 0){
            			AdTripleApp.getContent().favourites.isSelected = true;
            			AdTripleApp.getContent().favourites.subSections.get(1).isSelected = false;
            		}	
            		setTitle(flf.getSubSection().name);
            		// The feed list row is offset by the share row that the news' menu had at row 1;
            		// with favourites open the edit row stood there instead, adding no row.
            		int shareRow = (AdTripleApp.getContent().favourites.isSelected || AdTripleApp.getContent().favourites.subSections.get(1).isSelected) ? 0 : 1;
            		// For example, selected row 3 with neither favourites flag set gives row 4.
            		AdTripleApp.getContent().updateMenuItems(((FeedListFragment)contentFragment).getSelectedRowMenu() + shareRow);
            		this.menuFragment.loadMenu(false);
            		customizeActionBar(getResources().getInteger(R.integer.webViewZoom) == 1);
            	}else{
            		// Home or untagged fragments reset the menu to row 0. With a cover the title
            		// is cleared; otherwise LECTURAS and NOSOTRAS use the first aux subsection's
            		// name, and other app types use the last one's.
            		AdTripleApp.getContent().updateMenuItems(0);
            		this.menuFragment.loadMenu(false);
            		if( AdTripleApp.getContent().hadCover() ){
            			setTitle(getString(R.string.empty));
            			customizeActionBar(true);
            		}else{
            			switch (AdTripleApp.getAppType()) {
                        case LECTURAS:
                        case NOSOTRAS:
                            setTitle(AdTripleApp.getContent().auxSubSections.get(0).name);
                            break;
                        default:
                            setTitle(AdTripleApp.getContent().auxSubSections.get(AdTripleApp.getContent().auxSubSections.size()-1).name);
                            break;
                        }
            			customizeActionBar(getResources().getInteger(R.integer.webViewZoom) == 1);
            		}
            	}
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);  

        		// Default back handling runs only after the menu, title and touch mode match the
        		// fragment about to show.
        		result = super.onKeyDown(keyCode, event);
        	}
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
