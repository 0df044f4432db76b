// Stands in for the council's servers: the rates/ area (a user's properties, look-ups, payments).
package council.backend;

import static council.backend.CouncilBackend.*;

import org.json.JSONArray;
import org.json.JSONObject;

final class RatesApi implements Area {
    /** The fields of a property as api/MyProperty and api/PropertyInfo return them. */
    static final String[] FIELDS = {"PropertyNO", "CustomNO", "PropertyTypeID", "PropertyDescription",
            "FullName", "AnualValue", "StreerName", "Division", "Arrears", "Warrant", "Rate", "Future",
            "Discount", "BranchName", "BranchID", "ID"};

    private final CouncilBackend b;

    RatesApi(CouncilBackend backend) { b = backend; }

    @Override
    public Reply handle(Request r) throws Exception {
        switch (r.name()) {
            case "api/myproperty": return withInfo("ListPropertyInfo", new JSONArray(), () -> {
                JSONArray out = new JSONArray();
                for (String id : b.user(r).properties) out.put(pick(property(id), FIELDS));
                return out;
            });
            case "api/deletemyproperty": return plain(() -> {
                if (!b.user(r).properties.remove(r.field("PropertyID"))) throw refuse("This property is not in your list");
                return "Property removed";
            });
            case "api/subbranchlist": return b.branchList(r);
            case "api/getdivisionlist": return withInfo("DivisionList", new JSONArray(), () -> {
                b.user(r);
                JSONArray out = new JSONArray();
                JSONArray divisions = array(b.branch(r.field("BranchID")), "divisions");
                for (int i = 0; i < divisions.length(); i++) {
                    JSONObject d = divisions.getJSONObject(i);
                    JSONObject item = new JSONObject();
                    item.put("divName", str(d, "name"));
                    item.put("id", str(d, "id"));
                    out.put(item);
                }
                return out;
            });
            case "api/streetlist": return withInfo("StreetList", new JSONArray(), () -> {
                b.user(r);
                JSONObject division = find(array(b.branch(r.field("BranchID")), "divisions"), "id", r.field("DivisionID"));
                if (division == null) throw refuse("Unknown division '" + r.field("DivisionID") + "'");
                JSONArray out = new JSONArray();
                JSONArray streets = array(division, "streets");
                for (int i = 0; i < streets.length(); i++) {
                    JSONObject s = streets.getJSONObject(i);
                    JSONObject item = new JSONObject();
                    item.put("streetName", str(s, "name"));
                    item.put("id", str(s, "id"));
                    out.put(item);
                }
                return out;
            });
            case "api/propertynolist": return withInfo("PropertyNoList", new JSONArray(), () -> {
                b.user(r);
                JSONObject br = b.branch(r.field("BranchID"));
                if (!hasStreet(br, r.field("StreetID"))) throw refuse("Unknown street '" + r.field("StreetID") + "' in this branch");
                String branch = str(br, "key");
                JSONArray out = new JSONArray();
                JSONArray all = array(b.data, "properties");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject p = all.getJSONObject(i);
                    if (str(p, "BranchID").equals(branch) && str(p, "streetId").equalsIgnoreCase(r.field("StreetID"))) {
                        JSONObject item = new JSONObject();
                        item.put("ID", Integer.parseInt(str(p, "ID")));
                        item.put("PropertyNo", str(p, "PropertyNO"));
                        out.put(item);
                    }
                }
                return out;
            });
            case "api/propertyinfo": return withInfo("PropertyInfo", new JSONObject(), () -> {
                b.user(r);
                return pick(inBranch(r.field("BranchID"), "ID", r.field("id")), FIELDS);
            });
            case "api/propertybycustomno": return withInfo("PropertyInfo", new JSONObject(), () -> {
                b.user(r);
                return pick(inBranch(r.field("BranchID"), "CustomNO", r.field("CustomNo")), FIELDS);
            });
            case "api/addmyproperty": return plain(() -> {
                User u = b.user(r);
                String id = str(inBranch(r.field("LocationID"), "ID", r.field("PropertyID")), "ID");
                if (u.properties.contains(id)) throw refuse("This property is already in your list");
                u.properties.add(id);
                return "Property added";
            });
            case "api/payinfo": return b.payInfo(r);
            case "api/bankpayinfo": return b.bankPayInfo(r, "Rates", () -> property(r.field("PropertyID")), "PropertyNO");
            default: return null;
        }
    }

    private JSONObject property(String id) {
        JSONObject p = find(array(b.data, "properties"), "ID", id);
        if (p == null) throw refuse("Unknown property '" + id + "'");
        return p;
    }

    private static boolean hasStreet(JSONObject branch, String streetId) {
        JSONArray divisions = array(branch, "divisions");
        for (int i = 0; i < divisions.length(); i++) {
            JSONObject d = divisions.optJSONObject(i);
            if (d != null && find(array(d, "streets"), "id", streetId) != null) return true;
        }
        return false;
    }

    /** The property of that branch whose field equals value, else a refusal. */
    private JSONObject inBranch(String branchKey, String field, String value) {
        String branch = str(b.branch(branchKey), "key");
        JSONArray all = array(b.data, "properties");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.optJSONObject(i);
            if (p != null && str(p, "BranchID").equals(branch) && str(p, field).trim().equalsIgnoreCase(value)) return p;
        }
        throw refuse("No property with " + ("ID".equals(field) ? "id" : "customer number") + " '" + value + "' in this branch");
    }
}
