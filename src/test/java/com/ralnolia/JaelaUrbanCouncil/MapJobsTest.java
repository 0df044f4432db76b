/*
 * Robolectric tests for the truck map (Find_trashTruck), the office directions screen, the inquiry
 * screen and the footer. Truck positions are written as maps built by truck into the Firebase
 * "trackingData" node, and the screen's markerList is then searched with marker, by title.
 * GoogleApiAvailability.availability is static and shared by every test, so the test that changes
 * it restores SUCCESS in a finally block. The location test calls the permission callback directly
 * and checks the ShadowLocationManager's gps listeners across the activity lifecycle.
 */
package com.ralnolia.JaelaUrbanCouncil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import zaltaNix.R;

/** Trash trucks on the map, directions to the office, inquiry, footer. */
public class MapJobsTest extends CouncilTestBase {

    /**
     * Builds one tracking record with the keys driverId, vehicleNum, lat and lng. The coordinates
     * are boxed as Double values.
     */
    static Map<String, Object> truck(String driverId, String vehicleNum, double lat, double lng) {
        Map<String, Object> t = new HashMap<>();
        t.put("driverId", driverId);
        t.put("vehicleNum", vehicleNum);
        t.put("lat", lat);
        t.put("lng", lng);
        return t;
    }

    /**
     * Returns the first marker whose title equals the given one, which the assertions show is the
     * vehicle number, or null if none matches. Callers that read the position must first have
     * waited for the marker to exist.
     */
    static Marker marker(Find_trashTruck screen, String title) {
        for (Marker m : screen.markerList) if (m.getTitle().equals(title)) return m;
        return null;
    }

    /** The trucks' devices write their positions; each truck is a marker that follows it. */
    @Test
    public void trucksShowAndMoveOnTheMap() throws Exception {
        DatabaseReference trucks = FirebaseDatabase.getInstance().getReference("trackingData");
        // Both trucks are written before the screen opens, so the screen's first read delivers two
        // records.
        trucks.child("truck401").setValue(truck("0700000401", "WP LA-4401", 7.0701, 79.8901));
        trucks.child("truck402").setValue(truck("0700000402", "WP LB-4402", 7.0802, 79.8952));

        Find_trashTruck screen = Robolectric.buildActivity(Find_trashTruck.class).setup().get();
        // Firebase delivers its data asynchronously, so the test polls until both markers exist.
        waitFor(() -> screen.markerList.size() == 2);
        assertEquals(new LatLng(7.0701, 79.8901), marker(screen, "WP LA-4401").getPosition());
        assertEquals(new LatLng(7.0802, 79.8952), marker(screen, "WP LB-4402").getPosition());

        // truck402 is rewritten with the same driverId, so its existing marker moves. The count
        // stays 2 and truck401's marker keeps its position.
        trucks.child("truck402").setValue(truck("0700000402", "WP LB-4402", 7.0855, 79.9001));
        waitFor(() -> marker(screen, "WP LB-4402").getPosition().equals(new LatLng(7.0855, 79.9001)));
        assertEquals(2, screen.markerList.size());
        assertEquals(new LatLng(7.0701, 79.8901), marker(screen, "WP LA-4401").getPosition());

        // A driverId not seen before, as when a truck changes drivers, gets a marker of its own.
        trucks.child("truck401").setValue(truck("0700000409", "WP LA-4401", 7.0711, 79.8911));
        waitFor(() -> screen.markerList.size() == 3);
        // The new driverId's marker is appended at index 2. The count of 3 shows the old driver's
        // marker is kept, not replaced.
        assertEquals(new LatLng(7.0711, 79.8911), screen.markerList.get(2).getPosition());

        // The home button starts Home, and the back button only finishes the screen.
        screen.findViewById(R.id.home_btn2).performClick();
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Without Play services the screen still opens, with its buttons, and no truck is drawn. */
    @Test
    public void withoutPlayServicesTheScreenStaysUsable() throws Exception {
        FirebaseDatabase.getInstance().getReference("trackingData").child("truck401")
                .setValue(truck("0700000401", "WP LA-4401", 7.0701, 79.8901));
        // This static field changes the answer for every later test, so the finally block puts
        // SUCCESS back even when an assertion fails.
        GoogleApiAvailability.availability = ConnectionResult.SERVICE_MISSING;
        try {
            Find_trashTruck screen = Robolectric.buildActivity(Find_trashTruck.class).setup().get();
            assertEquals("Sorry! Google service Unavailable", ShadowToast.getTextOfLatestToast());
            // An absence cannot be awaited as a condition, so the test waits a fixed 1.5 s, long
            // enough for a truck record to arrive had the screen subscribed, before checking that
            // no marker exists.
            long end = System.currentTimeMillis() + 1500; // time for the trucks to be read, if listened for
            waitFor(() -> System.currentTimeMillis() > end);
            assertTrue(screen.markerList.isEmpty());
            screen.findViewById(R.id.back_btn).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            GoogleApiAvailability.availability = ConnectionResult.SUCCESS;
        }
    }

    /** GPS updates start once the user grants fine location, and stop with the screen. */
    @Test
    public void locationFollowsTheGrantAndStopsWithTheScreen() throws Exception {
        ActivityController<Find_trashTruck> controller = Robolectric.buildActivity(Find_trashTruck.class).setup();
        Find_trashTruck screen = controller.get();
        ShadowLocationManager gps = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
        // Before the grant no gps listener is registered.
        assertTrue(gps.getLocationUpdateListeners("gps").isEmpty());
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 100 with a granted result is fed straight into the callback. Granting the
        // permission on the shadow application first makes any permission check inside the
        // callback pass too.
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one gps listener is registered, so the grant subscribes only once.
        assertEquals(1, gps.getLocationUpdateListeners("gps").size());
        // destroy() runs the screen through onPause, onStop and onDestroy, after which no gps
        // listener may remain.
        controller.destroy();
        assertTrue(gps.getLocationUpdateListeners("gps").isEmpty());
    }

    /** Home's map button, online, opens the directions screen with the office on the map. */
    @Test
    public void mapButtonShowsCouncilOffice() throws Exception {
        // Home gets no extras here. The map button opens directions because Robolectric's default
        // active network counts as connected.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.btnMap).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DirectionsActivity.class.getName(), started.getComponent().getClassName());

        DirectionsActivity screen = Robolectric.buildActivity(DirectionsActivity.class, started).setup().get();
        // The office marker is set only once the map is ready, which happens asynchronously, so
        // the test polls for it.
        waitFor(() -> screen.officeMarker != null);
        assertEquals("Ja-Ela Urban Council", screen.officeMarker.getTitle());
        assertEquals(DirectionsActivity.OFFICE_POSITION, screen.officeMarker.getPosition());
        assertTrue(((TextView) screen.findViewById(R.id.txtOfficeAddress)).getText().toString().contains("Ja-Ela"));
    }

    /** Home's inquiry button opens the inquiry screen with the user's username. */
    @Test
    public void inquiryButtonOpensInquiry() throws Exception {
        // The intent has no component; buildActivity fills in Home's, and only the username extra
        // matters.
        Intent in = new Intent().putExtra("username", "0700000403");
        Home home = Robolectric.buildActivity(Home.class, in).setup().get();
        home.findViewById(R.id.btnInquiry).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Inquiry.class.getName(), started.getComponent().getClassName());

        Inquiry screen = Robolectric.buildActivity(Inquiry.class, started).setup().get();
        // The username extra is kept in the Inquiry field tp.
        assertEquals("0700000403", screen.tp);
        assertEquals("Inquiry", ((TextView) screen.findViewById(R.id.txtInquiryTitle)).getText().toString());
    }

    /** The footer screen shows activity_footer. */
    @Test
    public void footerShowsItsLayout() {
        footer screen = Robolectric.buildActivity(footer.class).setup().get();
        // The content frame's first child is the root of the layout set by setContentView, and
        // that root's first child is the title TextView.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ja-Ela Urban Council", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
