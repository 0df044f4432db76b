/*
 * Robolectric tests that drive the Home, user_profile_details and change_pass_after_login screens
 * by pressing their buttons and checking the intent each press starts. Each test first calls
 * loginUser with its own mobile number, so the stored user in myDbAdapter and the backend account
 * belong to that test alone. Button presses go through click, which pulls the started intent off
 * the activity's shadow. Logout and password change are judged by myDbAdapter.getUserDetails
 * returning false afterwards. Screens that load from the backend are awaited with waitFor,
 * waitForToast or waitForStarted rather than checked at once.
 */
package com.ralnolia.JaelaUrbanCouncil;

import static com.ralnolia.JaelaUrbanCouncil.AccountJobsTest.press;
import static com.ralnolia.JaelaUrbanCouncil.AccountJobsTest.startedClass;
import static com.ralnolia.JaelaUrbanCouncil.AccountJobsTest.type;
import static com.ralnolia.JaelaUrbanCouncil.AccountRulesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import zaltaNix.R;

/** Home menu, profile and logout, change password. */
public class HomeJobsTest extends CouncilTestBase {
    /**
     * The application context is used to build the starting intents, to reach the connectivity
     * service and to open fresh myDbAdapter instances that read back the stored user.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Presses the view, then takes the next queued started intent, or null if the press started
     * nothing. Because getNextStartedActivity removes what it returns, each call reports only that
     * press, provided the queue was empty beforehand.
     */
    Intent click(android.app.Activity a, int id) {
        press(a, id);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        loginUser("0700000110");
        Intent start = new Intent(ctx, Home.class).putExtra("username", "0700000110").putExtra("id", "9");
        Home h = Robolectric.buildActivity(Home.class, start).setup().get();
        // Setting up Home requests CALL_PHONE at once. The assertion reads the first permission of
        // the latest request.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(h).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(h).clearNextStartedActivities(); // the permission request

        // The web button opens the council site with a plain ACTION_VIEW on its URL.
        Intent web = click(h, R.id.btnWeb);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://council.example/", web.getDataString());
        Intent call = click(h, R.id.btnCall);
        assertEquals("without CALL_PHONE the dialer opens", Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+94110000000", call.getDataString());
        // The permission is granted only after the first call press, and the same button then
        // switches from ACTION_DIAL to ACTION_CALL. This shows Home checks the grant at each
        // press, not once at setup.
        shadowOf(h.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(Intent.ACTION_CALL, click(h, R.id.btnCall).getAction());
        assertEquals("0700000110", click(h, R.id.btnProfile).getStringExtra("username"));
        assertEquals(Inquiry.class.getName(), startedClass(click(h, R.id.btnInquiry)));
        Intent rates = click(h, R.id.btnRate);
        assertEquals(PropertyListActivity.class.getName(), startedClass(rates));
        // The "id" extra given to Home is passed on unchanged to the rates list.
        assertEquals("9", rates.getStringExtra("id"));
        assertEquals(BoutiqueListActivity.class.getName(), startedClass(click(h, R.id.btnBoutique)));
        assertEquals(BusinesTaxListActivity.class.getName(), startedClass(click(h, R.id.btnBusinessTax)));
        assertEquals(Find_trashTruck.class.getName(), startedClass(click(h, R.id.btnFindTrash)));

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the map button starts nothing, so click returns null, and the
        // screen shows its connection toast instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(h, R.id.btnMap));
        assertEquals("Please make sure you are connected to the internet", ShadowToast.getTextOfLatestToast());
        // The arguments are the detailed state, the type (Wi-Fi), subtype 0, isAvailable true and
        // state CONNECTED. Once this network is active, the same map button opens
        // DirectionsActivity.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(DirectionsActivity.class.getName(), startedClass(click(h, R.id.btnMap)));

        // Logout forgets the user, so the splash screen does not send them straight back home.
        assertEquals(Splash_screen.class.getName(), startedClass(click(h, R.id.btnLogout)));
        // A new adapter reads storage afresh, so false here means no user row is left after
        // logout.
        assertFalse(new myDbAdapter(ctx).getUserDetails());
    }

    @Test
    public void profileShowsUserAndLogsOut() throws Exception {
        loginUser("0700000111");
        user_profile_details p = Robolectric.buildActivity(user_profile_details.class,
                new Intent(ctx, user_profile_details.class).putExtra("username", "0700000111")).setup().get();
        // The profile fields are filled after an asynchronous load, so the test waits for the name
        // to appear before reading any field.
        waitFor(() -> text(p, R.id.txtUName).length() > 0);
        assertEquals("Test Resident", text(p, R.id.txtUName));
        assertEquals("1 Main Street", text(p, R.id.txtAdd1));
        assertEquals("0700000111", text(p, R.id.txtMob));
        assertEquals("resident@example.com", text(p, R.id.txtEmail));

        assertEquals(change_pass_after_login.class.getName(), startedClass(click(p, R.id.btnPassReset)));
        // The profile screen's own logout clears the stored user just as Home's logout does.
        assertEquals(Splash_screen.class.getName(), startedClass(click(p, R.id.btnLogOut)));
        assertFalse(new myDbAdapter(ctx).getUserDetails());

        // A token the server no longer knows: its refusal is shown.
        new myDbAdapter(ctx).insertData("0700000111", "expired", "1");
        // This intent carries no username extra, so the only user data the screen has is the row
        // just stored with the token "expired". The backend refuses that token, and its message
        // must surface as a toast.
        Robolectric.buildActivity(user_profile_details.class, new Intent(ctx, user_profile_details.class)).setup();
        waitForToast("Not authorised: please log in again");
    }

    @Test
    public void changePasswordLogsOutToLogin() throws Exception {
        loginUser("0700000112");
        change_pass_after_login c = Robolectric.buildActivity(change_pass_after_login.class,
                new Intent(ctx, change_pass_after_login.class).putExtra("username", "0700000112")).setup().get();
        // The current password is the base class's PASSWORD. The new one is typed twice,
        // identically, so the confirmation matches.
        type(c, R.id.txtCurrentPass, PASSWORD);
        type(c, R.id.txtNewPassword, "chang&d1");
        type(c, R.id.txtConfirmPass, "chang&d1");
        press(c, R.id.btnChangePass);
        // Login is started after the backend reply arrives, so waitForStarted is used rather than
        // reading the queue at once.
        assertEquals(Login.class.getName(), startedClass(waitForStarted(c)));
        assertFalse(new myDbAdapter(ctx).getUserDetails());
        // Logging in against the backend with the new password gives "OK", which proves the change
        // reached the server and not just the screen.
        assertEquals("OK", AccountJobsTest.login("0700000112", "chang&d1"));
    }
}
