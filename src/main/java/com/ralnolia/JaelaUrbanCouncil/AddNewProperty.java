/*
 * Drives the screen through a chain of POST requests. Each RatesTask sends a JSON body to
 * MainClass.RateRelatedURL plus an endpoint, and its onReply, run on the UI thread, fills the next
 * spinner or the detail labels and then reveals the next row. The street way keeps its chosen ids
 * in BRANCHKEY, DivisionSelect, StreetSelect and PropertyID, each read from an id list at the
 * spinner's position. The customer-number way keeps its own CustomNoBranchKey and
 * CustomNoPropertyID. Both ways end in addProperty, which posts the chosen pair with userID and,
 * on an OK reply, opens PropertyListActivity.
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

import zaltaNix.databinding.ActivityAddNewPropertyBinding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a property to the user's list in one of two ways: by street, walking branch → division →
 * street → property number through chained spinners, or by branch and customer number. Each way
 * shows the property's details before it is added. Every spinner keeps a placeholder at index 0.
 */
public class AddNewProperty extends AppCompatActivity {

    ActivityAddNewPropertyBinding binding;
    // The street way's rows after the branch, in order. showStreetSteps(n) shows the first n.
    View[][] streetSteps;
    /**
     * The customer-number way's detail labels and confirm button. They stay hidden until a search
     * succeeds and are hidden again when a new search starts.
     */
    View[] customNoDetails;
    // Each id list holds a "0" at index 0 for the placeholder, so spinner positions index it
    // directly.
    List<String> listBranchKey = new ArrayList<>();
    List<String> listDivID = new ArrayList<>();
    List<String> listStreetID = new ArrayList<>();
    List<String> listPropID = new ArrayList<>();

    /**
     * tp and userID come from the starting Intent. Token is copied once from MainClass.token in
     * onCreate, so a later change to MainClass.token does not reach this screen's requests.
     */
    String tp, userID, Token;
    /**
     * The street way's ids. BRANCHKEY goes into every later street request, so it must be set
     * first; the later spinners stay hidden until a branch reply has filled the division list.
     */
    String BRANCHKEY, DivisionSelect, StreetSelect, PropertyID;
    /**
     * Set only by btnSearchClick. The confirm button that reads them is shown only after a search
     * succeeds.
     */
    String CustomNoBranchKey, CustomNoPropertyID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddNewPropertyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // tp goes in every request's userId query parameter; userID only in the add request's body.
        tp = getIntent().getStringExtra("username");
        userID = getIntent().getStringExtra("userID");
        Token = MainClass.token;

        // Four groups, so showStreetSteps(4) shows everything including btnAddProp, and
        // showStreetSteps(0) leaves only the branch row.
        streetSteps = new View[][]{
                {binding.lblDivision, binding.SpinDivision},
                {binding.lblStreetName, binding.spinStreetName},
                {binding.lblProNo, binding.spinPropNo},
                {binding.lblPropDescription, binding.lblValueProDescription, binding.lblOwnerName,
                        binding.lblValueOwnerName, binding.lblAnuValue, binding.lblValueAnuValue, binding.btnAddProp}};
        customNoDetails = new View[]{binding.lblTopProDescription, binding.lblProDes, binding.lblTopOwnerName,
                binding.lblOwner, binding.lblTopAnnualValue, binding.lblAValue, binding.btnConfirmAndAdd};
        // Only the branch row starts visible, since no list past the branch has been loaded yet.
        showStreetSteps(0);
        show(customNoDetails, false);

        // One listener serves all four spinners and tells them apart by the parent it receives.
        binding.SpinBranch.setOnItemSelectedListener(streetListener);
        binding.SpinDivision.setOnItemSelectedListener(streetListener);
        binding.spinStreetName.setOnItemSelectedListener(streetListener);
        binding.spinPropNo.setOnItemSelectedListener(streetListener);

        // The branches serve both ways: the customer-number spinner shares the adapter.
        new RatesTask(this, "api/subbranchlist", "{\"LocationID\": \"" + MainClass.APIKEY + "\"}") {
            @Override
            void onReply(JSONObject reply) throws JSONException {
                // A failure while loading branches is shown in txtMsg, while the later street-way
                // requests write to lblErrorRateNewPropList.
                if (isOK(reply, binding.txtMsg)) {
                    fillSpinner(binding.SpinBranch, "- Select Branch/Sub office -", reply.getJSONArray("BranchList"), "BranchName", "BranchKey", listBranchKey);
                    // Because the adapter is shared, listBranchKey lines up with positions in both
                    // spinners, and btnSearchClick relies on this.
                    binding.spinByCustomNoBranch.setAdapter(binding.SpinBranch.getAdapter());
                }
            }
        }.execute();
    }

    /**
     * A choice in one spinner of the street way hides the rows after it and loads the next list,
     * or the details once a property number is chosen. A placeholder only hides.
     */
    AdapterView.OnItemSelectedListener streetListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent == binding.SpinBranch) {
                // Hiding first clears the division, street and property rows left from an earlier
                // choice, even when the placeholder is picked.
                showStreetSteps(0);
                if (position > 0) {
                    // The position indexes listBranchKey directly. For example, position 2 is the
                    // second branch, whose key fillSpinner stored at index 2 after the "0"
                    // placeholder.
                    BRANCHKEY = listBranchKey.get(position);
                    new RatesTask(AddNewProperty.this, "api/GetDivisionList", "{\"BranchID\": \"" + BRANCHKEY + "\"}") {
                        @Override
                        void onReply(JSONObject reply) throws JSONException {
                            if (isOK(reply, binding.lblErrorRateNewPropList)) {
                                fillSpinner(binding.SpinDivision, "- Select Division -", reply.getJSONArray("DivisionList"), "divName", "id", listDivID);
                                // The row is revealed only after an OK reply. On a failure the
                                // message shows and the rows after the branch stay hidden.
                                showStreetSteps(1);
                            }
                        }
                    }.execute();
                }
            } else if (parent == binding.SpinDivision) {
                // Keeps the division row but hides the street, property and detail rows.
                showStreetSteps(1);
                if (position > 0) {
                    DivisionSelect = listDivID.get(position);
                    // The body carries BRANCHKEY from the earlier branch choice together with the
                    // division id.
                    new RatesTask(AddNewProperty.this, "api/streetlist", "{\"BranchID\": \"" + BRANCHKEY + "\",\"DivisionID\": \"" + DivisionSelect + "\"}") {
                        @Override
                        void onReply(JSONObject reply) throws JSONException {
                            if (isOK(reply, binding.lblErrorRateNewPropList)) {
                                fillSpinner(binding.spinStreetName, "- Select Street -", reply.getJSONArray("StreetList"), "streetName", "id", listStreetID);
                                showStreetSteps(2);
                            }
                        }
                    }.execute();
                }
            } else if (parent == binding.spinStreetName) {
                showStreetSteps(2);
                if (position > 0) {
                    StreetSelect = listStreetID.get(position);
                    // The property-number request sends the branch and street ids only; the
                    // division id is not part of it.
                    new RatesTask(AddNewProperty.this, "api/propertynolist", "{\"BranchID\": \"" + BRANCHKEY + "\",\"StreetID\": \"" + StreetSelect + "\"}") {
                        @Override
                        void onReply(JSONObject reply) throws JSONException {
                            if (isOK(reply, binding.lblErrorRateNewPropList)) {
                                fillSpinner(binding.spinPropNo, "- Select Property No -", reply.getJSONArray("PropertyNoList"), "PropertyNo", "ID", listPropID);
                                showStreetSteps(3);
                            }
                        }
                    }.execute();
                }
            } else {
                // Only spinPropNo reaches this else, as it is the fourth and last spinner given
                // this listener.
                showStreetSteps(3);
                if (position > 0) {
                    PropertyID = listPropID.get(position);
                    new RatesTask(AddNewProperty.this, "api/PropertyInfo", "{\"BranchID\": \"" + BRANCHKEY + "\",\"id\": \"" + PropertyID + "\"}") {
                        @Override
                        void onReply(JSONObject reply) throws JSONException {
                            if (isOK(reply, binding.lblErrorRateNewPropList)) {
                                showDetails(reply.getJSONObject("PropertyInfo"), binding.lblValueProDescription, binding.lblValueOwnerName, binding.lblValueAnuValue);
                                // The details and btnAddProp appear only now, so btnAddPropClick
                                // runs with BRANCHKEY and PropertyID already set.
                                showStreetSteps(4);
                            }
                        }
                    }.execute();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Both way buttons only toggle visibility, so the choices and loaded lists on the hidden way
     * are kept.
     */
    public void btnStreetClick(View v) {
        // The street way's views share one unnamed LinearLayout, the parent of SpinBranch.
        ((View) binding.SpinBranch.getParent()).setVisibility(View.VISIBLE);
        binding.LinearCustomNo.setVisibility(View.GONE);
    }

    public void btnByCNoClick(View v) {
        ((View) binding.SpinBranch.getParent()).setVisibility(View.GONE);
        binding.LinearCustomNo.setVisibility(View.VISIBLE);
    }

    /**
     * Looks the typed customer number up in the chosen branch and shows the property found.
     */
    public void btnSearchClick(View v) {
        // Earlier results are hidden before validation, so a rejected or failed search never
        // leaves a previous property's details and confirm button showing.
        show(customNoDetails, false);
        int position = binding.spinByCustomNoBranch.getSelectedItemPosition();
        String customNo = binding.EditTxtCustomNo.getText().toString().trim();
        // Position 0 is the placeholder, and -1 means nothing is selected, for example before the
        // branch list has arrived. Both cases are refused.
        if (position <= 0) {
            binding.lblError.setText("Select the branch / sub office");
            return;
        }
        if (customNo.isEmpty()) {
            // Clears any branch error so that only the field error shows.
            binding.lblError.setText("");
            binding.EditTxtCustomNo.setError("Enter the customer number");
            return;
        }
        CustomNoBranchKey = listBranchKey.get(position);
        // JSONObject.quote wraps the typed text in quotes and escapes it, while the branch key is
        // inserted as it is.
        new RatesTask(this, "api/PropertyByCustomNo", "{\"BranchID\": \"" + CustomNoBranchKey + "\",\"CustomNo\": " + JSONObject.quote(customNo) + "}") {
            @Override
            void onReply(JSONObject reply) throws JSONException {
                if (isOK(reply, binding.lblError)) {
                    JSONObject obj = reply.getJSONObject("PropertyInfo");
                    // Kept for btnConfirmAndAddClick, which posts it together with
                    // CustomNoBranchKey.
                    CustomNoPropertyID = obj.getString("ID");
                    showDetails(obj, binding.lblProDes, binding.lblOwner, binding.lblAValue);
                    show(customNoDetails, true);
                }
            }
        }.execute();
    }

    /**
     * Posts the street way's pair, and errors go to that way's message label.
     */
    public void btnAddPropClick(View v) {
        addProperty(BRANCHKEY, PropertyID, binding.lblErrorRateNewPropList);
    }

    /**
     * Posts the pair found by the last successful search, and errors go to lblError.
     */
    public void btnConfirmAndAddClick(View v) {
        addProperty(CustomNoBranchKey, CustomNoPropertyID, binding.lblError);
    }

    /**
     * Posts the property for this user, then opens the property list on success.
     */
    private void addProperty(String branchKey, String propertyID, final TextView msg) {
        // The branch key is sent as LocationID here, as AddNewBoutique does.
        String datajson = "{\"LocationID\": \"" + branchKey + "\",";
        datajson += "\"PropertyID\": \"" + propertyID + "\",";
        datajson += "\"userID\": \"" + userID + "\"}";
        new RatesTask(this, "api/addmyproperty", datajson) {
            @Override
            void onReply(JSONObject reply) throws JSONException {
                // In this reply ReturnValue sits at the top level, not inside ReturnMsgInfo.
                if (reply.getString("ReturnValue").equals("OK")) {
                    Intent in = new Intent(AddNewProperty.this, PropertyListActivity.class);
                    in.putExtra("username", tp);
                    Toast.makeText(AddNewProperty.this, "Property Added Successfully", Toast.LENGTH_LONG).show();
                    // finish() removes this screen, so Back from the property list does not return
                    // here.
                    startActivity(in);
                    finish();
                } else {
                    // On a rejection the screen stays as it is and shows ReturnMessage from the
                    // top level of the reply.
                    msg.setText(reply.getString("ReturnMessage"));
                }
            }
        }.execute();
    }

    /**
     * For n = 2, the division and street rows are visible and the property-number and detail rows
     * are gone.
     */
    private void showStreetSteps(int n) {
        for (int i = 0; i < streetSteps.length; i++) {
            show(streetSteps[i], i < n);
        }
    }

    /**
     * GONE, unlike INVISIBLE, also gives up the views' space in the layout.
     */
    private static void show(View[] views, boolean visible) {
        for (View v : views) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void showDetails(JSONObject obj, TextView desc, TextView owner, TextView annualValue) throws JSONException {
        // As the property list shows them: type/description, owner, annual value.
        desc.setText(obj.getString("PropertyTypeID") + "/" + obj.getString("PropertyDescription"));
        owner.setText(obj.getString("FullName"));
        annualValue.setText(obj.getString("AnualValue"));
    }

    /**
     * True when ReturnMsgInfo says OK; otherwise its message is shown in msg.
     */
    private static boolean isOK(JSONObject reply, TextView msg) throws JSONException {
        // getJSONObject and getString throw JSONException when a key is missing, and the RatesTask
        // that called this then shows it as a toast.
        JSONObject objMsg = reply.getJSONObject("ReturnMsgInfo");
        boolean ok = objMsg.getString("ReturnValue").equals("OK");
        // An OK reply clears the label, so an earlier error does not linger.
        msg.setText(ok ? "" : objMsg.getString("ReturnMessage"));
        return ok;
    }

    /**
     * Fills the spinner with the placeholder and each item's name, and ids with "0" and each
     * item's id, so both share positions.
     */
    private void fillSpinner(Spinner spin, String placeholder, JSONArray array, String nameKey, String idKey, List<String> ids) throws JSONException {
        List<String> names = new ArrayList<>();
        // Clearing first drops the ids from the previous branch, division or street, so the id
        // list and the new adapter keep the same length. With two items the lists become
        // [placeholder, A, B] and ["0", idA, idB].
        ids.clear();
        names.add(placeholder);
        ids.add("0");
        for (int a = 0; a < array.length(); a++) {
            JSONObject obj = array.getJSONObject(a);
            names.add(obj.getString(nameKey));
            ids.add(obj.getString(idKey));
        }
        spin.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    /**
     * Posts one rates request and hands its reply to onReply. The progress dialog is shown in the
     * constructor, so the task must be created on the UI thread.
     */
    abstract class RatesTask extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        Context context;
        /**
         * Collects the body line by line. readLine drops the line breaks, which the JSON parsing
         * does not need.
         */
        String result = "";
        String endpoint, datajson, error;
        /**
         * Stays null when any step in doInBackground throws, and onPostExecute takes that as the
         * sign of failure.
         */
        JSONObject JSONobj;

        RatesTask(Context c, String endpoint, String datajson) {
            context = c;
            this.endpoint = endpoint;
            this.datajson = datajson;
            progress = new ProgressDialog(context);
            progress.setMessage("Connecting ....");
            progress.show();
        }

        /**
         * Called on the UI thread from onPostExecute, and only when the reply parsed as a JSON
         * object. A JSONException thrown here is shown as a toast.
         */
        abstract void onReply(JSONObject reply) throws JSONException;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The address is the shared base plus the endpoint, with the user's tp as the
                // userId query parameter.
                String request = MainClass.RateRelatedURL + endpoint + "?userId=" + tp;

                URL url = new URL(request);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                // A redirect status is not followed to another address.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                // The bare token stored at login gets its "Bearer " prefix here.
                conn.setRequestProperty("Authorization", "Bearer " + Token);
                conn.setUseCaches(false);

                OutputStream os = conn.getOutputStream();
                os.write(datajson.getBytes("UTF-8"));
                os.flush();
                os.close();

                // getInputStream throws for an error status, so such replies end in the catch with
                // error set.
                InputStream in1 = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in1, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                reader.close();
                in1.close();

                // A body that is not a JSON object throws here, which leaves JSONobj null.
                JSONobj = new JSONObject(result);

                conn.disconnect();
            } catch (Exception ex) {
                // A Toast cannot be shown from this background thread; onPostExecute shows it.
                error = ex.getMessage();
            }

            // The return value is not used; the outcome reaches onPostExecute through JSONobj and
            // error.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed before either outcome is handled, so it closes on failure as
            // well as on success.
            if (progress.isShowing()) progress.dismiss();

            if (JSONobj == null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                onReply(JSONobj);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
