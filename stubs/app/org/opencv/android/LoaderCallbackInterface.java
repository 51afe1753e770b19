/*
 * Stand-in for org.opencv.android.LoaderCallbackInterface of the OpenCV Android SDK, which no
 * registry here serves: the status that the app's loader callbacks receive.
 */
package org.opencv.android;

/**
 * The SDK declares more statuses than SUCCESS.
 */
public interface LoaderCallbackInterface {

    /**
     * OpenCV initialisation finished successfully.
     */
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
