/*
 * Runs a landscape-only camera screen for up to five photo slots named "Retake 1" to "Retake 5".
 * The slot names live in the static list, and the selected index is stored under preference key
 * "0". A capture writes the raw JPEG, then BackgroundAsyncTask passes it to rotatePicture and
 * stampPhoto, which draw location and time, run an OpenCV blur check and save the result under the
 * slot name. Use Photo moves that file into the Const.getFileDirectory folder, and a slot's file
 * there decides whether it shows its photo or a live preview. The static camera is opened wherever
 * it is null and released in onPause, onDestroy and several display paths.
 */
package com.sybero.inspection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.ImageUtility;
import com.sybero.inspection.camera.CameraPreview;
import com.sybero.inspection.carosalslider.MyPagerAdapterSecondFlow;
import com.sybero.inspection.carosalslider.VerticalViewPager;
import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.interfaces.CoverFlowPageListner;
import com.sybero.inspection.interfaces.OnItemAddonViewPager;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.GPSTracker;
import com.sybero.inspection.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Acts as the click listener for every button and implements the pager and dialog interfaces whose
 * callbacks are onPageSelected, onItemAdd and the dialog button methods. The dialog callbacks tell
 * dialogs apart by the integer codes 1, 108 and 500 passed to the Util dialog helpers.
 */
public class SecondFlowActivity extends AppCompatActivity implements OnClickListener, OnItemAddonViewPager,
        CoverFlowPageListner, AlertDialogListner {
    /**
     * Static. Use Photo and onItemAdd replace it with a new instance each time list gains a slot,
     * and then call setAdapter on pager again.
     */
    public static MyPagerAdapterSecondFlow adapter;
    public static VerticalViewPager pager;
    /**
     * Base name of the raw capture file that getOutputMediaFile builds inside Const.getDirectory.
     */
    public static String mFileName;
    public static String TAG = SecondFlowActivity.class.getSimpleName();
    /**
     * Screen width in pixels, set in initwidget from the system display metrics.
     */
    public static int mWidth = 0;
    /**
     * Last coordinates read by initwidget or stampPhoto. Zero means no fix: initwidget resets both
     * to 0 when either one is 0.
     */
    public static double lat;
    public static double lon;
    public static boolean SecondFlowFlag = false;
    /**
     * Slot names in order. Index i matches pager position i and the file name of slot i in both
     * photo folders. Because the list is static it outlives the activity, so initwidget clears it
     * and rebuilds it from the files on disk. The add paths in Use Photo and onItemAdd stop at
     * five entries.
     */
    public static ArrayList<String> list = new ArrayList<String>();
    public static ArrayList<Integer> listindex = new ArrayList<Integer>();
    /**
     * Weak reference to the mutable RGB_565 copy that stampPhoto draws on. The same method also
     * holds that copy in a local so it survives until it is saved.
     */
    public static WeakReference<Bitmap> result = null;
    public static int CarsalWidth = 0, carsalheight = 0;
    static GPSTracker gps;
    static DisplayMetrics metrics;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Copied from previewHeight at the end of initwidget.
     */
    public static int mHeight = 0;
    /**
     * Set in initwidget only for four screen sizes. Because the field is static, any other size
     * keeps whatever value an earlier run left, which is 0 on a first run.
     */
    public static int previewHeight;
    public static boolean flag = false;
    /**
     * Set by stampPhoto from isBlurredImage and read in onPostExecute to decide whether to offer a
     * retake.
     */
    public static boolean imageblurstatus = false;
    /**
     * Written by CameraOrientationListener. When port is true, onClick refuses the shot; when
     * revlandscape is true, rotatePicture turns the image by 180 degrees.
     */
    public static boolean port = false;
    public static boolean revlandscape = false;
    public static boolean rotationchange = false;
    /**
     * Set in onCreate. The static getOutputMediaFile needs it, and so do the Const folder lookups
     * used throughout.
     */
    static Context mContext;
    /**
     * Read by the static listener class, which compares the screen rotation with the sensor angle
     * before it turns the preview.
     */
    static Display display;
    ImageView mButtonCaptureImage;
    /**
     * Cleared by checkallpermission when any runtime permission is missing. onResume then leaves
     * for RetakePhotoActivity.
     */
    boolean permissionsGranted = true, mRefresh = false;
    TextView mTextViewFileName, mTextViewCounter, mTextViewStripText;
    ActionBarDrawerToggle actionBarDrawerToggle;
    ImageView mImageViewLogo;
    Button mButtonUsePhoto, mButtonRetakePhoto, mButtonContinue, mButtonContinues, mButtonSkip,
            mButtonManuallyEnter;
    RelativeLayout mRelativeLayoutContainer;
    boolean callpermission = true;
    LinearLayout mLinearLayoutControlButtons, mLinearLayoutDrawer;
    Typeface type;
    LinearLayout preview;
    int windowwidth, windowheight;
    Toolbar mToolbar;
    private Handler autoFocusHandler;
    private float lastTranslate = 0.0f;

    /**
     * Set to false by releaseCamera.
     */
    private static boolean previewing = true;
    /**
     * Null means released. Every opening path checks for null before Camera.open, so this field
     * holds at most one open Camera at a time.
     */
    private static Camera mCamera;
    private static CameraPreview mPreview;
    /**
     * Recreated next to every refreshCamera call and passed to takePicture in onClick.
     */
    private static android.hardware.Camera.PictureCallback mPicture;
    public String latitude;
    public String longitude;
    DatabaseHelper db;
    /**
     * Enabled in onCreate and onResume and disabled in onStop, so sensor callbacks stop while the
     * screen is hidden.
     */
    private CameraOrientationListener mOrientationListener;

    /**
     * The toolbar child used as the flash toggle. Its alpha is set to 1 or 0 alongside flashenable
     * in most paths.
     */
    View view;
    /**
     * When false, taps on the flash toggle do nothing. Paths that show a saved photo or a disabled
     * capture button set it to false.
     */
    private boolean flashenable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to either landscape direction. Portrait is handled separately, through
        // the port flag and a refusal in onClick.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e2) {
        }
        String product = Build.MANUFACTURER;
        device = Build.MODEL;

        // Assigned before the orientation listener is enabled below, because normalize reads
        // display on every sensor callback.
        display = getWindowManager().getDefaultDisplay();

        // Holds the CAMERA_FACING_BACK constant returned by getBackCameraID, not an index found by
        // scanning the cameras.
        mCameraID = getBackCameraID();


        // Sensor callbacks start as soon as the listener is enabled, which is before any camera
        // exists. normalize swallows the failures that a null mCamera causes.
        mOrientationListener = new CameraOrientationListener(this);
        mOrientationListener.enable();
        //Removing Status Bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_secondflow_main);


        display = getWindowManager().getDefaultDisplay();


        // Must be set before initwidget runs, because initwidget passes mContext to
        // Const.getFileDirectory.
        mContext = this;
        Const.secondinit = true;
        // Calling the callback directly with SUCCESS enters its empty SUCCESS branch. The native
        // OpenCV library is loaded by the static initializer further down.
        mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        db = new DatabaseHelper(SecondFlowActivity.this);
        // Each visit adds a FailedHistory row built from fixed strings and stored preference
        // values such as ClaimNumber, RecordID and VinEntry. onPageSelected adds a similar row for
        // each page it shows.
        FailedHistory history = new FailedHistory("", "SecondFlowActivity", "SecondFlowActivity", "0", "2", PreferenceConnector.readString(SecondFlowActivity.this, "ClaimNumber", ""), PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""),
                PreferenceConnector.readString(getApplicationContext(), "RecordID", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyYear", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyMake", ""),
                PreferenceConnector.readString(getApplicationContext(), "PropertyModel", ""), "", PreferenceConnector.readString(getApplicationContext(), "SECONDREVIEWCOMMENT", ""), PreferenceConnector.readString(getApplicationContext(), "VinEntry", ""),
                PreferenceConnector.readString(getApplicationContext(), "OdometerEntry", ""));
        db.addToFailedList(history);
        // From Android M on, the permission check runs first and initwidget is reached only
        // through Permission. Older versions build the widgets at once.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            Permission();
        } else {
            initwidget();
        }
    }

    /**
     * Turns raw sensor angles into the static port, revlandscape and rotationchange flags, and
     * sets the camera preview to 0 or 180 degrees to match the current screen rotation. The class
     * is static, so it can touch only static fields of the activity.
     */
    private static class CameraOrientationListener extends OrientationEventListener {
        private int mCurrentNormalizedOrientation;

        private int mRememberedNormalOrientation;

        /**
         * Set once a landscape or portrait reading has been handled. Until then, the portrait
         * branch and the left-landscape branch skip their setDisplayOrientation calls. Because it
         * is static, it stays set across activity instances.
         */
        static boolean firsttime;

        public CameraOrientationListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        /**
         * ORIENTATION_UNKNOWN is reported when the device lies close to flat, so the flags keep
         * their last values in that position.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation != ORIENTATION_UNKNOWN) {
                normalize(orientation);
            }
        }

        /**
         * On most models, 90 degrees falls in 61 to 120: port becomes false and revlandscape true.
         * An angle of 270 falls in 226 to 315, which clears revlandscape. An angle of 30 or 0
         * reaches the last branch and sets port to true, so onClick refuses the next shot. The
         * reverse-portrait range 141 to 200 leaves port as it was.
         */
        private void normalize(int degrees) {

            // Any exception is swallowed, for example from setDisplayOrientation while mCamera is
            // null after releaseCamera. Flags assigned before the failing call keep their new
            // values.
            try {
                // The GT-N8000 model uses its own ranges: 1 to 40 and 321 to 360 count as
                // landscape, and 141 to 200 as reversed. Any other angle, including 0, sets port
                // to true.
                if (Build.MODEL.equalsIgnoreCase("GT-N8000")) {
                    if ((degrees > 0 && degrees <= 40) || (degrees > 320 && degrees <= 360)) {
                        port = false;
                        revlandscape = false;
                        rotationchange = true;
                        if (display.getRotation() == Surface.ROTATION_180) {
                            mCamera.setDisplayOrientation(180);
                            revlandscape = true;
                        }
                        if (display.getRotation() == Surface.ROTATION_0) {
                            mCamera.setDisplayOrientation(0);
                        }
                        firsttime = true;
                    } else if ((degrees > 140) && (degrees <= 200)) {
                        port = false;
                        if (display.getRotation() == Surface.ROTATION_180) {
                            mCamera.setDisplayOrientation(180);
                            revlandscape = true;
                        }
                    } else {
                        if (firsttime) {
                            if (display.getRotation() == Surface.ROTATION_0) {
                                mCamera.setDisplayOrientation(0);
                            }
                            if (display.getRotation() == Surface.ROTATION_180) {
                                mCamera.setDisplayOrientation(180);
                            }
                        }
                        port = true;
                        firsttime = true;
                    }
                } else {
                    // All other models use these ranges: right landscape 61 to 120, left landscape
                    // 226 to 315, reverse portrait 141 to 200, and anything else counts as
                    // portrait.
                    if ((degrees > 60) && (degrees <= 120)) {
                        //----------Right_Landscape-------------
                        port = false;
                        revlandscape = true;
                        rotationchange = true;
                        // The preview angle follows the screen rotation, not the sensor angle
                        // alone. ROTATION_270 gives 180, and the later branches set 0 for
                        // ROTATION_90.
                        if (display.getRotation() == Surface.ROTATION_270) {
                            mCamera.setDisplayOrientation(180);
                        }
                        firsttime = true;
                    } else if ((degrees > 225) && (degrees <= 315)) {
                        //----------Left_Landscape-------------

                        port = false;
                        revlandscape = false;
                        if (firsttime) {
                            if (display.getRotation() == Surface.ROTATION_90) {
                                mCamera.setDisplayOrientation(0);
                            }
                        }
                    } else if ((degrees > 140) && (degrees <= 200)) {
                        //----------ReversePortrate-------------

                        if (display.getRotation() == Surface.ROTATION_270) {
                            mCamera.setDisplayOrientation(180);
                        }
                    } else {
                        //---------Potrait-------------
                        if (firsttime) {
                            if (display.getRotation() == Surface.ROTATION_90) {
                                mCamera.setDisplayOrientation(0);
                            }
                            if (display.getRotation() == Surface.ROTATION_270) {
                                mCamera.setDisplayOrientation(180);
                            }
                        }
                        port = true;
                        firsttime = true;
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Copies the current normalized value, so a later getRememberedNormalOrientation call,
         * such as the one in BackgroundAsyncTask's rotation sum, sees the value from this moment.
         */
        public void rememberOrientation() {
            mRememberedNormalOrientation = mCurrentNormalizedOrientation;
        }

        public int getRememberedNormalOrientation() {
            return mRememberedNormalOrientation;
        }
    }

    private int mCameraID;
    private int mDisplayOrientation;
    int displayOrientation;
    private int mLayoutOrientation;
    /**
     * Computed in doInBackground as the sum of mDisplayOrientation, the remembered orientation and
     * mLayoutOrientation, modulo 360. rotatePicture is called there with the fixed value 360, not
     * with this field.
     */
    private int rotation;
    String device;
    int sdkVersion;

    /**
     * Only statuses other than SUCCESS reach the base class handler. The SUCCESS case does nothing
     * here.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {

                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    static {
        // Loads OpenCV's native libraries packaged with the app as soon as the class loads, so the
        // Mat and Imgproc calls in isBlurredImage can run.
        OpenCVLoader.initDebug();
    }

    /**
     * Binds the views, reads GPS, rebuilds list from the files on disk, sets the counter and the
     * pager, and computes the preview height. Last, it adds a CameraPreview wrapping whatever
     * mCamera holds at that moment; onResume or the retake paths later open the camera and call
     * refreshCamera on this preview.
     */
    private void initwidget() {
        type = Util.fontStyle(SecondFlowActivity.this);
        gps = new GPSTracker(SecondFlowActivity.this);
        // A zero in either coordinate is treated as no fix, so both are reset to 0 together.
        if (gps.canGetLocation()) {
            lat = gps.getLatitude();
            lon = gps.getLongitude();
            if (lat == 0 || lon == 0) {
                lat = 0;
                lon = 0;
            }
        } else {
            lat = 0;
            lon = 0;
        }
        mImageViewLogo = (ImageView) findViewById(R.id.activity_camera_imageview_logo);
        mLinearLayoutControlButtons = (LinearLayout) findViewById(R.id.activity_main_linearlayout_controlbutton);
        mLinearLayoutDrawer = (LinearLayout) findViewById(R.id.activity_second_flow_layout_drawer);
        TextView adjusterName = (TextView) findViewById(R.id.rightmenu_textview_Adjustername);
        adjusterName.setTypeface(type);
        adjusterName.setText(PreferenceConnector.readString(getApplicationContext(), "AdjustorName", ""));
        TextView mclaimnumber = (TextView) findViewById(R.id.rightmenu_textview_claimnumber);
        mclaimnumber.setText(PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", ""));
        mclaimnumber.setTypeface(type);
        TextView claimNumberLabel = (TextView) findViewById(R.id.txt1);
        claimNumberLabel.setTypeface(type);
        TextView adjusterLabel = (TextView) findViewById(R.id.txt2);
        adjusterLabel.setTypeface(type);

        final TextView txt3 = (TextView) findViewById(R.id.txt3);
        txt3.setTypeface(type);

        final TextView txt4 = (TextView) findViewById(R.id.txt4);
        txt4.setTypeface(type);

        // Offers a call to a fixed support number only when Util reports SIM support. Otherwise a
        // no_sim toast is shown.
        txt3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isSimSupport(SecondFlowActivity.this)) {
                    Util.showCallAlert(SecondFlowActivity.this, "555-010-0100");
                } else {
                    Toast.makeText(SecondFlowActivity.this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //----EXT NUMBER---------//
        String dialNumber = "";
        // Example: "1234x56" splits into "1234" and "56". The label reads "1234" and then "EXT:
        // 56" on the next line, and only "1234" is dialled. The -1 limit keeps a trailing empty
        // part, so "1234x" still has a parts[1], which is empty.
        String adjusterPhone = PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", "");
        if (adjusterPhone.length() > 0) {
            if (adjusterPhone.contains("x")) {
                String[] parts = adjusterPhone.split("x", -1);
                dialNumber = parts[0];
                txt4.setText(parts[0] + "\n" + "EXT: " + parts[1]);
            } else {
                txt4.setText(adjusterPhone);
                dialNumber = adjusterPhone;
            }
        }

        final String finalDialNumber = dialNumber;
        txt4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored phone is read again at click time only to test for empty. The number
                // dialled is the one worked out when the view was built.
                String mAdjustorPhone = PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", "");
                if (!mAdjustorPhone.equalsIgnoreCase("")) {
                    if (Util.isSimSupport(SecondFlowActivity.this)) {
                        Util.showCallAlert(SecondFlowActivity.this, finalDialNumber);
                    } else {
                        Toast.makeText(SecondFlowActivity.this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        TextView adjusterPhoneLabel = (TextView) findViewById(R.id.rightmenu_textview_ext);
        adjusterPhoneLabel.setTypeface(type);
        mButtonContinues = (Button) findViewById(R.id.activity_camera_btn_continues);
        mButtonContinues.setOnClickListener(this);
        mButtonContinues.setTypeface(type);
        // Looked up from the same id as mButtonContinues, so both fields hold the same Button and
        // every visibility change on one applies to the other.
        mButtonContinue = (Button) findViewById(R.id.activity_camera_btn_continues);
        mButtonContinue.setOnClickListener(this);
        mButtonContinue.setTypeface(type);
        mTextViewCounter = (TextView) findViewById(R.id.activity_camera_textview_counter);
        mTextViewCounter.setTypeface(type);
        mTextViewFileName = (TextView) findViewById(R.id.activity_camera_textview_currentimagename);
        mTextViewFileName.setTypeface(type);

        preview = (LinearLayout) findViewById(R.id.camera_preview);
        // Full screen size in pixels, from the system resources rather than this activity's
        // window.
        DisplayMetrics d = Resources.getSystem().getDisplayMetrics();
        int mwidth = d.widthPixels;
        int mheight = d.heightPixels;
        
        /* 1920 x 1080*/
        if ((mwidth == 1080) && (mheight == 1920)) {
        	// On a 1080x1920 screen the photo view is forced to 1080 by 1048 pixels. Other sizes
        	// keep the layout's dimensions.
        	mImageViewLogo.getLayoutParams().height = 1048;
        	mImageViewLogo.getLayoutParams().width = 1080;
        	mImageViewLogo.requestLayout();
        }
        
        
        // setSupportActionBar must come before the getSupportActionBar calls below; until it runs,
        // there is no action bar to configure.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTextViewTitle = (TextView) mToolbar.findViewById(R.id.activity_secondFlow_title);
        mTextViewTitle.setTypeface(type);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);


        mTextViewStripText = (TextView) findViewById(R.id.activity_camera_textview_text);
        mTextViewStripText.setText("Hold Steady to Focus");
        mButtonUsePhoto = (Button) findViewById(R.id.activity_camera_btn_use);
        mButtonUsePhoto.setOnClickListener(this);
        mButtonUsePhoto.setTypeface(type);
        mButtonRetakePhoto = (Button) findViewById(R.id.activity_camera_btn_retake);
        mButtonRetakePhoto.setOnClickListener(this);
        mButtonRetakePhoto.setTypeface(type);
        mButtonCaptureImage = (ImageView) findViewById(R.id.activity_camera_btn_takepicture);
        mButtonCaptureImage.setOnClickListener(this);
        mButtonCaptureImage.setEnabled(true);
        mButtonSkip = (Button) findViewById(R.id.activity_camera_btn_skip);
        mButtonSkip.setOnClickListener(this);
        mButtonSkip.setTypeface(type);

        // The logo icon shows the stored flash mode: icon_auto, icon_flashon or icon_auto_off. A
        // transparent drawable replaces it when a saved photo is on screen in onResume.
        mToolbar.setLogo(ContextCompat.getDrawable(this,R.drawable.icon_auto));
        // The toolbar's child at index 2 serves as the flash toggle. Its padding, click listener,
        // alpha and visibility are all set on this one view.
        view = mToolbar.getChildAt(2);
        view.setPadding(20, 5, 5, 5);
        PackageManager pm = getPackageManager();
        // On devices without a flash the toggle is hidden and takes no space. The later setAlpha
        // calls still run on it.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.0f);
            view.setVisibility(View.GONE);
        }

        // Cycles the flash mode AUTO -> ON -> OFF -> AUTO
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored AUTO value picks the next mode, and a missing key counts as AUTO. The
                // steps AUTO to ON and ON to OFF also push the flash mode to an open camera. The
                // step from OFF back to AUTO only updates the preference and the icon.
                if (flashenable) {
                    view.setAlpha(1.0f);
                    view.setAlpha(1.0f);

                    if (PreferenceConnector.readString(SecondFlowActivity.this, "AUTO", "AUTO").equals("AUTO")) {
                        PreferenceConnector.writeString(SecondFlowActivity.this, "AUTO", "ON");
                        mToolbar.setLogo(ContextCompat.getDrawable(SecondFlowActivity.this,R.drawable.icon_flashon));
                        try {

                            if (mCamera != null) {
                                Camera.Parameters p = mCamera.getParameters();
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                mCamera.setParameters(p);
                            }
                        } catch (Exception e) {
                        }

                    } else if (PreferenceConnector.readString(SecondFlowActivity.this, "AUTO", "AUTO").equals("ON")) {
                        PreferenceConnector.writeString(SecondFlowActivity.this, "AUTO", "OFF");
                        mToolbar.setLogo(ContextCompat.getDrawable(SecondFlowActivity.this,R.drawable.icon_auto_off));
                        try {
                            if (mCamera != null) {
                                Camera.Parameters p1 = mCamera.getParameters();
                                p1.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                mCamera.setParameters(p1);
                            }
                        } catch (Exception e) {
                        }


                    } else if (PreferenceConnector.readString(SecondFlowActivity.this, "AUTO", "AUTO").equals("OFF")) {
                        PreferenceConnector.writeString(SecondFlowActivity.this, "AUTO", "AUTO");
                        mToolbar.setLogo(ContextCompat.getDrawable(SecondFlowActivity.this,R.drawable.icon_auto));

                    }
                }
            }
        });

        // Slot files are checked one by one in the accepted folder, and each one found is appended
        // in order. Example: with Retake 1 and Retake 2 on disk, list becomes [Retake 1, Retake
        // 2], and the size check below appends Retake 3 as the slot to fill.
        File fileDirectory = Const.getFileDirectory(mContext);
        File mfile = new File(fileDirectory.getPath() + File.separator + "Retake 1" + ".jpg");
        list.clear();

        // A saved first photo starts the screen with the flash toggle disabled and hidden. With no
        // first photo, the toggle starts enabled.
        if (mfile.exists()) {
            list.add("Retake 1");
            flashenable = false;
            view.setAlpha(0.0f);
        } else {
            flashenable = true;
            view.setAlpha(1.0f);
        }

        File mfile1 = new File(fileDirectory.getPath() + File.separator + "Retake 2" + ".jpg");
        if (mfile1.exists()) {
            list.add("Retake 2");
        }

        File mfile2 = new File(fileDirectory.getPath() + File.separator + "Retake 3" + ".jpg");
        if (mfile2.exists()) {
            list.add("Retake 3");
        }

        File mfile3 = new File(fileDirectory.getPath() + File.separator + "Retake 4" + ".jpg");
        if (mfile3.exists()) {
            list.add("Retake 4");
        }

        File mfile4 = new File(fileDirectory.getPath() + File.separator + "Retake 5" + ".jpg");
        if (mfile4.exists()) {
            list.add("Retake 5");
        }

        // The appended name depends only on how many files were found, not on which slot is
        // missing. With five found nothing is added, and with none the empty check below seeds
        // Retake 1 and its label.
        if (list.size() == 1) {
            list.add("Retake 2");
        } else if (list.size() == 2) {
            list.add("Retake 3");
        } else if (list.size() == 3) {
            list.add("Retake 4");
        } else if (list.size() == 4) {
            list.add("Retake 5");
        }

        if (list.isEmpty()) {
            list.add("Retake 1");
            mTextViewFileName.setText("Retake 1");
        }

        try {
            // Preference key "0" holds the selected slot index. A stored index at or beyond the end
            // of the rebuilt list is reset to 0 so later list.get calls stay in range.
            int selectedIndex = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
            if (list.size() <= selectedIndex) {
                PreferenceConnector.writeInteger(getApplicationContext(), "0", 0);
            }
            mTextViewCounter.setText((PreferenceConnector.readInteger(getApplicationContext(), "0", 0) + 1) + " of 5");
        } catch (Exception e) {
        }
        pager = (VerticalViewPager) findViewById(R.id.myviewpager);
        adapter = new MyPagerAdapterSecondFlow(SecondFlowActivity.this, getSupportFragmentManager());
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(adapter);
        pager.setOffscreenPageLimit(3);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_margin));

        try {
            // Opens on the last slot. When fewer than five photos exist, that is the slot the
            // rebuild above appended.
            pager.setCurrentItem(list.size() - 1);
        } catch (Exception e1) {
        }

        DisplayMetrics d2 = Resources.getSystem().getDisplayMetrics();

        int mwidth1 = d2.widthPixels;
        int mheight1 = d2.heightPixels;
        mWidth = d2.widthPixels;

        // Preview height offsets for known screen sizes. Example: 480x800 gives 800 - 480 - 120 =
        // 200. Other sizes keep the previous static value of previewHeight.
        if ((mwidth1 == 480) && (mheight1 == 800)) {
            previewHeight = d2.heightPixels - mWidth - 120;
        } else if ((mwidth1 == 600) && (mheight1 == 1024)) {
            previewHeight = d2.heightPixels - mWidth - 100;
        } else if ((mwidth1 == 1080) && (mheight1 == 1776)) {
            previewHeight = d2.heightPixels - mWidth - 240;
        } else if ((mwidth1 == 720) && (mheight1 == 1280)) {
            // Example: 720x1280 gives 1280 - 720 - 260 = 300.
            previewHeight = d2.heightPixels - mWidth - 260;
        }
        mHeight = previewHeight;

        // The preview is built once per initwidget. The other paths hand it a new Camera through
        // refreshCamera instead of creating another preview.
        mPreview = new CameraPreview(SecondFlowActivity.this, mCamera);
        preview.addView(mPreview);

    }

    /**
     * Re-enables the orientation listener, checks permissions again on M and later, and resets the
     * decision buttons. It then opens the camera if it was released and shows either the selected
     * slot's saved photo or a fresh capture view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Util.keepSoftKeyboardHidden(SecondFlowActivity.this);
        try {
            mOrientationListener.enable();
            try {
                sdkVersion = Build.VERSION.SDK_INT;
            } catch (Exception e2) {
            }
            // When a permission has been withdrawn, RetakePhotoActivity starts and this activity
            // finishes. The rest of the method still runs, because finish does not return early.
            if (sdkVersion >= Build.VERSION_CODES.M) {
                checkallpermission();
                if (!permissionsGranted) {
                    startActivity(new Intent(SecondFlowActivity.this, RetakePhotoActivity.class));
                    finish();
                }
            }
            // Skip is hidden on the first slot and shown on every later one. The same rule recurs
            // in the retake, item-add and blur-dialog paths.
            if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) == 0) {
                mButtonSkip.setVisibility(View.GONE);
            } else {
                mButtonSkip.setVisibility(View.VISIBLE);
            }

            mButtonContinue.setVisibility(View.GONE);
            mButtonUsePhoto.setVisibility(View.GONE);
            mButtonRetakePhoto.setVisibility(View.GONE);
            // onPause always releases the camera, so each resume normally opens a new Camera here
            // and gives it a fresh picture callback.
            if (mCamera == null) {
                mCamera = Camera.open(findBackFacingCamera());
                mPicture = getPictureCallback();
                mPreview.refreshCamera(mCamera);
            }
            try {
                File fileDirectory = Const.getFileDirectory(mContext);
                // The outer and inner catch blocks print and swallow any exception here, including
                // a list.get failure when list is empty or the stored index is out of range. The
                // buttons then stay as set above.
                File mfile = new File(fileDirectory.getPath() + File.separator + list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
                if (mfile.exists()) {
                    mButtonCaptureImage.setEnabled(false);
                    mButtonCaptureImage.setAlpha(0.5f);
                    mToolbar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                    mButtonSkip.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.VISIBLE);
                    mButtonRetakePhoto.setVisibility(View.VISIBLE);
                    preview.setVisibility(View.GONE);
                    mImageViewLogo.setVisibility(View.VISIBLE);
                    Bitmap photo = Util.decodeSampledBitmapFromUri(mfile.getPath(), 500, 600);
                    mImageViewLogo.setImageBitmap(photo);
                } else {
                    // Releasing first means onRetakeButtonPressed opens a new camera and
                    // reattaches the preview. When there is more than one slot, the capture button
                    // is disabled and dimmed again afterwards.
                    releaseCamera();
                    onRetakeButtonPressed();
                    if (list.size() == 1) {

                    } else {
                        mButtonCaptureImage.setEnabled(false);
                        mButtonCaptureImage.setAlpha(0.5f);
                        flashenable = false;
                        view.setAlpha(0.0f);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts which of four runtime permissions are not granted: fine location, external storage
     * write, camera and audio recording. Any missing one shows dialog code 1, which
     * onPositiveButtonPressed turns into the app's settings page, and clears permissionsGranted.
     */
    private void checkallpermission() {
        int k = 0;
        PackageManager pm = getPackageManager();


        int l = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName());
        if (l != PackageManager.PERMISSION_GRANTED) {
            k++;
        }

        int l1 = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        if (l1 != PackageManager.PERMISSION_GRANTED) {
            k++;
        }

        int l2 = pm.checkPermission(Manifest.permission.CAMERA, getPackageName());
        if (l2 != PackageManager.PERMISSION_GRANTED) {
            k++;
        }

        int l3 = pm.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName());
        if (l3 != PackageManager.PERMISSION_GRANTED) {
            k++;
        }

        if (k == 0) {
            permissionsGranted = true;
        } else {
            Util.showAlertDialogWithCode(SecondFlowActivity.this, "App Permission", "Please provide app permission from Setting", 1);
            permissionsGranted = false;
        }
    }

    /**
     * Runs the same four checks as checkallpermission, with a counter for each. When all are
     * granted the widgets are built. When any is missing, AlertDialogActivity starts with
     * OnBackActivty set to 4 and initwidget does not run.
     */
    public void Permission() {
        int k = 0;
        int k1 = 0;
        int k2 = 0;
        int k3 = 0;
        PackageManager pm = getPackageManager();

        int l = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName());
        if (l != PackageManager.PERMISSION_GRANTED) {
            k++;
        }
        int l1 = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        if (l1 != PackageManager.PERMISSION_GRANTED) {
            k1++;
        }
        int l2 = pm.checkPermission(Manifest.permission.CAMERA, getPackageName());
        if (l2 != PackageManager.PERMISSION_GRANTED) {
            k2++;
        }
        int l3 = pm.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName());
        if (l3 != PackageManager.PERMISSION_GRANTED) {
            k3++;
        }
        // If All permission grantted and then intialize widget
        if ((k == 0) && (k1 == 0) && (k2 == 0) && (k3 == 0)) {
            // These static flags signal a return from RetakePhotoActivity,
            // InspectionNotSubmitedActivity or the review screen. They are cleared so the next
            // entry takes the plain path, and then the selected slot decides between a live
            // preview and its saved photo.
            if (RetakePhotoActivity.NextFlag || InspectionNotSubmitedActivity.nextAppFlag || SecondFlowReviewPhotoScreenActivity.flagBack) {

                RetakePhotoActivity.NextFlag = false;
                InspectionNotSubmitedActivity.nextAppFlag = false;
                SecondFlowReviewPhotoScreenActivity.flagBack = false;
                initwidget();
                File fileDirectory = Const.getFileDirectory(mContext);
                File mfile = new File("abc.jpg");
                // mfile takes the selected slot's path only when list has an entry at the stored
                // index. Otherwise the bare "abc.jpg" name set above is the one tested.
                if ((list.size() > 0) && (list.size() > PreferenceConnector.readInteger(getApplicationContext(), "0", 0))) {
                    mfile = new File(fileDirectory.getPath() + File.separator + list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
                }
                if (!mfile.exists()) {
                    preview.setVisibility(View.VISIBLE);
                    onRetakeButtonPressed();
                    try {
                        // The camera the retake path just opened is released, so a fresh camera is
                        // always opened for this path.
                        releaseCamera();
                        try {
                            // Removing the children first lets addView below attach mPreview
                            // again, because a view that still has a parent cannot be added a
                            // second time.
                            preview.removeAllViews();
                        } catch (Exception e) {
                        }
                        if (mCamera == null) {
                            mCamera = Camera.open(findBackFacingCamera());
                        }

                        mPicture = getPictureCallback();
                        mPreview.refreshCamera(mCamera);
                        preview.addView(mPreview);

                    } catch (Exception e) {
                    }
                } else {
                    // The selected slot already has a photo, so it is shown with the control
                    // buttons and the preview stays hidden.
                    mLinearLayoutControlButtons.setVisibility(View.VISIBLE);
                    preview.setVisibility(View.GONE);
                    mImageViewLogo.setVisibility(View.VISIBLE);
                    Bitmap photo = Util.decodeSampledBitmapFromUri(mfile.getPath(), 500, 600);
                    mImageViewLogo.setImageBitmap(photo);
                }
                if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) == 0) {
                    mButtonSkip.setVisibility(View.GONE);
                } else {
                    mButtonSkip.setVisibility(View.VISIBLE);
                }
            } else {
                initwidget();
            }
        } else {
            Intent i = new Intent(SecondFlowActivity.this, AlertDialogActivity.class);
            PreferenceConnector.writeInteger(SecondFlowActivity.this, "OnBackActivty", 4);
            startActivity(i);
        }

    }

    /**
     * Dismisses any progress dialog left by a capture and frees the camera. Because of this
     * release, onResume always finds mCamera null and opens it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Util.dismissProgressDialog();
        releaseCamera();
    }

    /**
     * onResume turns the listener back on.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mOrientationListener.disable();
    }

    /**
     * Releases again in case the camera was reopened after onPause. With mCamera already null this
     * does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /**
     * Writes the JPEG bytes straight to getOutputMediaFile, stops the preview, then hands the same
     * bytes to BackgroundAsyncTask for rotation and stamping. The file is closed in a finally
     * block even when write fails.
     */
    private PictureCallback getPictureCallback() {
        return new PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File picture_file = getOutputMediaFile();
                // A null file means the capture folder could not be created, so nothing is written
                // and no task starts.
                if (picture_file == null) {

                    return;

                }

                // writing bytes in file output stream
                try {
                    FileOutputStream fos = new FileOutputStream(picture_file);
                    try {
                        fos.write(data);
                    } finally {
                        fos.close();
                    }
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    new BackgroundAsyncTask().execute(data);
                } catch (IOException io_exception) {
                    // The stamping task never runs, so the progress dialog is dismissed here.
                    Util.dismissProgressDialog();
                }

            }

        };
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when the device reports none.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.second_flow, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Capture, Retake, Use, Continue and Skip all arrive here and are matched by object identity.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mButtonCaptureImage)) {

            // In portrait, as reported by the orientation listener, the shot is refused with alert
            // code 1030.
            if (port) {
                Util.showAlertDialogWithCode(SecondFlowActivity.this, "", "You can't take a picture holding the camera that way. Retake the picture holding the smartphone sideways with the button to the right.", 1030);
            } else {
                try {
                    // A new GPSTracker is made on every tap. Without a location provider the shot
                    // is refused with code 108, whose OK button opens the location settings.
                    gps = new GPSTracker(SecondFlowActivity.this);
                    if (gps.canGetLocation()) {
                        Util.showProgressDialog(SecondFlowActivity.this, "", "Please wait..");
                        // The progress dialog shown just above is dismissed in onPostExecute, when
                        // the shot fails, or in onPause if the activity leaves first.
                        mCamera.takePicture(null, null, mPicture);
                        // The shutter sound plays after takePicture is requested, and the player
                        // releases itself when playback completes.
                        final MediaPlayer mp = MediaPlayer.create(this, R.raw.camera);
                        mp.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mp.start();

                    } else {
                        Util.showAlertDialogWithCode(SecondFlowActivity.this, "Location Alert", getString(R.string.app_setting), 108);
                    }
                } catch (Exception e) {
                    Util.dismissProgressDialog();
                }
            }
        } else if (v.equals(mButtonRetakePhoto)) {
            onRetakeButtonPressed();
        } else if (v.equals(mButtonUsePhoto)) {
            // Resets the stored flash mode to AUTO and moves the stamped capture from
            // Const.getDirectory into Const.getFileDirectory under the slot's name. mkdir creates
            // only the last folder level. It then decides whether a new slot opens.
            PreferenceConnector.writeString(SecondFlowActivity.this, "AUTO", "AUTO");
            mToolbar.setLogo(ContextCompat.getDrawable(SecondFlowActivity.this,R.drawable.icon_auto));


            File fileDirectory_images = Const.getDirectory(mContext);
            File fileDirectory_images_normal = Const.getFileDirectory(mContext);
            if (!fileDirectory_images_normal.exists())
                fileDirectory_images_normal.mkdir();
            File image_file = new File(fileDirectory_images.getPath() + File.separator + list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
            File normalimage_file = new File(fileDirectory_images_normal.getPath() + File.separator + list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
            // The result of renameTo is not checked. The existence tests below read the outcome
            // from disk instead.
            if (image_file.exists())
                image_file.renameTo(normalimage_file);
            File mfile = new File(fileDirectory_images_normal.getPath() + File.separator + list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
            // mfile1 is the last slot's accepted file. Example: list is [Retake 1, Retake 2], the
            // index is 1 and Retake 2 has just moved. Both files exist and the size 2 is below 5,
            // so Retake 3 is appended and the pager moves to position 2.
            File mfile1 = new File(fileDirectory_images_normal.getPath() + File.separator + list.get(list.size() - 1).toString() + ".jpg");

            if ((list.size() < 5) && mfile.exists() && mfile1.exists()) {
                list.add("Retake " + (list.size() + 1));
            }
            adapter = new MyPagerAdapterSecondFlow(SecondFlowActivity.this, getSupportFragmentManager());
            pager.setAdapter(adapter);
            pager.setCurrentItem(list.size() - 1);
            // With all five slots named, the buttons follow whether a photo is on screen. A shown
            // photo gets Continue and Retake; otherwise Skip is shown.
            if (list.size() == 5) {
                if (mImageViewLogo.getVisibility() == View.VISIBLE) {
                    mButtonSkip.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.VISIBLE);
                    mButtonRetakePhoto.setVisibility(View.VISIBLE);
                } else {
                    mButtonSkip.setVisibility(View.VISIBLE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonRetakePhoto.setVisibility(View.GONE);
                }
            } else {
                // With fewer than five slots the screen switches to a live preview for the new
                // slot. The capture button stays disabled and dimmed until a path such as
                // onItemAdd or Retake enables it.
                mTextViewStripText.setVisibility(View.VISIBLE);
                mButtonCaptureImage.setVisibility(View.VISIBLE);
                mButtonCaptureImage.setEnabled(false);
                flashenable = false;
                view.setAlpha(0.0f);
                mLinearLayoutControlButtons.setVisibility(View.GONE);

                mButtonContinues.setVisibility(View.GONE);
                mLinearLayoutControlButtons.setVisibility(View.VISIBLE);

                mButtonSkip.setVisibility(View.VISIBLE);
                mButtonContinue.setVisibility(View.GONE);
                mButtonRetakePhoto.setVisibility(View.GONE);

                mButtonUsePhoto.setVisibility(View.GONE);
                preview.setVisibility(View.VISIBLE);
                mImageViewLogo.setVisibility(View.GONE);
                if (list.size() < 5) {
                    if (mCamera == null) {
                        mCamera = Camera.open(findBackFacingCamera());
                    }
                    try {
                        mPicture = getPictureCallback();
                        mPreview.refreshCamera(mCamera);
                        preview.addView(mPreview);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (v.equals(mButtonContinues) || v.equals(mButtonContinue)) {
            // Continue and Skip both open the review screen with a slide-in animation and finish
            // this activity. Slot state persists through list and preference "0".
            startActivity(new Intent(SecondFlowActivity.this, SecondFlowReviewPhotoScreenActivity.class));
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            finish();
        } else if (v.equals(mButtonSkip)) {
            startActivity(new Intent(SecondFlowActivity.this, SecondFlowReviewPhotoScreenActivity.class));
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            finish();
        }

    }

    /**
     * Puts the screen in capture mode for the selected slot, resets the flash mode to AUTO and
     * enables capture. It opens the camera if released and reattaches the preview. Called from the
     * Retake button, onResume and Permission.
     */
    public void onRetakeButtonPressed() {
        PreferenceConnector.writeString(SecondFlowActivity.this, "AUTO", "AUTO");

        mToolbar.setLogo(ContextCompat.getDrawable(SecondFlowActivity.this,R.drawable.icon_auto));

        mTextViewStripText.setVisibility(View.VISIBLE);
        mButtonCaptureImage.setVisibility(View.VISIBLE);
        mButtonCaptureImage.setEnabled(true);
        flashenable = true;
        view.setAlpha(1.0f);
        mButtonCaptureImage.setAlpha(1.0f);
        mButtonContinues.setVisibility(View.GONE);
        mLinearLayoutControlButtons.setVisibility(View.VISIBLE);
        if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) == 0) {
            mButtonSkip.setVisibility(View.GONE);
        } else {
            mButtonSkip.setVisibility(View.VISIBLE);
        }
        mButtonContinue.setVisibility(View.GONE);
        mButtonContinues.setVisibility(View.GONE);
        mButtonUsePhoto.setVisibility(View.GONE);
        mButtonRetakePhoto.setVisibility(View.GONE);
        File fileDirectory = Const.getFileDirectory(mContext);
        try {
            // Example: a stored index of 3 with a two-name list resets to 0, so the list.get calls
            // below stay in range.
            if (list.size() <= PreferenceConnector.readInteger(getApplicationContext(), "0", 0)) {
                PreferenceConnector.writeInteger(getApplicationContext(), "0", 0);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The name label changes only when the slot already has a saved file. For an empty slot
        // the label keeps its previous text.
        if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) < list.size()) {
            File mfile = new File(fileDirectory.getPath() + File.separator + list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
            if (mfile.exists()) {
                mTextViewFileName.setText(list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString());
            }
        }

        mButtonContinue.setVisibility(View.GONE);
        preview.setVisibility(View.VISIBLE);
        mImageViewLogo.setVisibility(View.GONE);
        // The camera opens outside the try, so a failing Camera.open propagates to the caller.
        // Only the preview attach below is guarded.
        if (mCamera == null) {
            mCamera = Camera.open(findBackFacingCamera());
        }
        try {
            mPicture = getPictureCallback();
            mPreview.refreshCamera(mCamera);
            preview.addView(mPreview);
            mTextViewStripText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    // Stamps location and time onto the photo and saves it under the current list entry's name
    public void stampPhoto(Bitmap photo, String FileName) {
        // Runs on the main thread from BackgroundAsyncTask's runnable. An OutOfMemoryError while
        // copying returns before anything is saved. One raised later, while drawing or saving, is
        // caught by the outer catch and the method ends.
        try {
            // The local keeps the copy alive until it is saved; the weak reference alone would let
            // it be collected on the way (System.gc() runs in the blur check).
            Bitmap stamped;
            try {
                // The copy is made mutable because a Canvas can draw only into a mutable bitmap.
                // RGB_565 takes two bytes per pixel, half of ARGB_8888.
                Bitmap result1 = Bitmap.createScaledBitmap(photo, photo.getWidth(), photo.getHeight(), false);
                stamped = result1.copy(Bitmap.Config.RGB_565, true);
                result = new WeakReference<Bitmap>(stamped);

                try {
                    // The blur check runs before anything is drawn, so the white box and the text
                    // are not part of the measured edges. If the check throws, imageblurstatus
                    // keeps its previous value.
                    imageblurstatus = isBlurredImage(result.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (OutOfMemoryError rt) {
                return;
            }
            // Drawing the source at 0,0 over a copy of the same size covers it fully, and the
            // stamp is then drawn on top.
            Canvas canvas = new Canvas(result.get());
            canvas.drawBitmap(photo, 0f, 0f, null);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            paint.setColor(Color.BLACK);

            paint.setAntiAlias(true);

            // Day, abbreviated month, year and 24-hour time, in the device's default locale and
            // time zone.
            String dataTime = new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date()).toString();
            gps = new GPSTracker(SecondFlowActivity.this);
            // Without a location provider, latitude and longitude keep the strings from the
            // previous stamp. On the first stamp they are still null, so the text reads "null,
            // null".
            if (gps.canGetLocation()) {
                // The stamp takes the fix at the moment of the shot.
                lat = gps.getLatitude();
                lon = gps.getLongitude();
                if (lat != 0 && lon != 0) {
                    try {
                        // The stamp keeps the first 8 characters, for example 12.3456789 becomes
                        // "12.34567". A shorter string is kept whole.
                        latitude = String.valueOf(lat).substring(0, Math.min(Const.latlonglimit, String.valueOf(lat).length()));
                        longitude = String.valueOf(lon).substring(0, Math.min(Const.latlonglimit, String.valueOf(lon).length()));
                    } catch (Exception e) {
                    }
                } else {
                    // A zero coordinate is stamped as zeros, not as the raw 0.0.
                    latitude = "00.00000";
                    longitude = "00.00000";
                }
            }
            Paint paintwhite = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            paintwhite.setColor(Color.WHITE);
            String model = Build.MODEL;
            paint.setAntiAlias(true);
            // Text size and box placement depend on the bitmap width. Example: a width of 1920
            // falls in the 1777 to 1920 band, so the text size is 25 and the white box spans x
            // 1620 to 1920 over the bottom 55 px. The coordinates are drawn at x 1640, y height -
            // 30, and the time at y height - 5.
            if ((result.get().getWidth() <= 480) && result.get().getWidth() >= 350) {
                paint.setTextSize(10);
                canvas.drawRect(result.get().getWidth() - 120, result.get().getHeight() - 50, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 110, result.get().getHeight() - 50, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 110, result.get().getHeight() - 35, paint);
            } else if ((result.get().getWidth() <= 660) && result.get().getWidth() > 480) {
                paint.setTextSize(10);
                canvas.drawRect(result.get().getWidth() - 190, result.get().getHeight() - 50, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 170, result.get().getHeight() - 35, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 170, result.get().getHeight() - 15, paint);
            } else if ((result.get().getWidth() <= 1080) && result.get().getWidth() > 660) {
                paint.setTextSize(15);
                canvas.drawRect(result.get().getWidth() - 160, result.get().getHeight() - 60, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 155, result.get().getHeight() - 40, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 155, result.get().getHeight() - 20, paint);
            } else if ((result.get().getWidth() <= 1776) && result.get().getWidth() > 1080) {
                paint.setTextSize(25);
                canvas.drawRect(result.get().getWidth() - 300, result.get().getHeight() - 65, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 280, result.get().getHeight() - 40, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 280, result.get().getHeight() - 15, paint);
            } else if ((result.get().getWidth() <= 1920) && result.get().getWidth() > 1776) {
                paint.setTextSize(25);
                canvas.drawRect(result.get().getWidth() - 300, result.get().getHeight() - 55, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 280, result.get().getHeight() - 30, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 280, result.get().getHeight() - 5, paint);
            }
            else if ((result.get().getWidth() <= 2350) && result.get().getWidth() > 1920) {
                paint.setTextSize(50);
                canvas.drawRect(result.get().getWidth() - 430, result.get().getHeight() - 135, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 410, result.get().getHeight() - 70, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 410, result.get().getHeight() - 20, paint);
            }
            else if ((result.get().getWidth() <= 2448) && result.get().getWidth() > 2350) {
                paint.setTextSize(50);
                canvas.drawRect(result.get().getWidth() - 565, result.get().getHeight() - 160, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 550, result.get().getHeight() - 100, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 550, result.get().getHeight() - 40, paint);
            }
            else if ((result.get().getWidth() <= 2988) && result.get().getWidth() > 2450) {
                paint.setTextSize(80);
                canvas.drawRect(result.get().getWidth() - 825, result.get().getHeight() - 280, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 810,
                        result.get().getHeight() - 160, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 810, result.get().getHeight() - 45, paint);
            }
            else if (result.get().getWidth() > 2990) {
                paint.setTextSize(100);
                canvas.drawRect(result.get().getWidth() - 845, result.get().getHeight() - 300, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 830, result.get().getHeight() - 180, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 830, result.get().getHeight() - 65, paint);
            }
            else {
                paint.setTextSize(100);
                canvas.drawRect(result.get().getWidth() - 845, result.get().getHeight() - 300, result.get().getWidth(), result.get().getHeight(), paintwhite);
                canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 830, result.get().getHeight() - 180, paint);
                canvas.drawText(dataTime, result.get().getWidth() - 830, result.get().getHeight() - 65, paint);
            }
            File fileDirectory_images = Const.getDirectory(mContext);

            // Saved under the selected slot's name in Const.getDirectory, the folder Use Photo
            // moves files from. The FileName argument does not take part. An older file at this
            // path is deleted first.
            File image_file = new File(fileDirectory_images.getPath() + File.separator + list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
            if (image_file.exists())
                image_file.delete();
            try {
                FileOutputStream output = new FileOutputStream(image_file);
                // JPEG quality 80; on an error while writing the partial file is removed, so the
                // slot holds no photo.
                try {
                    stamped.compress(Bitmap.CompressFormat.JPEG, Const.CompressionRatio, output);
                    output.flush();
                } finally {
                    output.close();
                }
            } catch (Exception e) {
                image_file.delete();
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Acts only while the label holds the empty-slot text that onPageSelected sets;
     * equalsIgnoreCase matches that text despite its capital A. If the last slot has no accepted
     * photo, capture is enabled for it. If it has one and fewer than five slots exist, a new slot
     * is appended and the camera attached; with five, an alert refuses.
     */
    @Override
    public void onItemAdd() {
        if (mTextViewFileName.getText().toString().equalsIgnoreCase("Add additional Photo")) {
            File fileDirectory = Const.getFileDirectory(mContext);
            File mfile = new File(fileDirectory.getPath() + File.separator + list.get(list.size() - 1).toString() + ".jpg");
            try {
                pager.setCurrentItem(list.size() - 1);
            } catch (Exception ex) {
            }
            if (!mfile.exists()) {
                mToolbar.setLogo(ContextCompat.getDrawable(SecondFlowActivity.this,R.drawable.icon_auto));
                mButtonCaptureImage.setVisibility(View.VISIBLE);
                mButtonCaptureImage.setEnabled(true);
                mButtonCaptureImage.setAlpha(1.0f);
                flashenable = true;
                view.setAlpha(1.0f);
                mLinearLayoutControlButtons.setVisibility(View.VISIBLE);

                mButtonRetakePhoto.setVisibility(View.GONE);
                mButtonUsePhoto.setVisibility(View.GONE);
                if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) == 0) {
                    mButtonSkip.setVisibility(View.GONE);
                } else {
                    mButtonSkip.setVisibility(View.VISIBLE);
                }
                mButtonContinues.setVisibility(View.GONE);
                mTextViewFileName.setText(list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)));
                mButtonContinue.setVisibility(View.GONE);
            } else {
                if (list.size() == 5)
                    Util.showAlertDialog(SecondFlowActivity.this, "", "You can't add more photos.");
                else {
                    mButtonCaptureImage.setVisibility(View.VISIBLE);
                    mButtonCaptureImage.setAlpha(1.0f);
                    mButtonCaptureImage.setEnabled(true);
                    flashenable = true;
                    view.setAlpha(1.0f);
                    // Example: with [Retake 1, Retake 2] both saved, Retake 3 is appended, the
                    // adapter is rebuilt and the pager jumps to index 2.
                    list.add("Retake " + (list.size() + 1));
                    adapter = new MyPagerAdapterSecondFlow(SecondFlowActivity.this, getSupportFragmentManager());
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(list.size() - 1);
                    if (mCamera == null) {
                        mCamera = Camera.open(findBackFacingCamera());
                    }

                    try {
                        mPicture = getPictureCallback();
                        mPreview.refreshCamera(mCamera);
                        preview.addView(mPreview);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Measures sharpness by the strongest Laplacian edge response. The bitmap becomes a grey Mat,
     * the Laplacian is taken at 8-bit depth and written back into an ARGB bitmap, and the
     * brightest pixel is compared with a fixed threshold. Returns true, meaning blurred, when that
     * maximum is at or below the threshold, and false on any exception. synchronized locks on the
     * activity instance.
     */
    private synchronized boolean isBlurredImage(Bitmap bmp) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int targetType = CvType.CV_8UC1; //8-bit grey scale image
            Mat matImage = new Mat();
            // bitmapToMat fills a four-channel Mat, and cvtColor reduces it to the single grey
            // channel that the Laplacian works on.
            Utils.bitmapToMat(bmp, matImage);
            Mat matImageGrey = new Mat();
            Imgproc.cvtColor(matImage, matImageGrey, Imgproc.COLOR_BGR2GRAY);

            Mat dst2 = new Mat();
            Utils.bitmapToMat(bmp, dst2);
            Mat laplacianImage = new Mat();
            dst2.convertTo(laplacianImage, targetType);
            // A ddepth of 0 is CV_8U, so the Laplacian output is saturated into 0 to 255. Negative
            // responses clip to 0, and only one sign of edge raises the maximum.
            Imgproc.Laplacian(matImageGrey, laplacianImage, 0);
            Mat laplacianImage8bit = new Mat();
            laplacianImage.convertTo(laplacianImage8bit, targetType);

            System.gc();
            // A garbage collection is requested before allocating a full-size ARGB bitmap, which
            // takes four bytes per pixel.
            Bitmap laplacianBitmap = Bitmap.createBitmap(laplacianImage8bit.cols(), laplacianImage8bit.rows(), Bitmap.Config.ARGB_8888);

            Utils.matToBitmap(laplacianImage8bit, laplacianBitmap);

            // The pixels are copied out first, so the bitmap can be recycled before the scan.
            int[] pixels = new int[laplacianBitmap.getHeight() * laplacianBitmap.getWidth()];
            laplacianBitmap.getPixels(pixels, 0, laplacianBitmap.getWidth(), 0, 0, laplacianBitmap.getWidth(), laplacianBitmap.getHeight());
            if (laplacianBitmap != null && !laplacianBitmap.isRecycled()) {
                laplacianBitmap.recycle();
            }
            laplacianBitmap = null;

            // simple threshold
            int maxLap = Color.BLACK;
            // Each pixel is an opaque grey ARGB int, negative because its alpha byte is 0xFF, and
            // a brighter grey gives a larger int. Starting from Color.BLACK, the lowest such
            // value, the loop finds the strongest edge.
            for (int pixel : pixels) {
                if (pixel > maxLap) {
                    maxLap = pixel;
                }
            }

            // A maximum at or below this value means no edge was strong enough, so the image
            // counts as blurred.
            int threshold = -6118750;
            if (maxLap < threshold || maxLap == threshold) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the raw capture's path in Const.getDirectory and creates the folder tree first. It
     * returns null when the folder cannot be created, which makes the picture callback skip
     * writing.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = Const.getDirectory(mContext);
        if (!mediaStorageDir.exists()) {

            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        return new File(mediaStorageDir.getPath() + File.separator + mFileName + ".jpg");
    }

    /**
     * Decodes the capture through ImageUtility and rotates it unless rotation is 0, with
     * revlandscape overriding the angle to 180. BackgroundAsyncTask passes 360, so the matrix path
     * always runs: 180 in reverse landscape, otherwise a full turn that keeps the orientation.
     * Either way a new bitmap is created and the source is recycled.
     */
    private void rotatePicture(int rotation, byte[] data, ImageView imageView) {
        Bitmap source = ImageUtility.decodeSampledBitmapFromByte(SecondFlowActivity.this, data);
        Bitmap bitmap = source;
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            if (revlandscape) {
                matrix.postRotate(180);
            } else {
                matrix.postRotate(rotation);
            }
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
            source.recycle();
        }
        imageView.setImageBitmap(bitmap);

    }

    /**
     * Called from onPostExecute after stamping. It looks for the slot's file in the EVI folder
     * under the external cache directory. When the file exists, the photo is shown with Use and
     * Retake, capture is disabled and the camera released. Otherwise the capture view and the
     * camera come back.
     */
    private void setImageAfterTakePhoto() {

        File file = new File(mContext.getExternalCacheDir(), "EVI");
        File mfile = new File(file.getPath() + File.separator + list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
        if (mfile.exists()) {
            try {
                preview.setVisibility(View.GONE);

                mImageViewLogo.setVisibility(View.VISIBLE);
                Bitmap photo = Util.decodeSampledBitmapFromUri(mfile.getPath(), 500, 600);
                mImageViewLogo.setImageBitmap(photo);
                releaseCamera();
            } catch (Exception e) {
            }
            mLinearLayoutControlButtons.setVisibility(View.VISIBLE);
            mButtonContinues.setVisibility(View.GONE);
            mButtonUsePhoto.setVisibility(View.VISIBLE);
            mButtonRetakePhoto.setVisibility(View.VISIBLE);
            mButtonSkip.setVisibility(View.GONE);
            mButtonUsePhoto.setEnabled(true);
            mButtonCaptureImage.setVisibility(View.VISIBLE);
            flashenable = false;
            view.setAlpha(0.0f);
            mButtonCaptureImage.setEnabled(false);

            mTextViewStripText.setVisibility(View.GONE);
        } else {
            mButtonCaptureImage.setEnabled(true);
            mButtonCaptureImage.setVisibility(View.VISIBLE);
            flashenable = true;
            view.setAlpha(1.0f);
            preview.setVisibility(View.VISIBLE);
            mImageViewLogo.setVisibility(View.GONE);
            mLinearLayoutControlButtons.setVisibility(View.VISIBLE);
            mButtonSkip.setVisibility(View.VISIBLE);
            mButtonContinue.setVisibility(View.GONE);
            mButtonContinues.setVisibility(View.GONE);
            mButtonUsePhoto.setVisibility(View.GONE);
            mButtonRetakePhoto.setVisibility(View.GONE);
            if (mCamera == null) {
                mCamera = Camera.open(findBackFacingCamera());
            }
            try {
                mPicture = getPictureCallback();
                mPreview.refreshCamera(mCamera);
                preview.addView(mPreview);
                mTextViewStripText.setVisibility(View.VISIBLE);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Each step has its own try, so a failing stopPreview or callback reset still reaches release.
     * Setting mCamera to null tells every opener to open a new Camera. With mCamera already null
     * the call does nothing.
     */
    private void releaseCamera() {
        try {
            // stop and release camera
            if (mCamera != null) {
                try {
                    mCamera.stopPreview();
                } catch (Exception PreviewExce) {
                }
                try {
                    mCamera.setPreviewCallback(null);
                } catch (Exception prevonreview) {
                }

                previewing = false;
                try {
                    mCamera.release();
                } catch (Exception release) {
                }

                mCamera = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the new position as the selected index under key "0", updates the counter and the
     * name, and logs a FailedHistory row with the slot name and position. A slot with an accepted
     * file shows that photo with Continue and Retake and releases the camera. An empty slot shows
     * the live preview labelled Add Additional Photo, with capture disabled.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            // The total is always 5, whatever the list size. Example: position 2 reads "3 of 5".
            mTextViewCounter.setText((position + 1) + " of 5");
            mTextViewFileName.setText(list.get(position).toString());
            PreferenceConnector.writeInteger(getApplicationContext(), "0", position);
        } catch (Exception e) {
        }

        FailedHistory history = new FailedHistory("", list.get(position).toString(), "SecondFlowActivity", "" + position, "2", PreferenceConnector.readString(SecondFlowActivity.this, "ClaimNumber", ""), PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""),
                PreferenceConnector.readString(getApplicationContext(), "RecordID", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyYear", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyMake", ""),
                PreferenceConnector.readString(getApplicationContext(), "PropertyModel", ""), "", PreferenceConnector.readString(getApplicationContext(), "SECONDREVIEWCOMMENT", ""), PreferenceConnector.readString(getApplicationContext(), "VinEntry", ""),
                PreferenceConnector.readString(getApplicationContext(), "OdometerEntry", ""));
        db.addToFailedList(history);
        File fileDirectory = Const.getFileDirectory(mContext);
        File mfile = new File(fileDirectory.getPath() + File.separator + list.get(position).toString() + ".jpg");
        // For a saved slot, the flash toggle and the capture button are both disabled, so the
        // photo can only be replaced through Retake.
        if (mfile.exists()) {
            mButtonCaptureImage.setVisibility(View.VISIBLE);
            flashenable = false;
            view.setAlpha(0.0f);
            mButtonCaptureImage.setEnabled(false);
            mButtonCaptureImage.setAlpha(0.5f);
            mLinearLayoutControlButtons.setVisibility(View.VISIBLE);
            mButtonContinues.setVisibility(View.VISIBLE);
            mButtonUsePhoto.setVisibility(View.GONE);
            mButtonContinue.setVisibility(View.VISIBLE);
            mButtonSkip.setVisibility(View.GONE);
            mButtonRetakePhoto.setVisibility(View.VISIBLE);
            mTextViewStripText.setVisibility(View.GONE);
            mTextViewFileName.setText(list.get(position));
            try {
                preview.setVisibility(View.GONE);
                mImageViewLogo.setVisibility(View.VISIBLE);
                Bitmap photo = Util.decodeSampledBitmapFromUri(mfile.getPath(), 500, 600);
                mImageViewLogo.setImageBitmap(photo);
                releaseCamera();
            } catch (Exception e) {
            }
            try {
                mTextViewCounter.setText((position + 1) + " of 5");
            } catch (Exception e) {
            }
        } else {
            // For an empty slot, the camera is reopened and the preview reattached. The capture
            // button stays disabled and dimmed, as onItemAdd is the path that enables it.
            mTextViewStripText.setVisibility(View.VISIBLE);
            mButtonCaptureImage.setVisibility(View.VISIBLE);
            flashenable = false;
            view.setAlpha(0.0f);
            mButtonCaptureImage.setEnabled(false);
            mButtonCaptureImage.setAlpha(0.5f);
            mLinearLayoutControlButtons.setVisibility(View.VISIBLE);
            mButtonContinues.setVisibility(View.GONE);
            mTextViewFileName.setText("Add Additional Photo");
            mLinearLayoutControlButtons.setVisibility(View.VISIBLE);
            mButtonUsePhoto.setVisibility(View.GONE);
            mButtonContinue.setVisibility(View.GONE);
            mButtonSkip.setVisibility(View.VISIBLE);
            mButtonRetakePhoto.setVisibility(View.GONE);
            preview.setVisibility(View.VISIBLE);
            mButtonRetakePhoto.setVisibility(View.GONE);
            mImageViewLogo.setVisibility(View.GONE);
            if (mCamera == null) {
                mCamera = Camera.open(findBackFacingCamera());
            }
            try {
                mPicture = getPictureCallback();
                mPreview.refreshCamera(mCamera);
                preview.addView(mPreview);
                mTextViewStripText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAlertDialogOkButtonPressed() {

    }

    @Override
    public void onNegativeButtonPressed() {

    }

    @Override
    public void onPageVINScannerSelected(int position) {

    }

    @Override
    public void onPageVideoSelected(int position) {

    }

    /**
     * Code 108 comes from the missing-location alert in onClick and opens the system location
     * settings.
     */
    @Override
    public void onAlertDialogOkButtonPressed(int id) {
        if (id == 108) {
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(myIntent);
        }
    }

    /**
     * Code 500 comes from the blur dialog's Retake button in onPostExecute. The capture view
     * returns for the same slot, and the stamped file stays in Const.getDirectory until the next
     * stamp deletes and rewrites it.
     */
    @Override
    public void onPositiveButtonPressed(int id) {
        if (id == 500) {
            mTextViewStripText.setVisibility(View.VISIBLE);
            if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) == 0) {
                mButtonSkip.setVisibility(View.GONE);
            } else {
                mButtonSkip.setVisibility(View.VISIBLE);
            }
            mButtonCaptureImage.setVisibility(View.VISIBLE);
            flashenable = true;
            view.setAlpha(1.0f);
            mButtonCaptureImage.setEnabled(true);
            mLinearLayoutControlButtons.setVisibility(View.VISIBLE);
            mButtonContinues.setVisibility(View.GONE);
            mButtonContinue.setVisibility(View.GONE);
            mButtonUsePhoto.setVisibility(View.GONE);
            mButtonRetakePhoto.setVisibility(View.GONE);

            File fileDirectory = Const.getFileDirectory(mContext);
            File mfile = new File(fileDirectory.getPath() + File.separator + list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
            if (mfile.exists()) {
                mTextViewFileName.setText(list.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString());
            }

            mLinearLayoutControlButtons.setVisibility(View.VISIBLE);
            mButtonContinue.setVisibility(View.GONE);
            preview.setVisibility(View.VISIBLE);
            mImageViewLogo.setVisibility(View.GONE);
            if (mCamera == null) {
                mCamera = Camera.open(findBackFacingCamera());
            }
            try {
                mPicture = getPictureCallback();
                mPreview.refreshCamera(mCamera);
                preview.addView(mPreview);
                mTextViewStripText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }

        // Code 1 comes from the permission dialogs and opens this app's details page in the system
        // settings.
        if (id == 1) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }


    /**
     * Records in callpermission whether CALL_PHONE is granted. When it is not, the same settings
     * dialog with code 1 is shown.
     */
    protected void callpermissionRequest() {

        if (ContextCompat.checkSelfPermission(
                SecondFlowActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Util.showAlertDialogWithCode(SecondFlowActivity.this, "App Permission", "Please provide call permission from Setting", 1);
            callpermission = false;
        } else {
            callpermission = true;
        }
    }


    /**
     * Returns the facing constant itself, unlike findBackFacingCamera, which scans the device's
     * cameras for an index.
     */
    private int getBackCameraID() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Takes the JPEG bytes from the picture callback. doInBackground decodes them and queues the
     * rotate-and-stamp work on the main thread. That runnable is queued before doInBackground
     * returns, so it runs ahead of onPostExecute, which reads the blur result.
     */
    class BackgroundAsyncTask extends AsyncTask<byte[], Void, Object[]> {

        public BackgroundAsyncTask() {
        }

        @Override
        protected Object[] doInBackground(byte[]... data) {
            Matrix matrix = new Matrix();
            final byte[] data1 = data[0];
            // A full-size decode. bitmap1 is an identical copy made with an identity matrix, and
            // both are recycled at the end. The stamping works from data1 instead.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data1, 0, data1.length);
            windowwidth = getWindowManager().getDefaultDisplay().getWidth();
            windowheight = getWindowManager().getDefaultDisplay().getHeight();
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            // The sum is stored in the rotation field, while the runnable below passes the fixed
            // 360 to rotatePicture.
            rotation = (mDisplayOrientation + mOrientationListener.getRememberedNormalOrientation() + mLayoutOrientation) % 360;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rotatePicture(360, data1, mImageViewLogo);
                    // Const.photos takes the bitmap that rotatePicture has just put into the image
                    // view, and this is what stampPhoto stamps. The "first.jpg" name is not used
                    // for saving; the file is named after the slot.
                    Const.photos = ((BitmapDrawable) mImageViewLogo.getDrawable()).getBitmap();
                    stampPhoto(Const.photos, "first.jpg");
                }
            });

            try {
                bitmap.recycle();
                bitmap1.recycle();
            } catch (Exception e) {
            }


            return null;
        }

        /**
         * Runs after the stamping runnable. It shows the post-capture state, removes the progress
         * dialog shown in onClick, and offers a retake through dialog code 500 when the blur check
         * flagged the image.
         */
        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            setImageAfterTakePhoto();
            Util.dismissProgressDialog();
            // imageblurstatus comes from the last stampPhoto run. If stampPhoto returned early on
            // OutOfMemoryError, the value is left over from the previous photo.
            if (imageblurstatus) {
                Util.showAlertDialogWithTwoButtons(SecondFlowActivity.this, "Oops!", "It looks like the picture is blurry. Would you like to retake?", "Retake", "No", 500);
            }
        }

    }

}
