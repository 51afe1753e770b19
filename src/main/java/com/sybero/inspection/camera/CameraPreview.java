/*
 * Shows a live camera preview on a SurfaceView and draws white guide lines over it. When the
 * surface is created, it first checks through GPSTracker that location is available. Then,
 * depending on a stored version preference and a permission check, it configures the camera and
 * starts the preview on that surface. The settings are continuous-picture focus, JPEG at quality
 * 100, near-4:3 preview and picture sizes, and a flash mode read from preferences. Each surface
 * change runs refreshCamera, which stops the preview, takes the given camera, applies the same
 * settings and restarts it. The camera is supplied by the caller, and surfaceDestroyed leaves it
 * untouched.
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

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback,AlertDialogListner{
    /**
     * Camera the preview runs on. It can be null, in which case surfaceCreated skips all
     * configuration. It is replaced by setCamera and by refreshCamera.
     */
    private Camera mCamera;
    private Context mContext;
   public static String TAG =CameraPreview.class.getSimpleName();
    private SurfaceHolder mHolder;
    private static final int PREVIEW_SIZE_MAX_HEIGHT = 640;
    private static final int PICTURE_SIZE_MAX_HEIGHT = 1280;
    /**
     * Created anew on every surfaceCreated call and used only for the canGetLocation check there.
     */
    GPSTracker gps;
    /**
     * Registers this view as its own holder callback, so the surface lifecycle, not the caller,
     * drives surfaceCreated, surfaceChanged and surfaceDestroyed below.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mContext = context;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // SurfaceView skips onDraw by default, and clearing the will-not-draw flag is what lets
        // the guide lines in onDraw appear.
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
     * Returns the widest size whose width/4 equals height/3 under integer division, so exact 4:3
     * sizes and sizes a few pixels off both pass. For example, 1280x960 gives 320 == 320 and
     * passes, while 1920x1080 gives 480 vs 360 and fails. Only a strictly greater width replaces
     * the current best, so of two equally wide matches the earlier entry is kept. If nothing
     * matches, the last list entry is returned, and an empty list makes that lookup throw.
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

    /**
     * Returns early, without starting the preview, when location is unavailable. If constructing
     * or querying GPSTracker throws, the exception is swallowed and camera setup continues as
     * though location were available.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            gps = new GPSTracker(mContext);
            // Check if GPS enabled
            if (!gps.canGetLocation()) {
                // Code 108 is the id that onAlertDialogOkButtonPressed(int) turns into opening the
                // system location settings.
                Util.showAlertDialogWithCode(mContext, "Location Alert", "Location service must be enabled for this app to work properly. Enable it from Settings > Location Services.", 108);
                return;
            }
        } catch (Exception e) {

        }
        // A stored VersionNumber equal to M (23) routes through Util.hasPermissions first. The
        // default 0 and every other value take the else branch, which configures the camera
        // without that check.
        if (PreferenceConnector.readInteger(mContext, "VersionNumber", 0) == Build.VERSION_CODES.M) {
            if (Util.hasPermissions(mContext)) {
                if(mCamera!=null){
                    try {
                        Camera.Parameters parameters = mCamera.getParameters();
                        // Sets continuous-picture focus, full JPEG quality through the raw
                        // "jpeg-quality" key, and JPEG picture output.
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        parameters.set("jpeg-quality", 100);
                        parameters.setPictureFormat(ImageFormat.JPEG);
                        List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
                        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
                        Resources resources = Resources.getSystem();
                        // Get android phone display metrics.
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        int cameraHeight = dm.heightPixels;
                        int cameraWidth = dm.widthPixels;
                        // Starts from the first supported picture size, takes the first later
                        // entry that is wider, then stops. Widths 640, 1920, 1280 give 1920, while
                        // a list already ordered widest-first keeps entry 0.
                        Camera.Size cameraSize = pictureSizeList.get(0);
                        for (int j = 0; j < pictureSizeList.size(); j++) {
                            Camera.Size tmpPictureSize = pictureSizeList.get(j);
                            if (tmpPictureSize.width > cameraSize.width) {
                                cameraSize = tmpPictureSize;
                                break;
                            }
                        }
                        parameters.setPictureSize(cameraSize.width, cameraSize.height);
                        // Preview and picture sizes both follow the 4:3 rule in determineBestSize,
                        // and the picture size set right after this is the one the parameters
                        // keep.
                        Camera.Size bestPreviewSize = determineBestPreviewSize(parameters);
                        Camera.Size bestPictureSize = determineBestPictureSize(parameters);
                        parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                        parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
                        parameters.setExposureCompensation(0);
                        // The flash choice is stored under the key "AUTO" with default "AUTO".
                        // OFF, AUTO and ON map to the matching flash mode, and any other stored
                        // value leaves the flash mode as the camera reported it.
                        if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("OFF")) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        } else if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("AUTO")) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        } else if (PreferenceConnector.readString(mContext, "AUTO", "AUTO").equals("ON")) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        }
                        // Wrapped in its own try so that if the camera rejects this parameter set,
                        // the error is dropped and the preview below still starts.
                        try {
                            mCamera.setParameters(parameters);
                        } catch (Exception e) {

                        }
                        // The preview is bound to the holder supplied by the surface callback
                        // before startPreview, so frames have a surface to go to.
                        mCamera.setPreviewDisplay(holder);
                        mCamera.startPreview();
                    } catch (Exception e) {
                        // VIEW_LOG_TAG is the constant inherited from View, not this class's TAG.
                        Log.d(VIEW_LOG_TAG, "Error starting camera preview: " + e.getMessage());
                    }
                }

            } else {
                // Without the permissions, AlertDialogActivity is launched and the preview is not
                // started here.
                Intent intent = new Intent(mContext, AlertDialogActivity.class);
                mContext.startActivity(intent);
            }
        } else {
            // Same configuration as the M branch, except that any failure in it is swallowed
            // without logging.
            if(mCamera!=null){
                try {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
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
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                } catch (Exception e) {

                }
            }

        }

    }

    /**
     * Restarts the preview with the given camera and the same settings surfaceCreated applies, but
     * skips the location and permission checks. Nothing happens while the holder has no surface.
     */
    public void refreshCamera(Camera camera) {
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // Stops the camera held before the swap below. An exception here, including the one
            // thrown when mCamera is null, is ignored.
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here
        // start preview with new settings
        setCamera(camera);
        try {
            // If the camera is null or any step below throws, the error is logged and the preview
            // stays stopped.
            Camera.Parameters parameters = mCamera.getParameters();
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
            Log.d(VIEW_LOG_TAG, "Error starting camera preview: " + e.getMessage());
        }
    }


    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    /**
     * Android calls this after creation and on every format or size change. Each call reruns the
     * full configuration on the current camera through refreshCamera.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        refreshCamera(mCamera);
    }

    /**
     * Swaps the reference only. It neither stops the old camera nor starts a preview on the new
     * one.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;

    }


    /**
     * Line positions come from the whole display's metrics, not from this view's measured size.
     * PreviewHeight is 62.9% of the display height, truncated: a 752-pixel-high display gives
     * (int) 473.008 = 473.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is built on every draw: antialiased, 1-pixel stroke, white.
        Paint paint = new Paint();
        Resources resources = Resources.getSystem();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int cameraHeight = dm.heightPixels;
        int cameraWidth = dm.widthPixels;
        final int PreviewHeight = (int) (dm.heightPixels * 0.629);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);

        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.WHITE);


        // Vertical lines run from the top down to PreviewHeight + 500. The first sits at a quarter
        // of the display width using integer division, so 1080 gives 270.
        canvas.drawLine(cameraWidth / 4, 0, cameraWidth / 4, PreviewHeight + 500, paint);
        // Only a 1280-wide display with PreviewHeight 473 puts the second vertical line at half
        // the width (640). Every other display uses width/2.2, for example 1080 gives about 490.9.
        if (cameraWidth == 1280 && PreviewHeight == 473) {
            canvas.drawLine(cameraWidth / 2, 0, cameraWidth / 2, PreviewHeight + 500, paint);
        } else {
            canvas.drawLine(cameraWidth / 2.2f, 0, cameraWidth / 2.2f, PreviewHeight + 500, paint);
        }

        // Horizontal lines sit at PreviewHeight/2.15 and twice that. A 1920-high display gives
        // PreviewHeight 1207, so the lines fall near 561.4 and 1122.8.
        canvas.drawLine(0, PreviewHeight / 2.15f * 2, cameraWidth, PreviewHeight / 2.15f * 2, paint);
        canvas.drawLine(0, PreviewHeight / 2.15f, cameraWidth, PreviewHeight / 2.15f, paint);

    }

    @Override
    public void onAlertDialogOkButtonPressed(int id) {
        // Only id 108, the code of the location alert raised in surfaceCreated, opens the location
        // settings screen. Other ids do nothing.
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
