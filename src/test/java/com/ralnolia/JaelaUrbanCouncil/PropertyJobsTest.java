/*
 * Robolectric tests for the property-rate screens: the list of a user's properties, property
 * details, adding a property, and paying a rate as far as the bank screen. Setup and checks go to
 * the stub backend's rates API directly through post, with the MainClass.token left by login, so
 * the expected state does not depend on the screens under test. property101 is the PropertyInfo
 * the details and payment screens receive as a Serializable extra. An Outage opened in
 * try-with-resources makes the rates area fail, and it is restored when the block ends, even after
 * a failed assertion.
 */
package com.ralnolia.JaelaUrbanCouncil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import council.backend.Outage;
import zaltaNix.R;

/** My properties, property details, adding a property, paying a property rate. */
public class PropertyJobsTest extends CouncilTestBase {

    /**
     * Every property screen reads the user's mobile number from the "username" extra.
     */
    static Intent intent(Class<?> screen, String mobile) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("username", mobile);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives the started screen's class name. A null intent, meaning nothing was started, throws
     * here.
     */
    static String started(Intent in) {
        return in.getComponent().getClassName();
    }

    /** The IDs of the user's properties, as the backend holds them. */
    static String myProperties(String mobile) throws Exception {
        JSONArray list = post("rates/api/MyProperty?userId=" + mobile, MainClass.token,
                "{\"LocationID\":\"JUC\",\"UserName\":\"" + mobile + "\"}").getJSONArray("ListPropertyInfo");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) ids.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString("ID"));
        return ids.toString();
    }

    /**
     * The user is named only in the query string; the body's userID is sent empty.
     */
    static void addProperty(String mobile, String branch, String id) throws Exception {
        post("rates/api/addmyproperty?userId=" + mobile, MainClass.token,
                "{\"LocationID\":\"" + branch + "\",\"PropertyID\":\"" + id + "\",\"userID\":\"\"}");
    }

    /** The record the list passes on for property 101 (CN1001), with a due of 1200 + 120 + 1500 - 0 - 75. */
    static PropertyInfo property101() {
        PropertyInfo p = new PropertyInfo();
        p.setID(101);
        p.setCustomNo("CN1001");
        p.setofficeID("JAELA");
        p.setArrears(1200);
        p.setWarrent(120);
        p.setRate(1500);
        // No other fields are set, so the due is 2820 - 75 = 2745.
        p.setDiscount(75);
        return p;
    }

    /**
     * Waits until the spinner shows at least position + 1 items, then picks that position as a
     * user does (Robolectric's setSelection(int) also calls the listener itself, a second time).
     */
    static void choose(Activity a, int spinner, int position) throws InterruptedException {
        Spinner spin = a.findViewById(spinner);
        waitFor(() -> spin.isShown() && spin.getAdapter() != null && spin.getAdapter().getCount() > position);
        // The false argument turns off the selection animation. The wait in the previous step
        // ensures the spinner is shown and already holds the item at this position.
        spin.setSelection(position, false);
    }

    @Test
    public void propertyListOpensDetailsRemovesAfterConfirmAndAdds() throws Exception {
        String mobile = "0700000200";
        JSONObject login = loginUser(mobile);
        addProperty(mobile, "JAELA", "101");
        addProperty(mobile, "JAELA", "102");
        PropertyListActivity list = Robolectric.buildActivity(PropertyListActivity.class, intent(PropertyListActivity.class, mobile)).setup().get();
        ListView rows = list.findViewById(R.id.propertyList);
        // The list fills asynchronously. The test waits until the adapter is set and both rows
        // exist as child views.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        // findViewById returns the first matching view, which is the first row's property label.
        assertEquals("Ja-Ela Town / Main Street / 12", text(list, R.id.propertyNo));

        // Clicking the row at position 1 opens details for the second property, CN1002, passed as
        // a Serializable extra.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(PropertyDetailsActivity.class.getName(), started(details));
        assertEquals("CN1002", ((PropertyInfo) details.getSerializableExtra("propertyInfo")).getCustomNo());

        // Removing the first row asks for confirmation. Accepting it deletes property 101 on the
        // backend and restarts the list screen, leaving only "102".
        rows.getChildAt(0).findViewById(R.id.imgRemove).performClick();
        AlertDialog confirm = (AlertDialog) waitForDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PropertyListActivity.class.getName(), started(waitForStarted(list)));
        assertEquals("102", myProperties(mobile));

        list.findViewById(R.id.add_new).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNewProperty.class.getName(), started(add));
        // The add screen receives the UserID from the login response, not the mobile number.
        assertEquals(login.getString("UserID"), add.getStringExtra("userID"));
    }

    /** A failing server, on loading the list or on a delete, is reported on screen, not thrown. */
    @Test
    public void failedListOrDeleteIsReportedOnScreen() throws Exception {
        String mobile = "0700000205";
        loginUser(mobile);
        addProperty(mobile, "JAELA", "101");
        try (Outage down = new Outage(backend, "rates")) {
            Robolectric.buildActivity(PropertyListActivity.class, intent(PropertyListActivity.class, mobile)).setup();
            // With the rates area down, loading the list fails and the HTTP 500 shows as a toast
            // instead of an exception.
            waitForToast("500");
        }
        // The outage has ended, so this fresh list loads the one property normally.
        PropertyListActivity list = Robolectric.buildActivity(PropertyListActivity.class, intent(PropertyListActivity.class, mobile)).setup().get();
        ListView rows = list.findViewById(R.id.propertyList);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        try (Outage down = new Outage(backend, "rates")) {
            rows.getChildAt(0).findViewById(R.id.imgRemove).performClick();
            ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast("500");
        }
        // The failed delete left property 101 on the backend.
        assertEquals("101", myProperties(mobile));
    }

    @Test
    public void detailsShowTotalDueAsPaymentAndLeadOn() throws Exception {
        Intent in = intent(PropertyDetailsActivity.class, "0700000201").putExtra("propertyInfo", property101());
        PropertyDetailsActivity details = Robolectric.buildActivity(PropertyDetailsActivity.class, in).setup().get();
        assertEquals("CN1001", text(details, R.id.txtCusNo));
        // The due, 2745, is shown with two decimals.
        assertEquals("Total Due = 2745.00", text(details, R.id.txtDue));

        details.findViewById(R.id.btnPayment).performClick();
        Intent pay = shadowOf(details).getNextStartedActivity();
        assertEquals(PropertyPaymentActivity.class.getName(), started(pay));
        assertEquals("0700000201", pay.getStringExtra("username"));
        // The rule both screens rest on: the payment screen shows the same total due.
        PropertyPaymentActivity payment = Robolectric.buildActivity(PropertyPaymentActivity.class, pay).setup().get();
        // Both screens compute the due from the same PropertyInfo extra, so they show the same
        // text.
        assertEquals(text(details, R.id.txtDue), text(payment, R.id.txtDue));

        details.findViewById(R.id.btnBack).performClick();
        // Back starts the list screen afresh rather than only finishing.
        assertEquals(PropertyListActivity.class.getName(), started(shadowOf(details).getNextStartedActivity()));
    }

    @Test
    public void addByStreetAndByCustomerNumber() throws Exception {
        String mobile = "0700000202";
        loginUser(mobile);
        Intent in = intent(AddNewProperty.class, mobile);

        AddNewProperty byStreet = Robolectric.buildActivity(AddNewProperty.class, in).setup().get();
        choose(byStreet, R.id.SpinBranch, 1);          // Ja-Ela Main Office
        choose(byStreet, R.id.SpinDivision, 1);        // Ja-Ela Town
        choose(byStreet, R.id.spinStreetName, 2);      // Church Road
        choose(byStreet, R.id.spinPropNo, 1);          // 7/A
        // The add button appears only once a property number is chosen, and by then the owner's
        // name is filled in.
        waitFor(() -> byStreet.findViewById(R.id.btnAddProp).isShown());
        assertEquals("R. D. Silva", text(byStreet, R.id.lblValueOwnerName));
        byStreet.findViewById(R.id.btnAddProp).performClick();
        assertEquals(PropertyListActivity.class.getName(), started(waitForStarted(byStreet)));
        // After adding, the screen finishes, so back does not return to it.
        assertTrue(byStreet.isFinishing());

        AddNewProperty byNumber = Robolectric.buildActivity(AddNewProperty.class, in).setup().get();
        // This switches to searching by customer number within a branch.
        byNumber.findViewById(R.id.btnByCNo).performClick();
        choose(byNumber, R.id.spinByCustomNoBranch, 2); // Ekala Sub Office
        EditText customNo = byNumber.findViewById(R.id.EditTxtCustomNo);
        customNo.setText("CN1001");                    // a Ja-Ela number: not in this branch
        byNumber.findViewById(R.id.search).performClick();
        // The error label names the number that was not found, and the confirm button stays
        // hidden.
        waitFor(() -> text(byNumber, R.id.lblError).contains("CN1001"));
        assertFalse(byNumber.findViewById(R.id.btnConfirmAndAdd).isShown());
        // CN2001 belongs to the Ekala branch, so the search succeeds and shows its owner.
        customNo.setText("CN2001");
        byNumber.findViewById(R.id.search).performClick();
        waitFor(() -> byNumber.findViewById(R.id.btnConfirmAndAdd).isShown());
        assertEquals("Ekala Weaving Ltd", text(byNumber, R.id.lblOwner));
        byNumber.findViewById(R.id.btnConfirmAndAdd).performClick();
        assertEquals(PropertyListActivity.class.getName(), started(waitForStarted(byNumber)));

        // The street pick added property 103 and the number search added property 201, in that
        // order.
        assertEquals("103,201", myProperties(mobile));
    }

    @Test
    public void payConfirmsTotalAndOpensBankPortal() throws Exception {
        String mobile = "0700000203";
        loginUser(mobile);
        Intent in = intent(PropertyPaymentActivity.class, mobile).putExtra("propertyInfo", property101());
        PropertyPaymentActivity payment = Robolectric.buildActivity(PropertyPaymentActivity.class, in).setup().get();
        ((EditText) payment.findViewById(R.id.txtAmount)).setText("1000");
        payment.findViewById(R.id.btnPayment).performClick();
        Intent next = shadowOf(payment).getNextStartedActivity();
        assertEquals(PropertyPaymentConfirmActivity.class.getName(), started(next));

        PropertyPaymentConfirmActivity confirm = Robolectric.buildActivity(PropertyPaymentConfirmActivity.class, next).setup().get();
        waitFor(() -> !text(confirm, R.id.txtTot).isEmpty());
        // Amount and fee show two decimals. The bank screen is sent their sum, 1000 + 25 =
        // 1025.00.
        assertEquals("1000.00", text(confirm, R.id.txtAmt));
        assertEquals("25.00", text(confirm, R.id.txtFee));
        confirm.findViewById(R.id.btnPayment).performClick();
        // This confirmation is a framework AlertDialog, unlike the appcompat one on the list
        // screen.
        android.app.AlertDialog yesNo = (android.app.AlertDialog) waitForDialog();
        yesNo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent bank = waitForStarted(confirm);
        assertEquals(LoadBocActivity.class.getName(), started(bank));
        // The order ID carries the JUC prefix.
        assertTrue(bank.getStringExtra("orderID").startsWith("JUC"));
        assertEquals("1025.00", bank.getStringExtra("amount"));
        assertEquals("Rates", bank.getStringExtra("type"));
    }

    @Test
    public void paymentRefusesEmptyZeroAndNonNumericAmounts() {
        Intent in = intent(PropertyPaymentActivity.class, "0700000204").putExtra("propertyInfo", property101());
        PropertyPaymentActivity payment = Robolectric.buildActivity(PropertyPaymentActivity.class, in).setup().get();
        EditText amount = payment.findViewById(R.id.txtAmount);
        for (String refused : new String[]{"", "0", "abc"}) {
            amount.setText(refused);
            // Clearing the error first keeps an error left from the previous value from satisfying
            // the assertNotNull.
            amount.setError(null);
            payment.findViewById(R.id.btnPayment).performClick();
            // Each refused value ("", "0", "abc") must start nothing and must put an error on the
            // field.
            assertNull(refused, shadowOf(payment).getNextStartedActivity());
            assertNotNull(refused, amount.getError());
        }
    }
}
