/*
 * Drives the payment activity under Robolectric by calling its WebViewClient callbacks directly,
 * standing in for the payment service's pages. It then checks the latest dialog's message, the
 * paid flag in the preferences, and whether the activity finishes. setUp builds the activity with
 * bill-payment extras and finds its WebView. The pageFinished and dialogMessage helpers are shared
 * by all the tests, and most tests report a finished page before they press back or follow a link.
 */
package com.zalneno.dhbvn.mRaghav.mUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.zalneno.dhbvn.mRaghav.Fragment.MakePaymentFragemt;
import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.dhbvn.mRaghav.mActivity.Dashboards;
import com.zalneno.uhbvn.epayment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The payment page, as the payment service moves through it. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    PreferenceUtil prefs;
    Web web;
    WebView page;

    @Before
    public void setUp() throws Exception {
        prefs = Harness.freshPreferences();
        Intent intent = new Intent().putExtra("ReferenceID", "8200520126").putExtra("Amount", "2890")
                .putExtra("Name", "Sita Devi").putExtra("TransactionType", "BILL").putExtra("mode", "4");
        // setup() takes the activity through create, start and resume, so its WebView and client
        // exist before any test calls them.
        web = Robolectric.buildActivity(Web.class, intent).setup().get();
        // The cast works only while the WebView itself is the root view that Web sets as its
        // content.
        page = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void pageFinished(String url) {
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    private String dialogMessage() {
        // The cast fails the test with a ClassCastException if the latest dialog is not an
        // AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void receiptLinkSaysThePaymentIsComplete() {
        // The pay page is reported finished first, as it would be before the service links to the
        // receipt.
        pageFinished(Constants.API_URL1 + "MobilePayBill.aspx");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://epayment.uhbvn.org.in/MobileReceiptDownload.aspx?ReferenceID=8200520126");
        assertEquals("Payment completed successfully.", dialogMessage());
    }

    @Test
    public void aLoadErrorOnTheFirstPageShowsTheGatewayAlert() {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported through the older four-argument
        // callback.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", Constants.API_URL1 + "MobilePayBill.aspx");
        assertEquals("User Cancelled The Request Or There Is Any Issue To  Connect With Payment Gateway. Please Try Again !", dialogMessage());
    }

    @Test
    public void backFromTheResponsePageMarksPaidAndMakePaymentClearsItsField() {
        prefs.setAccType("non_rapdrp");
        prefs.setAcc("4A1KD1234567");
        ActivityController<Dashboards> home = Robolectric.buildActivity(Dashboards.class).setup();
        EditText account = Harness.page(home.get(), MakePaymentFragemt.class).findViewById(R.id.account_no);
        assertEquals("4A1KD1234567", account.getText().toString());

        // Backing out after the response page should set the paid flag and finish the activity.
        pageFinished("https://epayment.uhbvn.org.in/MobPaymentResponse.aspx?status=0300");
        web.onBackPressed();
        assertTrue(prefs.isPay());
        assertTrue(web.isFinishing());

        // Pausing and resuming the dashboard lets the make-payment page react to the paid flag,
        // after which its account field is expected to be empty.
        home.pause().resume();
        assertEquals("", account.getText().toString());
    }

    @Test
    public void backElsewhereAsksBeforeLeaving() {
        // Setting the flag first shows that going back on another page clears it rather than just
        // leaving it unset.
        prefs.setISPAY(true);
        pageFinished(Constants.API_URL1 + "MobilePayBill.aspx");
        web.onBackPressed();
        assertEquals("Do You Really Want To Exit? ", dialogMessage());
        assertFalse(prefs.isPay());
        assertFalse(web.isFinishing());
    }
}
