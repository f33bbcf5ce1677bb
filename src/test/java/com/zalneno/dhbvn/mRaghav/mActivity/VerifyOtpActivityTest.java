/*
 * OTP screen tests. setUp registers MOBILE, stores what registering leaves in preferences and
 * builds VerifyOtpActivity. Typing the right OTP hides the OTP field and shows the new-PIN field,
 * and verifying a four-digit PIN logs in, opens Dashboards and makes the new PIN work with method
 * 12. A wrong OTP is cleared with an error. The new PIN must be present and of valid length, and
 * resend shows the reply.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;
import com.zalneno.uhbvn.epayment.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Confirm the OTP and set a new PIN; resend the OTP. */
@RunWith(RobolectricTestRunner.class)
public class VerifyOtpActivityTest {

    /**
     * A number not used by the other test classes, so this class works on its own registration.
     */
    static final String MOBILE = "9812300002";
    PreferenceUtil prefs;
    VerifyOtpActivity screen;
    String otp;

    @Before
    public void setUp() throws Exception {
        prefs = Harness.freshPreferences();
        JSONObject reply = Harness.register(MOBILE);
        // The real OTP from the reply is what the tests type to pass the first step.
        otp = reply.getString("OTP");
        // What RegisterActivity stores from this reply
        prefs.setMOBILENO(MOBILE);
        // Must be stored before the screen is built; the mobile field is read back from it below.
        prefs.setRegId(reply.getString("RegID"));
        prefs.setOTP(otp);
        screen = Robolectric.buildActivity(VerifyOtpActivity.class).setup().get();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void rightOtpThenNewPinLogsInAndOpensHome() throws Exception {
        // "0" marks an OTP still to be confirmed; after success it reads "" (below).
        assertEquals("0", PreferenceUtil.getVERIFYOTP());
        assertEquals(MOBILE, field(R.id.mobile).getText().toString());
        field(R.id.txt_pin_entry).setText(otp);
        Harness.userPause();
        // The right OTP swaps the fields without any click: the new-PIN field is shown and the OTP
        // field gone.
        assertEquals(View.VISIBLE, field(R.id.txt_new_pin_entry).getVisibility());
        assertEquals(View.GONE, field(R.id.txt_pin_entry).getVisibility());
        field(R.id.txt_new_pin_entry).setText("4321");
        screen.findViewById(R.id.verify).performClick();

        assertEquals(Dashboards.class.getName(), Harness.waitOpened(screen));
        assertTrue(prefs.isLoggedIn());
        assertEquals("", PreferenceUtil.getVERIFYOTP());
        // The new PIN replaces the stored OTP.
        assertEquals("4321", PreferenceUtil.getOTP());
        // Method 12 with the new PIN answering Status "1" shows the PIN change reached the reply
        // side.
        assertTrue(Harness.get("MobileListener.aspx?method=12&mobileno=" + MOBILE + "&otp=4321").contains("\"Status\":\"1\""));
    }

    @Test
    public void resendOtpShowsTheServersAnswer() throws Exception {
        screen.findViewById(R.id.resendOtp).performClick();
        assertEquals("Your OTP has been sent to your registered mobile number", Harness.alertMessage());
    }

    @Test
    public void wrongOtpIsRefusedAndCleared() {
        // Picks a four-digit value certain to differ from the real OTP: "0000" unless the OTP is
        // "0000", then "1111".
        String wrong = otp.equals("0000") ? "1111" : "0000";
        field(R.id.txt_pin_entry).setText(wrong);
        Harness.userPause();
        assertEquals("Please enter correct PIN", field(R.id.txt_pin_entry).getError().toString());
        // A wrong OTP empties the field and keeps the new-PIN field hidden.
        assertEquals("", field(R.id.txt_pin_entry).getText().toString());
        assertEquals(View.GONE, field(R.id.txt_new_pin_entry).getVisibility());
    }

    @Test
    public void newPinMustBeGivenAndHaveFourDigits() {
        field(R.id.txt_pin_entry).setText(otp);
        Harness.userPause();
        screen.findViewById(R.id.verify).performClick();
        // An empty new PIN gets one message and "12" another, so presence is checked before
        // length.
        assertEquals("Please provide PIN!", field(R.id.txt_new_pin_entry).getError().toString());

        field(R.id.txt_new_pin_entry).setText("12");
        screen.findViewById(R.id.verify).performClick();
        assertEquals("Please provide valid PIN!", field(R.id.txt_new_pin_entry).getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Neither refusal logged in or started an activity.
        assertTrue(!prefs.isLoggedIn());
    }
}
