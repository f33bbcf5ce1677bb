/*
 * Fills the account number, name and address fields from the billdata extra and closes the screen
 * for a positive NetPayableAmount. It then checks the advance amount the user types before
 * forwarding it. Submission can start from the floating button, the payment layout or the
 * do_payment menu item, and all three call validSubmit. The menu item starts hidden and is shown
 * only while the app bar is fully collapsed. An offset listener tracks this and depends on the
 * menu field that onCreateOptionsMenu sets.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalneno.dhbvn.mRaghav.mUtil.DialogUtil;
import com.zalneno.uhbvn.epayment.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Advance-payment form for an account with nothing outstanding. It reads the first Data element of
 * the "billdata" JSON extra and hands the entered amount to PaymentModeActivity, which opens
 * AdvancePaymentWeb.
 */
public class MakeAdvanceBilll extends AppCompatActivity {

    AlertDialog alert;
    ProgressDialog dialog;
    Context context;
    EditText amount;
    FloatingActionButton fab;
    LinearLayout paymentLayout;
    String AccountNo;
    String Name;
    String Address;
    EditText AccountNoedt;
    EditText Nameedt;
    EditText Addressedt;
    AppBarLayout mAppBarLayout;
    Toolbar mToolbar;

    String NetAmount;
    String bill_amount;
    String ReferenceID;
    public static String response;
    /**
     * Set in onCreateOptionsMenu; hideOption and showOption read it, so that call has to have
     * happened before they run.
     */
    private Menu menu;
    Boolean isResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_advance);

        context = this;
        fab = findViewById(R.id.fab);
        AccountNoedt = findViewById(R.id.Account_nos);
        Nameedt = findViewById(R.id.name);
        Addressedt = findViewById(R.id.Address);
        amount = findViewById(R.id.amount);
        mAppBarLayout = findViewById(R.id.app_bar);
        paymentLayout = findViewById(R.id.paymentLayout);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setLogo(R.drawable.uhbvn);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        fab.setVisibility(View.VISIBLE);
        paymentLayout.setVisibility(View.VISIBLE);

        try {
            JSONObject obj = new JSONObject(getIntent().getStringExtra("billdata"));
            JSONArray jsonArray = obj.getJSONArray("Data");

            // Only the first Data element is read. An empty array throws JSONException, and the
            // activity finishes.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            AccountNo = jsonObject.getString("AccountNumber");
            Name = jsonObject.getString("ConsumerName");
            NetAmount = jsonObject.getString("NetPayableAmount");
            Address = jsonObject.getString("Address");

            // An outstanding balance must be paid through the regular payment flow
            if (Double.parseDouble(NetAmount) > 0) {
                Toast.makeText(context, "Please use make payment and pay: " + NetAmount, Toast.LENGTH_LONG).show();
                // finish() does not end onCreate, so the fields below are still filled and the
                // listeners attached while the screen closes.
                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }

        AccountNoedt.setText(AccountNo);
        Nameedt.setText(Name);
        Addressedt.setText(Address);

        listener();
    }

    private void listener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validSubmit();
            }
        });

        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validSubmit();
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first callback and then kept. The bar is fully
                // collapsed when the offset equals minus the range: with a range of 300, an offset
                // of -300 sums to 0 and shows the pay item, while -120 hides it again if it was
                // shown.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    showOption(R.id.do_payment);
                } else if (isShow) {
                    isShow = false;
                    hideOption(R.id.do_payment);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (dialog != null)
            dialog.dismiss();
        if (alert != null)
            alert.dismiss();
        // DialogUtil.alert is a static field reached through the class, not one owned by this
        // screen, so it is checked and dismissed here as well.
        if (DialogUtil.alert != null)
            DialogUtil.alert.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        // Both items start hidden. The offset listener shows do_payment later, and nothing in this
        // class shows action_download.
        hideOption(R.id.do_payment);
        hideOption(R.id.action_download);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.do_payment) {
            validSubmit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void validSubmit() {
        if (amount.getText().toString().equalsIgnoreCase("")) {
            amount.requestFocus();
            amount.setError("Please enter Amount to be paid in advance");
        } else if (amount.getText().toString().matches("[0-9]+\\.?[0-9]*|\\.[0-9]+") && Float.parseFloat(amount.getText().toString()) > 0) {
            Intent in = new Intent(MakeAdvanceBilll.this, PaymentModeActivity.class);
            // The amount goes on as the typed string, with the name and account number read from
            // billdata. No TransactionType extra is set, and PaymentModeActivity uses that to tell
            // this flow apart.
            in.putExtra("Amount", amount.getText().toString());
            in.putExtra("Name", Name);
            in.putExtra("acno", AccountNo);
            startActivity(in);
            finish();
        } else {
            amount.requestFocus();
            amount.setError("Please enter valid Amount");
        }
    }

    private void hideOption(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(false);
    }

    private void showOption(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(true);
    }
}
