/*
 * Wraps android.util.Log so that nothing is written until enableDebugMode sets the flag, which
 * nothing in this class clears again. Every message goes out under the tag "[SmartAdServer]" and
 * starts with "[SASV2]", followed by "[className] " in the two-argument forms. The two time
 * helpers format hour, minute and second, either now or for a given instant.
 */
package com.cyvitra.sasv2;

import java.util.Calendar;

/**
 * 
 *	
 * Clase Log personalizada que se oculta en el caso de que no esta activado el Debug de la maqueta.
 *
 */
public class SASV2Log {
	private static boolean debug_mode = false;
	private static String TAG = "SmartAdServer";
	private static String MSG = "[SASV2]";
	
	public static void enableDebugMode() {
		debug_mode = true; 
	}
	
	public static void e (String msg) {
		if (debug_mode) android.util.Log.e("[" + TAG + "]", MSG + msg);
	}
	public static void e (String className, String mensaje) {
		if (debug_mode) android.util.Log.e ("[" + TAG + "]", MSG+"[" + className + "] " + mensaje );
	}
	public static void d(String msg) {
		if (debug_mode) android.util.Log.d("[" + TAG + "]", MSG + msg);
	}
	public static void d(String className, String mensaje) {
		if (debug_mode) android.util.Log.d ("[" + TAG + "]", MSG+"[" + className + "] " + mensaje );
	}
	public static void i(String className, String mensaje) {
		if (debug_mode) android.util.Log.i ("[" + TAG + "]", MSG+"[" + className + "] " + mensaje );
	}

	/***
	 * Devuelve la hora actual formateada H:M:S
	 * @return
	 */
	public static String getTime(){
		Calendar cal = Calendar.getInstance();
		// Calendar.HOUR is the 12-hour field and no value is padded, so 21:05:07 prints as 9:5:7.
		return cal.get(Calendar.HOUR)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
	}
	
	public static String getTimeStr(long time){
		Calendar cal = Calendar.getInstance();
		// Same format, for an epoch time in milliseconds.
		cal.setTimeInMillis(time);
		return cal.get(Calendar.HOUR)+":"+cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND);
	}
	
	
}
