/* Stand-in for the Smart AdServer SDK's answer when no ad is to be had (see SASAdView). */
package com.smartadserver.android.library.exception;

public class SASNoAdToDeliverException extends Exception {

    public SASNoAdToDeliverException(String message) {
        super(message);
    }
}
