/*
 * Payment history tests started from the Payment History tab. An account with two payments opens
 * PaymentHistoryActivity, and tapping a row opens ViewDetailActivity with that payment's reference
 * and account. An account with one payment opens the detail directly, and one with none shows the
 * reply in an alert.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalneno.dhbvn.mRaghav.Fragment.PayHistoryFragment;
import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.uhbvn.epayment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Payment history, one payment, several, or none. */
@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryActivityTest {

    Dashboards home;

    @Before
    public void setUp() throws Exception {
        Harness.freshPreferences();
        home = Robolectric.buildActivity(Dashboards.class).setup().get();
    }

    /**
     * Enters the account on the Payment History tab and proceeds.
     */
    private void history(String account) {
        Harness.proceed(home, PayHistoryFragment.class, account);
    }

    @Test
    public void severalPaymentsAreListedAndATappedOneIsShown() throws Exception {
        history("1234567890");
        Activity list = Harness.next(home);
        assertEquals(PaymentHistoryActivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.historyRecyclerVw);
        // Two payments are listed. Position 1 is the second row, which holds Oct-2026 and 1320.50.
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Oct-2026", ((TextView) row.findViewById(R.id.valueTxtVw)).getText().toString());
        assertEquals("1320.50", ((TextView) row.findViewById(R.id.amountTxtVw)).getText().toString());
        row.performClick();

        Activity detail = Harness.next(list);
        assertEquals(ViewDetailActivity.class, detail.getClass());
        // The tapped row passes its reference and the looked-up account as extras to the detail
        // screen.
        assertEquals("9200311026", detail.getIntent().getStringExtra("referenceId"));
        assertEquals("1234567890", detail.getIntent().getStringExtra("accNo"));
    }

    @Test
    public void onePaymentIsShownAtOnce() throws Exception {
        // With one payment the list screen is skipped, so the detail is the next activity started
        // from home.
        history("9B2LE7654321");
        Activity detail = Harness.next(home);
        assertEquals(ViewDetailActivity.class, detail.getClass());
        assertEquals("9300730926", detail.getIntent().getStringExtra("referenceId"));
    }

    @Test
    public void noPaymentShowsTheServersMessage() throws Exception {
        history("4A1KD1234567");
        assertEquals("No payment found for this account", Harness.alertMessage());
    }
}
