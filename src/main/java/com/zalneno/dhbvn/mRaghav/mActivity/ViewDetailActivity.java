/*
 * Shows the details of one payment, chosen by the "referenceId" and "accNo" intent extras, and
 * lets the user download its receipt. On creation it binds the views and, if a connection exists,
 * fetches the details as XML, converts them to JSON and fills the fields. The floating button
 * checks storage-write permission and requests it under code 56 when missing; both that path and
 * the permission callback lead to requestDownloadReceipt. Both requests share the `dialog` field
 * as their progress indicator. isResumed is flipped by onResume and onPause, and the network
 * callbacks check it before touching dialogs.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalneno.dhbvn.mRaghav.mUtil.CheckInternetUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.Constants;
import com.zalneno.dhbvn.mRaghav.mUtil.DialogUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.DownloadPDF;
import com.zalneno.uhbvn.epayment.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ViewDetailActivity extends Activity {

    /**
     * init binds all but two of these, and getDetails fills each bound one from the response,
     * except accountEdtVw, which shows the "accNo" extra.
     */
    EditText stampEdtVw, nameEdtVw, referEdtVw, transEdtVw, figureEdtVw, printEdtVw, accountEdtVw, ofrNameEdtVw, modeEdtVw, instNoEdtVw, instDateEdtVw, bankEdtVw, branchEdtVw, instAmountEdtVw, conNameEdtVw, payModeEdtVw;
    ImageView backImgVw;
    FloatingActionButton fab;
    Context context;
    /**
     * Progress dialog of whichever request ran last; each request replaces it, so onPause and the
     * callbacks only reach the newest one.
     */
    Dialog dialog;
    /**
     * Alert built when the receipt response names no PDF; it is kept here so onPause can dismiss
     * it.
     */
    AlertDialog alert;
    /**
     * True only between onResume and onPause; callbacks check it so they do not show or dismiss
     * dialogs while the screen is paused.
     */
    Boolean isResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail);
        init();
        bindListener();
    }


    /**
     * Dismisses every dialog this screen can have open, including the static ones held by
     * DownloadPDF and DialogUtil, so none stays on screen after the activity stops being in front.
     */
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (dialog != null)
            dialog.dismiss();
        if (alert != null)
            alert.dismiss();
        if (DownloadPDF.dialog != null)
            DownloadPDF.dialog.dismiss();
        if (DialogUtil.alert != null) {
            DialogUtil.alert.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. context is
     * assigned before getDetails because the request callbacks pass it to DialogUtil.
     */
    private void init() {
        backImgVw = findViewById(R.id.backImgVw);
        fab = findViewById(R.id.fab);
        stampEdtVw = findViewById(R.id.stampEdtVw);
        nameEdtVw = findViewById(R.id.nameEdtVw);
        referEdtVw = findViewById(R.id.referEdtVw);
        transEdtVw = findViewById(R.id.transEdtVw);
        accountEdtVw = findViewById(R.id.accountEdtVw);
        ofrNameEdtVw = findViewById(R.id.ofrNameEdtVw);
        printEdtVw = findViewById(R.id.printEdtVw);
        modeEdtVw = findViewById(R.id.modeEdtVw);
        instNoEdtVw = findViewById(R.id.instNoEdtVw);
        bankEdtVw = findViewById(R.id.bankEdtVw);
        branchEdtVw = findViewById(R.id.branchEdtVw);
        instAmountEdtVw = findViewById(R.id.instAmountEdtVw);
        payModeEdtVw = findViewById(R.id.payModeEdtVw);
        figureEdtVw = findViewById(R.id.figureEdtVw);
        context = this;
        // With no connection no request is sent, and the fields keep whatever the layout gives
        // them.
        if (CheckInternetUtil.isConnected(this)) {
            getDetails();
        } else {
            DialogUtil.showDialogOK("Alert!", "No Internet Connection", this);
        }
    }

    private void getDetails() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.progress);
        // Not cancelable, so it stays until a callback or onPause dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // For example, a referenceId of R1 gives API_URL followed by "method=6&ReferenceID=R1".
        String url = Constants.API_URL + "method=6&ReferenceID=" + getIntent().getStringExtra("referenceId");
        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    // org.json's XML.toJSONObject turns each element into a key; the root element
                    // XML becomes an object whose children (Status, Stamp and so on) are read
                    // below.
                    JSONObject jsonObject = XML.toJSONObject(new String(responseBody, "UTF-8")).getJSONObject("XML");
                    // Status is compared as text, ignoring case; any other value shows the
                    // server's Response element as the alert message instead.
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                        stampEdtVw.setText(jsonObject.getString("Stamp"));
                        referEdtVw.setText(jsonObject.getString("ReferenceID"));
                        accountEdtVw.setText(getIntent().getStringExtra("accNo"));
                        nameEdtVw.setText(jsonObject.getString("ConsumerName"));
                        ofrNameEdtVw.setText(jsonObject.getString("OfficeName"));
                        transEdtVw.setText(jsonObject.getString("TransactionID"));
                        printEdtVw.setText(jsonObject.getString("PrintStatus"));
                        modeEdtVw.setText(jsonObject.getString("Mode"));
                        // optString returns "" when InstrumentNo or Bank is absent, while
                        // getString throws for the other elements. A missing one ends filling
                        // partway, leaving earlier fields set and only printing the stack trace.
                        instNoEdtVw.setText(jsonObject.optString("InstrumentNo"));
                        bankEdtVw.setText(jsonObject.optString("Bank"));
                        branchEdtVw.setText(jsonObject.getString("Branch"));
                        instAmountEdtVw.setText(jsonObject.getString("InstrumentAmount"));
                        // For example, PaymentMode "Cheque" and ContactName "Desk" display as
                        // "Cheque (Desk)".
                        payModeEdtVw.setText(jsonObject.getString("PaymentMode") + " (" + jsonObject.getString("ContactName") + ")");
                        // For example, a FIGURE of "One Hundred" displays as "One Hundred ONLY".
                        figureEdtVw.setText(jsonObject.getString("FIGURE") + " ONLY");
                    } else {
                        DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), context);
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // While paused nothing happens here, since onPause has already dismissed the
                // progress dialog.
                if (context != null && isResumed) {
                    dialog.dismiss();
                    DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", ViewDetailActivity.this);
                }
            }
        });
    }

    /**
     * Continues the download only when exactly one result comes back granted. Empty arrays, as
     * when the request is interrupted, are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 56 is the request code used for the storage permission in bindListener()
        if (requestCode == 56 && permissions.length != 0 && grantResults.length != 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Permission granted", Toast.LENGTH_SHORT).show();
                requestDownloadReceipt();
            } else {
                Toast.makeText(context, "Permission not granted,Please go to setting to grant permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server for the receipt file name. If the body mentions a PDF, the still-showing
     * progress dialog is handed to DownloadPDF instead of being dismissed here. Otherwise an alert
     * offers to open an external page in the browser.
     */
    private void requestDownloadReceipt() {
        dialog = new Dialog(context);
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress);
        dialog.setCancelable(false);
        dialog.show();
        String url = Constants.API_URL1 + "mobileviewReceiptPDF.aspx?ReferenceID=" + getIntent().getStringExtra("referenceId");
        Constants.getClient().get(this.context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Does nothing while paused, matching the failure callback; onPause has already
                // dismissed the dialog.
                if (context != null && isResumed) {
                    try {
                        String s = new String(response, "UTF-8");
                        // The check ignores case, so a body of "Receipts/R1.PDF" matches and the
                        // download URL becomes API_URL1 followed by "Receipts/R1.PDF".
                        if (s.toLowerCase().contains(".pdf")) {
                            String url = Constants.API_URL1 + s;
                            DownloadPDF downloadPdf = new DownloadPDF(dialog, url, context, s, "BillReceipt");
                            downloadPdf.execute();
                        } else {
                            dialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(ViewDetailActivity.this);
                            builder.setTitle("Alert!");
                            builder.setMessage("Download RAPDRP Bill from below link : \n http://www.uhbvn.org.in/web/portal/auth");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.uhbvn.org.in/web/portal/auth"));
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            // Stored in the field so onPause can dismiss it.
                            alert = builder.create();
                            alert.show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (context != null && isResumed) {
                    dialog.dismiss();
                    DialogUtil.showDialogOK(null, "Internet Connection Speed is Too Slow", ViewDetailActivity.this);
                }
            }
        });
    }

    private void bindListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked on every tap. When missing, it is requested under code 56,
                // and the download resumes in onRequestPermissionsResult only after a grant.
                if (ActivityCompat.checkSelfPermission(ViewDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ViewDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 56);
                } else {
                    requestDownloadReceipt();
                }
            }
        });
        backImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Closes this screen and returns to the one that started it.
               finish();
            }
        });
    }
}
