/*
 * Holds one feed item, with its images kept as a list in memory and as one joined text for
 * storage. mergeImages and splitImages convert between the two forms. clone gives the copy its own
 * image list, so changing the images of one object leaves the other as it was. The item is
 * Serializable, so it can be passed whole, and its favourite flag always starts false.
 */
package es.brirenex.adtriple.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One news item of a feed. The image list is stored in the database as one text column, its
 * addresses joined by IMAGES_SEPARATOR.
 */
public class News implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * A round trip through mergeImages and splitImages keeps the list only when no address holds a
     * space. For example, "a b.jpg" would come back as two entries.
     */
    private static final String IMAGES_SEPARATOR = " ";

    private Integer section;
    private Integer subSection;
    private String id;
    private String sectionName;
    private String pubDate;
    private String link;
    private String title;
    private String description;
    private String noticia;
    private ArrayList<String> images;
    private String thumb;
    private Long pubDateSeconds;
    private Boolean isFavourite;

    /**
     * An item built this way has an empty image list, 0 seconds and is not a favourite, so
     * addImage and mergeImages work at once; every other field stays null.
     */
    public News() {
        this.images = new ArrayList<String>();
        this.pubDateSeconds = (long) 0;
        this.isFavourite = false;
    }

    /**
     * The image list is kept by reference, and isFavourite is reset to false whatever the caller
     * held.
     */
    public News(Integer section, Integer subSection, String id, String sectionName, String pubDate,
            String link, String title, String description, String noticia, ArrayList<String> images,
            String thumb, Long pubDateSeconds) {
        this.section = section;
        this.subSection = subSection;
        this.id = id;
        this.sectionName = sectionName;
        this.pubDate = pubDate;
        this.link = link;
        this.title = title;
        this.description = description;
        this.noticia = noticia;
        this.images = images;
        this.thumb = thumb;
        this.pubDateSeconds = pubDateSeconds;
        this.isFavourite = false;
    }

    @Override
    public News clone() {
        try {
            // super.clone copies the fields shallowly, so without the next line both objects would
            // share one image list. The strings themselves need no copy.
            News copy = (News) super.clone();
            copy.images = new ArrayList<String>(this.images);
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** The image list as one text: the addresses joined by the separator. */
    public String mergeImages() {
        StringBuilder merged = new StringBuilder();
        for (String image : images) {
            // A separator goes only between entries. For example, ["a.jpg", "b.jpg"] gives "a.jpg
            // b.jpg", and an empty list gives "".
            if (merged.length() > 0)
                merged.append(IMAGES_SEPARATOR);
            merged.append(image);
        }
        return merged.toString();
    }

    /** Replaces the image list with the addresses of a text that mergeImages gave. */
    public void splitImages(String merged) {
        // A fresh list is made instead of clearing the old one, so a list obtained earlier through
        // getImages or the constructor keeps its contents.
        images = new ArrayList<String>();
        // This check is needed because "".split(" ") returns one empty string. Without it, an
        // empty column would give a list of one empty address instead of none.
        if (merged != null && merged.length() > 0)
            images.addAll(Arrays.asList(merged.split(IMAGES_SEPARATOR)));
    }

    public Integer getSection() { return section; }
    public void setSection(Integer section) { this.section = section; }
    public Integer getSubSection() { return subSection; }
    public void setSubSection(Integer subSection) { this.subSection = subSection; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName; }
    public String getPubDate() { return pubDate; }
    public void setPubDate(String pubDate) { this.pubDate = pubDate; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getNoticia() { return noticia; }
    public void setNoticia(String noticia) { this.noticia = noticia; }
    public ArrayList<String> getImages() { return images; }
    public void setImages(ArrayList<String> images) { this.images = images; }
    public void addImage(String image) { this.images.add(image); }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public Long getPubDateSeconds() { return pubDateSeconds; }
    public void setPubDateSeconds(Long pubDateSeconds) { this.pubDateSeconds = pubDateSeconds; }
    public Boolean isFavourite() { return isFavourite; }
    /**
     * Both setters write the same field; markAsFavourite takes a primitive, so it can never store
     * null.
     */
    public void setIsFavourite(Boolean isFavourite) { this.isFavourite = isFavourite; }
    public void markAsFavourite(boolean favourite) { this.isFavourite = favourite; }

    @Override
    public String toString() {
        // A null id or title prints as "null".
        return id + " " + title;
    }
}
