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

    ArrayList<ViewBillModel> historyModels;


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




        historyModels=new ArrayList<>();



        try {


                JSONObject xmlJSONObj = XML.toJSONObject(getIntent().getStringExtra("billdata"));


            JSONObject jsonobj = xmlJSONObj.getJSONObject("XML");


            JSONArray jsonarr = jsonobj.getJSONArray("Data");


                historyModels=new ArrayList<>();
            for (int i = 0; i < jsonarr.length(); i++) {

                JSONObject jsonobject = jsonarr.getJSONObject(i);

                ViewBillModel historyModel = new ViewBillModel();


                historyModel.setReferenceID(jsonobject.getString("ReferenceID"));
                historyModel.setTransactionID(jsonobject.getString("TransactionID"));
                historyModel.setTransactionType(jsonobject.getString("TransactionType"));
                historyModel.setName(jsonobject.getString("Name"));
                historyModel.setAccountNo(getIntent().getStringExtra("accNo"));
                historyModel.setAddress(jsonobject.getString("Address"));
                historyModel.setBillNo(jsonobject.getString("BillNo"));
                historyModel.setBillDate(jsonobject.getString("BillDate"));
                historyModel.setCashDueDate(jsonobject.getString("CashDueDate"));
                historyModel.setChequeDueDate(jsonobject.getString("ChequeDueDate"));
                historyModel.setGrossAmount(jsonobject.getString("GrossAmount"));
                historyModel.setSurcharge(jsonobject.getString("Surcharge"));
                historyModel.setNetAmount(jsonobject.getString("NetAmount"));
                historyModel.setStamp(jsonobject.getString("Stamp"));
                historyModel.setAmount(jsonobject.getString("Amount"));


               historyModels.add(historyModel);



            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



            ViewBillAdaptar historyAdaptar = new ViewBillAdaptar(ViewBillListActivity.this, historyModels);

            historyRecyclerVw.setAdapter(historyAdaptar);




backImgVw.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        finish();
    }
});


    }

}
