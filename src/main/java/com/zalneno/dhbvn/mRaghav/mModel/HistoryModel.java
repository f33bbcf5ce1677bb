/*
 * Plain holder for one history row: nine String fields with a getter and setter each. Setters
 * store exactly what they are given, with no parsing, trimming or validation. Nothing in this
 * class reads another field, so the fields are independent.
 */
package com.zalneno.dhbvn.mRaghav.mModel;

public class HistoryModel {

    /**
     * Package-private, so classes in this package can read or write it directly without the
     * accessor. It starts as null until setSNo is called.
     */
    String SNo;

    /**
     * Amounts and dates are kept as raw strings, not numbers or date types. Each one stays null
     * until its setter runs.
     */
    String  ReferenceID,TransactionID,BillNumber,Amount,BillDate,ReceiptDate,BillCycle,DueDate;

    public String getSNo() {
        return SNo;
    }

    public void setSNo(String SNo) {
        this.SNo = SNo;
    }

    public String getReferenceID() {
        return ReferenceID;
    }

    public void setReferenceID(String referenceID) {
        ReferenceID = referenceID;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public String getBillNumber() {
        return BillNumber;
    }

    public void setBillNumber(String billNumber) {
        BillNumber = billNumber;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
    }

    public String getReceiptDate() {
        return ReceiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        ReceiptDate = receiptDate;
    }

    public String getBillCycle() {
        return BillCycle;
    }

    public void setBillCycle(String billCycle) {
        BillCycle = billCycle;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }
}
