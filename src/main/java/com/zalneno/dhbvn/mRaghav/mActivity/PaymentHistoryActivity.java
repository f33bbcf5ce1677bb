/*
 * Turns the XML history passed in the "response" extra into a list of HistoryModel rows. It shows
 * them in a RecyclerView through HistoryAdaptar, which also receives the searchBy and accNo
 * extras. The XML is converted to JSON with org.json.XML, and each Detail element supplies nine
 * string fields for its row. A back image closes the screen.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalneno.dhbvn.mRaghav.mAdaptar.HistoryAdaptar;
import com.zalneno.dhbvn.mRaghav.mModel.HistoryModel;
import com.zalneno.uhbvn.epayment.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class PaymentHistoryActivity extends Activity {
    RecyclerView historyRecyclerVw;
    ImageView backImgVw;
    ArrayList<HistoryModel> historyModels;
    String searchBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        try {
            searchBy = getIntent().getStringExtra("searchBy");
            historyModels = new ArrayList<>();
            // Expects <Root> holding repeated <Detail> elements. With a single Detail, org.json
            // produces an object rather than an array, and getJSONArray throws, leaving the list
            // empty; PayHistoryFragment opens a single record in ViewDetailActivity instead.
            JSONArray jsonArray = XML.toJSONObject(getIntent().getStringExtra("response")).getJSONObject("Root").getJSONArray("Detail");
            // Rows are added one by one. If a Detail lacks one of these keys, getString throws:
            // the rows before it stay in the list and the rest are dropped.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HistoryModel historyModel = new HistoryModel();
                historyModel.setSNo(jsonObject.getString("SNo"));
                historyModel.setReferenceID(jsonObject.getString("ReferenceID"));
                historyModel.setTransactionID(jsonObject.getString("TransactionID"));
                historyModel.setBillNumber(jsonObject.getString("BillNumber"));
                historyModel.setAmount(jsonObject.getString("Amount"));
                historyModel.setBillDate(jsonObject.getString("BillDate"));
                historyModel.setReceiptDate(jsonObject.getString("ReceiptDate"));
                historyModel.setBillCycle(jsonObject.getString("BillCycle"));
                historyModel.setDueDate(jsonObject.getString("DueDate"));
                historyModels.add(historyModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        backImgVw = findViewById(R.id.backImgVw);
        historyRecyclerVw = findViewById(R.id.historyRecyclerVw);
        historyRecyclerVw.setLayoutManager(new LinearLayoutManager(PaymentHistoryActivity.this));
        // The adapter gets the list even when parsing failed, in which case the list is empty or
        // partial.
        historyRecyclerVw.setAdapter(new HistoryAdaptar(PaymentHistoryActivity.this, historyModels, searchBy,getIntent().getStringExtra("accNo")));
        backImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
