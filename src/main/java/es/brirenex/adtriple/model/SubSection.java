/*
 * Describes one content source inside a section: a feed, a bundled page or a favourites view. It
 * holds its cached news, the database table name, the grid or list choice and a selection flag.
 */
package es.brirenex.adtriple.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SubSection implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public Integer section;
    public Integer id;
    public String name;
    public String image;
    public String feedRss;
    public ArrayList<News> noticias;
    public    Boolean isSelected;
    public String tableNameDB;
    public String htmlPage;
    public Boolean isGrid;
    
    public SubSection() {
    	this.noticias = new ArrayList<News>();
    	this.isSelected = false;
    	// Starts empty so callers can append a name to it; page subsections keep it empty.
    	this.tableNameDB = "";
    	this.isGrid = false;
    }
    
    public SubSection(Integer section, Integer id, String name, String feedRss, String image, String htmlPage, Boolean isGrid) {
    	this.section = section;
    	this.id = id;
    	this.name = name;
        this.feedRss = feedRss;
        this.image = image;
        this.noticias = new ArrayList<News>();
        this.isSelected = false;
        // The table name is the subsection name with spaces turned into underscores, so name must
        // not be null.
        this.tableNameDB = this.name.replace(" ", "_");
        this.htmlPage = htmlPage;
        this.isGrid = isGrid;
    }
    
    /**
     * Scans the cached news one by one and matches ids while ignoring case.
     */
    public Boolean containNews(News n) {
        for(int i = 0; i < this.noticias.size(); i++) {
            if(this.noticias.get(i).getId().compareToIgnoreCase(n.getId()) == 0)
                return true;
        }
        return false;
    }
    
    /**
     * Returns 0 for an empty list; otherwise it returns the date, in seconds, of the first cached
     * item only.
     */
    public Long lastDate() {
        Long date = (long) 0;
        if(noticias.size()>0)
            date = noticias.get(0).getPubDateSeconds();
        return date;
    }
    
}
