/*
 * Plain data record for one boutique. Strings default to "" and amounts to 0, so a field that was
 * never set reads as empty text or zero rather than null.
 */
package com.ralnolia.JaelaUrbanCouncil;

import java.io.Serializable;

/**
 * Serializable so a whole record can travel between screens as the "boutiqueInfo" Intent extra.
 */
public class BoutiqueInfo implements Serializable {
    private String customNo="";
    private String division="";
    private String owner="";
    private String address="";
    private String office="";
    /**
     * The details screen shows this on its own; the total due uses monthly instead.
     */
    private double monthlyFee=0;
    private double arrears=0;
    /**
     * Added into the total due together with arrears and monthly.
     */
    private double warrent=0;
    /**
     * The amount paid in advance, which the details screen subtracts from the total due.
     */
    private double future=0;
    private double monthly=0;
    private double payAmount=0;
    private int id=0;

    public BoutiqueInfo(){}

    public String getCustomNo(){return customNo;}

    public void setCustomNo(String customNo){this.customNo=customNo;}

    public String getDivision(){return division;}

    public void setDivision(String division){this.division=division;}

    public String getOwner(){return owner;}

    public void setOwner(String owner){this.owner=owner;}

    public String getAddress(){return address;}

    public void setAddress(String address){this.address=address;}

    public String getOffice(){return office;}

    public void setOffice(String office){this.office=office;}

    public double getMonthlyFee(){return monthlyFee;}

    public void setMonthlyFee(double monthlyFee){this.monthlyFee=monthlyFee;}

    public double getArrears(){return arrears;}

    public void setArrears(double arrears){this.arrears=arrears;}

    public double getWarrent(){return warrent;}

    public void setWarrent(double warrent){this.warrent=warrent;}

    public double getFuture(){return future;}

    public void setFuture(double future){this.future=future;}

    /**
     * The rate now due, read from the list's "rate" field.
     */
    public double getMonthly(){return monthly;}

    public void setMonthly(double monthly){this.monthly=monthly;}

    public double getPayAmount(){return payAmount;}

    public void setPayAmount(double payAmount){this.payAmount=payAmount;}

    /**
     * An int here, unlike the string id in BusinessTaxInfo.
     */
    public int getID(){return id;}

    public void setID(int val){id=val;}
}
