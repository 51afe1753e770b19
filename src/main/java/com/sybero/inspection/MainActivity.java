/*
 * Runs a step-by-step vehicle inspection capture screen. A vertical pager walks through the
 * ordered page names in listDeals, and each page either takes a photo, records a short video, or
 * collects typed VIN, odometer or damage text. The current page index is kept as the integer under
 * preference key "0", and the pager callbacks, buttons and lifecycle methods all read it back so
 * they agree on one position. A photo goes from the camera callback to a raw JPEG in the temporary
 * directory, then through BackgroundAsyncTask to stampPhoto, which checks blur, adds location and
 * time and rewrites that file; Use Photo or Continue then moves it into the file directory through
 * onSavePhototoDirectory. The single static Camera is opened and released as pages change,
 * MediaRecorder borrows it on the video page, and a self-reposting timer ends recording at 20
 * seconds.
 */
package com.sybero.inspection;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.ImageUtility;
import com.sybero.inspection.camera.CameraPreview;
import com.sybero.inspection.camera.VideoCameraPreview;
import com.sybero.inspection.carosalslider.CustomViewPager;
import com.sybero.inspection.carosalslider.MyPagerAdapter;
import com.sybero.inspection.carosalslider.OrientationManager;
import com.sybero.inspection.carosalslider.VerticalViewPager;
import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.interfaces.CoverFlowPageListner;
import com.sybero.inspection.interfaces.InputAlertDialogListner;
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

public class MainActivity extends AppCompatActivity implements View.OnClickListener, CoverFlowPageListner, InputAlertDialogListner, AlertDialogListner, OrientationManager.OrientationListener, OnItemAddonViewPager {
    public static final float BIG_SCALE = 0.9f;
    public static final float SMALL_SCALE = 0.70f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public static final int FIRST_PAGE = 2;
    /**
     * Ordered page names. A page's index is its pager position and also the value stored under
     * preference key "0", and its name plus ".jpg" is its photo's file name. onCreate rebuilds it
     * as 18 fixed entries (indices 0 to 17) plus any Additional 2 to 10 already on disk, and
     * onItemAdd appends entries until there are 27.
     */
    public static ArrayList<String> listDeals = new ArrayList<String>();
    /**
     * Holds the stamped copy made in stampPhoto only until it is written to disk; stampPhoto clears
     * and nulls it after a successful save.
     */
    public static WeakReference<Bitmap> result = null;
    /**
     * REC m:ss label that updateTimerThread rewrites while the video page is recording; it is
     * hidden again whenever recording stops.
     */
    public static TextView mTextViewRecordVideo;
    public static VerticalViewPager pager;
    public static MenuItem mItem;
    /**
     * Base name of the raw capture written by getOutputMediaFile. onPageSelected and
     * onPageVideoSelected set it to the current page name, so the raw file and the stamped file
     * written by stampPhoto land on the same temporary path.
     */
    public static String mFileName;
    /**
     * Blur verdict of the last stamped photo, set in stampPhoto and read by
     * BackgroundAsyncTask.onPostExecute to decide whether to offer a retake with alert code 500.
     */
    public static boolean imageblurstatus = false;
    /**
     * onOrientationChange sets this to 90 for each of the four screen orientations it lists; other
     * values leave it unchanged.
     */
    public static int orientation = 0;
    /**
     * True while a live preview is meant to be showing. Retake, video and VIN-dialog paths test or
     * set it before rebuilding the preview, and the paths that show a saved image clear it.
     */
    public static boolean cameraimage = false;
    /**
     * Set once by the start-scan button; further presses are ignored while it stays true.
     */
    public static boolean mbooleanStartScan = false;
    public static boolean videoscreen = true;
    /**
     * Last GPS fix, read in onCreate and onResume. If either coordinate is exactly 0, both are
     * reset to 0, and stampPhoto then prints "00.00000" for each.
     */
    public static double lat, lon;
    public static TextView mTextViewFilename, mTextViewCounter, vin_title;
    public static TextView mTextViewStrip;
    public static TextView damage_description_text;
    /**
     * isodometerscreen picks which entry field onVinContinueButtonPressed validates: false for the
     * VIN page (9), true for the odometer page (11). isVinback is cleared by the back button so
     * that one continue call skips validation, and continue sets it again.
     */
    public static boolean isVinback = true, isodometerscreen = true;
    public static Button mButton_take_more;
    public static Button video_on;
    public static TextView mTextViewTitle;
    public static EditText vin_desc, odometer_desc;
    /**
     * Holding flags written by CameraOrientationListener.normalize. portrait makes
     * onCaptureButtonPressed refuse a photo, and revlandscape makes rotatePicture turn the shot by
     * 180 degrees.
     */
    public static boolean portrait = false, revlandscape = false;
    /**
     * Set by normalize whenever the device is outside the plain landscape band;
     * onCaptureButtonPressed refuses to start or stop a recording while it is true.
     */
    public static boolean rotationchange = false;
    /**
     * Seconds field (0 to 59) of the running recording time, written by updateTimerThread. A
     * manual stop is accepted only when it is above 2.
     */
    public static int minvideotime;
    /**
     * Index of the first missing required capture, found by the Skip and Continue checks. The 5741
     * case of onAlertDialogOkButtonPressed uses it to jump the pager there.
     */
    public static int missingPagePosition;
    public static boolean helpOpenedFromMenu;
    public static boolean flags;
    /**
     * When true as the screen resumes, onResume reattaches the adapter, returns to the stored page
     * and clears it.
     */
    public static boolean fromreview;
    /**
     * The one Camera shared by both previews, the picture callback, the orientation listener and
     * MediaRecorder. It is static so the static CameraOrientationListener can reach it. Code that
     * opens it checks it for null or nulls it first, and releaseCamera nulls it after release.
     */
    private static Camera mCamera;
    static Display display;
    /**
     * Picture callback rebuilt by getPictureCallback each time the camera is reopened; takePicture
     * in onCaptureButtonPressed passes it.
     */
    private static Camera.PictureCallback mPicture;
    /**
     * Photo and video preview views, built once in initwidget. Pages swap them in and out of
     * pLinearLayoutCamera and give them each newly opened camera through refreshCamera.
     */
    private static CameraPreview mPreview;
    private static VideoCameraPreview mvPreview;
    private static Context myContext;
    /**
     * Starts true; releaseCamera sets it false. That stops doAutoFocus from refocusing and makes
     * mediafileExist and onOKButtonPressed skip their own camera release.
     */
    private static boolean previewing = true;

    static {
        // Loads OpenCV's native code inside the app when the class is first loaded, before
        // isBlurredImage can run any Mat operation.
        OpenCVLoader.initDebug();
    }
    Button mButtonStartScan, mButtonContinue, mButtonRetake,
            mButton_damage_Continue, mButtonUsePhoto, mButtonManuAllyAddEntry, mButton_skip,
            mbutton_vin_continue, mButtonback, mbutton_vin_back;
    ImageView mButtonCameraPressed, mImageViewCheckicon, mImageViewDisplaycaptured;
    /**
     * position is a scratch copy of the stored page index that each handler refreshes before use.
     * windowwidth and windowheight hold the display size read during recording setup and photo
     * processing.
     */
    int windowheight, windowwidth, position, sdkVersion;
    public MyPagerAdapter adapter;
    MenuInflater menuInflater;
    String device;
    public String latitude, longitude;
    public ProgressDialog dialog;
    View flashToggle, view2;
    EditText damage_desc;
    DatabaseHelper db;
    final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    GPSTracker gps;
    /**
     * Recording clock. timeInMilliseconds is the time since startTime, timeSwapBuff adds up
     * earlier spans, and updatedTime is their sum shown on the REC label. Starting a recording
     * zeroes all three, and each stop folds the current span into timeSwapBuff.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * permissionsGranted is written by checkallpermission and read in onResume. callpermission is
     * written by callpermissionRequest. callflag marks a tap on the support call line, which
     * Permission() treats as a return flag. textcarosal is set true on the VIN, odometer and
     * description pages and false on camera pages.
     */
    boolean callpermission = true, permissionsGranted = true, callflag = false, textcarosal = false,
            additionalHelp = true;
    LinearLayout mLinearLayoutDrawer, pLinearLayoutCamera, pLinearLayoutControlsButton;
    RelativeLayout damage_desc_preview, vin_desc_preview, mRelativelayoutTextStrip;
    RelativeLayout mRelativelayoutcontainermain;

    /**
     * Builds the raw capture path as temporary directory, then mFileName plus ".jpg", creating the
     * directory when needed. It returns null only when the directory is missing and mkdirs fails;
     * onPictureTaken then writes nothing and starts no processing.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = Const.getDirectory(myContext);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + mFileName + ".jpg");
    }

    @Override
    public void triggerSearch(String query, Bundle appData) {
        super.triggerSearch(query, appData);
    }

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] frame, Camera mCamera) {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
        }
    };
    ActionBarDrawerToggle actionBarDrawerToggle;
    private Toolbar mToolbar;
    private CameraOrientationListener mOrientationListener;
    // Default: assume we're using back camera && Landscape orientation
    private int mCameraID, mDisplayOrientation, mLayoutOrientation;
    private MediaRecorder mediaRecorder;
    private long startTime = 0L;
    private boolean flashenable = false;
    /**
     * Main-thread handler that runs updateTimerThread; every timer start and stop goes through
     * this one instance, so removeCallbacks on it cancels the pending run.
     */
    private Handler customHandler = new Handler();
    private Handler autoFocusHandler;
    /**
     * True between a successful mediaRecorder.start() and the next stop; releaseMediaRecorder and
     * releaseCamera both clear it.
     */
    private boolean recording = false;
    private float lastTranslate = 0.0f;
    private String TAG = MainActivity.class.getSimpleName();
    private int rotation;
    Typeface type;

    /**
     * Asks for one autofocus pass while previewing is true. autoFocusCB posts this runnable again
     * 1000 ms after each pass, so focusing repeats about once a second until releaseCamera clears
     * previewing. Errors, such as having no open camera, are swallowed.
     */
    private Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            try {
                if (previewing) {
                    mCamera.autoFocus(autoFocusCB);
                }
            } catch (Exception e) {
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };


    /**
     * Sets up the window, orientation tracking, the page list and a first GPS fix, then builds the
     * UI directly or through the runtime-permission gate in Permission().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Treats OpenCV as already available: the SUCCESS branch of mLoaderCallback does nothing,
        // which matches the in-app load in the static initializer.
        mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        // Only landscape and reverse landscape layouts occur; CameraOrientationListener still
        // tracks how the phone is physically held from the sensor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Kept statically for CameraOrientationListener, which compares the display rotation with
        // ROTATION_0, 90, 180 and 270 when fixing the preview.
        display = getWindowManager().getDefaultDisplay();
        // getBackCameraID returns 0, so mCameraID is camera id 0 for determineDisplayOrientation,
        // whatever id findBackFacingCamera later opens.
        mCameraID = getBackCameraID();
        mOrientationListener = new CameraOrientationListener(this);
        mOrientationListener.enable();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Static context used by getOutputMediaFile and the preview constructors. It must be set
        // before initwidget creates the previews.
        myContext = this;
        Const.camerainit = true;
        db = new DatabaseHelper(this);

        {
            // listDeals is static and outlives an activity instance, so it is cleared first;
            // without this, a second onCreate would append a second copy of every page.
            listDeals.clear();
            listDeals.add("Front");
            listDeals.add("Front Passenger Side Corner");
            listDeals.add("Rear Passenger Side Corner");
            listDeals.add("Rear");
            listDeals.add("Rear Driver Side Corner");
            listDeals.add("Front Driver Side Corner");
            listDeals.add("Vehicle Model");

            // Indices 7 and 8 are the two VIN photos, and 9 is the typed VIN page, which has no
            // photo.
            listDeals.add("VIN on window");
            listDeals.add("VIN on door Jam");
            listDeals.add("VIN Entry");

            // Index 10 is the odometer photo and 11 the typed reading.
            listDeals.add("Odometer");
            listDeals.add("Odometer Entry");

            // Indices 12 to 14 are the three damage photos.
            listDeals.add("Damage - Left Angle");
            listDeals.add("Damage - Center");
            listDeals.add("Damage - Right Angle");

            // Index 15 records VideoOfDamage.mp4 instead of a JPEG named after the page.
            listDeals.add("Video of Damage");

            // Index 16 holds the typed damage description and has no photo.
            listDeals.add("Written Description");

            // Index 17 is always present; later additional pages are restored only if their JPEG
            // is already saved.
            listDeals.add("Additional 1");
            // Additional 2 to 10 are each checked on their own, and only names whose JPEG exists
            // in the file directory are appended, in numeric order. For example, if only
            // Additional 2 and 4 are on disk, they take indices 18 and 19.
            File mStorageDir = Const.getFileDirectory(MainActivity.this);
            //add additional photos that already exist.
            File file = new File(mStorageDir.getPath() + File.separator + "Additional 2" + ".jpg");
            if (file.exists()) {
                listDeals.add("Additional 2");
            }
            file = new File(mStorageDir.getPath() + File.separator + "Additional 3" + ".jpg");
            if (file.exists()) {
                listDeals.add("Additional 3");
            }
            file = new File(mStorageDir.getPath() + File.separator + "Additional 4" + ".jpg");
            if (file.exists()) {
                listDeals.add("Additional 4");
            }
            file = new File(mStorageDir.getPath() + File.separator + "Additional 5" + ".jpg");
            if (file.exists()) {
                listDeals.add("Additional 5");
            }
            file = new File(mStorageDir.getPath() + File.separator + "Additional 6" + ".jpg");
            if (file.exists()) {
                listDeals.add("Additional 6");
            }
            file = new File(mStorageDir.getPath() + File.separator + "Additional 7" + ".jpg");
            if (file.exists()) {
                listDeals.add("Additional 7");
            }
            file = new File(mStorageDir.getPath() + File.separator + "Additional 8" + ".jpg");
            if (file.exists()) {
                listDeals.add("Additional 8");
            }
            file = new File(mStorageDir.getPath() + File.separator + "Additional 9" + ".jpg");
            if (file.exists()) {
                listDeals.add("Additional 9");
            }
            file = new File(mStorageDir.getPath() + File.separator + "Additional 10" + ".jpg");
            if (file.exists()) {
                listDeals.add("Additional 10");
            }
        }
        // Takes an initial fix. Either coordinate exactly 0 counts as no fix, and both become 0.
        gps = new GPSTracker(this);

        if (gps.canGetLocation()) {
            lat = gps.getLatitude();
            lon = gps.getLongitude();
            if (lat == 0 || lon == 0) {
                lat = 00.00000;
                lon = 00.00000;
            }
        } else {
            lat = 00.00000;
            lon = 00.00000;
        }
        // From API 23, Permission() checks the runtime grants before building the UI; on older
        // versions, where grants come with the install, initwidget runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Permission();
        } else
            initwidget();
    }

    /**
     * Binds every view, installs click handlers and typefaces, restores saved text entries, builds
     * both camera previews and the pager at the stored page, and warns if location is off. It must
     * run before any handler that touches the view fields; onCreate or Permission() calls it.
     */
    private void initwidget() {
        type = Util.fontStyle(this);

        mTextViewRecordVideo = (TextView) findViewById(R.id.timerValue);
        mTextViewRecordVideo.setVisibility(View.GONE);
        //START SCANNING BUTTON
        mButtonStartScan = (Button) findViewById(R.id.activity_camera_btn_startscan);
        mButtonStartScan.setOnClickListener(this);

        mButton_skip = (Button) findViewById(R.id.activity_camera_btn_skip);
        mButton_skip.setOnClickListener(this);
        mButton_skip.setTypeface(type);
        mButton_take_more = (Button) findViewById(R.id.activity_camera_btn_take_more);
        mButton_take_more.setOnClickListener(this);
        mButton_take_more.setTypeface(type);
        //CAMERA LAYOUT
        pLinearLayoutCamera = (LinearLayout) findViewById(R.id.camera_preview);
        damage_desc_preview = (RelativeLayout) findViewById(R.id.damage_desc_priview);
        vin_desc_preview = (RelativeLayout) findViewById(R.id.vin_entry_priview);
        mButtonRetake = (Button) findViewById(R.id.activity_camera_btn_retake);
        mButtonUsePhoto = (Button) findViewById(R.id.activity_camera_btn_use);
        vin_title = (TextView) findViewById(R.id.vin_title);
        vin_title.setTypeface(type);
        video_on = (Button) findViewById(R.id.video_on);

        mButtonRetake.setTypeface(type);
        mButtonUsePhoto.setTypeface(type);
        //MANUALLY LAYOUT PICK ENTRY
        mButtonManuAllyAddEntry = (Button) findViewById(R.id.activity_camera_btn_manuallyaddentry);
        mButtonManuAllyAddEntry.setOnClickListener(this);
        mButtonManuAllyAddEntry.setTypeface(type);

        //CONTINUE LAYOUT PICK ENTRY
        mButtonContinue = (Button) findViewById(R.id.activity_camera_btn_continue);
        mButtonContinue.setOnClickListener(this);
        mButtonContinue.setTypeface(type);

        //CHECK BUTTON
        mImageViewCheckicon = (ImageView) findViewById(R.id.activity_camera_checkuncheck_icon);

        //SCANNING TEXT
        mTextViewStrip = (TextView) findViewById(R.id.activity_camera_textview_text);

        // The right-hand drawer shows the adjuster name and claim number stored in preferences, or
        // empty text when they are absent.
        TextView t = (TextView) findViewById(R.id.rightmenu_textview_Adjustername);
        t.setTypeface(type);
        t.setText(PreferenceConnector.readString(getApplicationContext(), "AdjustorName", ""));
        TextView rightmenu_textview_claimnumber = (TextView) findViewById(R.id.rightmenu_textview_claimnumber);
        rightmenu_textview_claimnumber.setText(PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", ""));
        rightmenu_textview_claimnumber.setTypeface(type);

        TextView txt1 = (TextView) findViewById(R.id.txt1);
        txt1.setTypeface(type);

        TextView txt2 = (TextView) findViewById(R.id.txt2);
        txt2.setTypeface(type);

        TextView txt3 = (TextView) findViewById(R.id.txt3);
        txt3.setTypeface(type);

        final TextView txt4 = (TextView) findViewById(R.id.txt4);
        txt4.setTypeface(type);

        // callflag is one of the return flags Permission() checks before it restores the current
        // page's camera or saved photo.
        txt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callflag = true;
                if (Util.isSimSupport(MainActivity.this)) {
                    Util.showCallAlert(MainActivity.this, "555-010-0199");
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The stored phone is split on "x": parts[0] is dialled and parts[1] shown as the
        // extension, so "123x45" gives "123" and "45". With no "x" the whole string is dialled,
        // and an empty value leaves txt4 unchanged with nothing to dial.
        String adjusterPhone = PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", "");
        String dialNumber = "";
        String extension = "";
        if (adjusterPhone.length() > 0) {
            if (adjusterPhone.contains("x")) {
                String[] parts = adjusterPhone.split("x", -1);
                dialNumber = parts[0];
                extension = parts[1];
                txt4.setText(dialNumber + "\n" + "EXT: " + extension);
            } else {
                dialNumber = adjusterPhone;
                txt4.setText(dialNumber);
            }
        }
        final String callNumber = dialNumber;

        txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the preference on every tap, so clearing the number stops calls even
                // though callNumber was captured when the listener was built.
                if (!PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", "").equalsIgnoreCase("")) {
                    if (Util.isSimSupport(MainActivity.this)) {
                        Util.showCallAlert(MainActivity.this, callNumber);
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        TextView txtview_Ext = (TextView) findViewById(R.id.rightmenu_textview_ext);
        txtview_Ext.setTypeface(type);

        findViewById(R.id.rightmenu_btn_calladjuster).setOnClickListener(this);

        //Damage description
        damage_description_text = (TextView) findViewById(R.id.desc_title);
        damage_description_text.setTypeface(type);
        damage_desc = (EditText) findViewById(R.id.damage_desc);
        vin_desc = (EditText) findViewById(R.id.vin_desc);
        vin_desc.setHint("Enter vin entry");
        odometer_desc = (EditText) findViewById(R.id.odometer_desc);
        damage_desc.setTypeface(type);
        vin_desc.setTypeface(type);
        odometer_desc.setTypeface(type);
        // Restores text typed on an earlier visit. onDamageContinueButtonPressed,
        // onVinContinueButtonPressed and onPageSelected write these keys back.
        damage_desc.setText(PreferenceConnector.readString(MainActivity.this, "DamageDescription", ""));
        vin_desc.setText(PreferenceConnector.readString(MainActivity.this, "VinEntry", ""));
        odometer_desc.setText(PreferenceConnector.readString(MainActivity.this, "OdometerEntry", ""));
        // Clears the field when its whole content is a single space, so typing a space into an
        // empty VIN field leaves it empty; any other text is kept.
        vin_desc.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    String text = s.toString();
                    if (text.equalsIgnoreCase(" ")) {
                        vin_desc.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });
        mButtonback = (Button) findViewById(R.id.activitity_damage_back);
        mButtonback.setTypeface(type);
        mButtonback.setOnClickListener(this);
        mButton_damage_Continue = (Button) findViewById(R.id.activitity_damage_continue);
        mButton_damage_Continue.setTypeface(type);
        mbutton_vin_continue = (Button) findViewById(R.id.activitity_vin_continue);
        mbutton_vin_back = (Button) findViewById(R.id.activitity_vin_back);
        mbutton_vin_back.setTypeface(type);
        mbutton_vin_continue.setTypeface(type);
        mbutton_vin_continue.setOnClickListener(this);
        mbutton_vin_back.setOnClickListener(this);
        mButton_damage_Continue.setOnClickListener(this);
        mButtonRetake.setOnClickListener(this);
        mButtonUsePhoto.setOnClickListener(this);

        //LINEAR LAYOUT FOR SCANNING
        mRelativelayoutTextStrip = (RelativeLayout) findViewById(R.id.activity_camera_linear_layouttext);

        mRelativelayoutcontainermain = (RelativeLayout) findViewById(R.id.activity_camera_layout_container);

        mLinearLayoutDrawer = (LinearLayout) findViewById(R.id.activity_camera_layout_drawer);
        pLinearLayoutControlsButton = (LinearLayout) findViewById(R.id.activity_main_linearlayout_controlbutton);

        mImageViewDisplaycaptured = (ImageView) findViewById(R.id.activity_camera_imageview_captureimagedisplay);


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTextViewTitle = (TextView) mToolbar.findViewById(R.id.activity_maintitle);
        mTextViewTitle.setTypeface(type);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        mToolbar.setLogo(ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_auto));
        // The toolbar's child at index 2 serves as the flash toggle, and its clicks cycle the mode
        // stored under preference key "AUTO".
        flashToggle = mToolbar.getChildAt(2);
        flashToggle.setPadding(20, 5, 5, 5);

        // Hide the flash toggle on devices without a flash
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            flashToggle.setAlpha(1);
        } else {
            flashToggle.setAlpha(0);
            flashToggle.setVisibility(View.GONE);
        }

        // Cycles the flash mode AUTO -> ON -> OFF -> AUTO
        flashToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {
                // Clicks do nothing unless flashenable is true. Live camera pages set it, while
                // text pages, saved-capture review and the video thumbnail state clear it.
                if (flashenable) {

                    flashToggle.setAlpha(1);
                    if (PreferenceConnector.readString(MainActivity.this, "AUTO", "AUTO").equals("AUTO")) {
                        PreferenceConnector.writeString(MainActivity.this, "AUTO", "ON");
                        mToolbar.setLogo(ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_flashon));
                        // ON is applied to the open camera right away; parameter errors are
                        // swallowed, so the preference and logo still change.
                        try {
                            if (mCamera != null) {

                                Camera.Parameters p = mCamera.getParameters();
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                mCamera.setParameters(p);
                            }
                        } catch (Exception e) {
                        }

                    } else if (PreferenceConnector.readString(MainActivity.this, "AUTO", "AUTO").equals("ON")) {
                        PreferenceConnector.writeString(MainActivity.this, "AUTO", "OFF");
                        mToolbar.setLogo(ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_auto_off));

                        try {
                            if (mCamera != null) {

                                Camera.Parameters p = mCamera.getParameters();
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                mCamera.setParameters(p);
                            }
                        } catch (Exception e) {
                        }
                    } else if (PreferenceConnector.readString(MainActivity.this, "AUTO", "AUTO").equals("OFF")) {
                        // Going back to AUTO only updates the preference and logo; camera
                        // parameters are not touched in this step.
                        PreferenceConnector.writeString(MainActivity.this, "AUTO", "AUTO");
                        mToolbar.setLogo(ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_auto));
                    }
                }
            }
        });

        //CAMERA BUTTON CLICK
        mButtonCameraPressed = (ImageView) findViewById(R.id.activity_main_btn_cameracapture);
        mButtonCameraPressed.setOnClickListener(this);

        //SCANNING FILENAME
        mTextViewFilename = (TextView) findViewById(R.id.activity_camera_textview_currentimagename);
        mTextViewFilename.setTypeface(type);
        //COUNTER
        mTextViewCounter = (TextView) findViewById(R.id.activity_camera_textview_counter);
        mTextViewCounter.setTypeface(type);
        try {
            // Shows a one-based counter: stored index 0 with 18 pages gives "1 of 18". An
            // out-of-range stored index throws in the next line, and the catch leaves the file
            // name label unset.
            mTextViewCounter.setText(PreferenceConnector.readInteger(getApplicationContext(), "0", 0) + 1 + " of " + listDeals.size());
            mTextViewFilename.setText(listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString());
        } catch (Exception e) {
        }

        // mCamera may still be null here; the previews get a real camera later through
        // refreshCamera.
        mPreview = new CameraPreview(myContext, mCamera);
        mvPreview = new VideoCameraPreview(myContext, mCamera);


        // Can run while mCamera is null. The failing call sits in its own try, so only the
        // orientation fields are set.
        determineDisplayOrientation();
        // Add the views to controller
        pLinearLayoutCamera.addView(mPreview);
        pLinearLayoutCamera.addView(mvPreview);
        cameraimage = true;
        pager = (VerticalViewPager) findViewById(R.id.myviewpager);
        // The adapter is also the page-change listener. The pager opens at the stored index, and
        // offscreen limit 3 keeps up to three pages built on each side.
        adapter = new MyPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(adapter);
        CustomViewPager.isPagingEnabled = true;
        pager.setCurrentItem(PreferenceConnector.readInteger(getApplicationContext(), "0", 0));
        pager.setOffscreenPageLimit(3);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_margin));

        // Warns with alert code 108, whose OK opens the system location settings.
        gps = new GPSTracker(this);
        if (!gps.canGetLocation()) {
            Util.showAlertDialogWithCode(this, "Location Alert", "Location service must be enabled for this app to work properly. Enable it from Settings > Location Services.", 108);
        }
    }

    /**
     * Take More handler for the last page. If the last page has no photo yet, it only returns the
     * camera to that page. Otherwise it appends the next Additional name (until 27 pages), stores
     * the new index as current, rebuilds the adapter and reopens the camera on the new page.
     */
    @Override
    public void onItemAdd() {
        File mStorageDir = Const.getFileDirectory(this);
        // Checks the photo of the last page in the list, not the photo of the stored current page.
        File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(listDeals.size() - 1).toString() + ".jpg");
        try {
            // The pager moves to the last page before the check; any failure here is swallowed.
            pager.setCurrentItem(listDeals.size() - 1);
        } catch (Exception e) {
        }
        if (!file.exists()) {
            pLinearLayoutCamera.setVisibility(View.VISIBLE);
            damage_desc_preview.setVisibility(View.GONE);
            vin_desc_preview.setVisibility(View.GONE);
            textcarosal = false;
            mTextViewFilename.setText(listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString());
        } else {
            // 27 is the 17 fixed pages plus Additional 1 to 10, so no further page can be added.
            if (listDeals.size() == 27) {
                Util.showAlertDialog(this, "", "You can't add more photos.");
            } else {
                // Each branch stores the old size as the current index, which is where the name
                // appended next will sit. For example, with 19 pages, 19 is stored and "Additional
                // 3" becomes page 19.
                if (listDeals.size() == 17) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 17);
                    listDeals.add("Additional 2");

                } else if (listDeals.size() == 18) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 18);
                    listDeals.add("Additional 2");
                } else if (listDeals.size() == 19) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 19);
                    listDeals.add("Additional 3");
                } else if (listDeals.size() == 20) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 20);
                    listDeals.add("Additional 4");
                } else if (listDeals.size() == 21) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 21);
                    listDeals.add("Additional 5");
                } else if (listDeals.size() == 22) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 22);
                    listDeals.add("Additional 6");
                } else if (listDeals.size() == 23) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 23);
                    listDeals.add("Additional 7");
                } else if (listDeals.size() == 24) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 24);
                    listDeals.add("Additional 8");
                } else if (listDeals.size() == 25) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 25);
                    listDeals.add("Additional 9");
                } else if (listDeals.size() == 26) {
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", 26);
                    listDeals.add("Additional 10");
                }
                position = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
                // A fresh adapter is set so the pager is rebuilt over the longer list before it
                // moves to the new last page.
                adapter = new MyPagerAdapter(MainActivity.this, getSupportFragmentManager());
                pager.setAdapter(adapter);
                pager.setCurrentItem(listDeals.size() - 1);

                // Every Additional name gets a camera-ready layout: controls visible, Skip shown,
                // and Use Photo, Retake and Take More hidden, with Use Photo's alpha reset to
                // full.
                if (listDeals.get(position).equals("Additional 1")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                } else if (listDeals.get(position).equals("Additional 2")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                } else if (listDeals.get(position).equals("Additional 3")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                } else if (listDeals.get(position).equals("Additional 4")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                } else if (listDeals.get(position).equals("Additional 5")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                } else if (listDeals.get(position).equals("Additional 6")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                } else if (listDeals.get(position).equals("Additional 7")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                } else if (listDeals.get(position).equals("Additional 8")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                } else if (listDeals.get(position).equals("Additional 9")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                } else if (listDeals.get(position).equals("Additional 10")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setAlpha(1F);
                }

                try {
                    // Empties the container so that exactly one preview is added back below.
                    pLinearLayoutCamera.removeAllViews();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                // Reuses an open camera and opens the back-facing one only when none is held.
                if (mCamera == null) {
                    mCamera = Camera.open(findBackFacingCamera());
                }

                try {
                    mPicture = getPictureCallback();
                    // Index 15 is the video page and needs the video preview; every other page
                    // uses the photo preview.
                    if (position == 15) {
                        mvPreview.refreshCamera(mCamera);
                        pLinearLayoutCamera.addView(mvPreview);
                    } else {
                        mPreview.refreshCamera(mCamera);
                        pLinearLayoutCamera.addView(mPreview);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }

    }


    /**
     * Requests location together with the other listed permissions, but only while fine location
     * is missing and no rationale is due. The toast pointing to Settings shows whenever fine
     * location is missing.
     */
    protected void permissionRequest() {

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.BIND_TELECOM_CONNECTION_SERVICE}, MY_PERMISSIONS_REQUEST_LOCATION);

            }
            Toast.makeText(this, "Please go to setting to grant permission", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Records in callpermission whether CALL_PHONE is granted; when it is not, alert code 1 offers
     * this app's settings page.
     */
    protected void callpermissionRequest() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Util.showAlertDialogWithCode(this, "App Permission", "Please provide call permission from Setting", 1);
            callpermission = false;

        } else {

            callpermission = true;
        }
    }

    /**
     * Only location, storage write, camera and audio are required here; any one missing sets
     * permissionsGranted false and shows the settings alert, after which onResume leaves for the
     * training screen.
     */
    protected void checkallpermission() {

        int location = this.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, this.getPackageName());
        int storage_permission = this.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName());
        int camera_permission = this.getPackageManager().checkPermission(Manifest.permission.CAMERA, this.getPackageName());
        int record_audio_permission = this.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, this.getPackageName());
        if (location == PackageManager.PERMISSION_GRANTED && storage_permission == PackageManager.PERMISSION_GRANTED && camera_permission == PackageManager.PERMISSION_GRANTED && record_audio_permission == PackageManager.PERMISSION_GRANTED) {

            permissionsGranted = true;
        } else {
            Util.showAlertDialogWithCode(this, "App Permission", "Please provide app permission from Setting", 1);

            permissionsGranted = false;
        }

    }


    /**
     * Keeps the help item in mItem so page handlers can hide it on the typed-entry pages.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        mItem = menu.findItem(R.id.action_help);
        return true;
    }

    /**
     * SUCCESS is a no-op; any other status falls back to BaseLoaderCallback's default handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    /**
     * The menu item opens the support dialog. Help starts HelpActivity, sets helpOpenedFromMenu,
     * and leaves the shutter unclickable for 1000 ms.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_menu) {
            Util.openSupportDialog(this);
        } else if (id == R.id.action_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            helpOpenedFromMenu = true;
            startActivity(intent);
            mButtonCameraPressed.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mButtonCameraPressed.setClickable(true);
                }
            }, 1000);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Single click dispatcher for every button registered with this listener, matched by identity
     * against the view fields. The call-adjuster button is matched by id because no field holds
     * it.
     */
    @Override
    public void onClick(View v) {
        if (mButtonCameraPressed.equals(v)) {

            // A fresh GPSTracker on each press re-checks that location is on; the shutter does
            // nothing but show alert 108 until it is.
            gps = new GPSTracker(MainActivity.this);
            if (!gps.canGetLocation()) {

                Util.showAlertDialogWithCode(this, "Location Alert", "Location service must be enabled for this app to work properly. Enable it from Settings > Location Services.", 108);
            } else {
                onCaptureButtonPressed();
            }

        } else if (mButtonRetake.equals(v)) {
            onRetakePhotoButtonPressed();
        } else if (mButton_damage_Continue.equals(v)) {
            onDamageContinueButtonPressed();
        } else if (mbutton_vin_continue.equals(v)) {
            onVinContinueButtonPressed();
        } else if (mbutton_vin_back.equals(v)) {
            onVinBackButtonPressed();
        } else if (mButton_take_more.equals(v)) {
            // Take More only acts when the stored page is the last page of the list; on any other
            // page the press does nothing.
            flags = false;
            position = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
            if (listDeals.size() > 16 && position == listDeals.size() - 1) {
                onItemAdd();
            }
        } else if (mButton_skip.equals(v)) {

            // Required-capture check, shared with Continue. Pages 0 to 13 must each have their
            // name plus ".jpg" in the file directory, except the typed pages 9 (VIN Entry) and 11
            // (Odometer Entry). The first missing page goes into missingPagePosition, and alert
            // 5741's OK later jumps there.
            for (int i = 0; i < 14; i++) {
                File mStorageDir = Const.getFileDirectory(MainActivity.this);
                File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(i).toString() + ".jpg");
                if (!file.exists()) {
                    if (i == 15 || i == 9 || i == 11) {
                        continue;
                    } else {
                        missingPagePosition = i;
                        Util.showAlertDialogWithCode(MainActivity.this, "", "Please take all necessary photos.", 5741);
                        return;
                    }
                }
            }

            // The video page is checked separately because it saves VideoOfDamage.mp4 rather than
            // a JPEG named after the page.
            File mStorageDir = Const.getFileDirectory(MainActivity.this);
            File file = new File(mStorageDir.getPath() + File.separator + "VideoOfDamage.mp4");
            if (!file.exists()) {
                missingPagePosition = 15;
                Util.showAlertDialogWithCode(MainActivity.this, "", "Please take necessary Video of Damage.", 5741);
                return;
            }

            Intent intent = new Intent(MainActivity.this, ReviewPhotosActivity.class);
            ReviewPhotosActivity.failedClaimUploading = false;
            startActivity(intent);
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (mButtonUsePhoto.equals(v)) {
            onUsePhotoButtonPressed();
        } else if (v.getId() == R.id.rightmenu_btn_calladjuster) {
            if (!PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", "").equals("")) {
                Util.showAlertDialogWithTwoButtons(this, "", PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", ""), "OK", "Cancel", 101);
            }
        } else if (mButtonManuAllyAddEntry.equals(v)) {

            // The dialog reports through the InputAlertDialogListner callbacks: onOKButtonPressed,
            // onOKButtonPressedWithSpace or onOKWithBlankTextNotification.
            Util.showAlertCustomInputDialog(this, "Manually Enter VIN", "", "OK", "Cancel");

        } else if (mButtonContinue.equals(v)) {
            for (int i = 0; i < 14; i++) {
                File mStorageDir = Const.getFileDirectory(MainActivity.this);
                File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(i).toString() + ".jpg");
                if (!file.exists()) {
                    if (i == 15 || i == 9 || i == 11) {
                        continue;
                    } else {
                        missingPagePosition = i;
                        Util.showAlertDialogWithCode(MainActivity.this, "", "Please take all necessary photos.", 5741);
                        return;
                    }
                }
            }
            File mStorageDir = Const.getFileDirectory(MainActivity.this);
            File file = new File(mStorageDir.getPath() + File.separator + "VideoOfDamage.mp4");
            if (!file.exists()) {
                missingPagePosition = 15;
                Util.showAlertDialogWithCode(MainActivity.this, "", "Please take necessary Video of Damage.", 5741);
                return;
            }

            Intent intent = new Intent(MainActivity.this, ReviewPhotosActivity.class);
            ReviewPhotosActivity.failedClaimUploading = false;
            startActivity(intent);
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }
        //START SCANNING
        else if (mButtonStartScan.equals(v)) {
            if (!mbooleanStartScan) {
                mbooleanStartScan = true;
                mTextViewStrip.setText("Scanning...");
                mImageViewCheckicon.setVisibility(View.GONE);
            }
        } else if (mButtonback.equals(v)) {
            // Back from the description page: storing 14 as current makes
            // onDamageContinueButtonPressed save the description, move any temporary page-14
            // photo, and compute next page 15, so the pager returns to the video page.
            PreferenceConnector.writeInteger(this, "0", 14);
            onDamageContinueButtonPressed();
        }

    }

    /**
     * Shutter handler. On the video page (15) it toggles recording; on other pages it takes a
     * picture and shows a wait dialog that BackgroundAsyncTask dismisses. The flash toggle is
     * hidden at the end in every case.
     */
    private void onCaptureButtonPressed() {


        if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) == 15) {

            // rotationchange is set by the orientation listener for any holding outside the plain
            // landscape band, and blocks both starting and stopping a recording.
            if (rotationchange) {
                Util.showAlertDialog(MainActivity.this, getString(R.string.app_name), "You can't record a video holding the camera that way. Record the video holding the smartphone sideways with the home button to the right.");
            } else {
                if (recording) {
                    // A manual stop needs minvideotime above 2, meaning the REC label is past
                    // 0:02; earlier taps are ignored and the recording goes on.
                    if (minvideotime > 2) {
                        try {
                            video_on.setVisibility(View.GONE);
                            mediaRecorder.stop();
                            releaseMediaRecorder();
                            mButtonCameraPressed.setImageResource(R.drawable.caputer);
                            mButtonUsePhoto.setEnabled(true);
                            // onPageVideoSelected(15) then finds the new file and switches to its
                            // thumbnail with Use Video enabled.
                            onPageVideoSelected(15);
                            mTextViewRecordVideo.setVisibility(View.GONE);

                        } catch (Exception e2) {
                        }
                        mButtonCameraPressed.setImageResource(R.drawable.caputer);

                        // Folds the finished span into timeSwapBuff and stops the label updates.
                        timeSwapBuff += timeInMilliseconds;
                        customHandler.removeCallbacks(updateTimerThread);
                    }
                } else {
                    try {
                        video_on.setVisibility(View.VISIBLE);
                        // The preview's camera is released first because prepareMediaRecorder
                        // opens its own instance, and the same camera cannot be opened twice at
                        // once.
                        releaseCamera();
                        if (!prepareMediaRecorder()) {
                            Toast.makeText(MainActivity.this, "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
                            video_on.setVisibility(View.GONE);
                            return;
                        }

                        // The clock restarts from zero for each recording. The handler runs
                        // updateTimerThread at once, and it keeps reposting itself.
                        startTime = SystemClock.uptimeMillis();
                        timeInMilliseconds = 0L;
                        timeSwapBuff = 0L;
                        updatedTime = 0L;
                        customHandler.postDelayed(updateTimerThread, 0);
                        mButtonCameraPressed.setImageResource(R.drawable.video_start);
                        mediaRecorder.start();
                        mTextViewRecordVideo.setVisibility(View.VISIBLE);
                        // recording becomes true only after start() succeeds; an exception before
                        // that leaves it false and is swallowed.
                        recording = true;

                    } catch (Exception e2) {
                    }
                }

            }

        } else {
            // When the orientation listener has flagged portrait holding, the shot is refused with
            // alert 1030, which has no case in onAlertDialogOkButtonPressed.
            if (portrait && mTextViewTitle.getText() != "VIN on door Jam") {
                Util.showAlertDialogWithCode(MainActivity.this, "", "You can't take a picture holding the camera that way. Retake the picture holding the smartphone sideways with the button to the right.", 1030);
            } else {
                try {
                    // Asks the VM to collect before the full-size JPEG arrives, then stores the
                    // current holding angle for BackgroundAsyncTask's rotation sum.
                    System.gc();
                    mOrientationListener.rememberOrientation();

                    mCamera.takePicture(null, null, mPicture);
                    try {
                        // Shutter sound from R.raw.camera. The player releases itself on
                        // completion, and any failure to create or start it is ignored.
                        MediaPlayer mp = MediaPlayer.create(this, R.raw.camera);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mp.start();

                    } catch (Exception e3) {

                    }


                    // Replaces any earlier dialog so only one is showing; onPostExecute or onPause
                    // dismisses this one.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = new ProgressDialog(this);
                    dialog.setTitle("");
                    dialog.setMessage("Please wait..");
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        flashToggle.setAlpha(0);

    }

    /**
     * Accepts the reviewed capture: resets the flash mode to AUTO, moves the temporary file into
     * the file directory and chooses where the pager goes. With stored page p, next is p+1, or 8
     * when p is the last page. If next has no photo, the pager advances and HelpActivity opens; if
     * it has one, the pager stays on p with Use Photo dimmed; on the last page it saves and stays.
     * For example, on page 3 with no Rear Driver Side Corner.jpg, the photo is saved and the pager
     * moves to 4.
     */
    private synchronized void onUsePhotoButtonPressed() {
        PreferenceConnector.writeString(MainActivity.this, "AUTO", "AUTO");
        mToolbar.setLogo(ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_auto));
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ProgressDialog(this);
        dialog.setTitle("");
        dialog.setMessage("Saving..");
        dialog.setCancelable(false);
        dialog.show();
        // Called from a click on the UI thread, so runOnUiThread runs the body immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pager.setAdapter(adapter);
                int nextPosition;
                File mStorageDir = Const.getFileDirectory(MainActivity.this);
                if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) != listDeals.size() - 1) {
                    nextPosition = PreferenceConnector.readInteger(getApplicationContext(), "0", 0) + 1;
                } else {
                    nextPosition = 8;
                }
                File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(nextPosition).toString() + ".jpg");
                if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) != listDeals.size() - 1 && !file.exists()) {
                    // onSavePhototoDirectory reads the stored index, and onPageSelected overwrites
                    // it with the new page, so saving must happen before the pager moves.
                    onSavePhototoDirectory();
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(nextPosition, true);

                    if (nextPosition < 16 || nextPosition != 15) {
                        Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                        startActivity(intent);
                    }
                } else if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) != listDeals.size() - 1 && file.exists()) {
                    onSavePhototoDirectory();
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(PreferenceConnector.readInteger(getApplicationContext(), "0", 0), true);
                    mButtonUsePhoto.setEnabled(false);
                    mButtonUsePhoto.setAlpha(0.5f);

                } else if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) == listDeals.size() - 1) {
                    onSavePhototoDirectory();
                    pager.setCurrentItem(PreferenceConnector.readInteger(getApplicationContext(), "0", 0), true);
                }
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Blur test. It converts the bitmap to grey, takes its Laplacian (edge response), turns the
     * result back into an ARGB bitmap and finds the largest pixel int. The grey output pixels
     * share full alpha, so a larger int means a brighter, stronger edge; the image counts as
     * blurred when that maximum is at or below GOOD_LEVEL. NullPointerException and
     * OutOfMemoryError return false (not blurred), and other exceptions reach the caller.
     */
    private synchronized boolean isBlurredImage(Bitmap image) {
        boolean result = false;
        Bitmap newbmp = image;
        if (newbmp != null) {
            double GOOD_LEVEL;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inDither = true;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                int type = CvType.CV_8UC1;


                Mat source = new Mat();
                Utils.bitmapToMat(newbmp, source);
                Mat destination = new Mat();
                Imgproc.cvtColor(source, destination, Imgproc.COLOR_BGR2GRAY);

                // matImageGrey starts as a depth-converted copy, but Laplacian below overwrites it
                // with the edge image of the grey destination Mat.
                Mat matImage = new Mat();
                Utils.bitmapToMat(newbmp, matImage);
                Mat matImageGrey = new Mat();
                matImage.convertTo(matImageGrey, type);

                Imgproc.Laplacian(destination, matImageGrey, CvType.CV_8U);
                Mat dst3 = new Mat();
                matImageGrey.convertTo(dst3, type);

                System.gc();
                Bitmap bmp = Bitmap.createBitmap(dst3.cols(), dst3.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(dst3, bmp);

                int pixels[] = new int[bmp.getHeight() * bmp.getWidth()];
                bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

                // Starting at Color.BLACK means any grey pixel brighter than opaque black raises
                // the maximum.
                int maxLap = Color.BLACK;
                // pixels already holds a copy, so the bitmap can be recycled before the scan.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }

                for (int i = 0; i < pixels.length; i++) {
                    if (pixels[i] > maxLap) {
                        maxLap = pixels[i];
                    }

                }

                // The image counts as blurred when the strongest edge response stays at or below this pixel value
                GOOD_LEVEL = -6118750;

                if (maxLap < GOOD_LEVEL || maxLap == GOOD_LEVEL) {
                    result = true;
                }

            } catch (NullPointerException e) {
                return false;
            } catch (OutOfMemoryError e) {
                return false;
            }
        }
        return result;
    }


    /**
     * Runtime-permission gate called from onCreate. Without location, storage write, camera and
     * audio, it opens AlertDialogActivity with OnBackActivty set to 2. With all four it builds the
     * UI; if any listed return flag is set, it clears them all, then shows the current page's
     * saved photo or reopens the camera when that photo is missing.
     */
    public void Permission() {
        int location = this.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, this.getPackageName());
        int storage_permission = this.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName());
        int camera_permission = this.getPackageManager().checkPermission(Manifest.permission.CAMERA, this.getPackageName());
        int record_audio_permission = this.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, this.getPackageName());
        if (location == PackageManager.PERMISSION_GRANTED && storage_permission == PackageManager.PERMISSION_GRANTED && camera_permission == PackageManager.PERMISSION_GRANTED && record_audio_permission == PackageManager.PERMISSION_GRANTED) {
            if (TrainingVideoActivity.NextFlag || InspectionNotSubmitedActivity.nextAppFlag || HelpActivity.Helpflag || callflag || Help.callhelp) {
                TrainingVideoActivity.NextFlag = false;
                InspectionNotSubmitedActivity.nextAppFlag = false;
                HelpActivity.Helpflag = false;
                Help.callhelp = false;
                callflag = false;
                initwidget();
                File mStorageDir = Const.getFileDirectory(this);
                File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");

                if (!file.exists()) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    try {

                        // mCamera is nulled first, so the check below always opens the back camera
                        // here.
                        mCamera = null;
                        try {
                            pLinearLayoutCamera.removeAllViews();
                        } catch (Exception e2) {
                        }
                        if (mCamera == null) {
                            mCamera = Camera.open(findBackFacingCamera());

                        }
                        mPicture = getPictureCallback();
                        mPreview.refreshCamera(mCamera);
                        pLinearLayoutCamera.addView(mPreview);
                        mvPreview.refreshCamera(mCamera);
                        pLinearLayoutCamera.addView(mvPreview);
                    } catch (Exception e) {
                    }
                } else {

                    mImageViewDisplaycaptured.setVisibility(View.VISIBLE);
                    pLinearLayoutCamera.setVisibility(View.GONE);
                    mImageViewDisplaycaptured.setImageBitmap(Util.decodeSampledBitmapFromUri(file.getPath(), 500, 600));
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                }
            } else {
                initwidget();
            }

        } else {
            Intent intent = new Intent(this, AlertDialogActivity.class);
            PreferenceConnector.writeInteger(this, "OnBackActivty", 2);
            startActivity(intent);
        }


    }

    /**
     * Saves the typed description, then advances like onUsePhotoButtonPressed but without
     * HelpActivity. Next is the stored page + 1, or 16 when the stored page is last. Both not-last
     * branches save and move to next, and the branch where next already has a file also dims Use
     * Photo; on the last page it saves and stays.
     */
    private void onDamageContinueButtonPressed() {
        PreferenceConnector.writeString(MainActivity.this, "DamageDescription", damage_desc.getText().toString());

        pager.setAdapter(adapter);
        mButton_skip.setVisibility(View.GONE);
        mButtonRetake.setVisibility(View.GONE);
        File mStorageDir = Const.getFileDirectory(MainActivity.this);
        int nextPosition;
        if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) != listDeals.size() - 1) {
            nextPosition = PreferenceConnector.readInteger(getApplicationContext(), "0", 0) + 1;
        } else {
            nextPosition = 16;
        }

        File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(nextPosition).toString() + ".jpg");
        if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) != listDeals.size() - 1 && !file.exists()) {
            onSavePhototoDirectory();
            pager.setAdapter(adapter);
            pager.setCurrentItem(nextPosition, true);


        } else if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) != listDeals.size() - 1 && file.exists()) {
            onSavePhototoDirectory();
            pager.setAdapter(adapter);
            pager.setCurrentItem(nextPosition, true);
            mButtonUsePhoto.setEnabled(false);
            mButtonUsePhoto.setAlpha(0.5f);

        } else if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) == listDeals.size() - 1) {
            onSavePhototoDirectory();
            pager.setCurrentItem(PreferenceConnector.readInteger(getApplicationContext(), "0", 0), true);
        }
    }

    /**
     * Continue on the typed VIN (9) and odometer (11) pages. Validation runs only while isVinback
     * is true: the VIN page needs a non-blank VIN and the odometer page a non-blank reading. Both
     * trimmed entries are then stored, and the pager advances to the next index (9 when on the
     * last page), opening HelpActivity when that page has no photo. For example, on page 9 with no
     * Odometer.jpg, next is 10 and help opens.
     */
    private void onVinContinueButtonPressed() {
        if (vin_desc.getText().toString().trim().length() == 0 && isVinback && isodometerscreen == false) {
            Util.showAlertDialog(MainActivity.this, "", "Please enter VIN Number.");
        } else if (odometer_desc.getText().toString().trim().length() == 0 && isVinback && isodometerscreen == true) {
            Util.showAlertDialog(MainActivity.this, "", "Please enter Odometer Reading.");
        } else {

            // Turns validation back on for the next press after a back navigation.
            isVinback = true;
            PreferenceConnector.writeString(this, "VinEntry", vin_desc.getText().toString().trim());
            PreferenceConnector.writeString(this, "OdometerEntry", odometer_desc.getText().toString().trim());

            pager.setAdapter(adapter);
            File mStorageDir = Const.getFileDirectory(MainActivity.this);
            int nextPosition;
            if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) != listDeals.size() - 1) {
                nextPosition = PreferenceConnector.readInteger(getApplicationContext(), "0", 0) + 1;
            } else {
                nextPosition = 9;
            }
            File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(nextPosition).toString() + ".jpg");
            if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) != listDeals.size() - 1 && !file.exists()) {
                onSavePhototoDirectory();
                pager.setAdapter(adapter);
                pager.setCurrentItem(nextPosition, true);
                startActivity(new Intent(MainActivity.this, HelpActivity.class));

            } else if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) != listDeals.size() - 1 && file.exists()) {
                onSavePhototoDirectory();
                pager.setAdapter(adapter);
                pager.setCurrentItem(nextPosition, true);
                mButtonUsePhoto.setEnabled(false);
                mButtonUsePhoto.setAlpha(0.5f);
            } else if (PreferenceConnector.readInteger(getApplicationContext(), "0", 0) == listDeals.size() - 1) {
                onSavePhototoDirectory();
                pager.setCurrentItem(PreferenceConnector.readInteger(getApplicationContext(), "0", 0), true);
            }
        }
    }

    /**
     * Back from the typed pages: it stores the page two earlier so the continue logic lands one
     * before. Page 9 stores 7, so continue moves to 8 (VIN on door Jam); page 11 stores 9, so
     * continue moves to 10 (Odometer). With isVinback false, that continue skips entry validation,
     * and onSavePhototoDirectory runs for the stored page 7 or 9.
     */
    private void onVinBackButtonPressed() {
        position = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
        if (position == 9) {
            PreferenceConnector.writeInteger(this, "0", 7);
        } else if (position == 11) {
            PreferenceConnector.writeInteger(this, "0", 9);
        }
        isVinback = false;
        onVinContinueButtonPressed();
    }

    /**
     * Leaves the review state of the current page and brings back a live camera: flash mode back
     * to AUTO, shutter enabled, shown image hidden, and the camera released and reopened. The
     * video or photo preview is re-added depending on whether the stored page is 15. Additional
     * pages also show Skip and hide the other action buttons. No file is deleted here.
     */
    public void onRetakePhotoButtonPressed() {

        PreferenceConnector.writeString(MainActivity.this, "AUTO", "AUTO");
        mToolbar.setLogo(ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_auto));
        flashToggle.setAlpha(1);
        position = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
        mRelativelayoutTextStrip.setVisibility(View.VISIBLE);
        pLinearLayoutControlsButton.setVisibility(View.GONE);
        mButtonCameraPressed.setEnabled(true);
        mButtonCameraPressed.setAlpha(1f);
        flashenable = true;

        mTextViewStrip.setVisibility(View.VISIBLE);
        mTextViewStrip.setText("");
        mImageViewDisplaycaptured.setVisibility(View.GONE);
        pLinearLayoutCamera.setVisibility(View.VISIBLE);
        File mStorageDir = Const.getFileDirectory(MainActivity.this);
        File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
        try {

            releaseCamera();
        } catch (Exception e) {
        }

        cameraimage = false;
        if (!cameraimage) {
            cameraimage = true;
            mImageViewDisplaycaptured.setVisibility(View.GONE);
            pLinearLayoutCamera.setVisibility(View.VISIBLE);
            try {

                mCamera = null;
                try {
                    pLinearLayoutCamera.removeAllViews();
                } catch (Exception e2) {
                }
                if (mCamera == null) {
                    mCamera = Camera.open(findBackFacingCamera());

                }
                mPicture = getPictureCallback();

                // The video page uses mvPreview, whose surface prepareMediaRecorder hands to
                // MediaRecorder; every other page uses mPreview.
                if (position == 15) {
                    flashToggle.setAlpha(0);
                    mvPreview.refreshCamera(mCamera);
                    pLinearLayoutCamera.addView(mvPreview);
                } else {
                    flashToggle.setAlpha(1);
                    mPreview.refreshCamera(mCamera);
                    pLinearLayoutCamera.addView(mPreview);
                }
                if (listDeals.get(position).equals("Additional 1")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                } else if (listDeals.get(position).equals("Additional 2")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                } else if (listDeals.get(position).equals("Additional 3")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                } else if (listDeals.get(position).equals("Additional 4")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                } else if (listDeals.get(position).equals("Additional 5")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                } else if (listDeals.get(position).equals("Additional 6")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                } else if (listDeals.get(position).equals("Additional 7")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                } else if (listDeals.get(position).equals("Additional 8")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                } else if (listDeals.get(position).equals("Additional 9")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                } else if (listDeals.get(position).equals("Additional 10")) {
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.VISIBLE);
                    mButton_take_more.setVisibility(View.GONE);
                    mButtonContinue.setVisibility(View.GONE);
                }


            } catch (Exception e1) {
            }
        }
    }

    /**
     * Resets and releases the recorder, then locks the camera again so the app's Camera object can
     * use it after MediaRecorder held it unlocked. With no recorder it does nothing, so a second
     * call has no effect.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            recording = false;
            mediaRecorder.reset();      // clear recorder configuration
            mediaRecorder.release();    // release the recorder object
            mediaRecorder = null;
            mCamera.lock();             // lock camera for later use
        }
    }


    // Moves the captured photo of the current page from the temporary directory into the file directory
    private void onSavePhototoDirectory() {
        try {
            File tempDir = Const.getDirectory(MainActivity.this);
            File mStorageDir = Const.getFileDirectory(MainActivity.this);
            if (!mStorageDir.exists()) {
                mStorageDir.mkdir();
            }
            // Both paths use the stored page name, so this must run while the stored index still
            // points at the captured page. When no temporary file exists, as on a text page,
            // nothing moves; rename failures and other exceptions are ignored.
            File tempFile = new File(tempDir.getPath() + File.separator + listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
            File f = new File(mStorageDir.getPath() + File.separator + listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");

            if (tempFile.exists()) {
                tempFile.renameTo(f);

            }

        } catch (Exception e) {
        }
    }

    /**
     * Builds the callback passed to takePicture. It writes the JPEG bytes unchanged to
     * getOutputMediaFile(), stops the preview, and hands the bytes to a BackgroundAsyncTask for
     * display, stamping and blur checking. A null path or a write error ends it early without
     * starting the task.
     */
    private Camera.PictureCallback getPictureCallback() {
        return new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File pictureFile = getOutputMediaFile();
                if (pictureFile == null) {
                    return;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    try {
                        fos.write(data);
                    } finally {
                        // The stream is closed even when the write throws; the IOException then
                        // skips the preview stop and the task.
                        fos.close();
                    }

                    // The preview stops so the captured frame can be reviewed; retake or the next
                    // page reopens the camera.
                    camera.setPreviewCallback(null);
                    camera.stopPreview();

                    if (data != null) {
                        BackgroundAsyncTask task = new BackgroundAsyncTask();
                        task.execute(data);
                    }
                } catch (IOException e) {
                }
            }
        };
    }

    /**
     * Stops the orientation listener. If page 15 is recording, it stops and releases the recorder,
     * folds the time span and checks the next index (16): with no JPEG there it moves the pager to
     * 16 and starts a new MainActivity, otherwise it returns the pager to the stored page. The
     * camera is released last through the UI thread.
     */
    @Override
    protected void onStop() {

        super.onStop();
        mOrientationListener.disable();
        try {
            int pos = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
            if (pos == 15) {
                if (recording) {

                    try {
                        video_on.setVisibility(View.VISIBLE);
                        mediaRecorder.stop();
                        releaseMediaRecorder();
                    } catch (Exception e) {
                    }
                    mButtonCameraPressed.setImageResource(R.drawable.caputer);
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    File mStorageDir = Const.getFileDirectory(MainActivity.this);
                    int nextPosition = PreferenceConnector.readInteger(getApplicationContext(), "0", 0) + 1;
                    File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(nextPosition).toString() + ".jpg");
                    if (!file.exists()) {
                        pager.setAdapter(adapter);
                        pager.setCurrentItem(nextPosition, true);
                        startActivity(new Intent(MainActivity.this, MainActivity.class));

                    } else {

                        pager.setAdapter(adapter);

                        pager.setCurrentItem(PreferenceConnector.readInteger(getApplicationContext(), "0", 0), true);


                    }
                } else {

                    video_on.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
            }
        });
    }

    /**
     * Dismisses the wait dialog and stops a running recording on page 15, keeping the pager on 15
     * so the new clip is shown on return. The camera is then released on every pause.
     */
    @Override
    protected void onPause() {

        super.onPause();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            int pos = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
            if (pos == 15) {
                if (recording) {

                    try {
                        video_on.setVisibility(View.VISIBLE);
                        mediaRecorder.stop();
                        releaseMediaRecorder();
                        mTextViewRecordVideo.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    mButtonCameraPressed.setImageResource(R.drawable.caputer);
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(15, true);


                } else {

                    video_on.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
        }
        // Already on the UI thread here, so runOnUiThread runs the release at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /**
     * Checks the platform's FEATURE_CAMERA flag; onResume only shows a toast when it is false and
     * carries on.
     */
    private boolean hasCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the screen for the stored page each time the activity comes to the front. It
     * rechecks permissions (API 23+), sets the title and help item by page name, then shows a live
     * camera, the recording setup, a text form or the saved capture depending on whether that
     * page's file exists, and takes a fresh GPS fix. With location off it shows alert 108 and
     * returns before the review-return and logo steps at the end.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Util.keepSoftKeyboardHidden(this);

        mOrientationListener.enable();
        try {
            if (mToolbar != null) {
                mToolbar.setLogo(ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_auto));
            }
        } catch (Exception e) {
        }
        int currentPage = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }

        if (mItem != null && flashToggle != null) {
            // Pages 16, 9 and 11 are typed-entry pages, so the help item is hidden there. The
            // change is posted through flashToggle's queue and runs after onResume returns.
            if (currentPage == 16 || currentPage == 9 || currentPage == 11) {
                flashToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        mItem.setVisible(false);
                    }
                });
            } else {
                flashToggle.post(new Runnable() {
                    @Override
                    public void run() {
                        mItem.setVisible(true);
                    }
                });
            }
        }
        if (currentPage == 17 && mTextViewTitle != null) {
            mTextViewTitle.setText("Additional Photos");
        }

        // If any of the four required permissions was revoked while away, the user goes to
        // TrainingVideoActivity and this screen closes; the return keeps the camera code below
        // from running without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkallpermission();
            if (!permissionsGranted) {
                startActivity(new Intent(MainActivity.this, TrainingVideoActivity.class));
                finish();
                return;
            }
        }


        if (!hasCamera(myContext)) {
            Toast toast = Toast.makeText(myContext, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG);
            toast.show();
        }

        int pos = currentPage;
        try {
            pos = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);

            // Title by page name. Only Front can open HelpActivity here, and only when its photo
            // is missing and TrainingVideoActivity.showHelp is set, which is then cleared so it
            // happens once.
            if (listDeals.get(pos).equals("Front")) {
                mTextViewTitle.setText("Front");
                File mStorageDir = Const.getFileDirectory(MainActivity.this);
                File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
                if (!file.exists()) {
                    if (TrainingVideoActivity.showHelp) {
                        TrainingVideoActivity.showHelp = false;
                        startActivity(new Intent(MainActivity.this, HelpActivity.class));
                    }
                }
            } else if (listDeals.get(pos).equals("Odometer")) {
                mTextViewTitle.setText("Odometer");
                vin_desc_preview.setVisibility(View.GONE);
                damage_desc.setVisibility(View.GONE);
            } else if (listDeals.get(pos).equals("Damage - Center")) {
                mTextViewTitle.setText("Damage - Center");
            } else if (listDeals.get(pos).equals("Front Driver Side Corner")) {
                mTextViewTitle.setText("Front Driver Side Corner");
            } else if (listDeals.get(pos).equals("Rear Driver Side Corner")) {
                mTextViewTitle.setText("Rear Driver Side Corner");
            } else if (listDeals.get(pos).equals("Rear")) {
                mTextViewTitle.setText("Rear");
            } else if (listDeals.get(pos).equals("Rear Passenger Side Corner")) {
                mTextViewTitle.setText("Rear Passenger Side Corner");
            } else if (listDeals.get(pos).equals("Front Passenger Side Corner")) {
                mTextViewTitle.setText("Front Passenger Side Corner");
            } else if (listDeals.get(pos).equals("VIN on window")) {
                vin_desc.setHint("Enter vin entry");
                mTextViewTitle.setText("VIN on window");
            } else if (listDeals.get(pos).equals("VIN on door Jam")) {
                mTextViewTitle.setText("VIN on door Jam");
            } else if (listDeals.get(pos).equals("Damage - Left Angle")) {
                mTextViewTitle.setText("Damage - Left Angle");
            } else if (listDeals.get(pos).equals("Damage - Right Angle")) {
                mTextViewTitle.setText("Damage - Right Angle");
            } else if (listDeals.get(pos).equals("Video of Damage")) {
                mTextViewTitle.setText("Video of Damage");
            } else if (listDeals.get(pos).equals("Vehicle Model")) {
                mTextViewTitle.setText("Vehicle Model");
            } else if (listDeals.get(pos).equals("VIN Entry")) {
                isodometerscreen = false;
                mTextViewTitle.setText("VIN Entry");
                vin_desc.setVisibility(View.VISIBLE);
                vin_desc.setHint("Enter vin entry");
                odometer_desc.setVisibility(View.GONE);
                vin_title.setText(getString(R.string.activity_vin_activity_description));
            } else if (listDeals.get(pos).equals("Odometer Entry")) {
                isodometerscreen = true;
                mTextViewTitle.setText("Odometer Entry");
                vin_desc.setVisibility(View.VISIBLE);

                odometer_desc.setVisibility(View.VISIBLE);
                odometer_desc.setHint("Enter odometer entry");

                vin_title.setText(getString(R.string.activity_odometer_activity_description));
            }

            // Additional pages (above 16) never show the text forms.
            if (pos > 16) {
                vin_desc_preview.setVisibility(View.GONE);
                damage_desc.setVisibility(View.GONE);
            }

            File mStorageDir = Const.getFileDirectory(MainActivity.this);
            File file = null;
            // The video page's file is VideoOfDamage.mp4, not a JPEG named after the page.
            if (pos == 15) {
                vin_desc_preview.setVisibility(View.GONE);
                damage_desc.setVisibility(View.GONE);
                file = new File(mStorageDir.getPath() + File.separator + "VideoOfDamage.mp4");
            } else {
                file = new File(mStorageDir.getPath() + File.separator + listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");

            }

            if (!file.exists()) {

                // Missing video: onPageVideoSelected builds the recording layout, the camera is
                // released, and onRetakePhotoButtonPressed reopens it with the video preview.
                if (pos == 15) {
                    videoscreen = false;
                    onPageVideoSelected(15);
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);

                    releaseCamera();

                    mButton_take_more.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.GONE);

                    flashToggle.setAlpha(0);
                    mTextViewRecordVideo.setVisibility(View.GONE);

                    flashenable = false;
                    onRetakePhotoButtonPressed();
                } else if (pos == 9) {
                    pLinearLayoutCamera.setVisibility(View.GONE);
                    damage_desc_preview.setVisibility(View.GONE);
                    vin_desc_preview.setVisibility(View.VISIBLE);
                    vin_desc.setVisibility(View.VISIBLE);
                    damage_desc.setVisibility(View.GONE);
                    mButtonCameraPressed.setEnabled(false);
                    mButtonCameraPressed.setAlpha(0.5F);
                    flashenable = false;
                    flashToggle.setAlpha(0);

                    textcarosal = true;
                    isodometerscreen = false;
                } else if (pos == 11) {
                    pLinearLayoutCamera.setVisibility(View.GONE);
                    damage_desc_preview.setVisibility(View.GONE);
                    vin_desc_preview.setVisibility(View.VISIBLE);
                    mButtonCameraPressed.setEnabled(false);
                    vin_desc.setVisibility(View.VISIBLE);
                    odometer_desc.setVisibility(View.VISIBLE);
                    mButtonCameraPressed.setAlpha(0.5F);
                    flashenable = false;
                    flashToggle.setAlpha(0);
                    textcarosal = true;
                    isodometerscreen = true;
                } else {
                    videoscreen = true;
                    damage_desc_preview.setVisibility(View.GONE);
                    vin_desc_preview.setVisibility(View.GONE);
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setAlpha(1F);
                    flashenable = true;
                    flashToggle.setAlpha(1);
                    onRetakePhotoButtonPressed();
                    textcarosal = false;
                    if (mCamera == null) {
                        try {
                            mCamera = Camera.open(findBackFacingCamera());
                            mPicture = getPictureCallback();
                            mPreview.refreshCamera(mCamera);
                            mvPreview.refreshCamera(mCamera);
                        } catch (Exception e1) {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Util.showAlertDialogCamera(MainActivity.this, "Camera error", "We can't connect to the camera.\n Please restart your device.");
                                    mImageViewDisplaycaptured.setBackgroundColor(Color.parseColor("#ffffff"));
                                    pLinearLayoutCamera.setBackgroundColor(Color.parseColor("#ffffff"));
                                }
                            });
                        }
                    }
                }


            } else {
                // A saved capture exists, so it is shown for review with the camera hidden and Use
                // Photo dimmed.
                flashToggle.setAlpha(0);
                mImageViewDisplaycaptured.setVisibility(View.VISIBLE);
                mButtonUsePhoto.setAlpha(0.5F);
                pLinearLayoutCamera.setVisibility(View.GONE);
                pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                if (pos == 15) {

                    // The video page shows a frame taken from the saved clip by ThumbnailUtils.
                    Bitmap thumb = null;
                    File videoFile = new File(mStorageDir.getPath() + File.separator + "VideoOfDamage.mp4");
                    thumb = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    mImageViewDisplaycaptured.setImageBitmap(thumb);
                } else if (pos == 9) {
                    pLinearLayoutCamera.setVisibility(View.GONE);
                    damage_desc_preview.setVisibility(View.GONE);
                    vin_desc_preview.setVisibility(View.VISIBLE);
                    vin_title.setVisibility(View.VISIBLE);
                    mButtonCameraPressed.setEnabled(false);
                    mButtonCameraPressed.setAlpha(0.5F);
                    flashenable = false;
                    flashToggle.setAlpha(0);
                    textcarosal = true;
                    isodometerscreen = false;
                } else if (pos == 11) {
                    pLinearLayoutCamera.setVisibility(View.GONE);
                    damage_desc_preview.setVisibility(View.GONE);
                    vin_desc_preview.setVisibility(View.VISIBLE);
                    vin_title.setVisibility(View.VISIBLE);
                    mButtonCameraPressed.setEnabled(false);
                    mButtonCameraPressed.setAlpha(0.5F);
                    flashenable = false;
                    flashToggle.setAlpha(0);
                    textcarosal = true;
                    isodometerscreen = true;
                } else {
                    mImageViewDisplaycaptured.setImageBitmap(Util.decodeSampledBitmapFromUri(file.getPath(), 1000, 800));

                }


                // Additional pages show Continue, Retake and Take More instead of Use Photo.
                // Because this branch means the page's photo exists, Take More is enabled only on
                // the last page and dimmed and disabled on earlier ones; for example, with 20
                // pages only page 19 gets it.
                if (pos > 15) {
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    //CAMERA CLCIK
                    mButtonContinue.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setEnabled(true);
                    mButtonUsePhoto.setAlpha(1f);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButton_skip.setVisibility(View.GONE);
                    mButton_take_more.setVisibility(View.VISIBLE);
                    mButtonRetake.setVisibility(View.VISIBLE);
                    File file1 = new File(mStorageDir.getPath() + File.separator + listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
                    if (file1.exists()) {
                        mButton_take_more.setEnabled(false);
                        mButton_take_more.setAlpha(0.5f);
                        if (listDeals.size() - 1 == pos) {
                            mButton_take_more.setEnabled(true);
                            mButton_take_more.setAlpha(1F);
                        }
                    } else {
                        mButton_take_more.setEnabled(true);
                        mButton_take_more.setAlpha(1F);
                    }

                } else {
                    mButtonContinue.setVisibility(View.GONE);
                    mButtonUsePhoto.setVisibility(View.VISIBLE);
                    mButton_skip.setVisibility(View.GONE);
                    mButton_take_more.setVisibility(View.GONE);

                }

            }

            // The description page hides everything but its text form; every other page sets
            // flashenable here, and the final block below may clear it again.
            if (pos == 16) {
                pLinearLayoutCamera.setVisibility(View.GONE);
                pLinearLayoutControlsButton.setVisibility(View.GONE);
                mImageViewDisplaycaptured.setVisibility(View.GONE);
                damage_desc_preview.setVisibility(View.VISIBLE);
                damage_desc.setVisibility(View.VISIBLE);
                mButtonCameraPressed.setEnabled(false);
                mButtonCameraPressed.setAlpha(0.5F);
                flashenable = false;
                flashToggle.setAlpha(0);
                textcarosal = true;
            } else {
                flashenable = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        gps = new GPSTracker(MainActivity.this);
        if (!gps.canGetLocation()) {

            Util.showAlertDialogWithCode(this, "Location Alert", "Location service must be enabled for this app to work properly. Enable it from Settings > Location Services.", 108);
            return;
        } else {

            if (gps.canGetLocation()) {

                lat = gps.getLatitude();
                lon = gps.getLongitude();
                if (lat == 0 || lon == 0) {
                    lat = 00.00000;
                    lon = 00.00000;
                }
            } else {
                lat = 00.00000;
                lon = 00.00000;
            }
        }
        // When fromreview is true, the pager reattaches and jumps to the stored page once, then
        // the flag is cleared.
        if (fromreview) {

            pager.setAdapter(adapter);
            pager.setCurrentItem(PreferenceConnector.readInteger(getApplicationContext(), "0", 0));
            fromreview = false;
        }
        // Flash cycling stays off, with a transparent logo, while a saved capture is shown or on
        // the VIN and odometer entry pages.
        if (mImageViewDisplaycaptured.getVisibility() == View.VISIBLE) {
            flashenable = false;
            mToolbar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        } else {
            if (listDeals.get(pos).equals("VIN Entry") || listDeals.get(pos).equals("Odometer Entry")) {
                flashenable = false;
                mToolbar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            } else {
                flashenable = true;
            }
        }
    }

    /**
     * Opens the back camera only when none is held, and hands it to both previews with a fresh
     * picture callback.
     */
    private void getCamera() {
        if (mCamera == null) {
            // open default camera
            mCamera = Camera.open(findBackFacingCamera());
            mPicture = getPictureCallback();
            mPreview.refreshCamera(mCamera);
            mvPreview.refreshCamera(mCamera);
        }
    }

    /**
     * Returns the id of the first camera that reports CAMERA_FACING_BACK, or -1 when none does.
     * For example, ids 0 (back) and 1 (front) give 0.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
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

    /**
     * Tears down the shared camera step by step, each in its own try, so a failing stopPreview or
     * callback reset still reaches release(). It also clears previewing and recording and nulls
     * mCamera so later code reopens it. With no camera open it does nothing.
     */
    private void releaseCamera() {
        try {
            // stop and release camera
            if (mCamera != null) {
                try {
                    mCamera.stopPreview();
                } catch (Exception e) {
                }
                try {
                    mCamera.setPreviewCallback(null);
                } catch (Exception e1) {
                }
                previewing = false;
                recording = false;

                try {
                    mCamera.release();
                } catch (Exception e2) {
                }
                mCamera = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reattaches the same adapter so its pages are rebuilt, then returns to the page that was
     * showing.
     */
    private void refreshPager() {
        int currentItem = pager.getCurrentItem();
        try {
            if (adapter != null) {
                pager.setAdapter(adapter);
                pager.setCurrentItem(currentItem, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Page-change handler. It stops any running recording, records the new page as current in
     * mFileName and key "0", then lays out the page: saved capture via mediafileExist, missing
     * capture via mediafileNotExist, or a text form for 9, 11 and 16. It then passes a
     * FailedHistory to db.addToFailedList and updates the counter and help item. While Front.jpg
     * is not saved, it forces the pager back to page 0.
     */
    @Override
    public void onPageSelected(final int pos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mTextViewFilename.setText(listDeals.get(pos));
                    File mStorageDir = Const.getFileDirectory(MainActivity.this);
                    mButtonUsePhoto.setText("Use Photo");
                    File file = new File(mStorageDir.getPath() + File.separator + "VideoOfDamage.mp4");
                    // Leaving the video page mid-recording keeps the clip: the recorder stops, the
                    // video is shown through mediafileExist(15, ...), and the pager is set again
                    // to the target page.
                    if (recording) {
                        video_on.setVisibility(View.VISIBLE);
                        recording = false;
                        mediaRecorder.stop();
                        releaseMediaRecorder();
                        mButtonCameraPressed.setImageResource(R.drawable.caputer);
                        mButtonUsePhoto.setEnabled(true);
                        mediafileExist(15, file);

                        pager.setAdapter(adapter);
                        pager.setCurrentItem(pos, true);

                        timeSwapBuff += timeInMilliseconds;
                        customHandler.removeCallbacks(updateTimerThread);
                    }
                    mToolbar.setTitle(" ");
                    mFileName = listDeals.get(pos);
                    // The stored index is updated before the per-page branches because the helpers
                    // they call read it.
                    PreferenceConnector.writeInteger(getApplicationContext(), "0", pos);
                    mTextViewRecordVideo.setVisibility(View.GONE);
                    // Each photo page follows one pattern: the JPEG named after the page decides
                    // between mediafileExist (review) and mediafileNotExist (help or camera).
                    if (pos == 0) {
                        file = new File(mStorageDir.getPath() + File.separator + "Front.jpg");
                        if (file.exists()) {

                            mTextViewTitle.setText("Front");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }

                    } else if (pos == 1) {
                        file = new File(mStorageDir.getPath() + File.separator + "Front Passenger Side Corner.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Front Passenger Side Corner");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }


                    } else if (pos == 2) {
                        file = new File(mStorageDir.getPath() + File.separator + "Rear Passenger Side Corner.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Rear Passenger Side Corner");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }

                    } else if (pos == 3) {
                        file = new File(mStorageDir.getPath() + File.separator + "Rear.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Rear");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);


                        }
                    } else if (pos == 4) {
                        file = new File(mStorageDir.getPath() + File.separator + "Rear Driver Side Corner.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Rear Driver Side Corner");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);

                        }

                    } else if (pos == 5) {
                        file = new File(mStorageDir.getPath() + File.separator + "Front Driver Side Corner.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Front Driver Side Corner");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }


                    } else if (pos == 6) {
                        file = new File(mStorageDir.getPath() + File.separator + "Vehicle Model.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Vehicle Model");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }

                    } else if (pos == 7) {
                        file = new File(mStorageDir.getPath() + File.separator + "VIN on window.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("VIN on window");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }

                    } else if (pos == 8) {
                        // Selecting page 8 also stores the typed VIN, which keeps text typed on
                        // page 9 after a swipe back.
                        vin_desc_preview.setVisibility(View.GONE);
                        PreferenceConnector.writeString(MainActivity.this, "VinEntry", vin_desc.getText().toString().trim());
                        file = new File(mStorageDir.getPath() + File.separator + "VIN on door Jam.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("VIN on door Jam");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }


                    } else if (pos == 9) {
                        // VIN form: camera and review are hidden, the shutter is disabled, and
                        // isodometerscreen false makes continue validate the VIN.
                        mTextViewTitle.setText("VIN Entry");
                        vin_title.setText(getString(R.string.activity_vin_activity_description));
                        vin_desc.setVisibility(View.VISIBLE);
                        damage_desc.setVisibility(View.GONE);
                        mButtonUsePhoto.setText("Use Photo");
                        isodometerscreen = false;
                        pLinearLayoutCamera.setVisibility(View.GONE);
                        pLinearLayoutControlsButton.setVisibility(View.GONE);
                        mImageViewDisplaycaptured.setVisibility(View.GONE);
                        damage_desc_preview.setVisibility(View.GONE);
                        damage_desc.setVisibility(View.GONE);
                        vin_desc_preview.setVisibility(View.VISIBLE);
                        vin_desc.setVisibility(View.VISIBLE);
                        odometer_desc.setVisibility(View.GONE);
                        mButtonCameraPressed.setEnabled(false);
                        mButtonCameraPressed.setAlpha(0.5F);
                        flashenable = false;
                        flashToggle.setAlpha(0);
                        textcarosal = true;
                        isodometerscreen = false;
                    } else if (pos == 10) {
                        // A Util.alert still open from the previous page is dismissed.
                        if (Util.alert != null && Util.alert.isShowing()) {
                            Util.alert.dismiss();
                        }

                        file = new File(mStorageDir.getPath() + File.separator + "Odometer.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Odometer");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }

                    } else if (pos == 11) {
                        // Odometer form: both entry fields are visible, and isodometerscreen true
                        // makes continue validate the odometer reading.
                        mTextViewTitle.setText("Odometer Entry");
                        vin_title.setText(getString(R.string.activity_odometer_activity_description));
                        vin_desc.setVisibility(View.VISIBLE);
                        odometer_desc.setHint("Enter odometer entry");
                        odometer_desc.setVisibility(View.VISIBLE);
                        mButtonUsePhoto.setText("Use Photo");
                        isodometerscreen = true;
                        pLinearLayoutCamera.setVisibility(View.GONE);
                        pLinearLayoutControlsButton.setVisibility(View.GONE);
                        mImageViewDisplaycaptured.setVisibility(View.GONE);
                        damage_desc_preview.setVisibility(View.GONE);
                        damage_desc.setVisibility(View.GONE);
                        vin_desc_preview.setVisibility(View.VISIBLE);
                        odometer_desc.setVisibility(View.VISIBLE);
                        mButtonCameraPressed.setEnabled(false);
                        mButtonCameraPressed.setAlpha(0.5F);
                        flashenable = false;
                        flashToggle.setAlpha(0);
                        textcarosal = true;
                        isodometerscreen = true;
                    } else if (pos == 12) {
                        if (Util.alert != null && Util.alert.isShowing()) {
                            Util.alert.dismiss();
                        }
                        file = new File(mStorageDir.getPath() + File.separator + "Damage - Left Angle.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Damage - Left Angle");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }

                    } else if (pos == 13) {
                        file = new File(mStorageDir.getPath() + File.separator + "Damage - Center.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Damage - Center");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 14) {
                        // The flash toggle is clickable on page 14, unclickable on the video page
                        // 15, and clickable again from page 17.
                        flashToggle.setClickable(true);
                        file = new File(mStorageDir.getPath() + File.separator + "Damage - Right Angle.jpg");
                        if (file.exists()) {
                            mTextViewTitle.setText("Damage - Right Angle");
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }

                    } else if (pos == 15) {
                        flashToggle.setClickable(false);
                        file = new File(mStorageDir.getPath() + File.separator + "VideoOfDamage.mp4");
                        if (file.exists()) {
                            mTextViewTitle.setText("Video of Damage");
                            mButtonUsePhoto.setText("Use Video");
                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 16) {
                        mTextViewTitle.setText("Written Description");
                        mButtonUsePhoto.setText("Use Photo");
                        odometer_desc.setVisibility(View.GONE);
                        vin_desc.setVisibility(View.GONE);
                        vin_desc_preview.setVisibility(View.GONE);
                        // Entering the description page stores whatever description text the field
                        // holds.
                        PreferenceConnector.writeString(MainActivity.this, "DamageDescription", damage_desc.getText().toString());
                        pLinearLayoutCamera.setVisibility(View.GONE);
                        pLinearLayoutControlsButton.setVisibility(View.GONE);
                        mImageViewDisplaycaptured.setVisibility(View.GONE);
                        damage_desc_preview.setVisibility(View.VISIBLE);
                        damage_desc.setVisibility(View.VISIBLE);
                        mButtonCameraPressed.setEnabled(false);
                        mButtonCameraPressed.setAlpha(0.5F);
                        flashenable = false;
                        flashToggle.setAlpha(0);
                        textcarosal = true;
                    } else if (pos == 17) {
                        flashToggle.setClickable(true);
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 1.jpg");
                        mTextViewTitle.setText("Additional Photos");
                        if (file.exists()) {


                            mButtonUsePhoto.setText("Use Photo");

                            mediafileExist(pos, file);
                        } else {
                            mediafileNotExist(pos);
                        }

                    } else if (pos == 18) {
                        mTextViewTitle.setText("Additional Photos");
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 2.jpg");
                        if (file.exists()) {
                            mButtonUsePhoto.setText("Use Photo");

                            mediafileExist(pos, file);
                        } else {
                            // From page 18 on, a missing additional photo also shows Skip.
                            mButton_skip.setVisibility(View.VISIBLE);
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 19) {
                        mTextViewTitle.setText("Additional Photos");
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 3.jpg");
                        if (file.exists()) {
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mButton_skip.setVisibility(View.VISIBLE);
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 20) {
                        mTextViewTitle.setText("Additional Photos");
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 4.jpg");
                        if (file.exists()) {
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mButton_skip.setVisibility(View.VISIBLE);
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 21) {
                        mTextViewTitle.setText("Additional Photos");
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 5.jpg");
                        if (file.exists()) {
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mButton_skip.setVisibility(View.VISIBLE);
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 22) {
                        mTextViewTitle.setText("Additional Photos");
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 6.jpg");
                        if (file.exists()) {
                            mButtonUsePhoto.setText("Use Photo");

                            mediafileExist(pos, file);
                        } else {
                            mButton_skip.setVisibility(View.VISIBLE);
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 23) {
                        mTextViewTitle.setText("Additional Photos");
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 7.jpg");
                        if (file.exists()) {
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mButton_skip.setVisibility(View.VISIBLE);
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 24) {
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 8.jpg");
                        mTextViewTitle.setText("Additional Photos");
                        if (file.exists()) {
                            mButtonUsePhoto.setText("Use Photo");

                            mediafileExist(pos, file);
                        } else {
                            mButton_skip.setVisibility(View.VISIBLE);
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 25) {
                        mTextViewTitle.setText("Additional Photos");
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 9.jpg");
                        if (file.exists()) {
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mButton_skip.setVisibility(View.VISIBLE);
                            mediafileNotExist(pos);
                        }
                    } else if (pos == 26) {
                        mTextViewTitle.setText("Additional Photos");
                        file = new File(mStorageDir.getPath() + File.separator + "Additional 10.jpg");
                        if (file.exists()) {
                            mButtonUsePhoto.setText("Use Photo");
                            mediafileExist(pos, file);
                        } else {
                            mButton_skip.setVisibility(View.VISIBLE);
                            mediafileNotExist(pos);
                        }
                    }
                    // Each page visit builds a FailedHistory from the page name, the index as text
                    // and the claim, customer, vehicle and typed entries read from preferences,
                    // and passes it to db.addToFailedList.
                    FailedHistory failedhistory = new FailedHistory("", listDeals.get(pos).toString(), "CameraActivity", "" + pos, "1", PreferenceConnector.readString(MainActivity.this, "ClaimNumber", ""), PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""), PreferenceConnector.readString(getApplicationContext(), "RecordID", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyYear", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyMake", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyModel", ""), PreferenceConnector.readString(getApplicationContext(), "VINSCANNNERRESULT", ""), PreferenceConnector.readString(getApplicationContext(), "DamageDescription", ""), PreferenceConnector.readString(getApplicationContext(), "VinEntry", ""), PreferenceConnector.readString(getApplicationContext(), "OdometerEntry", ""));
                    //adding failed upload
                    db.addToFailedList(failedhistory);

                    // One-based counter: page 4 of 18 shows "5 of 18".
                    mTextViewCounter.setText(pos + 1 + " of " + listDeals.size());
                    if (mItem != null) {
                        if (mTextViewTitle.getText().equals("VIN Entry") || mTextViewTitle.getText().equals("Odometer Entry") || mTextViewTitle.getText().equals("Written Description")) {
                            mItem.setVisible(false);
                        } else {
                            mItem.setVisible(true);
                        }
                    }
                    // Gate on the first photo: while Front.jpg is missing, the stored index and
                    // the pager are forced to 0, whatever page was chosen.
                    file = new File(mStorageDir.getPath() + File.separator + "Front.jpg");
                    if (!file.exists()) {
                        PreferenceConnector.writeInteger(getApplicationContext(), "0", 0);
                        pager.setCurrentItem(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        // Retake is green on Additional pages and grey elsewhere; this runs after the runnable,
        // outside it.
        if (pos > 16) {
            mButtonRetake.setBackground(getResources().getDrawable(R.drawable.greenrounderbutton));
        } else {
            mButtonRetake.setBackground(getResources().getDrawable(R.drawable.grayrounderbutton));
        }
    }

    /**
     * Review layout for a page whose capture is saved. It hides the text forms and live preview,
     * shows the file decoded toward 1000x800, disables the shutter, and shows Use Photo dimmed and
     * disabled next to Retake. Additional pages switch to Continue and Take More. The video page
     * shows a thumbnail; other pages release the camera if previewing is still true.
     */
    public void mediafileExist(int pos, File file) {
        vin_desc.setVisibility(View.GONE);
        odometer_desc.setVisibility(View.GONE);
        damage_desc.setVisibility(View.GONE);
        mImageViewDisplaycaptured.setVisibility(View.VISIBLE);
        pLinearLayoutCamera.removeAllViews();
        cameraimage = false;
        pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
        mTextViewStrip.setVisibility(View.GONE);
        mButtonCameraPressed.setEnabled(false);
        mButtonCameraPressed.setAlpha(0.5F);
        flashenable = false;
        flashToggle.setAlpha(0);
        HelpActivity.sliderflag = false;

        // On page 15 the image set here is then replaced by the video thumbnail below.
        mImageViewDisplaycaptured.setImageBitmap(Util.decodeSampledBitmapFromUri(file.getPath(), 1000, 800));
        mButtonContinue.setVisibility(View.GONE);
        mButtonUsePhoto.setVisibility(View.VISIBLE);

        mButtonUsePhoto.setAlpha(0.5F);

        mButtonUsePhoto.setEnabled(false);
        mButton_skip.setVisibility(View.GONE);
        mButton_take_more.setVisibility(View.GONE);
        mButtonRetake.setVisibility(View.VISIBLE);
        if (pos > 16) {
            mButtonContinue.setVisibility(View.VISIBLE);
            mButtonUsePhoto.setVisibility(View.GONE);
            mButton_take_more.setVisibility(View.VISIBLE);
            mButtonRetake.setVisibility(View.VISIBLE);
            mButton_take_more.setEnabled(true);
            mButton_take_more.setAlpha(1f);
            // Take More stays enabled but looks dimmed unless this is the last page.
            if (pos >= 17) {
                if (pos == listDeals.size() - 1) {
                    mButton_take_more.setAlpha(1f);
                } else {
                    mButton_take_more.setAlpha(0.5f);
                }
            }

        }


        if (pos == 15) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            // The thumbnail is also kept in Constants.pDrawable and used as the camera container's
            // background.
            Constants.pDrawable = new BitmapDrawable(this.getResources(), bitmap);
            pLinearLayoutCamera.setBackgroundDrawable(Constants.pDrawable);

            mImageViewDisplaycaptured.setImageBitmap(bitmap);
            mButtonUsePhoto.setAlpha(0.5F);
            mButtonUsePhoto.setVisibility(View.VISIBLE);

            mButtonRetake.setVisibility(View.VISIBLE);
            cameraimage = false;
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);

        } else {
            if (pos == 17) {
                mTextViewTitle.setText("Additional Photos");
            }
            if (previewing) {
                try {
                    textcarosal = false;
                    flashToggle.setAlpha(1);


                    releaseCamera();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    }

    /**
     * Pages 0 to 17 without a capture open HelpActivity; from 18 on, the camera is reset at once
     * through onRetakePhotoButtonPressed.
     */
    public void mediafileNotExist(int pos) {
        if (pos < 18) {
            startActivity(new Intent(this, HelpActivity.class));
        } else {
            videoscreen = true;
            damage_desc_preview.setVisibility(View.GONE);
            vin_desc_preview.setVisibility(View.GONE);
            pLinearLayoutCamera.setVisibility(View.VISIBLE);
            mButtonUsePhoto.setAlpha(1F);
            flashenable = true;
            flashToggle.setAlpha(1);
            onRetakePhotoButtonPressed();
            textcarosal = false;
        }
    }

    @Override
    public void onPageVINScannerSelected(int position) {
    }

    /**
     * Video page layout. It marks 15 as current and passes a FailedHistory to db.addToFailedList.
     * If the clip exists, it shows the clip's thumbnail as the container background with Use Video
     * enabled. With no file yet, it opens the camera if needed into mvPreview and enables the
     * shutter, but only when cameraimage was false; it then sets cameraimage true.
     */
    @Override
    public void onPageVideoSelected(final int pos) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                flashToggle.setAlpha(0);
                mTextViewFilename.setText(listDeals.get(pos));
                mButtonUsePhoto.setText("Use Video");
                mFileName = listDeals.get(pos);
                mRelativelayoutTextStrip.setVisibility(View.GONE);
                PreferenceConnector.writeInteger(getApplicationContext(), "0", pos);
                mToolbar.setTitle("Record Video");
                FailedHistory failedhistoryvideo = new FailedHistory("", listDeals.get(pos).toString(), "CameraActivity", "" + pos, "1", PreferenceConnector.readString(MainActivity.this, "ClaimNumber", ""), PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""), PreferenceConnector.readString(getApplicationContext(), "RecordID", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyYear", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyMake", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyModel", ""), PreferenceConnector.readString(getApplicationContext(), "VINSCANNNERRESULT", ""), PreferenceConnector.readString(getApplicationContext(), "DamageDescription", ""), PreferenceConnector.readString(getApplicationContext(), "VinEntry", ""), PreferenceConnector.readString(getApplicationContext(), "OdometerEntry", ""));
                //adding failed upload
                db.addToFailedList(failedhistoryvideo);

                File mStorageDir = Const.getFileDirectory(MainActivity.this);
                File file = new File(mStorageDir.getPath() + File.separator + "VideoOfDamage.mp4");
                if (file.exists()) {
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);

                    mTextViewStrip.setVisibility(View.GONE);
                    mButtonCameraPressed.setEnabled(false);
                    mButtonCameraPressed.setAlpha(0.5F);
                    mButtonUsePhoto.setEnabled(true);
                    mButtonUsePhoto.setAlpha(1F);
                    flashenable = false;
                    flashToggle.setAlpha(1);
                    HelpActivity.sliderflag = true;

                    mImageViewDisplaycaptured.setVisibility(View.GONE);
                    pLinearLayoutCamera.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.VISIBLE);
                    mButtonRetake.setVisibility(View.VISIBLE);
                    flashToggle.setAlpha(0);
                    cameraimage = false;

                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    pLinearLayoutCamera.removeAllViews();
                    try {

                        // Keeps the previous Constants.pDrawable when no thumbnail could be made.
                        if (bitmap != null && (!bitmap.isRecycled())) {
                            Constants.pDrawable = new BitmapDrawable(MainActivity.this.getResources(), bitmap);
                        }
                    } catch (Exception e1) {
                        return;
                    }
                    try {

                        if (Constants.pDrawable != null) {
                            pLinearLayoutCamera.setBackgroundDrawable(Constants.pDrawable);
                        }
                        mTextViewRecordVideo.setVisibility(View.GONE);
                    } catch (Exception e1) {
                    }


                } else {
                    mTextViewRecordVideo.setVisibility(View.VISIBLE);
                    mRelativelayoutTextStrip.setVisibility(View.GONE);
                    pLinearLayoutControlsButton.setVisibility(View.GONE);
                    mButtonCameraPressed.setEnabled(true);
                    mButtonCameraPressed.setAlpha(1f);
                    flashenable = true;
                    flashToggle.setAlpha(1);


                    mTextViewStrip.setVisibility(View.GONE);
                    mButtonUsePhoto.setVisibility(View.GONE);
                    mButtonRetake.setVisibility(View.GONE);
                    if (!cameraimage) {
                        cameraimage = true;
                        mImageViewDisplaycaptured.setVisibility(View.GONE);
                        pLinearLayoutCamera.setVisibility(View.VISIBLE);
                        if (mCamera == null) {
                            try {
                                mCamera = Camera.open(findBackFacingCamera());
                            } catch (Exception e1) {
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Util.showAlertDialogCamera(MainActivity.this, "Camera error", "We can't connect to the camera.\n Please restart your device.");
                                        mImageViewDisplaycaptured.setBackgroundColor(Color.parseColor("#ffffff"));
                                        pLinearLayoutCamera.setBackgroundColor(Color.parseColor("#ffffff"));
                                    }
                                });
                            }
                        }
                        try {
                            mPicture = getPictureCallback();
                            mvPreview.refreshCamera(mCamera);
                            pLinearLayoutCamera.addView(mvPreview);
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        });

    }

    /**
     * Decodes the JPEG bytes with ImageUtility and shows them in img, rotated when orientation is
     * non-zero: 180 degrees when revlandscape is set, otherwise by orientation itself.
     * BackgroundAsyncTask passes 360, a full turn that leaves the pixels as they are, so only
     * reverse landscape changes the picture. A null decode is caught and leaves img unchanged.
     */
    private void rotatePicture(int orientation, byte[] data, ImageView img) {
        try {
            Bitmap bmp = ImageUtility.decodeSampledBitmapFromByte(this, data);
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                if (revlandscape) {
                    matrix.postRotate(180);

                } else {
                    matrix.postRotate(orientation);
                }
                Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                // The source is recycled once the rotated copy exists, so img holds only the copy.
                bmp.recycle();
                img.setImageBitmap(rotatedBitmap);

            } else {
                img.setImageBitmap(bmp);
            }

        } catch (NullPointerException e) {
        }
    }

    // Stamps location and time on the photo and saves it to the temporary directory
    public void stampPhoto(Bitmap bmp, String imagename) {
        // The caller passes the bitmap shown in mImageViewDisplaycaptured. The blur check, overlay
        // and JPEG write all use the copy, and the file goes to the temporary directory under the
        // stored page's name, replacing the raw capture.
        if (bmp != null) {
            try {

                // Work is done on a mutable RGB_565 copy so the original bitmap can still be drawn
                // on top. The local keeps the copy alive until it is saved; the weak reference
                // alone would let it be collected on the way.
                Bitmap stamped = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), false).copy(Bitmap.Config.RGB_565, true);
                result = new WeakReference<Bitmap>(stamped);
                // Blur is judged on the copy before any text is drawn on it.
                imageblurstatus = isBlurredImage(result.get());

                Canvas canvas = new Canvas(result.get());

                // Draws the source over the copy at full size; this is skipped if the source was
                // recycled in the meantime.
                if (!bmp.isRecycled()) {
                    canvas.drawBitmap(bmp, 0, 0, null);
                }

                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                textPaint.setColor(Color.BLACK);
                textPaint.setAntiAlias(true);

                // Local device time at stamping: day, short month name, four-digit year and
                // 24-hour time with seconds.
                SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                String currenttime = df.format(new Date());
                gps = new GPSTracker(MainActivity.this);
                // lat and lon come from the last onCreate or onResume fix; the fresh tracker only
                // checks that location is on. Coordinates are cut to Const.latlonglimit
                // characters. When the text is shorter, substring throws and the catch keeps the
                // previous latitude and longitude strings.
                if (gps.canGetLocation()) {
                    if (lat == 0 || lon == 0) {
                        latitude = "00.00000";
                        longitude = "00.00000";
                    } else {
                        try {
                            latitude = String.valueOf(lat).substring(0, Const.latlonglimit);
                            longitude = String.valueOf(lon).substring(0, Const.latlonglimit);
                        } catch (Exception e) {
                        }

                    }


                } else {
                    gps = new GPSTracker(MainActivity.this);
                    latitude = "00.00000";
                    longitude = "00.00000";
                }

                Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                pnt.setColor(Color.WHITE);
                textPaint.setAntiAlias(true);

                // Box and text size depend on the copy's width, and in one case its height: a
                // white box in the bottom-right corner holds the coordinates and time in black.
                // For 1920x1080, the width is over 1080 and the height at most 1776, so size 25 is
                // used, with a box from (1620,1015) to (1920,1080) and text at x=1640 on baselines
                // 1040 and 1065.
                if (result.get().getWidth() <= 480 && result.get().getWidth() >= 350) {

                    textPaint.setTextSize(10);

                    canvas.drawRect(result.get().getWidth() - 120, result.get().getHeight() - 50, result.get().getWidth(), result.get().getHeight(), pnt);

                    // The coordinate line's baseline is the box's top edge, so that line sits
                    // mostly above the white box.
                    canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 110, result.get().getHeight() - 50, textPaint);
                    canvas.drawText(currenttime, result.get().getWidth() - 110, result.get().getHeight() - 35, textPaint);

                } else if (result.get().getWidth() <= 660 && result.get().getWidth() > 480) {

                    textPaint.setTextSize(10);

                    canvas.drawRect(result.get().getWidth() - 190, result.get().getHeight() - 50, result.get().getWidth(), result.get().getHeight(), pnt);
                    canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 170, result.get().getHeight() - 35, textPaint);
                    canvas.drawText(currenttime, result.get().getWidth() - 170, result.get().getHeight() - 15, textPaint);
                } else if (result.get().getWidth() <= 1080 && result.get().getWidth() > 660) {

                    textPaint.setTextSize(15);

                    canvas.drawRect(result.get().getWidth() - 160, result.get().getHeight() - 60, result.get().getWidth(), result.get().getHeight(), pnt);
                    canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 155, result.get().getHeight() - 40, textPaint);
                    canvas.drawText(currenttime, result.get().getWidth() - 155, result.get().getHeight() - 20, textPaint);
                } else {

                    // This first inner test checks height, so any width over 1080 with height up
                    // to 1776 takes this layout before the width ranges below are tried.
                    if (result.get().getHeight() <= 1776 && result.get().getWidth() > 1080) {

                        textPaint.setTextSize(25);

                        canvas.drawRect(result.get().getWidth() - 300, result.get().getHeight() - 65, result.get().getWidth(), result.get().getHeight(), pnt);
                        canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 280, result.get().getHeight() - 40, textPaint);
                        canvas.drawText(currenttime, result.get().getWidth() - 280, result.get().getHeight() - 15, textPaint);
                    } else if (result.get().getWidth() <= 1920 && result.get().getWidth() > 1776) {
                        textPaint.setTextSize(25);
                        canvas.drawRect(result.get().getWidth() - 300, result.get().getHeight() - 55, result.get().getWidth(), result.get().getHeight(), pnt);
                        canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 280, result.get().getHeight() - 30, textPaint);
                        canvas.drawText(currenttime, result.get().getWidth() - 280, result.get().getHeight() - 5, textPaint);
                    } else if (result.get().getWidth() <= 2350 && result.get().getWidth() > 1920) {
                        textPaint.setTextSize(50);
                        canvas.drawRect(result.get().getWidth() - 430, result.get().getHeight() - 135, result.get().getWidth(), result.get().getHeight(), pnt);
                        canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 410, result.get().getHeight() - 70, textPaint);
                        canvas.drawText(currenttime, result.get().getWidth() - 410, result.get().getHeight() - 20, textPaint);
                    } else if (result.get().getWidth() <= 2448 && result.get().getWidth() > 2350) {
                        textPaint.setTextSize(50);
                        canvas.drawRect(result.get().getWidth() - 565, result.get().getHeight() - 160, result.get().getWidth(), result.get().getHeight(), pnt);
                        canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 550, result.get().getHeight() - 100, textPaint);
                        canvas.drawText(currenttime, result.get().getWidth() - 550, result.get().getHeight() - 40, textPaint);
                    } else if (result.get().getWidth() <= 2988 && result.get().getWidth() > 2450) {
                        textPaint.setTextSize(80);
                        canvas.drawRect(result.get().getWidth() - 825, result.get().getHeight() - 280, result.get().getWidth(), result.get().getHeight(), pnt);
                        canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 810, result.get().getHeight() - 160, textPaint);
                        canvas.drawText(currenttime, result.get().getWidth() - 810, result.get().getHeight() - 45, textPaint);
                    } else if (result.get().getWidth() > 2990) {
                        textPaint.setTextSize(100);
                        canvas.drawRect(result.get().getWidth() - 845, result.get().getHeight() - 300, result.get().getWidth(), result.get().getHeight(), pnt);
                        canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 830, result.get().getHeight() - 180, textPaint);
                        canvas.drawText(currenttime, result.get().getWidth() - 830, result.get().getHeight() - 65, textPaint);
                    } else {

                        // A width that no range above catches (below 350, or exactly 2449, 2450,
                        // 2989 or 2990) ends here unless the height test took it, and gets the
                        // same layout as the widest case.
                        textPaint.setTextSize(100);

                        canvas.drawRect(result.get().getWidth() - 845, result.get().getHeight() - 300, result.get().getWidth(), result.get().getHeight(), pnt);
                        canvas.drawText(latitude + ", " + longitude, result.get().getWidth() - 830, result.get().getHeight() - 180, textPaint);
                        canvas.drawText(currenttime, result.get().getWidth() - 830, result.get().getHeight() - 65, textPaint);
                    }
                }

                File mStorageDir = Const.getDirectory(MainActivity.this);
                File f = new File(mStorageDir.getPath() + File.separator + listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");

                // The raw JPEG from getOutputMediaFile has this same name, so it is deleted and
                // replaced by the stamped one.
                if (f.exists()) {
                    f.delete();
                }

                try {
                    FileOutputStream out = new FileOutputStream(f);
                    // Written from the strong local reference. The weak result is cleared only
                    // after a successful close, so on a write error it stays set.
                    stamped.compress(Bitmap.CompressFormat.JPEG, Const.CompressionRatio, out);
                    out.flush();
                    out.close();
                    result.clear();
                    result = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //for camera recording for video
    private boolean prepareMediaRecorder() {
        // Opens the back camera itself and configures the recorder in the order MediaRecorder
        // requires: sources, then profile, output file, duration limit and preview surface, then
        // prepare. On an illegal state or I/O error it releases the recorder and returns false;
        // other runtime errors, such as Camera.open failing, pass to the caller.
        try {
            int imageQuality;
            // 21000 ms is the recorder's own hard stop; updateTimerThread ends the recording
            // earlier, when the label reaches 20 seconds.
            int cameraDuration = 21000;

            mCamera = Camera.open(findBackFacingCamera());
            mediaRecorder = new MediaRecorder();

            try {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                parameters.setExposureCompensation(0);
                mCamera.setParameters(parameters);
            } catch (Exception e) {
            }

            // The camera must be unlocked before MediaRecorder can use it; releaseMediaRecorder
            // locks it again.
            mCamera.unlock();
            mediaRecorder.setCamera(mCamera);

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            windowwidth = getWindowManager().getDefaultDisplay().getWidth();
            // Displays wider than 2000 px record with QUALITY_HIGH, others with 480p; for example,
            // width 1920 gives 480p.
            if (windowwidth > 2000) {
                imageQuality = CamcorderProfile.QUALITY_HIGH;

            } else {
                imageQuality = CamcorderProfile.QUALITY_480P;
            }

            mediaRecorder.setProfile(CamcorderProfile.get(imageQuality));
            File mStorageDir = Const.getFileDirectory(MainActivity.this);
            // The extra "/" gives a doubled separator, which the file system reads as one, so this
            // is the same VideoOfDamage.mp4 the other checks look for.
            mediaRecorder.setOutputFile(mStorageDir.getPath() + File.separator + "/VideoOfDamage.mp4");
            mediaRecorder.setMaxDuration(cameraDuration);
            // Preview frames go to mvPreview's surface, so mvPreview must already be in the
            // container when recording starts.
            mediaRecorder.setPreviewDisplay(mvPreview.getHolder().getSurface());

            mediaRecorder.prepare();
            return true;

        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            releaseMediaRecorder();
            return false;
        }

    }

    /**
     * The manual VIN dialog rejected the entry for containing spaces; alert code 1000 has no case
     * in onAlertDialogOkButtonPressed.
     */
    @Override
    public void onOKButtonPressedWithSpace() {

        Util.showAlertDialogWithCode(MainActivity.this, getString(R.string.app_name), "Space not allowed VIN Number.", 1000);

    }

    /**
     * After the manual VIN dialog's OK, it stops and releases the current camera, then opens the
     * back camera again, re-adds both previews and enables the shutter and flash toggle.
     */
    @Override
    public void onOKButtonPressed(String vin_no) {
        try {
            if (mCamera != null) {

                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            }
        } catch (Exception e) {
        }
        // Release happens only while previewing is still true; otherwise the open check below
        // reuses any camera already held.
        if (previewing) {
            try {
                releaseCamera();

            } catch (Exception e) {
            }
            cameraimage = false;
        }
        pLinearLayoutControlsButton.setVisibility(View.GONE);
        mButtonCameraPressed.setEnabled(true);
        mButtonCameraPressed.setAlpha(1f);
        flashenable = true;
        flashToggle.setAlpha(1);

        mTextViewStrip.setVisibility(View.VISIBLE);
        mRelativelayoutTextStrip.setVisibility(View.VISIBLE);
        cameraimage = true;
        mImageViewDisplaycaptured.setVisibility(View.GONE);
        pLinearLayoutCamera.setVisibility(View.VISIBLE);
        if (mCamera == null) {
            mCamera = Camera.open(findBackFacingCamera());
        }
        try {
            mPicture = getPictureCallback();
            mPreview.refreshCamera(mCamera);
            mvPreview.refreshCamera(mCamera);
            pLinearLayoutCamera.removeAllViews();
            pLinearLayoutCamera.addView(mPreview);
            pLinearLayoutCamera.addView(mvPreview);
        } catch (Exception e) {
        }

        mImageViewCheckicon.setVisibility(View.GONE);
    }

    @Override
    public void onOKWithBlankTextNotification() {

        Util.showAlertDialogWithCode(MainActivity.this, getString(R.string.app_name), "Please provide VIN Number.", 1000);

    }

    @Override
    public void onCancelButtonPressed() {

    }


    @Override
    public void onAlertDialogOkButtonPressed() {

    }

    /**
     * OK actions by alert code. 1 opens this app's settings page, 103 and 5741 return to the
     * camera (5741 first jumps to missingPagePosition), and 108 opens the location settings; other
     * codes do nothing.
     */
    @Override
    public void onAlertDialogOkButtonPressed(int code) {

        if (code == 1) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

        } else if (code == 103) {
            onRetakePhotoButtonPressed();
        } else if (code == 5741) {
            try {
                pager.setAdapter(adapter);
                pager.setCurrentItem(missingPagePosition);
                onRetakePhotoButtonPressed();
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (code == 108) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }

    }

    @Override
    public void onNegativeButtonPressed() {

    }

    /**
     * Two-button alerts. 500 is the blurry-photo prompt, whose Retake restarts the camera; 101
     * calls the adjuster when a SIM is present and otherwise shows the no-SIM toast.
     */
    @Override
    public void onPositiveButtonPressed(int alertcode) {
        if (alertcode == 500) {
            onRetakePhotoButtonPressed();
        } else if (alertcode == 101 && Util.isSimSupport(this)) {
            Util.showCallAlert(this, PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", ""));
        } else if (alertcode == 101) {
            Toast.makeText(this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Computes the preview rotation for mCameraID from the display rotation. For a back camera
     * mounted at 90 on a display turned 90, (90 - 90 + 360) % 360 = 0. A front camera at 270 on
     * the same display gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0 to undo mirroring.
     * mDisplayOrientation always uses the back-camera formula, and mLayoutOrientation keeps the
     * display degrees.
     */
    private void determineDisplayOrientation() {

        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraID, camInfo);

        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int displayOrientation;

        // CameraInfo.Orientation is the angle relative to the natural position of the device
        // in clockwise rotation (angle that is rotated clockwise from the natural position)
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Orientation is angle of rotation when facing the camera for
            // the camera image to match the natural orientation of the device
            displayOrientation = (camInfo.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (camInfo.orientation - degrees + 360) % 360;
        }

        mDisplayOrientation = (camInfo.orientation - degrees + 360) % 360;
        mLayoutOrientation = degrees;

        // This does not affect orientation of captured pictures.
        try {
            // When mCamera is null the exception is swallowed; the two fields above are set either
            // way.
            mCamera.setDisplayOrientation(displayOrientation);
        } catch (Exception e) {
        }
    }

    /**
     * Each of the four orientations listed sets orientation to 90; any other value leaves it
     * unchanged.
     */
    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation screenOrientation) {
        switch (screenOrientation) {
            case PORTRAIT:
                orientation = 90;
                break;
            case REVERSED_LANDSCAPE:
                orientation = 90;
                break;
            case LANDSCAPE:
                orientation = 90;
                break;
            case REVERSED_PORTRAIT:
                orientation = 90;
                break;
            default:
                break;
        }
    }

    // Tracks how the device is held: flags portrait holding and flips the preview when the display is reversed
    private static class CameraOrientationListener extends OrientationEventListener {
        /**
         * Set once a reverse-landscape or portrait reading has been handled. Until then, the
         * landscape and portrait branches skip re-applying the preview rotation.
         */
        static boolean firsttime = false;
        /**
         * The value rememberOrientation copies; normalize does not write it.
         */
        private int mCurrentNormalizedOrientation;
        private int mRememberedNormalOrientation;

        /**
         * Reads the orientation sensor at SENSOR_DELAY_NORMAL. onCreate and onResume enable it,
         * and onStop disables it.
         */
        public CameraOrientationListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN, reported when the device lies flat, is ignored, so the last
            // flags stay.
            if (orientation != ORIENTATION_UNKNOWN) {
                normalize(orientation);
            }
        }

        /**
         * Maps the sensor angle (0 to 359, clockwise) to holding flags and corrects the preview
         * rotation. For every model but one: 61 to 120 is reverse landscape (revlandscape,
         * rotationchange), 226 to 315 is landscape (all flags cleared), 141 to 200 sets
         * rotationchange, and anything else is portrait (portrait, rotationchange). For example,
         * 270 allows photos and video, and 10 refuses both. When a call on mCamera throws, the
         * flags set before it keep their values and the rest of the branch is skipped.
         */
        private void normalize(int degrees) {
            try {
                // One device model, matched by Build.MODEL, uses its own bands: 1 to 40 and 321 to
                // 360 as landscape, 141 to 200 as rotated, and everything else, including 0
                // itself, as portrait.
                if (Build.MODEL.equalsIgnoreCase("GT-N8000")) {
                    if (degrees > 0 && degrees <= 40 || degrees > 320 && degrees <= 360) {
                        portrait = false;
                        revlandscape = false;
                        rotationchange = false;
                        if (display.getRotation() == Surface.ROTATION_180) {
                            mCamera.setDisplayOrientation(180);
                            revlandscape = true;
                        }
                        if (display.getRotation() == Surface.ROTATION_0) {
                            mCamera.setDisplayOrientation(0);
                        }
                        firsttime = true;
                    } else if (degrees > 140 && degrees <= 200) {
                        portrait = false;
                        rotationchange = true;
                        if (display.getRotation() == Surface.ROTATION_180) {
                            mCamera.setDisplayOrientation(180);
                            revlandscape = true;
                        }
                    } else {
                        rotationchange = true;
                        if (firsttime) {
                            if (display.getRotation() == Surface.ROTATION_0) {
                                mCamera.setDisplayOrientation(0);
                            }
                            if (display.getRotation() == Surface.ROTATION_180) {
                                mCamera.setDisplayOrientation(180);
                            }
                        }
                        portrait = true;
                        firsttime = true;
                    }
                } else {

                    if (degrees > 60 && degrees <= 120) {  /*reverse landscape*/
                        portrait = false;
                        revlandscape = true;
                        rotationchange = true;
                        if (display.getRotation() == Surface.ROTATION_270) {
                            mCamera.setDisplayOrientation(180);
                        }
                        firsttime = true;
                    } else if (degrees > 225 && degrees <= 315) { /*landscape*/
                        portrait = false;
                        revlandscape = false;
                        rotationchange = false;
                        if (firsttime) {
                            if (display.getRotation() == Surface.ROTATION_90) {
                                mCamera.setDisplayOrientation(0);
                            }
                        }

                    } else if (degrees > 140 && degrees <= 200) {
                        rotationchange = true;
                        if (display.getRotation() == Surface.ROTATION_270) {
                            mCamera.setDisplayOrientation(180);
                        }
                    } else {
                        rotationchange = true;
                        if (firsttime) {
                            if (display.getRotation() == Surface.ROTATION_90) {
                                mCamera.setDisplayOrientation(0);
                            }
                            if (display.getRotation() == Surface.ROTATION_270) {
                                mCamera.setDisplayOrientation(180);
                            }
                        }
                        portrait = true;
                        firsttime = true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Remember the current normalized orientation. Later when
         * getRememberedNormalOrientation() is called, we return this value.
         */
        public void rememberOrientation() {
            mRememberedNormalOrientation = mCurrentNormalizedOrientation;
        }

        /**
         * Return the orientation saved by the last call to rememberOrientation().
         */
        public int getRememberedNormalOrientation() {
            return mRememberedNormalOrientation;
        }
    }

    /**
     * Handles one captured JPEG. It decodes it and computes rotation off the UI thread, posts the
     * display-and-stamp step to the UI thread, then frees its own bitmaps. onPostExecute shows the
     * stamped temporary file with the review buttons and offers a retake when the photo was judged
     * blurred.
     */
    class BackgroundAsyncTask extends AsyncTask<byte[], Void, Object[]> {
        Bitmap bmp = null;
        Matrix matr;
        byte[] data;

        @Override
        protected Object[] doInBackground(byte[]... params) {

            matr = new Matrix();
            matr.postRotate(0);

            data = params[0];

            // A full-size decode used only for the identity copy below; the picture on screen
            // comes from rotatePicture's own decode of data.
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Preview rotation plus the holding angle stored at shutter time plus display
            // rotation, wrapped into 0 to 359; for example, 90 + 0 + 270 = 360 becomes 0.
            rotation = (mDisplayOrientation + mOrientationListener.getRememberedNormalOrientation() + mLayoutOrientation) % 360;

            // Posted before doInBackground returns, so it is queued on the main thread ahead of
            // onPostExecute. The stamped file and imageblurstatus are therefore ready when
            // onPostExecute reads them.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // 360 is a full turn, so rotatePicture changes the picture only for reverse
                    // landscape (180).
                    rotatePicture(360, data, mImageViewDisplaycaptured);
                    BitmapDrawable drawable = (BitmapDrawable) mImageViewDisplaycaptured.getDrawable();
                    Bitmap bm = drawable.getBitmap();
                    // The displayed bitmap is also published in Const.photos before stamping.
                    Const.photos = bm;
                    if (bm != null) {
                        // stampPhoto names the saved file after the stored page.
                        stampPhoto(bm, "first.jpg");

                    }
                }
            });

            windowwidth = getWindowManager().getDefaultDisplay().getWidth();
            windowheight = getWindowManager().getDefaultDisplay().getHeight();
            Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matr, false);

            // Frees the bitmaps of this task only: the shared ones belong to the stamping posted
            // above, which may still be running on the UI thread.
            try {
                if (bmp != null) {
                    bmp.recycle();
                    bmp1.recycle();
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Runs on the UI thread after the stamping step. It shows the stamped temporary file
         * decoded toward 500x600, sets the review buttons, closes the wait dialog and raises the
         * blur prompt.
         */
        @Override
        protected void onPostExecute(Object[] result) {

            super.onPostExecute(result);
            mImageViewDisplaycaptured.setVisibility(View.VISIBLE);
            pLinearLayoutCamera.removeAllViews();
            pLinearLayoutCamera.setVisibility(View.VISIBLE);

            File mStorageDir = Const.getDirectory(MainActivity.this);
            File file = new File(mStorageDir.getPath() + File.separator + listDeals.get(PreferenceConnector.readInteger(getApplicationContext(), "0", 0)).toString() + ".jpg");
            try {
                Const.getCameraPhotoOrientation(file.getAbsolutePath());
            } catch (Exception e) {
                e.getMessage();
            }
            // The review controls appear only when the stamped temporary file exists. Additional
            // pages also show Take More, dimmed and disabled.
            if (file.exists()) {

                mImageViewDisplaycaptured.setImageBitmap(Util.decodeSampledBitmapFromUri(file.getPath(), 500, 600));
                cameraimage = false;

                pLinearLayoutControlsButton.setVisibility(View.VISIBLE);

                position = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
                if (listDeals.get(position).equals("Additional 1") || listDeals.get(position).equals("Additional 2") || listDeals.get(position).equals("Additional 3") || listDeals.get(position).equals("Additional 4") || listDeals.get(position).equals("Additional 5") || listDeals.get(position).equals("Additional 6") || listDeals.get(position).equals("Additional 7") || listDeals.get(position).equals("Additional 8") || listDeals.get(position).equals("Additional 9") || listDeals.get(position).equals("Additional 10")) {
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setAlpha(1F);
                    mButtonRetake.setVisibility(View.VISIBLE);
                    mButton_skip.setVisibility(View.GONE);
                    mButton_take_more.setVisibility(View.VISIBLE);
                    mButton_take_more.setEnabled(false);
                    mButton_take_more.setAlpha(0.5F);
                } else {
                    pLinearLayoutControlsButton.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setVisibility(View.VISIBLE);
                    mButtonUsePhoto.setAlpha(1F);
                    mButtonRetake.setVisibility(View.VISIBLE);
                    mButton_skip.setVisibility(View.GONE);
                    mButton_take_more.setVisibility(View.GONE);
                }

                mButtonCameraPressed.setEnabled(false);
                mButtonCameraPressed.setAlpha(0.5F);
                mButtonUsePhoto.setEnabled(true);
                flashenable = false;

                mButtonContinue.setVisibility(View.GONE);

                mTextViewStrip.setVisibility(View.GONE);
            }


            try {
                // The wait dialog from onCaptureButtonPressed closes whether or not the file was
                // found.
                dialog.dismiss();
            } catch (Exception e) {
            }

            // imageblurstatus comes from stampPhoto's blur check; a blurred result offers retake
            // through alert code 500.
            if (imageblurstatus) {

                Util.showAlertDialogWithTwoButtons(MainActivity.this, "Oops!", "It looks like the picture is blurry. Would you like to retake?", "Retake", "No", 500);

            }


        }
    }

    /**
     * Always camera id 0. mCameraID and determineDisplayOrientation use it, while the capture code
     * opens the id from findBackFacingCamera().
     */
    private int getBackCameraID() {
        return 0;
    }

    /**
     * Recording clock and auto-stop. Each run recomputes the elapsed time and reposts itself with
     * no delay, so it runs continuously on the main thread until removeCallbacks. For example,
     * updatedTime 12345 ms gives secs 12, mins 0, the label " REC 0:12" and minvideotime 12.
     */
    private Runnable updateTimerThread = new Runnable() {

        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);
            mTextViewRecordVideo.setText(" REC " + mins + ":"
                    + String.format("%02d", secs));
            minvideotime = secs;
            // Reposted before the stop check; at the auto-stop, removeCallbacks below cancels this
            // pending run, which ends the loop.
            customHandler.postDelayed(this, 0);
            // Stop recording automatically at 20 seconds
            if (String.format("%02d", secs).equals("20") && recording) {
                try {
                    video_on.setVisibility(View.VISIBLE);
                    mediaRecorder.stop();
                    releaseMediaRecorder();
                    mButtonCameraPressed.setImageResource(R.drawable.caputer);
                    // onPageVideoSelected(15) then switches to the saved clip's thumbnail with Use
                    // Video enabled.
                    onPageVideoSelected(15);
                    mTextViewRecordVideo.setVisibility(View.GONE);

                } catch (Exception e2) {
                }
                mButtonCameraPressed.setImageResource(R.drawable.caputer);
                timeSwapBuff += timeInMilliseconds;
                customHandler.removeCallbacks(updateTimerThread);
            }
        }

    };

}
