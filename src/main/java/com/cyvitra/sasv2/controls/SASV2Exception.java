/*
 * A checked exception whose tag-and-message constructor only logs through SASV2Log and stores no
 * message; the other constructors pass their arguments to Exception.
 */
package com.cyvitra.sasv2.controls;

import com.cyvitra.sasv2.SASV2Log;

public class SASV2Exception extends Exception {
	private static final long serialVersionUID = 1L;

public SASV2Exception() {
}

public SASV2Exception(String message, Throwable throwable) {
  super(message, throwable);
}

public SASV2Exception(String TAG, String message) {
	  SASV2Log.e(TAG, message);
   }

   public SASV2Exception(Throwable  throwable) {
      super( throwable);
}
}
