/*
 * A launch screen that checks the local database for a registered user. After a 300 ms delay it
 * opens Home and finishes when one is found; otherwise it re-applies its own layout. LoginClick
 * and SingUpClick then open Login or SignUp and finish this screen.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import zaltaNix.R;

public class Splash_screen extends AppCompatActivity {
    String tp;
    Boolean regUserDetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        myDbAdapter helper = new myDbAdapter(this);
        // Read once here; the delayed runnable only sees this stored value.
        regUserDetails = helper.getUserDetails();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(regUserDetails) {
                    Intent in = new Intent(Splash_screen.this, Home.class);
                    startActivity(in);
                    finish();
                } else {
                    // Leaves the user on this screen, where the Login and SignUp handlers below
                    // take over.
                    setContentView(R.layout.splash_screen);
                }
            }
        }, 300);

    }

    public void LoginClick(View view)
    {
        Intent in = new Intent(Splash_screen.this, Login.class);
        startActivity(in);
        finish();
    }
    public void SingUpClick(View view)
    {
        Intent in = new Intent(Splash_screen.this, SignUp.class);
        startActivity(in);
        finish();
    }
}
