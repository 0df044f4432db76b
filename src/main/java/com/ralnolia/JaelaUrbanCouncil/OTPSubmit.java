/*
 * Registers a new user once they enter the SMS verification code, then opens Login. SubmitClick
 * checks that the code field is not blank and starts UserRegister. Its constructor shows a
 * progress dialog. doInBackground posts the sign-up details from the launching intent and the code
 * as JSON, and parses the reply into the activity's JSONobj field. onPostExecute reads ReturnValue
 * and ReturnMessage from that field: "OK" opens Login and closes this screen, and any other value
 * is written into txtOTPMsg.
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

import zaltaNix.R;

import org.json.JSONObject;

/**
 * Second step of sign-up: the user types the code sent by SMS, and the details SignUp passed in
 * its extras are registered with it. An OK reply opens Login.
 */
public class OTPSubmit extends AppCompatActivity {
    /**
     * onCreate fills all of these from the intent except VCode, which SubmitClick reads from
     * txtOTP; the background task reads every one of them when it builds the body.
     */
    String FullName, Address, PhoneNo, Email, Password, VCode;
    EditText txtOTP;
    TextView txtOTPMsg;
    /**
     * Written by the background thread and read by onPostExecute; it stays null when the request
     * or the parse fails, and then onPostExecute only dismisses the dialog.
     */
    JSONObject JSONobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpsubmit);

        // The same values also come as the "UserDetails" list; the named extras are enough.
        Intent in = getIntent();
        FullName = in.getStringExtra("full_name");
        Address = in.getStringExtra("address");
        PhoneNo = in.getStringExtra("phone_no");
        Email = in.getStringExtra("email");
        Password = in.getStringExtra("pass");

        txtOTP = findViewById(R.id.txtOTP);
        txtOTPMsg = findViewById(R.id.txtOTPMsg);
    }

    public void SubmitClick(View view) {
        // Trimmed, so a code of only spaces such as "  " has length 0 and gets the error.
        VCode = txtOTP.getText().toString().trim();
        if (VCode.length() <= 0) {
            txtOTP.setError("Verification code is required !");
            return;
        }
        // The constructor shows a ProgressDialog, so the task is created here on the UI thread.
        new UserRegister(this).execute();
    }

    public class UserRegister extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progress;
        String result = "";

        public UserRegister(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String request = MainClass.UserURL + "registration";
                URL url = new URL(request);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                // A redirect reply is read as it is instead of being followed.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);

                // JSONObject escapes quotes in the typed values; putting a null value removes the
                // key, so a missing intent extra leaves that field out of the body.
                JSONObject body = new JSONObject();
                body.put("LocationId", MainClass.APIKEY);
                body.put("FullName", FullName);
                body.put("Address", Address);
                body.put("Mobile", PhoneNo);
                body.put("Email", Email);
                body.put("Password", Password);
                body.put("VerificationCode", VCode);
                String datajson = body.toString();

                OutputStream outputStream = conn.getOutputStream();
                // Encoded as UTF-8 to match the charset header.
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                // For an HTTP error status (4xx or 5xx) this throws, so the catch block handles
                // it.
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                // readLine drops the line breaks, so the reply is joined into one string, which is
                // enough for JSON.
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();
                inputStream.close();
                // Throws JSONException if the reply is not a JSON object, which leaves JSONobj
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
            // The return value is not used; onPostExecute works from JSONobj.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the reply is read, so the dialog closes on success and on failure
            // alike.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (JSONobj != null) {
                try {
                    // getString throws if a key is missing, and the catch below shows that as a
                    // toast.
                    String msgVal = JSONobj.getString("ReturnValue");
                    String RMsgVal = JSONobj.getString("ReturnMessage");
                    // Exact, case-sensitive match: "ok" counts as a failure.
                    if (msgVal.equals("OK")) {
                        Toast.makeText(getApplicationContext(), RMsgVal, Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(OTPSubmit.this, Login.class);
                        startActivity(in);
                        // finish removes this screen, so going back from Login does not return to
                        // the code form.
                        finish();
                    } else {
                        txtOTPMsg.setText(RMsgVal);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
