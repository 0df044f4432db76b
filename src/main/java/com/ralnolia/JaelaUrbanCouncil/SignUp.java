/*
 * A sign-up form that checks the entered details on the device and then asks the server to send a
 * verification code. onClick reads the five fields and sets field errors, and it starts UserSignUp
 * only when every check passes. UserSignUp posts the mobile number and email as JSON on a
 * background thread and stores the parsed reply in the shared JSONobj field. onPostExecute reads
 * that field back on the UI thread. On a ReturnValue of "OK" it forwards all entered details to
 * OTPSubmit; otherwise it shows the server's ReturnMessage.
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
import java.util.ArrayList;
import java.util.regex.Pattern;

import zaltaNix.R;

import org.json.JSONObject;

public class SignUp extends AppCompatActivity implements View.OnClickListener{
    String name;
    String address;
    String tp;
    String Email;
    String Pass;
    Button btnRegister;
    /**
     * Set to true at the start of each click and cleared by any failed field check; it decides
     * whether the network task runs.
     */
    boolean Check;
    String mobPattern;
    EditText txtFName,txtAddress,txtPNum,txtEmail,txtPass;
    TextView txtMsgRegister;
    String emailPattern;
    Integer strength;
    /**
     * Written by UserSignUp.doInBackground and read in onPostExecute; when the request or parse
     * throws, it is not assigned, so onPostExecute does nothing further.
     */
    JSONObject JSONobj;
    /**
     * Requires at least one of @#$%^&+= somewhere, no whitespace anywhere and at least 4
     * characters: "ab@1" matches, "abcd" fails (no symbol), "a b@" fails (space).
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[@#$%^&+=])(?=\\S+$).{4,}$");
    /**
     * Filled in onPostExecute in the fixed order name, address, phone, email, password before
     * being sent as the "UserDetails" extra.
     */
    ArrayList<String> UDetails = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        txtFName=findViewById(R.id.txtVerfiCode);
        txtAddress=findViewById(R.id.txtAddress);
        txtPNum=findViewById(R.id.txtPNum);
        // Puts the cursor after any text already in the phone field.
        txtPNum.setSelection(txtPNum.getText().length());
        txtEmail=findViewById(R.id.txtEmail);
        txtPass=findViewById(R.id.txtPass);

        btnRegister=findViewById(R.id.btnVerify);
        btnRegister.setOnClickListener(this);

        txtMsgRegister=findViewById(R.id.txtMsgRegister);
    }

    public void BackLoginClick(View view)
    {
        Intent in = new Intent(SignUp.this, Login.class);
        startActivity(in);
        finish();
    }

    /**
     * Trims the input first, so surrounding spaces neither fail the whitespace rule nor count
     * toward the length; it sets or clears the error shown on txtPass.
     */
    private boolean validatePassword() {
        String passwordInput=txtPass.getText().toString().trim();

        if (passwordInput.isEmpty()) {
            txtPass.setError("Field can not be empty");
            return false;
        } else if (!PASSWORD_PATTERN.matcher(passwordInput).matches()) {
            txtPass.setError("Password is too weak");
            return false;
        } else {
            txtPass.setError(null);
            return true;

        }
    }

    @Override
    public void onClick(View view) {
        // Reset on every tap so that errors from an earlier attempt do not block a corrected form.
        Check=true;
        strength = 0;
        name=txtFName.getText().toString();
        if(name.length() <= 0)
        {
            txtFName.setError("Name is required !");
            Check=false;
        }
        address=txtAddress.getText().toString();
        if(address.length() <= 0)
        {
            txtAddress.setError("Address is required !");
            Check=false;
        }
        tp = txtPNum.getText().toString();
        mobPattern = "^\\d(?:-\\d{3}){3}\\d$";
        // Accepts exactly ten digits such as 0771234567, or the dashed form of mobPattern: one
        // digit, three "-ddd" groups, then one digit, e.g. 0-771-234-5678.
        if(!tp.matches("\\d{10}") && !tp.matches(mobPattern))
        {
            txtPNum.setError("Correct Format: 07XXXXXXXX");
            Check=false;
        }
        Email=txtEmail.getText().toString();
        emailPattern = "[a-z0-9._%+-]+@[a-z0-9.-]+\\."+"[a-z]{2,}$";
        if (Email.length() > 0 ) {
            if (!Email.matches(emailPattern))
            {
                txtEmail.setError("Please Check the Email Address");
                Check=false;
            }
        }
        Pass=txtPass.getText().toString();
        // The earlier field errors are already set by this point, so the user still sees all of
        // them even though this return skips the request.
        if (!validatePassword()) {
            return;
        }
        if(Pass.length() <= 0)
        {
            Check=false;
        }

        if(Check)
        {
            // The constructor shows the progress dialog at once on the UI thread, before the
            // background work starts.
            new UserSignUp(this).execute();
        }
    }
    /**
     * Runs the verification-code request off the UI thread; its String result is unused, and
     * outcomes pass through JSONobj instead.
     */
    public class UserSignUp extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progress;
        String result = "";

        public UserSignUp(Context ctx) {
            context = ctx;
            progress=new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {
                String request = MainClass.UserURL+"sendverifycodeforsignup";
                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                // Redirects are not followed, so the reply that is read is the one from this exact
                // URL.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);
                // The JSON is built by hand; Mobile and Email go through JSONObject.quote so
                // quotes or backslashes typed by the user are escaped, while APIKEY is inserted as
                // is.
                String datajson = "{\"LocationId\": \"" + MainClass.APIKEY + "\",";
                datajson += "\"Mobile\": " + JSONObject.quote(tp) + ",";
                datajson += "\"Email\": " + JSONObject.quote(Email) + "}";

                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                InputStream inputStream = conn.getInputStream();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, which is harmless for a JSON body.
                    result += line;
                }
                bufferedReader.close();
                inputStream.close();
                // A body that is not valid JSON throws here and is reported by the catch below.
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
            // The dialog is closed first so it is not left attached once this activity finishes.
            if(progress.isShowing())
            {
                progress.dismiss();
            }
            if(JSONobj!= null)
            {
                try {

                    // getString throws when either key is missing, and the catch below shows that
                    // message as a toast.
                    String msgVal = JSONobj.getString("ReturnValue");
                    String RMsgVal = JSONobj.getString("ReturnMessage");
                    if (msgVal.equals("OK")) {
                        // Values are re-read from the fields rather than taken from the strings
                        // captured in onClick.
                        String FullName = txtFName.getText().toString();
                        String Address = txtAddress.getText().toString();
                        String PhoneNo = txtPNum.getText().toString();
                        String Email = txtEmail.getText().toString();
                        String Password = txtPass.getText().toString();
                        UDetails.add(FullName);
                        UDetails.add(Address);
                        UDetails.add(PhoneNo);
                        UDetails.add(Email);
                        UDetails.add(Password);
                        Intent in = new Intent(SignUp.this, OTPSubmit.class);
                        in.putExtra("full_name",FullName);
                        in.putExtra("address",Address);
                        in.putExtra("phone_no",PhoneNo);
                        in.putExtra("email", Email);
                        in.putExtra("pass", Password);
                        in.putExtra("UserDetails", UDetails);
                        startActivity(in);
                        // Finishing removes the form from the back stack, so Back from OTPSubmit
                        // does not return here.
                        finish();
                    } else {
                        txtMsgRegister.setText(RMsgVal);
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
