/*
 * Describes one navigation section: a name, an image, an optional direct feed, its subsections,
 * and a selection flag that Content toggles while building menus.
 */
package es.brirenex.adtriple.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * -1 for the fixed sections made with the no-argument constructor; plist sections get 1-based
     * ids.
     */
    public Integer id;
    public String name;
    public String image;
    public ArrayList<SubSection> subSections;
    public Boolean isSelected;
    public String feed;
    
    public Section() {
        subSections = new ArrayList<SubSection>();
        id = -1;
        isSelected = false;
    }
    
    public Section(Integer id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
        subSections = new ArrayList<SubSection>();
        isSelected = false;
    }
    
}
