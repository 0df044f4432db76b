// Stand-in for Google Play services availability, used because the Play services app is absent
// under Robolectric; the stand-in map (see com.google.android.gms.maps) is available unless a
// test sets another answer.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    /** What isGooglePlayServicesAvailable answers: SUCCESS unless a test sets another code. */
    public static int availability = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        Dialog d = new Dialog(activity);
        d.setTitle("Google Play services error " + errorCode);
        return d;
    }
}
