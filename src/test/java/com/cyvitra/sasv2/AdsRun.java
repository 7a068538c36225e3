package com.cyvitra.sasv2;

import es.brirenex.natgeo.AppRun;


/** Shortens the ad framework's intervals for a test and ends it after. */
public final class AdsRun {

    private AdsRun() {
    }

    public static void intervals(int waitingTime, int interval) {
        SASV2Configurations.WAITING_TIME = waitingTime;
        SASV2Configurations.BANNER_INTERVAL = interval;
        SASV2Configurations.INTER_INTERVAL = interval;
    }

    /**
     * Waits for the loads still answering, which would otherwise reach the next test, then ends
     * the framework and gives back the usual intervals.
     */
    public static void stop() {
        // Only threads named SASAdView are waited for, each for up to 6 seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("SASAdView")) {
                try {
                    thread.join(6000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so that the caller still sees it.
                    Thread.currentThread().interrupt();
                }
            }
        AppRun.stopAds();
        // Every test starts from these values, and tests that change the intervals rely on this
        // reset.
        intervals(5000, 30000);
        SASV2Configurations.USE_SAS_ID_EXAMPLE = false;
    }
}
