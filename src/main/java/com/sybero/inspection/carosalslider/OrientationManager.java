package com.sybero.inspection.carosalslider;

/**
 * The screen orientations and the listener through which they are reported.
 */
public class OrientationManager {

    public enum ScreenOrientation {
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT
    }

    /**
     * A listener gets one of the four ScreenOrientation values on each change.
     */
    public interface OrientationListener {
        void onOrientationChange(ScreenOrientation screenOrientation);
    }
}
