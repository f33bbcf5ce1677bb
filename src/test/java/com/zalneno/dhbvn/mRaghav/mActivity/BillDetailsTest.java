/*
 * Robolectric tests of the download action on BillDetails. Each test builds the screen from a bill
 * reply fetched through Harness. For a twelve-character account, the first download click asks for
 * storage with request code 56, and granting it saves a PDF and shows an alert. A DownloadPDF run
 * for a path that fails shows a failure alert and leaves the UHBVN folder empty. A ten-digit
 * account makes the same menu item open the portal in a VIEW intent instead.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.dhbvn.mRaghav.mUtil.Constants;
import com.zalneno.dhbvn.mRaghav.mUtil.DownloadPDF;
import com.zalneno.uhbvn.epayment.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Download a bill's PDF. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailsTest {

    @Before
    public void setUp() throws Exception {
        // Preferences are reset before every test so that state left by an earlier test cannot
        // change which path BillDetails takes.
        Harness.freshPreferences();
    }

    /**
     * Builds a BillDetails as the bill tab would, with the fetched reply in "billdata", "ViewBill"
     * in "fragment" and the account in "accNo".
     */
    private Activity bill(String account) throws Exception {
        String reply = Harness.get("MobileListener.aspx?method=8&AccountNo=" + account + "&RegID=0");
        // With two or more "<Data>" tags, the first and last index differ, so only the last record
        // is kept behind a new "<XML>" prefix. For example,
        // "<XML><Data>a</Data><Data>b</Data></XML>" becomes "<XML><Data>b</Data></XML>". With one
        // tag, or none (both indexes -1), the reply is kept as it is.
        if (reply.indexOf("<Data>") != reply.lastIndexOf("<Data>")) {
            reply = "<XML>" + reply.substring(reply.lastIndexOf("<Data>"));
        }
        Intent intent = new Intent().putExtra("billdata", reply).putExtra("fragment", "ViewBill").putExtra("accNo", account);
        return Robolectric.buildActivity(BillDetails.class, intent).setup().get();
    }

    @Test
    public void thePdfIsSavedOnceStorageIsAllowed() throws Exception {
        Activity bill = bill("4A1KD1234567");
        shadowOf(bill).clickMenuItem(R.id.action_download);
        // The first click only requests the permission, and nothing is saved yet; 56 is the code
        // handed back below.
        assertEquals(56, shadowOf(bill).getLastRequestedPermission().requestCode);

        shadowOf(bill.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting through the shadow does not deliver the result, so the callback is called by
        // hand with the same code 56.
        bill.onRequestPermissionsResult(56, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        String pdf = Harness.savedPdf("ElectricityBill");
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("TransactionID: TX520126") && pdf.contains("Sita Devi"));
        assertEquals("Bill Download Successfull!\n Internal Storage/UHBVN", Harness.alertMessage());
    }

    @Test
    public void aPdfThatFailsToDownloadIsReportedAndNotKept() throws Exception {
        Activity bill = bill("4A1KD1234567");
        shadowOf(bill.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // DownloadPDF is run directly, with permission already granted and a null first argument,
        // for a reference the test expects to fail.
        new DownloadPDF(null, Constants.API_URL1 + "BillPdf/TX000000.pdf", bill, "BillPdf/TX000000.pdf", "ElectricityBill").execute();
        assertEquals("Download Failed! Please Try Again", Harness.alertMessage());
        // The folder must exist and be empty; list() returns null for a missing folder, and that
        // would throw here.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "UHBVN").list().length);
    }

    @Test
    public void aRapdrpBillOpensThePortal() throws Exception {
        // A ten-digit account takes the portal path rather than a PDF download.
        Activity bill = bill("1234567890");
        shadowOf(bill).clickMenuItem(R.id.action_download);
        // The start is polled for because it does not happen during the click. Peeking leaves the
        // intent queued for the next line.
        Harness.waitFor(() -> shadowOf(bill).peekNextStartedActivity() != null);
        Intent portal = shadowOf(bill).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("http://www.uhbvn.org.in/web/portal/auth", portal.getDataString());
    }
}
