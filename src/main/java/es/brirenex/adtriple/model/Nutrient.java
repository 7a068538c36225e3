/*
 * Plain holder of one food-guide search entry: its title, type, id and code as text, each set and
 * read through its own accessor with no checks.
 */
package es.brirenex.adtriple.model;

/** One entry of the food guide's search list. */
public class Nutrient {
    private String title;
    private String type;
    private String id;
    private String code;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
