package com.ralnolia.JaelaUrbanCouncil;

/**
 * Shared settings and session values. Every server URL is built from one setting, the system
 * property council.server, which defaults to this machine.
 */
public class MainClass {
    public static final String SERVER = System.getProperty("council.server", "http://localhost:8080/");
    public static final String UserURL = SERVER + "user/";
    public static final String RateRelatedURL = SERVER + "rates/";
    public static final String BoutiqueRelatedURL = SERVER + "boutique/";
    public static final String BusinessTaxRelatedURL = SERVER + "businesstax/";
    public static final String BankPortalURL = SERVER + "bank/";
    public static final String APIKEY = "JUC";
    public static String token = "";
    public static String CusID = "";
}
