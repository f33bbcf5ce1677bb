/*
 * Advance-payment tests that start from the Advance Payment tab through lookUp and then open the
 * next screen with Harness.next. For 9B2LE7654321, the MakeAdvanceBilll screen shows the name, and
 * an amount of 500 paid with Paytm opens AdvancePaymentWeb at a fixed URL. An account with a
 * balance due gets a toast and the screen finishes. Empty, zero and "." amounts are refused, and
 * an unknown account shows the reply in an alert.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zalneno.dhbvn.mRaghav.Fragment.AdvancePaymentFragment;
import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.dhbvn.mRaghav.mUtil.AdvancePaymentWeb;
import com.zalneno.dhbvn.mRaghav.mUtil.Constants;
import com.zalneno.uhbvn.epayment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Advance payment, from the Advance Payment tab to the payment page. */
@RunWith(RobolectricTestRunner.class)
public class MakeAdvanceBilllTest {

    Dashboards home;

    @Before
    public void setUp() throws Exception {
        Harness.freshPreferences();
        home = Robolectric.buildActivity(Dashboards.class).setup().get();
    }

    /**
     * Enters the account on the Advance Payment tab and proceeds, as the user would.
     */
    private void lookUp(String account) {
        Harness.proceed(home, AdvancePaymentFragment.class, account);
    }

    @Test
    public void anAmountInAdvanceReachesThePaymentPage() throws Exception {
        lookUp("9B2LE7654321");
        Activity advance = Harness.next(home);
        assertEquals(MakeAdvanceBilll.class, advance.getClass());
        assertEquals("Mohan Lal", Harness.text(advance, R.id.name));
        ((EditText) advance.findViewById(R.id.amount)).setText("500");
        advance.findViewById(R.id.fab).performClick();

        Activity web = Harness.payWithPaytm(advance);
        assertEquals(AdvancePaymentWeb.class, web.getClass());
        // Built from the amount field (500), the name with its space written as "+", the account,
        // isAdvance=1 and mode=12 from the Paytm choice. The bill payment URL in
        // PaymentModeActivityTest keeps a raw space instead.
        assertEquals(Constants.API_URL1 + "MobilePayBill.aspx?amt=500&Name=Mohan+Lal&acno=9B2LE7654321&isAdvance=1&mode=12",
                PaymentModeActivityTest.pageOf(web));
    }

    @Test
    public void anOutstandingBalanceSendsTheUserBack() throws Exception {
        lookUp("1234567890");
        Activity advance = Harness.next(home);
        // Account 1234567890 owes 1575.00, so the screen points to Make Payment and finishes
        // rather than taking an advance.
        assertEquals("Please use make payment and pay: 1575.00", ShadowToast.getTextOfLatestToast());
        assertTrue(advance.isFinishing());
    }

    @Test
    public void anEmptyZeroOrDotAmountIsRefused() throws Exception {
        lookUp("9B2LE7654321");
        Activity advance = Harness.next(home);
        EditText amount = advance.findViewById(R.id.amount);
        // Each refusal is tried from either the fab or paymentLayout. Empty text gets its own
        // message, while "0" and "." share the invalid-amount message.
        advance.findViewById(R.id.fab).performClick();
        assertEquals("Please enter Amount to be paid in advance", amount.getError().toString());
        amount.setText("0");
        advance.findViewById(R.id.paymentLayout).performClick();
        assertEquals("Please enter valid Amount", amount.getError().toString());
        // The error is cleared so the "." check reads an error set by its own click, not the one
        // left by "0".
        amount.setError(null);
        amount.setText(".");
        advance.findViewById(R.id.fab).performClick();
        assertEquals("Please enter valid Amount", amount.getError().toString());
        // None of the three refused clicks started an activity.
        assertNull(shadowOf(advance).getNextStartedActivity());
    }

    @Test
    public void anUnknownAccountShowsTheServersResponse() throws Exception {
        // The number has twelve characters with letters and digits, so it passes the local check
        // and is refused only by the reply.
        lookUp("999999999Z99");
        assertEquals("Invalid Account Number", Harness.alertMessage());
    }
}
