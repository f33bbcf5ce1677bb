/*
 * Lists payment history entries in a RecyclerView. Every row shows the same searchBy label plus
 * its entry's amount, bill number, ids, bill cycle and dates. Tapping a row opens
 * ViewDetailActivity with that row's reference id and the adapter-wide account number.
 */
package com.zalneno.dhbvn.mRaghav.mAdaptar;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.dhbvn.mRaghav.mActivity.ViewDetailActivity;
import com.zalneno.dhbvn.mRaghav.mModel.HistoryModel;
import com.zalneno.uhbvn.epayment.R;

import java.util.ArrayList;

public class HistoryAdaptar extends RecyclerView.Adapter<HistoryAdaptar.ViewHolder> {

    /**
     * An Activity rather than a plain Context, because row clicks start activities from it.
     */
    Activity context;
    ArrayList<HistoryModel> models;
    /**
     * searchBy labels every row's type field; accNo is the same for all rows and is passed to each
     * detail screen.
     */
    String searchBy, accNo;

    public HistoryAdaptar(Activity context, ArrayList<HistoryModel> models, String searchBy, String accNo) {
        this.context = context;
        this.models = models;
        this.searchBy = searchBy;
        this.accNo = accNo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptar_history, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The label is the same for every position; only the fields below come from the model.
        holder.typeTxtVw.setText(searchBy);
        holder.amountTxtVw.setText(models.get(position).getAmount());
        holder.billNoTxtVw.setText(models.get(position).getBillNumber());
        holder.referIdTxtVw.setText(models.get(position).getReferenceID());
        holder.transIdTxtVw.setText(models.get(position).getTransactionID());
        // The bill cycle is shown in the generic value field.
        holder.valueTxtVw.setText(models.get(position).getBillCycle());
        holder.billDateTxtVw.setText(models.get(position).getBillDate());
        holder.receiptTxtVw.setText(models.get(position).getReceiptDate());
    }

    @Override
    public int getItemCount() {
        // The constructor stores the caller's list itself, so the count follows whatever that list
        // holds when the RecyclerView asks.
        return models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView referIdTxtVw, transIdTxtVw, billNoTxtVw, typeTxtVw, valueTxtVw, amountTxtVw, receiptTxtVw, billDateTxtVw;

        public ViewHolder(View itemView) {
            super(itemView);
            referIdTxtVw = itemView.findViewById(R.id.referIdTxtVw);
            transIdTxtVw = itemView.findViewById(R.id.transIdTxtVw);
            billNoTxtVw = itemView.findViewById(R.id.billNoTxtVw);
            typeTxtVw = itemView.findViewById(R.id.typeTxtVw);
            valueTxtVw = itemView.findViewById(R.id.valueTxtVw);
            amountTxtVw = itemView.findViewById(R.id.amountTxtVw);
            receiptTxtVw = itemView.findViewById(R.id.receiptTxtVw);
            billDateTxtVw = itemView.findViewById(R.id.billDateTxtVw);

            // One listener per holder; it reads the position at click time, so a recycled holder
            // still opens the entry it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String refId = models.get(getAdapterPosition()).getReferenceID();
                    Intent intent = new Intent(context, ViewDetailActivity.class);
                    // The keys "referenceId" and "accNo" must match what ViewDetailActivity reads
                    // from its intent.
                    context.startActivity(intent.putExtra("referenceId", refId).putExtra("accNo", accNo));
                }
            });
        }
    }
}
