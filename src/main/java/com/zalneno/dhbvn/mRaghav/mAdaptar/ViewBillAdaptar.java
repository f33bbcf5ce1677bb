/*
 * Lists bills in a RecyclerView, one row per ViewBillModel, showing transaction id, bill number,
 * bill date, cash and cheque due dates, and gross and net amounts. Tapping a row opens BillDetails
 * with the whole model under "billdata", a "fragment" marker of "ViewBillList", and that row's
 * account number. Passing the model as an extra requires ViewBillModel to be Serializable or
 * Parcelable.
 */
package com.zalneno.dhbvn.mRaghav.mAdaptar;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.dhbvn.mRaghav.mActivity.BillDetails;
import com.zalneno.dhbvn.mRaghav.mModel.ViewBillModel;
import com.zalneno.uhbvn.epayment.R;

import java.util.ArrayList;

public class ViewBillAdaptar extends RecyclerView.Adapter<ViewBillAdaptar.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored itself rather than copied, so the rows and the item count follow
     * that list.
     */
    private ArrayList<ViewBillModel> arrayList;

    public ViewBillAdaptar(Context context, ArrayList<ViewBillModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_bill, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The model is fetched once and every field of the row is read from it.
        ViewBillModel model = arrayList.get(position);
        // The field named for a reference id is filled with the transaction id.
        holder.refIdTxtVw.setText(model.getTransactionID());
        holder.billNoTxtVw.setText(model.getBillNo());
        holder.billDateTxtVw.setText(model.getBillDate());
        holder.cashTxtVw.setText(model.getCashDueDate());
        holder.cheqTxtVw.setText(model.getChequeDueDate());
        holder.grossTxtVw.setText(model.getGrossAmount());
        holder.netTxtVw.setText(model.getNetAmount());
    }

    @Override
    public int getItemCount() {
        // One row per model in the stored list; an empty list shows no rows.
        return arrayList.size();
    }


    /**
     * A non-static inner class, so the click listener can reach the adapter's list and context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView refIdTxtVw;
        private TextView billNoTxtVw;
        private TextView billDateTxtVw;
        private TextView cashTxtVw;
        private TextView cheqTxtVw;
        private TextView grossTxtVw;
        private TextView netTxtVw;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            refIdTxtVw = itemView.findViewById(R.id.refIdTxtVw);
            billNoTxtVw = itemView.findViewById(R.id.billNoTxtVw);
            billDateTxtVw = itemView.findViewById(R.id.billDateTxtVw);
            cashTxtVw = itemView.findViewById(R.id.cashTxtVw);
            cheqTxtVw = itemView.findViewById(R.id.cheqTxtVw);
            grossTxtVw = itemView.findViewById(R.id.grossTxtVw);
            netTxtVw = itemView.findViewById(R.id.netTxtVw);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the click maps to the model the row
                    // currently shows.
                    ViewBillModel model = arrayList.get(getAdapterPosition());
                    // Unlike HistoryAdaptar, which passes one account number for all rows, the
                    // account number here comes from the clicked row's own model.
                    Intent intent = new Intent(context, BillDetails.class).putExtra("billdata",model).putExtra("fragment","ViewBillList")
                            .putExtra("accNo",arrayList.get(getAdapterPosition()).getAccountNo());
                    context.startActivity(intent);
                }
            });

        }
    }
}
