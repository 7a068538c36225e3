/*
 * Holds app-wide constant values for gallery display, font scaling and splash display time.
 */
package es.brirenex.adtriple.utils;

public class Statics {

    public final static int GALLERY_FULL_SCREEN = 10;
    public final static double FONT_RATIO = 1;
    public final static int SPLASH_DISPLAY_TIME = 2000;

}
