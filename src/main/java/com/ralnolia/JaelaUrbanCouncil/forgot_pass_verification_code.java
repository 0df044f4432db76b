/*
 * Resets a forgotten password. The user enters the emailed or texted code and a new password, and
 * these are posted for the phone number passed in. ResetClick runs every field check, so each bad
 * field gets its error at once, and starts ResetPassword only when all of them pass. The task
 * sends the phone number as the encoded userId query value and again as UserName in a JSON body,
 * and parses the reply into JSONobj. onPostExecute opens Login on an "OK" ReturnValue and
 * otherwise shows ReturnMessage in txtResetMsg.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import zaltaNix.R;

import org.json.JSONObject;

/**
 * Last step of password recovery: the code sent by Forgot_Password and a new password, posted with
 * the reset token Forgot_Password left in MainClass.token. An OK reply opens Login.
 */
public class forgot_pass_verification_code extends AppCompatActivity {
    /** Same rule as the sign-up form: a symbol from @#$%^&+=, no whitespace, at least 4 characters. */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[@#$%^&+=])(?=\\S+$).{4,}$");
    /**
     * Read by the background task; ResetClick refreshes the last three on each tap before starting
     * it.
     */
    String PhoneNo, VCode, NewPassword, ConfiPass;
    EditText txtResetCode, txtNewPass, txtConfirmNewPass;
    TextView txtResetMsg;
    /**
     * Stays null when the request or the parse fails, and then onPostExecute only dismisses the
     * dialog.
     */
    JSONObject JSONobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_verification_code);

        // "LoginInfo" holds the same phone at index 0.
        PhoneNo = getIntent().getStringExtra("phone");

        txtResetCode = findViewById(R.id.txtResetCode);
        txtNewPass = findViewById(R.id.txtNewPass);
        txtConfirmNewPass = findViewById(R.id.txtConfirmNewPass);
        txtResetMsg = findViewById(R.id.txtResetMsg);
    }

    public void ResetClick(View view) {
        // A flag rather than early returns, so an empty code and a weak password are both flagged
        // on the same tap.
        boolean Check = true;
        VCode = txtResetCode.getText().toString().trim();
        NewPassword = txtNewPass.getText().toString().trim();
        ConfiPass = txtConfirmNewPass.getText().toString().trim();
        if (VCode.length() <= 0) {
            txtResetCode.setError("Verification code is required !");
            Check = false;
        }
        if (NewPassword.isEmpty()) {
            txtNewPass.setError("Field can not be empty");
            Check = false;
        } else if (!PASSWORD_PATTERN.matcher(NewPassword).matches()) {
            txtNewPass.setError("Password is too weak");
            Check = false;
        } else if (!NewPassword.equals(ConfiPass)) {
            txtConfirmNewPass.setError("Password did not match.");
            Check = false;
        }
        if (Check) {
            // The constructor shows a ProgressDialog, so the task is created here on the UI thread.
            new ResetPassword(this).execute();
        }
    }

    public class ResetPassword extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progress;
        String result = "";

        public ResetPassword(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // String.valueOf turns a missing phone extra into the text "null" instead of
                // throwing; encoding turns "+94 77" into "%2B94+77".
                String request = MainClass.UserURL + "resetpassword?userId=" + URLEncoder.encode(String.valueOf(PhoneNo), "UTF-8");
                URL url = new URL(request);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                // Already "Bearer <reset token>", set by Forgot_Password's look-up.
                conn.setRequestProperty("Authorization", MainClass.token);
                conn.setUseCaches(false);

                JSONObject body = new JSONObject();
                body.put("LocationId", MainClass.APIKEY);
                // The same String.valueOf form as the query value, so the two always agree.
                body.put("UserName", String.valueOf(PhoneNo));
                body.put("VerificationCode", VCode);
                body.put("NewPassword", NewPassword);
                String datajson = body.toString();

                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();
                inputStream.close();
                // Throws JSONException on a reply that is not a JSON object, which leaves JSONobj
                // null.
                JSONobj = new JSONObject(result);
                conn.disconnect();
            } catch (Exception e) {
                // Toasts must be shown from the UI thread
                final String message = e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The return value is not used; onPostExecute reads JSONobj.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog closes whatever the reply holds.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (JSONobj != null) {
                try {
                    // A missing key throws and is shown as a toast by the catch below.
                    String msgVal = JSONobj.getString("ReturnValue");
                    String RMsgVal = JSONobj.getString("ReturnMessage");
                    // Exact, case-sensitive match; any other value keeps the user on this screen
                    // with the server's message.
                    if (msgVal.equals("OK")) {
                        Toast.makeText(getApplicationContext(), RMsgVal, Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(forgot_pass_verification_code.this, Login.class);
                        startActivity(in);
                        // finish drops this screen, so back from Login does not return to the
                        // reset form.
                        finish();
                    } else {
                        txtResetMsg.setText(RMsgVal);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
