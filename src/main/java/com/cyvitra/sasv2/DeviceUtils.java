package com.cyvitra.sasv2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Static helpers for package, phone and display queries. The class holds no state.
 */
public class DeviceUtils {
	
	public static enum Type {
		SMARTPHONE,
		TABLET_7, 
		TABLET_10, 
	}
	
	/**
	 * Returns true when the package manager knows the given package name. A NameNotFoundException
	 * maps to false.
	 */
	public static boolean appInstalledOrNot(Context ctx, String uri) {
	    PackageManager pm = ctx.getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed;
	}
	
	
	public static boolean isSmartPhone(Context ctx){
		TelephonyManager manager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		// Any phone radio type counts as a smartphone. Only PHONE_TYPE_NONE gives false.
		return manager.getPhoneType()!=TelephonyManager.PHONE_TYPE_NONE; 
	}
	 
	/**
	 * Devuelve la rotación del dispositvo en grados
	 * @param context
	 * @return los giros en º, es entero ya que 90,180,270,0 son los valores que return WindowsManager. -1 si hay error.
	 */
	public static int getRotation(Context context){
	     WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	     int orientation = wm.getDefaultDisplay().getRotation();
	     int ret = -1;
	     // Maps the Surface rotation constants to degrees. Any other value keeps the -1 default.
	     switch(orientation){
	     case Surface.ROTATION_0:
	    	 ret = 0;
	    	 break;
	     case Surface.ROTATION_90:
	    	 ret = 90;
	    	 break;
	     case Surface.ROTATION_180:
	    	 ret = 180;
	    	 break;
	     case Surface.ROTATION_270:
	    	 ret = 270;
	    	 break;
	     }
	     
	    return ret;
	}
	
	/**
	 * Calcula si el orientation default natural de un disposotivo es landscape o Portrait
	 * @param context
	 * @return true si landscape, falso si Portrait.
	 */
	public static boolean isLandscapeDevice(Context context) {
		boolean tabletSize=false;
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    // The natural orientation is inferred from the current rotation together with the current
	    // width and height.
	    int rotation=getRotation(context);

	    // At 0 or 180 degrees the screen is in its natural orientation, so being wider than tall
	    // means a landscape device. Equal sides give false.
	    if ( rotation==0 || rotation==180) {
	        // if rotation is 0 or 180 and width is greater than height, we have
	        // a tablet
	        if 
	            (dm.widthPixels > dm.heightPixels) {
	            tabletSize= true;
	        }
	        else {
	            tabletSize=false;
	        }
	    } else {
	        // otherwise, if width is less than height, we have a
	        // tablet
	        if (dm.widthPixels < dm.heightPixels) {
	            tabletSize=true;
	        }
	        else {
	            tabletSize=false;
	        }
	    }
	    
	    return tabletSize;
	}

	
	public static boolean checkScreenSize(Activity activity, double screen_size_min, double screen_size_max){
	
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Pixels divided by dpi gives inches, kept with their fraction: 1080 / 480 gives 2.25.
		double x = (double) dm.widthPixels / dm.densityDpi;
		double y = (double) dm.heightPixels / dm.densityDpi;
		
		double screenDiagonal = Math.sqrt( x*x + y*y );
		
		
		// The lower bound is inclusive and the upper bound is exclusive.
		return (screenDiagonal>= screen_size_min && screenDiagonal < screen_size_max); 
	}
}
