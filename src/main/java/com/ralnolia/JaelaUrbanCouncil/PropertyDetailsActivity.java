package com.ralnolia.JaelaUrbanCouncil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

import zaltaNix.R;

/**
 * Shows one property received as the "propertyInfo" extra, with its total due. Every way out of
 * this screen passes the "username" extra on.
 */
public class PropertyDetailsActivity extends AppCompatActivity {
    String tp;
    PropertyInfo objInfo;
    /**
     * Always two decimals with no grouping, as PropertyPaymentActivity shows the total due.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_details);
        tp = getIntent().getStringExtra("username");
        // The caller must supply this extra. All the setText calls below dereference objInfo.
        objInfo = (PropertyInfo) getIntent().getSerializableExtra("propertyInfo");

        ((TextView) findViewById(R.id.txtCusNo)).setText(objInfo.getCustomNo());
        ((TextView) findViewById(R.id.txtOwner)).setText(objInfo.getOwner());
        // The same title line as the list row.
        ((TextView) findViewById(R.id.txtProperty)).setText(objInfo.getDivision() + " / " + objInfo.getStreet() + " / " + objInfo.getPropertyNo());
        ((TextView) findViewById(R.id.txtDesc)).setText(objInfo.getPropertyType() + "/" + objInfo.getPropertyDescription());
        ((TextView) findViewById(R.id.txtAV)).setText(df.format(objInfo.getAnualValue()));
        ((TextView) findViewById(R.id.txtArrears)).setText(df.format(objInfo.getArrears()));
        ((TextView) findViewById(R.id.txtWarrant)).setText(df.format(objInfo.getWarrent()));
        ((TextView) findViewById(R.id.txtRate)).setText(df.format(objInfo.getRate()));
        ((TextView) findViewById(R.id.txtFuture)).setText(df.format(objInfo.getFuture()));
        ((TextView) findViewById(R.id.txtDiscount)).setText(df.format(objInfo.getDiscount()));
        ((TextView) findViewById(R.id.txtOffice)).setText(objInfo.getOffice());

        // Computed as PropertyPaymentActivity does, so both screens show the same total.
        double due = objInfo.getArrears() + objInfo.getWarrent() + objInfo.getRate() - objInfo.getFuture() - objInfo.getDiscount();
        ((TextView) findViewById(R.id.txtDue)).setText("Total Due = " + df.format(due));
    }

    public void btnBackClick(View v) {
        // The list is rebuilt from the stored user, so only the username travels back.
        Intent in = new Intent(this, PropertyListActivity.class);
        in.putExtra("username", tp);
        startActivity(in);
        finish();
    }

    public void btnPaymentClick(View v) {
        // The payment screen's back button returns here with these same two extras.
        Intent in = new Intent(this, PropertyPaymentActivity.class);
        in.putExtra("propertyInfo", objInfo);
        in.putExtra("username", tp);
        startActivity(in);
        finish();
    }
}
