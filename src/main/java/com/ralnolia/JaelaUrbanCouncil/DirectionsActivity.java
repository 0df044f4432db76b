/*
 * Loads the map fragment from the layout and asks it for the map. Once the map is ready,
 * onMapReady places a marker titled OFFICE at OFFICE_POSITION and centres the camera there at zoom
 * level 16.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import zaltaNix.R;

/**
 * Shows the council office's address and a map with a marker on the office.
 */
public class DirectionsActivity extends AppCompatActivity implements OnMapReadyCallback {
    static final String OFFICE = "Ja-Ela Urban Council";
    static final LatLng OFFICE_POSITION = new LatLng(7.0744, 79.8919);
    Marker officeMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directions);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFragmentDirections);
        // Passing this makes the activity its own callback, so the marker is added only once that
        // callback runs.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // officeMarker stays null until the map is ready.
        officeMarker = googleMap.addMarker(new MarkerOptions().title(OFFICE).position(OFFICE_POSITION));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(OFFICE_POSITION, 16f));
    }
}
