/*
 * Shows one business tax record, taken from the serializable "businessTaxInfo" intent extra, in
 * text views, and carries the "username" extra on to the next screen. The payment button passes
 * the same record object on to the payment screen, while the back button opens the list screen
 * with only the username. Both buttons call finish(), so this screen is removed from the back
 * stack.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zaltaNix.R;

public class BusinessTaxDetailsActivity extends AppCompatActivity {
    TextView txtCusNo ;
    TextView txtOwner ;
    TextView txtAdd;
    TextView txtBal;
    TextView txtDue;
    TextView txtMobile;
    TextView txtOffice;
    TextView txtCategory;
    String tp;
    BusinessTaxInfo objInfo ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_tax_details);
        //capture form menu form intent
        tp = getIntent().getStringExtra("username");
        // The activity needs this extra: every setText call below dereferences objInfo without a
        // null check.
        objInfo = (BusinessTaxInfo) getIntent().getSerializableExtra("businessTaxInfo");


        txtCusNo=findViewById(R.id.txtCusNo);
        txtOwner=findViewById(R.id.txtOwner);
        txtAdd=findViewById(R.id.txtAdd);
        txtBal =findViewById(R.id.txtBal);
        txtDue= findViewById(R.id.txtDue);
        txtOffice= findViewById(R.id.txtOffice);
        txtMobile=findViewById(R.id.txtVerfiCode);
        txtCategory=findViewById(R.id.txtCategory);
        txtCusNo.setText(objInfo.getCustomNo());
        txtOwner.setText(objInfo.getOwner());
        txtAdd.setText(objInfo.getAddress());
        // The balance is a number shown through String.valueOf, so a balance of 1500 appears as
        // "1500.0".
        txtBal.setText(String.valueOf(objInfo.getBalance()));
        txtDue.setText("Total Due = " + String.valueOf(objInfo.getBalance()));
        txtMobile.setText(objInfo.getMobile());
        txtOffice.setText(objInfo.getOffice());
        txtCategory.setText(objInfo.getCategorye());
    }


    public void btnBackClick(View v)
    {
        Intent in = new Intent(this, BusinesTaxListActivity.class);
        in.putExtra("username", tp);
        startActivity(in);
        finish();
    }

    public void btnPaymentClick(View v)
    {
        // The record goes forward with the username, so the payment screen can rebuild this screen
        // from it when its own back button is used.
        Intent in = new Intent(this, BusinessTaxPaymentActivity.class);
        in.putExtra("username", tp);
        in.putExtra("businessTaxInfo", objInfo);
        startActivity(in);
        finish();
    }
}
