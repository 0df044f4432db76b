// Stand-in for Google Maps (Play services), used because the real map renderer needs the
// Play services app on a device, which Robolectric lacks. Records state only; draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraUpdate{" + target + ", zoom=" + zoom + "}";
    }
}
