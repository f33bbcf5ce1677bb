/*
 * Fetches the bills for an account. Entry, validation and stored-account handling come first, then
 * a method=8 request. init() pre-fills the field from the stored account. The click handler
 * validates, saves the account and type, checks connectivity and calls submitdata(). The XML reply
 * is converted to JSON, and its Data element decides the next screen: a single bill goes to
 * BillDetails and several bills go to ViewBillListActivity. A Status without a 1 shows the
 * server's Response text instead. isResumed gates every callback that would touch the UI.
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
import com.zalneno.dhbvn.mRaghav.mActivity.ViewBillListActivity;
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
import org.json.XML;

public class ViewBillFragment extends Fragment {


    View view;
    Context context;
    EditText account_no;
    Button proceed;
    ProgressDialog dialog;
    String account_nos;
    /**
     * Holds the XML element of the most recent reply. It is written and read only inside
     * onSuccess, and each response overwrites it.
     */
    private JSONObject jsonObject;
    String non_rapdrps = "non_rapdrp";
    String rapdrps = "rapdrp";
    /**
     * True only between onResume and onPause. Both response callbacks check it before they show a
     * dialog or start an activity.
     */
    Boolean isResumed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_second, container, false);
        context = getActivity();
        init();
        listener();
        return view;
    }

    @Override
    public void onPause() {
        // Closes the progress dialog and the shared DialogUtil alert when the fragment leaves the
        // foreground. Replies that arrive later see isResumed as false.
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

    private void listener() {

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

    private void submitdata() {
        proceed.setEnabled(false);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();
        // Sends method=8 with the trimmed account and the stored registration id. No device id is
        // sent.
        String newurl = Constants.API_URL + "method=8&AccountNo=" + account_nos + "&RegID=" + PreferenceUtil.getInstance(getActivity()).getRegId();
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
                        jsonObject = xmlJSONObj.getJSONObject("XML");
                        // "Data" is a single object for one bill and an array for several
                        JSONObject data = jsonObject.optJSONObject("Data");
                        if (data != null) {
                            // Uses contains, so any Status text with a 1 anywhere in it passes,
                            // for example 1 or 10. The raw XML text goes to BillDetails with the
                            // fragment tag ViewBill.
                            if (data.getString("Status").contains("1")) {
                                Intent p = new Intent(getActivity(), BillDetails.class);
                                p.putExtra("billdata", response);
                                p.putExtra("fragment", "ViewBill");
                                p.putExtra("accNo", account_nos);
                                startActivity(p);
                            } else {
                                // For a single bill the message comes from Data's own Response. If
                                // it is missing, the JSONException path runs.
                                String msg = jsonObject.getJSONObject("Data").getString("Response");
                                DialogUtil.showDialogOK("Alert!", msg, getActivity());
                            }
                        } else {
                            // Only the first entry's Status decides the outcome. An empty array
                            // makes getJSONObject(0) throw, which is reported as a failed request.
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            JSONObject firstData = jsonArray.getJSONObject(0);
                            // Launches the list screen with the same three extras as the
                            // single-bill case, so only the target activity differs.
                            if (firstData.getString("Status").contains("1")) {
                                Intent p = new Intent(getActivity(), ViewBillListActivity.class);
                                p.putExtra("billdata", response);
                                p.putExtra("fragment", "ViewBill");
                                p.putExtra("accNo", account_nos);
                                startActivity(p);
                            } else {
                                // In the array case the message is read from Response on the XML
                                // element itself, not from the first Data entry.
                                String msg = jsonObject.getString("Response");
                                DialogUtil.showDialogOK("Alert!", msg, getActivity());
                            }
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
                proceed.setEnabled(true);
                // onSuccess also calls this on a parse error. The dialog is dismissed only while
                // resumed. When isResumed is false, onPause has already dismissed it, because a
                // request starts only from a click made while the fragment was resumed.
                if (context != null && isResumed) {
                    dialog.dismiss();
                    DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", getActivity());
                }
            }
        });
    }

    private void init() {
        // The field is pre-filled only when the stored type is one of the two tags the click
        // handler writes. With any other stored type it stays empty and account_nos keeps its
        // previous value.
        account_no = view.findViewById(R.id.account_no);
        proceed = view.findViewById(R.id.proceed);

        if (PreferenceUtil.getInstance(getActivity()).getAccType().equalsIgnoreCase("non_rapdrp")) {
            account_nos = PreferenceUtil.getInstance(getActivity()).getAcc();
            account_no.setText(account_nos);
        } else if (PreferenceUtil.getInstance(getActivity()).getAccType().equalsIgnoreCase("rapdrp")) {
            account_nos = PreferenceUtil.getInstance(getActivity()).getAcc();
            account_no.setText(account_nos);
        }
    }

    private boolean validate() {
        // Accepts trimmed lengths 10, 12, and 13 or more. Length 10 must be all digits. Length 12
        // must be letters and digits but not only digits, so ABCDEFGHIJKL passes and 123456789012
        // fails. Length 13 or more gets no content check. Lengths under 10 and exactly 11 get the
        // same field error and focus.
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
}
