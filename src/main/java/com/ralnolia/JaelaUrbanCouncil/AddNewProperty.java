package com.ralnolia.JaelaUrbanCouncil;

import androidx.appcompat.app.AppCompatActivity;

// TEMPORARY SKELETON: to be replaced whole by the screen's real code.
public class AddNewProperty extends AppCompatActivity {
}
