/*
 * Checks the account screens' validation and refusal paths: errors set on fields through TextView
 * error, messages in label views, and that neither a request dialog nor a next activity follows.
 * Several tests reuse one activity across attempts, re-typing fields between presses, so each
 * assert sees the errors left or cleared by the press before it. Failures that come from the
 * backend are waited for with waitFor, while field checks are asserted straight after the press,
 * since they run before any request is sent.
 */
package com.ralnolia.JaelaUrbanCouncil;

import static com.ralnolia.JaelaUrbanCouncil.AccountJobsTest.press;
import static com.ralnolia.JaelaUrbanCouncil.AccountJobsTest.signUp;
import static com.ralnolia.JaelaUrbanCouncil.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import council.backend.Outage;
import zaltaNix.R;

/** What the account screens check: sign-up fields, the password rule, refusals and mismatches. */
public class AccountRulesTest extends CouncilTestBase {
    /**
     * The application context, used to open myDbAdapter and to build intents.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Yields null once the field has passed validation on the latest press.
     */
    static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signUpChecksFieldsAndPasswordRule() throws Exception {
        SignUp s = Robolectric.buildActivity(SignUp.class).setup().get();
        // Too short for the 07XXXXXXXX format, so the mobile field gets the format error.
        type(s, R.id.txtPNum, "07123");
        type(s, R.id.txtEmail, "nimal@example.com");
        // "abcd" is refused as weak, while the four-character "ab@1" below clears the error, so
        // length alone does not decide the rule.
        type(s, R.id.txtPass, "abcd");
        press(s, R.id.btnVerify);
        assertNotNull(error(s, R.id.txtVerfiCode));
        assertNotNull(error(s, R.id.txtAddress));
        assertEquals("Correct Format: 07XXXXXXXX", error(s, R.id.txtPNum));
        assertEquals("Password is too weak", error(s, R.id.txtPass));
        type(s, R.id.txtPass, "ab@1");
        press(s, R.id.btnVerify);
        // A valid re-entry clears the error the previous press left on the field.
        assertNull(error(s, R.id.txtPass));
        type(s, R.id.txtEmail, "nimal@");
        press(s, R.id.btnVerify);
        assertNotNull(error(s, R.id.txtEmail));
        // No progress dialog has appeared, so none of these presses went on to a request.
        assertNull("nothing is sent while a field is wrong", ShadowDialog.getLatestDialog());

        // Registers this number on the backend first, so SignUp's request is refused as a
        // duplicate.
        loginUser("0700000120");
        type(s, R.id.txtVerfiCode, "Nimal Perera");
        type(s, R.id.txtAddress, "12 Church Road");
        type(s, R.id.txtPNum, "0700000120");
        // An empty email passes the field checks, since this press goes on to the server and gets
        // its refusal.
        type(s, R.id.txtEmail, "");
        press(s, R.id.btnVerify);
        waitFor(() -> text(s, R.id.txtMsgRegister).length() > 0);
        assertEquals("This mobile number is already registered", text(s, R.id.txtMsgRegister));
        // A refused sign-up opens no code screen.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void wrongCodeOrPasswordRefused() throws Exception {
        OTPSubmit otp = Robolectric.buildActivity(OTPSubmit.class, signUp("0700000121")).setup().get();
        // An empty code is refused on the field without a request.
        press(otp, R.id.btnOTPSubmit);
        assertNotNull(error(otp, R.id.txtOTP));
        // Six digits but not the code sent to this number, so the backend refuses it.
        type(otp, R.id.txtOTP, "000000");
        press(otp, R.id.btnOTPSubmit);
        waitFor(() -> text(otp, R.id.txtOTPMsg).length() > 0);
        assertEquals("Invalid verification code", text(otp, R.id.txtOTPMsg));
        assertNull(shadowOf(otp).getNextStartedActivity());

        loginUser("0700000122");
        new myDbAdapter(ctx).deleteTelNo("");
        Login l = Robolectric.buildActivity(Login.class).setup().get();
        type(l, R.id.txtUserName, "0700000122");
        type(l, R.id.txtPassword, "wrong@1");
        press(l, R.id.btnLogin);
        waitFor(() -> text(l, R.id.txtLoginMsg).length() > 0);
        assertEquals("Invalid user name or password", text(l, R.id.txtLoginMsg));
        assertNull(shadowOf(l).getNextStartedActivity());
        // After a refused login the local store reports no user, so a failed login writes nothing
        // there.
        assertFalse(new myDbAdapter(ctx).getUserDetails());
    }

    /** A failed or refused look-up leaves Submit showing, with the reason, to try again. */
    @Test
    public void forgotPasswordLookupFailuresCanBeResubmitted() throws Exception {
        // Started with no extras; only the typed mobile is used for the look-up.
        Forgot_Password f = Robolectric.buildActivity(Forgot_Password.class).setup().get();
        type(f, R.id.txtFPass, "0700000124");
        // While the Outage is open the backend fails calls under "user" and the screen toasts the
        // status; leaving the block restores the backend for the retry.
        try (Outage down = new Outage(backend, "user")) {
            press(f, R.id.btnSubmit);
            waitForToast("500");
        }
        // After a failed look-up Submit stays visible, so the user can press it again.
        assertEquals(View.VISIBLE, f.findViewById(R.id.btnSubmit).getVisibility());
        press(f, R.id.btnSubmit);
        waitFor(() -> text(f, R.id.txtErr).length() > 0);
        // No test registers 0700000124, so the working backend refuses the look-up with this
        // message.
        assertEquals("No account for this mobile number", text(f, R.id.txtErr));
        assertEquals(View.VISIBLE, f.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void newPasswordsMustFollowRuleAndMatch() throws Exception {
        // Only the phone extra is given, since both checks here fail before any request is made.
        forgot_pass_verification_code v = Robolectric.buildActivity(forgot_pass_verification_code.class,
                new Intent(ctx, forgot_pass_verification_code.class).putExtra("phone", "0700000123")).setup().get();
        type(v, R.id.txtResetCode, "123456");
        type(v, R.id.txtNewPass, "abcd");
        type(v, R.id.txtConfirmNewPass, "abcd");
        press(v, R.id.btnResetPass);
        assertEquals("Password is too weak", error(v, R.id.txtNewPass));
        // Each password passes the rule on its own; only the mismatch is left to report.
        type(v, R.id.txtNewPass, "new@123");
        type(v, R.id.txtConfirmNewPass, "new@124");
        press(v, R.id.btnResetPass);
        assertEquals("Password did not match.", error(v, R.id.txtConfirmNewPass));

        // Registers and logs in the number so the change-password screen has a stored user and
        // token.
        loginUser("0700000123");
        change_pass_after_login c = Robolectric.buildActivity(change_pass_after_login.class,
                new Intent(ctx, change_pass_after_login.class).putExtra("username", "0700000123")).setup().get();
        type(c, R.id.txtCurrentPass, PASSWORD);
        type(c, R.id.txtNewPassword, "abcd");
        type(c, R.id.txtConfirmPass, "abcd");
        press(c, R.id.btnChangePass);
        assertEquals("Password is too weak", error(c, R.id.txtNewPassword));
        type(c, R.id.txtNewPassword, "new@123");
        type(c, R.id.txtConfirmPass, "new@124");
        press(c, R.id.btnChangePass);
        assertEquals("Password did not match.", error(c, R.id.txtConfirmPass));
        // Neither screen opened a progress dialog, so no request was sent for any of these
        // attempts.
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());
        // A refused change opens no next screen.
        assertNull(shadowOf(c).getNextStartedActivity());
    }
}
