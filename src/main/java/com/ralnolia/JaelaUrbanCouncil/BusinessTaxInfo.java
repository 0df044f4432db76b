/*
 * Plain data record for one business tax account, passed whole between screens. Strings default to
 * "" and amounts to 0, so a field that was never set reads as empty text or zero rather than null.
 * Callers must use the accessors exactly as spelled: getCategorye returns category, and several
 * getters and setters begin in lower case, such as getpostOption and setserviceFee.
 */
package com.ralnolia.JaelaUrbanCouncil;

import java.io.Serializable;

/**
 * Serializable so a whole record can travel between screens as the "businessTaxInfo" Intent extra.
 * The fee fields are filled by the payment screen from the payment information reply.
 */
public class BusinessTaxInfo implements Serializable {
    private String customNo="";
    private String owner="";
    private String address="";
    private String category="";
    private String mobile="";
    private String office="";
    /**
     * Held as a string, unlike the int id in BoutiqueInfo.
     */
    private String id="";
    private String type="";
    private String postOption="";
    private String receiverName="";
    private String receiverAddress="";
    private double balance=0;
    private double postFee=0;
    /**
     * Paired with serviceFeeWithPost. This class stores both as given and derives neither from the
     * other.
     */
    private double serviceFee=0;
    private double serviceFeeWithPost=0;
    /**
     * Paired with payAmountWithPost. Like the fee pair, both are stored exactly as set.
     */
    private double payAmount=0;
    private double payAmountWithPost=0;

    public BusinessTaxInfo(){}

    public String getCustomNo(){return customNo;}

    public void setCustomNo(String customNo){this.customNo=customNo;}

    public String getOwner(){return owner;}

    public void setOwner(String owner){this.owner=owner;}

    public String getAddress(){return address;}

    public void setAddress(String address){this.address=address;}

    /**
     * Returns category, which is written through setCategory.
     */
    public String getCategorye(){return category;}

    public void setCategory(String category){this.category=category;}

    public String getMobile(){return mobile;}

    public void setMobile(String mobile){this.mobile=mobile;}

    public String getOffice(){return office;}

    public String getID(){return id;}

    public void setID(String id){this.id=id;}

    public String getType(){return type;}

    public void setType(String type){this.type=type;}

    public String getpostOption(){return postOption;}

    public void setpostOption(String postOption){this.postOption=postOption;}

    public String getreceiverName(){return receiverName;}

    public void setreceiverName(String receiverName){this.receiverName=receiverName;}

    public String getreceiverAddress(){return receiverAddress;}

    public void setreceiverAddress(String receiverAddress){this.receiverAddress=receiverAddress;}

    public double getBalance(){return balance;}

    public void setBalance(double balance){this.balance=balance;}

    public double getPostFee(){return postFee;}

    public void setPostFee(double postFee){this.postFee=postFee;}

    public double getserviceFee(){return serviceFee;}

    public void setserviceFee(double serviceFee){this.serviceFee=serviceFee;}

    public double getserviceFeeWithPost(){return serviceFeeWithPost;}

    public void setserviceFeeWithPost(double serviceFeeWithPost){this.serviceFeeWithPost=serviceFeeWithPost;}

    public double getPayAmount(){return payAmount;}

    public void setPayAmount(double payAmount){this.payAmount=payAmount;}

    public double getPayAmountWithPost(){return payAmountWithPost;}

    public void setPayAmountWithPost(double payAmountWithPost){this.payAmountWithPost=payAmountWithPost;}
}
