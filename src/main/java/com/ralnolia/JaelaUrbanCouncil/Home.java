/*
 * Main menu that opens the app's other screens. Most button handlers re-read the username and id
 * extras from the intent that opened Home and pass them on, so those screens get nulls when Home
 * was opened without them, as Find_trashTruck's home button does. onCreate asks for CALL_PHONE,
 * which btnCall checks again on each tap.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import zaltaNix.R;

public class Home extends AppCompatActivity {
    /**
     * Holds the result of getUserDetails, filled only when the profile is opened.
     */
    Boolean regUserDetails;
    String tp,id;

    /**
     * The activity itself, used as the Context for the online check and its toast.
     */
    Context context = this;

    Button btnWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        btnWeb = findViewById(R.id.btnWeb);


        // Request code 3 identifies the reply. btnCall uses ACTION_CALL, which needs CALL_PHONE
        // granted at runtime; until then it opens the dialer.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted; request it
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    3);
        } else {
            // Permission has already been granted
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    3);

        }

    }


    //method to open the council website
    public void btnclickweb(View view){
        gotoUrl("https://council.example/");
    }
    /**
     * Hands the address to whichever app handles ACTION_VIEW; with none installed, startActivity
     * throws ActivityNotFoundException.
     */
    private void gotoUrl(String s) {
        Uri uri = Uri.parse(s);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void btnCall(View view) {

        // ACTION_CALL places the call directly, without the dialer confirming. It needs CALL_PHONE;
        // without it the number opens in the dialer instead.
        boolean canCall = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent callIntent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:+94110000000"));
        startActivity(callIntent);
    }

    /**
     * Unlike the other screens, the profile receives only username, not id.
     */
    public void UserProDetails(View view) {
        myDbAdapter helper = new myDbAdapter(this);
        regUserDetails = helper.getUserDetails();
        tp = this.getIntent().getStringExtra("username");
        Intent in = new Intent(this,user_profile_details.class);
        in.putExtra("username", tp);
        startActivity(in);
    }

    //method to call Inquiry Page
    public void btnInquiryClick(View view) {
        // Read from the launching intent on every tap, so it reflects how Home was opened, not
        // anything set later.
        tp = this.getIntent().getStringExtra("username");
        Intent in = new Intent(this,Inquiry.class);
        in.putExtra("username", tp);
        startActivity(in);
    }

    //Method to call Rate a Suggestion page
    public void btnRateClick(View view) {
        tp = this.getIntent().getStringExtra("username");

        id = this.getIntent().getStringExtra("id");

        Intent in = new Intent(this,PropertyListActivity.class);
        in.putExtra("username", tp);

        in.putExtra("id", id);

        startActivity(in);
    }

    //method to logout
    public void btnLogout(View view) {
        // Calls myDbAdapter.deleteTelNo before reopening Splash_screen; finish removes Home so
        // Back does not return to it.
        new myDbAdapter(this).deleteTelNo("");
        Intent in = new Intent(this,Splash_screen.class);
        startActivity(in);
        finish();
    }

    //Method to call Boutique Page
    public void btnBoutiqueClick(View view) {
        tp = this.getIntent().getStringExtra("username");

        id = this.getIntent().getStringExtra("id");

        Intent in = new Intent(this,BoutiqueListActivity.class);
        in.putExtra("username", tp);

        in.putExtra("id", id);

        startActivity(in);
    }

    public void btnBusinessTaxClick(View view) {
        tp = this.getIntent().getStringExtra("username");

        id = this.getIntent().getStringExtra("id");

        Intent in = new Intent(this,BusinesTaxListActivity.class);
        in.putExtra("username", tp);

        in.putExtra("id", id);

        startActivity(in);
    }


    public void btnEserviceClick(View view) {

    }

    public void btnfindtrashClick(View view) {
        tp = this.getIntent().getStringExtra("username");

        id = this.getIntent().getStringExtra("id");

        Intent in = new Intent(this,Find_trashTruck.class);
        in.putExtra("username", tp);

        in.putExtra("id", id);

        startActivity(in);

    }

    public void btnMarktrash(View view) {
        tp = this.getIntent().getStringExtra("username");

        id = this.getIntent().getStringExtra("id");


    }

    public void btnMapClick(View v) {
        // Opens the directions screen only when AppStatus reports a connection; offline, a toast
        // explains and Home stays.
        if (AppStatus.getInstance(context).isOnline()) {
            Intent i = new Intent(this, DirectionsActivity.class);
            startActivity(i);
        }else {
            Toast.makeText(context, "Please make sure you are connected to the internet", Toast.LENGTH_SHORT).show();
        }

    }
}
