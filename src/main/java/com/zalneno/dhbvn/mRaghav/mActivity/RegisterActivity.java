/*
 * Collects a mobile number, checks it locally and, when online, sends one GET request carrying the
 * number and the device's Android ID. On Status "1" the values from the reply are written to the
 * shared preferences before the next screen starts and this one finishes. Any other reply shows
 * the server's Response text in an alert. The visible progress bar and the disabled button mark
 * the open request, and both callbacks reset them first.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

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
 * Registers a mobile number with the server (method=10). The reply's RegID and OTP are saved with
 * the number, and VerifyOtpActivity then checks the OTP and sets the PIN.
 */
public class RegisterActivity extends AppCompatActivity {

    EditText mobile;
    Button register;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mobile = findViewById(R.id.mobile);
        register = findViewById(R.id.register);
        progress = findViewById(R.id.progress);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    if (CheckInternetUtil.isConnected(getApplicationContext())) {
                        submitdata();
                    } else {
                        DialogUtil.showDialogOK(null, "No Internet Connection", RegisterActivity.this);
                    }
                }
            }
        });
    }

    private void submitdata() {
        progress.setVisibility(View.VISIBLE);
        register.setEnabled(false);

        final PreferenceUtil prefs = PreferenceUtil.getInstance(getApplicationContext());
        // The Android ID is stored before the URL is built because the query reads it back from
        // the preferences.
        prefs.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        // The untrimmed field text goes into the query; validate only looked at its trimmed form.
        String url = Constants.API_URL + "method=10&mobileno=" + mobile.getText().toString() + "&deviceid=" + prefs.getDeviceId();
        Constants.getClient().get(getApplicationContext(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progress.setVisibility(View.GONE);
                register.setEnabled(true);
                try {
                    JSONArray jsonArray = new JSONObject(new String(response, "UTF-8")).getJSONArray("Data");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                        // These values are stored only on success, so a refused number leaves any
                        // earlier preference values in place.
                        prefs.setMOBILENO(mobile.getText().toString());
                        prefs.setRegId(jsonObject.getString("RegID"));
                        prefs.setOTP(jsonObject.getString("OTP"));

                        startActivity(new Intent(getApplicationContext(), VerifyOtpActivity.class));
                        // Finishing takes registration off the back stack, so Back from the OTP
                        // screen does not return here.
                        finish();
                    } else {
                        DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), RegisterActivity.this);
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be read, or that lacks Data, Status or Response, ends in
                    // the same slow connection alert as a failed request.
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progress.setVisibility(View.GONE);
                register.setEnabled(true);
                DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", RegisterActivity.this);
            }
        });
    }

    /**
     * The same mobile number rules as Login.
     */
    private boolean validate() {
        // An entry of only spaces counts as empty. Any trimmed length of 10 or more passes, and
        // this method does not check for digits.
        if (mobile.getText().toString().trim().equalsIgnoreCase("")) {
            mobile.setError("Please Enter Mobile Number");
            mobile.requestFocus();
            return false;
        } else if (mobile.getText().toString().trim().length() < 10) {
            mobile.setError("Please Enter Valid Mobile Number");
            mobile.requestFocus();
            return false;
        }
        return true;
    }
}
