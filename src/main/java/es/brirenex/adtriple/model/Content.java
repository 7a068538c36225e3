/*
 * Builds and holds the navigation model: fixed home, share and favourites sections, sections read
 * from a plist array, and their subsections. The constructor creates the fixed sections and the
 * favourites table; loadContentFromPlist then appends the plist sections and creates a database
 * table per feed subsection. auxSubSections keeps one entry per section, looked up by section
 * number. loadMenuItems flattens everything into menuItems and returns the selected row, and
 * updateMenuItems writes a chosen row back into the isSelected flags. The layout ids are only
 * stored here, through one of the setLayouts overloads.
 */
package es.brirenex.adtriple.model;

import com.bugsense.trace.BugSenseHandler;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.sqlite.NewsDatabaseHandler;
import es.brirenex.adtriple.utils.AdTripleApp;
import es.brirenex.adtriple.utils.FileUtils;
import es.brirenex.adtriple.utils.URLUTF8Encoder;

import java.io.Serializable;
import java.util.ArrayList;

public class Content implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public int gridLayout;
    public int listLayout;
    public int menuListLayout;
    public int menuRowHomeLayout;
    public int menuRowShareLayout;
    /**
     * Stays -1 until a setLayouts overload runs; the constructor sets it.
     */
    public int menuRowEditFavsLayout;
    public int menuRowSectionLayout;
    public int menuRowSubSectionLayout;
    public int newsDetailLayout;
    public int newsRowLayout;
    public int sectionRowLayout;
    public int newsCellLayout;
    public int subsectionCellLayout;
    public String htmlTags;
    
    public ArrayList <Section> sections = new ArrayList<Section>();
    /**
     * Holds Section and SubSection objects mixed together, so readers must check each item's type,
     * as updateMenuItems does.
     */
    public ArrayList<Object> menuItems = new ArrayList<Object>();
    
    /**
     * Index 0 is the home subsection; each plist section then adds at most one entry, so a section
     * numbered n is found at index n only if every earlier section added one.
     */
    public ArrayList<SubSection> auxSubSections = new ArrayList<SubSection>();
    
    public Section home = new Section();	
    public Section shareNews = new Section();
    public Section favourites = new Section();
    
    public Content() {
    	menuRowEditFavsLayout = -1;
    	
    	// Home
    	createHomeSection();
    	
    	// Share option
    	createShareSection();
        
    	// Favoritos
    	createFavouritesSectionFromDB();

        // Records a key/value pair that BugSense attaches to crash reports.
        BugSenseHandler.addCrashExtraData("Content", "constructor");
    }
    
    /**
     * The three overloads set different subsets of the layout ids. This one sets newsCellLayout
     * but not menuRowSubSectionLayout or subsectionCellLayout; fields an overload skips keep their
     * earlier value, 0 by default.
     */
    public void setLayouts(int gridLayout, int listLayout, int menuListLayout, 
			int menuRowHomeLayout,int menuRowShareLayout, int menuRowEditFavsLayout, 
			int menuRowSectionLayout, int newsDetailLayout, int newsRowLayout, 
			int sectionRowLayout, int newsCellLayout) {
    	this.gridLayout = gridLayout;
    	this.listLayout = listLayout;
    	this.menuListLayout = menuListLayout;
    	this.menuRowHomeLayout = menuRowHomeLayout;
    	this.menuRowShareLayout = menuRowShareLayout;
    	this.menuRowEditFavsLayout = menuRowEditFavsLayout;
    	this.menuRowSectionLayout = menuRowSectionLayout;
    	this.newsDetailLayout = newsDetailLayout;
    	this.newsRowLayout = newsRowLayout;
    	this.sectionRowLayout = sectionRowLayout;
    	this.newsCellLayout = newsCellLayout;
    }
    
	/**
	 * Sets the subsection layouts, but leaves newsCellLayout untouched.
	 */
	public void setLayouts(int gridLayout, int listLayout, int menuListLayout, 
			int menuRowHomeLayout,int menuRowShareLayout, int menuRowEditFavsLayout, 
			int menuRowSectionLayout, int menuRowSubSectionLayout, int newsDetailLayout, int newsRowLayout, 
			int sectionRowLayout, int subsectionCellLayout) {
    	this.gridLayout = gridLayout;
    	this.listLayout = listLayout;
    	this.menuListLayout = menuListLayout;
    	this.menuRowHomeLayout = menuRowHomeLayout;
    	this.menuRowShareLayout = menuRowShareLayout;
    	this.menuRowEditFavsLayout = menuRowEditFavsLayout;
    	this.menuRowSectionLayout = menuRowSectionLayout;
    	this.menuRowSubSectionLayout = menuRowSubSectionLayout;
    	this.newsDetailLayout = newsDetailLayout;
    	this.newsRowLayout = newsRowLayout;
    	this.sectionRowLayout = sectionRowLayout;
    	this.subsectionCellLayout = subsectionCellLayout;
    }
	
	/**
	 * Sets neither the cell layouts nor menuRowSubSectionLayout.
	 */
	public void setLayouts(int gridLayout, int listLayout, int menuListLayout, 
			int menuRowHomeLayout,int menuRowShareLayout, int menuRowEditFavsLayout, 
			int menuRowSectionLayout, int newsDetailLayout, int newsRowLayout, 
			int sectionRowLayout) {
    	this.gridLayout = gridLayout;
    	this.listLayout = listLayout;
    	this.menuListLayout = menuListLayout;
    	this.menuRowHomeLayout = menuRowHomeLayout;
    	this.menuRowShareLayout = menuRowShareLayout;
    	this.menuRowEditFavsLayout = menuRowEditFavsLayout;
    	this.menuRowSectionLayout = menuRowSectionLayout;
    	this.newsDetailLayout = newsDetailLayout;
    	this.newsRowLayout = newsRowLayout;
    	this.sectionRowLayout = sectionRowLayout;
	}
    
    /**
     * Home starts selected. Its single subsection becomes auxSubSections index 0, which hadCover
     * inspects.
     */
    public void createHomeSection() {
    	home.name = AdTripleApp.getAppContext().getString(R.string.home);
    	home.isSelected = true;
        
        SubSection homeSubSection = new SubSection();
        homeSubSection.name = AdTripleApp.getAppContext().getString(R.string.empty);
        homeSubSection.feedRss = AdTripleApp.getAppContext().getString(R.string.empty);
        home.subSections.add(homeSubSection);
        auxSubSections.add(homeSubSection);
    }
    
    public void createShareSection() {
    	shareNews.name = AdTripleApp.getAppContext().getString(R.string.social_networks);
        SubSection socialNetworks = new SubSection();
        socialNetworks.name = AdTripleApp.getAppContext().getString(R.string.social_networks);
        shareNews.subSections.add(socialNetworks);
    }
    
    /**
     * Both subsections point at the same favNews list, so a change made through one shows in the
     * other.
     */
    public void createFavouritesSectionFromFile() {
        favourites.name = AdTripleApp.getAppContext().getString(R.string.favourites);
        ArrayList<News> favNews = FileUtils.readFavsFromFile();
        // Favoritos
        SubSection subFavourites = new SubSection();
        subFavourites.name = AdTripleApp.getAppContext().getString(R.string.favourites);
        subFavourites.feedRss = AdTripleApp.getAppContext().getString(R.string.favourites);
        subFavourites.noticias = favNews;
        favourites.subSections.add(subFavourites);
        
        //Favoritos a borrar
        SubSection editFavourites = new SubSection();
        editFavourites.name = AdTripleApp.getAppContext().getString(R.string.edit_favourites);
        editFavourites.feedRss = AdTripleApp.getAppContext().getString(R.string.edit_favourites);
        editFavourites.noticias = favNews;
        favourites.subSections.add(editFavourites);
    }
    
    @SuppressWarnings("unused")
	public void createFavouritesSectionFromDB() {
    	favourites.name = AdTripleApp.getAppContext().getString(R.string.favourites);
        // SubSection Favourites
        SubSection subFavourites = new SubSection();
        subFavourites.name = AdTripleApp.getAppContext().getString(R.string.favourites);
        subFavourites.feedRss = AdTripleApp.getAppContext().getString(R.string.favourites);
        // Spaces become underscores so the localized name can serve as a table name.
        subFavourites.tableNameDB = AdTripleApp.getAppContext().getString(R.string.favourites).replace(" ", "_");
        favourites.subSections.add(subFavourites);
        NewsDatabaseHandler newsDBH = new NewsDatabaseHandler(AdTripleApp.getAppContext(), subFavourites.tableNameDB);
        
        // SubSection of edit Favourites
        SubSection editFavourites = new SubSection();
        editFavourites.name = AdTripleApp.getAppContext().getString(R.string.edit_favourites);
        editFavourites.feedRss = AdTripleApp.getAppContext().getString(R.string.edit_favourites);
        // The edit subsection uses the same table as the favourites subsection, so both views read
        // one stored list.
        editFavourites.tableNameDB = AdTripleApp.getAppContext().getString(R.string.favourites).replace(" ", "_");
        favourites.subSections.add(editFavourites);
        newsDBH = new NewsDatabaseHandler(AdTripleApp.getAppContext(), editFavourites.tableNameDB);
        newsDBH.createTable(newsDBH.getReadableDatabase());
    }
    
    @SuppressWarnings("unused")
	public void loadContentFromPlist(Array array) {
		int s, ss;
		// Section ids are 1-based: the element at s becomes section s+1, matching the numbering
		// used by auxSubSections.
		for (s=0;s<array.size();s++) {
			Dict sectionDict = (Dict)array.get(s);
			
			String nameSection = sectionDict.getConfiguration("name").getValue();
			String imageSection = sectionDict.getConfiguration("image").getValue();    			
			if(imageSection.compareTo("") != 0 && !imageSection.contains("http")) {
				imageSection = "images/" + imageSection;
			} else {
				String host = imageSection.substring(0,imageSection.lastIndexOf("/")+1);
				String rest = imageSection.substring((imageSection.lastIndexOf("/")+1),imageSection.length());
				imageSection = host + URLUTF8Encoder.encode(rest);
			}
			Section section = new Section(s+1, nameSection, imageSection);
			sections.add(section);
			
			// A present but empty sub-sections array falls through to the feed and page checks.
			Array subSections = sectionDict.getConfigurationArray("sub-sections");
			if(subSections != null && subSections.size() > 0) {
		        for(ss=0;ss<subSections.size();ss++) {
		        	SubSection subSection = new SubSection();
		        	Dict subSectionDict = (Dict)subSections.get(ss);
		        	
		        	String nameSubSection = subSectionDict.getConfiguration("name").getValue();
		        	// Subsection images always get the "images/" prefix, even when they hold a
		        	// full URL.
		        	String imageSubSection = "images/"+subSectionDict.getConfiguration("image").getValue();
		        	String feedURL = subSectionDict.getConfiguration("feed").getValue();
		        	
		        	// Only a display value equal to "grid", ignoring case, gives a grid; any other
		        	// value gives a list.
		        	if (subSectionDict.getConfiguration("display").getValue().compareToIgnoreCase("grid") != 0) {
		        		subSection = new SubSection(s+1, ss, nameSubSection, feedURL, imageSubSection, null, false);
		        	} else {
		        		subSection = new SubSection(s+1, ss, nameSubSection, feedURL, imageSubSection, null, true);
		        	}
		        	section.subSections.add(subSection);
		        	// Only the first subsection of a section is added to auxSubSections, keeping
		        	// one entry per section.
		        	if (ss == 0) auxSubSections.add(subSection);
		        	
		        	// Creamos tabla en Base de datos
		        	NewsDatabaseHandler newsDBH = new NewsDatabaseHandler(AdTripleApp.getAppContext(), subSection.tableNameDB);
		        	// Each subsection gets its own table, named by the SubSection constructor from
		        	// its name.
		        	newsDBH.createTable(newsDBH.getReadableDatabase());
		        }
			} else if(sectionDict.getConfigMap().containsKey("feed")) {
				// A section with a direct feed gets one subsection, which is kept only in
				// auxSubSections and not in section.subSections, so the menu shows no subsection
				// row for it.
				String feedURL = sectionDict.getConfiguration("feed").getValue();
				String display = sectionDict.getConfiguration("display").getValue();
				
				section.feed = feedURL;

	        	SubSection subSection = new SubSection();
	        	subSection.section = s+1;
	        	subSection.id = 0;
	        	subSection.name = section.name;
	        	subSection.feedRss = section.feed;
	        	// Builds a distinct table name. For example, "Sports & Games" becomes
	        	// "Sports_Y_Games_AUX", so it cannot collide with a subsection named after the
	        	// section.
	        	subSection.tableNameDB = subSection.tableNameDB.concat(section.name.replace(" ", "_").replace("&", "Y").concat("_AUX"));

	        	if (display.compareToIgnoreCase("grid") != 0) {
	        		subSection.isGrid = false;
	        	} else {
	        		subSection.isGrid = true;
	        	}
	        	auxSubSections.add(subSection);

	        	// Creamos tabla en Base de datos
	        	NewsDatabaseHandler newsDBH = new NewsDatabaseHandler(AdTripleApp.getAppContext(), subSection.tableNameDB);
	        	newsDBH.createTable(newsDBH.getReadableDatabase());
			} else if(sectionDict.getConfigMap().containsKey("page")) {
				String pageURL = sectionDict.getConfiguration("page").getValue();
				// Page sections load a bundled HTML asset. They get no feed and no table, so
				// tableNameDB stays empty.
				pageURL = "file:///android_asset/html/" + pageURL;
				
	        	SubSection subSection = new SubSection();
	        	subSection.section = s+1;
	        	subSection.id = 0;
	        	subSection.name = section.name;
	        	subSection.htmlPage = pageURL;
	        	auxSubSections.add(subSection);
			}
			
		}
	}
    
    public int loadMenuItems(Boolean isNews) {
    	int selectedRow = 0;
    	int s, ss;
    	
    	// A new list is built on each call, so indexes from an earlier call no longer apply to it.
    	menuItems = new ArrayList<Object>();
    	
    	menuItems.add(home);		//1 Home

    	// Index 1 is the edit-favourites subsection, the second one added by the favourites
    	// builder. While favourites is active it takes row 1; otherwise the share row appears
    	// there, but only for news screens.
    	if (favourites.isSelected || favourites.subSections.get(1).isSelected) {
    		menuItems.add(favourites.subSections.get(1));	//Edit Favourites
    		if (favourites.subSections.get(1).isSelected) selectedRow = 1;
    	} else if (isNews) menuItems.add(shareNews.subSections.get(0));
    	
    	for(s = 0; s < sections.size(); s++) {
	        // Each match stores the index the item is about to take. Later matches overwrite
	        // earlier ones, so the last selected item in list order wins. With home, share,
	        // section A and its two subsections, a selected second subsection gives row 4.
	        if(sections.get(s).isSelected) selectedRow = menuItems.size();
	        menuItems.add(sections.get(s));
	        
	        for(ss = 0; ss < sections.get(s).subSections.size(); ss++) {
	        	if(sections.get(s).subSections.get(ss).isSelected) selectedRow = menuItems.size();
	        	menuItems.add(sections.get(s).subSections.get(ss));
	        }
    	}
    	
    	// Favourites is always the last row. If nothing is marked selected, the result stays 0,
    	// which is the home row.
    	if(favourites.isSelected) selectedRow = menuItems.size();
    	
    	menuItems.add(favourites);
    	
    	return selectedRow;
    }
    
    public void updateMenuItems(int row) {
    	int i = 0;
    	
    	// Selects only the item at the given row and clears every other Section and SubSection in
    	// the list. The row must come from the current menuItems; items not in the list keep their
    	// flags.
    	for (i=0;i<menuItems.size();i++) {
    		if(menuItems.get(i) instanceof Section)
    			((Section)menuItems.get(i)).isSelected = (i==row);
    		else if(menuItems.get(i) instanceof SubSection)
    			((SubSection)menuItems.get(i)).isSelected = (i==row);
    	}
    }
    
    public void deselectAllSections() {
    	int i = 0;
    	// Clears only the plist sections, not their subsections, home or favourites.
    	for(i=0;i<sections.size();i++) {
    		sections.get(i).isSelected = false;
    	}
    }
    
    public String getTableNameDB(News news) {
    	// Uses the news item's section number directly as an index into auxSubSections, so section
    	// n reads index n.
    	return auxSubSections.get((news.getSection())).tableNameDB;
    }
    
    public Boolean hadCover() {
    	// Reads the app-wide Content rather than this instance. Returns true when the first
    	// auxiliary subsection's feed is the empty string.
    	return (AdTripleApp.getContent().auxSubSections.get(0).feedRss.compareToIgnoreCase("")==0) ? true : false;
    }
}
