/*
 * Tests of the Dashboards home screen. The first test checks that its TabLayout shows four titles
 * in a fixed order and that each tab's fragment can be reached through Harness.page. The second
 * test checks the account-number rule on all four fragments through errorFor, which clears the
 * field's error, proceeds with a number and reads back whatever error is set. The accepted numbers
 * start lookups, so that test ends by waiting until every proceed button is enabled again.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.zalneno.dhbvn.mRaghav.Fragment.AdvancePaymentFragment;
import com.zalneno.dhbvn.mRaghav.Fragment.MakePaymentFragemt;
import com.zalneno.dhbvn.mRaghav.Fragment.PayHistoryFragment;
import com.zalneno.dhbvn.mRaghav.Fragment.ViewBillFragment;
import com.zalneno.dhbvn.mRaghav.Harness;
import com.zalneno.uhbvn.epayment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's tabs; and the account number rules of the screens in them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardsTest {

    /**
     * A new Dashboards is built in setUp for each test, so no test sees fragments left over from
     * an earlier one.
     */
    Dashboards home;

    @Before
    public void setUp() throws Exception {
        Harness.freshPreferences();
        home = Robolectric.buildActivity(Dashboards.class).setup().get();
    }

    @Test
    public void fourTabsEachWithItsScreen() {
        TabLayout tabs = home.findViewById(R.id.tabs);
        String[] titles = {"Make Payment", "View Bill", "Payment History", "Advance Payment"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        for (Class<?> page : new Class<?>[]{MakePaymentFragemt.class, ViewBillFragment.class, PayHistoryFragment.class, AdvancePaymentFragment.class}) {
            Harness.page(home, page).findViewById(R.id.proceed);
        }
    }

    /**
     * Returns the error text on the page's account field after proceeding, or null when the number
     * was accepted.
     */
    private String errorFor(Class<?> page, String account) {
        EditText field = Harness.page(home, page).findViewById(R.id.account_no);
        // Clearing first means an error left by an earlier call cannot pass for this call's
        // result.
        field.setError(null);
        Harness.proceed(home, page, account);
        // getError returns a CharSequence, so it is turned into a String to compare with the
        // expected text.
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void accountNumbersOfTenDigitsOrTwelveLettersAndDigits() throws Exception {
        String invalid = "Please Enter Valid Account Number";
        for (Class<?> page : new Class<?>[]{MakePaymentFragemt.class, ViewBillFragment.class, PayHistoryFragment.class, AdvancePaymentFragment.class}) {
            // Rejected on every page: 9 digits, 10 characters with letters, 11 digits, and 12
            // characters that are all digits. Accepted: exactly 10 digits, or 12 characters mixing
            // letters and digits.
            assertEquals(invalid, errorFor(page, "123456789"));
            assertEquals(invalid, errorFor(page, "12345ABCDE"));
            assertEquals(invalid, errorFor(page, "12345678901"));
            assertEquals(invalid, errorFor(page, "123456789012"));
            assertNull(errorFor(page, "1234567890"));
            assertNull(errorFor(page, "4A1KD1234567"));
        }
        // Only Make Payment wants a digit in a 12-character number.
        assertEquals(invalid, errorFor(MakePaymentFragemt.class, "ABCDEFGHIJKL"));
        // The same twelve letters with no digit pass on View Bill, unlike on Make Payment.
        assertNull(errorFor(ViewBillFragment.class, "ABCDEFGHIJKL"));
        // the accepted numbers went to the stand-in: let its replies land here, not in a later test
        Harness.waitFor(() -> Harness.page(home, MakePaymentFragemt.class).findViewById(R.id.proceed).isEnabled()
                && Harness.page(home, ViewBillFragment.class).findViewById(R.id.proceed).isEnabled()
                && Harness.page(home, PayHistoryFragment.class).findViewById(R.id.proceed).isEnabled()
                && Harness.page(home, AdvancePaymentFragment.class).findViewById(R.id.proceed).isEnabled());
    }
}
