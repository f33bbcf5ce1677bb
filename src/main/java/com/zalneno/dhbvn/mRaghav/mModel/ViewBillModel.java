/*
 * Serializable holder for one bill's details: fifteen private String fields, each with a getter
 * and setter. Amounts and dates stay strings, so any arithmetic or date formatting must happen in
 * the caller. Setters store exactly what they receive, with no checks.
 */
package com.zalneno.dhbvn.mRaghav.mModel;

import java.io.Serializable;

/**
 * Java serialization writes every field shown here. No serialVersionUID is declared, so the
 * runtime derives one from the class shape. Adding, removing or renaming a field therefore stops
 * older serialized copies from being read back.
 */
public class ViewBillModel  implements Serializable {
    /**
     * All fields start as null. Gross, surcharge and net amounts are separate strings, and no
     * method here computes one from the others.
     */
    private  String ReferenceID,TransactionID,TransactionType,Name,AccountNo,Address,BillNo,BillDate,CashDueDate,ChequeDueDate,GrossAmount,Surcharge,NetAmount,Stamp,Amount;

    /**
     * Leaves every field null; the setters fill it in afterwards.
     */
    public ViewBillModel() {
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

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
    }

    public String getCashDueDate() {
        return CashDueDate;
    }

    public void setCashDueDate(String cashDueDate) {
        CashDueDate = cashDueDate;
    }

    public String getChequeDueDate() {
        return ChequeDueDate;
    }

    public void setChequeDueDate(String chequeDueDate) {
        ChequeDueDate = chequeDueDate;
    }

    public String getGrossAmount() {
        return GrossAmount;
    }

    public void setGrossAmount(String grossAmount) {
        GrossAmount = grossAmount;
    }

    public String getSurcharge() {
        return Surcharge;
    }

    public void setSurcharge(String surcharge) {
        Surcharge = surcharge;
    }

    public String getNetAmount() {
        return NetAmount;
    }

    public void setNetAmount(String netAmount) {
        NetAmount = netAmount;
    }

    public String getStamp() {
        return Stamp;
    }

    public void setStamp(String stamp) {
        Stamp = stamp;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
