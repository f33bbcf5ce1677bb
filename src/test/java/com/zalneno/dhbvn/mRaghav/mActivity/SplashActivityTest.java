/*
 * Checks which screen SplashActivity starts from the stored preferences. A VERIFYOTP of "0" starts
 * VerifyOtpActivity during setup, even when logged in. Otherwise the splash waits, then opens
 * Dashboards when logged in and Login when not.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash screen opens the screen that fits the stored state. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    PreferenceUtil prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Harness.freshPreferences();
    }

    /**
     * Idles the main looper 1900 ms and checks nothing has started, then 100 ms more. The start
     * must therefore fall after 1900 ms and by 2000 ms.
     */
    private String openedAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Harness.opened(splash);
    }

    @Test
    public void pendingOtpOpensVerifyOtpAtOnce() {
        // Logged in is set too, to show the pending OTP wins over it.
        prefs.setVERIFYOTP("0");
        prefs.setLoggedIn(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The looper is not idled, so the start happened during setup with no delay.
        assertEquals(VerifyOtpActivity.class.getName(), Harness.opened(splash));
    }

    @Test
    public void loggedInOpensDashboardsAfterTwoSeconds() {
        prefs.setLoggedIn(true);
        assertEquals(Dashboards.class.getName(), openedAfterSplash());
    }

    @Test
    public void otherwiseOpensLoginAfterTwoSeconds() {
        assertEquals(Login.class.getName(), openedAfterSplash());
    }
}
