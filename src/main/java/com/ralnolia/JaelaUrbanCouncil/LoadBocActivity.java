package com.ralnolia.JaelaUrbanCouncil;

import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import zaltaNix.databinding.ActivityBocWebviewBinding;

/**
 * The bank portal: shows in bocView the bank's payment page for the order made by the screen that
 * started it, from the "orderID", "amount" and "type" extras.
 */
public class LoadBocActivity extends AppCompatActivity {
    ActivityBocWebviewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBocWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The bank's page runs scripts, and its own links and form posts stay in this view.
        binding.bocView.getSettings().setJavaScriptEnabled(true);
        binding.bocView.setWebViewClient(new WebViewClient());

        try {
            String request = MainClass.BankPortalURL + "pay?orderID=" + encode("orderID")
                    + "&amount=" + encode("amount") + "&type=" + encode("type");
            binding.bocView.loadUrl(request);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** The extra's value URL-encoded, "" when it is missing. */
    private String encode(String extra) throws Exception {
        String value = getIntent().getStringExtra(extra);
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
