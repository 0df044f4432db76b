// Stand-in for Google Play services availability, used because the Play services app is absent
// under Robolectric; the stand-in map (see com.google.android.gms.maps) is always available.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {}
}
