package com.cyvitra.sasv2;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvitra.sasv2.controls.SASActiveControl;
import com.cyvitra.sasv2.controls.SASV2Banner;
import com.cyvitra.sasv2.controls.SASV2Exception;
import com.cyvitra.sasv2.controls.SASV2Interstitial;
import com.cyvitra.sasv2.controls.SASV2Timer;
import com.cyvitra.sasv2.controls.SASV2Video2;
import com.torravio.smartadserverv2.R;

import java.util.Date;
import java.util.Random;

/**
 * Singleton that ties the banner, video and interstitial controls to the host Activity lifecycle.
 * getInstance is not synchronized.
 */
public class SmartAdServer {	
	/**	SmartAdServer instance */
	private static SmartAdServer instance = null;
	public static SmartAdServer getInstance() {
		if(instance==null)
			instance=new SmartAdServer();	    
		return instance;
	}

	private final String className = "SmartAdServer";
	
	/**
	 * 
	 * Layout donde se posicionan los componentes de SAS 
	 *
	 */
	public Activity activity	= null;	
	public RelativeLayout smartView	= null;
	
	/**
	 * 
	 * Componentes del Framework 
	 *
	 */
	private SASV2Banner banner	= null;
	private SASV2Interstitial interstitial = null;
	/**
	 * Static, unlike the other controls, yet resetAllControls still clears it.
	 */
	public static SASV2Video2 video = null; 

	//----
	private long lastShowingTime; 		// Tiempo cuando se mostro la última creatividad
	private SASControlType lastShowed=null; // última Creatividad Mostrada
	private SASActiveControl activeControl=null; // Creatividad que se encuentra en el inicio de la página, Activa
	private SASV2Timer timerSAS=null; 
	public SASV2State STATE=null; 	// Estado del sistema


	// METODOS ------------------------------------------//
	private SmartAdServer() {}

	public void onCreate(Activity _activity) {
		SASV2Log.d(className, "---------onCreate---------");
		this.activity = _activity;
		this.STATE=SASV2State.ON_CREATE;

		// The timer is created once and reused on later onCreate calls.
		if(timerSAS == null)
			timerSAS = new SASV2Timer();

		getTimer().start(); 

		// smartView is inflated only once. setRootView reattaches it to each new activity.
		if (smartView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			smartView = (RelativeLayout)inflater.inflate(R.layout.smart_layout, null, false);
		}
		setRootView(activity);

		// addAds must run first, because changeActiveControl chooses among the controls it has
		// just created.
		addAds();
		changeActiveControl();
	}

	// ---------------------- ADDING ADS -------------------------//
	/**
	 * Inicializamos el componente SASV2Banner y lo anadimos al Router View para su posterior visualización
	 * 
	 */
	private void addSASBanner(){
		this.banner = new SASV2Banner(activity);
		if(this.smartView!=null)
			this.smartView.addView(this.banner);
	}

	/**
	 * Inicializamos el componente SASV2Video y lo anadimos al Router View para su posterior visualización
	 * 
	 */
	private void addSASVideo(){
		this.video= new SASV2Video2(activity, smartView );
		if(this.smartView!=null)
			this.smartView.addView(video);
	}


	/**
	 * Inicializamos el componente SASV2Interstitial pero no lo anadimos al Router View
	 */
	private void addSASInterstitial(){
		this.interstitial= new SASV2Interstitial(activity);
	}
	// ---------------------------------- //
	
	
	// ---------------------- DEVICE LISTENER -------------------------//
	/**
	 * Si se actualiza el la página para ver el siguiente articulo y esta activa, comprobamos 
	 * actualizamos el TimerSAS y Pedimos al framework que se actualice lo que se ese mostrando.
	 * @param idPage 
	 * @param _activity
	 */
	public void onResumeAndUpdate(String idPage, Activity _activity) {
		this.STATE=SASV2State.ON_RESUME;
		SASV2Configurations.CURRENT_PAGE=idPage;
		setRootView(_activity);
		onResume(_activity);
	}
	
	/**
	 * Actualizamos en el framework el idPage por el que se dio al framework
	 * no actualiza usando el actualControl de la clase
	 * @param idPage
	 */
	public void updateIdPage(String idPage) {
		this.STATE = SASV2State.ON_RESUME;
		SASV2Log.d(className, "------updateIdPage ("+idPage+")" );

		//Actualizamos en configuraciones el idPage actual
		SASV2Configurations.CURRENT_PAGE = idPage;
		
		//Activamos el timer que sirve para repensar cada cierto tiempo algún elemento
		if(!getTimer().isActiveTimer()){
			this.getTimer().activeTimer();
		}
		
		//Pedimos actualizar dentro del mostrado
		if(getActiveControl()!=null){
			getActiveControl().onResume();
		}
	}
	

	
	public void onResume(Activity _activity) {
		SASV2Log.d(className, "------onResume ----" );
		// On a new activity the old controls are dropped and rebuilt. The existing active control
		// is then rebound to the new control of the same type.
		if(_activity != this.activity) {
			SASV2Log.d(className, "Es una Activity diferente a la que se estaba");  
			this.activity = _activity;
			
			resetAllControls();
			
			setRootView(this.activity); 
			addAds(); 
			
			SASV2Log.d(className, "Update al Active Control");
			if(getActiveControl() != null){
				//Actualizamos el Control para este activity
				if(getActiveControl().getType() == SASControlType.BANNER){
					getActiveControl().setControl(banner); 
				}else if(getActiveControl().getType() == SASControlType.INTERSTITIAL){
					getActiveControl().setControl(interstitial); 
				}
				if(getActiveControl().getType() == SASControlType.VIDEO) 
					getActiveControl().setControl(video);
			}else changeActiveControl();
		}

        /**
         * Comprobamos que el ActiveControl no es null y se puede continuar
         */
		if(getActiveControl()!=null)
			getActiveControl().onResume();
		else new SASV2Exception(className, "**ActiveControl Null **");
	    
		/**
		 * Activamos el Timer si no lo esta
		 */
		if(getTimer()!=null){
			if(!getTimer().isActiveTimer())
				this.getTimer().activeTimer();
		}else new SASV2Exception(className, "**Timmer Null **");
	}

	public void onRestart(){
		SASV2Log.d(className, "------onRestart-----");
		
		// The control is switched only after the current creative has loaded successfully.
		if(this.activeControl!=null && getActiveControl().isSuccessLoaded()) {
			SASV2Log.d(className, "Cambiamos Control"); 
			changeActiveControl();
		}
	}

	


	public void onPause() {
		this.STATE=SASV2State.ON_PAUSE;
		SASV2Log.d(className, "---------onPause---------");
		if(getActiveControl()!=null)
			getActiveControl().onPause(); 
		if(getTimer()!=null)
			getTimer().pauseTimmer();
	}

	public void onStop() {
		SASV2Log.d(className, "---------onStop---------");
		this.STATE=SASV2State.ON_STOP;

		if(getActiveControl()!=null)
			getActiveControl().reset();
		else SASV2Log.e(className,"onStop() ActiveControl() == null");
	}

	public void onDestroy() {
		SASV2Log.d(className, "---------onDestroy---------");
		if(getTimer()!=null) {
			// Clearing instance below makes the next getInstance call start from a fresh object.
			getTimer().finishTimmer();
			getTimer().interrupt();
		}

		resetAllControls();
		instance = null;

		System.gc();
	}
	// --------------------------------- //

	// ---------------------- HELPERS -------------------------//
	public void onKeyUp(int keyCode, KeyEvent event ){
		if(banner!=null)
			banner.handleKeyUpEvent(keyCode, event); 

		if(video!=null)
			video.handleKeyUpEvent(keyCode, event);   

		if(this.interstitial!=null)
			interstitial.handleKeyUpEvent(keyCode, event);
	}

	public boolean onBackPressed(){  
		// Returns true only when a showing video or interstitial consumed the back press.
		boolean result = false;

		if(getActiveControl()!=null){
			// Bloqueamos el video
			if(getActiveControl().getType() == SASControlType.VIDEO 
					&& getActiveControl().isShowing() ){
				getActiveControl().reset(); 

				//Guardamos el tiempo de finalización y el tipo de la última creatividad mostrada
				getInstance().setLastShowingTime( new Date().getTime());
				getInstance().setLastCreativeShowed( getActiveControl().getType());
				result = true;
			} else  // bloqueamos el Interstitial
				if(getActiveControl().getType() == SASControlType.INTERSTITIAL 
						&& getActiveControl().isShowing() ){  
					getActiveControl().hide();
					result = true;
				}
		}else new SASV2Exception(className, "onBackPressed() activeControl == null");

		return result;
	}
	// --------------------------------- //


	// ---------------------- MEMBERS -------------------------//

	void setRootView(Activity activity) {
		// smartView is detached from any previous parent first, since a view can have only one
		// parent.
		parentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

		if(smartView!=null && parentView!=null)
			if(smartView.getParent()==null){
				SASV2Log.d(className, "ParentView smartView null");
				((ViewGroup)parentView).addView(smartView);
			}else{
				((ViewGroup)smartView.getParent()).removeView(smartView);
				((ViewGroup)parentView).addView(smartView);
			}
	}


	/**
	 * The first call picks banner, then interstitial, then video, in that order. Later calls move
	 * from banner to video or interstitial, and from either of those back to banner.
	 */
	synchronized public void changeActiveControl(){
		try{ 
			String control="";
			if(getActiveControl()==null){
				//Estableciendo el primer componente
				if(banner!=null)
				{
					this.setActiveControl( new SASActiveControl(banner)); 
					control = "banner";
				}else if (interstitial!=null){
					this.setActiveControl(new SASActiveControl(interstitial)); 
					control = "interstitial";
				}else if( video!=null){
					this.setActiveControl(new SASActiveControl(video));
					control = "video";
				}

				SASV2Log.d(className, "showActiveControl() establecemos "+ control+" por primera vez");
			}else{ //Estamos cambiando el ActiveControl
				//El manejo del cambio entre control es indiferente para el Video
				if(getActiveControl().getType() == SASControlType.BANNER){
					if(interstitial!=null && video != null) {
						// 50 of the 100 possible values are even, so video and interstitial are
						// equally likely.
						getActiveControl().setControl( (new Random().nextInt(100)) % 2 == 0 ? video: interstitial);
					} else if(interstitial==null && video!=null) {
						getActiveControl().setControl(video);
					}else if(video==null && interstitial!=null){ 
						getActiveControl().setControl(interstitial);
					}else if(banner!=null){
						// With no control built there is nothing to change to: setControl(null)
						// would call back here without end
						getActiveControl().setControl(banner);
					}
				}else{
					if(banner!=null){
						getActiveControl().setControl( banner);
					}else if(interstitial!=null){ 
						getActiveControl().setControl(interstitial);
					}else if(video!=null){
						getActiveControl().setControl(video);
					}
				}
			}
		}catch(NullPointerException e){  
			// Falls back to the same priority order. setActiveControl ignores this when an active
			// control already exists.
			SASV2Log.e(className,"changeActiveControl: componente null :"+e.getMessage());
			if(banner!=null){
				this.setActiveControl( new SASActiveControl(banner)); 
			}else if(interstitial!=null){ 
				this.setActiveControl(new SASActiveControl(interstitial)); 
			}else if(video!=null){
				this.setActiveControl(new SASActiveControl(video));
			}
		}	
	}

	public void resetAllControls(){
		// Comentar para mantener el control anterior mientras que no carguen otro
		SASV2Log.d(className, "resetActiveControl");
		// Only the fields are cleared. An active control may still reference the old objects.
		if(banner!=null)
			banner=null;
		if(video!=null)
			video=null;
		if(interstitial!=null)
			interstitial=null;

		if(smartView!=null){
			SASV2Log.d(className, "resetActiveControl , limpiamos Capa smartView");
			smartView.removeAllViews();
		}
		System.gc();
	}

	public void addAds() {
		if(activity!=null) {
			// The addition order sets the stacking in smartView: later children draw above earlier
			// ones.
			if(SASV2Configurations.ID_BANNER!=0) 
				this.addSASBanner();
			if( SASV2Configurations.ID_VIDEOBANNNER!=0)
				this.addSASVideo();
			if(SASV2Configurations.ID_INTERSTICIAL!=0)
				this.addSASInterstitial();
		}
	}
	// --------------------------------- //

	
	public long getLastShowingTime() {
		return lastShowingTime;
	}

	public void setLastShowingTime(long lastShowingTime) {
		this.lastShowingTime = lastShowingTime;
	}

	public SASControlType getLastCreativeShowed() {
		return lastShowed;
	}

	public void setLastCreativeShowed(SASControlType type) {
		this.lastShowed=type;
	}

	public SASActiveControl getActiveControl() {
		return activeControl;
	}

	// Solo se asigna si aún no hay un control activo
	private void setActiveControl(SASActiveControl activeControl) {
		if(this.activeControl==null)
			this.activeControl = activeControl;
	}

	private View parentView;

	public void showToast(String string) {
		
	}

	public SASV2Timer getTimer() {
		return timerSAS;
	}
}
