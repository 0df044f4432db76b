/*
 * Checks the mobile number and password on the UI thread, then UserLogin posts them with
 * MainClass.APIKEY as a JSON body to MainClass.UserURL plus "login". The reply is parsed in the
 * background into the activity's JSONobj, and onPostExecute reads it back on the UI thread. When
 * ReturnValue is OK, it saves the number, token and user id through myDbAdapter, sets
 * MainClass.token, and opens Home with "username" and "id". Otherwise ReturnMessage goes to
 * txtLoginMsg.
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
 * Login with mobile number and password. An OK reply stores the user locally and opens Home; this
 * screen also leads to SignUp and to Forgot_Password.
 */
public class Login extends AppCompatActivity {
    EditText txtUserName, txtPassword;
    TextView txtLoginMsg;
    /**
     * Set from the fields in LoginClick and read by UserLogin in the background, so they must be
     * set before execute runs.
     */
    String tp, Pass;
    /**
     * Assigned in doInBackground when a reply parses as JSON, then read in onPostExecute. It is
     * null until such a reply arrives.
     */
    JSONObject JSONobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        txtUserName = findViewById(R.id.txtUserName);
        txtPassword = findViewById(R.id.txtPassword);
        txtLoginMsg = findViewById(R.id.txtLoginMsg);
    }

    public void LoginClick(View view) {
        boolean Check = true;
        tp = txtUserName.getText().toString().trim();
        Pass = txtPassword.getText().toString();
        // Only the length is checked, so any 10 characters pass whether or not they are digits.
        if (tp.length() != 10) {
            txtUserName.setError("Correct Format: 07XXXXXXXX");
            Check = false;
        }
        // Only an empty password is refused. The password is not trimmed, so spaces count as
        // characters.
        if (Pass.length() <= 0) {
            txtPassword.setError("Password is required !");
            Check = false;
        }
        // Both checks run before this point, so both field errors can show at once.
        if (Check) {
            // The constructor shows a ProgressDialog, so the task is created here on the UI thread.
            new UserLogin(this).execute();
        }
    }

    public void SignUpClick(View view) {
        Intent in = new Intent(Login.this, SignUp.class);
        startActivity(in);
        // finish() removes Login from the back stack, while ForgotPassClick keeps it so that Back
        // returns here.
        finish();
    }

    public void ForgotPassClick(View view) {
        Intent in = new Intent(Login.this, Forgot_Password.class);
        startActivity(in);
    }

    public class UserLogin extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progress;
        String result = "";

        public UserLogin(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String request = MainClass.UserURL + "login";
                URL url = new URL(request);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);

                // JSONObject.put escapes the values, so the typed number and password are sent as
                // proper JSON strings.
                JSONObject body = new JSONObject();
                body.put("LocationId", MainClass.APIKEY);
                body.put("UserName", tp);
                body.put("Password", Pass);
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
                JSONobj = new JSONObject(result);
                conn.disconnect();
            } catch (Exception e) {
                // Toasts must be shown from the UI thread
                final String message = e.getMessage();
                // runOnUiThread belongs to the enclosing Login activity, which an inner class like
                // UserLogin can reach.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // When JSONobj is null nothing more happens here, because the catch in doInBackground
            // has already shown a toast.
            if (JSONobj != null) {
                try {
                    String msgVal = JSONobj.getString("ReturnValue");
                    // ReturnMessage is read before the OK check, so a reply without it throws even
                    // when the value is OK, and that ends in the toast below.
                    String RMsgVal = JSONobj.getString("ReturnMessage");
                    if (msgVal.equals("OK")) {
                        String Token = JSONobj.getString("Token");
                        String UserID = JSONobj.getString("UserID");
                        // The token is stored bare; the screens add "Bearer " when they send it.
                        myDbAdapter helper = new myDbAdapter(context);
                        // The mobile number, the bare token and the user id are written locally
                        // before MainClass.token is set and Home opens.
                        helper.insertData(tp, Token, UserID);
                        MainClass.token = Token;
                        Intent in = new Intent(Login.this, Home.class);
                        in.putExtra("username", tp);
                        in.putExtra("id", UserID);
                        startActivity(in);
                        // finish() removes Login, so Back from Home does not return to it.
                        finish();
                    } else {
                        txtLoginMsg.setText(RMsgVal);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
