/*
 * A page for looking up an account before an advance payment. A tap on Proceed validates the typed
 * number and saves it, with a type taken from its length, in the shared preferences. When online,
 * it then sends one GET request, and the reply either opens the advance bill screen or shows the
 * server's Response text in an alert. While the request is open, the Proceed button is disabled
 * and a progress dialog is shown, and either callback undoes both. onPause and onResume switch
 * isResumed and close open dialogs, so a reply that arrives while the page is hidden only resets
 * the button and the progress dialog.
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
import com.zalneno.dhbvn.mRaghav.mActivity.MakeAdvanceBilll;
import com.zalneno.dhbvn.mRaghav.mUtil.CheckInternetUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.Constants;
import com.zalneno.dhbvn.mRaghav.mUtil.DialogUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;
import com.zalneno.uhbvn.epayment.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes an account number and looks the account up (method=3). A found account opens
 * MakeAdvanceBilll with the JSON reply.
 */
public class AdvancePaymentFragment extends Fragment {

    View view;
    Context context;
    EditText account_no;
    Button proceed;
    ProgressDialog dialog;
    String account_nos;
    /**
     * Set to false while paused. Callbacks then drop their result instead of showing a dialog or
     * starting an activity.
     */
    Boolean isResumed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_first_fragemt, container, false);
        context = getActivity();
        account_no = view.findViewById(R.id.account_no);
        proceed = view.findViewById(R.id.proceed);

        // Prefilled with the last account of the other account screens.
        String type = PreferenceUtil.getInstance(context).getAccType();
        // Only the two type values that the click handler writes lead to a prefill; any other
        // stored type leaves the field empty.
        if (type.equalsIgnoreCase("non_rapdrp") || type.equalsIgnoreCase("rapdrp")) {
            account_no.setText(PreferenceUtil.getInstance(context).getAcc());
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    account_nos = account_no.getText().toString().trim();
                    // The type follows from length alone: a 10 character number such as 1234567890
                    // stores rapdrp, and 12 or 13 and more store non_rapdrp, because validate has
                    // already refused every other length.
                    PreferenceUtil.getInstance(context).setAccType(account_nos.length() == 10 ? "rapdrp" : "non_rapdrp");
                    PreferenceUtil.getInstance(context).setAcc(account_nos);
                    if (CheckInternetUtil.isConnected(context)) {
                        submitdata();
                    } else {
                        DialogUtil.showDialogOK(null, "No Internet Connection", context);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        // DialogUtil keeps only the last alert it built, so this closes whichever alert any screen
        // showed most recently.
        if (DialogUtil.alert != null) {
            DialogUtil.alert.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    private void submitdata() {
        // The button stays disabled until a callback runs, so a second tap cannot send a second
        // request while this one is open.
        proceed.setEnabled(false);
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();
        // The account number and the RegID that registration saved are appended as plain text to
        // the base address held by Constants.
        String newurl = Constants.API_URL + "method=3&AccountNo=" + account_nos + "&RegID=" + PreferenceUtil.getInstance(context).getRegId();
        Constants.getClient().get(context, newurl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                // The button and progress dialog are restored before the isResumed check, so they
                // recover even when the result is dropped.
                proceed.setEnabled(true);
                dialog.dismiss();
                if (!isAdded() || !isResumed) return;
                try {
                    String response = new String(responseBody, "UTF-8");
                    // Only the first element of the reply's Data array is read, and Status "1"
                    // means the account was found; the whole reply text, not just that element, is
                    // passed on.
                    JSONObject jsonObject = new JSONObject(response).getJSONArray("Data").getJSONObject(0);
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                        Intent p = new Intent(context, MakeAdvanceBilll.class);
                        p.putExtra("billdata", response);
                        startActivity(p);
                    } else {
                        DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), context);
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    // A reply that is not UTF-8 text, or that lacks Data, Status or Response, is
                    // treated as a failed request and shows the slow connection message.
                    onFailure(i, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                proceed.setEnabled(true);
                dialog.dismiss();
                if (isResumed) {
                    DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", context);
                }
            }
        });
    }

    /**
     * The account number rules of the other account screens: a trimmed length of 10 (digits only),
     * 12 (letters and digits, not all digits), or 13 and more; under 10 and 11 fail.
     */
    private boolean validate() {
        String acc = account_no.getText().toString().trim();
        // For example, 0123456789 passes, while ABCDEFGHIJ (10, not all digits) and 123456789012
        // (12, all digits, rejected by the lookahead) fail.
        if (acc.length() < 10 || acc.length() == 11
                || (acc.length() == 10 && !acc.matches("[0-9]+"))
                || (acc.length() == 12 && !acc.matches("^(?![0-9]*$)[a-zA-Z0-9]+$"))) {
            account_no.setError("Please Enter Valid Account Number");
            account_no.requestFocus();
            return false;
        }
        return true;
    }
}
