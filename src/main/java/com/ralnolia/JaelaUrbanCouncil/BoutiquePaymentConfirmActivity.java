/*
 * Shows the bank fee and total for a boutique payment, then registers that payment and hands off
 * to the bank page. onCreate reads the boutique record and user from the intent and swaps in the
 * stored user and token when the local store reports a registered user. It then starts the PayInfo
 * task, whose reply fills the amount, fee and total fields. The payment button needs a filled
 * total and a "YES" in the confirm dialog before it runs the BankPayInfo task, which on "OK" opens
 * LoadBocActivity. Both tasks write their parsed reply into the shared JSONobj field, so the
 * second task clears it before it starts.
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

public class BoutiquePaymentConfirmActivity extends AppCompatActivity {
    /**
     * tp starts as the intent's "username" but getMyPhoneNO replaces it with the stored telephone
     * number for a registered user; both tasks send it as userId, and the insert task also sends
     * it as Mobile and UserName.
     */
    String token, tp;
    BoutiqueInfo objInfo;
    /**
     * Holds the parsed reply of whichever task finished last; it stays null or keeps its old value
     * when a request or parse fails.
     */
    JSONObject JSONobj;
    TextView txtCusNo, txtAmt, txtFee, txtTot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_payment_confirm);

        tp = getIntent().getStringExtra("username");
        // objInfo must be present, because it is read at once below and again by both tasks for
        // the custom number, ID and pay amount.
        objInfo = (BoutiqueInfo) getIntent().getSerializableExtra("boutiqueInfo");
        txtCusNo = findViewById(R.id.txtCusNo);
        txtAmt = findViewById(R.id.txtAmt);
        txtFee = findViewById(R.id.txtFee);
        txtTot = findViewById(R.id.txtTot);

        txtCusNo.setText(objInfo.getCustomNo());
        // Must run before the task starts, because the task's URL uses tp and its Authorization
        // header uses the MainClass.token set here.
        getMyPhoneNO();
        new BoutiquePayConfirmSupportClass(this).execute();

    }

    /**
     * Goes back to the payment entry screen with the same boutique record and user, so the amount
     * can be changed; this activity is not finished.
     */
    public void btnBackClick(View v) {
        Intent in = new Intent(BoutiquePaymentConfirmActivity.this, BoutiquePaymentActivity.class);
        in.putExtra("boutiqueInfo", objInfo);
        in.putExtra("username", tp);
        startActivity(in);

    }

    public void btnListClick(View v) {

        Intent in = new Intent(BoutiquePaymentConfirmActivity.this, BoutiqueListActivity.class);
        in.putExtra("boutiqueInfo", objInfo);
        in.putExtra("username", tp);
        startActivity(in);
    }

    public void btnPaymentClick(View v) {
        // The total comes from the PayInfo reply; without it there is no amount for the bank.
        if (txtTot.getText().length() == 0) {
            Toast.makeText(this, "Payment amount is not available", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(BoutiquePaymentConfirmActivity.this);
        builder.setMessage("Do you want to continue payment ?")
                .setTitle("Confirm");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new BoutiquePayInsertSupportClass(BoutiquePaymentConfirmActivity.this).execute();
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
     * Returns whether the local store reports a registered user; only then are tp and token
     * overwritten and the token published to MainClass.token, which both tasks read for their
     * Bearer header.
     */
    private Boolean getMyPhoneNO() {
        myDbAdapter db = new myDbAdapter(this);
        Boolean isReg = db.getUserDetails();
        if (isReg) {
            tp = db.GetUserTelephoneNo();
            token = db.GetUserToken();
            MainClass.token = token;
        }
        return isReg;

    }

    /**
     * Posts the location key and the requested pay amount to api/PayInfo; the reply is expected to
     * carry a PayInfo object with Amount, BankFee and TotAmount, and a ReturnMsgInfo status.
     */
    public class BoutiquePayConfirmSupportClass extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;

        public BoutiquePayConfirmSupportClass(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Calculating Payment Amount ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                String request = MainClass.BoutiqueRelatedURL + "api/PayInfo?userId=" + tp;
                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                conn.setUseCaches(false);
                String datajson = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                datajson += "\"Amount\": \"" + objInfo.getPayAmount() + "\"}";

                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                // Lines are joined without separators, which is enough for a JSON reply.
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();
                inputStream.close();
                JSONobj = new JSONObject(result);

            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }

        /**
         * Runs on the UI thread. The three fields are filled only when ReturnValue is "OK";
         * otherwise txtTot stays empty and btnPaymentClick refuses to go on.
         */
        protected void onPostExecute(String result) {

            if (progress.isShowing())
                progress.dismiss();
            if (JSONobj != null) {
                try {
                    JSONObject obj = JSONobj.getJSONObject("PayInfo");
                    JSONObject objMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    if (objMsg.getString("ReturnValue").equals("OK")) {
                        txtAmt.setText(obj.getString("Amount"));
                        txtFee.setText(obj.getString("BankFee"));
                        txtTot.setText(obj.getString("TotAmount"));
                    } else {
                        Toast.makeText(getApplicationContext(), objMsg.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Registers the payment with api/BankPayInfo, sending the boutique number and ID, the user as
     * mobile and user name, and the pay amount; the reply gives a ReturnMsgInfo status and an
     * order object with OrderID.
     */
    public class BoutiquePayInsertSupportClass extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;

        public BoutiquePayInsertSupportClass(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting to bank portal ....");
            progress.show();
            // JSONobj still holds the PayInfo reply, which must not be read as this one's.
            JSONobj = null;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                String request = MainClass.BoutiqueRelatedURL + "api/BankPayInfo?userId=" + tp;
                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + MainClass.token);
                conn.setUseCaches(false);

                String datajson = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                datajson += "\"BoutiqueNo\": \"" + objInfo.getCustomNo() + "\",";
                datajson += "\"BoutiqueID\": \"" + objInfo.getID() + "\",";
                datajson += "\"Email\": \"\",";
                datajson += "\"BranchID\": \"" + MainClass.APIKEY + "\",";
                datajson += "\"Mobile\": \"" + tp + "\",";
                datajson += "\"UserName\": \"" + tp + "\",";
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

            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
            return "";
        }

        /**
         * On "OK", LoadBocActivity gets the server's OrderID together with the total shown in
         * txtTot, which came from the PayInfo reply, rather than objInfo's pay amount. It also
         * gets the type "Boutique", the user and the token. This activity stays on the back stack.
         */
        protected void onPostExecute(String result) {

            if (progress.isShowing())
                progress.dismiss();
            if (JSONobj != null) {
                try {
                    JSONObject objMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    if (objMsg.getString("ReturnValue").equals("OK")) {
                        JSONObject obj = JSONobj.getJSONObject("ReteurnOderInfo");
                        Intent in = new Intent(BoutiquePaymentConfirmActivity.this, LoadBocActivity.class);
                        in.putExtra("orderID", obj.getString("OrderID"));
                        String amount = txtTot.getText().toString();
                        in.putExtra("amount", amount);
                        in.putExtra("type", "Boutique");
                        in.putExtra("email", "");
                        in.putExtra("userId",tp);
                        in.putExtra("mytoken",MainClass.token);
                        startActivity(in);

                    } else {
                        Toast.makeText(getApplicationContext(), objMsg.getString("ReturnMessage"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


}
