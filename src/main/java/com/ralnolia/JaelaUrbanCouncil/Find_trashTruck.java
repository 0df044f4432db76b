/*
 * Shows trash trucks live on a Google map next to the user's own position. onCreate warns when GPS
 * is off, sets the layout and asks for the map asynchronously. onMapReady then stores the map,
 * subscribes to the trackingData children in Firebase and starts GPS updates that re-centre the
 * camera. Each tracked child becomes a green marker titled with its vehicle number, and markerList
 * and idList hold markers and driver ids at matching indexes, so later changes and removals find
 * the right marker. onDestroy detaches both the GPS listener and the Firebase listener.
 */
package com.ralnolia.JaelaUrbanCouncil;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import zaltaNix.R;

public class Find_trashTruck extends FragmentActivity implements OnMapReadyCallback {
    private static final String TAG = Find_trashTruck.class.getSimpleName();
    LatLng origin;
    LatLng dest;
    Button back;
    Button home;

    /**
     * Filled by CheckGpsStatus and read once in onCreate, so it reflects GPS only as it was when
     * the screen started.
     */
    boolean GpsStatus;
    LocationManager locationManager;
    /**
     * Code used in requesting runtime permissions.
     */
    private static final int PERMISSIONS_REQUEST = 100;

    /**
     * The map.
     */
    private GoogleMap mMap;

    /**
     * Detects and handles location events.
     */
    private LocationManager mLocationManager;

    /**
     * Moves the camera to each new location.
     */
    private LocationListener mLocationListener;

    private String cLoc;
    Button btnDriver;


    /**
     * Parallel to idList: the marker at index i belongs to the driver id at index i, and every add
     * or remove touches both lists at the same index.
     */
    ArrayList<Marker> markerList;
    ArrayList<String> idList;
    boolean firstTime = true;
    /**
     * Both are kept as fields so onDestroy can detach the listener from the same reference it was
     * added to.
     */
    DatabaseReference trackingRef;
    ChildEventListener trackingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckGpsStatus();
        // A disabled GPS does not stop the screen; the dialog only offers a shortcut, and the rest
        // of onCreate carries on.
        if (!GpsStatus) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    Find_trashTruck.this);


            alertDialogBuilder.setTitle("GPS Issue");

            alertDialogBuilder
                    .setMessage("Please turn On GPS ")
                    .setCancelable(true)

                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                // Opens the system location settings on top of this screen.
                                public void onClick(DialogInterface dialog, int id) {

                                    //open the location settings
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            });

            alertDialogBuilder.create().show();
        }

        // The layout is set either way, so the buttons looked up below exist without the map too.
        setContentView(R.layout.activity_find_trash_truck);
        if (googleServicesAvailable()) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFragmentUser);
            // onMapReady runs later and asynchronously, and location setup and the trucks'
            // listener wait for it.
            mapFragment.getMapAsync(this);


        } else {
            // googleServicesAvailable has already shown its own dialog or toast by this point, so
            // this toast follows it; with no map there are no markers and no location updates.
            Toast.makeText(this, "Sorry! Google service Unavailable", Toast.LENGTH_LONG).show();
        }

        home = findViewById(R.id.home_btn2);
        back = findViewById(R.id.back_btn);


        // Starts a fresh Home on top of the stack without finishing this screen, and the intent
        // carries no username or id extras.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Find_trashTruck.this, Home.class);

                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Find_trashTruck.this.finish();
            }
        });

        markerList = new ArrayList<>();
        idList = new ArrayList<>();

    }

    /**
     * Pairs a driver id with a location string, exposed both as public fields and through getters.
     */
    public static class Driver {
        public String driverId;
        public String driverLoc;

        public String getDriverId() {
            return driverId;
        }

        public String getDriverLoc() {
            return driverLoc;
        }

        public Driver(String driverId, String driverLoc) {
            this.driverId = driverId;
            this.driverLoc = driverLoc;
        }
    }

    /**
     * Attaches a child listener to trackingData, whose children each carry lat, lng, driverId and
     * vehicleNum. Firebase first reports every existing child through onChildAdded and then
     * reports live additions, changes and removals, so this one listener both seeds and updates
     * the markers.
     */
    public void DataBindFromDB(){
        trackingRef = FirebaseDatabase.getInstance()
                .getReference("trackingData");
        trackingListener = trackingRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Entries with no nested values are skipped, since the four fields are read from
                // child nodes.
                if (dataSnapshot.hasChildren()) {

                    String lat = dataSnapshot.child("lat").getValue().toString();
                    String lng = dataSnapshot.child("lng").getValue().toString();
                    String id=dataSnapshot.child("driverId").getValue().toString();
                    String dNum=dataSnapshot.child("vehicleNum").getValue().toString();

                    // Coordinates are parsed from the values' text, so a stored number 6.9 and a
                    // stored string "6.9" both give latitude 6.9.
                    LatLng newLocation = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                    MarkerOptions options = new MarkerOptions()
                            .title(dNum)
                            .position(newLocation)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                    // Appended together with the marker below, keeping idList and markerList
                    // aligned.
                    idList.add(id);
                    // Needs mMap, which onMapReady sets before it attaches this listener.
                    Marker m = mMap.addMarker(options);
                    markerList.add(m);
                }
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    if (dataSnapshot.hasChildren()) {

                        String lat = dataSnapshot.child("lat").getValue().toString();
                        String lng = dataSnapshot.child("lng").getValue().toString();
                        String id=dataSnapshot.child("driverId").getValue().toString();
                        String dNum=dataSnapshot.child("vehicleNum").getValue().toString();



                       // Markers are matched by the driverId field, not by the snapshot key. With
                       // duplicate ids the first entry wins. An id never added, e.g. after the
                       // driverId was edited, gets a marker of its own.
                       int index = idList.indexOf(id);
                       if (index < 0) {
                           onChildAdded(dataSnapshot, s);
                           return;
                       }

                        // Only the position moves; a changed vehicleNum leaves the marker with its
                        // old title.
                        LatLng newLocation = new LatLng(Double.valueOf(lat), Double.valueOf(lng));

                        Marker m = markerList.get(index);
                        m.setPosition(newLocation);

                    }

                }


            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // The truck's marker leaves the map along with its entries in both lists.
                int index = idList.indexOf(String.valueOf(dataSnapshot.child("driverId").getValue()));
                // String.valueOf turns a missing driverId into the text null instead of throwing;
                // such a value normally matches no entry, and the lists stay unchanged.
                if (index >= 0) {
                    // remove(index) returns the marker taken out of the list, and that marker's
                    // own remove() takes it off the map.
                    markerList.remove(index).remove();
                    idList.remove(index);
                }
            }

            // Reordering and cancellation are ignored; marker order has no meaning here.
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }


        });
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The trucks are listened for only now, because adding their markers needs mMap.
        DataBindFromDB();
        // getMyLocation also needs mMap, for the location layer and the camera moves, so it runs
        // here rather than in onCreate.
        getMyLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once fine location is granted, the location setup that asked for it runs again.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getMyLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The GPS updates and the trucks' listener would otherwise outlive this screen.
        if (mLocationListener != null) mLocationManager.removeUpdates(mLocationListener);
        if (trackingListener != null) trackingRef.removeEventListener(trackingListener);
    }

    /**
     * Turns on the map's my-location layer and asks for GPS fixes, each of which moves the camera
     * onto the user. Without fine-location permission it requests it instead, and
     * onRequestPermissionsResult calls this method again once it is granted. The whole setup sits
     * behind the API 23 check, so on older versions the listener is created but never registered.
     */
    private void getMyLocation() {

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LatLng l = new LatLng(location.getLatitude(), location.getLongitude());
                // moveCamera jumps without animation to zoom 19, close street level, so each fix
                // pulls the view back to the user even after panning towards a truck.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(l, 19f));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {

                mMap.setMyLocationEnabled(true);

                // Minimum time 5000 ms and minimum distance 0 m: fixes arrive roughly every five
                // seconds whether or not the user moves.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, mLocationListener);

                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {


                    }
                });


            } else {

                // The answer arrives in onRequestPermissionsResult with the same request code,
                // 100.
                requestPermissions(new String[]{ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);

            }
        }
    }
    /**
     * Returns true only when Play services reports SUCCESS. A resolvable problem shows Google's
     * own error dialog with request code 0, any other problem shows a toast, and both cases return
     * false.
     */
    public boolean googleServicesAvailable() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else if (api.isUserResolvableError(resultCode)) {
            Dialog dialog = api.getErrorDialog(this, resultCode, 0);
            dialog.show();
        } else {
            Toast.makeText(this, "Can't connect to play service", Toast.LENGTH_LONG).show();
        }
        return false;
    }
    private void buildNotification() {
        String stop = "stop";
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(
                this, 0, new Intent(stop), PendingIntent.FLAG_UPDATE_CURRENT);
        // Create the persistent notification
        new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.tracking_enabled_notify))
                .setOngoing(true)
                .setContentIntent(broadcastIntent)
                .setSmallIcon(R.drawable.tracking_icon);
    }


    public void dbConnection() {

        DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReference("trackingData");

        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Double latLong = dataSnapshot.child("driverId"+cLoc).getValue(Double.class);
                LatLng l = new LatLng(latLong, latLong);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(l, 15f));


                MarkerOptions options = new MarkerOptions()
                        .title("New Driver")
                        .position(origin)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                mMap.addMarker(options);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }
    /**
     * Checks only the GPS provider, not network location, and uses its own locationManager field,
     * separate from the mLocationManager used for updates.
     */
    public void CheckGpsStatus() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }
}
