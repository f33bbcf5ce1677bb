/*
 * Screen that pays an advance through the server's web payment page inside a WebView. onCreate
 * reads the Amount, Name, acno and mode intent extras into a form-encoded query string and loads
 * MobilePayBill.aspx under Constants.API_URL1. The WebViewClient decides what to show: a success
 * dialog for receipt-download links, an error dialog on load failures, and a record of
 * response-page URLs in webUrl. onBackPressed checks webUrl to store the ISPAY flag through
 * PreferenceUtil, then either closes the screen or asks for confirmation. onPause and onResume
 * toggle resumed, which gates navigation inside the page.
 */
package com.zalneno.dhbvn.mRaghav.mUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.uhbvn.epayment.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class AdvancePaymentWeb extends Activity {

    /**
     * Set to true in onResume and false in onPause. shouldOverrideUrlLoading only loads a tapped
     * link while this is true, so taps that arrive while paused are dropped.
     */
    Boolean resumed = false;
    AlertDialog alertDialog;
    Context con;
    private final static List<String> PERMISSIONS = Arrays.asList("offline_access", "publish_stream", "email",
            "user_photos", "publish_checkins", "photo_upload", "read_stream");
    private static final String TAG = "Main";

    /**
     * Non-cancelable progress dialog. It is shown before the first load and dismissed on the first
     * finished page, on either result dialog, or in onPause.
     */
    private Dialog progress;
    /**
     * Starts as an empty string so the contains checks in onBackPressed work before any page has
     * finished. It holds the last finished URL that matched a payment-response page.
     */
    private String webUrl = "";


    private WebView webView;



    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        con = this;
        progress = new Dialog(con);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setContentView(R.layout.progress);
        progress.setCancelable(false);

        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        try {

            progress.show();
            // Every intercepted URL returns true at the end, so the WebView never navigates by
            // itself. Navigation happens only through the explicit loadUrl, and only while
            // resumed.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (resumed) {
                        view.loadUrl(url);
                    }
                    // A receipt-download link ends the flow: the success dialog's OK button
                    // finishes the activity. The link is still loaded first if the screen is
                    // resumed.
                    if (url.contains("MobileReceiptDownload")) {

                        alertDialog = new AlertDialog.Builder(con).create();
                        alertDialog.setTitle("Info");
                        alertDialog.setIcon(R.drawable.ic_action_info);
                        alertDialog.setMessage("Payment completed successfully.");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                finish();
                            }
                        });

                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        alertDialog.show();

                    }
                    return true;

                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    if (progress.isShowing()) {
                        progress.dismiss();
                    }

                    // Records that a response page was reached. onBackPressed then treats the
                    // payment as done, sets ISPAY to true and closes without asking.
                    if (url.contains("https://epayment.uhbvn.org.in/MobPaymentResponsepAYTM.aspx")||
                            url.contains("https://epayment.uhbvn.org.in/MobPaymentResponse.aspx")) {

                        webUrl = url;
                    }


                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    // Load errors show a generic message. OK only dismisses the dialog, so the
                    // user stays on the page and can retry or go back.
                    alertDialog = new AlertDialog.Builder(con).create();
                    alertDialog.setTitle("Info");
                    alertDialog.setIcon(R.drawable.ic_action_info);
                    alertDialog.setMessage("User Cancelled The Request Or There Is Any Issue To " +
                            " Connect With Payment Gateway. Please Try Again !");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    alertDialog.show();
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        String htmlUrl = null;
        try {
            String Amount = getIntent().getStringExtra("Amount");
            String name = getIntent().getStringExtra("Name");
            String acno = getIntent().getStringExtra("acno");

            // Example: Amount "500", Name "A B", acno "123", mode absent gives
            // "amt=500&Name=A+B&acno=123&isAdvance=1&mode=null". encodeParam turns null into
            // "null" and form-encodes the space as "+".
            htmlUrl = "amt="+encodeParam(Amount)+"&Name="+encodeParam(name)+"&acno="+encodeParam(acno)+"&isAdvance=1&mode="+encodeParam(getIntent().getStringExtra("mode"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        EncodingUtils.getBytes(htmlUrl, "BASE64");
        // All payment inputs travel as the GET query string of this single request.
        webView.loadUrl(Constants.API_URL1 + "MobilePayBill.aspx?" + htmlUrl);

    }

    /**
     * String.valueOf maps null to the text "null" rather than failing. URLEncoder then applies
     * form encoding, which turns spaces into "+".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the dialogs are dismissed, so links tapped during the pause are ignored.
        // Both dialogs are dismissed so they do not outlive the window.
        resumed = false;

        if (progress != null) {
            progress.dismiss();
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

    }

    @Override
    public void onBackPressed() {
        // Branch order matters. Once a response page has been seen, the flag is saved as paid and
        // the screen closes. Otherwise the flag is saved as unpaid and the exit confirmation is
        // shown; if the WebView has focus and history, it also steps back one page.
        if(webUrl.contains("https://epayment.uhbvn.org.in/MobPaymentResponsepAYTM.aspx") || webUrl.contains("https://epayment.uhbvn.org.in/MobPaymentResponse.aspx")
           ){

            PreferenceUtil.getInstance(con).setISPAY(true);

            finish();
        } else if (webView.isFocused() && webView.canGoBack()) {

            PreferenceUtil.getInstance(con).setISPAY(false);
            openMyDialog(null);
            webView.goBack();
        } else {

            PreferenceUtil.getInstance(con).setISPAY(false);
            openMyDialog(null);
        }

    }


    public void openMyDialog(View v)
    {
        // Uses the activity-managed dialog with id 10. The Activity creates it once through
        // onCreateDialog and reuses it on later calls.
        showDialog(10);
    }

    /**
     * Only id 10 builds the exit confirmation: Yes finishes the activity, and No just lets the
     * dialog close. Any other id goes to the default implementation.
     */
    protected Dialog onCreateDialog(int id)
    {
        if (id == 10)
        {

            AlertDialog.Builder adb = new AlertDialog.Builder(this);

            adb.setTitle("Info");
            adb.setIcon(R.drawable.ic_action_info);
            adb.setMessage("Do You Really Want To Exit? ");

            adb.setCancelable(true);
            adb.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    finish();
                }
            });
            adb.setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {

                }
            });            return adb.create();
        }
        return super.onCreateDialog(id);
    }
}
