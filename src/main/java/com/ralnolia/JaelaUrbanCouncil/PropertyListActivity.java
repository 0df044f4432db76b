/*
 * Shows the signed-in user's properties from a server call and lets the user open, add or delete
 * one. onCreate first loads the stored user details, because the list request uses tp and
 * MainClass.token. It then starts PropertyListSupportClass, which posts to api/MyProperty and
 * fills propertyInfoList, and binds PropertyArrayAdapter over that list. Each row's remove icon
 * carries the property ID. After a confirm dialog, RemoveItems posts that ID to
 * api/deletemyproperty and restarts the activity when the reply is OK. Both tasks hand their
 * parsed reply to onPostExecute through the shared JSONobj field, not through their return value.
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

public class PropertyListActivity extends AppCompatActivity {
    static  AlertDialog.Builder builder;
    String token;
    String tp;
    String userID;
    ListView propertyList;
    /**
     * Stays null until a list reply with ReturnValue "OK" arrives.
     */
    ArrayList<PropertyInfo> propertyInfoList;
    /**
     * Written on the background thread in doInBackground and read in onPostExecute, which
     * AsyncTask runs after doInBackground has returned.
     */
    JSONObject JSONobj;
    JSONArray array;
    TextView txtMsg;
    String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_list);
        // This is only a starting value; getMyPhoneNO replaces it with the stored telephone number
        // when a user is registered.
        tp=getIntent().getStringExtra("username");
        id=getIntent().getStringExtra("id");
        propertyList=findViewById(R.id.propertyList);
        txtMsg= findViewById(R.id.txtMsg);
        // Must run before the task below, since the request URL, body and bearer token all come
        // from values this sets.
        getMyPhoneNO();
        new PropertyListSupportClass(PropertyListActivity.this).execute();
        propertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View item, int position, long id) {
                // propertyInfoList is assigned only after an "OK" response, and the adapter is
                // built over that same list, so position indexes it directly.
                PropertyInfo p = propertyInfoList.get(position);
                Intent in = new Intent(PropertyListActivity.this, PropertyDetailsActivity.class);
                in.putExtra("propertyInfo", p);
                in.putExtra("username", tp);
                startActivity(in);
            }
        });
        // userID is still null here if getMyPhoneNO found no registered user.
        Button button=findViewById(R.id.add_new);
        button.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(PropertyListActivity.this, AddNewProperty.class);
                i.putExtra("username",tp);
                i.putExtra("userID",userID);
                startActivity(i);
            }
        });
    }

    /**
     * Fetches the user's property list and binds it to the ListView. The progress dialog opens in
     * the constructor, on the UI thread, and closes in onPostExecute.
     */
    public class PropertyListSupportClass extends AsyncTask<String, Void, String> {
        Context context;
        /**
         * Accumulates the reply's lines with their line breaks dropped, which leaves the JSON text
         * intact.
         */
        String result = "";
        ProgressDialog progress;

        public PropertyListSupportClass(Context ctx) {
            this.context = ctx;
            this.progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            try {
                // The user is sent twice: as the userId query value here and as UserName in the
                // body.
                String request = MainClass.RateRelatedURL + "api/MyProperty?userId=" + tp;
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
                // The body built here has the shape {"LocationID": "<APIKEY>","UserName": "<tp>"}.
                String datajson = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                datajson += "\"UserName\": \"" + tp + "\"}";
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();


                // HttpURLConnection throws IOException here for an HTTP error status, which goes
                // to the catch and leaves JSONobj unset.
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8")

                );
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();
                inputStream.close();
                // Parsing happens here, so malformed text also lands in the catch below.
                JSONobj = new JSONObject(result);

            } catch (Exception e) {

                // A Toast must be shown on the UI thread, so the message is posted there from this
                // background thread.
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());

            } finally {
                if (conn != null) conn.disconnect();
            }

            // The empty string is what onPostExecute receives as its parameter; the parsed reply
            // travels through JSONobj instead.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // JSONobj is null when the request or parse failed, in which case only the earlier
            // toast is shown.
            if (JSONobj != null) {

                try {
                    // Both keys are required even when the result is not OK; a missing one throws
                    // JSONException into the catch.
                    array= JSONobj.getJSONArray ("ListPropertyInfo") ;
                    JSONObject objMsg=JSONobj.getJSONObject("ReturnMsgInfo");
                    String msgVal=objMsg.getString("ReturnValue");

                    // Only "OK" builds the list; any other value shows ReturnMessage in txtMsg and
                    // leaves the ListView without an adapter.
                    if(msgVal.equals("OK")) {
                        propertyInfoList =new ArrayList<PropertyInfo>();
                        for(int x=0;x<array.length();x++){

                            JSONObject obj=array.getJSONObject(x);
                            PropertyInfo p=new PropertyInfo();

                            // Each key must be present, and the amount and ID values must parse as
                            // numbers. A single bad entry throws and abandons the whole list, so
                            // no adapter is set.
                            p.setPropertyNo(obj.getString("PropertyNO"));
                            p.setCustomNo(obj.getString("CustomNO"));
                            p.setPropertyType(obj.getString("PropertyTypeID"));
                            p.setPropertyDescription(obj.getString("PropertyDescription"));
                            p.setOwner(obj.getString("FullName"));
                            p.setAnualValue(Double.parseDouble(obj.getString("AnualValue")));
                            p.setStreet(obj.getString("StreerName"));
                            p.setDivision(obj.getString("Division"));
                            p.setArrears(Double.parseDouble(obj.getString("Arrears")));
                            p.setWarrent(Double.parseDouble(obj.getString("Warrant")));
                            p.setRate(Double.parseDouble(obj.getString("Rate")));
                            p.setFuture(Double.parseDouble(obj.getString("Future")));
                            p.setDiscount(Double.parseDouble(obj.getString("Discount")));
                            p.setOffice(obj.getString("BranchName"));
                            // The reply's BranchID fills officeID; BranchId on PropertyInfo is not
                            // set here.
                            p.setofficeID(obj.getString("BranchID"));
                            // The integer ID becomes the row's remove tag in getView.
                            p.setID(Integer.parseInt(obj.getString("ID")));

                            // Since x counts up from 0 and each x is added once, inserting at x is
                            // the same as appending.
                            propertyInfoList.add(x, p);
                        }

                        PropertyArrayAdapter listAdapter = new PropertyArrayAdapter(context, propertyInfoList);
                        propertyList.setAdapter(listAdapter);
                    }
                    else
                        txtMsg.setText(objMsg.getString("ReturnMessage"));

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();

                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        }
    }

    /**
     * Returns whether a registered user exists. If there is none, tp keeps the username extra,
     * userID and token stay null, and MainClass.token is left as it was.
     */
    private Boolean getMyPhoneNO() {
        myDbAdapter db = new myDbAdapter(PropertyListActivity.this);

        Boolean isReg=db.getUserDetails();
        if (isReg) {
            tp = db.GetUserTelephoneNo();
            userID=db.GetUserID();
            token=db.GetUserToken();
            // Published so the list request can read it from MainClass; the delete request uses
            // the token field instead, which holds the same value.
            MainClass.token= token;
        }
        return  isReg;
    }
    private void btnRemoveClick(View  view){
        String tag= (String) view.getTag();
    }

    /**
     * Stored as each row's view tag so a recycled row can reuse its child views without calling
     * findViewById again.
     */
    private static class PropertyViewHolder {
        private TextView txtPropertyNo;
        private TextView txtCustomNo;
        private TextView txtDesc;
        private TextView txtOwner;
        private TextView txtAV;
        private ImageView imgRemove;


        public  PropertyViewHolder(){}
        public PropertyViewHolder(TextView txtPropertyNo, TextView txtCustomNo,TextView txtDesc,TextView txtOwner,TextView txtAV,ImageView imgRemove) {
            this.txtPropertyNo = txtPropertyNo;
            this.txtCustomNo = txtCustomNo;
            this.txtDesc=txtDesc;
            this.txtOwner=txtOwner;
            this.txtAV=txtAV;
            this.imgRemove= imgRemove;
        }
        public TextView getPropertyNoView() {
            return txtPropertyNo;
        }
        public void setPropertyNoView(TextView txtPropertyNo) {
            this.txtPropertyNo = txtPropertyNo;
        }
        public TextView getCustomeNoView() {
            return txtCustomNo;
        }
        public void setCustomeNoView(TextView txtCustomNo) {
            this.txtCustomNo= txtCustomNo;
        }

        public TextView getDescriptionView() {
            return txtDesc;
        }
        public void setDescriptionView(TextView txtDesc) {
            this.txtDesc= txtDesc;
        }

        public TextView getOwnerView() {
            return txtOwner;
        }
        public void setOwnerView(TextView owner) {
            this.txtOwner= owner;
        }

        public TextView getAVView() {
            return txtAV;
        }
        public void setAVView(TextView AV) {
            this.txtAV= AV;
        }



        public ImageView getRemoveView() {
            return imgRemove;
        }
        public void setRemoveView(ImageView imgRemove) {
            this.imgRemove= imgRemove;
        }
    }

    private class PropertyArrayAdapter extends ArrayAdapter<PropertyInfo> {
        private LayoutInflater inflater;
        Context context;
        public PropertyArrayAdapter(Context context, ArrayList<PropertyInfo> propertyInfoList) {
            // The layout passed to super is not used for rows, because getView inflates
            // property_view itself.
            super(context, R.layout.property_view, propertyInfoList);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context);
            this.context=   context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Property to display

            PropertyInfo property = this.getItem(position);

            // The child views in each row.
            TextView txtPropertyNo, txtOwner;
            TextView txtCustomNo;
            TextView txtDesc;
            TextView txtAV;
            ImageView imgRemove;
            // Create a new view
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.property_view, null);
                // The listener is attached only when a row is first inflated. A recycled row keeps
                // it, and because it reads the tag at click time, it still acts on whichever
                // property the row now shows.
                ImageView btnclose=    convertView.findViewById( R.id.imgRemove);
                btnclose.setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Passes the clicked ImageView, whose tag holds the property ID as text.
                        buttonShowDialog_onClick(view);
                    }
                });
                // Find the child views of the row
                txtPropertyNo = convertView.findViewById(R.id.propertyNo);
                txtCustomNo = convertView.findViewById(R.id.customNo);
                txtDesc = convertView.findViewById(R.id.description);
                txtOwner = convertView.findViewById(R.id.owner);
                txtAV = convertView.findViewById(R.id.anualvalue);
                imgRemove=convertView.findViewById(R.id.imgRemove);
                // Cache the child views for faster layout
                convertView.setTag(new PropertyViewHolder(txtPropertyNo, txtCustomNo, txtDesc,txtOwner,txtAV,imgRemove));
            }
            else {
                PropertyViewHolder viewHolder = (PropertyViewHolder) convertView.getTag();
                txtPropertyNo = viewHolder.getPropertyNoView();
                txtCustomNo = viewHolder.getCustomeNoView();
                txtDesc= viewHolder.getDescriptionView();
                txtOwner=viewHolder.getOwnerView();
                txtAV=viewHolder.getAVView();
                imgRemove= viewHolder.getRemoveView();
            }

            // Populate the text
            txtPropertyNo.setText(property.getDivision() + " / " + property.getStreet() + " / " +property.getPropertyNo());
            txtCustomNo.setText(property.getCustomNo());
            txtDesc.setText(property.getPropertyType() + "/" + property.getPropertyDescription());

            // A double prints in Java's default form, so 2500 shows as "2500.0".
            txtAV.setText(String.valueOf(property.getAnualValue()));

            txtOwner.setText(property.getOwner());

            // The remove button carries the property ID used for deletion. The remove tag is set on
            // every bind, not only on inflation, because a recycled row must point at the property
            // it now shows.
            imgRemove.setTag(Integer.toString( property.getID()));
            return convertView;
        }
        /**
         * Asks for confirmation before the delete request is sent for the clicked row.
         */
        private void
        buttonShowDialog_onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to delete this records?");
            // With cancelling turned off, only OK or Cancel can close the dialog.
            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The tag is read when OK is pressed, so it is the ID set by the row's most
                    // recent bind.
                    String tagString= (String) view.getTag();
                    new RemoveItems(context, tagString).execute();
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }
    /**
     * Sends a delete request for one property ID. When the reply is OK, it reloads the screen by
     * starting a fresh PropertyListActivity and finishing this one.
     */
    public class RemoveItems extends AsyncTask<String, Void, String> {
        Context context;
        String result="";
        ProgressDialog progress;
        String tagProID;

        public RemoveItems(Context ctx,String tag) {
            context=ctx;
            this.progress=new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
            tagProID=tag;
            // JSONobj still holds the list reply, which must not be read as this one's.
            JSONobj = null;
        }
        @Override
        protected String doInBackground(String... params) {


            HttpURLConnection conn = null;
            try {
                // Unlike the list call, the body carries userID and the property ID taken from the
                // row tag, alongside LocationID.
                String request = MainClass.RateRelatedURL + "api/deletemyproperty?userId=" + tp;
                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setUseCaches(false);
                conn.setRequestProperty("Authorization", "Bearer " + token);
                String datajson = "{\"LocationID\": \"" + MainClass.APIKEY + "\",";
                datajson += "\"userID\": \"" + userID + "\",";
                datajson += "\"PropertyID\": \"" + tagProID + "\"}";


                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(datajson.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8")
                );
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();
                inputStream.close();

                // This reply is read as flat, with ReturnValue and ReturnMessage at the top level,
                // whereas the list reply nests them under ReturnMsgInfo.
                JSONobj = new JSONObject(result);

            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show());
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

            if (JSONobj != null) {

                try {
                    // Both keys are read before the check, so a reply without ReturnMessage goes
                    // to the catch even when it is OK.
                    String msgVal = JSONobj.getString("ReturnValue");
                    String RMsgVal = JSONobj.getString("ReturnMessage");
                    if (msgVal.equals("OK")) {
                        // The new Intent carries no extras. In the restarted activity, tp and id
                        // start null, and tp is then set by getMyPhoneNO only when a user is
                        // registered.
                        Intent in=new Intent(PropertyListActivity.this, PropertyListActivity.class);

                        Toast.makeText(context,"Deleted",Toast.LENGTH_LONG).show();
                        startActivity(in);
                        finish();

                    }
                    else {
                        // On anything other than "OK", the list stays as shown and the server's
                        // message appears in txtMsg.
                        txtMsg.setText(RMsgVal);


                    }
                }
                catch (Exception e) {
                    Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
