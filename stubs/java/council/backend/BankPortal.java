// Stands in for the council's servers: the bank/ area, a billing page for an order. It takes no
// payment; the order stays unpaid.
package council.backend;

import static council.backend.CouncilBackend.*;

import org.json.JSONObject;

final class BankPortal implements Area {
    private final CouncilBackend b;

    BankPortal(CouncilBackend backend) { b = backend; }

    @Override
    public Reply handle(Request r) throws Exception {
        if (!r.name().equals("pay")) return null;
        String orderId = r.query.getOrDefault("orderID", "").trim();
        JSONObject order = b.orders.get(orderId);
        if (order == null) {
            return page(404, "Order not found", "<p>No order with id " + html(orderId) + " was found.</p>");
        }
        return page(200, "Council payment " + html(orderId),
                "<p>Order ID: <span id=\"orderID\">" + html(orderId) + "</span></p>"
                + "<p>Amount: <span id=\"amount\">" + html(r.query.getOrDefault("amount", "")) + "</span></p>"
                + "<p>Type: <span id=\"type\">" + html(r.query.getOrDefault("type", "")) + "</span></p>"
                + "<p>Recorded amount: <span id=\"recorded\">" + html(str(order, "Amount")) + "</span> ("
                + html(str(order, "Type")) + ")</p>"
                + "<p>Status: " + html(str(order, "Status")) + "</p>"
                + "<p>This billing service takes no payment.</p>");
    }

    private static Reply page(int status, String title, String body) {
        return new Reply(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
