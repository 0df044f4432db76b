/*
 * Displays one boutique's account. onCreate reads the username and a serialized BoutiqueInfo from
 * the starting intent, writes each field into its own text view and adds a computed total due.
 * Each click handler starts the next screen with a new intent and then finishes this one, so this
 * screen does not stay on the back stack.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zaltaNix.R;

/**
 * Shows one boutique received as the "boutiqueInfo" extra, with the total due. Every way out of
 * this screen passes the "username" extra on.
 */
public class BoutiqueDetailsActivity extends AppCompatActivity {
    TextView txtCusNo, txtOwner, txtAdd, txtDivision, txtMonthlyFee, txtArrears;
    TextView txtWarrant, txtRate, txtFuture, txtOffice, txtDue;
    /**
     * The username is kept only so the buttons can pass it on unchanged. It is null when the
     * starting intent had no "username" extra.
     */
    String tp;
    BoutiqueInfo objInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_details);

        tp = getIntent().getStringExtra("username");
        // The screen needs the "boutiqueInfo" extra. Without it, objInfo is null and the first
        // getter call below throws.
        objInfo = (BoutiqueInfo) getIntent().getSerializableExtra("boutiqueInfo");

        txtCusNo = findViewById(R.id.txtCusNo);
        txtOwner = findViewById(R.id.txtOwner);
        txtAdd = findViewById(R.id.txtAdd);
        txtDivision = findViewById(R.id.txtDivision);
        txtMonthlyFee = findViewById(R.id.txtMonthlyFee);
        txtArrears = findViewById(R.id.txtArrears);
        txtWarrant = findViewById(R.id.txtWarrant);
        txtRate = findViewById(R.id.txtRate);
        txtFuture = findViewById(R.id.txtFuture);
        txtOffice = findViewById(R.id.txtOffice);
        txtDue = findViewById(R.id.txtDue);

        txtCusNo.setText(objInfo.getCustomNo());
        txtOwner.setText(objInfo.getOwner());
        txtAdd.setText(objInfo.getAddress());
        txtDivision.setText(objInfo.getDivision());
        // String.valueOf gives the plain Java text of each number, with no fixed decimal places.
        // PropertyDetailsActivity instead formats its amounts to two decimals.
        txtMonthlyFee.setText(String.valueOf(objInfo.getMonthlyFee()));
        txtArrears.setText(String.valueOf(objInfo.getArrears()));
        txtWarrant.setText(String.valueOf(objInfo.getWarrent()));
        txtRate.setText(String.valueOf(objInfo.getMonthly()));
        txtFuture.setText(String.valueOf(objInfo.getFuture()));
        txtOffice.setText(objInfo.getOffice());
        // The same sum BoutiquePaymentActivity shows: arrears plus warrant plus the rate now due,
        // minus the amount paid in advance.
        double due = objInfo.getArrears() + objInfo.getWarrent() + objInfo.getMonthly() - objInfo.getFuture();
        // With arrears 200, warrant 50, rate 100 and future 30, due is 320 and the view shows
        // "Total Due = 320.0". If future is 400, the view shows "Total Due = -50.0".
        txtDue.setText("Total Due = " + String.valueOf(due));
    }

    public void btnBackClick(View v) {
        Intent in = new Intent(this, BoutiqueListActivity.class);
        in.putExtra("username", tp);
        startActivity(in);
        finish();
    }

    public void btnPaymentClick(View v) {
        Intent in = new Intent(this, BoutiquePaymentActivity.class);
        in.putExtra("boutiqueInfo", objInfo);
        in.putExtra("username", tp);
        startActivity(in);
        finish();
    }
}
