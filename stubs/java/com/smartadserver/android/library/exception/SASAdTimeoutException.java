/* Stand-in for the Smart AdServer SDK's load time-out (see SASAdView; the stand-in never times out). */
package com.smartadserver.android.library.exception;

public class SASAdTimeoutException extends Exception {
}
