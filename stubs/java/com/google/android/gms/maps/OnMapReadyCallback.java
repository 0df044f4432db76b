// Stand-in for Google Maps (Play services), used because the real map renderer needs the
// Play services app on a device, which Robolectric lacks. Records state only; draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
