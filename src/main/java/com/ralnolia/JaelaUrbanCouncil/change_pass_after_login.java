/*
 * Lets a logged-in user change their password. onCreate reads a "username" extra into tp, but
 * getMyPhoneNO then replaces tp and MainClass.token with the phone number and token from the local
 * database when a registered user is stored. onClick validates the three fields and starts
 * ChangePassword, which posts the current and new passwords with a bearer token. On "OK" it calls
 * deleteTelNo, sends the user to Login and clears the back stack; otherwise it shows the server's
 * ReturnMessage in txtError.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import java.util.regex.Pattern;

import zaltaNix.R;

import org.json.JSONObject;

public class change_pass_after_login extends AppCompatActivity {
        /**
         * Same rule as on the sign-up screen: one of @#$%^&+=, no whitespace, at least 4
         * characters; only the new password is tested against it.
         */
        private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[@#$%^&+=])(?=\\S+$).{4,}$");
        String tp;
        EditText CurrentPass,NewPass,ConfirmPass;
        String Cpass,NewPassword,ConfiPass;
        TextView txtError;
        Button btnChangePass;
        String token;
        JSONObject JSONobj;
        Boolean check;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_after_login);
        tp = getIntent().getStringExtra("username");
        getMyPhoneNO();
        txtError = findViewById(R.id.txtLogUserChangePassEror);
        CurrentPass=findViewById(R.id.txtCurrentPass);
        NewPass=findViewById(R.id.txtNewPassword);
        ConfirmPass=findViewById(R.id.txtConfirmPass);
        btnChangePass=findViewById(R.id.btnChangePass);
    }
    /**
     * Returns whether a user is registered locally; when one is, it loads the phone number into tp
     * and the token into both the field and MainClass.token, which the request later reads.
     */
    private Boolean getMyPhoneNO(){
        myDbAdapter db = new myDbAdapter(this);
        Boolean isReg = db.getUserDetails();
        if (isReg){
            tp = db.GetUserTelephoneNo();
            token = db.GetUserToken();
            MainClass.token = token;
        }
        return isReg;
    }
    /**
     * Writes trimmed values back into Cpass, ConfiPass and NewPassword. The "empty" error appears
     * only when all three are empty; with current "x" and the other two empty, the empty new
     * password fails the pattern instead and "too weak" is set on all three fields.
     */
    private boolean validatePassword() {
        Cpass=CurrentPass.getText().toString().trim();
        ConfiPass=ConfirmPass.getText().toString().trim();
        NewPassword=NewPass.getText().toString().trim();
        if(Cpass.isEmpty() && ConfiPass.isEmpty() && NewPassword.isEmpty())
        {
            CurrentPass.setError("Field can not be empty");
            ConfirmPass.setError("Field can not be empty");
            NewPass.setError("Field can not be empty");
            return false;
        }
        else if (!PASSWORD_PATTERN.matcher(NewPassword).matches())
        {
            CurrentPass.setError("Password is too weak");
            ConfirmPass.setError("Password is too weak");
            NewPass.setError("Password is too weak");
            return false;
        }
        else {
            CurrentPass.setError(null);
            ConfirmPass.setError(null);
            NewPass.setError(null);

            return true;
        }
    }
        /**
         * The untrimmed reads here are replaced by the trimmed values from validatePassword, so
         * the checks and the request body use trimmed text.
         */
        public void onClick(View view){
            check = true;
            Cpass = CurrentPass.getText().toString();
            ConfiPass = ConfirmPass.getText().toString();
            NewPassword=NewPass.getText().toString();
            if (!validatePassword()) {
                return;
            }
            // Runs only after the strength check passes; for example new "ab@1" with confirm
            // "ab@2" sets the mismatch error and no request is sent.
            if (Cpass.length() <= 0 || ConfiPass.length() <= 0 || NewPassword.length() <= 0 || !NewPassword.equals(ConfiPass) ) {
                ConfirmPass.setError("Password did not match.");
                check = false;
            }
            if (check) {
                new ChangePassword(this).execute();
            }
        }

    public class ChangePassword extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progress;
        String result = "";

        public ChangePassword(Context ctx) {
            context = ctx;
            progress=new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {
                // The phone number loaded by getMyPhoneNO names the account both in the userId
                // query parameter and in the UserName body field.
                String request = MainClass.UserURL+"changepassword?userId="+tp;
                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                // Uses the token set in getMyPhoneNO.
                conn.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                conn.setUseCaches(false);
                String datajson = "{\"LocationId\": \"" + MainClass.APIKEY + "\",";
                datajson += "\"UserName\": \"" + tp + "\",";
                datajson += "\"CurrentPassword\": " + JSONObject.quote(Cpass) + ",";
                datajson += "\"NewPassword\": " + JSONObject.quote(NewPassword) + "}";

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
                // A non-JSON reply or an HTTP error throws here or earlier, which leaves JSONobj
                // unassigned and produces only the toast.
                JSONobj = new JSONObject(result);
            } catch (Exception e) {
                // Toasts must be shown from the UI thread
                final String message = e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if(progress.isShowing())
            {
                progress.dismiss();
            }
            // Nothing happens after a failed request beyond the toast already shown from the
            // background thread.
            if(JSONobj!= null)
            {
                try {
                    String msgVal = JSONobj.getString("ReturnValue");
                    String RMsgVal = JSONobj.getString("ReturnMessage");
                    if (msgVal.equals("OK")) {
                        myDbAdapter myDb= new myDbAdapter(context);
                        // Runs deleteTelNo on the local database before leaving for Login.
                        myDb.deleteTelNo("");
                        Toast.makeText(getApplicationContext(),"Password changed successfully", Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(change_pass_after_login.this, Login.class);
                        // Clearing the task makes Login the only activity, so Back cannot return
                        // to screens opened while logged in.
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        finish();
                    } else {
                        // The server's message is shown and the entered values are kept so the
                        // user can retry.
                        txtError.setText(RMsgVal);
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
