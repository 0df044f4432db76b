// Stand-in for Google Maps (Play services), used because the real map renderer needs the
// Play services app on a device, which Robolectric lacks. Records state only; draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String title;
    private LatLng position;
    private final List<Marker> shownOn;

    public Marker(MarkerOptions options, List<Marker> shownOn) {
        this.title = options.getTitle();
        this.position = options.getPosition();
        this.shownOn = shownOn;
    }

    /** Takes the marker off the map that added it. */
    public void remove() {
        shownOn.remove(this);
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
