/*
 * Bill payment tests. The first test goes from an account on the Make Payment tab to BillDetails,
 * then through the Paytm choice to a Web screen, and checks the URL it loaded. The second test
 * builds PaymentModeActivity from hand-made extras and checks that a mode must be picked and that
 * Billdesk gives mode=4. pageOf reads the last URL loaded in a screen's WebView, and
 * MakeAdvanceBilllTest uses it too.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zalneno.dhbvn.mRaghav.Fragment.MakePaymentFragemt;
import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.dhbvn.mRaghav.mUtil.Constants;
import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.Web;
import com.zalneno.uhbvn.epayment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Make a payment, from the account number to the payment page; the payment mode. */
@RunWith(RobolectricTestRunner.class)
public class PaymentModeActivityTest {

    PreferenceUtil prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Harness.freshPreferences();
        // These values reappear as RegId=1077 and deviceid=dev9 in the payment URL.
        prefs.setRegId("1077");
        prefs.setDeviceId("dev9");
    }

    /**
     * Expects the first child of the content view to be a WebView; the cast throws if it is not.
     */
    static String pageOf(Activity web) {
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void accountToBillToModeToPaymentPage() throws Exception {
        Dashboards home = Robolectric.buildActivity(Dashboards.class).setup().get();
        Harness.proceed(home, MakePaymentFragemt.class, "4A1KD1234567");

        Activity bill = Harness.next(home);
        assertEquals(BillDetails.class, bill.getClass());
        assertEquals("Sita Devi", Harness.text(bill, R.id.name));
        // Net 2890 and gross 2947.80 differ, and the URL below carries the net amount.
        assertEquals("2890", Harness.text(bill, R.id.net_amount));
        assertEquals("2947.80", Harness.text(bill, R.id.gross_amount));
        // Proceeding on Make Payment stores the account in preferences.
        assertEquals("4A1KD1234567", prefs.getAcc());
        bill.findViewById(R.id.fab).performClick();

        Activity web = Harness.payWithPaytm(bill);
        assertEquals(Web.class, web.getClass());
        // Formed from ReferenceID, Amount (net 2890), the name with its raw space, RegId and
        // deviceid from setUp, TransactionType=BILL and mode=12 from the Paytm choice.
        assertEquals(Constants.API_URL1 + "MobilePayBill.aspx?ReferenceID=8200520126&Amount=2890&Name=Sita Devi&RegId=1077"
                + "&TransactionType=BILL&deviceid=dev9&mode=12", pageOf(web));
    }

    @Test
    public void aModeMustBeChosen() throws Exception {
        // These are the extras BillDetails would pass, set by hand so the mode screen can be
        // tested alone.
        Intent bill = new Intent().putExtra("ReferenceID", "8200520126").putExtra("Amount", "2890")
                .putExtra("Name", "Sita Devi").putExtra("TransactionType", "BILL");
        Activity mode = Robolectric.buildActivity(PaymentModeActivity.class, bill).setup().get();
        // Paying with no mode picked gives a toast and starts nothing.
        mode.findViewById(R.id.paymentLayout).performClick();
        assertEquals("Please choose a payment mode.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mode).getNextStartedActivity());

        // The Billdesk button maps to mode=4, where the Paytm path gives mode=12.
        mode.findViewById(R.id.radioBtnBilldesk).performClick();
        mode.findViewById(R.id.paymentLayout).performClick();
        Activity web = Harness.next(mode);
        assertEquals(Web.class, web.getClass());
        assertEquals(true, pageOf(web).endsWith("&mode=4"));
    }
}
