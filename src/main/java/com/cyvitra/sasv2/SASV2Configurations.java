/*
 * Holds the ad setup as public static fields that any class reads and writes directly, with no
 * checks. SmartAdServer.addAds builds a banner, video or interstitial only when the matching ID
 * below is nonzero, and its page methods store the current page id in CURRENT_PAGE. A lazily
 * created private instance owns only the page list, and the remaining methods forward to SASV2Log,
 * the ad SDK's logging switch and SASV2Interstitial.
 */
package com.cyvitra.sasv2;

import android.widget.RelativeLayout;

import com.cyvitra.sasv2.controls.SASV2Interstitial;
import com.smartadserver.android.library.util.SASUtil;

import java.util.ArrayList;

public class SASV2Configurations {
	/**
	 * INFO vientos de campaña
	 */
	public static int ID_SITE 			= 0;
	/**
	 * An ID left at 0 means that control is never built.
	 */
	public static int ID_BANNER 		= 0;
	public static int ID_INTERSTICIAL 	= 0;
	public static int ID_VIDEOBANNNER 	= 0; // on Banner
	public static int BANNER_INTERVAL 	= 30000;
	public static int INTER_INTERVAL 	= 30000;
	public static boolean SHOW_STATUSBAR		= true;
	public static int CONNECTION_TIMEOUT= 6000;
	public static int WAITING_TIME 		= 5000; 	//tiempo inicial de espera SAS
	public static int MAX_LOADING_INTENTS			= 3; 		//Máxima numero de intentos de refrescar creativity ( aparte del original )
	public static int VIDEO_POSITION 	= RelativeLayout.ALIGN_PARENT_BOTTOM;
	public static int BANNER_POSITION 	= RelativeLayout.ALIGN_PARENT_BOTTOM;
	public static boolean USE_SAS_ID_EXAMPLE = false; // - true si se quiere actuar sobre los Id de prueba
	public static boolean HAS_PREFETCH_MODE = false;
	public static String CURRENT_PAGE = "";
	public static boolean isBannerExpandible = false;
	
	
	/**
	 * Pages
	 */
	private static SASV2Configurations instance = null;
	private static SASV2Configurations getConfiguraciones(){
		if(instance==null)
			instance=new SASV2Configurations();
		return instance;
	}
	
	private ArrayList<String> pageList = new ArrayList<String>();

	private SASV2Configurations(){
	}
	
	
	public static void enableDebugMode() {
		SASV2Log.enableDebugMode();
	}
	
	public static void enableLogSAS() {
		SASUtil.enableLogging();
	}
	
	public static ArrayList<String> getListPages(){
		// Returns the live list, not a copy, so callers add pages to it directly.
		return SASV2Configurations.getConfiguraciones().pageList;
	}

	public static void setHeigthPercentInstertitial(int porcent ){
		SASV2Interstitial.setHeigthSASV2(porcent);
	}
	
	public static void setDefaultHeigthInstertitial(  ){
		SASV2Interstitial.setHeigthSASV2(100);
	}
}
