package com.cyvitra.sasv2;

/**
 * Estados del framework, así podremos ir ejecutando las 
 * clases necesarias dependiendo del estado que estemos.
 * 
 * Estados de Ejernción en libros blancos
 * 	---- onCreate()
	---- onResume()
	****** ---- onPause()	****** ---- onStop()
	****** ----- introducirPágina ()
	---- onResume()
	****** ---- onPause()	****** ---- onStop()
	---- onResume()
	****** ---- onStop()
	----- onDestroy()
 *
 */
public enum SASV2State {
	/**
	 * Lifecycle states stored in SmartAdServer.STATE. The onRestart and onDestroy calls set no
	 * state.
	 */
	ON_CREATE {
		@Override
		public String toString() {
			return "ON_CREATE";
		}
	},
	ON_RESUME {
		@Override
		public String toString() {
			return "ON_RESUME";
		}
	},
	ON_PAUSE {
		@Override
		public String toString() {
			return "ON_PAUSE";
		}
	},
	ON_STOP {
		@Override
		public String toString() {
			return "ON_STOP";
		}
	}, 
	
}
