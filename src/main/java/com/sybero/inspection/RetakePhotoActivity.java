/*
 * Shows a full-screen landscape screen with a retake-photo button, terms, privacy and support
 * links, and a side panel with the adjuster's name, claim number and phone numbers. The retake
 * button goes straight to SecondFlowActivity on API levels below 23. From API 23 on, it first
 * checks location, storage, camera and audio permissions and routes to SecondFlowActivity or
 * AlertDialogActivity. As the AlertDialogListner for dialogs shown through Util, the activity gets
 * callbacks. A positive button starts the adjuster call, and an OK with code 1 opens this app's
 * system settings. It exchanges state through the static NextFlag and the "VersionNumber" and
 * "OnBackActivty" preferences.
 */
package com.sybero.inspection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.Util;

public class RetakePhotoActivity extends AppCompatActivity implements View.OnClickListener, AlertDialogListner {

    Button mButtonRetakePhoto;
    int sdkVersion;
    String device;
    /**
     * Static and shared across screens. This class only ever sets it to true, just before opening
     * SecondFlowActivity once all permissions are granted.
     */
    public static boolean NextFlag;
    public static boolean OpenSecondFlowFlag;
    ActionBarDrawerToggle actionBarDrawerToggle;
    Typeface type;
    TextView title,mTextViewTerms, mTextViewPrivacy, mTextViewSupport;
    boolean callpermission = true;
    RelativeLayout mRelativeLayoutContiner;
    LinearLayout mLinearLayoutdrawer;
    private float lastTranslate = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set the screen orientation
        if (Build.VERSION.SDK_INT >= 9) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {

        }

        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Keeps the first five characters of the model name, so "Pixel 4" gives "Pixel", and a
        // shorter name such as "G7" stays whole.
        if (model.length() >= 5) {
            device = model.substring(0, Math.min(model.length(), 5));
        } else {
            device = model;
        }
        //set full screen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_retake_photo);
        // Stores the running SDK level under "VersionNumber" each time the screen is created.
        PreferenceConnector.writeInteger(this, "VersionNumber", sdkVersion);
        initwidget();
    }

    private void initwidget() {
        type = Util.fontStyle(this);
        mButtonRetakePhoto = (Button) findViewById(R.id.activity_retakephoto_btn_retakephoto);
        mButtonRetakePhoto.setOnClickListener(this);
        mButtonRetakePhoto.setTypeface(type);
        title = (TextView) findViewById(R.id.activity_accidental_details_received_textview_instruction);
        title.setTypeface(type);

        mTextViewTerms = (TextView) findViewById(R.id.activity_claim_login_textview_terms);
        mTextViewTerms.setTypeface(type);
        mTextViewPrivacy = (TextView) findViewById(R.id.activity_claim_login_textview_privacy);
        mTextViewPrivacy.setTypeface(type);
        mTextViewSupport = (TextView) findViewById(R.id.activity_claim_login_textview_support);
        mTextViewSupport.setTypeface(type);
        mTextViewTerms.setOnClickListener(this);
        mTextViewPrivacy.setOnClickListener(this);
        mTextViewSupport.setOnClickListener(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");

        mRelativeLayoutContiner = (RelativeLayout) findViewById(R.id.activity_accidental_details_received_layout_main);
        mLinearLayoutdrawer = (LinearLayout) findViewById(R.id.activity_retake_photo_layout_drawer);
        findViewById(R.id.rightmenu_btn_calladjuster).setOnClickListener(this);
        // Must come before the getSupportActionBar calls that follow, which need the toolbar
        // installed as the action bar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        TextView tv_adjuster_name = (TextView) findViewById(R.id.rightmenu_textview_Adjustername);
        tv_adjuster_name.setTypeface(type);
        // The drawer shows the stored adjuster name, or nothing if the key is missing.
        tv_adjuster_name.setText(PreferenceConnector.readString(getApplicationContext(), "AdjustorName", ""));

        TextView tv_claimno = (TextView) findViewById(R.id.rightmenu_textview_claimnumber);
        tv_claimno.setText(PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", ""));


        TextView textView1 = (TextView) findViewById(R.id.txt1);
        TextView textView2 = (TextView) findViewById(R.id.txt2);
        TextView textViewLine3 = (TextView) findViewById(R.id.txt3);
        TextView textViewLine4 = (TextView) findViewById(R.id.txt4);
        TextView textViewLine5 = (TextView) findViewById(R.id.rightmenu_textview_ext);

        tv_claimno.setTypeface(type);
        textView1.setTypeface(type);
        textView2.setTypeface(type);
        textViewLine3.setTypeface(type);
        textViewLine4.setTypeface(type);
        textViewLine5.setTypeface(type);
        // The third drawer line offers a call to the fixed number below, but only on a device with
        // SIM support; otherwise a toast is shown.
        textViewLine3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isSimSupport(RetakePhotoActivity.this)) {
                    Util.showCallAlert(RetakePhotoActivity.this, "555-555-0100");
                } else {
                    Toast.makeText(RetakePhotoActivity.this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // the stored number may carry an extension after an "x"
        String phoneno = PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", "");
        String extension = "";
        // An empty stored phone leaves the view with its layout text. With an "x", "5551234567x89"
        // shows "5551234567" and "EXT: 89" on two lines. The -1 limit keeps a trailing empty part,
        // so "555x" still yields parts[1] as "". Only the first two parts are used.
        if (phoneno.length() > 0) {
            if (phoneno.contains("x")) {
                String[] parts = phoneno.split("x", -1);
                phoneno = parts[0];
                extension = parts[1];
                textViewLine4.setText(phoneno + "\nEXT: " + extension);
            } else {
                textViewLine4.setText(phoneno);
            }
        }

        // A final copy is needed for the anonymous listener to capture it; it holds the number
        // without the extension.
        final String finalPhoneno = phoneno;
        textViewLine4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is re-read at tap time, so an empty stored phone makes the tap do
                // nothing.
                if (!PreferenceConnector.readString(getApplicationContext(), "AdjustorPhone", "").equalsIgnoreCase("")) {
                    if (Util.isSimSupport(RetakePhotoActivity.this)) {
                        Util.showCallAlert(RetakePhotoActivity.this, finalPhoneno);
                    } else {
                        Toast.makeText(RetakePhotoActivity.this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.retake_photo, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mButtonRetakePhoto)) {
            try {
                sdkVersion = Build.VERSION.SDK_INT;
            } catch (Exception e) {

            }
            // From API 23, permissions are granted at run time, so Permission() checks them first.
            // On this path the activity is not finished, while the older-device path below
            // finishes it.
            if (sdkVersion >= 23) {
                PreferenceConnector.writeInteger(this, "VersionNumber", sdkVersion);
                Permission();
            } else {

                Intent a = new Intent(RetakePhotoActivity.this, SecondFlowActivity.class);
                startActivity(a);
                finish();

                overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);

            }
        } else if (v.getId() == R.id.rightmenu_btn_calladjuster) {
            // Shows a Call/Cancel dialog with request code 101 only when a phone is stored. Its
            // Call button reaches onPositiveButtonPressed.
            if (!PreferenceConnector.readString(getApplicationContext(),
                    "AdjustorPhone", "").equals("")) {
                Util.showAlertDialogWithTwoButtons(this, "", PreferenceConnector.readString(getApplicationContext(),
                        "AdjustorPhone", ""), "Call", "Cancel", 101);
            }
        } else if (mTextViewPrivacy.equals(v)) {
            // Both web pages need a network connection; without one, an alert is shown instead of
            // opening them.
            if (Util.isNetworkAvailable()) {
                Intent intent = new Intent(RetakePhotoActivity.this, eviWebView.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);
            } else {
                Util.showAlertDialog(this, getString(R.string.app_name), getString(R.string.msg_no_internet));
            }
        } else if (mTextViewSupport.equals(v)) {
            Util.openSupportDialog(this);
        } else if (mTextViewTerms.equals(v)) {
            if (Util.isNetworkAvailable()) {
                Intent intent = new Intent(RetakePhotoActivity.this, evi_webview_terms.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in,
                        R.anim.trans_left_out);
            } else {
                Util.showAlertDialog(this, getString(R.string.app_name), getString(R.string.msg_no_internet));
                Util.showAlertDialog(this, getString(R.string.app_name), getString(R.string.msg_no_internet));
            }
        }
    }

    /**
     * Always returns to ClaimLoginActivity explicitly rather than popping the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent a = new Intent(RetakePhotoActivity.this, ClaimLoginActivity.class);
        startActivity(a);
        finish();

        overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);
    }


    @Override
    public void onAlertDialogOkButtonPressed() {

    }

    @Override
    public void onNegativeButtonPressed() {

    }

    /**
     * The request code is ignored, so every positive button press calls the full stored adjuster
     * phone, extension included, when a SIM is supported.
     */
    @Override
    public void onPositiveButtonPressed(int requestCode) {

        if (Util.isSimSupport(this)) {
            Util.showCallAlert(this, PreferenceConnector.readString(getApplicationContext(),
                "AdjustorPhone", ""));
        } else {
            Toast.makeText(this, getString(R.string.no_sim), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks each permission for this app's own package through PackageManager. All four granted
     * leads to SecondFlowActivity with NextFlag set. Any missing one opens AlertDialogActivity
     * after writing 3 under "OnBackActivty".
     */
    public void Permission() {

        PackageManager pm = getPackageManager();
        int hasPerm = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                getPackageName());
        int hasPerm2 = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getPackageName());
        int hasPerm3 = pm.checkPermission(Manifest.permission.CAMERA,
                getPackageName());
        int hasPerm4 = pm.checkPermission(Manifest.permission.RECORD_AUDIO,
                getPackageName());

        if (hasPerm == PackageManager.PERMISSION_GRANTED && hasPerm2 == PackageManager.PERMISSION_GRANTED && hasPerm3 == PackageManager.PERMISSION_GRANTED && hasPerm4 == PackageManager.PERMISSION_GRANTED) {

            Intent a = new Intent(RetakePhotoActivity.this, SecondFlowActivity.class);
            NextFlag = true;
            startActivity(a);
            overridePendingTransition(R.anim.trans_left_in,
                    R.anim.trans_left_out);

        } else {
            Intent a = new Intent(this, AlertDialogActivity.class);
            PreferenceConnector.writeInteger(this, "OnBackActivty", 3);
            startActivity(a);
        }

    }

    /**
     * Opens the given address in whatever app handles ACTION_VIEW for the parsed URI.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onAlertDialogOkButtonPressed(int requestCode) {

        // Code 1 is the one callpermissionRequest uses. It opens this app's system details page,
        // built from a "package:" URI of the package name.
        if (requestCode == 1) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Checks CALL_PHONE. If it is not granted, shows a settings prompt with code 1, which
     * onAlertDialogOkButtonPressed handles, and records false. Otherwise it records true.
     */
    protected void callpermissionRequest() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            Util.showAlertDialogWithCode(this, "App Permission",
                    "Please provide call permission from Setting", 1);

            callpermission = false;

        } else {
            callpermission = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard every time the screen returns to the foreground, not only on
        // first creation.
        Util.keepSoftKeyboardHidden(RetakePhotoActivity.this);
    }
}
