/*
 * Covers the boutique screens: the list of a user's boutiques, their details, adding one through
 * three linked spinners, paying rent and the bank portal page. start retargets any intent at the
 * wanted activity and builds it, so tests chain screens by passing on the intent the previous
 * screen started. withBoutiques prepares the account over HTTP, list waits for the rows to load,
 * and row and tap work on the list's adapter directly. Failure tests open an Outage on the
 * "boutique" calls and expect a toast rather than an exception. BusinessTaxJobsTest imports start,
 * click and text from here.
 */
package com.ralnolia.JaelaUrbanCouncil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import council.backend.Outage;
import zaltaNix.R;

/** My boutiques, their details, adding and paying one, the bank portal, and the amount check. */
public class BoutiqueJobsTest extends CouncilTestBase {

    /**
     * setClass overwrites the target, so an intent captured from another screen, or an empty new
     * one, opens cls with its extras; the passed intent itself is changed.
     */
    static <T extends Activity> T start(Class<T> cls, Intent in) {
        return Robolectric.buildActivity(cls, in.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Yields null when the click starts nothing, which the refusal tests assert.
     */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Logs the mobile in with these boutiques (ids of council-data.json) in its list. */
    static JSONObject withBoutiques(String mobile, String... ids) throws Exception {
        // loginUser also sets MainClass.token, used below as the bearer token.
        JSONObject login = loginUser(mobile);
        for (String id : ids) {
            // The query names the mobile while the body carries the backend's UserID from the
            // login answer.
            post("boutique/api/addmyboutique?userId=" + mobile, MainClass.token, "{\"LocationID\":\"JAELA\",\"BoutiqueID\":\""
                    + id + "\",\"userID\":\"" + login.getString("UserID") + "\"}");
        }
        return login;
    }

    /** The boutique list screen once its rows have loaded. */
    static BoutiqueListActivity list(String mobile, int rows) throws Exception {
        // The list screen loads its rows with an asynchronous request for the username in the
        // extras.
        BoutiqueListActivity a = start(BoutiqueListActivity.class, new Intent().putExtra("username", mobile));
        ListView lv = a.findViewById(R.id.boutiqueList);
        // Waits for the exact count; if it is never reached waitFor fails after its fifteen-second
        // limit.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return a;
    }

    static View row(BoutiqueListActivity a, int position) {
        ListView lv = a.findViewById(R.id.boutiqueList);
        // A null convertView makes the adapter inflate a fresh row each call, so two calls give
        // two views bound to the same item.
        return lv.getAdapter().getView(position, null, lv);
    }

    static Intent tap(BoutiqueListActivity a, int position) {
        ListView lv = a.findViewById(R.id.boutiqueList);
        // The position is passed as the row id as well.
        lv.performItemClick(row(a, position), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void boutiqueListOpensDetailsRemovesAfterConfirmAndOpensAdd() throws Exception {
        // With 301 and 303 added, row 1 is the B-01 boutique owned by T. Kumara and row 0 is M-01.
        JSONObject login = withBoutiques("0700000301", "301", "303");
        BoutiqueListActivity a = list("0700000301", 2);
        assertEquals("T. Kumara", ((TextView) row(a, 1).findViewById(R.id.owner)).getText().toString());
        Intent details = tap(a, 1);
        assertEquals(BoutiqueDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("B-01", ((BoutiqueInfo) details.getSerializableExtra("boutiqueInfo")).getCustomNo());

        // Removing asks first; confirming deletes the boutique and the list restarts itself, which
        // is the intent awaited below.
        row(a, 1).findViewById(R.id.imgRemove).performClick();
        ((androidx.appcompat.app.AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BoutiqueListActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        // After removal only M-01 is left.
        BoutiqueListActivity reloaded = list("0700000301", 1);
        assertEquals("M-01", ((TextView) row(reloaded, 0).findViewById(R.id.customNo)).getText().toString());

        // The add button passes on the backend's UserID, not the mobile.
        Intent add = click(reloaded, R.id.add_new1);
        assertEquals(AddNewBoutique.class.getName(), add.getComponent().getClassName());
        assertEquals(login.getString("UserID"), add.getStringExtra("userID"));
    }

    @Test
    public void detailsShowBoutiqueAndTotalDue() throws Exception {
        withBoutiques("0700000302", "301");
        // The details screen is built from the intent that tapping row 0 starts.
        BoutiqueDetailsActivity d = start(BoutiqueDetailsActivity.class, tap(list("0700000302", 1), 0));
        assertEquals("M-01", text(d, R.id.txtCusNo));
        assertEquals("A. Gunawardena", text(d, R.id.txtOwner));
        assertEquals("Stall 1, Public Market, Ja-Ela", text(d, R.id.txtAdd));
        assertEquals("Ja-Ela Public Market", text(d, R.id.txtDivision));
        assertEquals("Ja-Ela Main Office", text(d, R.id.txtOffice));
        // 1000 arrears + 200 warrant + 500 rate - 300 paid ahead
        assertEquals("Total Due = 1400.0", text(d, R.id.txtDue));

        Intent pay = click(d, R.id.btnPayment);
        assertEquals("0700000302", pay.getStringExtra("username"));
        // The payment screen shows the same due string as details, from the boutique passed to it.
        assertEquals(text(d, R.id.txtDue), text(start(BoutiquePaymentActivity.class, pay), R.id.txtDue));
        // Back on details returns to the list.
        assertEquals(BoutiqueListActivity.class.getName(), click(d, R.id.btnBack).getComponent().getClassName());
    }

    @Test
    public void addBoutiqueByBranchLocationAndNumber() throws Exception {
        loginUser("0700000303");
        // With no boutiques the list still gets an adapter with zero rows before the add button is
        // used.
        AddNewBoutique a = start(AddNewBoutique.class, click(list("0700000303", 0), R.id.add_new1));
        Spinner branch = a.findViewById(R.id.SpinBranch);
        Spinner location = a.findViewById(R.id.SpinDivision);
        Spinner number = a.findViewById(R.id.spinStreetName);
        // The spinners load in turn: each selection requests the options of the next one.
        waitFor(() -> branch.getAdapter() != null && branch.getAdapter().getCount() == 3);
        // (position, false) picks as a user does; Robolectric's setSelection(position) would notify twice
        branch.setSelection(1, false);
        waitFor(() -> location.getAdapter() != null && location.getAdapter().getCount() == 3);
        assertEquals("Bus Stand Complex", location.getItemAtPosition(2));
        location.setSelection(2, false);
        waitFor(() -> number.getAdapter() != null && number.getAdapter().getCount() == 2);
        number.setSelection(1, false);
        // Owner and annual value load after the number is picked, so the test waits for them.
        waitFor(() -> text(a, R.id.lblValueOwnerName).equals("T. Kumara"));
        assertEquals("800.00", text(a, R.id.lblValueAnuValue));

        a.findViewById(R.id.btnAddProp).performClick();
        assertEquals(BoutiqueListActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        // The boutique added this way is the one the first test shows as B-01.
        assertEquals("B-01", ((TextView) row(list("0700000303", 1), 0).findViewById(R.id.customNo)).getText().toString());
    }

    @Test
    public void payBoutiqueRentConfirmsFeeAndOpensBankPortal() throws Exception {
        withBoutiques("0700000304", "301");
        BoutiqueDetailsActivity d = start(BoutiqueDetailsActivity.class, tap(list("0700000304", 1), 0));
        BoutiquePaymentActivity p = start(BoutiquePaymentActivity.class, click(d, R.id.btnPayment));
        ((EditText) p.findViewById(R.id.txtAmount)).setText("1400");
        BoutiquePaymentConfirmActivity c = start(BoutiquePaymentConfirmActivity.class, click(p, R.id.btnPayment));
        // The confirm screen fetches the fee and shows amount plus fee: 1400.00 + 35.00 = 1435.00.
        waitFor(() -> text(c, R.id.txtTot).equals("1435.00"));
        assertEquals("1400.00", text(c, R.id.txtAmt));
        assertEquals("35.00", text(c, R.id.txtFee));

        // This confirmation is an android.app.AlertDialog, while the list's removal dialog is the
        // androidx one; casting to the other class would fail.
        c.findViewById(R.id.btnPayment).performClick();
        ((android.app.AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent boc = waitForStarted(c);
        assertEquals(LoadBocActivity.class.getName(), boc.getComponent().getClassName());
        // The bank portal receives the total including the fee, formatted with two decimals.
        assertEquals("1435.00", boc.getStringExtra("amount"));
        assertEquals("Boutique", boc.getStringExtra("type"));
        assertTrue(boc.getStringExtra("orderID").startsWith("JUC"));
    }

    @Test
    public void bankPortalLoadsThePaymentPageForTheExtras() throws Exception {
        // The type contains a space and an ampersand, to check how the page URL encodes it.
        LoadBocActivity b = start(LoadBocActivity.class, new Intent().putExtra("orderID", "JUC000042")
                .putExtra("amount", "1435.00").putExtra("type", "Boutique & Rent"));
        WebView view = b.findViewById(R.id.bocView);
        // Form encoding turns the space into + and & into %26, so the whole type stays one
        // parameter.
        assertEquals(MainClass.BankPortalURL + "pay?orderID=JUC000042&amount=1435.00&type=Boutique+%26+Rent",
                shadowOf(view).getLastLoadedUrl());
    }

    /** A failing server or a row without an amount is reported on screen, not thrown. */
    @Test
    public void failuresAreReportedOnScreen() throws Exception {
        // Reading that row's missing amount ends in a toast containing "empty String" instead of a
        // crash.
        loginUser("0700000305"); // E-02, in Ekala, has no amount paid ahead
        post("boutique/api/addmyboutique?userId=0700000305", MainClass.token, "{\"LocationID\":\"EKALA\",\"BoutiqueID\":\"305\"}");
        start(BoutiqueListActivity.class, new Intent().putExtra("username", "0700000305"));
        waitForToast("empty String");

        // Built by hand rather than from details, with only what the confirm screen needs.
        BoutiqueInfo info = new BoutiqueInfo();
        info.setCustomNo("M-01");
        info.setID(301);
        info.setPayAmount(1400);
        Intent pay = new Intent().putExtra("boutiqueInfo", info);
        // During the outage both AddNewBoutique's first load and the confirm screen's fee load
        // report 500 by toast.
        try (Outage down = new Outage(backend, "boutique")) {
            start(AddNewBoutique.class, new Intent().putExtra("username", "0700000305"));
            waitForToast("500");
            start(BoutiquePaymentConfirmActivity.class, pay);
            waitForToast("500");
        }
        // Once the backend answers again the same intent loads the 1435.00 total.
        BoutiquePaymentConfirmActivity c = start(BoutiquePaymentConfirmActivity.class, pay);
        waitFor(() -> text(c, R.id.txtTot).equals("1435.00"));
        // Here the outage hits only the order request sent after confirming.
        try (Outage down = new Outage(backend, "boutique")) {
            c.findViewById(R.id.btnPayment).performClick();
            ((android.app.AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast("500");
        }
        // A failed order opens no bank portal.
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void paymentRefusesAnEmptyOrZeroAmount() throws Exception {
        // No pay amount is set, so the amount field starts empty.
        BoutiqueInfo info = new BoutiqueInfo();
        info.setCustomNo("M-01");
        BoutiquePaymentActivity p = start(BoutiquePaymentActivity.class, new Intent().putExtra("boutiqueInfo", info));
        EditText amount = p.findViewById(R.id.txtAmount);
        // An empty amount is refused by toast, a zero amount by an error on the field.
        assertNull(click(p, R.id.btnPayment));
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        assertNull(click(p, R.id.btnPayment));
        assertEquals("Amount must greater than 0.", amount.getError().toString());
    }
}
