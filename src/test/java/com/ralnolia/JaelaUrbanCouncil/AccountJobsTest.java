/*
 * Drives the account screens under Robolectric against the backend that CouncilTestBase starts,
 * checking which screen each flow opens and which extras it hands on. Small static helpers type
 * into fields, click views and read the class an intent targets. AccountRulesTest imports type,
 * press and signUp from here. signUp and forgotPassword each walk a chain of screens and return
 * the intent the last screen starts, and later tests build the next activity from that intent, so
 * each screen receives the extras its predecessor really produced. Each test uses its own mobile
 * number, so accounts made on the shared backend by one test do not collide with another's.
 */
package com.ralnolia.JaelaUrbanCouncil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zaltaNix.R;

/** Sign up, confirming it, log in, forgot password, reset password. */
public class AccountJobsTest extends CouncilTestBase {

    /**
     * The view must be an EditText or the cast throws ClassCastException and fails the test.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void press(Activity a, int id) {
        // performClick runs the listener at once, but any request it starts finishes later on the
        // main looper, which is why callers follow it with waitFor or waitForStarted.
        a.findViewById(id).performClick();
    }

    static String startedClass(Intent in) {
        // Only works for explicit intents; an intent without a component makes getComponent return
        // null and this throws NullPointerException.
        return in.getComponent().getClassName();
    }

    /**
     * Logs in over HTTP without going through Login and returns the backend's ReturnValue, which
     * the tests expect to be "OK" for a good password; mobile and password are pasted into the
     * JSON as they are, so they must not contain quotes.
     */
    static String login(String mobile, String password) throws Exception {
        return post("user/login", null, "{\"LocationId\":\"JUC\",\"UserName\":\"" + mobile + "\",\"Password\":\"" + password + "\"}")
                .getString("ReturnValue");
    }

    /** Fills SignUp correctly and returns the intent it starts once the code is sent. */
    static Intent signUp(String mobile) throws Exception {
        SignUp s = Robolectric.buildActivity(SignUp.class).setup().get();
        // On SignUp the id txtVerfiCode holds the full name; the first test reads this text back
        // as the full_name extra.
        type(s, R.id.txtVerfiCode, "Nimal Perera");
        type(s, R.id.txtAddress, "12 Church Road, Ja-Ela");
        type(s, R.id.txtPNum, mobile);
        type(s, R.id.txtEmail, "nimal@example.com");
        // This password passes SignUp's rule, and the confirm test later logs in with it.
        type(s, R.id.txtPass, "nim@l1");
        press(s, R.id.btnVerify);
        // Returns only after the code request is answered and SignUp starts its next screen, so
        // the code is already waiting on the backend for lastSmsCode.
        return waitForStarted(s);
    }

    /** From Login's link through Forgot_Password's look-up and code request. */
    static Intent forgotPassword(String mobile) throws Exception {
        Login l = Robolectric.buildActivity(Login.class).setup().get();
        press(l, R.id.btnForgotPass);
        // The link starts Forgot_Password synchronously, so the intent can be read without
        // waiting.
        Intent in = shadowOf(l).getNextStartedActivity();
        Forgot_Password f = Robolectric.buildActivity(Forgot_Password.class, in).setup().get();
        type(f, R.id.txtFPass, mobile);
        press(f, R.id.btnSubmit);
        CheckBox sms = f.findViewById(R.id.checkBMobSelect);
        // The checkbox stays hidden until the look-up of the mobile answers.
        waitFor(() -> sms.getVisibility() == View.VISIBLE);
        assertEquals("Mobile - " + mobile, sms.getText().toString());
        sms.setChecked(true);
        // With the mobile option ticked, this requests the reset code and starts the verification
        // screen.
        press(f, R.id.btnClickMe);
        return waitForStarted(f);
    }

    @Test
    public void signUpSendsCodeAndOpensOtpWithDetails() throws Exception {
        Intent in = signUp("0700000101");
        assertEquals(OTPSubmit.class.getName(), startedClass(in));
        assertEquals("Nimal Perera", in.getStringExtra("full_name"));
        assertEquals("0700000101", in.getStringExtra("phone_no"));
        // Five entries, one for each field typed in signUp.
        assertEquals(5, in.getStringArrayListExtra("UserDetails").size());
        // Proves the backend really sent a code to the new number.
        assertTrue(lastSmsCode("0700000101") != null);
    }

    @Test
    public void confirmCodeRegistersAndOpensLogin() throws Exception {
        OTPSubmit otp = Robolectric.buildActivity(OTPSubmit.class, signUp("0700000102")).setup().get();
        // The code from the outbox is the one just sent by signUp for this number.
        type(otp, R.id.txtOTP, lastSmsCode("0700000102"));
        press(otp, R.id.btnOTPSubmit);
        assertEquals(Login.class.getName(), startedClass(waitForStarted(otp)));
        // A direct login with the sign-up password proves the registration reached the backend.
        assertEquals("OK", login("0700000102", "nim@l1"));
    }

    @Test
    public void loginStoresUserAndOpensHome() throws Exception {
        // Registers the number on the backend before Login is driven through its screen.
        loginUser("0700000103");
        myDbAdapter db = new myDbAdapter(RuntimeEnvironment.getApplication());
        db.deleteTelNo("");
        Login l = Robolectric.buildActivity(Login.class).setup().get();
        type(l, R.id.txtUserName, "0700000103");
        type(l, R.id.txtPassword, PASSWORD);
        press(l, R.id.btnLogin);
        Intent home = waitForStarted(l);
        assertEquals(Home.class.getName(), startedClass(home));
        assertEquals("0700000103", home.getStringExtra("username"));
        // Login stores the backend's user id, the mobile and the token locally, and passes the
        // same id on to Home.
        assertEquals(db.GetUserID(), home.getStringExtra("id"));
        assertEquals("0700000103", db.GetUserTelephoneNo());
        assertEquals(MainClass.token, db.GetUserToken());
        // Login finishes itself after opening Home; its views still accept the click below.
        assertTrue(l.isFinishing());
        press(l, R.id.btnSignUpLink);
        assertEquals(SignUp.class.getName(), startedClass(shadowOf(l).getNextStartedActivity()));
    }

    @Test
    public void forgotPasswordSendsCodeAndOpensVerification() throws Exception {
        // The number must already be registered, or the look-up would refuse it.
        loginUser("0700000104");
        Intent in = forgotPassword("0700000104");
        assertEquals(forgot_pass_verification_code.class.getName(), startedClass(in));
        assertEquals("0700000104", in.getStringExtra("phone"));
        // The first LoginInfo entry is the mobile that was looked up.
        assertEquals("0700000104", in.getStringArrayListExtra("LoginInfo").get(0));
    }

    @Test
    public void resetPasswordWithCodeOpensLogin() throws Exception {
        loginUser("0700000105");
        forgot_pass_verification_code v = Robolectric.buildActivity(forgot_pass_verification_code.class,
                forgotPassword("0700000105")).setup().get();
        // The most recent code in the outbox is the reset code that forgotPassword just requested.
        type(v, R.id.txtResetCode, lastSmsCode("0700000105"));
        type(v, R.id.txtNewPass, "fresh#99");
        type(v, R.id.txtConfirmNewPass, "fresh#99");
        press(v, R.id.btnResetPass);
        assertEquals(Login.class.getName(), startedClass(waitForStarted(v)));
        // Logging in with the new password shows the reset reached the backend.
        assertEquals("OK", login("0700000105", "fresh#99"));
    }
}
