/*
 * Lists the signed-in user's business-tax records and opens the details screen for the tapped one.
 * onCreate resolves the user and token, then starts one task that posts to validateuser and then
 * to the business-tax listing, one after the other in the background. The two replies go into
 * JSONvalidation and JSONobj. On the UI thread the validation reply sets MainClass.CusID, and an
 * "OK" listing reply builds taxInfoList and the adapter; a non-OK reply puts msgdesc on txtMsg.
 * The adapter reuses row views through a view holder kept in each row's tag.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import zaltaNix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinesTaxListActivity extends AppCompatActivity {
    /**
     * Parsed replies of the validation and listing requests; each stays null if its request fails,
     * and onPostExecute then skips that part.
     */
    JSONObject JSONobj, JSONvalidation;
    ListView taxList;
    TextView txtMsg;
    String token, tp;
    ArrayList<BusinessTaxInfo> taxInfoList;
    /**
     * Reused: it first holds the validation reply's "res" array, then the listing's when that
     * reply is "OK".
     */
    JSONArray array;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busines_tax_list);

        tp = getIntent().getStringExtra("username");

        taxList = findViewById(R.id.taxList);
        txtMsg = findViewById(R.id.txtMsg);

        // Must run before the task, whose requests use tp and the MainClass.token set here.
        getMyPhoneNO();
        new BusinessTaxSupportClass(this).execute();

        taxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // position indexes taxInfoList directly because the adapter wraps that same list.
                // The list and adapter are only set after an "OK" listing response.
                BusinessTaxInfo p = taxInfoList.get(position);
                Intent in = new Intent(BusinesTaxListActivity.this, BusinessTaxDetailsActivity.class);
                in.putExtra("username", tp);
                in.putExtra("businessTaxInfo", p);
                startActivity(in);
                // Finishing means Back from the details screen does not return to this list.
                finish();
            }
        });
    }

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
     * Backed by the same taxInfoList instance the click handler indexes; each row is inflated from
     * business_tax_view.
     */
    private static class BusinessTaxArrayAdapter extends ArrayAdapter<BusinessTaxInfo> {

        private LayoutInflater inflater;

        public BusinessTaxArrayAdapter(Context context, ArrayList<BusinessTaxInfo> taxInfoList) {
            super(context, R.layout.business_tax_view, taxInfoList);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BusinessTaxInfo tax = getItem(position);
            BusinesstaxViewHolder listViewHolder;

            // A new row is inflated only when there is no recycled view; its four TextViews are
            // looked up once and stored in the tag, so recycled rows skip findViewById.
            if (convertView == null) {

                // With a null parent, the layout params of the row layout's root are not applied.
                convertView = inflater.inflate(R.layout.business_tax_view, null);
                TextView textType = convertView.findViewById(R.id.type);
                TextView txtCustomNo = convertView.findViewById(R.id.customNo);
                TextView txtOwner = convertView.findViewById(R.id.owner);
                TextView txtDue = convertView.findViewById(R.id.due);


                listViewHolder = new BusinesstaxViewHolder(textType, txtCustomNo, txtOwner, txtDue);
                convertView.setTag(listViewHolder);
            } else {
                listViewHolder = (BusinesstaxViewHolder) convertView.getTag();
            }
            listViewHolder.getTypeView().setText(tax.getCategorye());
            listViewHolder.getCustomeNoView().setText(tax.getCustomNo());
            // The balance is a double formatted with String.valueOf, so 1250 shows as "1250.0" and
            // 1250.5 as "1250.5".
            listViewHolder.getDueView().setText(String.valueOf(tax.getBalance()));
            listViewHolder.getOwnerView().setText(tax.getOwner());

            return convertView;
        }
    }

    /**
     * Caches one row's four TextViews so getView can rebind data without looking the views up
     * again.
     */
    private static class BusinesstaxViewHolder {
        private TextView txtType;
        private TextView txtCustomNo;
        private TextView txtOwner;
        private TextView txtDue;

        public BusinesstaxViewHolder() {
        }

        public BusinesstaxViewHolder(TextView txtType, TextView txtCustomNo, TextView txtOwner, TextView txtDue) {
            this.txtType = txtType;
            this.txtCustomNo = txtCustomNo;
            this.txtOwner = txtOwner;
            this.txtDue = txtDue;
        }

        public TextView getTypeView() {
            return txtType;
        }

        public void setTypeView(TextView txtType) {
            this.txtType = txtType;
        }

        public TextView getCustomeNoView() {
            return txtCustomNo;
        }

        public void setCustomeNoView(TextView txtCustomNo) {
            this.txtCustomNo = txtCustomNo;
        }

        public TextView getOwnerView() {
            return txtOwner;
        }

        public void setOwnerView(TextView txtOwner) {
            this.txtOwner = txtOwner;
        }

        public TextView getDueView() {
            return txtDue;
        }

        public void setDueView(TextView txtDue) {
            this.txtDue = txtDue;
        }


    }

    /**
     * Shows a progress dialog while it runs and dismisses it only after both replies have been
     * handled in onPostExecute.
     */
    public class BusinessTaxSupportClass extends AsyncTask<String, Void, String> {
        String result = "";
        Context context;
        ProgressDialog progress;

        public BusinessTaxSupportClass(Context ctx) {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                String request = MainClass.UserURL + "validateuser";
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
                // The validation body sends the location key, the login type "tel" and the user's
                // telephone number.
                String datajson = "{\"LocationId\": \"" + MainClass.APIKEY + "\",";
                datajson += "\"Type\": \"tel\",";
                datajson += "\"userName\": \"" + tp + "\"}";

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
                JSONvalidation = new JSONObject(result);

            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
            //end validation

            result = "";

            // Reset so that if the listing request fails before a new connection is opened, the
            // finally block does not touch the first, already disconnected, connection.
            conn = null;
            try {
                String request = MainClass.BusinessTaxRelatedURL + "api/getaallbusinesstax";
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

                // The listing body sends the client key, the user and the tax type string exactly
                // as written here.
                String datajson = "{\"ClientID\": \"" + MainClass.APIKEY + "\",";
                datajson += "\"UserName\": \"" + tp + "\",";
                datajson += "\"Type\": \"BUSINESS TAX " + "\"}";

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
         * Handles the validation reply first, then the listing, so MainClass.CusID is set before
         * the list appears.
         */
        protected void onPostExecute(String result) {
            if (JSONvalidation != null) {
                try {

                    JSONObject objArr = JSONvalidation.getJSONObject("arr");
                    array = objArr.getJSONArray("res");
                    String msgVal = objArr.getString("msg");
                    String msgdes = objArr.getString("msgdesc");
                    // For the exact value "exitsUser", each element of res overwrites CusID, so
                    // the last one wins: ids "7" then "9" leave CusID as "9". An empty res leaves
                    // CusID unchanged.
                    if (msgVal.equals("exitsUser")) {
                        for (int i = 0; i < array.length(); i++) {
                            MainClass.CusID = array.getJSONObject(i).getString("id");
                        }
                    } else {
                        // Any other msg value puts the server's msgdesc on txtMsg as an error.
                        txtMsg.setError(msgdes);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            if (JSONobj != null) {
                try {
                    JSONObject objMsg = JSONobj.getJSONObject("arr");

                    if (objMsg.getString("msg").equals("OK")) {
                        array = objMsg.getJSONArray("res");
                        // taxInfoList is rebuilt only on an "OK" response. Otherwise it keeps its
                        // previous value, which is null on first load, and msgdesc is shown
                        // instead.
                        taxInfoList = new ArrayList<BusinessTaxInfo>();
                        for (int x = 0; x < array.length(); x++) {
                            JSONObject obj = array.getJSONObject(x);
                            BusinessTaxInfo p = new BusinessTaxInfo();
                            p.setCustomNo(obj.getString("RefNO"));
                            // The owner is shown as Title and Name joined by a single space.
                            p.setOwner(obj.getString("Title") + " " + obj.getString("Name"));
                            p.setAddress(obj.getString("Address"));
                            p.setCategory(obj.getString("Category"));
                            // CurrentAmt comes as a string and is parsed to a double; "1500.00"
                            // becomes 1500.0.
                            p.setBalance(Double.parseDouble(obj.getString("CurrentAmt")));
                            p.setMobile(obj.getString("TelephoneNO"));
                            p.setID(obj.getString("ID"));
                            p.setType(obj.getString("IncomeType"));

                            // x always equals the list's current size here, so add(x, p) appends
                            // in reply order and keeps row positions equal to array indexes.
                            taxInfoList.add(x, p);

                        }

                        // context is the activity passed to the task, so the adapter inflates rows
                        // with the activity's theme.
                        BusinessTaxArrayAdapter listAdapter = new BusinessTaxArrayAdapter(context, taxInfoList);
                        taxList.setAdapter(listAdapter);

                    } else {
                        txtMsg.setText(objMsg.getString("msgdesc"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
            if (progress.isShowing())
                progress.dismiss();
        }
    }

}
