// Stands in for the council's servers: the boutique/ area (a user's boutiques, look-ups, payments).
package council.backend;

import static council.backend.CouncilBackend.*;

import org.json.JSONArray;
import org.json.JSONObject;

final class BoutiqueApi implements Area {
    /** The fields of a boutique as api/BoutiqueList returns them. */
    static final String[] FIELDS = {"no", "otherDivName", "name", "monthlyFee", "arrears", "warrant",
            "futureAmt", "rate", "address", "BarnchName", "id"};

    private final CouncilBackend b;

    BoutiqueApi(CouncilBackend backend) { b = backend; }

    @Override
    public Reply handle(Request r) throws Exception {
        switch (r.name()) {
            case "api/boutiquelist": return withInfo("ListBoutiqueInfo", new JSONArray(), () -> {
                JSONArray out = new JSONArray();
                for (String id : b.user(r).boutiques) out.put(pick(boutique(id), FIELDS));
                return out;
            });
            case "api/removeboutique": return plain(() -> {
                if (!b.user(r).boutiques.remove(r.field("BoutiqueID"))) throw refuse("This boutique is not in your list");
                return "Boutique removed";
            });
            case "api/subbranchlist": return b.branchList(r);
            case "api/getboutiquedivisionlist": return withInfo("DivisionList", new JSONArray(), () -> {
                b.user(r);
                JSONArray out = new JSONArray();
                JSONArray locations = array(b.branch(r.field("BranchID")), "boutiqueLocations");
                for (int i = 0; i < locations.length(); i++) out.put(pick(locations.getJSONObject(i), "divName", "id"));
                return out;
            });
            case "api/boutiquenolist": return withInfo("BoutiqueNoList", new JSONArray(), () -> {
                b.user(r);
                JSONObject branch = b.branch(r.field("LocationID"));
                if (find(array(branch, "boutiqueLocations"), "id", r.field("DivisionID")) == null) {
                    throw refuse("Unknown location '" + r.field("DivisionID") + "' in this branch");
                }
                JSONArray out = new JSONArray();
                JSONArray all = array(b.data, "boutiques");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject q = all.getJSONObject(i);
                    if (str(q, "branch").equals(str(branch, "key")) && str(q, "divisionId").equalsIgnoreCase(r.field("DivisionID"))) {
                        JSONObject item = new JSONObject();
                        item.put("ID", Integer.parseInt(str(q, "id")));
                        item.put("BoutiqueNo", str(q, "no"));
                        out.put(item);
                    }
                }
                return out;
            });
            case "api/boutiqueinfo": return withInfo("BoutiqueInfo", new JSONObject(), () -> {
                b.user(r);
                return pick(inBranch(r.field("BranchID"), r.field("id")), "no", "name", "monthlyFee");
            });
            case "api/addmyboutique": return plain(() -> {
                User u = b.user(r);
                String id = str(inBranch(r.field("LocationID"), r.field("BoutiqueID")), "id");
                if (u.boutiques.contains(id)) throw refuse("This boutique is already in your list");
                u.boutiques.add(id);
                return "Boutique added";
            });
            case "api/payinfo": return b.payInfo(r);
            // BranchID in this body carries the council's location id, so only BoutiqueID is used.
            case "api/bankpayinfo": return b.bankPayInfo(r, "Boutique", () -> boutique(r.field("BoutiqueID")), "no");
            default: return null;
        }
    }

    private JSONObject boutique(String id) {
        JSONObject q = find(array(b.data, "boutiques"), "id", id);
        if (q == null) throw refuse("Unknown boutique '" + id + "'");
        return q;
    }

    private JSONObject inBranch(String branchKey, String id) {
        JSONObject q = boutique(id);
        if (!str(q, "branch").equals(str(b.branch(branchKey), "key"))) throw refuse("No boutique '" + id + "' in this branch");
        return q;
    }
}
