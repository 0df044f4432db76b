/*
 * Drives the business tax screens from the list through details and the payment screen to the bank
 * portal, against records the backend data ties to MOBILE. The payment screen loads its fees from
 * the backend and offers collection at the council or delivery by post, and its total is what the
 * order and the bank portal receive. One test walks the whole chain from list intents, while the
 * post test builds BusinessTaxInfo by hand and starts the payment screen directly. A failing list
 * request must show a toast instead of throwing.
 */
package com.ralnolia.JaelaUrbanCouncil;

import static com.ralnolia.JaelaUrbanCouncil.BoutiqueJobsTest.click;
import static com.ralnolia.JaelaUrbanCouncil.BoutiqueJobsTest.start;
import static com.ralnolia.JaelaUrbanCouncil.BoutiqueJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import council.backend.Outage;
import zaltaNix.R;

/** Business tax: list, details, fees, council visit or post, order, bank portal. */
public class BusinessTaxJobsTest extends CouncilTestBase {
    // council-data.json matches this mobile to the records 501 and 502.
    static final String MOBILE = "0771234567";

    @Test
    public void businessTaxListDetailsFeesCouncilVisitOpenBankPortal() throws Exception {
        JSONObject login = loginUser(MOBILE);
        // Cleared so that the assert below proves the list screen sets CusID from the stored user
        // id.
        MainClass.CusID = "";
        BusinesTaxListActivity l = start(BusinesTaxListActivity.class, new Intent().putExtra("username", MOBILE));
        ListView lv = l.findViewById(R.id.taxList);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals(login.getString("UserID"), MainClass.CusID);
        // Row 0 is record BT/2024/0012 owned by Mr Silva.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

        // Details are built from the intent the row click started.
        BusinessTaxDetailsActivity d = start(BusinessTaxDetailsActivity.class, shadowOf(l).getNextStartedActivity());
        assertEquals("BT/2024/0012", text(d, R.id.txtCusNo));
        assertEquals("Mr Silva", text(d, R.id.txtOwner));
        assertEquals("Total Due = 1500.0", text(d, R.id.txtDue));

        BusinessTaxPaymentActivity p = start(BusinessTaxPaymentActivity.class, click(d, R.id.btnPayment));
        // The fees load asynchronously; the total is 1500.0 fee + 50.0 service + 0.00 post =
        // 1550.0.
        waitFor(() -> text(p, R.id.txtTot).equals("1550.0"));
        assertEquals("1500.0", text(p, R.id.txtFee));
        assertEquals("50.0", text(p, R.id.txtService));
        assertEquals("0.00", text(p, R.id.txtPostFee));

        // Paying asks for confirmation; confirming makes the order and opens the bank portal.
        p.findViewById(R.id.btnPayment).performClick();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent boc = waitForStarted(p);
        assertEquals(LoadBocActivity.class.getName(), boc.getComponent().getClassName());
        // the total the order was made for, not the application fee
        assertEquals("1550.0", boc.getStringExtra("amount"));
        // The portal's type names business tax, not the boutique type.
        assertEquals("BUSINESSTAX", boc.getStringExtra("type"));
        assertTrue(boc.getStringExtra("orderID").startsWith("JUC"));
    }

    /** A failing server is reported on screen, not thrown from the request's thread. */
    @Test
    public void failedListIsReportedOnScreen() throws Exception {
        loginUser(MOBILE);
        // Only calls under "businesstax" fail here; the login above already succeeded.
        try (Outage down = new Outage(backend, "businesstax")) {
            start(BusinesTaxListActivity.class, new Intent().putExtra("username", MOBILE));
            waitForToast("500");
        }
    }

    @Test
    public void postOptionSendsTotalWithPostAndNeedsNameAndAddress() throws Exception {
        loginUser(MOBILE);
        // Only the id and type are set; the payment screen fetches the amounts for record 502
        // itself.
        BusinessTaxInfo info = new BusinessTaxInfo();
        info.setID("502");
        info.setType("BUSINESS TAX");
        BusinessTaxPaymentActivity p = start(BusinessTaxPaymentActivity.class,
                new Intent().putExtra("username", MOBILE).putExtra("businessTaxInfo", info));
        waitFor(() -> text(p, R.id.txtTot).equals("2800.5"));
        EditText name = p.findViewById(R.id.txtAdd1);
        EditText address = p.findViewById(R.id.txtAdd);
        // The receiver fields stay hidden until delivery by post is chosen.
        assertEquals(View.INVISIBLE, name.getVisibility());

        // Choosing post raises the total from 2800.5 to 2910.5 and shows a post fee of 100.0.
        p.findViewById(R.id.radio_post).performClick();
        assertEquals("2910.5", text(p, R.id.txtTot));
        assertEquals("100.0", text(p, R.id.txtPostFee));
        assertEquals(View.VISIBLE, address.getVisibility());

        // With name and address empty the order is refused by toast and no portal opens.
        p.findViewById(R.id.btnPayment).performClick();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Receiver name and address are required for delivery by post".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(p).getNextStartedActivity());

        // Once both fields are filled the same confirmation goes through.
        name.setText("K. Silva");
        address.setText("14 Main Street, Ja-Ela");
        p.findViewById(R.id.btnPayment).performClick();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the backend makes the order only when Amount is the chosen option's total
        assertEquals("2910.5", waitForStarted(p).getStringExtra("amount"));
    }
}
