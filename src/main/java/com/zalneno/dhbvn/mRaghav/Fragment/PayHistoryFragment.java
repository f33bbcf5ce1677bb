/*
 * Looks up payment history for an account. init() pre-fills the field from the stored account and
 * sets up a hidden search-by spinner. The click handler validates, saves the account and type,
 * checks connectivity and calls submitdata(), which sends a method=5 request. The reply is XML
 * converted to JSON. A single Detail record with an SNo opens ViewDetailActivity by its reference
 * id. A single Detail without one shows its Response text. Any other reply, including one with no
 * Detail, goes whole to PaymentHistoryActivity. isResumed gates every callback that would touch
 * the UI.
 */
package com.zalneno.dhbvn.mRaghav.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import com.zalneno.dhbvn.mRaghav.mActivity.PaymentHistoryActivity;
import com.zalneno.dhbvn.mRaghav.mActivity.ViewDetailActivity;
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

public class PayHistoryFragment extends Fragment {
    View view;
    Context context;
    EditText account_no;
    Button proceed;
    ProgressDialog dialog;
    /**
     * These are the choices bound to the spinner in init(). The spinner is hidden, so they are
     * never displayed.
     */
    String[] SPINNER_DATA = {"Bill Cycle", "Bill Date", "Receipt Date"};
    String account_nos;
    /**
     * Nothing in this class assigns searchBy again, so every request and every launched activity
     * receives Bill Cycle.
     */
    String searchBy = "Bill Cycle";
    MaterialBetterSpinner materialBetterSpinner;
    String non_rapdrps = "non_rapdrp";
    String rapdrps = "rapdrp";
    /**
     * True only between onResume and onPause. The response callbacks check it before they show a
     * dialog or start an activity.
     */
    Boolean isResumed = false;


    public PayHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_third, container, false);
        context = getActivity();
        init();
        listener();
        return view;
    }

    @Override
    public void onPause() {
        // Closes the progress dialog and the shared DialogUtil alert when the fragment leaves the
        // foreground. Replies that arrive afterwards see isResumed as false.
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
    }

    private void init() {
        account_no = view.findViewById(R.id.account_no);
        proceed = view.findViewById(R.id.proceed);

        // The field is pre-filled only when the stored type is one of the two tags the click
        // handler writes. Otherwise it stays empty.
        if (PreferenceUtil.getInstance(getActivity()).getAccType().equalsIgnoreCase("non_rapdrp")) {
            account_nos = PreferenceUtil.getInstance(getActivity()).getAcc();
            account_no.setText(account_nos);
        } else if (PreferenceUtil.getInstance(getActivity()).getAccType().equalsIgnoreCase("rapdrp")) {
            account_nos = PreferenceUtil.getInstance(getActivity()).getAcc();
            account_no.setText(account_nos);
        }

        materialBetterSpinner = view.findViewById(R.id.material_spinner1);
        // The spinner is hidden yet still given an adapter. The watcher added in listener() has
        // only empty callbacks, so a selection could not change searchBy.
        materialBetterSpinner.setVisibility(View.GONE);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.adaptar_layout, R.id.textVw, SPINNER_DATA);
        materialBetterSpinner.setAdapter(arrayAdapter);
    }

    private void listener() {
        materialBetterSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    account_nos = account_no.getText().toString().trim();
                    // A 10-character entry is stored as rapdrp and anything else as non_rapdrp.
                    // Like validate(), this measures the trimmed text.
                    if (account_nos.length() == 10) {
                        PreferenceUtil.getInstance(getActivity()).setAccType(rapdrps);
                        PreferenceUtil.getInstance(getActivity()).setAcc(account_nos);
                    } else {
                        PreferenceUtil.getInstance(getActivity()).setAccType(non_rapdrps);
                        PreferenceUtil.getInstance(getActivity()).setAcc(account_nos);
                    }
                    // Connectivity is checked after the account and type are saved, so an offline
                    // tap still updates the stored values.
                    if (CheckInternetUtil.isConnected(getActivity())) {
                        submitdata();
                    } else {
                        DialogUtil.showDialogOK(null, "No Internet Connection", getActivity());
                    }
                }
            }
        });
    }

    private boolean validate() {
        // Accepts trimmed lengths 10, 12, and 13 or more. Length 10 must be all digits. Length 12
        // must be letters and digits but not only digits, so ABCDEFGHIJKL and AB1234567890 pass
        // while 123456789012 fails. Length 13 or more gets no content check. Lengths under 10 and
        // exactly 11 are rejected with the same field error.
        if (account_no.getText().toString().trim().length() >= 10 && account_no.getText().toString().trim().length() != 11) {
            if (account_no.getText().toString().trim().length() == 10 && !account_no.getText().toString().trim().matches("[0-9]+")) {
                account_no.setError("Please Enter Valid Account Number");
                account_no.requestFocus();
                return false;
            } else if (account_no.getText().toString().trim().length() == 12 && !account_no.getText().toString().trim().matches("^(?![0-9]*$)[a-zA-Z0-9]+$")) {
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

    private void submitdata() {
        proceed.setEnabled(false);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();
        // Sends method=5 with the trimmed account and searchBy. No registration or device id is
        // sent.
        String newurl = Constants.API_URL + "method=5&AccountNo=" + account_nos + "&SearchBy=" + searchBy;
        Constants.getClient().get(getActivity(), newurl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                // The dialog and button are reset before the isAdded() check, so this happens even
                // after the fragment has been detached.
                dialog.dismiss();
                proceed.setEnabled(true);
                if (!isAdded()) return;
                if (context != null && isResumed) {
                    try {
                        String data = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = XML.toJSONObject(data);
                        JSONObject root = jsonObject.getJSONObject("Root");
                        // optJSONObject returns null both when Detail is missing and when
                        // XML.toJSONObject has turned repeated Detail elements into an array. Both
                        // of those cases fall to the else branch and open the history list.
                        JSONObject detail = root.optJSONObject("Detail");
                        if (detail != null) {
                            // A single Detail with an SNo is treated as one record. Its
                            // ReferenceID must be present, or the JSONException path runs.
                            if (detail.has("SNo")) {
                                Intent bd = new Intent(getActivity(), ViewDetailActivity.class);
                                bd.putExtra("referenceId", detail.getString("ReferenceID"));
                                bd.putExtra("searchBy", searchBy);
                                bd.putExtra("accNo", account_nos);
                                startActivity(bd);
                            } else {
                                // A single Detail without an SNo is treated as a message. A
                                // missing Response also ends in onFailure.
                                String msg = detail.getString("Response");
                                DialogUtil.showDialogOK("Alert!", msg, getActivity());
                            }
                        } else {
                            // Passes the raw XML text, not the parsed JSON, together with the same
                            // searchBy and account extras.
                            Intent bd = new Intent(getActivity(), PaymentHistoryActivity.class);
                            bd.putExtra("response", data);
                            bd.putExtra("searchBy", searchBy);
                            bd.putExtra("accNo", account_nos);
                            startActivity(bd);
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
                // onSuccess also calls this on a parse error. The dialog is dismissed only while
                // resumed. When isResumed is false, onPause has already dismissed it, because a
                // request can only start from a click made while the fragment was resumed.
                proceed.setEnabled(true);
                if (context != null && isResumed) {
                    dialog.dismiss();
                    DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", getActivity());
                }
            }
        });
    }
}
