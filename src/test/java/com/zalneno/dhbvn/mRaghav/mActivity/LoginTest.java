/*
 * Login tests against a number registered through Harness. setUp resets preferences, registers
 * MOBILE, sends method 11 with the returned RegID and 2468, and then builds Login; 2468 serves as
 * the right PIN in every later test. logIn fills the fields and clicks verify. The tests check
 * that success opens Dashboards and stores the login state, that a wrong PIN shows the reply and
 * starts nothing, that the forgot-PIN answer is shown, and that empty or short input is refused
 * locally.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Log in with the mobile number and PIN; ask for a forgotten PIN. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * This differs from the numbers registered by the other test classes, so each class works on
     * its own registration.
     */
    static final String MOBILE = "9812300003";
    PreferenceUtil prefs;
    Login login;
    EditText mobile;

    @Before
    public void setUp() throws Exception {
        prefs = Harness.freshPreferences();
        String regId = Harness.register(MOBILE).getString("RegID");
        // Must run before Login is built, since the right-PIN test expects 2468 to be accepted for
        // this RegID.
        Harness.get("MobileListener.aspx?method=11&mobileno=" + MOBILE + "&regid=" + regId + "&otp=2468");
        login = Robolectric.buildActivity(Login.class).setup().get();
        mobile = login.findViewById(R.id.mobile);
        Harness.userPause();
    }

    /**
     * A null pin leaves the PIN field untouched, which the validation test does not use.
     */
    private void logIn(String number, String pin) {
        mobile.setText(number);
        if (pin != null) {
            ((EditText) login.findViewById(R.id.txt_pin_entry)).setText(pin);
            Harness.userPause();
        }
        login.findViewById(R.id.verify).performClick();
    }

    @Test
    public void rightPinLogsInAndOpensHome() throws Exception {
        logIn(MOBILE, "2468");
        // waitOpened returns the class name of the activity the screen started, once one has been
        // started.
        assertEquals(Dashboards.class.getName(), Harness.waitOpened(login));
        assertTrue(prefs.isLoggedIn());
        assertEquals(MOBILE, PreferenceUtil.getMOBILENO());
        assertEquals("2468", PreferenceUtil.getOTP());
        // parseInt throws if the stored RegID is not numeric, which also fails the test.
        assertTrue(Integer.parseInt(prefs.getRegId()) > 1000);
    }

    @Test
    public void wrongPinShowsTheServersResponse() throws Exception {
        logIn(MOBILE, "1357");
        assertEquals("Invalid Mobile Number or PIN", Harness.alertMessage());
        assertFalse(prefs.isLoggedIn());
        // After a wrong PIN, no activity is started and the flag stays false.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPinShowsTheServersAnswer() throws Exception {
        mobile.setText(MOBILE);
        login.findViewById(R.id.forgotPwd).performClick();
        assertEquals("Your PIN has been sent to your registered mobile number", Harness.alertMessage());
    }

    @Test
    public void mobileNumberAndPinAreCheckedBeforeAnyRequest() {
        // An empty number and a five-digit number get different messages, so presence is checked
        // before length.
        logIn("", "2468");
        assertEquals("Please Enter Mobile Number", mobile.getError().toString());
        Harness.userPause();
        logIn("98123", "2468");
        assertEquals("Please Enter Valid Mobile Number", mobile.getError().toString());

        // A new Login is used so the empty-PIN rule is checked with a valid number on a screen
        // whose PIN field was never filled.
        Login fresh = Robolectric.buildActivity(Login.class).setup().get();
        Harness.userPause();
        ((EditText) fresh.findViewById(R.id.mobile)).setText(MOBILE);
        fresh.findViewById(R.id.verify).performClick();
        assertEquals("Please provide valid PIN!", ((EditText) fresh.findViewById(R.id.txt_pin_entry)).getError().toString());
        // No alert dialog exists, which the test takes to mean no request was answered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(prefs.isLoggedIn());
    }
}
