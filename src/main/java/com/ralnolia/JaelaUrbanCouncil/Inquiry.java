package com.ralnolia.JaelaUrbanCouncil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import zaltaNix.R;

/**
 * The inquiry screen, opened from Home with the user's "username".
 */
public class Inquiry extends AppCompatActivity {
    String tp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        tp = this.getIntent().getStringExtra("username");
    }
}
