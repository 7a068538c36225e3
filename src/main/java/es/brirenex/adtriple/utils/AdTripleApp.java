/*
 * Application subclass that keeps the application Context in a static field when the app starts,
 * so code with no Context of its own can reach resources and the database. It also holds the
 * loaded Content shared across the app, and reads the gallery flag and app type from resources.
 */
package es.brirenex.adtriple.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.model.Content;

import java.util.Calendar;

public class AdTripleApp extends Application {

    /**
     * Null until onCreate has run; every static getter below that reads resources depends on it.
     */
    private static Context context;
    private static Content content;

    @Override
    public void onCreate() {
        super.onCreate();
        // Logs a millisecond timestamp marking the start of the app.
        Log.i("TIME-SPLASH", "0. " + Calendar.getInstance().getTimeInMillis());
        AdTripleApp.context = getApplicationContext();
    }

    public static Context getAppContext() {
        return AdTripleApp.context;
    }

    public static void setContext(Context context) {
        AdTripleApp.context = context;
    }

    public static Content getContent() {
        return content;
    }

    public static void setContent(Content content) {
        AdTripleApp.content = content;
    }
    
    public static Boolean getWithoutGallery() {
    	return AdTripleApp.getAppContext().getResources().getBoolean(R.bool.withoutGallery);
    }

    public static enum AppType {
        STANDARD, DTLUX, LECTURAS, MUJERELITE, NATGEO, NOSOTRAS
    }

    public static AppType getAppType() {
        // valueOf throws IllegalArgumentException unless the app_type string exactly matches one
        // constant name, case included.
        return AppType.valueOf(AdTripleApp.context.getString(R.string.app_type));
    }

}
