/*
 * Shows the signed-in user's profile by asking a server for it and filling four text views with
 * the reply. onCreate takes a telephone number from the launching intent. When the local database
 * has a registered user, getMyPhoneNO replaces that number and sets the shared bearer token.
 * onCreate then binds the views and starts the userdetails task. The task posts the number, keeps
 * the parsed reply in the activity field JSONobj, and onPostExecute reads that field on the UI
 * thread to fill the views or show a message. The two button handlers open the password change
 * screen, or clear the stored login and restart from the splash screen.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class user_profile_details extends AppCompatActivity {

    /**
     * Used both as the userId query parameter and as userName in the request body.
     */
    String tp;//login telephone no
    TextView txtMob;
    TextView txtAdd1;
    TextView txtUName;
    TextView txtEmail;
    TextView txtUserError;
    /**
     * Written by the background task and read in onPostExecute; it stays null when the request or
     * parsing fails, so onPostExecute then only dismisses the dialog.
     */
    JSONObject JSONobj;
    JSONArray array;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_details);
        tp =  getIntent().getStringExtra("username");
        // Must run before the task starts, because it sets tp and MainClass.token, which the
        // request reads.
        getMyPhoneNO();
        txtUName= findViewById(R.id.txtUName);
        txtAdd1 =findViewById(R.id.txtAdd1);
        txtMob  =findViewById(R.id.txtMob);
        txtEmail  =findViewById(R.id.txtEmail);
        txtUserError = findViewById(R.id.txtUserError);

        // Started after the views are bound, since onPostExecute writes into them.
        new userdetails(this).execute();
    }

    /**
     * Returns whether a registered user exists in the database; when it is false, tp keeps the
     * intent value and MainClass.token is left unchanged.
     */
    private Boolean getMyPhoneNO()
    {
        myDbAdapter db =new myDbAdapter(this);
        Boolean isReg =db.getUserDetails();
        if(isReg) {
            tp = db.GetUserTelephoneNo();
            token = db.GetUserToken();
            MainClass.token = token;
        }
        return isReg;
    }
    public class  userdetails extends AsyncTask<String, Void, String> {
        Context context;
        ProgressDialog progress;
        String result="";

        public userdetails(Context ctx)
        {
            context=ctx;
            // The dialog is shown from the constructor, so the task has to be created on the UI
            // thread; onPostExecute dismisses it.
            progress= new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();

        }
        @Override
        protected String doInBackground(String... strings) {

            HttpURLConnection urlConnection = null;
            try
            {
                String strURl=MainClass.UserURL+"viewuserdetails?userId="+tp;
                URL url = new URL(strURl);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                // A redirect reply is not followed automatically; the response of this first
                // request is what gets read.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("charset", "utf-8");

                urlConnection.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                urlConnection.setUseCaches(false);

                // The body carries MainClass.APIKEY as LocationId, the number as userName and a
                // fixed Type of tel.
                String datajson = "{\"LocationId\": \"" +MainClass.APIKEY + "\",";
                datajson = datajson + "\"userName\": \"" +tp + "\",";
                datajson = datajson + "\"Type\": \"tel\",";
                datajson = datajson + "\"password\": \"\"}";

                OutputStream os = urlConnection.getOutputStream();

                os.write(datajson.getBytes("UTF-8"));
                os.flush();
                os.close();

                // Get the server response
                InputStream is = urlConnection.getInputStream();
                // Reads the response from the inputstream and stores it in a string
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                String line = "";
                // Lines are joined without separators, which JSON parsing tolerates.
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();
                is.close();

                // A reply that is not a JSON object throws into the catch below and leaves JSONobj
                // null.
                JSONobj = new JSONObject(result);

            }
            catch (Exception e)
            {
                // Toasts must be shown on the UI thread
                final String msg = e.getMessage();
                runOnUiThread(() -> Toast.makeText(context,msg,Toast.LENGTH_SHORT).show());
            } finally {
                // Runs on success and on failure, so the connection is released either way.
                if (urlConnection != null) urlConnection.disconnect();
            }
            // The return value is not used; the reply travels through the JSONobj field instead.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog goes away on every path.
            if(progress.isShowing()) progress.dismiss();

            if(JSONobj!=null)
            {
                try
                {
                    // Both objects are required; a missing key throws and its message is shown as
                    // a toast, and only a ReturnValue of exactly OK fills the views.
                    JSONObject objMsg =JSONobj.getJSONObject("ReturnMsgInfo");
                    JSONObject objUser =JSONobj.getJSONObject("UserInfo");
                    if(objMsg.getString("ReturnValue").equals("OK"))
                    {
                        txtUName.setText(objUser.getString("name"));
                        txtAdd1.setText(objUser.getString("address"));
                        txtMob.setText(objUser.getString("tel"));
                        txtEmail.setText(objUser.getString("email"));

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), objMsg.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();

                    }

                }
                catch (Exception e)
                {
                    Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void btnClickPassReset(View view)
    {
        // Rereads the intent extra, so the next screen gets the number this activity was launched
        // with, not the one loaded by getMyPhoneNO.
        tp =  getIntent().getStringExtra("username");
        Intent in = new Intent(this, change_pass_after_login.class);
        in.putExtra("username",tp);
        startActivity(in);
        finish();
    }
    public void btnClickLogOut(View view)
    {
        //delete login details from sqllite
        myDbAdapter db = new myDbAdapter(this);
        db.deleteTelNo("");
        Toast.makeText(this,"Successfully Logout.",Toast.LENGTH_SHORT).show();


        Intent in = new Intent(this, Splash_screen.class);
        // Clearing the task means that pressing back from the splash screen cannot return to this
        // profile.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
        finish();

    }
}
