/*
 * Plain holder of one food's guide values, each set and read through its own accessor with no
 * checks or conversion.
 */
package es.brirenex.adtriple.model;

/** The food guide's values for one food. */
public class NutrientDetails {
    private String title;
    private String category;
    /**
     * Every value is held as text, exactly as it was set. Nothing is parsed here, so numbers keep
     * whatever format and units the caller gave them.
     */
    private String calories;
    private String proteins;
    private String fats;
    private String carbohydrates;
    private String ig;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getCalories() { return calories; }
    public void setCalories(String calories) { this.calories = calories; }
    public String getProteins() { return proteins; }
    public void setProteins(String proteins) { this.proteins = proteins; }
    public String getFats() { return fats; }
    public void setFats(String fats) { this.fats = fats; }
    public String getCarbohydrates() { return carbohydrates; }
    public void setCarbohydrates(String carbohydrates) { this.carbohydrates = carbohydrates; }
    public String getIg() { return ig; }
    public void setIg(String ig) { this.ig = ig; }
}
