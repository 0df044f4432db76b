/*
 * Collects the fee breakdown for a business tax record, lets the user choose council collection or
 * postal delivery, and submits the payment request. onCreate sets the record to council
 * collection, hides the receiver name and address fields, and starts a background fee request.
 * When that reply reports "OK", the amounts it returns are stored in the record and ValuesBind
 * shows the figures for the selected option. The YES button of the confirmation dialog copies the
 * receiver fields into the record and starts the payment request. On "success" that request opens
 * LoadBocActivity. The two tasks share the activity fields objInfo, JSONobj and payObj.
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
import android.widget.EditText;
import android.widget.RadioButton;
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

public class BusinessTaxPaymentActivity extends AppCompatActivity {
    TextView txtFee ;
    TextView txtPostFee ;
    TextView txtService ;
    TextView txtTot ;
    RadioButton byCouncil ;
    EditText txtAdd ;
    EditText txtName ;

    String tp ;
    BusinessTaxInfo objInfo ;
    JSONObject JSONobj ;
    JSONObject payObj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_tax_payment);
        //capture form menu form intent
        tp = getIntent().getStringExtra("username");

        txtFee = findViewById(R.id.txtFee);
        txtPostFee = findViewById(R.id.txtPostFee);
        txtService = findViewById(R.id.txtService);
        txtTot = findViewById(R.id.txtTot);

        byCouncil = findViewById(R.id.radio_council) ;
        txtAdd = findViewById(R.id.txtAdd);
        txtName = findViewById(R.id.txtAdd1);
        objInfo = (BusinessTaxInfo) getIntent().getSerializableExtra("businessTaxInfo");
        // The default is set here so that a payment sent before any radio click still carries a
        // post option, which ValuesBind later overwrites on each bind.
        objInfo.setpostOption("Council-Visit");
        txtName.setVisibility(View.INVISIBLE);
        txtAdd.setVisibility(View.INVISIBLE);
        // The views are filled only after the fee reply reports "OK", so until then the fee fields
        // keep whatever the layout gives them.
        new BusinessTaxPaymentSupportClass(this).execute();
    }



    public  void btnBackClick(View v)
    {
        Intent in = new Intent(this, BusinessTaxDetailsActivity.class);
        in.putExtra("businessTaxInfo", objInfo);
        in.putExtra("username", tp);
        startActivity(in);
        finish();
    }

    public  void btnListClick(View v)
    {
        Intent in = new Intent(this, BusinesTaxListActivity.class);
        in.putExtra("username", tp);
        startActivity(in);
        finish();
    }

    public void btnPaymentClick(View v)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This certificate collect by Post. Do you want to continue payment ?")
                .setTitle("Confirm");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Both fields are copied even under council collection, when they are hidden, so
                // the request then carries whatever text they hold, possibly empty strings.
                objInfo.setreceiverAddress(txtAdd.getText().toString());
                objInfo.setreceiverName(txtName.getText().toString());
                new BusinessPayInsertSupportClass(BusinessTaxPaymentActivity.this).execute();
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
     * Which button was clicked is not used; ValuesBind reads the state of the council radio button
     * itself.
     */
    public void onRadioButtonClicked(View view) {
        ValuesBind();
    }

    /**
     * Does nothing while objInfo is null. The council branch shows a post fee of "0.00" and uses
     * the plain service fee and total. The other branch uses the with-post amounts and sets
     * postOption to "Post", which later decides the amount sent. For example, Total_amount 1550
     * shows "1550.0".
     */
    public void ValuesBind(){
        if (objInfo != null){
            txtFee.setText(String.valueOf(objInfo.getBalance()));
            if (byCouncil.isChecked()) {
                txtPostFee.setText("0.00");
                txtService.setText(String.valueOf(objInfo.getserviceFee()));
                txtTot.setText(String.valueOf(objInfo.getPayAmount()));
                objInfo.setpostOption("Council-Visit");
                txtAdd.setVisibility(View.INVISIBLE);
                txtName.setVisibility(View.INVISIBLE);
            }
            else {
                txtPostFee .setText(String.valueOf(objInfo.getPostFee()));
                txtService .setText(String.valueOf(objInfo.getserviceFeeWithPost())) ;
                txtTot .setText(String.valueOf(objInfo.getPayAmountWithPost()));
                objInfo.setpostOption("Post");
                txtAdd.setVisibility(View.VISIBLE);
                txtName.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Fetches the fee breakdown for objInfo's ID. The parsed reply is left in JSONobj for
     * onPostExecute, because the returned string is always empty.
     */
    public class BusinessTaxPaymentSupportClass extends AsyncTask<String, Void, String>  {
        Context context ;
        ProgressDialog progress ;
        /**
         * Lines of the reply are joined with no separator, which is enough for a JSON body.
         */
        String result = "";

        public BusinessTaxPaymentSupportClass(Context ctx)
        {
            context = ctx ;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting to get payment information....");
            progress.show();
        }
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try{

                String request = MainClass.BusinessTaxRelatedURL + "api/businesstaxpaymentinfo";

                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");

                conn.setUseCaches(false);

                // The body is built by concatenation: the API key and the record ID go between
                // quotes unescaped.
                String datajson = "{\"ClientID\": \"" + MainClass.APIKEY + "\",";
                datajson = datajson + "\"RefNO\": \"" + objInfo.getID() + "\"}";


                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }

                bufferedReader.close();
                inputStream.close();

                // JSONobj is assigned only when the whole reply parses. On any exception it keeps
                // its previous value, which is null on the first run, so onPostExecute only
                // dismisses the dialog.
                JSONobj = new JSONObject(result) ;

            }catch(Exception e) {
                // toasts must be shown on the UI thread
                final String message = e.getMessage();
                runOnUiThread(new Runnable() {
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
            if (progress.isShowing()){progress.dismiss();}

            if(JSONobj != null) {

                try {
                    // Both "arr" and "pay_arr" are required even when msg is not "OK"; a missing
                    // one raises JSONException, which is shown as a toast.
                    JSONObject objMsg = JSONobj.getJSONObject("arr");
                    payObj = JSONobj.getJSONObject("pay_arr");

                    if (objMsg.getString("msg").equals("OK")){
                        // Amounts are read as strings and parsed to doubles. The "Application_fee"
                        // value replaces the balance, so the amount owed on the record is the one
                        // this reply gives.
                        objInfo.setBalance (Double.parseDouble(payObj.getString("Application_fee")));
                        objInfo.setPostFee(Double.parseDouble(payObj.getString("Post_fee")));
                        objInfo.setserviceFee(Double.parseDouble(payObj.getString("Service_fee")));
                        objInfo.setserviceFeeWithPost(Double.parseDouble(payObj.getString("Service_feeWithPost")));
                        objInfo.setPayAmount(Double.parseDouble(payObj.getString("Total_amount")));
                        objInfo.setPayAmountWithPost(Double.parseDouble(payObj.getString("totWithPostFee")));
                        // Binding runs only on the "OK" path; in every other case the views keep
                        // their earlier text.
                        ValuesBind();
                    }
                    else {
                        Toast.makeText(getApplicationContext(),objMsg.getString("msgdesc"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Sends the payment request for objInfo with the chosen post option and receiver details. On a
     * "success" reply it hands the order over to LoadBocActivity.
     */
    public class BusinessPayInsertSupportClass extends AsyncTask<String, Void, String>  {
        Context context ;
        ProgressDialog progress ;
        String result = "";

        public BusinessPayInsertSupportClass(Context ctx)
        {
            context = ctx ;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting to bank portal ....");
            progress.show();
            // JSONobj still holds the fee reply, which must not be read as this one's.
            JSONobj = null;
        }
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try{

                String request = MainClass.BusinessTaxRelatedURL + "api/paymentdetails";

                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);
                String datajson = "{\"ClientID\": \"" + MainClass.APIKEY + "\",";
                datajson = datajson + "\"RefNO\": \"" + objInfo.getID() + "\",";
                datajson = datajson + "\"Type\": \"" + objInfo.getType() + "\",";
                // The amount is chosen by the post option ValuesBind last set. For example, with
                // Total_amount 1550 and totWithPostFee 1650, "Post" sends "1650.0" and
                // "Council-Visit" sends "1550.0".
                if ("Post".equals(objInfo.getpostOption())) {
                    datajson = datajson + "\"Amount\": \"" + objInfo.getPayAmountWithPost() + "\",";
                }
                else {
                    datajson = datajson + "\"Amount\": \"" + objInfo.getPayAmount() + "\",";
                }
                datajson = datajson + "\"PostOption\": \"" + objInfo.getpostOption() + "\",";
                // UserInfo takes MainClass.CusID, not the username extra held in tp.
                datajson = datajson + "\"UserInfo\": \"" + MainClass.CusID + "\",";
                // user-entered values are escaped as JSON strings
                datajson = datajson + "\"ReceiverName\": " + JSONObject.quote(objInfo.getreceiverName()) + ",";
                datajson = datajson + "\"ReceiverAddress\": " + JSONObject.quote(objInfo.getreceiverAddress()) + "}";

                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }

                bufferedReader.close();
                inputStream.close();

                // As in the fee task, a failed request or parse leaves JSONobj null, because the
                // constructor cleared it.
                JSONobj = new JSONObject(result) ;

            }catch(Exception e) {
                // toasts must be shown on the UI thread
                final String message = e.getMessage();
                runOnUiThread(new Runnable() {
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
            if (progress.isShowing()){progress.dismiss();}

            if(JSONobj != null) {

                try {
                    JSONObject objMsg = JSONobj.getJSONObject("arr");
                    // A failure reply may lack Bank_Info, so it is only required on success.
                    payObj = JSONobj.optJSONObject("Bank_Info");

                    // If Bank_Info was absent, payObj is null here, and the resulting
                    // NullPointerException is caught by the general catch below and shown as a
                    // toast.
                    if (objMsg.getString("msg").equals("success")){
                        Intent in = new Intent(BusinessTaxPaymentActivity.this, LoadBocActivity.class);
                        // The order ID comes from the bank block of the reply, and the amount is
                        // read from the screen rather than from the record.
                        in.putExtra("orderID", payObj.getString("OrderID"));
                        // The amount passed on is the txtTot text, the total the order was made
                        // for, formatted by String.valueOf, for example "1550.0".
                        String amount = txtTot.getText().toString();
                        in.putExtra("amount", amount);
                        // Every run of whitespace is removed from the type, so a type such as
                        // "Trade Licence" is passed as "TradeLicence".
                        String t =objInfo.getType().replaceAll("\\s+", "");
                        in.putExtra("type", t);
                        startActivity(in);
                        // Finishing here means the back key from the bank screen does not return
                        // to this payment form.
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(),objMsg.getString("msgdesc"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
