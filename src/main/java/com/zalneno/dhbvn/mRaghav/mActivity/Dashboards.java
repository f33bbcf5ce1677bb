/*
 * Builds the tabbed home screen: a pager whose adapter makes one fragment for each entry of
 * titles, with the tab row filled from the adapter's page titles.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zalneno.dhbvn.mRaghav.Fragment.AdvancePaymentFragment;
import com.zalneno.dhbvn.mRaghav.Fragment.MakePaymentFragemt;
import com.zalneno.dhbvn.mRaghav.Fragment.PayHistoryFragment;
import com.zalneno.dhbvn.mRaghav.Fragment.ViewBillFragment;
import com.zalneno.uhbvn.epayment.R;

/**
 * Home screen after login: one tab for each of the account screens.
 */
public class Dashboards extends AppCompatActivity {

    /**
     * The order here must match the switch in getItem, and the array's length sets both the page
     * count and the offscreen limit.
     */
    String[] titles = {"Make Payment", "View Bill", "Payment History", "Advance Payment"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboards);

        ViewPager pager = findViewById(R.id.pager);
        // With the limit equal to the page count, every page stays alive off screen, so no page's
        // view is torn down when the user moves between tabs.
        pager.setOffscreenPageLimit(titles.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new MakePaymentFragemt();
                    case 1:
                        return new ViewBillFragment();
                    case 2:
                        return new PayHistoryFragment();
                    // Position 3, the last tab, lands here; any position past the named cases
                    // would also get the advance payment page.
                    default:
                        return new AdvancePaymentFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
    }
}
