/*
 * Bill viewing tests started from the View Bill tab. An account with three bills opens
 * ViewBillListActivity, and tapping a row opens the bill with "ViewBillList" as its fragment extra
 * and the pay button hidden. An account with one bill opens BillDetails directly with "ViewBill".
 * An unknown account shows the reply in an alert.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalneno.dhbvn.mRaghav.Fragment.ViewBillFragment;
import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.uhbvn.epayment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** View bills, one or several. */
@RunWith(RobolectricTestRunner.class)
public class ViewBillListActivityTest {

    Dashboards home;

    @Before
    public void setUp() throws Exception {
        Harness.freshPreferences();
        home = Robolectric.buildActivity(Dashboards.class).setup().get();
    }

    private void viewBills(String account) {
        Harness.proceed(home, ViewBillFragment.class, account);
    }

    @Test
    public void severalBillsAreListedAndATappedOneIsShown() throws Exception {
        viewBills("1234567890");
        Activity list = Harness.next(home);
        assertEquals(ViewBillListActivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.historyRecyclerVw);
        // Three bills are listed. Position 1 is the second row.
        assertEquals(3, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("TX311026", ((TextView) row.findViewById(R.id.refIdTxtVw)).getText().toString());
        // The row shows reference TX311026 and gross 1346.91, while the opened bill below shows
        // bill number 311026 and net 1320.50.
        assertEquals("1346.91", ((TextView) row.findViewById(R.id.grossTxtVw)).getText().toString());
        row.performClick();

        Activity bill = Harness.next(list);
        // Coming from the list gives "ViewBillList", and the pay fab is then hidden.
        assertEquals("ViewBillList", bill.getIntent().getStringExtra("fragment"));
        assertEquals("1234567890", Harness.text(bill, R.id.Account_nos));
        assertEquals("311026", Harness.text(bill, R.id.bill_no));
        assertEquals("1320.50", Harness.text(bill, R.id.net_amount));
        assertEquals(View.GONE, bill.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void oneBillIsShownAtOnce() throws Exception {
        viewBills("4A1KD1234567");
        Activity bill = Harness.next(home);
        assertEquals(BillDetails.class, bill.getClass());
        // A single bill goes straight to BillDetails with "ViewBill" as its source.
        assertEquals("ViewBill", bill.getIntent().getStringExtra("fragment"));
        assertEquals("Sita Devi", Harness.text(bill, R.id.name));
        assertEquals("2026-11-25", Harness.text(bill, R.id.cash_due_date));
    }

    @Test
    public void anUnknownAccountShowsTheServersResponse() throws Exception {
        // Twelve characters with no digit pass the View Bill check, so only the reply refuses it.
        viewBills("ZZ0000000000");
        assertEquals("Invalid Account Number", Harness.alertMessage());
    }
}
