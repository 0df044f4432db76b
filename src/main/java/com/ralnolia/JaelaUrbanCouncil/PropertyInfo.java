/*
 * Holds one rated property's record so it can travel between screens as a Serializable Intent
 * extra. It carries identifiers, owner, location and six money amounts: arrears, warrent, rate,
 * future, discount and payAmount. The list screen fills it from the server reply, and the payment
 * screen reads the amounts and sets payAmount. Every String field starts as "" and every number as
 * 0, so a field the filler skips reads as empty or zero rather than null.
 */
package com.ralnolia.JaelaUrbanCouncil;

import java.io.Serializable;

public class PropertyInfo   implements Serializable {
    private String BranchId="";
    private String propNo="";
    private String customNo="";
    private String propertyType="";
    private String propertyDescription="";
    private String owner="";
    /**
     * Read and written through getAnualValue and setAnualValue; the accessor names differ from the
     * field name.
     */
    private double annualValue=0;
    private String street="";
    private String division="";
    private double arrears=0;
    private double warrent=0;
    private double rate=0;
    private double future=0;
    private double discount=0;
    private String office="";
    /**
     * The list screen fills this from the reply's BranchID key through setofficeID; BranchId above
     * is set only through setBranchId.
     */
    private String officeID="";
    /**
     * Stays 0 until the payment screen stores the amount the user typed, just before handing the
     * object on.
     */
    private double payAmount=0;
    /**
     * Server-side property ID; the list rows turn it into the text tag the delete request sends as
     * PropertyID.
     */
    private int id=0;



    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public PropertyInfo(){}

    public String getPropertyNo(){return propNo;}

    public void setPropertyNo(String propertyNo){propNo= propertyNo;}

    public String getCustomNo(){return  customNo;}

    public void setCustomNo(String customNo){this.customNo=customNo;}

    public  String getPropertyType(){return propertyType;}

    public void setPropertyType(String propertyType){this.propertyType=propertyType;}

    public String getPropertyDescription(){return propertyDescription;}

    public void setPropertyDescription(String propertyDescription){this.propertyDescription= propertyDescription;}

    public String getOwner(){return owner;}

    public void setOwner(String owner){this.owner=owner;}

    public double getAnualValue(){return annualValue;}

    public void setAnualValue(double anualValue){this.annualValue=anualValue;}

    public String getDivision(){return division;}

    public void setDivision(String division){this.division=division;}

    public String getStreet(){return street;}

    public void setStreet(String street){this.street=street;}

    public double getArrears(){return arrears;}

    public void setArrears(double arrears){this.arrears=arrears;}

    public double getWarrent(){return warrent;}

    public void setWarrent(double warrent){this.warrent=warrent;}

    public double getRate(){return rate;}

    public void setRate(double rate){this.rate=rate;}

    public double getFuture(){return future;}

    public void setFuture(double future){this.future=future;}

    public double getDiscount(){return discount;}

    public void setDiscount(double discount){this.discount=discount;}

    public String getOffice(){return office;}

    public void setOffice(String office){this.office=office;}

    public String getofficeID(){return officeID;}

    public void setofficeID(String office){this.officeID=office;}

    public double getPayAmount(){return payAmount;}

    public void setPayAmount(double payAmount){this.payAmount=payAmount;}

    public  int getID(){return id;}
    public void setID(int val){id=val;}
}
