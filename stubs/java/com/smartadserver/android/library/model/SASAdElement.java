/* Stand-in for the Smart AdServer SDK's loaded ad (see SASAdView). */
package com.smartadserver.android.library.model;

public class SASAdElement {

    private final int adDuration;

    public SASAdElement(int adDuration) {
        this.adDuration = adDuration;
    }

    public int getAdDuration() {
        return adDuration;
    }
}
