/*
 * Lets the user pick a payment gateway with a radio group and forwards the amount to a web payment
 * screen. The checked button sets mode to "4" or "12", and that value is passed on unchanged as
 * the "mode" extra. On a tap of paymentLayout a button must be checked and the amount must parse
 * above zero. The presence of a TransactionType extra then decides whether Web, with a
 * ReferenceID, or AdvancePaymentWeb, with an account number, is opened.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalneno.dhbvn.mRaghav.mUtil.AdvancePaymentWeb;
import com.zalneno.dhbvn.mRaghav.mUtil.Web;
import com.zalneno.uhbvn.epayment.R;

public class PaymentModeActivity extends AppCompatActivity {
    RadioGroup radioGroup;
    AlertDialog alert;
    ProgressDialog dialog;
    Context context;
    LinearLayout paymentLayout;
    RadioButton radioBtnpaytm, radioBtnBillDesk;
    AppBarLayout mAppBarLayout;
    Toolbar mToolbar;
    String bill_amount;

    Boolean isResumed = false;

    /**
     * Starts as "12", the same value the second radio branch sets, and keeps it until the checked
     * button changes. validate still requires some button to be checked.
     */
    String mode="12";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_payment);

        bill_amount = getIntent().getStringExtra("Amount");

        init();
        listener();
    }

    private void init() {
        context = this;
        radioGroup = findViewById(R.id.RadioGrp);
        radioBtnBillDesk = findViewById(R.id.radioBtnBilldesk);
        radioBtnpaytm = findViewById(R.id.radioBtnPaytm);
        paymentLayout = findViewById(R.id.paymentLayout);

        mAppBarLayout = findViewById(R.id.app_bar);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setLogo(R.drawable.uhbvn);
        // The title shows the amount as received: an Amount extra of "150.50" gives "Rs.150.50".
        mToolbar.setTitle("Rs." + bill_amount);
        setSupportActionBar(mToolbar);
    }

    private void listener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioBtnBilldesk) {
                    mode = "4";
                } else if (checkedId == R.id.radioBtnPaytm) {
                    mode = "12";
                }
            }
        });

        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // An amount of zero or less does nothing here; no message is shown and the
                    // screen stays open.
                    if (Float.parseFloat(bill_amount) > 0) {

                        // MakeAdvanceBilll sends no TransactionType, so its advance payments take
                        // the else branch with the account number. Callers that send
                        // TransactionType go to Web with their ReferenceID.
                        if (getIntent().hasExtra("TransactionType")) {
                            Intent in = new Intent(PaymentModeActivity.this, Web.class);
                            in.putExtra("ReferenceID", getIntent().getStringExtra("ReferenceID"));
                            in.putExtra("TransactionType", getIntent().getStringExtra("TransactionType"));
                            // Amount and Name are copied again from this activity's own extras,
                            // not taken from bill_amount.
                            in.putExtra("Amount", getIntent().getStringExtra("Amount"));
                            in.putExtra("Name", getIntent().getStringExtra("Name"));
                            in.putExtra("mode", mode);
                            startActivity(in);
                        } else {
                            Intent in = new Intent(PaymentModeActivity.this, AdvancePaymentWeb.class);
                            in.putExtra("acno", getIntent().getStringExtra("acno"));
                            in.putExtra("Amount", getIntent().getStringExtra("Amount"));
                            in.putExtra("Name", getIntent().getStringExtra("Name"));
                            in.putExtra("mode", mode);
                            startActivity(in);
                        }
                        // The screen is finished in both branches, so it is not left on the back
                        // stack behind the payment screen.
                        finish();
                    }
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
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    private boolean validate() {
        // Fails whenever no radio button is checked, whatever value mode holds.
        if (radioGroup.getCheckedRadioButtonId() == -1 || mode == null) {
            Toast.makeText(context, "Please choose a payment mode.", Toast.LENGTH_SHORT).show();
            return false;
        } else return true;
    }

}
