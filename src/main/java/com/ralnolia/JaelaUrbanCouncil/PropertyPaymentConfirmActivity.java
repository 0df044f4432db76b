/*
 * Takes a property record that already has its pay amount, shows the server's payment breakdown,
 * and after confirmation registers the payment and hands the order to the bank screen. onCreate
 * loads the stored telephone number and token, then starts PropertyPayConfirmSupportClass, which
 * fills the amount, fee and total fields from the PayInfo reply. btnPaymentClick needs that total
 * and asks for confirmation before PropertyPayInsertSupportClass posts to BankPayInfo. Each task
 * keeps its own reply object and error message and shows failures in onPostExecute. The back and
 * list buttons pass tp on, and the back button also passes the record.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirmation screen for a property rate payment. It first fetches the amount, bank fee and total
 * for objInfo's pay amount. After the user confirms, it registers the payment and opens
 * LoadBocActivity with the order ID the server returns.
 */
public class PropertyPaymentConfirmActivity extends AppCompatActivity {
    /**
     * Starts as the "username" extra and is replaced by the stored telephone number when a user is
     * stored; both requests send it as the userId query value, and the insert body also sends it
     * as Mobile and UserName.
     */
    String tp;
    PropertyInfo objInfo;
    /**
     * txtTot also serves as the readiness check for payment; only a successful PayInfo reply sets
     * its text here.
     */
    TextView txtCusNo, txtAmt, txtFee, txtTot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_payment_confirm);

        tp = getIntent().getStringExtra("username");
        // PropertyPaymentActivity sets the pay amount before passing the record on.
        objInfo = (PropertyInfo) getIntent().getSerializableExtra("propertyInfo");
        txtCusNo = findViewById(R.id.txtCusNo);
        txtAmt = findViewById(R.id.txtAmt);
        txtFee = findViewById(R.id.txtFee);
        txtTot = findViewById(R.id.txtTot);

        // Shown at once; the other three fields wait for the PayInfo reply.
        txtCusNo.setText(objInfo.getCustomNo());
        // Must run before the task starts: it can replace tp with the stored telephone number and
        // sets MainClass.token, both read by the requests.
        getMyPhoneNO();
        // One breakdown request is sent each time the screen is created.
        new PropertyPayConfirmSupportClass(this).execute();
    }

    public void btnBackClick(View v) {
        Intent in = new Intent(PropertyPaymentConfirmActivity.this, PropertyPaymentActivity.class);
        in.putExtra("propertyInfo", objInfo);
        // tp may now be the stored telephone number rather than the username this screen received.
        in.putExtra("username", tp);
        startActivity(in);
        finish();
    }

    public void btnListClick(View v) {
        Intent in = new Intent(PropertyPaymentConfirmActivity.this, PropertyListActivity.class);
        in.putExtra("username", tp);
        startActivity(in);
        finish();
    }

    /**
     * The order request is started only from the YES button. NO just closes the dialog.
     */
    public void btnPaymentClick(View v) {
        // The total comes from the PayInfo reply; without it there is no amount for the bank.
        if (txtTot.getText().length() == 0) {
            // Reached whenever txtTot has no text, for example after the PayInfo request failed or
            // returned a non-OK value.
            Toast.makeText(this, "Payment amount is not available", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PropertyPaymentConfirmActivity.this);
        builder.setMessage("Do you want to continue payment ?")
                .setTitle("Confirm");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Each YES starts a new task, so confirming twice sends two BankPayInfo requests.
                new PropertyPayInsertSupportClass(PropertyPaymentConfirmActivity.this).execute();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Loads the telephone number and token of the stored user, if there is one.
     */
    private Boolean getMyPhoneNO() {
        // A new adapter each time; each of its getters opens and closes the database.
        myDbAdapter db = new myDbAdapter(this);
        // True exactly when a stored row has a non-null telephone number.
        Boolean isReg = db.getUserDetails();
        if (isReg) {
            // With no stored user, tp and MainClass.token keep their earlier values, so the token
            // may still be empty and the header becomes just "Bearer ".
            tp = db.GetUserTelephoneNo();
            MainClass.token = db.GetUserToken();
        }
        return isReg;
    }

    /**
     * Fetches the payment breakdown for objInfo's pay amount into txtAmt, txtFee and txtTot.
     */
    public class PropertyPayConfirmSupportClass extends AsyncTask<String, Void, String> {
        String result = "";
        /**
         * Set only when an exception is thrown, and shown when JSONobj is still null.
         */
        String error;
        Context context;
        ProgressDialog progress;
        JSONObject JSONobj;

        public PropertyPayConfirmSupportClass(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Calculating Payment Amount ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String request = MainClass.RateRelatedURL + "api/PayInfo?userId=" + tp;
                URL url = new URL(request);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                conn.setUseCaches(false);
                String datajson = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                // The pay amount is written inside quotes, so the server receives it as a JSON
                // string.
                datajson += "\"Amount\": \"" + objInfo.getPayAmount() + "\"}";

                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
                // An HTTP error status throws here and ends in the catch block, with JSONobj left
                // null.
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();
                inputStream.close();
                JSONobj = new JSONObject(result);
                conn.disconnect();

            } catch (Exception e) {
                // A Toast cannot be shown from this background thread; onPostExecute shows it.
                error = e.getMessage();
            }
            return "";
        }

        protected void onPostExecute(String result) {
            if (progress.isShowing())
                progress.dismiss();
            // Null means the request or the parse failed; error holds the exception message.
            if (JSONobj == null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Both nested objects must be present even in a non-OK reply; otherwise
                // getJSONObject throws and the JSONException toast appears instead of
                // ReturnMessage.
                JSONObject obj = JSONobj.getJSONObject("PayInfo");
                JSONObject objMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                if (objMsg.getString("ReturnValue").equals("OK")) {
                    // The values are shown as the server sent them, with no local formatting.
                    txtAmt.setText(obj.getString("Amount"));
                    txtFee.setText(obj.getString("BankFee"));
                    txtTot.setText(obj.getString("TotAmount"));
                } else {
                    Toast.makeText(getApplicationContext(), objMsg.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers the payment with the server. On success it hands the order ID and the displayed
     * total to LoadBocActivity.
     */
    public class PropertyPayInsertSupportClass extends AsyncTask<String, Void, String> {
        String result = "";
        String error;
        Context context;
        ProgressDialog progress;
        JSONObject JSONobj;

        public PropertyPayInsertSupportClass(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting to bank portal ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Same query form as the breakdown request, sent to the BankPayInfo path.
                String request = MainClass.RateRelatedURL + "api/BankPayInfo?userId=" + tp;
                URL url = new URL(request);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                conn.setUseCaches(false);

                String datajson = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                // The property is sent both by its customer number and by its ID.
                datajson += "\"PropertyNo\": \"" + objInfo.getCustomNo() + "\",";
                datajson += "\"PropertyID\": \"" + objInfo.getID() + "\",";
                // Email is always sent as an empty string.
                datajson += "\"Email\": \"\",";
                // The branch is the property's office ID from the record.
                datajson += "\"BranchID\": \"" + objInfo.getofficeID() + "\",";
                datajson += "\"Mobile\": \"" + tp + "\",";
                datajson += "\"UserName\": \"" + tp + "\",";
                // The same pay amount as the breakdown request, again sent as a string.
                datajson += "\"Amount\": \"" + objInfo.getPayAmount() + "\"}";

                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();
                inputStream.close();
                JSONobj = new JSONObject(result);
                conn.disconnect();

            } catch (Exception e) {
                error = e.getMessage();
            }
            return "";
        }

        protected void onPostExecute(String result) {
            if (progress.isShowing())
                progress.dismiss();
            // A failed request or parse ends here, and no order is opened.
            if (JSONobj == null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The status object is read first; the order object is read only when the status
                // is OK.
                JSONObject objMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                if (objMsg.getString("ReturnValue").equals("OK")) {
                    // This key must match the server response exactly as spelled.
                    JSONObject obj = JSONobj.getJSONObject("ReteurnOderInfo");
                    Intent in = new Intent(PropertyPaymentConfirmActivity.this, LoadBocActivity.class);
                    // The order ID is read as a string, so a missing key throws and shows the
                    // JSONException toast.
                    in.putExtra("orderID", obj.getString("OrderID"));
                    // The total shown from the PayInfo reply, bank fee included.
                    in.putExtra("amount", txtTot.getText().toString());
                    in.putExtra("type", "Rates");
                    // This screen is not finished, so it stays on the back stack under
                    // LoadBocActivity.
                    startActivity(in);
                } else {
                    Toast.makeText(getApplicationContext(), objMsg.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
