/*
 * Reads an account number, checks its shape, stores it with a type tag in PreferenceUtil and asks
 * the server for the bill to pay. init() fills the field from the stored account. A click on
 * proceed runs validate(), saves the account and its type, checks connectivity and calls
 * submitdata(). The XML reply is converted to JSON. A Status of 1 opens BillDetails with the raw
 * reply, and any other status shows the server's Response text. isResumed, set in onResume and
 * cleared in onPause, stops the network callbacks from showing dialogs or starting activities
 * while the fragment is not in the foreground.
 */
package com.zalneno.dhbvn.mRaghav.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalneno.dhbvn.mRaghav.mActivity.BillDetails;
import com.zalneno.dhbvn.mRaghav.mUtil.CheckInternetUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.Constants;
import com.zalneno.dhbvn.mRaghav.mUtil.DialogUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;
import com.zalneno.uhbvn.epayment.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MakePaymentFragemt extends Fragment {

    View view;
    Context context;
    EditText account_no;
    Button proceed;
    ProgressDialog dialog;
    String account_nos;
    String non_rapdrps = "non_rapdrp";
    String rapdrps = "rapdrp";
    /**
     * True only between onResume and onPause. Both response callbacks check it, so a reply that
     * arrives in the background shows nothing and starts nothing.
     */
    Boolean isResumed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_first_fragemt, container, false);
        context = getActivity();
        init();
        listener();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (DialogUtil.alert != null) {
            DialogUtil.alert.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (PreferenceUtil.getInstance(context).isPay()) {
            account_no.setText("");
        }
    }

    private void listener() {

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validate()) {
                    account_nos = account_no.getText().toString().trim();
                    // A 10-character entry is stored as rapdrp and every other accepted entry as
                    // non_rapdrp. Like validate(), this measures the trimmed text.
                    if (account_nos.length() == 10) {
                        PreferenceUtil.getInstance(getActivity()).setAccType(rapdrps);
                        PreferenceUtil.getInstance(getActivity()).setAcc(account_nos);
                    } else {
                        PreferenceUtil.getInstance(getActivity()).setAccType(non_rapdrps);
                        PreferenceUtil.getInstance(getActivity()).setAcc(account_nos);
                    }
                    // Connectivity is checked only after the account and type are saved, so a tap
                    // while offline still updates the stored account.
                    if (CheckInternetUtil.isConnected(getActivity())) {
                        submitdata();
                    } else {
                        DialogUtil.showDialogOK(null, "No Internet Connection", getActivity());
                    }
                }
            }
        });
    }

    private void submitdata() {
        // The button stays disabled and the non-cancelable dialog stays up until one of the two
        // callbacks runs, so the user cannot start a second request meanwhile.
        proceed.setEnabled(false);
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();
        // Sends method=2 with the trimmed account from the click handler, plus the stored
        // registration id and device id.
        String newurl = Constants.API_URL + "method=2&AccountNo=" + account_nos + "&RegID=" + PreferenceUtil.getInstance(getActivity()).getRegId() + "&deviceid=" + PreferenceUtil.getInstance(getActivity()).getDeviceId();
        Constants.getClient().get(getActivity(), newurl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                // The button and dialog are reset before the isAdded() check, so this happens even
                // when the fragment has been detached.
                proceed.setEnabled(true);
                dialog.dismiss();
                if (!isAdded()) return;
                if (context != null && isResumed) {
                    try {
                        String response = new String(responseBody, "UTF-8");
                        JSONObject xmlJSONObj = XML.toJSONObject(response);
                        JSONObject jsonObject = xmlJSONObj.getJSONObject("XML");
                        // Only a Status equal to 1, ignoring case, opens the bill. The raw XML
                        // text is passed on as billdata, not the parsed JSON.
                        if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                            Intent p = new Intent(getActivity(), BillDetails.class);
                            p.putExtra("billdata", response);
                            p.putExtra("fragment", "payment");
                            p.putExtra("accNo", account_nos);
                            startActivity(p);
                        } else {
                            String msg = jsonObject.getString("Response");
                            DialogUtil.showDialogOK("Alert!", msg, getActivity());
                        }
                    } catch (UnsupportedEncodingException | JSONException e) {
                        // A missing element or undecodable body is reported as a failed request.
                        e.printStackTrace();
                        onFailure(i, headers, responseBody, e);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                // onSuccess also calls this when parsing fails. The same slow-connection message
                // then covers both network errors and unreadable replies, and dismiss() runs a
                // second time on the dialog.
                proceed.setEnabled(true);
                dialog.dismiss();
                if (context != null && isResumed) {
                    DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", getActivity());
                }
            }
        });
    }

    private void init() {
        // Clears the isPay flag and pre-fills the field only when the stored type is one of the
        // two tags the click handler writes. With any other stored type the field stays empty and
        // account_nos keeps its previous value, which is null on a new instance.
        account_no = view.findViewById(R.id.account_no);
        proceed = view.findViewById(R.id.proceed);
        PreferenceUtil.getInstance(context).setISPAY(false);

        if (PreferenceUtil.getInstance(getActivity()).getAccType().equalsIgnoreCase("non_rapdrp")) {
            account_nos = PreferenceUtil.getInstance(getActivity()).getAcc();
            account_no.setText(account_nos);
        } else if (PreferenceUtil.getInstance(getActivity()).getAccType().equalsIgnoreCase("rapdrp")) {
            account_nos = PreferenceUtil.getInstance(getActivity()).getAcc();
            account_no.setText(account_nos);
        }
    }

    private boolean validate() {
        // Accepts trimmed lengths 10, 12, and 13 or more, and rejects anything under 10 or exactly
        // 11. Length 10 must be all digits, so 1234567890 passes and 12345678AB fails. Length 12
        // must be letters and digits with at least one of each, so 12345ABCDE12 passes and
        // 123456789012 fails. Length 13 or more gets no content check. Every rejection sets the
        // same error and focuses the field.
        if (account_no.getText().toString().trim().length() >= 10 && account_no.getText().toString().trim().length() != 11) {
            if (account_no.getText().toString().trim().length() == 10 && !account_no.getText().toString().trim().matches("[0-9]+")) {
                account_no.setError("Please Enter Valid Account Number");
                account_no.requestFocus();
                return false;
            } else if (account_no.getText().toString().trim().length() == 12 && !account_no.getText().toString().trim().matches("^(?=[^\\s]*?[0-9])(?=[^\\s]*?[a-zA-Z])[a-zA-Z0-9]*$")) {
                account_no.setError("Please Enter Valid Account Number");
                account_no.requestFocus();
                return false;
            }
        } else {
            account_no.setError("Please Enter Valid Account Number");
            account_no.requestFocus();
            return false;
        }
        return true;
    }
}
