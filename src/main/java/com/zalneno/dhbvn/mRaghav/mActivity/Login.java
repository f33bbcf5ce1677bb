/*
 * Signs a user in by checking a mobile number and PIN, and requests a password reset for that
 * number, each through an async HTTP GET to Constants.API_URL. A tap on verify or forgotPwd first
 * validates the fields, then checks connectivity, and only then sends the request. The async
 * handlers parse a JSON Data array and either show the server's Response text or move on to
 * Dashboards. The PIN box listener fills the pin field that validate and submitdata read. All
 * three buttons share one lastClickTime to drop repeated taps. While a request runs the other two
 * buttons are disabled, and the handlers enable them again when they show a result or an error.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalneno.dhbvn.mRaghav.mUtil.CheckInternetUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.Constants;
import com.zalneno.dhbvn.mRaghav.mUtil.DialogUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;
import com.zalneno.uhbvn.epayment.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen that checks a mobile number and PIN with the server (method=12) and requests a
 * password reset (method=13). On success it saves the profile and login state in PreferenceUtil
 * and opens Dashboards.
 */
public class Login extends AppCompatActivity {

    TextView forgotPwd;
    TextView signIn;
    Button verify;
    PinEntryEditText txt_pin_entry;
    EditText mobile;
    /**
     * Holds the last complete PIN from the PIN box and stays null until the box is first filled,
     * which validate rejects.
     */
    String pin = null;
    private ProgressBar progress;

    /**
     * Time in elapsedRealtime milliseconds of the last handled tap, shared by verify, signIn and
     * forgotPwd. verify ignores taps within 500 ms of it and the other two within 1000 ms, so a
     * tap on one button can briefly block another.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // init must run before listener, because the listeners are attached to the views it looks
        // up.
        init();
        listener();
    }

    private void init() {
        mobile = findViewById(R.id.mobile);
        txt_pin_entry = findViewById(R.id.txt_pin_entry);
        signIn = findViewById(R.id.signIn);
        progress = findViewById(R.id.progress);
        forgotPwd = findViewById(R.id.forgotPwd);
        verify = findViewById(R.id.verify);
    }

    private void listener() {
        mobile.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Runs after every edit and flags the field while the trimmed number is shorter
                // than 10 characters: "98765" shows the invalid-number error, "9876543210" clears
                // it, and any length of 10 or more passes. Whitespace alone counts as empty.
                if (mobile.getText().toString().trim().equalsIgnoreCase("")) {
                    mobile.setError("Please Enter Mobile Number");
                    mobile.requestFocus();

                } else if (mobile.length() != 0) {
                    if (mobile.getText().toString().trim().length() < 10) {
                        mobile.setError("Please Enter Valid Mobile Number");
                        mobile.requestFocus();
                    } else {
                        mobile.setError(null);
                    }
                }
            }
        });

        if (txt_pin_entry != null) {
            txt_pin_entry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    // Set only when the PIN box is full. Nothing here clears it, so validate()
                    // checks that the box still shows it.
                    pin = str.toString();
                }
            });
        }

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the last handled tap are dropped; verify itself stays
                // enabled while a request runs.
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                // signIn and forgotPwd are disabled up front. Each branch below that does not
                // start a request enables them again, and submitdata's handlers do so when the
                // request ends.
                signIn.setEnabled(false);
                forgotPwd.setEnabled(false);

                if (validate()) {
                    if (CheckInternetUtil.isConnected(getApplicationContext())) {
                        submitdata();
                    } else {
                        signIn.setEnabled(true);
                        forgotPwd.setEnabled(true);
                        DialogUtil.showDialogOK(null, "No Internet Connection", Login.this);
                    }
                } else {
                    signIn.setEnabled(true);
                    forgotPwd.setEnabled(true);
                }
                // The timestamp is updated even when validation fails, so a retry within 500 ms is
                // ignored.
                lastClickTime = SystemClock.elapsedRealtime();
            }
        });

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the shared timestamp with a 1000 ms window, so it also ignores a tap that
                // comes within a second of verify or forgotPwd.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                // Login is finished, so it is not left on the back stack behind RegisterActivity.
                finish();

                lastClickTime = SystemClock.elapsedRealtime();
            }
        });

        forgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeats the text watcher's mobile checks before any debounce, so an invalid
                // number always shows its error. On those paths verify and signIn are enabled
                // again.
                if (mobile.getText().toString().trim().equalsIgnoreCase("")) {
                    mobile.setError("Please Enter Mobile Number");
                    mobile.requestFocus();
                    verify.setEnabled(true);
                    signIn.setEnabled(true);

                } else if (mobile.length() != 0) {
                    if (mobile.getText().toString().trim().length() < 10) {
                        mobile.setError("Please Enter Valid Mobile Number");
                        mobile.requestFocus();
                        verify.setEnabled(true);
                        signIn.setEnabled(true);
                    } else {
                        // The 1000 ms window is checked only once the number is valid, and the
                        // timestamp is updated only on this path.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        // verify and signIn stay disabled until submitForgotPassword's handlers
                        // respond.
                        verify.setEnabled(false);
                        signIn.setEnabled(false);

                        if (CheckInternetUtil.isConnected(getApplicationContext())) {
                            submitForgotPassword();
                        } else {
                            verify.setEnabled(true);
                            signIn.setEnabled(true);
                            DialogUtil.showDialogOK(null, "No Internet Connection", Login.this);
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                    }
                } else {
                    verify.setEnabled(true);
                    signIn.setEnabled(true);
                }
            }
        });

    }

    private void submitdata() {
        progress.setVisibility(View.VISIBLE);

        // Builds the query from the mobile field's text as typed, not trimmed, and from pin; both
        // are appended without URL encoding. validate has already ensured that pin is non-empty
        // and matches the PIN box.
        String postUrl = Constants.API_URL + "method=12&mobileno=" + mobile.getText().toString() + "&otp=" + pin;
        Constants.getClient().get(getApplicationContext(), postUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // Expects a body like {"Data":[{"Status":"1",...}]}. Status "1" is success;
                    // any other value shows that element's Response text under an Alert! title.
                    String res = new String(response, "UTF-8");
                    JSONObject obj = new JSONObject(res);
                    JSONArray jsonArray = obj.getJSONArray("Data");
                    // Each Data element is handled in turn. If Data is empty neither branch runs,
                    // so the progress bar stays visible and signIn and forgotPwd stay disabled.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String sts = jsonObject.getString("Status");
                        if (sts.equalsIgnoreCase("1")) {
                            signIn.setEnabled(true);
                            forgotPwd.setEnabled(true);
                            progress.setVisibility(View.GONE);

                            // A value of "0" marks an absent field, and for EmailID, AdhaarNo and
                            // Name such a value is not written to PreferenceUtil.
                            if (!jsonObject.getString("EmailID").equals("0"))
                                PreferenceUtil.getInstance(getApplicationContext()).setEMAIL(jsonObject.getString("EmailID"));
                            if (!jsonObject.getString("AdhaarNo").equals("0"))
                                PreferenceUtil.getInstance(getApplicationContext()).setAADHAAR(jsonObject.getString("AdhaarNo"));
                            if (!jsonObject.getString("Name").equals("0"))
                                PreferenceUtil.getInstance(getApplicationContext()).setNAME(jsonObject.getString("Name"));

                            // RegID is required. If the key is missing, getString throws a
                            // JSONException, which is caught below before login state is saved.
                            PreferenceUtil.getInstance(getApplicationContext()).setRegId(jsonObject.getString("RegID"));
                            // These writes come after RegID is read, so a reply without RegID may
                            // already have saved the optional fields above but none of these.
                            PreferenceUtil.getInstance(getApplicationContext()).setOTP(pin);
                            PreferenceUtil.getInstance(getApplicationContext()).setLoggedIn(true);
                            PreferenceUtil.getInstance(getApplicationContext()).setMOBILENO(mobile.getText().toString());

                            Intent intent = new Intent(getApplicationContext(), Dashboards.class);
                            startActivity(intent);
                            finish();
                        } else {
                            signIn.setEnabled(true);
                            forgotPwd.setEnabled(true);
                            progress.setVisibility(View.GONE);
                            DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), Login.this);
                        }
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid UTF-8 or not the expected JSON goes through
                    // onFailure, reusing its reset of the buttons and progress bar and its dialog.
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every HTTP failure, and a reply that can't be read, is reported as a slow connection,
                // whatever the status code.
                signIn.setEnabled(true);
                forgotPwd.setEnabled(true);
                progress.setVisibility(View.GONE);
                DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", Login.this);
            }
        });
    }

    private void submitForgotPassword() {
        progress.setVisibility(View.VISIBLE);

        // Only the mobile number is sent for a reset; the PIN is not part of this request.
        String postUrl = Constants.API_URL + "method=13&mobileno=" + mobile.getText().toString();
        Constants.getClient().get(getApplicationContext(), postUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String res = new String(response, "UTF-8");
                    JSONObject obj = new JSONObject(res);
                    JSONArray jsonArray = obj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String sts = jsonObject.getString("Status");

                        // Both outcomes keep the user on this screen and show the server's
                        // Response text, untitled on success and under Alert! otherwise. An empty
                        // Data array leaves the progress bar shown and verify and signIn disabled.
                        if (sts.equalsIgnoreCase("1")) {
                            progress.setVisibility(View.GONE);
                            verify.setEnabled(true);
                            signIn.setEnabled(true);

                            DialogUtil.showDialogOK(null, jsonObject.getString("Response"), Login.this);
                        } else {
                            verify.setEnabled(true);
                            signIn.setEnabled(true);
                            progress.setVisibility(View.GONE);

                            DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), Login.this);
                        }
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Enables verify and signIn, the two buttons that forgotPwd disabled, rather than
                // the signIn and forgotPwd pair that submitdata restores.
                verify.setEnabled(true);
                signIn.setEnabled(true);
                progress.setVisibility(View.GONE);
                DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", Login.this);
            }
        });
    }

    /**
     * Returns false at the first failing check and puts the error and focus on that field. The
     * mobile rule matches the text watcher: a trimmed length of at least 10.
     */
    private boolean validate() {
        if (mobile.getText().toString().trim().equalsIgnoreCase("")) {
            mobile.setError("Please Enter Mobile Number");
            mobile.requestFocus();
            return false;
        } else if (mobile.length() != 0) {
            if (mobile.getText().toString().trim().length() < 10) {
                mobile.setError("Please Enter Valid Mobile Number");
                mobile.requestFocus();
                return false;
            }
        }

        // pin must exist and still equal the box's current text. If the box was filled with "1234"
        // and then cut back to "12", pin is still "1234", so the check fails.
        if (pin == null || pin.equals("") || pin.isEmpty() || !pin.contentEquals(txt_pin_entry.getText())) {
            txt_pin_entry.setError("Please provide valid PIN!");
            txt_pin_entry.requestFocus();
            return false;
        }

        return true;
    }
}
