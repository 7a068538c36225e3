/*
 * Stand-in for the BugSense crash-report service (not served by any registry, and a service that
 * is not rebuilt here): it logs what it is given and sends nothing.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    private static final String TAG = "BugSense";

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started for " + context.getPackageName());
    }

    public static void addCrashExtraData(String key, String value) {
        Log.d(TAG, key + ": " + value);
    }

    public static void sendException(Exception e) {
        Log.w(TAG, "exception", e);
    }

    public static void sendExceptionMessage(String key, String value, Exception e) {
        Log.w(TAG, key + ": " + value, e);
    }
}
