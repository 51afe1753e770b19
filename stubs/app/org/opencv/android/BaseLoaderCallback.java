/*
 * Stand-in for org.opencv.android.BaseLoaderCallback of the OpenCV Android SDK, which no registry
 * here serves: the default handling of a loader status. SUCCESS needs nothing; any other status
 * means OpenCV cannot be used, and an Activity that asked is closed.
 */
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    @Override
    public void onManagerConnected(int status) {
        // Finishes at once; the SDK first shows an error dialog.
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV was not initialised, status " + status);
            if (mAppContext instanceof Activity) {
                ((Activity) mAppContext).finish();
            }
        }
    }
}
