/*
 * Lets the user enter a payment for one boutique. It shows the customer number and the total due
 * from the BoutiqueInfo in the intent. From there the user either returns to the details screen
 * or, for a positive amount, stores the amount on the object and moves on to the confirmation
 * screen. Both paths forward the same object and user name and finish this activity.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zaltaNix.R;

public class BoutiquePaymentActivity extends AppCompatActivity {
    TextView txtCusNo,txtDue;
    EditText txtAmt;
    BoutiqueInfo objInfo;
    String tp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_payment);

        tp = getIntent().getStringExtra("username");
        objInfo = (BoutiqueInfo) getIntent().getSerializableExtra("boutiqueInfo");

        txtCusNo = findViewById(R.id.txtCusNo);
        txtDue = findViewById(R.id.txtDue);
        txtAmt = findViewById(R.id.txtAmount);

        txtCusNo.setText(objInfo.getCustomNo());
        // Due is arrears plus warrant plus the rate-based monthly amount minus the future amount,
        // e.g. 100 + 20 + 50 - 30 = 140.
        double due = objInfo.getArrears()+objInfo.getWarrent()+objInfo.getMonthly()-objInfo.getFuture();
        txtDue.setText("Total Due = "+String.valueOf(due));
    }

    public void btnBackClick(View v)
    {
        Intent in = new Intent(this,BoutiqueDetailsActivity.class);
        in.putExtra("boutiqueInfo",objInfo);
        in.putExtra("username",tp);
        startActivity(in);
        finish();
    }

    public void btnPaymentClick(View v)
    {
        try{
            // An empty or non-numeric entry makes parseDouble throw, and the catch reports it as
            // Invalid Amount.
            double amt = Double.parseDouble(txtAmt.getText().toString());
            // Zero and negative amounts are rejected with the same message as a toast and a field
            // error.
            if(amt > 0) {
                objInfo.setPayAmount(amt);
                Intent in = new Intent(this, BoutiquePaymentConfirmActivity.class);
                in.putExtra("boutiqueInfo", objInfo);
                in.putExtra("username", tp);
                startActivity(in);
                finish();
            }
            else{
                Toast.makeText(getApplicationContext(),"Amount must greater than 0.", Toast.LENGTH_SHORT).show();
                txtAmt.setError("Amount must greater than 0.");
            }
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(),"Invalid Amount", Toast.LENGTH_SHORT).show();
            txtAmt.setError("Invalid Amount");
        }
    }
}
