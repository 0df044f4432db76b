// Stand-in for Google Maps (Play services), used because the real map renderer needs the
// Play services app on a device, which Robolectric lacks. Records state only; draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
