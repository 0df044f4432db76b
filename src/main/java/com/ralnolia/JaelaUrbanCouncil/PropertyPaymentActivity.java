/*
 * Lets the user enter a payment amount for one property. It shows the customer number and the
 * total due, which is worked out from the amounts carried in the PropertyInfo extra. A positive
 * amount is stored in payAmount, and the same object is passed to the confirm screen. Back returns
 * to the details screen with the object unchanged.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

import zaltaNix.R;

public class PropertyPaymentActivity extends AppCompatActivity {
    String tp;
    EditText txtAmt;
    PropertyInfo objInfo;
    TextView txtCusNo;
    TextView txtDue;
    /**
     * The format always gives two decimal places, so 1325 shows as "1325.00".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_payment);
        tp=getIntent().getStringExtra("username");
        objInfo=(PropertyInfo) getIntent().getSerializableExtra("propertyInfo");
        txtCusNo =  findViewById(R.id.txtCusNo);
        txtDue =  findViewById(R.id.txtDue);
        txtAmt =  findViewById(R.id.txtAmount);
        txtCusNo.setText(objInfo.getCustomNo());

        // For example, arrears 1000, warrent 50 and rate 500, less future 200 and discount 25,
        // gives a total due of 1325.
        double due= objInfo.getArrears()+objInfo.getWarrent()+objInfo.getRate()-objInfo.getFuture()-objInfo.getDiscount();

        txtDue.setText("Total Due = " +df.format(due));
    }

    public void btnBackClick(View v){
        // The object and username are passed back because PropertyDetailsActivity is started fresh
        // rather than resumed.
        Intent in=new Intent(PropertyPaymentActivity.this, PropertyDetailsActivity.class);
        in.putExtra("propertyInfo",objInfo);
        in.putExtra("username",tp);
        startActivity(in);
        finish();
    }
    public void btnPaymentClick(View v){
        try {
            // An empty or non-numeric entry makes parseDouble throw NumberFormatException, which
            // the catch reports as "Invalid Amount".
            double amt=Double.parseDouble(txtAmt.getText().toString());
            // Zero and negative amounts are rejected; the amount is not compared with the total
            // due, so any positive value goes through.
            if(amt>0){
                objInfo.setPayAmount(amt);
                Intent in= new Intent(PropertyPaymentActivity.this,PropertyPaymentConfirmActivity.class );
                in.putExtra("propertyInfo",objInfo);
                in.putExtra("username",tp);
                startActivity(in);
                finish();

            }
            else
            {
                Toast.makeText(getApplicationContext(),"Amount must greater than 0.",Toast.LENGTH_SHORT).show();
                txtAmt.setError("Amount must greater than 0.");
            }


        } catch ( Exception e) {
            Toast.makeText(getApplicationContext(),"Invalid Amount",Toast.LENGTH_SHORT).show();
            txtAmt.setError("Invalid Amount");
        }
    }
}
