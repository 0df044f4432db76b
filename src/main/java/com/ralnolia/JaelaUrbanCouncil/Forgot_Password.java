/*
 * Lets a user recover an account from a phone number in two server requests. onClick validates the
 * number, stores it in PhoneNo and starts LookUpAccount, which posts to UserLoginDetails, saves a
 * bearer token in MainClass.token and reveals checkboxes labelled with the account's mobile and
 * email. btnClickMe then runs validation, which needs at least one box ticked before
 * VerifyCodeSend posts to SendVerificationCode; an OK reply opens forgot_pass_verification_code
 * with the phone number and finishes this screen. Both tasks parse into the shared JSONobj field
 * in the background and read it back in onPostExecute on the UI thread.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.ArrayList;

import zaltaNix.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Password recovery screen. LookUpAccount looks up the account by phone number and shows the
 * contact options. VerifyCodeSend then requests a code and opens the verification screen.
 */
public class Forgot_Password extends AppCompatActivity implements View.OnClickListener{

    /**
     * True only when the number in the current onClick passed the format check; it decides whether
     * the lookup starts.
     */
    boolean Check;
    EditText txtFPass;
    TextView txtErr,CheckEror;
    /**
     * Last parsed reply from either task; a failed request leaves the previous reply in place.
     */
    JSONObject JSONobj;
    JSONArray array;
    /**
     * PhoneNo is captured only in onClick, so both requests send the number as it was when the
     * lookup ran, even if the field was edited since.
     */
    String PhoneNo , VCode;
    Button btnClickMe, btnSubmit;
    String mobPattern;
    CheckBox checkBEmailSelec,checkBMobSelect;
    /**
     * Collects the phone number and VCode for the next screen; each OK reply adds one pair, after
     * which the activity finishes.
     */
    ArrayList<String> FPassDetails = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        checkBMobSelect= findViewById(R.id.checkBMobSelect);
         checkBEmailSelec = findViewById(R.id.checkBEmailSelec);
        txtFPass = findViewById(R.id.txtFPass);
        txtErr=findViewById(R.id.txtErr);
        CheckEror=findViewById(R.id.CheckEror);
        btnSubmit=findViewById(R.id.btnSubmit);

        btnClickMe = findViewById(R.id.btnClickMe);

            btnClickMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validation();



                }
            });


    }

    /**
     * At least one delivery option must be ticked; with neither ticked only a toast is shown and
     * nothing is sent.
     */
    public void validation(){
        if(checkBMobSelect.isChecked() || checkBEmailSelec.isChecked()){
        new VerifyCodeSend(Forgot_Password.this).execute();
    }
    else {
        Toast.makeText(this, "Please Select Verify Option", Toast.LENGTH_SHORT).show();
    }
    }

    @Override
    public void onClick(View v) {


        Check=true;
        PhoneNo=txtFPass.getText().toString();
        // Matches one digit, three groups of a dash plus three digits, then one more digit, e.g.
        // 0-771-234-5678; 0771234567 passes the ten-digit test instead.
        mobPattern = "^\\d(?:-\\d{3}){3}\\d$";
        // Ten digits, or the dashed form of the pattern, pass.
        if (PhoneNo.matches("\\d{10}")||PhoneNo.matches(mobPattern))
        {

           // The buttons swap as soon as the format passes, before the lookup answers; a refused
           // or failed lookup swaps them back.
           btnSubmit.setVisibility(View.INVISIBLE);
            btnClickMe.setVisibility(View.VISIBLE);
        }
        else {
            // Shows the hint on the field and clears Check, so no request is made.
            txtFPass.setError("Correct Format: 07XXXXXXXX");
            Check=false;

        }
        //For Go to the Next page
        if (Check)
        {
            new LookUpAccount(Forgot_Password.this).execute();
        }



    }

    /**
     * Sends the Authorization header from MainClass.token. That header is expected to be set by a
     * prior successful LookUpAccount, so the lookup must run first.
     */
    public class VerifyCodeSend extends AsyncTask<String,Void,String> {

        Context context;
        ProgressDialog progress;
        String result = "";


        /**
         * The dialog is shown on construction, on the UI thread before execute, and stays until
         * onPostExecute dismisses it.
         */
        public VerifyCodeSend(Context ctx) {
            context = ctx;

            //show progress dialog
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }
        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection conn = null;
            try {


                // The number goes URL-encoded in the userId query parameter and again in the body
                // as UserName.
                String request = MainClass.UserURL+"SendVerificationCode?userId="+URLEncoder.encode(String.valueOf(PhoneNo), "UTF-8");

                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", MainClass.token);
                conn.setUseCaches(false);

                JSONObject body = new JSONObject();
                body.put("LocationId", String.valueOf(MainClass.APIKEY));
                body.put("UserName", String.valueOf(PhoneNo));
                // The code goes by each way whose checkbox is ticked.
                body.put("NeedToSendSms", checkBMobSelect.isChecked() ? "1" : "0");
                body.put("NeedToSendEmail", checkBEmailSelec.isChecked() ? "1" : "0");
                String datajson = body.toString();

                OutputStream os = conn.getOutputStream();

                os.write(datajson.getBytes("UTF-8"));
                os.flush();
                os.close();

                // An HTTP error status makes getInputStream throw, landing in the catch. JSONobj
                // is shared with LookUpAccount, so onPostExecute then reads the previous response.
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, which still leaves the JSON text
                    // parseable.
                    result += line;
                }

                bufferedReader.close();
                inputStream.close();

                JSONobj = new JSONObject(result);


            }
            catch(final Exception ex)
            {
                // toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (conn != null) conn.disconnect();
            }
            // The returned string is unused; onPostExecute reads JSONobj instead.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (JSONobj != null)
            {
                try {

                    // This reply keeps ReturnValue and ReturnMessage at the top level, unlike the
                    // lookup reply, which nests them under ReturnMsg; a missing key throws and
                    // ends in the toast below.
                    String msgVal = JSONobj.getString("ReturnValue");
                    String RMsgVal = JSONobj.getString("ReturnMessage");
                    if (msgVal.equals("OK"))
                    {
                        // This local shadows the field and re-reads the text box, so the extras
                        // carry the field's current text.
                        String PhoneNo=txtFPass.getText().toString();
                        FPassDetails.add(PhoneNo);
                        FPassDetails.add(VCode);

                        Intent i1 = new Intent(Forgot_Password.this, forgot_pass_verification_code.class);
                        i1.putExtra("phone", PhoneNo);
                        i1.putExtra("", VCode);

                        i1.putExtra("LoginInfo", FPassDetails);
                        startActivity(i1);

                        // Finishing means Back from the verification screen does not return here.
                        finish();
                    }
                    else
                    {
                        // The lookup hid txtErr, so it is shown again for this message.
                        txtErr.setVisibility(View.VISIBLE);
                        txtErr.setText(RMsgVal);
                    }

                }
                catch(Exception ex)
                {
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts the number to UserLoginDetails without an Authorization header and, on OK, stores
     * "Bearer " plus the returned token in MainClass.token for VerifyCodeSend. The reply is
     * expected to hold ReturnMsg with ReturnValue, Token and ReturnMessage, and LoginInfo with
     * Mobile and Email.
     */
    public class LookUpAccount extends AsyncTask<String,Void,String> {

        Context context;
        ProgressDialog progress;
        String result = "";


        public LookUpAccount(Context ctx) {
            context = ctx;

            //show progress dialog
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }
        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection conn = null;
            try {

                String request = MainClass.UserURL+"UserLoginDetails";

                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);

                JSONObject body = new JSONObject();
                body.put("LocationId", String.valueOf(MainClass.APIKEY));
                body.put("UserName", String.valueOf(PhoneNo));
                String datajson = body.toString();


                OutputStream os = conn.getOutputStream();

                os.write(datajson.getBytes("UTF-8"));
                os.flush();
                os.close();

                // As in VerifyCodeSend, an HTTP error status throws here and skips parsing, so
                // JSONobj keeps whatever it held before.
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }

                bufferedReader.close();
                inputStream.close();

                JSONobj = new JSONObject(result);


            }
            catch(final Exception ex)
            {
                // toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        // As after a refused lookup, the buttons swap back so the number can be
                        // resubmitted.
                        btnClickMe.setVisibility(View.INVISIBLE);
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                });
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (JSONobj != null)
            {
                try {

                    // A refusal may come without Token, so it is read as optional.
                    JSONObject objMsg = JSONobj.getJSONObject("ReturnMsg");
                    String msgVal = objMsg.getString("ReturnValue");
                    String token = objMsg.optString("Token");
                    if (msgVal.equals("OK"))
                    {
                        // LoginInfo is read only on OK, and a missing Mobile or Email throws
                        // before the token is saved.
                        JSONObject ObjLInfo = JSONobj.getJSONObject("LoginInfo");
                        String phone = ObjLInfo.getString("Mobile");
                        String email = ObjLInfo.getString("Email");
                        MainClass.token = "Bearer " + token;

                        // textView39 is looked up here, and the checkboxes again by the same ids
                        // as the fields.
                        TextView textView = findViewById(R.id.textView39);
                        CheckBox checkBox = findViewById(R.id.checkBMobSelect);
                        CheckBox checkEmail = findViewById(R.id.checkBEmailSelec);
                        txtErr.setVisibility(View.INVISIBLE);
                        checkBox.setText("Mobile - "+phone);
                        checkEmail.setText("Email - "+email);

                        // Visibility toggles: when all three are visible they are all hidden,
                        // otherwise all are shown, so a second successful lookup hides options
                        // that a first one made visible.
                        if (checkBox.getVisibility() == View.VISIBLE && textView.getVisibility() == View.VISIBLE && checkEmail.getVisibility() == View.VISIBLE) {
                            checkBox.setVisibility(View.INVISIBLE);
                            textView.setVisibility(View.INVISIBLE);
                            checkEmail.setVisibility(View.INVISIBLE);
                        } else {
                            checkBox.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.VISIBLE);
                            checkEmail.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // The refusal text from ReturnMsg goes into txtErr.
                        txtErr.setText(objMsg.getString("ReturnMessage"));
                        btnClickMe.setVisibility(View.INVISIBLE);
                        btnSubmit.setVisibility(View.VISIBLE);
                    }

                }
                catch(Exception ex)
                {
                    // Missing keys or wrong types in the reply end here as a toast; views changed
                    // before the failing read stay changed.
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
