/*
 * Supplies the rows of a menu list from a mixed list of Section and SubSection objects, with two
 * fixed rows at the top: position 0 is a home row with an icon and the first Section's name, and
 * position 1, when it holds no Section, becomes an action row chosen by the activity's current
 * content fragment. getView reuses a recycled view only when the ViewHolder in its tag carries the
 * string of the row type being drawn, and otherwise inflates the matching layout. The share and
 * favourite buttons of the action row call shareNews and toggleFav, which act on the news shown by
 * the activity's NewsFragment and update the news database tables.
 */
package es.brirenex.adtriple.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.activities.AdTripleActivity;
import es.brirenex.adtriple.fragments.NewsFragment;
import es.brirenex.adtriple.model.Section;
import es.brirenex.adtriple.model.SubSection;
import es.brirenex.adtriple.sqlite.NewsDatabaseHandler;
import es.brirenex.adtriple.utils.AdTripleApp;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
 
    /**
     * Supplies the current content and menu fragments that getView, shareNews and toggleFav
     * consult.
     */
    private final AdTripleActivity activity;
    /**
     * Rows in list order; getView casts the element at position 0 to Section and other elements to
     * Section or SubSection as their type allows.
     */
    private final ArrayList<Object> data;
    /**
     * The inflater of this adapter's activity, set by the constructor.
     */
    private LayoutInflater inflater=null;
    /**
     * One holder shared by all getView calls; each call replaces it with the holder of the row it
     * binds, so it only means something during that call.
     */
    private ViewHolder holder;
    /**
     * True when the integer resource selectable_menu is 1; only then are selected Section and
     * SubSection rows recoloured.
     */
    private Boolean selectableMenu=false;
    private int menuRowSection;
    private int menuRowSubSection;
    private int menuRowShare;
    private int menuRowWithIcon;
    private int menuRowFavs;    
 
    /**
     * Copies every row layout id once from the app content into int fields, so later changes there
     * do not reach an existing adapter.
     */
    public MenuAdapter(AdTripleActivity a, ArrayList<Object> d) {
    	activity = a;
    	menuRowSection=AdTripleApp.getContent().menuRowSectionLayout;
    	menuRowSubSection=AdTripleApp.getContent().menuRowSubSectionLayout;
    	menuRowShare=AdTripleApp.getContent().menuRowShareLayout;
    	menuRowWithIcon=AdTripleApp.getContent().menuRowHomeLayout;
    	menuRowFavs=AdTripleApp.getContent().menuRowEditFavsLayout;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectableMenu=(activity.getResources().getInteger(R.integer.selectable_menu)==1);
        
    }
 
    /**
     * Row count is the list size; the home row and any action row are list elements themselves,
     * not extra rows.
     */
    public int getCount() {
        return data.toArray().length;
    }
 
    /**
     * Returns the position, not the list element; getItemId returns the same value.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
       
    /**
     * Picks the row type in this order: position 0 home, position 1 without a Section the action
     * row, then Section, then SubSection. Example: for a list [Section, "x", Section, SubSection],
     * row 1 becomes the share or edit-favourites row, row 2 a Section row and row 3 a SubSection
     * row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	View vi=convertView;
    	if(position==0){
    		if(convertView==null){
    			vi = inflater.inflate(menuRowWithIcon, null);
    			holder = new ViewHolder();
    			holder.icon=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.icon));
	            holder.title=(TextView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.title));
	            
			}
			else{
				holder=(ViewHolder)vi.getTag();
				// A recycled view is reused only if its holder is tagged as a home row; a view of
				// another row type, or an empty placeholder View whose tag is null, is replaced by
				// a fresh inflation.
				if(holder==null || holder.tag==null || (holder.tag.compareTo(activity.getString(R.string.menuRowHome))!=0) ){
					vi = inflater.inflate(menuRowWithIcon, null);
					holder = new ViewHolder();
	    			holder.icon=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.icon));
		            holder.title=(TextView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.title));
		            
				}
			}
    		// Bound on every call, so a reused home row is fully refreshed; setting holder.tag
    		// before vi.setTag marks this view as a home row for later recycling.
    		holder.icon.setImageResource(R.drawable.home);
	        holder.tag=activity.getString(R.string.menuRowHome);
            vi.setTag(holder); 
            holder.title.setText(((Section) data.get(position)).name);
    	}
    	else if(position==1 && !(data.get(position) instanceof Section)){
    		// Action row: when the content fragment is a NewsFragment it offers share and
    		// favourite buttons, otherwise the edit-favourites row.
    		if(activity.getContentFragment() instanceof NewsFragment){
    			// The share row is bound only for a NewsFragment with no htmlPage. Otherwise the
    			// row is left empty.
    			if(((NewsFragment) activity.getContentFragment()).htmlPage==null){
    				if(convertView==null){
    					vi = inflater.inflate(menuRowShare, null);
    					holder = new ViewHolder();
    					holder.shareButton=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.shareButton));
    					holder.favButton=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.favButton));
	    			}
	    			else{
	    				holder=(ViewHolder)vi.getTag();
	    				// Same reuse test as the home row, keyed on the share row string.
	    				if(holder==null || holder.tag==null || (holder.tag.compareTo(activity.getString(R.string.menuRowShare))!=0) ){
			    			vi = inflater.inflate(menuRowShare, null);
			    			holder = new ViewHolder();
	    					holder.shareButton=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.shareButton));
	    					holder.favButton=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.favButton));
		    			}
	    			}
    				// Listeners are set on every bind, replacing any left from the view's earlier
    				// use.
    				holder.shareButton.setOnClickListener(new View.OnClickListener() { 
    					public void onClick(View v) { 
    						shareNews(v);
    					} 
    				});
    				holder.favButton.setOnClickListener(new View.OnClickListener() { 
    					public void onClick(View v) { 
    						toggleFav(v);
    					} 
    				});
	    			holder.tag=activity.getString(R.string.menuRowShare);
					vi.setTag(holder);
					
					// The favourite icon mirrors the stored flag of the news on screen each time
					// the row is drawn.
					NewsFragment currentFragment=(NewsFragment)activity.getContentFragment();
					if(currentFragment.getNews().isFavourite())
	            		holder.favButton.setImageResource(R.drawable.fav_button_on);
	            	else
	            		holder.favButton.setImageResource(R.drawable.fav_button_off);
    			}
    			else
    				vi = new View(activity);
    		}
    		else{
    			// -1 means no edit-favourites layout is set; the row is then left empty.
    			if(menuRowFavs!=-1){
	    			if(convertView==null){
						vi = inflater.inflate(menuRowFavs, null);
						holder = new ViewHolder();
						holder.editButton=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.editButton));
	    				}    				
					else{
						holder=(ViewHolder)vi.getTag();
	    				// Reuse test keyed on the edit-favourites string; only the edit button is
	    				// looked up, and no listener is attached to it here.
	    				if(holder==null || holder.tag==null || (holder.tag.compareTo(activity.getString(R.string.menuRowEditFavs))!=0) ){
							vi = inflater.inflate(menuRowFavs, null);
							holder = new ViewHolder();
		    				holder.editButton=(ImageView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.editButton));
		    			}
	    				
	    			}
					holder.tag=activity.getString(R.string.menuRowEditFavs);
					vi.setTag(holder);
				}
    			else
    				vi = new View(activity);
    		}
    	}
    	else if(data.get(position) instanceof Section){
    		// Section rows look up title, shadow and the left marker view; a convertView is kept
    		// only when its holder says it is a Section row.
    		if(convertView==null){
				vi = inflater.inflate(menuRowSection, null);
				holder = new ViewHolder();
	            holder.title=(TextView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.title));
	            holder.shadow=vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.shadow));
	            holder.leftView=vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.leftView));
			}
			else{
				holder=(ViewHolder)vi.getTag();
				if(holder==null || holder.tag==null || (holder.tag.compareTo(activity.getString(R.string.menuRowSection))!=0) ){
					vi = inflater.inflate(menuRowSection, null);
					holder = new ViewHolder();
		            holder.title=(TextView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.title));
		            holder.shadow=vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.shadow));
		            holder.leftView=vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.leftView));
				}
			}
			// The shadow shows only on the Section whose id is 0.
			if(((Section)data.get(position)).id==0)
				holder.shadow.setVisibility(View.VISIBLE);
			else
				holder.shadow.setVisibility(View.GONE);
    		holder.title.setText(((Section)data.get(position)).name);
    		// Selected rows get the selected text colour, the selected background and a visible
    		// left marker; others get the default text colour, a transparent background and no
    		// marker. Without selectableMenu the colours stay as inflated or as a reused view left
    		// them.
    		if(selectableMenu){
	    		if(((Section)data.get(position)).isSelected){
	    			holder.title.setTextColor(activity.getResources().getColor(R.color.selected_menu_row_text));
	    			vi.setBackgroundColor(activity.getResources().getColor(R.color.selected_menu_row));
	    			holder.leftView.setVisibility(View.VISIBLE);
	    		}
	    		else{
	    			holder.title.setTextColor(activity.getResources().getColor(R.color.menu_row_text));
	    			vi.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
	    			holder.leftView.setVisibility(View.GONE);
	    		}
    		}
	        	
    	}
    	else if(data.get(position) instanceof SubSection){
    		// SubSection rows follow the Section rows but have no left marker view.
    		if(convertView==null){
				vi = inflater.inflate(menuRowSubSection, null);
				holder = new ViewHolder();
	            holder.title=(TextView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.title));
	            holder.shadow=vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.shadow));
			}
			else{
				holder=(ViewHolder)vi.getTag();
				if(holder==null || holder.tag==null || (holder.tag.compareTo(activity.getString(R.string.menuRowSubSection))!=0) ){
					vi = inflater.inflate(menuRowSubSection, null);
					holder = new ViewHolder();
		            holder.title=(TextView)vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.title));
		            holder.shadow=vi.findViewWithTag(AdTripleApp.getAppContext().getString(R.string.shadow));
				}
			}
			// Same id-0 shadow rule as for Sections.
			if(((SubSection)data.get(position)).id==0)
				holder.shadow.setVisibility(View.VISIBLE);
			else
				holder.shadow.setVisibility(View.GONE);
    		holder.title.setText(((SubSection)data.get(position)).name);
    		if(selectableMenu){
	    		if(((SubSection)data.get(position)).isSelected){
	    			holder.title.setTextColor(activity.getResources().getColor(R.color.selected_menu_row_text));
	    			vi.setBackgroundColor(activity.getResources().getColor(R.color.selected_menu_row));
	    		}
	    		else{
	    			holder.title.setTextColor(activity.getResources().getColor(R.color.menu_row_text));
	    			vi.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
	    		}
    		}
	            
    	}
    	// Applied to every row, including the empty rows of the row-1 branches.
    	vi.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return vi;
    }
    
    /**
     * Sends the link of the news in the current NewsFragment through an ACTION_SEND chooser; the
     * subject joins the share_news and app_name strings with a space.
     */
    public void shareNews(View v){
		NewsFragment currentFragment=(NewsFragment)activity.getContentFragment();
		if(activity.getContentFragment() instanceof NewsFragment){
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, currentFragment.getNews().getLink());
			share.putExtra(Intent.EXTRA_SUBJECT, AdTripleApp.getAppContext().getString(R.string.share_news)+" "+
					AdTripleApp.getAppContext().getString(R.string.app_name));
			  
			activity.startActivity(Intent.createChooser(share, "Share"));
		}
	}
	
	/**
	 * Flips the favourite state of the news in the current NewsFragment and mirrors it in storage:
	 * unfavouriting rewrites the news in its own table and deletes it from the favourites table,
	 * while favouriting writes it to both unless the first favourites subsection already holds it.
	 * The clicked icon is set to the on image before the state is read, whatever the outcome.
	 */
	public void toggleFav(View v){
		((ImageView)v).setImageResource(R.drawable.fav_button_on);
		if(activity.getContentFragment() instanceof NewsFragment){
			NewsFragment currentFragment=(NewsFragment)activity.getContentFragment();
			// The menu is reloaded before the favourite flag changes below.
			activity.getMenuFragment().loadMenu(true);
			if(currentFragment.getNews().isFavourite()){
				currentFragment.getNews().markAsFavourite(false);
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_favourited_news), 
						Toast.LENGTH_SHORT).show();
				NewsDatabaseHandler newsDBH=new NewsDatabaseHandler(AdTripleApp.getAppContext(),AdTripleApp.getContent().getTableNameDB(currentFragment.getNews()));
		    	newsDBH.addNews(currentFragment.getNews(), true);
		    	// The favourites table name is the favourites string with spaces replaced by
		    	// underscores, so "My favs" would become "My_favs".
		    	NewsDatabaseHandler newsFavDBH=new NewsDatabaseHandler(AdTripleApp.getAppContext(),AdTripleApp.getAppContext().getString(R.string.favourites).replace(" ", "_"));
		    	newsFavDBH.deleteNews(currentFragment.getNews());
			}
			else{
				currentFragment.getNews().markAsFavourite(true);
				// When the first favourites subsection already contains this news, the toast and
				// both writes are skipped, but the flag is still set to true.
				if(!AdTripleApp.getContent().favourites.subSections.get(0).containNews(currentFragment.getNews())){
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.favourited_news), 
							Toast.LENGTH_SHORT).show();		
					NewsDatabaseHandler newsDBH=new NewsDatabaseHandler(AdTripleApp.getAppContext(),AdTripleApp.getContent().getTableNameDB(currentFragment.getNews()));
			    	newsDBH.addNews(currentFragment.getNews(), true);
			    	NewsDatabaseHandler newsFavDBH=new NewsDatabaseHandler(AdTripleApp.getAppContext(),AdTripleApp.getAppContext().getString(R.string.favourites).replace(" ", "_"));
			    	newsFavDBH.addNews(currentFragment.getNews(), true);
				}
			}
		}
	}
    
    /**
     * View references for one row; fields that a row type does not use stay null.
     */
    public static class ViewHolder {
    	public TextView title;
    	public ImageView icon;
    	public ImageView shareButton;
    	public ImageView favButton;
    	public ImageView editButton;
    	public View shadow;
    	public View leftView;
    	/**
    	 * Row-type marker compared in getView to decide whether a recycled view can be reused;
    	 * null until a branch sets it.
    	 */
    	public String tag=null;
    }
}
