/*
 * Registration tests. The sign-up link on Login is checked to start RegisterActivity, which is
 * then built on its own. Submitting a valid number with ANDROID_ID set opens VerifyOtpActivity and
 * stores the mobile number, a four-digit OTP, a numeric RegID above 1000 and the device id. A
 * five-digit number is refused with a field error, with no activity started and no alert shown.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.EditText;

import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;
import com.zalneno.uhbvn.epayment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Register a mobile number from Login's sign-up link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    PreferenceUtil prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Harness.freshPreferences();
    }

    @Test
    public void registeringStoresTheReplyAndOpensOtpCheck() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Harness.userPause();
        login.findViewById(R.id.signIn).performClick();
        // opened returns the started class name without waiting, since the click starts it at
        // once.
        assertEquals(RegisterActivity.class.getName(), Harness.opened(login));

        // Robolectric does not launch the started intent, so the register screen is built
        // directly.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Set before the click, so the stored device id (checked below) comes from this value.
        Settings.Secure.putString(register.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ((EditText) register.findViewById(R.id.mobile)).setText("9812300001");
        register.findViewById(R.id.register).performClick();

        assertEquals(VerifyOtpActivity.class.getName(), Harness.waitOpened(register));
        assertEquals("9812300001", PreferenceUtil.getMOBILENO());
        // The stored OTP must be exactly four digits.
        assertTrue(PreferenceUtil.getOTP().matches("[0-9]{4}"));
        assertTrue(Integer.parseInt(prefs.getRegId()) > 1000);
        assertEquals("a1b2c3d4", prefs.getDeviceId());
    }

    @Test
    public void aShortNumberIsRefusedBeforeAnyRequest() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText mobile = register.findViewById(R.id.mobile);
        mobile.setText("98123");
        register.findViewById(R.id.register).performClick();
        // Five digits get the valid-number message before anything is sent.
        assertEquals("Please Enter Valid Mobile Number", mobile.getError().toString());
        assertNull(shadowOf(register).getNextStartedActivity());
        // No alert and no started activity show the refusal happened before any reply.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
