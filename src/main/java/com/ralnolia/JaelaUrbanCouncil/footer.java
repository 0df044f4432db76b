/*
 * Shows the activity_footer layout in onCreate and does nothing else: it has no listeners, network
 * calls or state.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zaltaNix.R;

public class footer extends AppCompatActivity {
    TextView tvSignUp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footer);

    }


}
