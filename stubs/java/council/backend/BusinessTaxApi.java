// Stands in for the council's servers: the businesstax/ area (records by phone, fees, orders).
package council.backend;

import static council.backend.CouncilBackend.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

final class BusinessTaxApi implements Area {
    static final String[] FIELDS = {"RefNO", "Title", "Name", "Address", "Category", "CurrentAmt",
            "TelephoneNO", "ID", "IncomeType"};

    private final CouncilBackend b;

    BusinessTaxApi(CouncilBackend backend) { b = backend; }

    @Override
    public Reply handle(Request r) throws Exception {
        switch (r.name()) {
            case "api/getaallbusinesstax": return list(r);
            case "api/businesstaxpaymentinfo": return paymentInfo(r);
            case "api/paymentdetails": return paymentDetails(r);
            default: return null;
        }
    }

    /** The records whose TelephoneNO is the token user's mobile (and whose IncomeType is the
     *  trimmed Type, when one is sent). No records gives msg "OK" with an empty res. */
    private Reply list(Request r) throws Exception {
        JSONObject arr = new JSONObject();
        JSONArray res = new JSONArray();
        try {
            User u = b.user(r);
            String type = r.field("Type");
            JSONArray all = array(b.data, "businessTax");
            for (int i = 0; i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                if (str(t, "TelephoneNO").trim().equals(u.mobile)
                        && (type.isEmpty() || str(t, "IncomeType").trim().equalsIgnoreCase(type))) {
                    res.put(pick(t, FIELDS));
                }
            }
            arr.put("msg", "OK");
            arr.put("msgdesc", res.length() == 0 ? "No business tax records for " + u.mobile : res.length() + " record(s)");
        } catch (Refused e) {
            arr.put("msg", "error");
            arr.put("msgdesc", e.getMessage());
        }
        arr.put("res", res);
        JSONObject o = new JSONObject();
        o.put("arr", arr);
        return json(o);
    }

    /** The record whose ID (what the app sends as RefNO) or RefNO equals the sent RefNO. */
    private JSONObject record(String ref) {
        JSONArray all = array(b.data, "businessTax");
        JSONObject t = find(all, "ID", ref);
        if (t == null) t = find(all, "RefNO", ref);
        if (t == null) throw refuse("No business tax record '" + ref + "'");
        return t;
    }

    /** Application_fee, Post_fee, Service_fee, Service_feeWithPost, Total_amount, totWithPostFee. */
    private JSONObject fees(JSONObject record) throws Exception {
        JSONObject rule = b.data.getJSONObject("fees").getJSONObject("businessTax");
        BigDecimal application = number(str(record, "CurrentAmt"));
        BigDecimal service = number(str(rule, "serviceFee"));
        BigDecimal serviceWithPost = number(str(rule, "serviceFeeWithPost"));
        BigDecimal post = number(str(rule, "postFee"));
        JSONObject pay = new JSONObject();
        pay.put("Application_fee", money(application));
        pay.put("Post_fee", money(post));
        pay.put("Service_fee", money(service));
        pay.put("Service_feeWithPost", money(serviceWithPost));
        pay.put("Total_amount", money(application.add(service)));
        pay.put("totWithPostFee", money(application.add(post).add(serviceWithPost)));
        return pay;
    }

    private Reply paymentInfo(Request r) throws Exception {
        JSONObject o = new JSONObject();
        try {
            o.put("pay_arr", fees(record(r.field("RefNO"))));
            o.put("arr", msg("OK", "Payment information"));
        } catch (Refused e) {
            o.put("pay_arr", new JSONObject());
            o.put("arr", msg("error", e.getMessage()));
        }
        return json(o);
    }

    /** Checks the Amount against the chosen option's total and records an unpaid order. */
    private Reply paymentDetails(Request r) throws Exception {
        JSONObject o = new JSONObject();
        try {
            JSONObject record = record(r.field("RefNO"));
            JSONObject fees = fees(record);
            String option = r.field("PostOption");
            String total;
            if ("Post".equalsIgnoreCase(option)) {
                if (r.field("ReceiverName").isEmpty() || r.field("ReceiverAddress").isEmpty()) {
                    throw refuse("Receiver name and address are required for delivery by post");
                }
                total = str(fees, "totWithPostFee");
            } else if ("Council-Visit".equalsIgnoreCase(option)) {
                total = str(fees, "Total_amount");
            } else {
                throw refuse("Unknown delivery option '" + option + "'");
            }
            if (amount(r.field("Amount")).compareTo(number(total)) != 0) {
                throw refuse("Amount " + r.field("Amount") + " does not match the total " + total);
            }
            String customer = r.field("UserInfo").isEmpty() ? str(record, "TelephoneNO") : r.field("UserInfo");
            JSONObject bank = new JSONObject();
            bank.put("OrderID", b.recordOrder(str(record, "IncomeType"), number(total), str(record, "RefNO"), customer));
            o.put("Bank_Info", bank);
            o.put("arr", msg("success", "Order created"));
        } catch (Refused e) {
            o.put("Bank_Info", new JSONObject());
            o.put("arr", msg("error", e.getMessage()));
        }
        return json(o);
    }

    private static JSONObject msg(String msg, String desc) throws Exception {
        JSONObject m = new JSONObject();
        m.put("msg", msg);
        m.put("msgdesc", desc);
        return m;
    }
}
