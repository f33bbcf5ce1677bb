/*
 * Payment detail tests for ViewDetailActivity, built from a reference and account. A known payment
 * fills the name, account, mode and amount-in-words fields, and the fab saves a receipt PDF and
 * shows an alert. A payment without a PDF gets an alert with the portal link, and an unknown
 * reference shows the reply.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.uhbvn.epayment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One payment's details and its receipt PDF. */
@RunWith(RobolectricTestRunner.class)
public class ViewDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Harness.freshPreferences();
        // Storage is granted up front so the fab saves the receipt with no permission step.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Waits until the reference field is filled or an alert exists, so both success and error
     * cases return once the reply has been handled.
     */
    private Activity detail(String referenceId, String account) throws Exception {
        Intent intent = new Intent().putExtra("referenceId", referenceId).putExtra("accNo", account);
        Activity detail = Robolectric.buildActivity(ViewDetailActivity.class, intent).setup().get();
        Harness.waitFor(() -> !Harness.text(detail, R.id.referEdtVw).isEmpty()
                || org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        return detail;
    }

    @Test
    public void theFieldsShowThePaymentAndItsReceiptIsSaved() throws Exception {
        Activity detail = detail("9300730926", "9B2LE7654321");
        assertEquals("Mohan Lal", Harness.text(detail, R.id.nameEdtVw));
        assertEquals("9B2LE7654321", Harness.text(detail, R.id.accountEdtVw));
        assertEquals("Counter (Karnal City Office)", Harness.text(detail, R.id.payModeEdtVw));
        // The amount in words matches the 640 in the saved receipt below.
        assertEquals("RUPEES SIX HUNDRED FORTY ONLY", Harness.text(detail, R.id.figureEdtVw));

        // The receipt is saved under the name BillReceipt, and its text is checked for the
        // reference and amount.
        detail.findViewById(R.id.fab).performClick();
        String pdf = Harness.savedPdf("BillReceipt");
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("ReferenceID: 9300730926") && pdf.contains("Amount: 640"));
        assertEquals("Receipt Download Successfull!\n Internal Storage/UHBVN", Harness.alertMessage());
    }

    @Test
    public void aReceiptWithoutPdfOffersThePortal() throws Exception {
        // This payment of account 1234567890 has no PDF, so the fab shows the portal link instead.
        Activity detail = detail("9200311026", "1234567890");
        detail.findViewById(R.id.fab).performClick();
        assertEquals("Download RAPDRP Bill from below link : \n http://www.uhbvn.org.in/web/portal/auth", Harness.alertMessage());
    }

    @Test
    public void anUnknownReferenceShowsTheServersResponse() throws Exception {
        // Reference "1" is unknown, and the helper returns once the alert exists.
        detail("1", "1234567890");
        assertEquals("Invalid Reference ID", Harness.alertMessage());
    }
}
