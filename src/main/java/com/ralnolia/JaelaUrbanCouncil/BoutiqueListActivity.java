/*
 * Shows the boutiques tied to the current user and lets the user open, add or delete them.
 * onCreate reads the user from the intent, lets the locally stored user details override it and
 * set the shared bearer token, then starts BoutiqueListSupportClass, which POSTs a JSON request
 * and fills the ListView through BoutiqueArrayAdapter. Each row's remove icon carries its boutique
 * ID as a tag. Confirming the delete dialog runs RemoveBoutiqueItems, which POSTs the delete and,
 * on an OK reply, restarts the activity so the list is fetched again. Both tasks write their
 * parsed reply into the shared JSONobj field on the background thread and read it back in
 * onPostExecute.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class BoutiqueListActivity extends AppCompatActivity {

    /**
     * Built only by a successful list load and stays null until then; row clicks index it by list
     * position.
     */
    ArrayList<BoutiqueInfo> boutiqueInfoList;
    ListView boutiqueList;
    /**
     * The list from the last successful reply, kept after onPostExecute returns.
     */
    JSONArray array;
    /**
     * Parsed reply of the latest request, shared by both tasks: written in doInBackground and read
     * in onPostExecute.
     */
    JSONObject JSONobj;
    /**
     * tp is sent as the userId query value and the UserName body field, userID goes into add and
     * remove requests, and token is copied to MainClass.token.
     */
    String tp,userID,token;
    TextView txtMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_list);
        tp = getIntent().getStringExtra("username");
        userID = getIntent().getStringExtra("userID");

        boutiqueList = findViewById(R.id.boutiqueList);
        txtMsg = findViewById(R.id.txtMsg);
        // Must run before the task starts, because the request URL and the Authorization header
        // read tp and MainClass.token as set here.
        getMyPhoneNO();

        new BoutiqueListSupportClass(this).execute();

        boutiqueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View item, int position, long id) {
                // boutiqueInfoList is the same list handed to the adapter, so the list position
                // indexes it directly. It is only assigned after a successful load.
                BoutiqueInfo p = boutiqueInfoList.get(position);
                Intent in = new Intent(BoutiqueListActivity.this,BoutiqueDetailsActivity.class);
                // The detail screen receives the row's whole BoutiqueInfo, which later screens
                // read back with getSerializableExtra.
                in.putExtra("boutiqueInfo",p);
                in.putExtra("username",tp);
                startActivity(in);
            }
        });

        Button button = findViewById(R.id.add_new1);
        button.setOnClickListener(new View.OnClickListener() {
            // Open the form for adding a new boutique
            public void onClick(View v) {
                Intent i = new Intent(BoutiqueListActivity.this,
                        AddNewBoutique.class);
                i.putExtra("username",tp);
                i.putExtra("userID",userID);
                startActivity(i);

            }
        });
    }
    /**
     * Reads the registered user through myDbAdapter. When one exists, its phone number, ID and
     * token replace the intent values and the token becomes the shared MainClass.token. Returns
     * whether a user was found, but onCreate ignores the result.
     */
    private Boolean getMyPhoneNO()
    {
        myDbAdapter db = new myDbAdapter(this);
        Boolean isReg = db.getUserDetails();
        if(isReg){
            tp = db.GetUserTelephoneNo();
            userID = db.GetUserID();
            token = db.GetUserToken();
            MainClass.token=token;

        }
        return isReg;

    }
    /**
     * Takes the boutique ID from the clicked view's tag and starts the delete straight away,
     * without the confirmation dialog that the row icon shows.
     */
    public void btnRemoveClick(View view) {
        String tagString = (String) view.getTag();
        new RemoveBoutiqueItems(this,tagString).execute();
    }

    /**
     * Deletes one boutique by ID. The constructor shows a progress dialog at once, so the task
     * must be built on the UI thread.
     */
    public class RemoveBoutiqueItems extends AsyncTask<String, Void, String> {
        Context context;
        ProgressDialog progress;
        String result = "";
        String tagProID;

        public RemoveBoutiqueItems(Context ctx,String stag)
        {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
            tagProID = stag;
            // JSONobj still holds the list reply, which must not be read as this one's.
            JSONobj = null;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try
            {
                // The query carries the user name, while the JSON body carries the user ID and
                // boutique ID.
                String request = MainClass.BoutiqueRelatedURL+"api/removeboutique?userId="+tp;
                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                // A redirect is not followed automatically.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty( "charset", "utf-8");
                conn.setRequestProperty( "Authorization","Bearer "+MainClass.token);
                conn.setUseCaches( false );

                JSONObject data = new JSONObject();
                // Every body value is sent as a JSON string.
                data.put("LocationID", String.valueOf(MainClass.APIKEY));
                data.put("userID", String.valueOf(userID));
                data.put("BoutiqueID", String.valueOf(tagProID));
                String datajson = data.toString();

                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                // getInputStream throws for an error status, which lands in the catch and leaves
                // JSONobj null, as the constructor set it.
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while((line=bufferedReader.readLine()) != null){
                    // Lines are joined without separators, which does not affect JSON parsing.
                    result+=line;
                }
                bufferedReader.close();
                inputStream.close();
                JSONobj = new JSONObject(result);


            }
            catch(Exception e){
                // Errors are toasted on the UI thread because doInBackground runs off it;
                // onPostExecute then finds no new reply.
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

            // The return value is unused; the reply travels through JSONobj instead.
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (progress.isShowing())
            {
                progress.dismiss();
            }

            // Null means the request or the parse failed, and that error was already toasted.
            if(JSONobj!=null) {
                try {

                    // getString throws JSONException if either key is missing, which the catch
                    // below reports.
                    String msgVal = JSONobj.getString("ReturnValue");
                    String RMsgVal = JSONobj.getString("ReturnMessage");
                    // Only the exact text OK counts as success; any other value shows
                    // ReturnMessage in txtMsg.
                    if (msgVal.equals("OK")) {
                        // Reload the list by restarting this activity
                        Intent in = new Intent(BoutiqueListActivity.this,BoutiqueListActivity.class);
                        Toast.makeText(context, "Deleted", Toast.LENGTH_LONG).show();
                        // The new intent carries no extras, so the restarted screen takes tp and
                        // userID only from getMyPhoneNO.
                        startActivity(in);
                        finish();
                    }
                    else{
                        txtMsg.setText(RMsgVal);
                    }

                }
                catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
    /**
     * Loads the user's boutique list once per activity start. Like the remove task, it shows its
     * progress dialog from the constructor.
     */
    public class BoutiqueListSupportClass extends AsyncTask<String, Void, String>
    {
        Context context;
        ProgressDialog progress;
        String result = "";
        public BoutiqueListSupportClass(Context ctx)
        {
            context = ctx;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try
            {
                // The body sends the location key and the user name.
                String request = MainClass.BoutiqueRelatedURL+"api/BoutiqueList?userId="+tp;
                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty( "charset", "utf-8");
                conn.setRequestProperty( "Authorization","Bearer "+MainClass.token);
                conn.setUseCaches( false );


                JSONObject data = new JSONObject();
                data.put("LocationID", String.valueOf(MainClass.APIKEY));
                data.put("UserName", String.valueOf(tp));
                String datajson = data.toString();

                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while((line=bufferedReader.readLine()) != null){
                    result+=line;
                }
                bufferedReader.close();
                inputStream.close();
                // A failed request leaves JSONobj untouched, which is null on a fresh start.
                JSONobj = new JSONObject(result);


            }
            catch(Exception e){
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
        protected void onPostExecute(String result)
        {
            if (progress.isShowing())
            {
                progress.dismiss();
            }

            if(JSONobj!=null) {
                try {

                    // Both ListBoutiqueInfo and ReturnMsgInfo must be present, or JSONException is
                    // thrown. The list is read even when the return value is not OK.
                    array = JSONobj.getJSONArray("ListBoutiqueInfo");
                    JSONObject objMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    if (objMsg.getString("ReturnValue").equals("OK")) {

                        // A fresh list replaces any earlier one, so the adapter never mixes two
                        // loads.
                        boutiqueInfoList = new ArrayList<BoutiqueInfo>();

                        for (int x = 0; x < array.length(); x++) {
                            JSONObject obj = array.getJSONObject(x);
                            BoutiqueInfo p = new BoutiqueInfo();
                            p.setCustomNo(obj.getString("no"));
                            p.setDivision(obj.getString("otherDivName"));
                            p.setOwner(obj.getString("name"));
                            // Numeric fields arrive as JSON strings and are parsed, e.g. "12.50"
                            // becomes 12.5. A non-numeric value throws NumberFormatException and
                            // stops the whole load, so the adapter is not set.
                            p.setMonthlyFee(Double.parseDouble(obj.getString("monthlyFee")));
                            p.setArrears(Double.parseDouble(obj.getString("arrears")));
                            p.setWarrent(Double.parseDouble(obj.getString("warrant")));
                            p.setFuture(Double.parseDouble(obj.getString("futureAmt")));
                            // The rate field, not monthlyFee, is what the payment screen adds into
                            // the total due.
                            p.setMonthly(Double.parseDouble(obj.getString("rate")));
                            p.setAddress(obj.getString("address"));
                            p.setOffice(obj.getString("BarnchName"));
                            // This ID later becomes the row's remove tag and the BoutiqueID sent
                            // for deletion.
                            p.setID(Integer.parseInt(obj.getString("id")));

                            // Inserting at index x is the same as appending, because x runs in
                            // order from 0.
                            boutiqueInfoList.add(x, p);
                        }

                        BoutiqueArrayAdapter listAdapter = new BoutiqueArrayAdapter(context, boutiqueInfoList);
                        boutiqueList.setAdapter(listAdapter);

                    }
                    else{
                        txtMsg.setText(objMsg.getString("ReturnMessage"));
                    }

                }

                catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Binds BoutiqueInfo items to boutique_view rows and recycles row views through a
     * BoutiqueViewHolder stored in each row's tag.
     */
    private class BoutiqueArrayAdapter extends ArrayAdapter<BoutiqueInfo> {

        Context context;
        private LayoutInflater inflater;
        public BoutiqueArrayAdapter(Context context, ArrayList<BoutiqueInfo> boutiqueInfoList) {
            super(context, R.layout.boutique_view, boutiqueInfoList);
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BoutiqueInfo boutique = getItem(position);
            TextView textDiv;
            TextView txtCustomNo;
            TextView txtOwner;
            TextView txtAV;
            ImageView imgRemove;
            // Child views are looked up only when a row is first inflated; recycled rows get them
            // from the holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.boutique_view, null);
                ImageView btnclose = convertView.findViewById(R.id.imgRemove);
                // The listener is attached once per inflated view but reads the tag at click time,
                // so it follows whichever boutique the recycled row now shows.
                btnclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        buttonShowDialog_onClick(view);
                    }
                });

                textDiv = convertView.findViewById(R.id.boutiqueDiv);
                txtCustomNo = convertView.findViewById(R.id.customNo);
                txtOwner = convertView.findViewById(R.id.owner);
                txtAV = convertView.findViewById(R.id.anualvalue);
                imgRemove = convertView.findViewById(R.id.imgRemove);

                convertView.setTag(new BoutiqueViewHolder(textDiv, txtCustomNo, txtOwner, txtAV,imgRemove));
            } else {
                BoutiqueViewHolder viewHolder = (BoutiqueViewHolder) convertView.getTag();
                textDiv = viewHolder.getDivisionView();
                txtCustomNo = viewHolder.getCustomeNoView();
                txtOwner = viewHolder.getOwnerView();
                txtAV = viewHolder.getMonthFeeView();
                imgRemove = viewHolder.getRemoveView();
            }


            textDiv.setText(boutique.getDivision());
            txtCustomNo.setText(boutique.getCustomNo());
            // Shows monthlyFee, not the rate used in the payment total.
            txtAV.setText(String.valueOf(boutique.getMonthlyFee()));
            txtOwner.setText(boutique.getOwner());
            // The tag is rebound every time so that it matches the row's current boutique; the
            // delete reads the ID from here.
            imgRemove.setTag(Integer.toString(boutique.getID()));

            return convertView;
        }
        /**
         * Asks for confirmation. Only OK starts RemoveBoutiqueItems, with the ID from the clicked
         * icon's tag, while Cancel just closes the dialog.
         */
        private void buttonShowDialog_onClick(View view) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to delete this records?");
            // Back and outside touches do not close the dialog, so the user must pick a button.
            builder.setCancelable(false);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String tagString = (String) view.getTag();
                            new RemoveBoutiqueItems(context,tagString).execute();

                            dialogInterface.dismiss();

                        }
                    });

            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    });

            builder.show();

        }
    }
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private static class BoutiqueViewHolder {
        private TextView txtDivision;
        private TextView txtCustomNo;
        private TextView txtOwner;
        private TextView txtAV;
        private ImageView imgRemove;

        public BoutiqueViewHolder() {
        }

        public BoutiqueViewHolder(TextView txtDivision, TextView txtCustomNo,TextView txtOwner,TextView txtAV,ImageView imgRemove) {
            this.txtDivision = txtDivision;
            this.txtCustomNo = txtCustomNo;
            this.txtOwner = txtOwner;
            this.txtAV = txtAV;
            this.imgRemove = imgRemove;
        }
        public TextView getDivisionView() {
            return txtDivision;
        }
        public void setDivisionView(TextView txtDivision) {
            this.txtDivision = txtDivision;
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
        public TextView getMonthFeeView() {
            return txtAV;
        }
        public void setMonthFeeView(TextView txtAV) {
            this.txtAV = txtAV;
        }
        public ImageView getRemoveView() {
            return this.imgRemove;
        }
        public void setRemoveView(ImageView imgRemove) {
            this.imgRemove = imgRemove;
        }

    }

}
