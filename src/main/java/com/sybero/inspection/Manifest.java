/*
 * Holds the Maps receive permission name as a string constant.
 */
package com.sybero.inspection;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.sybero.inspection.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
