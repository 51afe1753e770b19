/*
 * Shows a camera preview for video capture on a SurfaceView. Like the still-photo preview, it
 * checks that location is available when the surface is created, then runs a
 * version-and-permission check. It then configures the camera (focus, JPEG quality, near-4:3
 * sizes, preference-driven flash) and starts the preview. surfaceCreated sets continuous-video
 * focus, while refreshCamera, which runs on every surface change, sets continuous-picture focus
 * and restarts the preview with the camera it is given. The overlay grid is drawn with a
 * transparent color, so nothing visible is painted over the preview. The camera is owned by the
 * caller; surfaceDestroyed does not release it.
 */
package com.sybero.inspection.camera;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sybero.inspection.AlertDialogActivity;
import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.GPSTracker;
import com.sybero.inspection.util.Util;

import java.io.IOException;
import java.util.List;

public class VideoCameraPreview extends SurfaceView implements SurfaceHolder.Callback, AlertDialogListner {
    /**
     * Camera the preview runs on, set by the constructor, setCamera and refreshCamera.
     * surfaceCreated does nothing with a null camera.
     */
    private Camera mCamera;
    private Context mContext;
    public static String TAG = VideoCameraPreview.class.getSimpleName();
    private SurfaceHolder mHolder;
    private static final int PREVIEW_SIZE_MAX_HEIGHT = 640;
    private static final int PICTURE_SIZE_MAX_HEIGHT = 1280;
    /**
     * Rebuilt on each surfaceCreated call and used only for the canGetLocation check.
     */
    GPSTracker gps;
    /**
     * Adds this view as its holder's callback, so surfaceCreated and surfaceChanged are driven by
     * the surface lifecycle.
     */
    public VideoCameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mContext = context;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Needed for onDraw to run at all on a SurfaceView, which otherwise skips drawing.
        setWillNotDraw(false);
        // deprecated setting, but required on Android versions prior to 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    private Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_MAX_HEIGHT);
    }

    private Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_HEIGHT);
    }

    /**
     * Keeps the widest entry where width/4 == height/3 in integer division. For example, 640x480
     * passes (160 == 160), but 1280x720 fails (320 vs 240). When the widths are equal, the earlier
     * entry wins. With no match, the list's last entry is returned, and an empty list throws on
     * that lookup.
     */
    private Camera.Size determineBestSize(List<Camera.Size> sizes, int widthThreshold) {
        Camera.Size bestSize = null;
        Camera.Size size;
        int numOfSizes = sizes.size();
        for (int i = 0; i < numOfSizes; i++) {
            size = sizes.get(i);
            boolean isDesiredRatio = (size.width / 4) == (size.height / 3);
            boolean isBetterSize = (bestSize == null) || size.width > bestSize.width;
            if (isDesiredRatio && isBetterSize) {
                bestSize = size;
            }
        }
        if (bestSize == null) {
            Log.d(TAG, "cannot find the best camera size");
            return sizes.get(sizes.size() - 1);
        }
        return bestSize;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // This outer try catches only IOException, which setPreviewDisplay declares. In the non-M
        // branch, which has no inner catch, any other exception propagates out of surfaceCreated.
        try {
            try {
                // An exception while building or querying GPSTracker is ignored, and setup carries
                // on as though location were available.
                gps = new GPSTracker(VideoCameraPreview.this.mContext);
                // Check if GPS enabled
                if (!gps.canGetLocation()) {
                    // Code 108 ties this alert to onAlertDialogOkButtonPressed(int), which opens
                    // the location settings. The return leaves the preview unstarted.
                    Util.showAlertDialogWithCode(VideoCameraPreview.this.mContext, "Location Alert", "Location service must be enabled for this app to work properly. Enable it from Settings > Location Services.", 108);
                    return;
                }
            } catch (Exception e) {

            }
            // Only a stored "VersionNumber" equal to M (23) goes through Util.hasPermissions. All
            // other values configure the camera directly.
            if (PreferenceConnector.readInteger(mContext, "VersionNumber", 0) == Build.VERSION_CODES.M) {
                // On failure, AlertDialogActivity is started and this callback ends without a
                // preview.
                if (Util.hasPermissions(mContext)) {
                    if(mCamera!=null){
                        try {
                            Camera.Parameters parameters = mCamera.getParameters();
                            // Continuous-video focus is used here, unlike the continuous-picture
                            // mode set in refreshCamera.
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            parameters.set("jpeg-quality", 100);
                            parameters.setPictureFormat(ImageFormat.JPEG);
                            List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
                            List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
                            Resources resources = Resources.getSystem();
                            // Get android phone display metrics.
                            DisplayMetrics dm = resources.getDisplayMetrics();
                            int cameraHeight = dm.heightPixels;
                            int cameraWidth = dm.widthPixels;
                            // Starting at entry 0, this takes the first later picture size that is
                            // wider and stops. Widths 1280, 640, 1920 give 1920.
                            Camera.Size cameraSize = pictureSizeList.get(0);
                            for (int j = 0; j < pictureSizeList.size(); j++) {
                                Camera.Size tmpPictureSize = pictureSizeList.get(j);
                                if (tmpPictureSize.width > cameraSize.width) {
                                    cameraSize = tmpPictureSize;
                                    break;
                                }
                            }
                            parameters.setPictureSize(cameraSize.width, cameraSize.height);
                            // The 4:3 rule in determineBestSize decides both sizes, and the
                            // picture size set after this line is the one that remains.
                            Camera.Size bestPreviewSize = determineBestPreviewSize(parameters);
                            Camera.Size bestPictureSize = determineBestPictureSize(parameters);
                            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                            parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
                            parameters.setExposureCompensation(0);
                            // The stored flash choice sits under the key "AUTO" with default
                            // "AUTO". Values other than OFF, AUTO and ON leave the camera's
                            // reported flash mode in place.
                            if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("OFF")) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            } else if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("AUTO")) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                            } else if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("ON")) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                            }
                            // If the camera rejects the parameters, the error is discarded so that
                            // binding and starting the preview still happen.
                            try {
                                mCamera.setParameters(parameters);
                            } catch (Exception e) {

                            }
                            // The Surface has been created, now tell the camera where to draw the preview.
                            mCamera.setPreviewDisplay(holder);
                            mCamera.startPreview();
                        } catch (Exception e) {
                            // Logs under View's inherited VIEW_LOG_TAG rather than this class's
                            // TAG.
                            Log.d(VIEW_LOG_TAG, "Error starting camera preview: " + e.getMessage());
                        }
                    }

                } else {
                    Intent intent = new Intent(mContext, AlertDialogActivity.class);
                    mContext.startActivity(intent);
                }
            } else {
                // Same setup as above but without an inner try. A failing setPreviewDisplay
                // reaches the outer IOException handler, and runtime failures leave the method.
                if(mCamera!=null){
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    parameters.set("jpeg-quality", 100);
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
                    List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
                    Resources resources = Resources.getSystem();
                    // Get android phone display metrics.
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    int cameraHeight = dm.heightPixels;
                    int cameraWidth = dm.widthPixels;
                    Camera.Size cameraSize = pictureSizeList.get(0);
                    for (int j = 0; j < pictureSizeList.size(); j++) {
                        Camera.Size tmpPictureSize = pictureSizeList.get(j);
                        if (tmpPictureSize.width > cameraSize.width) {
                            cameraSize = tmpPictureSize;
                            break;
                        }
                    }
                    parameters.setPictureSize(cameraSize.width, cameraSize.height);
                    Camera.Size bestPreviewSize = determineBestPreviewSize(parameters);
                    Camera.Size bestPictureSize = determineBestPictureSize(parameters);
                    parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                    parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
                    parameters.setExposureCompensation(0);
                    if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("OFF")) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("AUTO")) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    } else if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("ON")) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    }
                    try {
                        mCamera.setParameters(parameters);
                    } catch (Exception e) {

                    }
                    // The Surface has been created, now tell the camera where to draw the preview.
                    mCamera.setPreviewDisplay(holder);
                    // Once the display is bound, the preview is started on the holder from the
                    // callback.
                    mCamera.startPreview();
                }
            }

        } catch (IOException e) {
            Log.d(VIEW_LOG_TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * Stops the held camera, adopts the given one and reapplies the full configuration on mHolder.
     * Nothing happens if the holder has no surface. The location and permission checks from
     * surfaceCreated are not repeated.
     */
    public void refreshCamera(Camera camera) {
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // Any exception is ignored, including one from a null camera or a preview that never
            // started.
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here
        // start preview with new settings
        setCamera(camera);
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous-picture focus is set here. surfaceChanged calls this method after
            // surfaceCreated, so the preview continues with this mode in place of the
            // continuous-video mode set there.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            parameters.set("jpeg-quality", 100);
            parameters.setPictureFormat(ImageFormat.JPEG);

            List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();

            Camera.Size cameraSize = pictureSizeList.get(0);
            for (int j = 0; j < pictureSizeList.size(); j++) {
                Camera.Size tmpPictureSize = pictureSizeList.get(j);
                if (tmpPictureSize.width > cameraSize.width) {
                    cameraSize = tmpPictureSize;
                    break;
                }
            }

            parameters.setPictureSize(cameraSize.width, cameraSize.height);
            Camera.Size bestPreviewSize = determineBestPreviewSize(parameters);
            Camera.Size bestPictureSize = determineBestPictureSize(parameters);
            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
            parameters.setExposureCompensation(0);
            if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("OFF")) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("AUTO")) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            } else if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("ON")) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            }
            try {
                mCamera.setParameters(parameters);
            } catch (Exception e) {

            }

            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e) {
            // A null camera or any failing step ends up here. The trace is printed and the preview
            // stays stopped.
            e.printStackTrace();
        }
    }


    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    /**
     * Each surface change reruns the whole configuration on the current camera via refreshCamera.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        refreshCamera(mCamera);
    }

    /**
     * Replaces the reference only. Stopping, releasing or restarting is left to the caller or to
     * refreshCamera.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;

    }


    /**
     * The same grid as the still-photo preview is computed from the full display metrics.
     * PreviewHeight is 62.9% of the display height, truncated, so a 752-pixel display gives 473.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        Resources resources = Resources.getSystem();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int cameraHeight = dm.heightPixels;
        int cameraWidth = dm.widthPixels;
        final int PreviewHeight = (int) (dm.heightPixels * 0.629);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);

        paint.setStyle(Paint.Style.STROKE);

        // The paint is fully transparent, so the lines below leave the preview visually unchanged.
        paint.setColor(Color.TRANSPARENT);
        // Vertical lines span from y = 0 to PreviewHeight + 500. The first is at width/4 in
        // integer division: 720 gives 180.
        canvas.drawLine(cameraWidth / 4, 0, cameraWidth / 4, PreviewHeight + 500, paint);
        // Only the 1280-wide, PreviewHeight-473 case uses half the width. Other displays use
        // width/2.2, for example 720 gives about 327.3.
        if (cameraWidth == 1280 && PreviewHeight == 473) {
            canvas.drawLine(cameraWidth / 2, 0, cameraWidth / 2, PreviewHeight + 500, paint);
        } else {
            canvas.drawLine(cameraWidth / 2.2f, 0, cameraWidth / 2.2f, PreviewHeight + 500, paint);
        }
        // Horizontal lines fall at PreviewHeight/2.15 and double that. PreviewHeight 805 (a
        // 1280-high display) gives about 374.4 and 748.8.
        canvas.drawLine(0, PreviewHeight / 2.15f * 2, cameraWidth, PreviewHeight / 2.15f * 2, paint);
        canvas.drawLine(0, PreviewHeight / 2.15f, cameraWidth, PreviewHeight / 2.15f, paint);
    }

    @Override
    public void onAlertDialogOkButtonPressed(int id) {
        // Opens the location settings only for code 108, the one raised by the location alert in
        // surfaceCreated.
        if (id == 108) {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onAlertDialogOkButtonPressed() {

    }

    @Override
    public void onNegativeButtonPressed() {

    }

    @Override
    public void onPositiveButtonPressed(int id) {

    }
}
