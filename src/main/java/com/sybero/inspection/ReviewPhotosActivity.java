/*
 * Shows the captured inspection photos and video in three horizontal galleries, keeps a free-text
 * comment, and submits the inspection. Submission is a chain of background tasks, each started
 * from the previous task's onPostExecute. The toolbar Submit button calls
 * GetFileListingforUploading, which prepares the files and calls validateClaim. validateClaim
 * checks the claim and starts ImageUploadToServer, which fetches per-file upload details for
 * ImageUploadTo_Amazon_Server to PUT each file to S3. Last, onEndRequest sends the comment, VIN,
 * odometer and location and opens SubmittedActivity. The static canSubmit flag blocks a second
 * submission while one runs, and a broadcast receiver and a countdown timer watch connectivity
 * meanwhile.
 */
package com.sybero.inspection;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.interfaces.OnItemAddonViewPager;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.model.FileDetailsModel;
import com.sybero.inspection.model.LowLatancyHelper;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.service.BackgroundService;
import com.sybero.inspection.util.GPSTracker;
import com.sybero.inspection.util.NetworkUtil;
import com.sybero.inspection.util.Util;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("unused")
public class ReviewPhotosActivity extends BaseActivity implements View.OnClickListener, AlertDialogListner, OnItemAddonViewPager {
    /**
     * The three galleries hold the damage photos plus video, the odometer and VIN photos, and the
     * vehicle and additional photos. Each gets its adapter in BackgroundAsyncTask only when its
     * list is non-empty.
     */
    private HorizontalListView mHlvSimpleList, mGalleryOdometer, mGalleryVehicle;
    /**
     * mButtonSubmit is the button in the layout. mButtonSort is the Submit button placed in the
     * toolbar by onCreateOptionsMenu, and its click is what starts the upload chain in onClick.
     */
    Button mButtonSubmit, mButtonSort;
    private ScrollView mScrolView;
    RelativeLayout mRelativelayoutcontainermain;
    ImageView imageIcon;
    LinearLayout mLinearLayoutDrawer;
    private ProgressDialog progressDialog;
    Typeface type;
    /**
     * Holds at most the first five characters of Build.MODEL.
     */
    String device;
    int sdkVersion;
    DatabaseHelper db;
    /**
     * Static, so it outlives this activity instance; true means no submission is in flight.
     * onClick sets it false when the chain starts. Every finishing path of the tasks sets it back
     * to true, and so does the network timer when the connection drops.
     */
    public static boolean canSubmit = true;
    /**
     * Set true when a submission stops because the network dropped or the final request failed.
     */
    public static boolean failedClaimUploading = false;
    boolean callpermission = true;
    /**
     * Set when S3 answers a PUT with status 400; the upload run then stops at once without
     * retrying.
     */
    public static boolean isAmazonbadconnection = false;
    /**
     * Latch for the connectivity receiver. After the first loss it becomes false, so only one
     * error screen opens until the next Submit sets it true again.
     */
    private boolean internetCheck = true;
    GPSTracker gps;
    /**
     * Static lists filled by BackgroundAsyncTask; listDeals and prgmNameList are only cleared
     * there.
     */
    public static ArrayList<String> listDeals = new ArrayList<String>();
    public static ArrayList<String> prgmNameList = new ArrayList<String>();
    public static ArrayList<String> damageNames = new ArrayList<String>();
    public static ArrayList<String> odometerNames = new ArrayList<String>();
    /**
     * Space-free names of the files in the upload folder, sorted case-insensitively.
     * ImageUploadToServer sends them to the server in this order, and their count is the maximum
     * of the upload progress bar.
     */
    public static ArrayList<String> mArrayListImageList = new ArrayList<String>();
    /**
     * Gallery entries, each holding a file base name and an HTML label. The adapters append ".jpg"
     * to the base name to find the picture on disk.
     */
    public static ArrayList<FileDetailsModel> mArrayListDAMAGE = new ArrayList<FileDetailsModel>();
    public static ArrayList<FileDetailsModel> mArrayListVehicle = new ArrayList<FileDetailsModel>();
    public static ArrayList<FileDetailsModel> mArrayListODOMETER = new ArrayList<FileDetailsModel>();
    /**
     * Holds "latitude,longitude" from the GPS fix read in initwidget, so a fix at 40.1 and -73.2
     * gives "40.1,-73.2". It stays null when no location was available.
     */
    public static String latLong = null;
    public String CallData;
    /**
     * These four fields hold the header values of the file being uploaded;
     * ImageUploadTo_Amazon_Server overwrites them for each file in turn.
     */
    public String Str_BucketName;
    public String Str_ObjectName;
    public String Str_date;
    public String Str_signatureValue;
    private float lastTranslate = 0.0f;
    TextView txtView1, txt_toastmessage;
    EditText mEditTextcomments;
    /**
     * Cleared on the offline and second-press paths of onClick.
     */
    public static boolean OnClickSubmitbutton = false;
    String comment;
    View layout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    double latitude, longitude;
    Snackbar snackbar;
    /**
     * Created anew by each Submit from the toolbar; the previous timer is cancelled before that,
     * and the current one in onDestroy.
     */
    public CountDownTimer networkStatusTimer;

    /**
     * Repeats the whole onCreate setup on a configuration change. It reloads the layout, stores
     * another failed-history record and calls initwidget, which rebuilds the views, registers the
     * connectivity receiver again and reloads the galleries.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (Build.VERSION.SDK_INT >= 9) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Both branches keep at most five characters: "Pixel 4" gives "Pixel", while "Mi 9" stays
        // "Mi 9".
        if (model.length() >= 5) {
            device = model.substring(0, Math.min(model.length(), 5));
        } else {
            device = model;
        }
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        // Full screen and keep-screen-on are applied around setContentView, so the display stays
        // awake during long uploads on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_review_photos);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        db = new DatabaseHelper(this);
        // Builds a history record for this screen from the claim, customer, record and vehicle
        // values saved in preferences, each defaulting to an empty string when missing. It is
        // stored through DatabaseHelper.addToFailedList.
        FailedHistory failedhis = new FailedHistory("", "ReviewPhotosActivity", "ReviewPhotosActivity", "1", "1", PreferenceConnector.readString(this, "ClaimNumber", ""), PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""), PreferenceConnector.readString(getApplicationContext(), "RecordID", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyYear", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyMake", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyModel", ""), PreferenceConnector.readString(getApplicationContext(), "VINSCANNNERRESULT", ""), PreferenceConnector.readString(getApplicationContext(), "DamageDescription", ""), PreferenceConnector.readString(getApplicationContext(), "VinEntry", ""), PreferenceConnector.readString(getApplicationContext(), "OdometerEntry", ""));
        db.addToFailedList(failedhis);
        initwidget();
    }


    /**
     * Locks the screen to sensor landscape, records the shortened model name and the SDK level,
     * and loads the layout. It then logs this screen in the failed-history table and leaves all
     * view setup to initwidget.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (Build.VERSION.SDK_INT >= 9) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (model.length() >= 5) {
            device = model.substring(0, Math.min(model.length(), 5));
        } else {
            device = model;
        }
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_review_photos);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        db = new DatabaseHelper(this);
        FailedHistory failedhis = new FailedHistory("", "ReviewPhotosActivity", "ReviewPhotosActivity", "1", "1", PreferenceConnector.readString(this, "ClaimNumber", ""), PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""), PreferenceConnector.readString(getApplicationContext(), "RecordID", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyYear", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyMake", ""), PreferenceConnector.readString(getApplicationContext(), "PropertyModel", ""), PreferenceConnector.readString(getApplicationContext(), "VINSCANNNERRESULT", ""), PreferenceConnector.readString(getApplicationContext(), "DamageDescription", ""), PreferenceConnector.readString(getApplicationContext(), "VinEntry", ""), PreferenceConnector.readString(getApplicationContext(), "OdometerEntry", ""));
        db.addToFailedList(failedhis);
        initwidget();
    }

    /**
     * Screen title, given the app font in initwidget.
     */
    TextView txt_review_title;

    /**
     * The Button inside the action view becomes mButtonSort, labelled Submit and routed to
     * onClick, where the upload starts. Until this method has run, mButtonSort is null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.review_photos, menu);
        mButtonSort = (Button) menu.findItem(R.id.action_sort).getActionView()
                .findViewById(R.id.toolbar_button_list);
        mButtonSort.setText("Submit");
        mButtonSort.setTextSize(18.00f);
        mButtonSort.setTypeface(type);
        mButtonSort.setOnClickListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only the up arrow is handled here. It goes through onBackPressed, so the comment is
        // saved the same way as on a hardware back press.
        if (id != R.id.action_menu && id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the screen and saves the typed comment under REVIEWCOMMENT, so initwidget can
     * restore it on the next visit. Unless Const.camerainit is set, it returns to MainActivity
     * with CLEAR_TOP, which removes the screens above it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The try keeps back navigation working even if reading the comment box throws.
        try {
            PreferenceConnector.writeString(getApplicationContext(), "REVIEWCOMMENT", mEditTextcomments.getText().toString());
        } catch (Exception e) {
        }
        if (!Const.camerainit) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Sets up every view, the GPS location and the connectivity receiver, then starts
     * BackgroundAsyncTask to fill the galleries. It runs from onCreate and again from
     * onConfigurationChanged.
     */
    protected void initwidget() {
        type = Util.fontStyle(this);
        gps = new GPSTracker(ReviewPhotosActivity.this);
        txt_review_title = (TextView) findViewById(R.id.txt_review_title);
        txt_review_title.setTypeface(type);
        txtView1 = (TextView) findViewById(R.id.view1);

        // The receiver stays registered until onDestroy and reacts to every connectivity broadcast
        // while the screen exists.
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            // The location is read once, here. latLong keeps this value, or null, for the final
            // service request.
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                latLong = latitude + "," + longitude;
            }
        } catch (Exception e) {
        }

        // The custom toast layout is inflated once, and its text view is kept in txt_toastmessage.
        layout = getLayoutInflater().inflate(R.layout.custom_toastmessage, (ViewGroup) findViewById(R.id.custom_toastmessage_layout_id));
        txt_toastmessage = (TextView) layout.findViewById(R.id.custom_toastmessage_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(type);
        imageIcon = (ImageView) toolbar.findViewById(R.id.imageIcon);

        mRelativelayoutcontainermain = (RelativeLayout) findViewById(R.id.activity_review_photos_layout_container);
        mLinearLayoutDrawer = (LinearLayout) findViewById(R.id.activity_review_photos_layout_drawer);
        // Adds a layout listener that sets the visibility of the in-layout submit button on every
        // layout pass.
        checkKeyboard();

        mButtonSubmit = (Button) findViewById(R.id.activity_review_photos_btn_submit);
        mButtonSubmit.setOnClickListener(this);

        mScrolView = (ScrollView) findViewById(R.id.activity_review_photo_scrollview);


        TextView txt_rightmenu_Adjustername = (TextView) findViewById(R.id.rightmenu_textview_Adjustername);
        txt_rightmenu_Adjustername.setTypeface(type);
        txt_rightmenu_Adjustername.setText(PreferenceConnector.readString(getApplicationContext(), "AdjustorName", ""));

        TextView txt_rightmenu_claimnumber = (TextView) findViewById(R.id.rightmenu_textview_claimnumber);
        txt_rightmenu_claimnumber.setText(PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", ""));
        txt_rightmenu_claimnumber.setTypeface(type);

        ((TextView) findViewById(R.id.txt1)).setTypeface(type);
        ((TextView) findViewById(R.id.txt2)).setTypeface(type);
        TextView txt_3 = ((TextView) findViewById(R.id.txt3));
        txt_3.setTypeface(type);
        final TextView txt_4 = ((TextView) findViewById(R.id.txt4));
        txt_4.setTypeface(type);
        // Offers a call to a fixed support number; a device without SIM support gets a toast
        // instead.
        txt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isSimSupport(ReviewPhotosActivity.this)) {
                    Util.showCallAlert(ReviewPhotosActivity.this, "555-010-0199");
                } else {
                    Toast.makeText(ReviewPhotosActivity.this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
                }
            }
        });

        String adjusterPhone = PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", "");
        String number;
        String dialNumber = "";
        // An "x" splits the number from the extension: "1234x56" shows "1234" and "EXT: 56" and
        // dials "1234". split with limit -1 keeps an empty trailing part, so "1234x" shows an
        // empty extension instead of failing on parts[1]. Extra parts are ignored, so "1x2x3"
        // shows "1" and "2". An empty preference leaves the label as laid out and dialNumber
        // empty.
        if (adjusterPhone.length() > 0) {

            if (adjusterPhone.contains("x")) {
                String[] parts = adjusterPhone.split("x", -1);
                number = parts[0];
                String extension = parts[1];
                txt_4.setText(number + "\nEXT: " + extension);
                dialNumber = number;
            } else {
                txt_4.setText(adjusterPhone);
                dialNumber = adjusterPhone;
            }

        }
        // Copied into a final local so the anonymous listener below can capture it.
        final String finalDialNumber = dialNumber;
        txt_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isSimSupport(ReviewPhotosActivity.this)) {
                    Util.showCallAlert(ReviewPhotosActivity.this, finalDialNumber);
                } else {
                    Toast.makeText(ReviewPhotosActivity.this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((TextView) findViewById(R.id.rightmenu_textview_ext)).setTypeface(type);

        mHlvSimpleList = (HorizontalListView) findViewById(R.id.activity_review_gallery_damage);
        mGalleryOdometer = (HorizontalListView) findViewById(R.id.activity_review_gallery_odometer);
        mGalleryVehicle = (HorizontalListView) findViewById(R.id.activity_review_gallery_vehicle);


        ((TextView) findViewById(R.id.rightmenu_textview_claimnumber)).setText(PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", ""));

        mEditTextcomments = (EditText) findViewById(R.id.activity_review_edittext_damagedescription);
        mEditTextcomments.setMovementMethod(new ScrollingMovementMethod());

        // While a finger is on the comment box, the scroll view is told not to intercept the
        // touch, so the box scrolls its own text. On ACTION_UP the parent may intercept again.
        // Returning false lets the EditText still handle the event itself.
        mEditTextcomments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.activity_review_edittext_damagedescription) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // Restores the comment saved by onBackPressed, or leaves the box empty.
        mEditTextcomments.setText(PreferenceConnector.readString(getApplicationContext(), "REVIEWCOMMENT", ""));

        findViewById(R.id.rightmenu_btn_calladjuster).setOnClickListener(this);

        setSupportActionBar(toolbar);
        // The toolbar draws the up arrow; the separate imageIcon also leads to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        toolbar.setNavigationIcon(R.drawable.backarro);
        imageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mScrolView.fullScroll(View.FOCUS_DOWN);
        mScrolView.setBackgroundColor(Color.WHITE);
        // Fills the three galleries from the files on disk; see BackgroundAsyncTask.
        new BackgroundAsyncTask().execute();
    }

    /**
     * The listener compares the root view's height with the container's, a common test for the
     * soft keyboard. Every branch sets the in-layout submit button to GONE, so it stays hidden and
     * submissions start from the toolbar Submit button.
     */
    private void checkKeyboard() {
        final View activityRootView = findViewById(R.id.activity_review_photos_layout_container);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                if (height == 1776 && width == 1080) {
                    if (heightDiff < 800) {
                        mButtonSubmit.setVisibility(View.GONE);
                    } else {
                        mButtonSubmit.setVisibility(View.GONE);
                    }
                } else {
                    if (heightDiff > 100) {
                        mButtonSubmit.setVisibility(View.GONE);
                    } else {
                        mButtonSubmit.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Connectivity receiver registered in initwidget. After a Submit it opens
     * AlertDialog_Error_Activity on the first loss of network, and the Const.isAlertDialog flag
     * keeps it from opening again while one is already up.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("IN Review status", "== " + NetworkUtil.isConnected(ReviewPhotosActivity.this));

            if (internetCheck) {
                if (!(NetworkUtil.isConnected(ReviewPhotosActivity.this))) {
                    // Becomes false here, which closes the latch until the next Submit re-arms it.
                    internetCheck = NetworkUtil.isConnected(ReviewPhotosActivity.this);

                    if (!Const.isAlertDialog) {
                        Intent intnav = new Intent(ReviewPhotosActivity.this, AlertDialog_Error_Activity.class);
                        startActivity(intnav);
                    }
                }
            }


        }
    };

    /**
     * Callback of OnItemAddonViewPager that only shows the current value of Const.currentTimer.
     */
    @Override
    public void onItemAdd() {
        Util.showToast(this, "currert time : - " + Const.currentTimer);
    }


    /**
     * Shows the same toast, but through BackgroundService.mContext rather than this activity.
     */
    public void showCurrentTimer() {
        Util.showToast(BackgroundService.mContext, "currert time : - " + Const.currentTimer);
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, fills only outWidth and outHeight
     * without allocating pixels; the second decodes at the reduced size. A 4000x3000 file asked at
     * 800x600 gets inSampleSize 5, which BitmapFactory rounds down to 4, giving about 1000x750.
     * Returns null if the file cannot be decoded.
     */
    @SuppressWarnings("deprecation")
    public synchronized Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * Takes the ratio from the shorter side, rounded to the nearest whole number. For 4000x3000 at
     * 800x600 the image is wider than tall, so the result is round(3000/600) = 5. A 1000x700 image
     * at 800x600 gives round(700/600) = 1, so no reduction. An image already within the request
     * keeps 1.
     */
    public synchronized int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / reqHeight);
            } else {
                inSampleSize = Math.round((float) width / reqWidth);
            }
        }
        return inSampleSize;
    }


    /**
     * Second step of submission, called by GetFileListingforUploading once the file list is ready.
     * It posts the claim number and device and session details to the Inspection endpoint, and
     * only an accepted status starts ImageUploadToServer. Every other outcome sets canSubmit back
     * to true.
     */
    public void validateClaim() {

        AsyncTask<Void, Void, JSONObject> validateClaimTask = new AsyncTask<Void, Void, JSONObject>() {
            // json stays empty when onPreExecute finds no network.
            String url, json = "", responseStr = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Util.showProgressDialog(ReviewPhotosActivity.this, "", "Please wait, Your claim validating...");
                // When offline, the spinner is closed, a toast is shown and canSubmit is released;
                // doInBackground then also sees no network and returns null.
                if (Util.isNetworkAvailable()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ClaimPasscode", PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", ""));
                        jsonObject.put("LastName", "YOUR_PASSCODE_KEY");
                        jsonObject.put("Program", "evipasscode");
                        jsonObject.put("ProductType", 5);
                        jsonObject.put("AppSessionDeviceManufacturer", manufacturer);
                        jsonObject.put("AppSessionDeviceOSVersion", osVersion);
                        // connectionType is read again here, so the reported connection is the one
                        // in use at submit time.
                        connectionType = Const.getNetworkClass(ReviewPhotosActivity.this);
                        jsonObject.put("AppSessionAppConnection", connectionType);
                        jsonObject.put("AppSessionAppVersion", appVersion);
                        jsonObject.put("AppSessionAppName", getString(R.string.app_name));
                        jsonObject.put("AppSessionDeviceBrand", deviceBrand);
                        jsonObject.put("AppSessionDeviceType", deviceType);
                        jsonObject.put("AppSessionDeviceOS", deviceType);

                        jsonObject.put("AppSessionDeviceModel", model);

                        json = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Util.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), "No internet service available", Toast.LENGTH_LONG).show();
                    canSubmit = true;
                }
            }

            @Override
            protected JSONObject doInBackground(Void... params) {
                JSONObject resultjsonObj = null;
                if (Util.isNetworkAvailable()) {
                    url = getString(R.string.server_url) + "Inspection";
                    try {
                        URL requestUrl = new URL(url);
                        HttpsURLConnection conn = null;
                        conn = (HttpsURLConnection) requestUrl.openConnection();
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("x-os-application-token", "YOUR_APPLICATION_TOKEN");
                        // Both timeouts are in milliseconds: the read timeout is 15*10000 = 150000
                        // (150 s) and the connect timeout 15*60000 = 900000 (15 min).
                        conn.setReadTimeout(15 * 10000);
                        conn.setConnectTimeout(15 * 60000);
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        // DataOutputStream.writeBytes keeps only the low eight bits of each char,
                        // so the body goes out as one byte per character.
                        DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                        os.writeBytes(json);
                        os.flush();
                        os.close();
                        // A 200 reply is read from the input stream and any other from the error
                        // stream. Either way only the first line is parsed as a JSON object, so
                        // the status fields are examined even when the HTTP status is an error.
                        if (conn.getResponseCode() == 200) {
                            InputStream responseStream = conn.getInputStream();
                            if (responseStream != null) {
                                BufferedReader responseStreamReader = new BufferedReader(
                                        new InputStreamReader(responseStream));
                                String line = responseStreamReader.readLine();
                                responseStr = line;
                                JSONTokener tokener = new JSONTokener(line);
                                resultjsonObj = new JSONObject(tokener);
                            }

                        } else {
                            InputStream responseStream = conn.getErrorStream();
                            if (responseStream != null) {
                                BufferedReader responseStreamReader = new BufferedReader(
                                        new InputStreamReader(responseStream));
                                String line = responseStreamReader.readLine();
                                responseStr = line;
                                JSONTokener tokener = new JSONTokener(line);
                                resultjsonObj = new JSONObject(tokener);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The result is null when offline, when no stream came back, or when the request
                // or parsing threw.
                return resultjsonObj;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                try {
                    Util.dismissProgressDialog();
                    if (Util.isNetworkAvailable()) {
                        // Calling equals on a null result throws NullPointerException. That is
                        // caught below and reported as a web failure with canSubmit reset.
                        if (!result.equals(null)) {
                            // Only OK, STALE_CLAIM or an Assigned status lets the upload proceed.
                            // Every other reply shows the claim error and frees canSubmit for another
                            // try.
                            if (result.optString("QueryStatus").equalsIgnoreCase("OK") || result.optString("QueryStatus").equalsIgnoreCase("STALE_CLAIM") || result.optString("Status").equalsIgnoreCase("Assigned")) {
                                ImageUploadToServer();
                            } else if (result.optString("QueryStatus").equalsIgnoreCase("OK") || result.optString("Status").equalsIgnoreCase("Uploaded")) {
                                canSubmit = true;
                                Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Error_claim_msg));
                            } else {
                                canSubmit = true;
                                Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Error_claim_msg));
                            }
                        } else {
                            canSubmit = true;
                            Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Onsource_webFailed));
                        }
                    } else {
                        canSubmit = true;
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            canSubmit = true;
                            Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Onsource_webFailed));
                        }
                    });
                }
            }
        };
        // The task runs only when online; otherwise only a toast appears.
        if (Util.isNetworkAvailable()) {
            validateClaimTask.execute();
        } else {
            Toast.makeText(getApplicationContext(), "No internet service available", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * First step of submission, called from onClick. It rebuilds the upload folder: deletes the
     * old copy, copies the capture folder into it, adds the video and strips spaces from every
     * file name. The sorted names go into mArrayListImageList before validateClaim is called. When
     * offline it only re-enables the button and releases canSubmit.
     */
    public void GetFileListingforUploading() {

        if (Util.isNetworkAvailable()) {
            mArrayListImageList.clear();
            final File sdCard = getExternalCacheDir();
            final File directory = new File(sdCard, "");
            File fileDirectory = Const.getFileDirectory(ReviewPhotosActivity.this);
            // The folder name is the cache path with "eviwideup" appended and no separator, so
            // ".../cache" becomes ".../cacheeviwideup". The same expression builds the video
            // destination below and the read path in ImageUploadTo_Amazon_Server, so all three
            // must stay identical.
            File uploadDirectory = new File(directory + "eviwideup", "");
            File captureDirectory = Const.getFileDirectory(ReviewPhotosActivity.this);
            // Only the direct children are deleted before the folder itself, so the folder is
            // expected to hold only plain files.
            if (uploadDirectory.exists()) {
                mArrayListImageList.clear();
                if (uploadDirectory.isDirectory()) {
                    for (File child : uploadDirectory.listFiles()) {
                        if (child.exists()) {
                            child.delete();
                        }
                    }
                }
                uploadDirectory.delete();
            }

            uploadDirectory.mkdirs();
            try {
                Util.copyDirectory(fileDirectory, uploadDirectory);
            } catch (IOException e1) {
                e1.printStackTrace();
                // Without a full copy nothing is sent, and the user can submit again.
                canSubmit = true;
                // A failed copy stops here: canSubmit is released and the upload error dialog is
                // shown, so no request goes out.
                Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Amazon_webFailed));
                return;
            }
            mArrayListImageList.clear();

            // The video is copied separately on top of the copied folder; opening FileOutputStream
            // truncates any copy already there. A failed copy is only logged.
            File source = new File(captureDirectory.getPath() + File.separator + "VideoOfDamage.mp4");
            File destination = new File(directory + "eviwideup", "VideoOfDamage.mp4");
            if (source.exists()) {
                try {
                    copyFile(source, destination);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each file is renamed without spaces, and the space-free name is listed, so "Damage -
            // Left Angle.jpg" becomes "Damage-LeftAngle.jpg". The new name is listed even if
            // renameTo fails.
            if (uploadDirectory.isDirectory()) {
                for (File child : uploadDirectory.listFiles()) {
                    if (child.exists()) {
                        String filename = child.getName();
                        File from = new File(uploadDirectory, filename);
                        File to = new File(uploadDirectory, filename.replace(" ", ""));
                        from.renameTo(to);
                        mArrayListImageList.add(filename.replace(" ", ""));
                    }
                }
            }
            // The case-insensitive order fixes the sequence of filenames sent to the server.
            Collections.sort(mArrayListImageList, String.CASE_INSENSITIVE_ORDER);
            validateClaim();

        } else {
            mButtonSubmit.setEnabled(true);
            canSubmit = true;
        }
    }

    /**
     * Number of files confirmed by S3, reset at the start of each upload run and shown as the
     * progress bar value.
     */
    public static int counterupload = 0;
    ProgressDialog barProgressDialog;
    /**
     * Per-file upload details parsed from the server reply; cleared before each upload run.
     */
    ArrayList<LowLatancyHelper> UploadFileList = new ArrayList<LowLatancyHelper>();

    /**
     * Third step: asks the FileUploadDetails endpoint for the upload details of every listed file
     * and passes the raw reply to ImageUploadTo_Amazon_Server. An empty reply shows the
     * web-failure dialog and releases canSubmit.
     */
    private void ImageUploadToServer() {
        AsyncTask<Void, String, String> mSubmitImages = new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                try {
                    Util.showProgressDialog(ReviewPhotosActivity.this, "", "Please wait, Images ready to upload...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    Util.dismissProgressDialog();
                    // Log.i throws on a null message. The catch below then only resets canSubmit,
                    // without showing a dialog.
                    Log.i("Result", result);
                    if (Util.isNetworkAvailable()) {
                        if (result.equals(null)) {
                            canSubmit = true;
                            Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Onsource_webFailed));
                        } else if (result.equals("")) {
                            canSubmit = true;
                            Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Onsource_webFailed));
                        } else {
                            UploadFileList.clear();
                            ImageUploadTo_Amazon_Server(result);
                        }
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            canSubmit = true;
                        }
                    });
                }

            }

            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                if (Util.isNetworkAvailable()) {
                    try {
                        // This first URL, with lowercase parameter names, is handed to
                        // Util.deleteData before the file list is requested.
                        String url = getString(R.string.server_url) + "FileUploadDetails/" + PreferenceConnector.readString(getApplicationContext(), "RecordID", "") + "?claimnbr=" + PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", "") + "&lastname=" + URLEncoder.encode(PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", "")) + "&producttype=" + URLEncoder.encode("Self Inspection", "utf-8") + "&selfInspectionType=" + URLEncoder.encode("Express Vehicle Inspection", "utf-8");
                        Util.deleteData(ReviewPhotosActivity.this, url);
                        // The second URL encodes every value as UTF-8 and is the one the file list
                        // is appended to.
                        String url1 = getString(R.string.server_url) + "FileUploadDetails/" + PreferenceConnector.readString(getApplicationContext(), "RecordID", "") + "?claimnbr=" + URLEncoder.encode(PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", ""), "utf-8") + "&LastName=" + URLEncoder.encode(PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""), "utf-8") + "&productType=" + URLEncoder.encode("Self Inspection", "utf-8") + "&selfInspectionType=" + URLEncoder.encode("Express Vehicle Inspection", "utf-8");
                        String filename = "";
                        // Each listed file adds a filenames and captions pair with the same name.
                        // For "A.jpg" and "B.jpg" the suffix is
                        // "&filenames=A.jpg&captions=A.jpg&filenames=B.jpg&captions=B.jpg". Losing
                        // the network while building returns "", which becomes the failure dialog.
                        for (int j = 0; j < mArrayListImageList.size(); j++) {
                            if (!Util.isNetworkAvailable()) {
                                return "";
                            }
                            filename += "&filenames=" + mArrayListImageList.get(j) + "&captions=" + mArrayListImageList.get(j);
                        }
                        String target = url1 + filename;

                        // The reply is parsed as a JSON array in ImageUploadTo_Amazon_Server.
                        response = Util.getData(ReviewPhotosActivity.this, target);
                        Log.d("UPLOAD IMAGE JSON", response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The result is "" when offline or when building or sending the request threw.
                return response;
            }
        };
        mSubmitImages.execute();
    }

    /**
     * Fourth step: parses the upload details and PUTs each file to S3 in reply order, while a
     * horizontal progress dialog counts finished files. Success goes on to onEndRequest. Failure
     * shows the upload error dialog, and a lost connection marks failedClaimUploading.
     */
    private void ImageUploadTo_Amazon_Server(final String resultdata) {
        AsyncTask<Void, String, Boolean> mSubmitImages = new AsyncTask<Void, String, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    counterupload = 0;
                    if (Build.VERSION.SDK_INT >= 21) {
                        barProgressDialog = new ProgressDialog(ReviewPhotosActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        barProgressDialog = new ProgressDialog(ReviewPhotosActivity.this);
                    }
                    barProgressDialog.setTitle("");
                    barProgressDialog.setMessage("Images Uploading...");
                    barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    barProgressDialog.setProgress(0);
                    // The maximum is the number of local files, while progress counts the entries
                    // in the server reply. The bar therefore reaches its end only when both counts
                    // match.
                    barProgressDialog.setMax(mArrayListImageList.size());
                    // Not cancelable, so the user cannot dismiss it during the upload.
                    barProgressDialog.setCancelable(false);
                    barProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onProgressUpdate(String... s) {
                try {
                    // Runs on the main thread once for each publishProgress call, that is once per
                    // file answered with 200.
                    barProgressDialog.setProgress(++counterupload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(Boolean uploaded) {
                super.onPostExecute(uploaded);
                try {
                    if (barProgressDialog != null) {
                        barProgressDialog.dismiss();
                    }
                    Util.dismissProgressDialog();
                    if (Util.isNetworkAvailable()) {
                        // A null result ends up with only the error dialog. The true/false paths
                        // release canSubmit, or hand off to onEndRequest, which releases it. A failed
                        // upload also shows the error dialog.
                        if (uploaded != null) {
                            if (uploaded) {
                                onEndRequest();
                            } else {
                                canSubmit = true;
                                Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Amazon_webFailed));
                            }
                        } else {

                            Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Amazon_webFailed));

                        }
                    } else {
                        // Offline at the end: the run is marked as failed, and the button and
                        // canSubmit are released.
                        failedClaimUploading = true;
                        mButtonSubmit.setEnabled(true);
                        canSubmit = true;
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            canSubmit = true;
                            Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), getString(R.string.Onsource_webFailed));
                        }
                    });
                }
            }

            @Override
            protected synchronized Boolean doInBackground(Void... params) {
                if (Util.isNetworkAvailable()) {
                    HttpsURLConnection conn;

                    try {
                        // Each element must carry FileName, BucketName, ObjectName, signatureValue
                        // and date. A missing key makes getString throw, and the outer catch
                        // returns false before any file is sent.
                        JSONTokener tokener = new JSONTokener(resultdata);
                        final JSONArray resultArray = new JSONArray(tokener);
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultobj = resultArray.getJSONObject(i);
                            LowLatancyHelper item = new LowLatancyHelper();
                            item.setFileName(resultobj.getString("FileName"));
                            item.setBucketName(resultobj.getString("BucketName"));
                            item.setObjectName(resultobj.getString("ObjectName"));
                            item.setSignatureValue(resultobj.getString("signatureValue"));
                            item.setDate(resultobj.getString("date"));
                            UploadFileList.add(item);
                        }
                        int k = 0;
                        int error_count = 0;
                        // k advances only after a finished attempt. A retry decrements k first, so
                        // the following k++ returns to the same file.
                        while (k < UploadFileList.size()) {
                            synchronized (UploadFileList) {
                                // The network is checked before each file, and a drop ends the run
                                // with false.
                                if (Util.isNetworkAvailable()) {
                                    Str_BucketName = "";
                                    Str_ObjectName = "";
                                    Str_signatureValue = "";
                                    Str_date = "";

                                    Str_BucketName = UploadFileList.get(k).getBucketName();
                                    Str_ObjectName = UploadFileList.get(k).getObjectName();
                                    Str_signatureValue = UploadFileList.get(k).getSignatureValue();
                                    Str_date = UploadFileList.get(k).getDate();
                                    final String FILENAME = UploadFileList.get(k).getFileName();


                                    try {
                                        // The request goes to the bucket and object named by the
                                        // server. The Date and Authorization headers also come
                                        // from the server reply, so the signature is produced
                                        // there for this exact request.
                                        final String SERVER_URL = "https://s3.amazonaws.com/" + Str_BucketName + "/" + Str_ObjectName;
                                        URL objectUrl = new URL(SERVER_URL);
                                        conn = (HttpsURLConnection) objectUrl.openConnection();
                                        // The connect timeout is 15*60000 = 900000 ms (15 min) and
                                        // the read timeout 15*8000 = 120000 ms (2 min).
                                        conn.setConnectTimeout(15 * 60000);
                                        conn.setReadTimeout(15 * 8000);
                                        conn.setRequestProperty("Date", Str_date);
                                        conn.setRequestProperty("Authorization", Str_signatureValue);
                                        // Names containing ".mp4" are sent as video/mp4 and
                                        // streamed as raw bytes; all other names are sent as
                                        // image/jpeg.
                                        if (FILENAME.contains(".mp4")) {
                                            conn.setRequestProperty("Content-Type", "video/mp4");
                                            conn.setRequestProperty("Connection", "Keep-Alive");
                                            conn.setRequestProperty("uploaded_file", FILENAME);
                                        } else {
                                            conn.setRequestProperty("Content-Type", "image/jpeg");
                                        }
                                        conn.setRequestProperty("x-amz-meta-caption", FILENAME);

                                        conn.setDoInput(true);
                                        conn.setUseCaches(false);
                                        conn.setDoOutput(true);
                                        conn.setRequestMethod("PUT");
                                        File sdCard = getExternalCacheDir();
                                        File directory = new File(sdCard, "");
                                        // The file is read from the upload folder filled by
                                        // GetFileListingforUploading, so each FileName in the
                                        // reply has to match one of the space-free listed names.
                                        File fileDirectory = new File(directory + "eviwideup", FILENAME);

                                        BitmapFactory.Options options = new BitmapFactory.Options();

                                        // Only the JPEG branch below uses this bitmap.
                                        Bitmap bitmap = BitmapFactory.decodeFile(fileDirectory.getAbsolutePath(), options);

                                        OutputStream reqContent = conn.getOutputStream();
                                        // The video is copied in chunks of at most 1024 bytes,
                                        // each sized from available(). The loop ends when read
                                        // returns 0 or -1.
                                        if (fileDirectory.toString().contains(".mp4")) {
                                            FileInputStream fIn = null;
                                            fIn = new FileInputStream(fileDirectory);
                                            try {
                                                int bytesAvailable = fIn.available();
                                                int bufferSize = Math.min(bytesAvailable, 1024);
                                                byte[] buffer = new byte[bufferSize];
                                                int bytesRead = fIn.read(buffer, 0, bufferSize);
                                                while (bytesRead > 0) {
                                                    // write output
                                                    reqContent.write(buffer, 0, bufferSize);
                                                    bytesAvailable = fIn.available();
                                                    bufferSize = Math.min(bytesAvailable, 1024);
                                                    bytesRead = fIn.read(buffer, 0, bufferSize);
                                                }
                                            } finally {
                                                fIn.close();
                                            }
                                            // flush output
                                            reqContent.flush();
                                        } else {
                                            // Photos are re-encoded at JPEG quality 100 instead of
                                            // sending the stored bytes, so the uploaded size can
                                            // differ from the file on disk. If the file cannot be
                                            // decoded, bitmap is null, this call throws, and the
                                            // run ends with false.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, reqContent);
                                        }
                                        reqContent.close();

                                        // Reading the status is what sends the PUT and waits for
                                        // the reply. An error status comes back as its code, for
                                        // the retry below, rather than as an exception.
                                        int result = conn.getResponseCode();

                                        if (result == 200) {
                                            InputStream responseStream = conn.getErrorStream();
                                            if (responseStream != null) {
                                                BufferedReader responseStreamReader = new BufferedReader(
                                                        new InputStreamReader(responseStream));
                                                String line = responseStreamReader.readLine();

                                                Log.i("AWS S3 Bed response", line);
                                            }
                                        }
                                        conn.disconnect();
                                        // Retry the same file, giving up after three failures
                                        if (result != 200 && result != 400) {
                                            // The retry budget of three is shared by the whole
                                            // batch, since error_count is not reset after a
                                            // success. The fourth such result anywhere ends the
                                            // upload with false.
                                            if (error_count < Const.totalTryOnAmazon) {
                                                error_count++;
                                                k--;
                                            } else {
                                                return false;
                                            }
                                        } else if (result == 400) {
                                            // A 400 is not retried: the flag is set and the whole
                                            // run ends.
                                            isAmazonbadconnection = true;
                                            return false;
                                        } else {
                                            // A 200 counts the file on the progress bar, and k++
                                            // moves on to the next file.
                                            publishProgress(UploadFileList.get(k).getFileName());
                                        }
                                    } catch (Exception e) {
                                        // Any exception while sending one file ends the whole run
                                        // with false; the retry budget applies only to status
                                        // codes.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                        return false;
                                    }
                                    k++;

                                } else {
                                    return false;
                                }
                            }
                        }
                        // Reached only after every entry got a 200. An empty array also returns
                        // true and goes straight to onEndRequest.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
            }

        };
        mSubmitImages.execute();
    }


    /**
     * Copies src to dst with one transferTo call over the source's full size; an existing dst is
     * truncated when opened.
     */
    void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Keeps the soft keyboard hidden each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Util.keepSoftKeyboardHidden(this);
    }

    /**
     * Handles three click targets: the in-layout submit button, the call-adjuster row in the side
     * menu, and the toolbar Submit button. Only the toolbar button starts
     * GetFileListingforUploading.
     */
    @Override
    public void onClick(View v) {
        if (mButtonSubmit.equals(v)) {
            Util.hideSoftKeyboard(ReviewPhotosActivity.this);
            // The button is disabled on every press; the offline and failure paths of the upload
            // chain enable it again.
            mButtonSubmit.setEnabled(false);
            if (Util.isNetworkAvailable()) {
                // canSubmit is the re-entry guard for the submit flow. It is set false when a
                // submission starts, and every terminal path of the tasks sets it true again.
                if (canSubmit) {
                    canSubmit = false;
                } else {
                    OnClickSubmitbutton = false;
                    canSubmit = true;
                }
            }
        } else if (v.getId() == R.id.rightmenu_btn_calladjuster) {
            // When an adjuster phone is stored, a confirmation opens with request code 101; the
            // Call choice arrives in onPositiveButtonPressed.
            if (!PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", "").equals(""))
                Util.showAlertDialogWithTwoButtons(this, "", PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", ""), "Call", "Cancel", 101);
        } else if (mButtonSort.equals(v)) {

            if (Util.isNetworkAvailable()) {
                // Re-arms the connectivity receiver, so a loss during this submission opens the
                // error screen once.
                internetCheck = true;
                // A press while a submission is running does nothing.
                if (canSubmit) {
                    canSubmit = false;
                    // startNetworkStatusTimer already starts the timer. The start() call after it
                    // restarts the same countdown from the beginning. The timer of an earlier
                    // submit is cancelled first.
                    if (networkStatusTimer != null)
                        networkStatusTimer.cancel();
                    startNetworkStatusTimer();
                    networkStatusTimer.start();
                    // Const.current_time starts at 1000 for this run; the network timer sets it to
                    // Const.total_time when the connection drops.
                    Const.current_time = 1000;
                    // Clearing Const.isAlertDialog lets the receiver open the error screen again.
                    Const.isAlertDialog = false;
                    GetFileListingforUploading();
                }
            } else {
                // Offline: the submit state is released and the network error screen opens
                // directly.
                OnClickSubmitbutton = false;
                canSubmit = true;
                Intent intnav = new Intent(ReviewPhotosActivity.this, AlertDialog_Error_Activity.class);
                startActivity(intnav);
            }

        }
    }


    /**
     * Final step, run after every file is on S3. It sends comments, VIN, odometer and location to
     * ServiceRequests, and only the exact reply "true" counts as success. Success opens
     * SubmittedActivity in a new task and finishes this screen; any other reply shows an error and
     * lets the user submit again.
     */
    private void onEndRequest() {
        // Read here on the main thread, so the background step uses only a plain string.
        comment = mEditTextcomments.getText().toString();
        AsyncTask<Void, String, Boolean> endrequest = new AsyncTask<Void, String, Boolean>() {
            @Override
            protected void onPreExecute() {
                Util.showProgressDialog(ReviewPhotosActivity.this, "", "Please wait...");
                super.onPreExecute();
            }

            @Override
            protected synchronized Boolean doInBackground(Void... params) {
                String response = "";
                JSONObject jsonObject = null;
                try {
                    String url = null;
                    jsonObject = new JSONObject();
                    url = getString(R.string.server_url) + "ServiceRequests/" + PreferenceConnector.readString(getApplicationContext(), "RecordID", "") + "?claimnbr=" + PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", "") + "&lastname=" + URLEncoder.encode(PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", "")) + "&producttype=" + URLEncoder.encode("Self Inspection", "utf-8") + "&selfInspectionType=" + URLEncoder.encode("Express Vehicle Inspection", "utf-8");


                    // The comment typed on this screen is sent; with the box left empty, the
                    // damage description from the capture goes instead.
                    jsonObject.put("ServiceProviderComments", comment.length() > 0 ? comment : PreferenceConnector.readString(ReviewPhotosActivity.this, "DamageDescription", ""));
                    // VIN and odometer are URL-encoded before going into the JSON, so the server
                    // receives encoded text inside the body; a space, for example, arrives as "+".
                    jsonObject.put("VINSerialOtherID", URLEncoder.encode(PreferenceConnector.readString(ReviewPhotosActivity.this, "VinEntry", "")));
                    jsonObject.put("VehicleOdometer", URLEncoder.encode(PreferenceConnector.readString(ReviewPhotosActivity.this, "OdometerEntry", "")));
                    // latLong stays null if no GPS fix was taken in initwidget. JSONObject.put with
                    // null removes the key, so the field is then simply absent.
                    jsonObject.put("inspectionLatLong", latLong);
                    // Util.putData sends the JSON to the URL. An exception anywhere in building or
                    // sending returns false.
                    response = Util.putData(ReviewPhotosActivity.this, jsonObject.toString(), url);
                    Log.d("UPLOAD IMAGE JSON", response);
                    if (response.equals("true")) {
                        return true;
                    } else {
                        return false;
                    }


                } catch (Exception e) {
                    return false;
                }


            }

            @Override
            protected void onPostExecute(Boolean submitted) {
                super.onPostExecute(submitted);
                Util.dismissProgressDialog();
                if (Util.isNetworkAvailable()) {
                    if (submitted) {
                        Intent intent_previewpage = new Intent(ReviewPhotosActivity.this, SubmittedActivity.class);
                        // Set before the activity is started, so SubmittedActivity sees the value
                        // when it is created.
                        SubmittedActivity.fullInspection = true;
                        canSubmit = true;
                        // NEW_TASK with CLEAR_TASK removes this screen and every other screen from
                        // the back stack.
                        intent_previewpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_previewpage);
                        finish();
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    } else {
                        Util.showAlertDialog(ReviewPhotosActivity.this, getString(R.string.app_name), "Oops, something went wrong. Please try again later");
                        // Failure keeps the photos in place. The user can submit again once canSubmit
                        // and the button are reset.
                        canSubmit = true;
                        failedClaimUploading = true;
                        mButtonSubmit.setEnabled(true);
                    }
                } else {
                    // Offline at the end: the same reset as a failed reply, without the dialog.
                    canSubmit = true;
                    failedClaimUploading = true;
                    mButtonSubmit.setEnabled(true);
                }
            }
        };
        endrequest.execute();
    }


    /**
     * Handles the Call choice of the confirmation opened from the side menu. The stored adjuster
     * phone is passed exactly as saved, including any "x" extension. The side-menu label's own
     * click listener dials only the part before "x".
     */
    @Override
    public void onPositiveButtonPressed(int requestCode) {
        if (Util.isSimSupport(ReviewPhotosActivity.this)) {
            Util.showCallAlert(ReviewPhotosActivity.this, PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", ""));
        } else {
            Toast.makeText(ReviewPhotosActivity.this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancel needs no action.
     */
    @Override
    public void onNegativeButtonPressed() {

    }

    @Override
    public void onAlertDialogOkButtonPressed() {

    }

    /**
     * Request code 1 comes from callpermissionRequest; it opens this app's system settings page so
     * the call permission can be granted there.
     */
    @Override
    public void onAlertDialogOkButtonPressed(int requestCode) {
        if (requestCode == 1) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(i);
        }

    }

    //Communication permission . . . . .
    protected void callpermissionRequest() {
        // When CALL_PHONE is not granted, this shows a settings prompt with request code 1;
        // callpermission records the outcome.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Util.showAlertDialogWithCode(this, "App Permission", "Please provide call permission from Setting", 1);
            callpermission = false;
        } else {
            callpermission = true;
        }
    }


    /**
     * Checks the capture folder for a fixed set of expected file names and fills the gallery
     * lists, then sets the adapters on the main thread. It runs once for each initwidget call.
     */
    class BackgroundAsyncTask extends AsyncTask<Void, Void, Object[]> {

        public BackgroundAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object[] doInBackground(Void... params) {

            // A NullPointerException during the scan is swallowed, and whatever was added before
            // it is still shown.
            try {
                // The lists are static and shared, so they are cleared first to keep a repeated
                // run from adding duplicates.
                listDeals.clear();
                prgmNameList.clear();
                damageNames.clear();
                odometerNames.clear();
                mArrayListDAMAGE.clear();
                mArrayListODOMETER.clear();
                mArrayListVehicle.clear();

                final File fileInternalDrectory = Const.getFileDirectory(ReviewPhotosActivity.this);
                // Each check adds an entry only if the file exists, and entries keep this fixed
                // order whatever the capture order was. The first value is the base name the
                // adapters add ".jpg" to, and the second is the HTML label.
                File source1 = new File(fileInternalDrectory.getPath() + File.separator + "Damage - Left Angle.jpg");
                if (source1.exists())
                    mArrayListDAMAGE.add(new FileDetailsModel("Damage - Left Angle", "<b>Damage</b><br><b>Left Angle</b>"));

                File source2 = new File(fileInternalDrectory.getPath() + File.separator + "Damage - Center.jpg");
                if (source2.exists())
                    mArrayListDAMAGE.add(new FileDetailsModel("Damage - Center", "<b>Damage</b><br><b>Center</b>"));

                File source3 = new File(fileInternalDrectory.getPath() + File.separator + "Damage - Right Angle.jpg");
                if (source3.exists())
                    mArrayListDAMAGE.add(new FileDetailsModel("Damage - Right Angle", "<b>Damage</b><br><b>Right Angle</b>"));

                final File fileVideoDrectory = Const.getFileDirectory(ReviewPhotosActivity.this);
                // The video is added after the three damage photos, so when present it is always
                // the last damage entry, which is what CustomAdapter tests for.
                File source4 = new File(fileVideoDrectory.getPath() + File.separator + "VideoOfDamage.mp4");
                if (source4.exists())
                    mArrayListDAMAGE.add(new FileDetailsModel("VideoOfDamage", "<b>Video of</b><br><b>Damage</b>"));


                File source5 = new File(fileInternalDrectory.getPath() + File.separator + "Front.jpg");
                if (source5.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Front", "<b>Front</b>"));

                File source6 = new File(fileInternalDrectory.getPath() + File.separator + "Front Passenger Side Corner.jpg");
                if (source6.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Front Passenger Side Corner", "<b>Front Passenger</b><br><b>Side Corner</b>"));

                File source7 = new File(fileInternalDrectory.getPath() + File.separator + "Rear Passenger Side Corner.jpg");
                if (source7.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Rear Passenger Side Corner", "<b>Rear Passenger</b><br><b>Side Corner</b>"));

                File source8 = new File(fileInternalDrectory.getPath() + File.separator + "Rear.jpg");
                if (source8.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Rear", "<b>Rear</b>"));

                File source9 = new File(fileInternalDrectory.getPath() + File.separator + "Front Driver Side Corner.jpg");
                if (source9.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Front Driver Side Corner", "<b>Front Driver</b><br><b>Side Corner</b>"));

                File source10 = new File(fileInternalDrectory.getPath() + File.separator + "Rear Driver Side Corner.jpg");
                if (source10.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Rear Driver Side Corner", "<b>Rear Driver</b><br><b>Side Corner</b>"));


                // Vehicle Model joins the vehicle photos, followed by Additional 1 to Additional
                // 10.
                File source17 = new File(fileInternalDrectory.getPath() + File.separator + "Vehicle Model.jpg");
                if (source17.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Vehicle Model", "<b>Vehicle Model<b>"));


                //Additional
                File sources11 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 1.jpg");
                if (sources11.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 1", "<b>Additional 1<b>"));

                File sources12 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 2.jpg");
                if (sources12.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 2", "<b>Additional 2<b>"));

                File sources13 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 3.jpg");
                if (sources13.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 3", "<b>Additional 3<b>"));

                File sources14 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 4.jpg");
                if (sources14.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 4", "<b>Additional 4<b>"));

                File sources15 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 5.jpg");
                if (sources15.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 5", "<b>Additional 5<b>"));

                File sources16 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 6.jpg");
                if (sources16.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 6", "<b>Additional 6<b>"));

                File sources17 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 7.jpg");
                if (sources17.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 7", "<b>Additional 7<b>"));

                File sources18 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 8.jpg");
                if (sources18.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 8", "<b>Additional 8<b>"));

                File sources19 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 9.jpg");
                if (sources19.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 9", "<b>Additional 9<b>"));

                File sources20 = new File(fileInternalDrectory.getPath() + File.separator + "Additional 10.jpg");
                if (sources20.exists())
                    mArrayListVehicle.add(new FileDetailsModel("Additional 10", "<b>Additional 10<b>"));

                // VIN and odometer photos share one gallery, in the order VIN on window, Odometer,
                // VIN on door Jam.
                File source102 = new File(fileInternalDrectory.getPath() + File.separator + "VIN on window.jpg");
                if (source102.exists())
                    mArrayListODOMETER.add(new FileDetailsModel("VIN on window", "<b>VIN on</b><br><b>window<b>"));

                File source11 = new File(fileInternalDrectory.getPath() + File.separator + "Odometer.jpg");
                if (source11.exists())
                    mArrayListODOMETER.add(new FileDetailsModel("Odometer", "<b>Odometer<b>"));

                File source12 = new File(fileInternalDrectory.getPath() + File.separator + "VIN on door Jam.jpg");
                if (source12.exists())
                    mArrayListODOMETER.add(new FileDetailsModel("VIN on door Jam", "<b>VIN on</b><br><b>door Jam</b>"));


                // These names are added whatever files exist.
                damageNames.add("Damage - Left Angle");
                damageNames.add("Damage - Center");
                damageNames.add("Damage - Right Angle");
                damageNames.add("Damage Description");
                damageNames.add("Video of Damage");
                odometerNames.add("Odometer");
                odometerNames.add("VIN on window");
                odometerNames.add("VIN on door Jam");


            } catch (NullPointerException e) {
            }


            // Adapters are set from inside doInBackground through runOnUiThread, so the views are
            // touched only on the main thread. An empty list leaves its gallery without a new
            // adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mArrayListDAMAGE.size() > 0) {
                        mHlvSimpleList.setAdapter(new CustomAdapter(ReviewPhotosActivity.this, mArrayListDAMAGE));
                    }
                    if (mArrayListODOMETER.size() > 0) {
                        mGalleryOdometer.setAdapter(new OdometerAdapter(ReviewPhotosActivity.this, mArrayListODOMETER));
                    }
                    if (mArrayListVehicle.size() > 0) {
                        mGalleryVehicle.setAdapter(new VehicleAdapter(ReviewPhotosActivity.this, mArrayListVehicle));
                    }
                }
            });

            // The result is unused; all the work is done in doInBackground.
            return null;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Renders the damage gallery: a label and a 250x250 picture per entry, or a frame of the video
     * for the video entry.
     */
    public class CustomAdapter extends BaseAdapter {
        ArrayList<FileDetailsModel> result;
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        Typeface type;

        public CustomAdapter(Context context, ArrayList<FileDetailsModel> files) {
            this.result = files;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        /**
         * getItem and getItemId return null and 0 for every position, so items cannot be looked up
         * through the adapter.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class Holder {
            TextView tv;
            ImageView img;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so each row shown
            // builds fresh views.
            final Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.row_layout_review, null);
            holder.tv = (TextView) rowView.findViewById(R.id.row_carousal_textview_filename);
            holder.img = (ImageView) rowView.findViewById(R.id.row_carousal_imageview_logo);
            holder.tv.setText(Html.fromHtml(result.get(position).getmDisplayFileName()));
            type = Util.fontStyle(context);
            holder.tv.setTypeface(type);

            final File fileDirectory = Const.getFileDirectory(ReviewPhotosActivity.this);
            if (result.size() > 0) {
                // The photo path is the capture folder plus the base name plus ".jpg". The video
                // entry has no such file and takes the branch below.
                File source = new File(fileDirectory.getPath() + File.separator + result.get(position).getmFileName().toString() + ".jpg");
                try {
                    // The video branch applies only when the entry is last and named
                    // VideoOfDamage, which BackgroundAsyncTask ensures by adding it last.
                    if ((position == result.size() - 1) && result.get(position).getmFileName().equals("VideoOfDamage")) {
                        final File fileVideoDrectory = Const.getFileDirectory(ReviewPhotosActivity.this);
                        File videoFile = new File(fileVideoDrectory, "VideoOfDamage.mp4");
                        if (videoFile.exists()) {
                            // A MINI_KIND frame is kept in the shared Constants.bitmapimage and
                            // stretched to fill the view.
                            Constants.bitmapimage = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);

                            holder.img.setImageBitmap(Constants.bitmapimage);
                            holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    } else {
                        if (source.exists()) {
                            Uri imageUri = Uri.fromFile(new File(source.getPath()));
                            // Both Picasso caches are bypassed, so a photo retaken under the same
                            // file name is read from disk again. resize keeps each decoded image
                            // at 250x250.
                            Picasso.with(ReviewPhotosActivity.this).load(imageUri).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(250, 250).noFade().into(holder.img);
                        }
                    }
                } catch (Exception e) {

                }
            }
            return rowView;
        }
    }

    /**
     * Renders the odometer and VIN gallery the same way as CustomAdapter, but without the video
     * case.
     */
    public class OdometerAdapter extends BaseAdapter {
        ArrayList<FileDetailsModel> result;
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        Typeface type;

        public OdometerAdapter(Context context, ArrayList<FileDetailsModel> files) {
            this.result = files;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class Holder {
            TextView tv;
            ImageView img;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.row_layout_review, null);
            holder.tv = (TextView) rowView.findViewById(R.id.row_carousal_textview_filename);
            holder.img = (ImageView) rowView.findViewById(R.id.row_carousal_imageview_logo);
            holder.tv.setText(Html.fromHtml(result.get(position).getmDisplayFileName()));
            type = Util.fontStyle(context);
            holder.tv.setTypeface(type);

            final File fileDirectory = Const.getFileDirectory(ReviewPhotosActivity.this);
            File source = new File(fileDirectory.getPath() + File.separator + result.get(position).getmFileName().toString() + ".jpg");
            try {

                if (source.exists()) {
                    Uri imageUri = Uri.fromFile(new File(source.getPath()));
                    Picasso.with(ReviewPhotosActivity.this).load(imageUri).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(250, 250).noFade().into(holder.img);
                }
            } catch (Exception e) {

            }


            return rowView;
        }


    }

    /**
     * Renders the vehicle and additional photos. Here the whole row setup sits inside the try, so
     * a failure leaves a blank row instead of throwing.
     */
    public class VehicleAdapter extends BaseAdapter {
        ArrayList<FileDetailsModel> result;
        Context context;
        int[] imageId;
        private LayoutInflater inflater = null;
        Typeface type;

        public VehicleAdapter(Context context, ArrayList<FileDetailsModel> files) {
            this.result = files;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class Holder {
            TextView tv;
            ImageView img;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.row_layout_review, null);
            try {

                holder.tv = (TextView) rowView.findViewById(R.id.row_carousal_textview_filename);
                holder.img = (ImageView) rowView.findViewById(R.id.row_carousal_imageview_logo);
                holder.tv.setText(Html.fromHtml(result.get(position).getmDisplayFileName()));
                type = Util.fontStyle(context);
                holder.tv.setTypeface(type);
                final File fileDirectory = Const.getFileDirectory(ReviewPhotosActivity.this);


                File source = new File(fileDirectory.getPath() + File.separator + result.get(position).getmFileName().toString() + ".jpg");
                if (source.exists()) {
                    Uri imageUri = Uri.fromFile(new File(source.getPath()));
                    Picasso.with(ReviewPhotosActivity.this).load(imageUri).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(250, 250).noFade().into(holder.img);

                }

            } catch (Exception e) {
            }

            return rowView;
        }


    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * The countdown runs for Const.total_time milliseconds and ticks once a second while a
     * submission is in progress.
     */
    private void startNetworkStatusTimer() {
        // Shows network status changes and resets the upload state when the connection drops
        networkStatusTimer = new CountDownTimer(Const.total_time, 1000) {
            // Last status text shown, so a Snackbar appears only when Const.networkStatus changes,
            // not on every tick.
            String currentstat = "";

            public void onTick(long millisUntilFinished) {
                try {
                    if (!(currentstat.equalsIgnoreCase(Const.networkStatus))) {
                        currentstat = Const.networkStatus;
                        snackbar = Snackbar.make(mRelativelayoutcontainermain, Const.networkStatus, Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }

                    // On each tick while offline, both progress dialogs are closed and the submit
                    // state is released, so Submit works again once the network returns. A running
                    // background task is not cancelled.
                    if (!Util.isNetworkAvailable()) {
                        if (barProgressDialog != null && barProgressDialog.isShowing()) {
                            barProgressDialog.dismiss();
                        }
                        Util.dismissProgressDialog();
                        canSubmit = true;
                        failedClaimUploading = true;
                        Const.current_time = Const.total_time;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Nothing happens when the countdown ends.
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Cancels the timer and unregisters the receiver registered in initwidget.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkStatusTimer != null)
            networkStatusTimer.cancel();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
