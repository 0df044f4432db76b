/*
 * Lets a signed-in user pick a boutique through three chained drop-downs and then register it to
 * their account with a server call. Each selection stores a key in an activity field and starts an
 * AsyncTask. The task posts JSON with a bearer token to an endpoint under
 * MainClass.BoutiqueRelatedURL, and its onPostExecute fills the next spinner or the detail labels.
 * The chain runs in a fixed order: branches load on create, a branch choice loads locations, a
 * location choice loads boutique numbers, a number choice loads that boutique's details, and the
 * add button posts the collected keys. Every task writes its parsed response into the shared
 * JSONobj field, and most also use the shared array field, so a later response replaces an earlier
 * one.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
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
import java.util.List;

import zaltaNix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole selection state as plain fields that the listeners write and the inner tasks
 * read on both their worker and UI threads.
 */
public class AddNewBoutique extends AppCompatActivity {

    /**
     * The three spinners in selection order: spin holds branches, spinDivi holds locations and
     * spinSName holds boutique numbers.
     */
    Spinner spin, spinSName, spinDivi;
    TextView txtStreetName, txtDivision, txtWrong, txtMsg;
    TextView txtTopProDesc, txtProDesc, txtTopOwnerName, txtOwnerName;
    TextView txtTopAnnualVal, txtAnnualVal;
    Button btnAddProperty;
    /**
     * Filled by LoadData; entry i matches branch spinner position i + 1, because position 0 holds
     * the placeholder text.
     */
    ArrayList<BranchInfo> branchList;
    /**
     * Filled by LoadBoutiqueNoList, with the same one-place offset against spinSName positions.
     */
    ArrayList<BoutiqueInfo> boutinfoList;
    /**
     * Location ids stored at the same indexes as spinDivi's entries, including a "0" at index 0
     * for the placeholder, so a spinner position indexes this list directly.
     */
    List<String> listDivID = new ArrayList<>();

    /**
     * Value of the "username" extra, sent as the userId query parameter on every request below.
     */
    String tp;
    /**
     * Scratch shared by all tasks: each doInBackground overwrites JSONobj and each onPostExecute
     * reads it back.
     */
    JSONArray array;
    JSONObject JSONobj;
    /**
     * BRANCHKEY, DivisionSelect and BoutiqueID are set by the three spinner listeners in that
     * order. Token is copied from MainClass.token in onCreate. userID comes from the "userID"
     * extra and is sent only in the add request body.
     */
    String BRANCHKEY, DivisionSelect, BoutiqueID, Token, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_boutique);

        // Both extras are read once here and reused by every request this screen makes.
        tp = getIntent().getStringExtra("username");
        userID = getIntent().getStringExtra("userID");

        // Copied once, so a later change to MainClass.token is not picked up by requests from this
        // screen.
        Token = MainClass.token;

        spin = findViewById(R.id.SpinBranch);
        spinDivi = findViewById(R.id.SpinDivision);
        spinSName = findViewById(R.id.spinStreetName);

        txtStreetName = findViewById(R.id.lblStreetName);
        txtDivision = findViewById(R.id.lblDivision);
        txtWrong = findViewById(R.id.lblErrorRateNewPropList);
        txtMsg = findViewById(R.id.txtMsg);

        txtTopProDesc = findViewById(R.id.lblPropDescription);
        txtProDesc = findViewById(R.id.lblValueProDescription);
        txtTopOwnerName = findViewById(R.id.lblOwnerName);
        txtOwnerName = findViewById(R.id.lblValueOwnerName);
        txtTopAnnualVal = findViewById(R.id.lblAnuValue);
        txtAnnualVal = findViewById(R.id.lblValueAnuValue);


        btnAddProperty = findViewById(R.id.btnAddProp);

        // Starts the branch load; the branch spinner gets its entries only when this task's
        // onPostExecute runs.
        new LoadData(this).execute();

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is matched by text, so this string must equal the one inserted
                // at index 0 in LoadData.onPostExecute.
                if (parent.getItemAtPosition(position).equals("- Select Branch/Sub office -")) {

                    txtDivision.setVisibility(View.INVISIBLE);
                    spinDivi.setVisibility(View.INVISIBLE);
                    txtStreetName.setVisibility(View.INVISIBLE);
                    spinSName.setVisibility(View.INVISIBLE);

                    txtTopProDesc.setVisibility(View.INVISIBLE);
                    txtProDesc.setVisibility(View.INVISIBLE);
                    txtTopOwnerName.setVisibility(View.INVISIBLE);
                    txtOwnerName.setVisibility(View.INVISIBLE);
                    txtTopAnnualVal.setVisibility(View.INVISIBLE);
                    txtAnnualVal.setVisibility(View.INVISIBLE);
                    btnAddProperty.setVisibility(View.INVISIBLE);
                } else {
                    // The index is offset by one for the placeholder. Choosing position 3 reads
                    // branchList index 2, which is the third branch in the server's order.
                    BRANCHKEY = branchList.get(position - 1).getBranchKey();

                    // LoadDivision posts BRANCHKEY, so the assignment above must come before this
                    // call. Each branch change reloads the location list.
                    new LoadDivision(AddNewBoutique.this).execute();

                    txtDivision.setVisibility(View.VISIBLE);
                    spinDivi.setVisibility(View.VISIBLE);
                    txtStreetName.setVisibility(View.VISIBLE);
                    spinSName.setVisibility(View.VISIBLE);
                    txtTopProDesc.setVisibility(View.VISIBLE);
                    txtProDesc.setVisibility(View.VISIBLE);
                    txtTopOwnerName.setVisibility(View.VISIBLE);
                    txtOwnerName.setVisibility(View.VISIBLE);
                    txtTopAnnualVal.setVisibility(View.VISIBLE);
                    txtAnnualVal.setVisibility(View.VISIBLE);
                    btnAddProperty.setVisibility(View.VISIBLE);
                }
                // This runs after either branch of the if. A branch choice therefore ends with the
                // street-number row, the detail fields and the add button hidden, and only the
                // location label and spinner keep the visibility set above. They are shown again
                // when a location is picked.
                txtStreetName.setVisibility(View.INVISIBLE);
                spinSName.setVisibility(View.INVISIBLE);
                txtTopProDesc.setVisibility(View.INVISIBLE);
                txtProDesc.setVisibility(View.INVISIBLE);
                txtTopOwnerName.setVisibility(View.INVISIBLE);
                txtOwnerName.setVisibility(View.INVISIBLE);
                txtTopAnnualVal.setVisibility(View.INVISIBLE);
                txtAnnualVal.setVisibility(View.INVISIBLE);
                btnAddProperty.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinDivi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Must match the placeholder text that LoadDivision puts at index 0.
                if (parent.getItemAtPosition(position).equals("- Select Location -")) {

                    txtStreetName.setVisibility(View.INVISIBLE);
                    spinSName.setVisibility(View.INVISIBLE);
                    txtTopProDesc.setVisibility(View.INVISIBLE);
                    txtProDesc.setVisibility(View.INVISIBLE);
                    txtTopOwnerName.setVisibility(View.INVISIBLE);
                    txtOwnerName.setVisibility(View.INVISIBLE);
                    txtTopAnnualVal.setVisibility(View.INVISIBLE);
                    txtAnnualVal.setVisibility(View.INVISIBLE);
                    btnAddProperty.setVisibility(View.INVISIBLE);
                } else {
                    // No offset is needed because listDivID keeps the placeholder's "0" at index
                    // 0. Position 2 gives the id of the second location from the server.
                    DivisionSelect = listDivID.get(position);
                    // Loads boutique numbers for the BRANCHKEY chosen earlier and the
                    // DivisionSelect just stored.
                    new LoadBoutiqueNoList(AddNewBoutique.this).execute();

                    txtStreetName.setVisibility(View.VISIBLE);
                    spinSName.setVisibility(View.VISIBLE);
                    txtTopProDesc.setVisibility(View.VISIBLE);
                    txtProDesc.setVisibility(View.VISIBLE);
                    txtTopOwnerName.setVisibility(View.VISIBLE);
                    txtOwnerName.setVisibility(View.VISIBLE);
                    txtTopAnnualVal.setVisibility(View.VISIBLE);
                    txtAnnualVal.setVisibility(View.VISIBLE);
                    btnAddProperty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinSName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "- Select Boutique No-" placeholder. This spinner checks the
                // index, not the text.
                if (position <= 0) {

                    txtTopProDesc.setVisibility(View.INVISIBLE);
                    txtProDesc.setVisibility(View.INVISIBLE);
                    txtTopOwnerName.setVisibility(View.INVISIBLE);
                    txtOwnerName.setVisibility(View.INVISIBLE);
                    txtTopAnnualVal.setVisibility(View.INVISIBLE);
                    txtAnnualVal.setVisibility(View.INVISIBLE);
                    btnAddProperty.setVisibility(View.INVISIBLE);
                } else {
                    // Offset by one, so position 1 maps to boutinfoList index 0.
                    BoutiqueInfo b = boutinfoList.get(position - 1);
                    // Kept as a string because it is concatenated into the JSON bodies of the
                    // detail and add requests.
                    BoutiqueID = Integer.toString(b.getID());

                    // The detail fields are made visible right away but only get new text when
                    // this task finishes.
                    new LoadBoutiqueFinalValues(AddNewBoutique.this).execute();

                    txtTopProDesc.setVisibility(View.VISIBLE);
                    txtProDesc.setVisibility(View.VISIBLE);
                    txtTopOwnerName.setVisibility(View.VISIBLE);
                    txtOwnerName.setVisibility(View.VISIBLE);
                    txtTopAnnualVal.setVisibility(View.VISIBLE);
                    txtAnnualVal.setVisibility(View.VISIBLE);
                    btnAddProperty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Add button handler. It posts whatever BRANCHKEY, BoutiqueID and userID currently hold.
     */
    public void btnAddBoutiqueClick(View v) {
        new LoadAddBoutique(AddNewBoutique.this).execute();
    }

    /**
     * Fetches the branch list for tp and fills the branch spinner with a placeholder at position 0
     * followed by the branch names in server order.
     */
    public class LoadData extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        Context context;
        String result = "";

        /**
         * The dialog is shown from the constructor, so the task has to be constructed on the UI
         * thread, as every caller in this activity does.
         */
        public LoadData(Context c) {
            context = c;

            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {


                // The user id goes in the query string, while the body carries MainClass.APIKEY
                // under the LocationID key.
                String request = MainClass.BoutiqueRelatedURL + "api/subbranchlist?userId=" + tp;

                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                // Redirect responses are not followed automatically by this connection.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);


                String datajson = "{\"LocationID\": \"" + MainClass.APIKEY + "\"}";

                OutputStream os = conn.getOutputStream();
                os.write(datajson.getBytes("UTF-8"));
                os.flush();
                os.close();

                // getInputStream throws for HTTP error statuses. The catch below then reports the
                // error, and JSONobj keeps whatever it held before.
                InputStream in1 = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in1, "UTF-8"));
                String line;
                // readLine drops line breaks, so the body is joined into one string before JSON
                // parsing.
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                reader.close();
                in1.close();

                // Parsing happens here on the worker thread; onPostExecute only reads the shared
                // field.
                JSONobj = new JSONObject(result);

            } catch (Exception ex) {
                // Toasts have to be shown from the UI thread, so the error message is posted
                // there.
                runOnUiThread(() -> Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }

            // The return value is not used; results reach onPostExecute through JSONobj.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissing first means the dialog closes even if the parsing below throws.
            if (progress.isShowing()) progress.dismiss();

            if (JSONobj != null) {
                try {
                    // This is read before ReturnValue is checked. A response without BranchList
                    // therefore throws JSONException and shows a toast, even when ReturnMsgInfo
                    // reports an error.
                    array = JSONobj.getJSONArray("BranchList");
                    JSONObject objMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    String msgValue = objMsg.getString("ReturnValue");
                    if (msgValue.equals("OK")) {
                        txtMsg.setVisibility(View.INVISIBLE);
                        branchList = new ArrayList<BranchInfo>();

                        List<String> blist = new ArrayList<String>();
                        blist.add(0, "- Select Branch/Sub office -");

                        // a runs from 1 to length, so it indexes blist directly and a - 1 indexes
                        // the server array. With three branches, blist gets indexes 1–3 and
                        // branchList gets 0–2.
                        for (int a = 1; a < array.length() + 1; a++) {

                            JSONObject obj = array.getJSONObject(a - 1);
                            BranchInfo p = new BranchInfo();

                            p.setBranchKey(obj.getString("BranchKey"));
                            p.setBranchName(obj.getString("BranchName"));

                            branchList.add(a - 1, p);

                            blist.add(a, obj.getString("BranchName"));
                        }

                        ArrayAdapter<String> adp = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_dropdown_item, blist);

                        // Replacing the adapter resets the spinner to position 0, the placeholder,
                        // which hides the dependent rows through the listener.
                        spin.setAdapter(adp);

                    } else {
                        // If the value is not OK, the server's ReturnMessage is shown, and the
                        // spinner and branchList keep their previous contents.
                        txtMsg.setText(objMsg.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddNewBoutique.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Loads the locations of the branch in BRANCHKEY into spinDivi and rebuilds listDivID to stay
     * index-aligned with it.
     */
    class LoadDivision extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        Context context;
        String result = "";

        public LoadDivision(Context c) {
            context = c;

            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {


                String request = MainClass.BoutiqueRelatedURL + "api/GetBoutiqueDivisionList?userId=" + tp;

                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);


                // BRANCHKEY has to be set by the branch listener before this task runs.
                String datajson = "{\"BranchID\": \"" + BRANCHKEY + "\"}";

                OutputStream os = conn.getOutputStream();
                os.write(datajson.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in1 = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in1, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                reader.close();
                in1.close();

                JSONobj = new JSONObject(result);

            } catch (Exception ex) {
                runOnUiThread(() -> Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (progress.isShowing()) progress.dismiss();

            if (JSONobj != null) {
                try {
                    // As in LoadData, a missing DivisionList throws here before ReturnValue is
                    // checked.
                    array = JSONobj.getJSONArray("DivisionList");
                    JSONObject objMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    String msgValue = objMsg.getString("ReturnValue");
                    if (msgValue.equals("OK")) {
                        txtMsg.setVisibility(View.INVISIBLE);
                        List<String> dlist = new ArrayList<String>();

                        // keep the division ids aligned with the freshly built spinner list
                        listDivID.clear();
                        dlist.add(0, "- Select Location -");
                        // This "0" pairs with the placeholder so that listDivID.get(position)
                        // works for every position. The listener does not read it, because it
                        // checks the placeholder text first.
                        listDivID.add(0, "0");

                        for (int a = 1; a < array.length() + 1; a++) {

                            JSONObject obj = array.getJSONObject(a - 1);

                            dlist.add(a, obj.getString("divName"));
                            // The same index a is used in both lists, so a location's name and id
                            // stay at matching positions.
                            listDivID.add(a, obj.getString("id"));

                        }

                        ArrayAdapter<String> adp = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_dropdown_item, dlist);

                        spinDivi.setAdapter(adp);

                    } else {
                        // listDivID is cleared only on OK, so on this path it keeps the ids from
                        // the previous successful load.
                        txtMsg.setText(objMsg.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);

                        // On an error the whole location row is hidden, not just left empty.
                        txtDivision.setVisibility(View.INVISIBLE);
                        spinDivi.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddNewBoutique.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Loads the boutique numbers for the chosen branch and location into spinSName and keeps their
     * ids in boutinfoList.
     */
    public class LoadBoutiqueNoList extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        Context context;
        String result = "";

        public LoadBoutiqueNoList(Context c) {
            context = c;

            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {

                String request = MainClass.BoutiqueRelatedURL + "api/boutiquenolist?userId=" + tp;

                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);


                // The branch key is sent under LocationID, and the location id from listDivID is
                // sent under DivisionID.
                String datajson = "{\"LocationID\": \"" + BRANCHKEY + "\",";
                datajson += "\"DivisionID\": \"" + DivisionSelect + "\"}";

                OutputStream os = conn.getOutputStream();
                os.write(datajson.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in1 = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in1, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                reader.close();
                in1.close();

                JSONobj = new JSONObject(result);

            } catch (Exception ex) {
                runOnUiThread(() -> Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (progress.isShowing()) progress.dismiss();

            if (JSONobj != null) {
                try {
                    // The BoutiqueNoList key is required even on a non-OK reply; without it the
                    // read throws and a toast is shown.
                    array = JSONobj.getJSONArray("BoutiqueNoList");

                    JSONObject objMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    String msgValue = objMsg.getString("ReturnValue");

                    if (msgValue.equals("OK")) {
                        txtMsg.setVisibility(View.INVISIBLE);

                        boutinfoList = new ArrayList<BoutiqueInfo>();

                        List<String> BouList = new ArrayList<String>();
                        // Placeholder at position 0. The spinSName listener treats any position <=
                        // 0 as no selection.
                        BouList.add(0, "- Select Boutique No-");

                        for (int a = 1; a < array.length() + 1; a++) {

                            JSONObject obj = array.getJSONObject(a - 1);
                            BoutiqueInfo bi = new BoutiqueInfo();


                            // getInt throws JSONException if ID is missing or not numeric. That
                            // aborts the whole list, and the spinner keeps its previous adapter.
                            bi.setID(obj.getInt("ID"));
                            bi.setCustomNo(obj.getString("BoutiqueNo"));

                            // boutinfoList is a new list on every successful load, so entries from
                            // an earlier branch or location do not remain.
                            boutinfoList.add(a - 1, bi);

                            BouList.add(a, obj.getString("BoutiqueNo"));
                        }

                        ArrayAdapter<String> adp = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_dropdown_item, BouList);

                        spinSName.setAdapter(adp);

                    } else {
                        txtMsg.setText(objMsg.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddNewBoutique.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches one boutique's details, keyed by BRANCHKEY and BoutiqueID, and writes them into the
     * three value labels.
     */
    public class LoadBoutiqueFinalValues extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        Context context;
        String result = "";

        public LoadBoutiqueFinalValues(Context c) {
            context = c;

            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {


                String request = MainClass.BoutiqueRelatedURL + "api/BoutiqueInfo?userId=" + tp;

                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);

                // The branch key is sent as BranchID here, while the list and add requests send it
                // as LocationID.
                String datajson = "{\"BranchID\": \"" + BRANCHKEY + "\",";
                datajson += "\"id\": \"" + BoutiqueID + "\"}";

                OutputStream os = conn.getOutputStream();
                os.write(datajson.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in1 = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in1, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                reader.close();
                in1.close();

                JSONobj = new JSONObject(result);

            } catch (Exception ex) {
                runOnUiThread(() -> Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (progress.isShowing()) progress.dismiss();

            if (JSONobj != null) {
                try {
                    // This task does not touch the shared array field; it reads only ReturnMsgInfo
                    // and BoutiqueInfo.
                    JSONObject objMsg = JSONobj.getJSONObject("ReturnMsgInfo");
                    String msgValue = objMsg.getString("ReturnValue");
                    if (msgValue.equals("OK")) {
                        txtMsg.setVisibility(View.INVISIBLE);

                        JSONObject obj = JSONobj.getJSONObject("BoutiqueInfo");
                        // Each getString throws if its key is missing, and then none of the three
                        // labels below are updated.
                        final String bouNum = obj.getString("no");
                        final String owner = obj.getString("name");
                        final String monthly = obj.getString("monthlyFee");


                        // "name" goes to the owner label, "monthlyFee" to the value label and "no"
                        // to the description label.
                        txtOwnerName.setText(owner);
                        txtAnnualVal.setText(monthly);
                        txtProDesc.setText(bouNum);

                    } else {
                        // On a non-OK reply the labels keep the text of the previously viewed
                        // boutique and only txtMsg changes.
                        txtMsg.setText(objMsg.getString("ReturnMessage"));
                        txtMsg.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddNewBoutique.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Registers the chosen boutique for userID and, when the server answers OK, opens
     * BoutiqueListActivity and closes this screen.
     */
    public class LoadAddBoutique extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        Context context;
        String result = "";

        public LoadAddBoutique(Context c) {
            context = c;

            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {

                String request = MainClass.BoutiqueRelatedURL + "api/addmyboutique?userId=" + tp;

                URL url = new URL(request);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);

                // The body is built from the three selection fields as they stand when the button
                // is pressed.
                String datajson = "{\"LocationID\": \"" +  BRANCHKEY + "\",";
                datajson += "\"BoutiqueID\": \"" + BoutiqueID + "\",";
                datajson += "\"userID\": \"" + userID + "\"}";

                OutputStream os = conn.getOutputStream();
                os.write(datajson.getBytes("UTF-8"));
                os.flush();
                os.close();

                InputStream in1 = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in1, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                reader.close();
                in1.close();

                JSONobj = new JSONObject(result);

            } catch (Exception ex) {
                runOnUiThread(() -> Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show());
            } finally {
                if (conn != null) conn.disconnect();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (progress.isShowing()) progress.dismiss();

            if (JSONobj != null) {
                try {
                    // This endpoint's reply is read with ReturnValue at the top level, not under
                    // ReturnMsgInfo as the other four replies are.
                    String msgVal = JSONobj.getString("ReturnValue");
                    JSONobj.getString("ReturnMessage");
                    // Only an OK reply moves on. Any other value leaves the form as it is, without
                    // a message.
                    if (msgVal.equals("OK")) {

                        Intent in = new Intent(AddNewBoutique.this, BoutiqueListActivity.class);

                        Toast.makeText(context, "Boutique Added Successfully", Toast.LENGTH_LONG).show();

                        // Starting the list and then calling finish removes this form from the
                        // back stack, so pressing back from the list skips it.
                        startActivity(in);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddNewBoutique.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
