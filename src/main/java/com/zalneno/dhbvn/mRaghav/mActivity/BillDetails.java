/*
 * Shows one electricity bill's details and lets the user pay it or download it as a PDF. The
 * "fragment" intent extra picks the source of the bill data: XML with the fields directly under
 * its root ("payment"), a serialized ViewBillModel ("ViewBillList"), or XML with the fields under
 * a Data element ("ViewBill"). onCreate reads the values into String fields, init then copies them
 * into the views and the toolbar title, and listener wires up the clicks, so the three must run in
 * that order. Only the "payment" source shows the pay controls, and each of them calls goToNext.
 * The isResumed flag is shared between the lifecycle callbacks and the download's HTTP handlers.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalneno.dhbvn.mRaghav.mModel.ViewBillModel;
import com.zalneno.dhbvn.mRaghav.mUtil.Constants;
import com.zalneno.dhbvn.mRaghav.mUtil.DialogUtil;
import com.zalneno.dhbvn.mRaghav.mUtil.DownloadPDF;
import com.zalneno.uhbvn.epayment.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class  BillDetails extends AppCompatActivity {

    EditText AccountNoedt,Nameedt,Addressedt,TransactionIDedt,BillNoedt,BillDateedt,CashDueDateedt,ChequeDueDateedt,NetAmountedt;
    EditText GrossAmountedt,Surchargeedt,ReferenceIDedt,transation_typeedt;
    LinearLayout paymentLayout;
    /**
     * Bill values are kept as the text they arrived in; only bill_amount is ever parsed as a
     * number, in goToNext.
     */
    String Name,AccountNo,Address,ReferenceID,TransactionID,BillNo,NetAmount,Surcharge,GrossAmount,Stamp,BillDate,CashDueDate,ChequeDueDate;
    String bill_amount,transation_type;
    Context context;
    private Menu menu;
    ProgressDialog dialog;
    AlertDialog alert;
    /**
     * True only between onResume and onPause; the HTTP handlers check it before touching any UI.
     */
    Boolean isResumed=false;
    /**
     * Static, so the last download reply is shared by every instance of this screen, not just the
     * current one.
     */
    public  static String response;
    String regx="[|?*<\\\":>+\\\\[\\\\]']";
    AppBarLayout mAppBarLayout;
    Toolbar mToolbar;
    FloatingActionButton fab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        try {
        // The launching intent must carry a "fragment" extra; if it is missing, equalsIgnoreCase
        // is called on null and throws. A value matching none of the three branches leaves every
        // bill field null.
        if(getIntent().getStringExtra("fragment").equalsIgnoreCase("payment")){
            // XML.toJSONObject keys nested objects by element name, so the XML root element
            // becomes the "XML" key. Any getString below throws JSONException when its element is
            // absent, which jumps to the catch.
            JSONObject xmlJSONObj = XML.toJSONObject(getIntent().getStringExtra("billdata"));
            JSONObject root = xmlJSONObj.getJSONObject("XML");
            bill_amount=root.getString("Amount");
            // The account number comes from a separate "accNo" extra, not from the XML.
            AccountNo=getIntent().getStringExtra("accNo");
            Name=root.getString("Name");
            Address=root.getString("Address");
            ReferenceID=root.getString("ReferenceID");
            TransactionID=root.getString("TransactionID");
            transation_type=root.getString("TransactionType");
            BillNo=root.getString("BillNo");
            BillDate=root.getString("BillDate");
            CashDueDate=root.getString("CashDueDate");
            ChequeDueDate=root.getString("ChequeDueDate");
            NetAmount=root.getString("NetAmount");
            Surcharge=root.getString("Surcharge");
            GrossAmount=root.getString("GrossAmount");
            Stamp=root.getString("Stamp");
        }else if(getIntent().getStringExtra("fragment").equalsIgnoreCase("ViewBillList")){
            // The "billdata" extra must be a ViewBillModel here; on this path even the account
            // number comes from the model.
            ViewBillModel viewBillModel=(ViewBillModel) getIntent().getSerializableExtra("billdata");

            ReferenceID =viewBillModel.getReferenceID();
            TransactionID =viewBillModel.getTransactionID();
            transation_type =viewBillModel.getTransactionType();
            Name =viewBillModel.getName();
            AccountNo = viewBillModel.getAccountNo();

            Address =viewBillModel.getAddress();
            BillNo =viewBillModel.getBillNo();
            BillDate =viewBillModel.getBillDate();
            CashDueDate=viewBillModel.getCashDueDate();
            ChequeDueDate= viewBillModel.getChequeDueDate();
            GrossAmount=viewBillModel.getGrossAmount();
            Surcharge =viewBillModel.getSurcharge();
            NetAmount= viewBillModel.getNetAmount();
            Stamp =viewBillModel.getStamp();
            bill_amount=viewBillModel.getAmount();
        }else if(getIntent().getStringExtra("fragment").equalsIgnoreCase("ViewBill")){
            JSONObject xmlJSONObj = XML.toJSONObject(getIntent().getStringExtra("billdata"));
            JSONObject root = xmlJSONObj.getJSONObject("XML");
            // Same fields as the payment path, but nested one level deeper under XML/Data.
            JSONObject data=root.getJSONObject("Data");
            bill_amount=data.getString("Amount");
            AccountNo=getIntent().getStringExtra("accNo");
            Name=data.getString("Name");
            Address=data.getString("Address");
            ReferenceID=data.getString("ReferenceID");
            TransactionID=data.getString("TransactionID");
            transation_type=data.getString("TransactionType");
            BillNo=data.getString("BillNo");
            BillDate=data.getString("BillDate");
            CashDueDate=data.getString("CashDueDate");
            ChequeDueDate=data.getString("ChequeDueDate");
            NetAmount=data.getString("NetAmount");
            Surcharge=data.getString("Surcharge");
            GrossAmount=data.getString("GrossAmount");
            Stamp=data.getString("Stamp");
        }

        } catch (JSONException e) {
            // finish() only schedules the close, so init() and listener() below still run, with
            // every field not yet read left null.
            e.printStackTrace();
            finish();
        }

        init();
        listener();
    }


    /**
     * Must run after the bill fields are set, because it copies them into the text boxes and the
     * toolbar title.
     */
    private void init() {
        context=BillDetails.this;
        fab=findViewById(R.id.fab);
        AccountNoedt=findViewById(R.id.Account_nos);
        Nameedt=findViewById(R.id.name);
        Addressedt=findViewById(R.id.Address);
        TransactionIDedt=findViewById(R.id.trans_id);
        BillNoedt=findViewById(R.id.bill_no);
        BillDateedt=findViewById(R.id.bill_date);
        CashDueDateedt=findViewById(R.id.cash_due_date);
        ChequeDueDateedt=findViewById(R.id.cheque_due_date);
        NetAmountedt=findViewById(R.id.net_amount);
        GrossAmountedt=findViewById(R.id.gross_amount);
        Surchargeedt=findViewById(R.id.surcharge);
        mAppBarLayout = findViewById(R.id.app_bar);
        paymentLayout=findViewById(R.id.paymentLayout);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setLogo(R.drawable.uhbvn);
        // For example, a bill_amount of "1250.00" gives the title "Rs.1250.00".
        mToolbar.setTitle("Rs."+bill_amount);
        setSupportActionBar(mToolbar);

        // Any other fragment value leaves both views with the visibility set in the layout.
        if(getIntent().getStringExtra("fragment").equalsIgnoreCase("payment")){
            fab.setVisibility(View.VISIBLE);
            paymentLayout.setVisibility(View.VISIBLE);
        }else if(getIntent().getStringExtra("fragment").equalsIgnoreCase("ViewBill")){
            fab.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
        }else if(getIntent().getStringExtra("fragment").equalsIgnoreCase("ViewBillList")){
            fab.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
        }

        AccountNoedt.setText(AccountNo);
        Nameedt.setText(Name);
        Addressedt.setText(Address);
        TransactionIDedt.setText(TransactionID);
        BillNoedt.setText(BillNo);
        BillDateedt.setText(BillDate);
        CashDueDateedt.setText(CashDueDate);
        ChequeDueDateedt.setText(ChequeDueDate);
        NetAmountedt.setText(NetAmount);
        Surchargeedt.setText(Surcharge);
        GrossAmountedt.setText(GrossAmount);

    }
    /**
     * Only a positive amount opens the payment screen. For example, "1250.50" parses to 1250.5 and
     * proceeds, while "0.00" does nothing. A non-numeric amount makes Float.parseFloat throw.
     */
    private void goToNext(){
        float b=Float.parseFloat(bill_amount);
        if(b>0){
            Intent intent=new Intent(BillDetails.this,PaymentModeActivity.class);
            // The payment screen gets only the reference ID, amount, name and transaction type;
            // the other bill fields are not passed on.
            intent.putExtra("ReferenceID",ReferenceID);
            intent.putExtra("Amount",bill_amount);
            intent.putExtra("Name",Name);
            intent.putExtra("TransactionType",transation_type);
            startActivity(intent);
            // The bill screen is closed so that going back from the payment screens skips it.
            finish();
        }
    }

    /**
     * goToNext has three triggers: the floating button, the payment row, and the do_payment menu
     * item.
     */
    private void listener() {
        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                goToNext();
            }
        });
        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNext();
            }
        });


        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // -1 marks "not measured yet"; the range is read once, from the first offset callback,
            // and then reused.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when fully expanded down to -scrollRange when fully
                // collapsed. With a range of 300 and an offset of -300 the sum is 0, so the pay
                // item appears. isShow makes the hide branch run only once, when leaving the
                // collapsed state.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    if(getIntent().getStringExtra("fragment").equalsIgnoreCase("payment")) {
                        showOption(R.id.do_payment);
                    }

                } else if(isShow) {
                    isShow = false;
                    if(getIntent().getStringExtra("fragment").equalsIgnoreCase("payment")) {
                        hideOption(R.id.do_payment);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the HTTP callbacks in downloadBillPDF ignore late results; it is
        // set again only in onResume.
        isResumed=false;
    // Every open dialog, including the static ones held by DownloadPDF and DialogUtil, is closed
    // so none outlives the paused window.
    if (dialog!=null){

        dialog.dismiss();}
    if (alert!=null){
       alert.dismiss();
    }
    if (DownloadPDF.dialog!=null){
        DownloadPDF.dialog.dismiss();
    }
    if (DialogUtil.alert!=null){
        DialogUtil.alert.dismiss();

    }

    }
    @Override
    public void onResume(){
        super.onResume();
        isResumed = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu=menu;
        // The stored menu is what hideOption and showOption use later. The payment menu starts
        // with do_payment hidden and shows it only once the app bar collapses.
        if(getIntent().getStringExtra("fragment").equalsIgnoreCase("payment")) {
            getMenuInflater().inflate(R.menu.menu_scrolling, menu);
            hideOption(R.id.do_payment);
        }else if (getIntent().getStringExtra("fragment").equalsIgnoreCase("ViewBill")){
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }else if (getIntent().getStringExtra("fragment").equalsIgnoreCase("ViewBillList")){
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 56 is the request code used by both requestPermissions calls in this class.
        if (requestCode == 56) {
            if (permissions.length == 0 || grantResults.length == 0) {

            } else {

                // The download is retried only when exactly one result comes back and it is a
                // grant.
                if (grantResults.length == 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission granted", Toast.LENGTH_SHORT).show();
                    downloadBillPDF();
                } else {

                    Toast.makeText(context, "Permission not granted,Please go to setting to grant permission", Toast.LENGTH_LONG).show();
                }

            }

        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_download) {
            // An account number shown with exactly 10 characters goes straight to the download,
            // which asks for the storage permission only if a PDF is to be saved. Any other length
            // first needs the storage permission.
            if(AccountNoedt.getText().toString().length()==10){
                downloadBillPDF();
            }else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            56);

                } else {

                    downloadBillPDF();
                }
            }
            return true;
        }
        if(id==R.id.do_payment){
            goToNext();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void downloadBillPDF() {
        // The dialog cannot be cancelled; it stays up until a response handler or onPause
        // dismisses it, or it is handed to DownloadPDF.
        dialog=new ProgressDialog(BillDetails.this);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();
            // Built from the AccountNo field rather than the text box, followed by the
            // TransactionID query parameter.
            String downloadurl = Constants.API_URL1 + "MobileViewBillPdf.aspx?" + Constants.DOWNLOAD_ACOUNT + AccountNo +
                    "&TransactionID=" + TransactionID ;
         Constants.getClient().get(BillDetails.this, downloadurl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A reply that arrives after onPause is dropped without any UI work; onPause has
                // already dismissed the dialog.
                if (context!=null) {
                    if(isResumed){
                        try {
                            response = new String(responseBody, "UTF-8");

                            // The reply is text, not the PDF itself. If it contains ".pdf" in any
                            // letter case, it is treated as a path relative to API_URL1 and handed
                            // to DownloadPDF together with the still-showing dialog.
                            if (response.toLowerCase().contains(".pdf")) {
                                if (ActivityCompat.checkSelfPermission(BillDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    // Without the storage permission, the dialog closes and the
                                    // permission is requested. A grant reaches
                                    // onRequestPermissionsResult, which calls downloadBillPDF
                                    // again and repeats the whole request.
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(BillDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 56);
                                } else {
                                    new DownloadPDF(dialog, Constants.API_URL1 + response, BillDetails.this, response, "ElectricityBill").execute();
                                }
                            } else {
                                dialog.dismiss();
                                // Any reply without ".pdf" opens an external web page in whichever
                                // app handles ACTION_VIEW.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.uhbvn.org.in/web/portal/auth"));
                                startActivity(i);
                            }

                        } catch (UnsupportedEncodingException e) {

                            e.printStackTrace();


                        }
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (context!=null) {
                    if(isResumed){
                        // Any failed request, whatever its status code, shows the same message
                        // through DialogUtil.
                        dialog.dismiss();
                    DialogUtil.showDialogOK(null,"Internet Connection Speed is Too Slow",BillDetails.this);
                }}

            }
        });



    }

    /**
     * The menu must already be set by onCreateOptionsMenu and must contain the id; findItem
     * returns null otherwise.
     */
    private void hideOption(int id){
        MenuItem item = menu.findItem(id);
        item.setVisible(false);
    }
    private void showOption(int id){
        MenuItem item = menu.findItem(id);
        item.setVisible(true);
    }
}
