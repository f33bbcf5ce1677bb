/*
 * Drives a two-stage PIN screen: the user first types the OTP held in preferences, and only a
 * match reveals a second entry for a new four-digit PIN, kept in pin_new as it is typed. Verify
 * checks the form and connectivity, then sends the mobile number, stored registration id and new
 * PIN to the API; a success stores login state and opens the dashboard. Opening the screen writes
 * a verify-OTP flag of "0", which the splash screen reads to route back here, and only a
 * successful submit clears it. Resend requests method 13 for the mobile number and shows the
 * server's reply.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalneno.dhbvn.mRaghav.mUtil.CheckInternetUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.Constants;
import com.zalneno.dhbvn.mRaghav.mUtil.DialogUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.KeyboardUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;
import com.zalneno.uhbvn.epayment.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOtpActivity extends AppCompatActivity {


    /**
     * pin is set only once the typed OTP matched the stored one, so validate treats it as proof
     * the first stage passed; pin_new mirrors the second entry's text on every change.
     */
    EditText mobile;
    Button verify;
    TextView pinTxtVw,newPinTxtVw,resendOtp,edit;
    private ProgressBar progress;

    String pin=null,pin_new=null;
    PinEntryEditText txt_pin_entry,txt_new_pin_entry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_otp);



        init();

        listener();

        // Written after the views are wired, marking verification as pending; while it stays "0"
        // the splash screen opens this activity instead of going to login or the dashboard.
        PreferenceUtil.getInstance(getApplicationContext()).setVERIFYOTP("0");

    }

    private void init() {

        newPinTxtVw=findViewById(R.id.newPinTxtVw);
        pinTxtVw=findViewById(R.id.pinTxtVw);
        resendOtp=findViewById(R.id.resendOtp);
        mobile=findViewById(R.id.mobile);
        progress = findViewById(R.id.progress);


        // The number is filled before listener() attaches its TextWatcher, so this setText does
        // not raise the validation errors.
        mobile.setText(PreferenceUtil.getInstance(getApplicationContext()).getMOBILENO());

        // Disable Edittext
        mobile.setEnabled(false);

        txt_pin_entry= findViewById(R.id.txt_pin_entry);
        txt_new_pin_entry= findViewById(R.id.txt_new_pin_entry);

        edit=findViewById(R.id.edit);


        verify=findViewById(R.id.verify);



    }





    private void listener() {


        // Flags the number as it changes: blank, or under ten characters after trimming (for
        // example "98765", five), gets an error; ten or more clears it, with no upper limit.
        mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {



                if (mobile.getText().toString().trim().equalsIgnoreCase("")) {
                    mobile.setError("Please Enter Mobile Number");
                    mobile.requestFocus();
                    return;
                }
                if (mobile.length() != 0) {
                    if (mobile.getText().toString().trim().length() < 10) {
                        mobile.setError("Please Enter Valid Mobile Number");
                        mobile.requestFocus();
                        return;
                    } else {
                        mobile.setError(null);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        if (txt_pin_entry!=null) {

            txt_pin_entry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {

                @Override

                public void onPinEntered(CharSequence str) {

                    KeyboardUtil.hideKeyboard(VerifyOtpActivity.this);




                    // Exact string match of the whole entered code against the OTP in preferences;
                    // on success the first stage is hidden and the new-PIN stage shown, on failure
                    // the entry is emptied so the user can retype.
                    if (str.toString().equals(PreferenceUtil.getInstance(getApplicationContext()).getOTP())) {

                        pin=str.toString();

                        txt_new_pin_entry.setVisibility(View.VISIBLE);
                        newPinTxtVw.setVisibility(View.VISIBLE);
                        pinTxtVw.setVisibility(View.GONE);
                        txt_pin_entry.setVisibility(View.GONE);
                        resendOtp.setVisibility(View.GONE);



                        Toast.makeText(VerifyOtpActivity.this, "SUCCESS", Toast.LENGTH_SHORT)
                                .show();

                    } else {

                        txt_pin_entry.setError("Please enter correct PIN");
                        txt_pin_entry.setText(null);
                    }

                }

            });

        }



        if (txt_new_pin_entry!=null) {

            txt_new_pin_entry.addTextChangedListener(new TextWatcher() {

                @Override

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }



                @Override

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }



                @Override

                public void afterTextChanged(Editable editable) {

                    // Keeps pin_new equal to the whole current text, so deleting digits shortens
                    // it again and validate always sees the latest value.
                    pin_new=editable.toString();

                }

            });
        }



        // Sends only when validate passes and a connection is reported; otherwise the
        // no-connection dialog is shown and nothing is sent.
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (validate()) {

                    if (CheckInternetUtil.isConnected(getApplicationContext())) {

                        submitdata();

                    } else {
                        DialogUtil.showDialogOK(null, "No Internet Connection", VerifyOtpActivity.this);
                    }
                }

            }
        });

        // Repeats only the mobile-number checks from validate, so a resend needs neither PIN to be
        // filled in.
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (mobile.getText().toString().trim().equalsIgnoreCase("")) {
                    mobile.setError("Please Enter Mobile Number");
                    mobile.requestFocus();
                    return;
                }
                if (mobile.length() != 0) {
                    if (mobile.getText().toString().trim().length() < 10) {
                        mobile.setError("Please Enter Valid Mobile Number");
                        mobile.requestFocus();
                        return;
                    } else {
                        submitForgotPassword();
                    }
                }



            }
        });


        // Leaves for registration and finishes this screen; the verify-OTP flag stays "0", so the
        // splash screen will still route here on a later launch.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent i =new Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(i);
                finish();



            }
        });



    }


    /**
     * Shows each "Data" entry's Response text in a dialog, titled "Alert!" unless Status is "1".
     * The progress bar is hidden inside the loop, so an empty "Data" array leaves it showing and
     * no dialog appears.
     */
    private void submitForgotPassword() {


        progress.setVisibility(View.VISIBLE);

        String url= Constants.API_URL + "method="+13+"&mobileno=" + mobile.getText().toString();
        Constants.getClient().get(getApplicationContext(), url, new AsyncHttpResponseHandler() {

            @Override

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {



                    String result = new String(responseBody, "UTF-8");
                    JSONObject jsonobj = new JSONObject(result);
                    JSONArray jsonarr = jsonobj.getJSONArray("Data");


                    for (int i = 0; i < jsonarr.length(); i++) {


                        JSONObject jsonobject = jsonarr.getJSONObject(i);


                        if(jsonobject.getString("Status").equalsIgnoreCase("1")) {

                            progress.setVisibility(View.GONE);

                            DialogUtil.showDialogOK(null,jsonobject.getString("Response"), VerifyOtpActivity.this);

                        }else{

                            progress.setVisibility(View.GONE);

                            DialogUtil.showDialogOK("Alert!",jsonobject.getString("Response"), VerifyOtpActivity.this);

                        }



                    }


                } catch (UnsupportedEncodingException | JSONException e) {
                    // Undecodable bytes or unexpected JSON are passed to onFailure, so the user
                    // sees the same slow-connection message as for a network error.
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseBody, e);
                }

            }

            // Handles both HTTP failures and parse errors forwarded from onSuccess, with one
            // message whatever the statusCode.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progress.setVisibility(View.GONE);
                DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", VerifyOtpActivity.this);

            }
        });


    }


    /**
     * Sends method 11 with the mobile number, the stored registration id and the new PIN as the
     * otp parameter. A Status of "1" persists the session and moves on; any other status shows the
     * server's Response in an alert.
     */
    private void submitdata() {

        progress.setVisibility(View.VISIBLE);

        String url= Constants.API_URL + "method="+11+"&mobileno=" + mobile.getText().toString() + "&regid=" + PreferenceUtil.getInstance(getApplicationContext()).getRegId() + "&otp=" + pin_new;
        Constants.getClient().get(getApplicationContext(), url, new AsyncHttpResponseHandler() {

            @Override

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {



                    String result = new String(responseBody, "UTF-8");
                    JSONObject jsonobj = new JSONObject(result);
                    JSONArray jsonarr = jsonobj.getJSONArray("Data");


                    for (int i = 0; i < jsonarr.length(); i++) {


                        JSONObject jsonobject = jsonarr.getJSONObject(i);


                        if(jsonobject.getString("Status").equalsIgnoreCase("1")) {


                            progress.setVisibility(View.GONE);


                            // Persists the session: the logged-in flag the splash screen checks,
                            // the RegID returned by the server in place of the one sent, and the
                            // new PIN saved as the OTP that the first stage compares against next
                            // time.
                            PreferenceUtil.getInstance(getApplicationContext()).setLoggedIn(true);

                            PreferenceUtil.getInstance(getApplicationContext()).setMOBILENO(mobile.getText().toString());

                            PreferenceUtil.getInstance(getApplicationContext()).setRegId(jsonobject.getString("RegID"));

                            PreferenceUtil.getInstance(getApplicationContext()).setOTP(pin_new);

                            // An empty string makes the splash screen's equals("0") test fail, so
                            // later launches take the dashboard or login path.
                            PreferenceUtil.getInstance(getApplicationContext()).setVERIFYOTP("");

                            Intent intent = new Intent(getApplicationContext(), Dashboards.class);
                            // If a dashboard already sits in the task, CLEAR_TOP closes the
                            // activities above it rather than stacking another; finish() then
                            // drops this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(intent);
                            finish();


                        }else{

                            progress.setVisibility(View.GONE);

                            DialogUtil.showDialogOK("Alert!",jsonobject.getString("Response"), VerifyOtpActivity.this);

                        }



                    }


                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseBody, e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progress.setVisibility(View.GONE);
                DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", VerifyOtpActivity.this);

            }
        });


    }



    /**
     * Checks in order and stops at the first failure, focusing that field: mobile non-blank and at
     * least ten characters, pin set, then pin_new present and exactly four characters, so "123" or
     * "12345" are refused and "1234" passes.
     */
    private boolean validate() {




        if (mobile.getText().toString().trim().equalsIgnoreCase("")) {
            mobile.setError("Please Enter Mobile Number");
            mobile.requestFocus();
            return false;
        }
        if (mobile.length() != 0) {
            if (mobile.getText().toString().trim().length() < 10) {
                mobile.setError("Please Enter Valid Mobile Number");
                mobile.requestFocus();
                return false;
            }
        }
        // pin stays null until the OTP matches, so this catches Verify pressed while the first
        // stage is still showing.
        if (pin == null || pin.isEmpty() || pin.equals("")) {

            txt_pin_entry.setError("Please provide valid PIN!");

            txt_pin_entry.requestFocus();
            return false;

        }

        if (pin_new == null || pin_new.isEmpty() || pin_new.equals("")) {

            txt_new_pin_entry.setError("Please provide PIN!");

            txt_new_pin_entry.requestFocus();
            return false;

        }

        if (pin_new.length()!=4) {

            txt_new_pin_entry.setError("Please provide valid PIN!");

            txt_new_pin_entry.requestFocus();
            return false;

        }

        return true;
    }
}
