package com.sybero.inspection.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Location services state and the latest known fix, read once when the tracker is built. It
 * registers no listener, and without location permission it reports no fix instead of throwing.
 */
public class GPSTracker {

    private boolean canGetLocation;
    private Location location;

    public GPSTracker(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service, canGetLocation() reports false and both coordinates report
        // 0.
        if (lm == null) {
            return;
        }
        // GPS is read first, then network. With both enabled, the newer fix wins whatever its
        // provider.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (lm.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    // Without location permission this throws and is caught below. canGetLocation
                    // is then already true, but this provider gives no fix.
                    Location last = lm.getLastKnownLocation(provider);
                    // The newer of the two providers' fixes is kept.
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * False when location services are off.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Degrees, or 0 without a fix.
     */
    public double getLatitude() {
        // A 0 from here looks the same as a real fix at 0 degrees.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
