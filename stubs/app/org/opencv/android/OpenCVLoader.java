/*
 * Stand-in for org.opencv.android.OpenCVLoader of the OpenCV Android SDK, which no registry here
 * serves: loads the native libraries of the OpenPnP OpenCV build (org.openpnp:opencv) instead of
 * the Android ones.
 */
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {

    /**
     * Loads the OpenCV natives; false when they cannot be loaded.
     */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            Log.e("OpenCVLoader", "OpenCV natives not loaded", e);
            return false;
        }
    }
}
