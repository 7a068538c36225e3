/*
 * Checks the ad framework's static configuration, device helpers, video close button and log
 * switch inside a plain Robolectric activity. Each case begins by ending any running framework
 * before building the activity. It ends by restoring the interstitial height and the usual
 * intervals, because these settings are static and would otherwise carry into later tests.
 */
package com.cyvitra.sasv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.cyvitra.sasv2.controls.SASV2Interstitial;
import com.cyvitra.sasv2.controls.SASV2Video2;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.ui.SASAdView;

import es.brirenex.natgeo.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FrameworkCallsTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppRun.stopAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The height percentage is static, so it is reset before the shared stop to keep a changed
        // value from reaching later tests.
        SASV2Configurations.setDefaultHeigthInstertitial();
        AdsRun.stop();
    }

    private int interstitialHeight() {
        // A new interstitial is built on each call, so it always reflects the current height
        // setting.
        return new SASV2Interstitial(activity).getChildAt(0).getLayoutParams().height;
    }

    @Test
    public void configurationsSizeTheInterstitialShareThePagesAndTurnOnTheSdkLog() {
        SASV2Configurations.setDefaultHeigthInstertitial();
        int full = interstitialHeight();
        SASV2Configurations.setHeigthPercentInstertitial(50);
        // At 50 percent, a full height of 470 becomes 235, using integer division.
        assertEquals(full * 50 / 100, interstitialHeight());
        SASV2Configurations.setHeigthPercentInstertitial(0);
        SASV2Configurations.setHeigthPercentInstertitial(101);
        // The values 0 and 101 are rejected, so the height stays at the last accepted percentage.
        assertEquals(full * 50 / 100, interstitialHeight());
        SASV2Configurations.setHeigthPercentInstertitial(100);
        assertEquals(full, interstitialHeight());

        SASV2Configurations.getListPages().add("home");
        // Every call returns the same static list, so pages added anywhere stay shared until the
        // process ends.
        assertSame(SASV2Configurations.getListPages(), SASV2Configurations.getListPages());
        assertEquals("home", SASV2Configurations.getListPages().get(0));

        // Logging is switched off directly so that the first load is known to write nothing;
        // enableLogSAS must then turn it on for one line per load.
        ReflectionHelpers.setStaticField(SASAdView.class, "logging", false);
        ShadowLog.clear();
        new SASBannerView(activity).loadAd(1, "p", 1, true, "", null);
        assertTrue(ShadowLog.getLogsForTag("SASAdView").isEmpty());
        SASV2Configurations.enableLogSAS();
        new SASBannerView(activity).loadAd(1, "p", 1, true, "", null);
        assertEquals(1, ShadowLog.getLogsForTag("SASAdView").size());
    }

    @Test
    public void deviceUtilsReadThePackagesThePhoneAndTheScreen() {
        assertTrue(DeviceUtils.appInstalledOrNot(activity, activity.getPackageName()));
        assertFalse(DeviceUtils.appInstalledOrNot(activity, "com.example.missing"));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // A GSM phone type counts as a smartphone; PHONE_TYPE_NONE does not.
        assertTrue(DeviceUtils.isSmartPhone(activity));
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(DeviceUtils.isSmartPhone(activity));

        // The screen here is 320 x 470 pixels at 160 dpi: a portrait device
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        boolean[] landscapeDevice = {false, true, false, true};
        for (int i = 0; i < rotations.length; i++) {
            shadowOf(((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(rotations[i]);
            // The rotation is returned in degrees, 90 per step, so ROTATION_270 at index 3 gives
            // 270.
            assertEquals(90 * i, DeviceUtils.getRotation(activity));
            assertEquals(landscapeDevice[i], DeviceUtils.isLandscapeDevice(activity));
        }

        // 2 x 2.94 inches: a diagonal of 3.55, inside [3, 10) and not [2, 3)
        assertTrue(DeviceUtils.checkScreenSize(activity, 3, 10));
        assertFalse(DeviceUtils.checkScreenSize(activity, 2, 3));
    }

    @Test
    public void aVideoBuiltFromItsContextAloneShowsItsCloseButton() {
        // The video receives only a context, so the singleton's activity is set before it is
        // built.
        SmartAdServer.getInstance().activity = activity;
        SASV2Video2 video = new SASV2Video2(activity);
        video.show();
        // This settle lets work posted by show run before the button is looked up under its id,
        // 101.
        AppRun.settle(300);
        assertTrue(video.findViewById(101) instanceof ImageButton);
    }

    @Test
    public void theLogWritesOnlyAfterDebugMode() {
        // Debug mode is forced off directly, so the first call shows that nothing is written
        // before enableDebugMode.
        ReflectionHelpers.setStaticField(SASV2Log.class, "debug_mode", false);
        ShadowLog.clear();
        SASV2Log.d("Test", "before");
        assertTrue(ShadowLog.getLogsForTag("[SmartAdServer]").isEmpty());

        SASV2Configurations.enableDebugMode();
        SASV2Log.e("Test", "after");
        // Every message goes under one shared tag, with the caller's tag placed in brackets after
        // "[SASV2]".
        assertEquals("[SASV2][Test] after", ShadowLog.getLogsForTag("[SmartAdServer]").get(0).msg);
    }
}
