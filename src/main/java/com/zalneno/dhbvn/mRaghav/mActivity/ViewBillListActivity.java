/*
 * Lists the bills handed over by the caller: the "billdata" intent extra holds XML, which is
 * converted to JSON and read from its "XML" root's "Data" array into one ViewBillModel per entry,
 * then shown through ViewBillAdaptar in a vertical list. The back image simply finishes the
 * activity.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.dhbvn.mRaghav.mAdaptar.ViewBillAdaptar;
import com.zalneno.dhbvn.mRaghav.mModel.ViewBillModel;
import com.zalneno.uhbvn.epayment.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ViewBillListActivity extends AppCompatActivity {

RecyclerView historyRecyclerVw;
ImageView backImgVw;

    TextView header;

    ArrayList<ViewBillModel> viewBillModels;


    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState)

    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_history2);

        //get all id fom xml file
backImgVw=findViewById(R.id.backImgVw);
        historyRecyclerVw=findViewById(R.id.historyRecyclerVw);
        header=findViewById(R.id.header);


        header.setText("View Bill");

        historyRecyclerVw.setLayoutManager(new LinearLayoutManager(this));




        viewBillModels=new ArrayList<>();



        try {


                // XML.toJSONObject turns repeated Data elements into a JSONArray but a single one
                // into a plain JSONObject, in which case getJSONArray below throws and the list
                // stays empty.
                JSONObject xmlJSONObj = XML.toJSONObject(getIntent().getStringExtra("billdata"));


            JSONObject jsonobj = xmlJSONObj.getJSONObject("XML");


            JSONArray jsonarr = jsonobj.getJSONArray("Data");


                // The list is replaced again before filling; if a JSONException hits partway
                // through the loop, the entries added so far remain and are still shown.
                viewBillModels=new ArrayList<>();
            for (int i = 0; i < jsonarr.length(); i++) {

                JSONObject jsonobject = jsonarr.getJSONObject(i);

                ViewBillModel viewBillModel = new ViewBillModel();


                viewBillModel.setReferenceID(jsonobject.getString("ReferenceID"));
                viewBillModel.setTransactionID(jsonobject.getString("TransactionID"));
                viewBillModel.setTransactionType(jsonobject.getString("TransactionType"));
                viewBillModel.setName(jsonobject.getString("Name"));
                // Every row takes the same account number from the "accNo" intent extra; the XML
                // entries are not read for it.
                viewBillModel.setAccountNo(getIntent().getStringExtra("accNo"));
                viewBillModel.setAddress(jsonobject.getString("Address"));
                viewBillModel.setBillNo(jsonobject.getString("BillNo"));
                viewBillModel.setBillDate(jsonobject.getString("BillDate"));
                viewBillModel.setCashDueDate(jsonobject.getString("CashDueDate"));
                viewBillModel.setChequeDueDate(jsonobject.getString("ChequeDueDate"));
                viewBillModel.setGrossAmount(jsonobject.getString("GrossAmount"));
                viewBillModel.setSurcharge(jsonobject.getString("Surcharge"));
                viewBillModel.setNetAmount(jsonobject.getString("NetAmount"));
                viewBillModel.setStamp(jsonobject.getString("Stamp"));
                viewBillModel.setAmount(jsonobject.getString("Amount"));


               viewBillModels.add(viewBillModel);



            }

        } catch (JSONException e) {
            // Parse errors are only logged; the adapter below is set either way, so a bad payload
            // shows an empty or partial list instead of closing the screen.
            e.printStackTrace();
        }



            ViewBillAdaptar viewBillAdaptar = new ViewBillAdaptar(ViewBillListActivity.this, viewBillModels);

            historyRecyclerVw.setAdapter(viewBillAdaptar);




backImgVw.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        finish();
    }
});


    }

}
