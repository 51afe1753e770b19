/*
 * Signs a user in with a claim password typed into the PIN field and, when the server asks for it,
 * a last name. It then routes to the next screen based on the server reply. Three entry points run
 * the same checks in the same order: the sign-in button, a left swipe on the form, and any editor
 * action on the PIN field. Each entry point can reuse values saved locally for a matching claim,
 * then calls onSignInButtonPressed, which sends the request through startAPICalling with this
 * activity as the IBaseApiResponse listener. apiResponse and apiResponseError branch on
 * QueryStatus: they either reveal the last name field, or copy claim data into
 * PreferenceConnector, clear cached capture files and open the next activity. State passes between
 * these steps through preference keys, the usedClaim field and the static is_STALE_CLAIM flag.
 */
package com.sybero.inspection;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.interfaces.IBaseApiResponse;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.GPSTracker;
import com.sybero.inspection.util.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, API response listener and alert dialog listener, so every
 * button, network reply and dialog callback for this screen lands in one of the methods below.
 */
public class ClaimLoginActivity extends BaseActivity implements View.OnClickListener, IBaseApiResponse, AlertDialogListner {
    private static final String TAG = ClaimLoginActivity.class.getSimpleName();
    private TextView mTextViewTitle;
    private TextView mTextViewSubTitle;
    private EditText mEditTextLastName;
    private EditText mEditTextPIN;
    private TextView mTextViewTerms;
    private TextView mTextViewPrivacy;
    private TextView mTextViewSupport;
    private Button mButtonSignIn, mButtonBack;
    LinearLayout mLinearLayoutBottomLayout;
    DatabaseHelper dbHelper;
    CheckBox mCheckBoxTerms;
    LinearLayout Scrollln1;
    Typeface typeface;
    GPSTracker gps;

    final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    int sdkVersion;

    /**
     * Accepts one or more letters, digits or the symbols _ @ . # $ % ^ & * backslash and hyphen.
     * Spaces are excluded, so "AB 12" fails and triggers the "remove space" alert, while "AB-12"
     * passes.
     */
    String claimpattern = "[a-zA-Z0-9_@.#$%^&*_&\\\\-]+";
    /**
     * Holds the rows returned by the most recent getFailedList call. It is replaced on each
     * sign-in attempt rather than appended to.
     */
    ArrayList<FailedHistory> listdatabase = new ArrayList<FailedHistory>();
    DatabaseHelper db;
    /**
     * Set to true only when a locally saved row matched the typed claim. apiResponse reads it to
     * decide whether to keep or blank the carried odometer, VIN and damage values.
     */
    private boolean usedClaim = false;

    /**
     * Static, so the value outlives this activity instance and is shared with any other instance
     * in the same process. When true, all three sign-in paths require a non-blank last name before
     * sending.
     */
    public static boolean is_STALE_CLAIM;
    private TextView term;

    String device;

    private BroadcastReceiver MyReceiver = null;

    /**
     * Dereferences getCurrentFocus() without a check, so it needs a focused view;
     * onSignInButtonPressed checks for focus before calling it.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Sets up the full-screen window and layout first, because initwidget and checkKeyboard look
     * up views from that layout. Then it requests permissions, creates the GPS helper, and warns
     * when location cannot be obtained.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = Build.MODEL;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  // hide the status bar
        ViewConfiguration.get(this).hasPermanentMenuKey();
        KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        setContentView(R.layout.activity_claim_login);
        typeface = Util.fontStyle(this);

        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }

        // Runtime permission requests exist only from Android 6.0 (API 23) onward; older versions
        // grant manifest permissions at install time.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            permissionRequest();
        }

        // Both flags are reset to false whenever this screen is created; onResume resets
        // camerainit again each time the screen returns to the foreground.
        Const.camerainit = false;
        Const.secondinit = false;
        initwidget();
        dbHelper = new DatabaseHelper(getApplicationContext());
        checkKeyboard();
        gps = new GPSTracker(ClaimLoginActivity.this);
        // When location is off, the alert uses request code 108.
        // onAlertDialogOkButtonPressed(int) maps that code to the system location settings.
        if (!gps.canGetLocation()) {
            Util.showAlertDialogWithCode(this, "Location Alert", getString(R.string.app_setting), 108);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Keeps the soft keyboard hidden each time the screen resumes, so the PIN field does not
        // open it automatically on return from another activity.
        super.onResume();
        Util.keepSoftKeyboardHidden(this);
        Const.camerainit = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Wires up the views, the terms link, the swipe gestures, the footer links, the battery
     * warning and the PIN editor action. Everything sits in one try block, so an exception at any
     * step skips every later step in this method, including the battery check and the PIN editor
     * listener.
     */
    protected void initwidget() {
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

            mLinearLayoutBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
            mTextViewTitle = (TextView) findViewById(R.id.activity_claimtitle);
            mTextViewSubTitle = (TextView) findViewById(R.id.claim_activity_subtitle);
            mEditTextLastName = (EditText) findViewById(R.id.activity_claim_login_edittext_lastname);
            mEditTextLastName.setTypeface(typeface);
            mEditTextPIN = (EditText) findViewById(R.id.activity_claim_login_edittext_pintext);
            mEditTextPIN.setTypeface(typeface);
            mCheckBoxTerms = (CheckBox) findViewById(R.id.activity_login_checkbox_turmAndCondition);
            mCheckBoxTerms.setTypeface(typeface);

            term = (TextView) findViewById(R.id.txtterm);
            term.setTypeface(typeface);

            // In this sentence "Terms of Use" starts at index 54 and ends before index 66, the
            // final period. So the span set below, 54 to 66 with an exclusive end, covers exactly
            // those three words.
            Spannable wordtoSpan = new SpannableString("I have reviewed and accept the terms set forth in the Terms of Use.");

            // "Terms of Use" at the end of the sentence opens the terms page
            wordtoSpan.setSpan(new ClickableSpan() {
                // Opens the terms page only when a network is available; otherwise it shows the
                // no-internet alert and stays on this screen.
                @Override
                public void onClick(View widget) {
                    if (Util.isNetworkAvailable()) {
                        Intent mIntentTerms = new Intent(ClaimLoginActivity.this, evi_webview_terms.class);
                        startActivity(mIntentTerms);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    } else {
                        Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), getString(R.string.msg_no_internet));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link underlined, in a fixed opaque color and in the app typeface,
                    // so it stands out from the surrounding checkbox text.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setARGB(255, 85, 164, 218);
                    ds.setTypeface(typeface);

                }
            }, 54, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            term.setText(wordtoSpan);
            // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod;
            // without this line the link would render but not respond.
            term.setMovementMethod(LinkMovementMethod.getInstance());


            Scrollln1 = (LinearLayout) findViewById(R.id.Scrollln1);
            Scrollln1.setBackgroundColor(Color.parseColor("#ffffff"));

            // A left swipe acts like the sign-in button and a right swipe acts like back, so the
            // whole form can be driven by gestures.
            Scrollln1.setOnTouchListener(new OnSwipeTouchListener(ClaimLoginActivity.this) {


                @Override
                public void onSwipeLeft() {
                    // Tests the untrimmed text, so a PIN of only spaces passes this check and is
                    // then rejected by the pattern check below with the space message.
                    if (mEditTextPIN.getText().toString().equals("")) {
                        Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), "Please enter password.");
                    } else if (!mEditTextPIN.getText().toString().trim().matches(claimpattern)) {
                        Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), "Please remove space between password.");
                    } else {
                        // Stores the untrimmed PIN before the terms checkbox is tested, so the
                        // value is saved even when sign-in then stops at the checkbox alert.
                        PreferenceConnector.writeString(ClaimLoginActivity.this.getApplicationContext(), "ClaimNumber", mEditTextPIN.getText().toString());
                        if (mCheckBoxTerms.isChecked()) {
                            if (is_STALE_CLAIM && mEditTextLastName.getText().toString().trim().length() == 0) {
                                Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), "Please enter lastname.");
                            } else {

                                // A fresh DatabaseHelper is created for each attempt and kept in
                                // db. usedClaim is reset first so a match from an earlier attempt
                                // cannot leak into this one.
                                db = new DatabaseHelper(ClaimLoginActivity.this);
                                usedClaim = false;
                                // Looks through the locally saved rows. The first row whose claim
                                // number matches, ignoring case, supplies the odometer, VIN and
                                // damage text to carry into the new session. The sign-in request
                                // goes once: at that row, or after the last row when none matches.
                                listdatabase = db.getFailedList(PreferenceConnector.readString(ClaimLoginActivity.this, "ClaimNumber", ""));
                                // Example: with three rows and none matching, the loop reaches i
                                // == 2 and sends the request there; with a match at i == 0 it
                                // sends at once and breaks. Either way the request goes out
                                // exactly once.
                                if (listdatabase.size() > 0) {
                                    for (int i = 0; i < listdatabase.size(); i++) {
                                        if (mEditTextPIN.getText().toString().equalsIgnoreCase(listdatabase.get(i).getClaimnumber())) {
                                            PreferenceConnector.writeString(getApplicationContext(), "OdometerEntry", listdatabase.get(i).getOdometerreading());
                                            PreferenceConnector.writeString(getApplicationContext(), "VinEntry", listdatabase.get(i).getVinnumber());
                                            PreferenceConnector.writeString(getApplicationContext(), "DamageDescription", listdatabase.get(i).getReviewcomment());
                                            usedClaim = true;
                                            onSignInButtonPressed();
                                            break;
                                        } else if (i == listdatabase.size() - 1) {
                                            onSignInButtonPressed();
                                        }
                                    }
                                } else {
                                    onSignInButtonPressed();
                                }
                            }

                        } else {
                            Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), getString(R.string.chkbox_turm));
                        }
                    }

                }

                @Override
                public void onSwipeRight() {
                    // Routes through onBackPressed, which opens GettingActivity and finishes this
                    // screen.
                    onBackPressed();
                }

            });

            // The title and subtitle views were looked up earlier in this method; only their
            // typeface is applied here.
            mTextViewTitle.setTypeface(typeface);
            mTextViewSubTitle.setTypeface(typeface);
            // Hides both the up arrow and the home button, so the toolbar offers no navigation out
            // of this screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);

            mTextViewTerms = (TextView) findViewById(R.id.activity_claim_login_textview_terms);
            mTextViewTerms.setOnClickListener(this);
            mTextViewTerms.setTypeface(typeface);

            mTextViewPrivacy = (TextView) findViewById(R.id.activity_claim_login_textview_privacy);
            mTextViewPrivacy.setOnClickListener(this);
            mTextViewPrivacy.setTypeface(typeface);

            mTextViewSupport = (TextView) findViewById(R.id.activity_claim_login_textview_support);
            mTextViewSupport.setOnClickListener(this);
            mTextViewSupport.setTypeface(typeface);


            mButtonSignIn = (Button) findViewById(R.id.activity_claim_login_btn_signin);
            mButtonSignIn.setOnClickListener(this);
            mButtonSignIn.setTypeface(typeface);

            mButtonBack = (Button) findViewById(R.id.activity_claim_login_btn_back);
            mButtonBack.setOnClickListener(this);
            mButtonBack.setTypeface(typeface);

            // Example: a level of 14 on a scale of 100 gives 14.0, which rounds to 14 and shows
            // the alert. A level of 29 on a scale of 200 gives 14.5, which rounds to 15 and shows
            // nothing. The 50 percent fallback never triggers the alert.
            float batteryLevel = getBatteryLevel();
            int batteryPercent = Math.round(batteryLevel);
            if (batteryPercent < 15) {
                Util.showAlertDialog(this, "Low Battery", "Your device battery is running low (" + batteryPercent + "%).\nPlease plug into a power outlet.");
            }

            // Runs for any editor action id, not only a specific one, so every keyboard action key
            // on the PIN field starts the same validation as the button.
            mEditTextPIN.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (mEditTextPIN.getText().toString().trim().equals("")) {
                        Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), "Please enter password.");
                    } else if (!mEditTextPIN.getText().toString().trim().matches(claimpattern)) {
                        Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), "Please remove space between password.");
                    } else {
                        // Unlike the swipe and button paths, this path saves the trimmed PIN as
                        // ClaimNumber. The later equalsIgnoreCase comparison still uses the
                        // untrimmed field text.
                        PreferenceConnector.writeString(getApplicationContext(), "ClaimNumber", mEditTextPIN.getText().toString().trim());
                        if (mCheckBoxTerms.isChecked()) {
                            if (is_STALE_CLAIM && mEditTextLastName.getText().toString().trim().length() == 0) {
                                Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), "Please enter lastname.");
                            } else {
                                db = new DatabaseHelper(ClaimLoginActivity.this);
                                usedClaim = false;
                                listdatabase = db.getFailedList(PreferenceConnector.readString(ClaimLoginActivity.this, "ClaimNumber", ""));
                                if (listdatabase.size() > 0) {
                                    for (int i = 0; i < listdatabase.size(); i++) {
                                        if (mEditTextPIN.getText().toString().equalsIgnoreCase(listdatabase.get(i).getClaimnumber())) {
                                            PreferenceConnector.writeString(getApplicationContext(), "OdometerEntry", listdatabase.get(i).getOdometerreading());
                                            PreferenceConnector.writeString(getApplicationContext(), "VinEntry", listdatabase.get(i).getVinnumber());
                                            PreferenceConnector.writeString(getApplicationContext(), "DamageDescription", listdatabase.get(i).getReviewcomment());
                                            usedClaim = true;
                                            onSignInButtonPressed();
                                            break;
                                        } else if (i == listdatabase.size() - 1) {
                                            onSignInButtonPressed();
                                        }
                                    }
                                } else {
                                    onSignInButtonPressed();
                                }
                            }

                        } else {
                            Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), getString(R.string.chkbox_turm));
                        }
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling for the key still runs after this check.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by comparing the clicked view with each stored widget. A view that matches none
     * of them falls through with no effect.
     */
    @Override
    public void onClick(View v) {
        // The sign-in button path matches the swipe path.
        if (v.equals(mButtonSignIn)) {
            if (mEditTextPIN.getText().toString().equals("")) {
                Util.showAlertDialog(this, getString(R.string.app_name), "Please enter password.");
            } else if (!mEditTextPIN.getText().toString().trim().matches(claimpattern)) {
                Util.showAlertDialog(this, getString(R.string.app_name), "Please remove space between password.");
            } else {
                PreferenceConnector.writeString(this.getApplicationContext(), "ClaimNumber", mEditTextPIN.getText().toString());
                if (mCheckBoxTerms.isChecked()) {
                    if (is_STALE_CLAIM && mEditTextLastName.getText().toString().trim().length() == 0) {
                        Util.showAlertDialog(this, getString(R.string.app_name), "Please enter lastname.");
                    } else {
                        db = new DatabaseHelper(this);
                        usedClaim = false;
                        listdatabase = db.getFailedList(PreferenceConnector.readString(this, "ClaimNumber", ""));
                        if (listdatabase.size() > 0) {
                            for (int i = 0; i < listdatabase.size(); i++) {
                                if (mEditTextPIN.getText().toString().equalsIgnoreCase(listdatabase.get(i).getClaimnumber())) {
                                    PreferenceConnector.writeString(getApplicationContext(), "OdometerEntry", listdatabase.get(i).getOdometerreading());
                                    PreferenceConnector.writeString(getApplicationContext(), "VinEntry", listdatabase.get(i).getVinnumber());
                                    PreferenceConnector.writeString(getApplicationContext(), "DamageDescription", listdatabase.get(i).getReviewcomment());
                                    usedClaim = true;
                                    onSignInButtonPressed();
                                    break;
                                } else if (i == listdatabase.size() - 1) {
                                    onSignInButtonPressed();
                                }
                            }
                        } else {
                            onSignInButtonPressed();
                        }
                    }

                } else {
                    Util.showAlertDialog(this, getString(R.string.app_name), getString(R.string.chkbox_turm));
                }
            }

        } else if (v.equals(mButtonBack)) {
            // Shares the path used by the system back key and the right swipe: open
            // GettingActivity and finish this screen.
            onBackButtonPressed();
        } else if (mTextViewTerms.equals(v)) {
            if (Util.isNetworkAvailable()) {
                Intent mIntentTerms = new Intent(this, evi_webview_terms.class);
                startActivity(mIntentTerms);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
                Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), getString(R.string.msg_no_internet));
            }
        } else if (mTextViewPrivacy.equals(v)) {
            // Opens the privacy page in eviWebView only when a network is available; otherwise it
            // shows the no-internet alert.
            if (Util.isNetworkAvailable()) {
                Intent mIntentPrivacy = new Intent(this, eviWebView.class);
                startActivity(mIntentPrivacy);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
                Util.showAlertDialog(ClaimLoginActivity.this, getString(R.string.app_name), getString(R.string.msg_no_internet));
            }
        } else if (mTextViewSupport.equals(v)) {
            Util.openSupportDialog(this);
        }
    }

    /**
     * Every sign-in path ends here after validation and the local lookup. The server reply then
     * arrives through the IBaseApiResponse methods of this class.
     */
    private void onSignInButtonPressed() {
        try {
            if ((getCurrentFocus() != null)) {
                hideSoftKeyboard(ClaimLoginActivity.this);
            }
            // The length check is on the raw text, but the saved value is trimmed. Any non-empty
            // last name marks the claim as stale for later attempts; an empty field clears the
            // flag.
            if (mEditTextLastName.getText().length() > 0) {
                PreferenceConnector.writeString(this.getApplicationContext(), "CustomerLastName", mEditTextLastName.getText().toString().trim());
                is_STALE_CLAIM = true;
            } else {
                is_STALE_CLAIM = false;
            }
            // Passes this activity, which implements IBaseApiResponse, together with the method
            // "POST" and an empty string, to the inherited startAPICalling.
            this.startAPICalling(this, "POST", "");
            File dir = new File(this.getExternalCacheDir(), "");
            dir.delete();
        } catch (Exception e) {

        }
    }

    private void onBackButtonPressed() {
        Intent mIntentToGetting = new Intent(this, GettingActivity.class);
        startActivity(mIntentToGetting);
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Asks for the whole permission set in one dialog, but only when fine location is not yet
     * granted and the system does not advise showing a rationale first. If fine location is
     * already granted, none of the other permissions are requested here.
     */
    protected void permissionRequest() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Request code 1 identifies this batch when the result comes back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.RECORD_AUDIO,
                            android.Manifest.permission.WAKE_LOCK,
                            android.Manifest.permission.ACCESS_WIFI_STATE,
                            android.Manifest.permission.ACCESS_NETWORK_STATE,
                            android.Manifest.permission.INTERNET,
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                            android.Manifest.permission.CAPTURE_VIDEO_OUTPUT,
                            android.Manifest.permission.BIND_TELECOM_CONNECTION_SERVICE

                    },
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0) {
                    int ss = grantResults[0];
                }
                return;
            }
        }
    }

    @Override
    public void requestTimeOut() {
        Intent errorIntent = new Intent(this, ErrorDialogActivity.class);
        startActivity(errorIntent);
    }

    @Override
    public void apiResponse(String response, int requestCode) {
        try {
            JSONObject responseObject = new JSONObject(response);
            // A missing QueryStatus yields an empty string from optString, which fails both
            // comparisons and falls through to the final else branch.
            if (responseObject.optString("QueryStatus").equalsIgnoreCase("OK")) {
                if (responseObject.optString("CaseNumber").equals(null) || responseObject.optString("CaseNumber").equals("")) {
                    Util.showAlertDialog(this, getString(R.string.app_name), getString(R.string.Error_claim_msg));
                }
                else {
                    try {
                        // ClientEmployeeUserPhoneNumber from the reply is saved under the key
                        // AdjustorPhone; every other key mirrors its JSON field name.
                        PreferenceConnector.writeString(this.getApplicationContext(), "RecordID", responseObject.optString("RecordID"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "CustomerEmail", responseObject.optString("CustomerEmail"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "CustomerMobilePhone", responseObject.optString("CustomerMobilePhone"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "CustomerFirstName", responseObject.optString("CustomerFirstName"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "CustomerLastName", responseObject.optString("CustomerLastName"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "AdjustorName", responseObject.optString("AdjustorName"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "AdjustorPhone", responseObject.optString("ClientEmployeeUserPhoneNumber"));

                        // When no local row matched, the carried odometer, VIN and damage values
                        // are blanked. This stops data from a previous claim from showing up in
                        // the new session.
                        if (!usedClaim) {
                            PreferenceConnector.writeString(this.getApplicationContext(), "OdometerEntry", "");
                            PreferenceConnector.writeString(this.getApplicationContext(), "VinEntry", "");
                            PreferenceConnector.writeString(this.getApplicationContext(), "DamageDescription", "");
                        }
                        // Resets the integer stored under the key "0" to 0 and clears
                        // VINSCANNNERRESULT, so each new claim starts without stale results from
                        // those keys.
                        PreferenceConnector.writeInteger(this.getApplicationContext(), "0", 0);
                        PreferenceConnector.writeString(this.getApplicationContext(), "VINSCANNNERRESULT", "");
                        PreferenceConnector.writeString(this.getApplicationContext(), "EstimateBucket", responseObject.optString("EstimateBucket"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "RepairFacilitySearchRadius", responseObject.optString("RepairFacilitySearchRadius"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyAddress", responseObject.optString("PropertyAddress"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyMake", responseObject.optString("PropertyMake"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyYear", responseObject.optString("PropertyYear"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyModel", responseObject.optString("PropertyModel"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyCity", responseObject.optString("PropertyCity"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyState", responseObject.optString("PropertyState"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyZip", responseObject.optString("PropertyZip"));
                        // isNull is true both when the field is absent and when it holds JSON
                        // null; in either case the user sees "Not Available" instead of an empty
                        // value.
                        if (responseObject.isNull("TotalCostOfRepairs")) {
                            PreferenceConnector.writeString(this.getApplicationContext(), "TotalCostOfRepairs", "Not Available");
                        } else {
                            PreferenceConnector.writeString(this.getApplicationContext(), "TotalCostOfRepairs", responseObject.optString("TotalCostOfRepairs"));
                        }
                        if (responseObject.isNull("DeductibleOnRepairs")) {
                            PreferenceConnector.writeString(this.getApplicationContext(), "DeductibleOnRepairs", "Not Available");
                        } else {
                            PreferenceConnector.writeString(this.getApplicationContext(), "DeductibleOnRepairs", responseObject.optString("DeductibleOnRepairs"));
                        }

                        // Deletes each file in the evi cache folder before removing the folder
                        // itself, since a directory is removed only when empty. Failures are
                        // logged without stopping sign-in.
                        File dir = new File(this.getExternalCacheDir(), "evi");
                        try {
                            if (dir.exists()) {
                                if (dir.isDirectory()) {
                                    for (File child : dir.listFiles()) {
                                        if (child.exists()) {
                                            child.delete();
                                        }
                                    }
                                }
                                dir.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Clears the eviwideup cache folder the same way as evi, so earlier
                        // captures are not carried into this claim.
                        File dir1 = new File(this.getExternalCacheDir(), "eviwideup");
                        try {
                            if (dir1.exists()) {
                                if (dir1.isDirectory()) {
                                    for (File child : dir1.listFiles()) {
                                        if (child.exists()) {
                                            child.delete();
                                        }
                                    }
                                }
                                dir1.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Removes the damage video left in the external cache by an earlier
                        // session, if one exists.
                        File vfile = new File(this.getExternalCacheDir(), "VideoOfDamage.mp4");
                        if (vfile.exists())
                            vfile.delete();

                        Intent intent;
                        String Status = responseObject.optString("Status");

                        // optString returns a boolean field as the text "true" or "false", so
                        // these comparisons work whether the server sends a JSON boolean or a
                        // string. Both branches also require the Status to be "Assigned".
                        if (responseObject.optString("AllowAdditionalPhotosviaApp").equals("false") && (Status.equals("Assigned"))) {
                            PreferenceConnector.writeString(this.getApplicationContext(), "REVIEWCOMMENT", "");
                            intent = new Intent(this, ProfileActivity.class);
                            Const.camerainit = false;
                            // CLEAR_TOP closes any activities above an existing ProfileActivity in
                            // the task, so the user lands on it without stale screens stacked
                            // above.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            finish();
                        } else if (responseObject.optString("AllowAdditionalPhotosviaApp").equals("true") && (Status.equals("Assigned"))) {
                            PreferenceConnector.writeString(this.getApplicationContext(), "SECONDREVIEWCOMMENT", "");
                            intent = new Intent(this, RetakePhotoActivity.class);
                            // Finishing before starting the next activity still opens
                            // RetakePhotoActivity; return then skips the rest of this handler.
                            finish();
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            return;
                        } else {
                            // Any other combination of the photo flag and status opens the error
                            // screen and leaves this activity open.
                            Intent errorIntent = new Intent(this, ErrorDialogActivity.class);
                            startActivity(errorIntent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } else if (responseObject.optString("QueryStatus").equalsIgnoreCase("STALE_CLAIM")) {
                // Reveals the last name field and changes the subtitle. Setting the flag makes the
                // next attempt from any entry point require a last name before sending.
                mEditTextLastName.setVisibility(View.VISIBLE);
                mTextViewSubTitle.setText(getString(R.string.STALE_CLAIM_login));
                is_STALE_CLAIM = true;
            } else {
                // Treats a reply with no QueryStatus but with a RecordID as a successful sign-in.
                // Unlike the "OK" branch, it leaves OdometerEntry, VinEntry and DamageDescription
                // as they are.
                if (!responseObject.has("QueryStatus") && responseObject.has("RecordID")) {
                    if (responseObject.optString("CaseNumber") == null || responseObject.optString("CaseNumber").equals("")) {
                        Util.showAlertDialog(this, getString(R.string.app_name), getString(R.string.Error_claim_msg));
                    } else {
                        PreferenceConnector.writeString(this.getApplicationContext(), "RecordID", responseObject.optString("RecordID"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "CustomerEmail", responseObject.optString("CustomerEmail"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "CustomerMobilePhone", responseObject.optString("CustomerMobilePhone"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "CustomerFirstName", responseObject.optString("CustomerFirstName"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "CustomerLastName", responseObject.optString("CustomerLastName"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "AdjustorName", responseObject.optString("AdjustorName"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "AdjustorPhone", responseObject.optString("ClientEmployeeUserPhoneNumber"));
                        PreferenceConnector.writeInteger(this.getApplicationContext(), "0", 0);
                        PreferenceConnector.writeString(this.getApplicationContext(), "VINSCANNNERRESULT", "");
                        PreferenceConnector.writeString(this.getApplicationContext(), "EstimateBucket", responseObject.optString("EstimateBucket"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "RepairFacilitySearchRadius", responseObject.optString("RepairFacilitySearchRadius"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyAddress", responseObject.optString("PropertyAddress"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyMake", responseObject.optString("PropertyMake"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyYear", responseObject.optString("PropertyYear"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyModel", responseObject.optString("PropertyModel"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyCity", responseObject.optString("PropertyCity"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyState", responseObject.optString("PropertyState"));
                        PreferenceConnector.writeString(this.getApplicationContext(), "PropertyZip", responseObject.optString("PropertyZip"));
                        if (responseObject.isNull("TotalCostOfRepairs")) {
                            PreferenceConnector.writeString(this.getApplicationContext(), "TotalCostOfRepairs", "Not Available");
                        } else {
                            PreferenceConnector.writeString(this.getApplicationContext(), "TotalCostOfRepairs", responseObject.optString("TotalCostOfRepairs"));
                        }

                        if (responseObject.isNull("DeductibleOnRepairs")) {
                            PreferenceConnector.writeString(this.getApplicationContext(), "DeductibleOnRepairs", "Not Available");
                        } else {
                            PreferenceConnector.writeString(this.getApplicationContext(), "DeductibleOnRepairs", responseObject.optString("DeductibleOnRepairs"));
                        }

                        File dir = new File(this.getExternalCacheDir(), "evi");
                        try {
                            if (dir.exists()) {
                                if (dir.isDirectory()) {
                                    for (File child : dir.listFiles()) {
                                        if (child.exists()) {
                                            child.delete();
                                        }
                                    }
                                }
                                dir.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        File dir1 = new File(this.getExternalCacheDir(), "eviwideup");
                        try {
                            if (dir1.exists()) {
                                if (dir1.isDirectory()) {
                                    for (File child : dir1.listFiles()) {
                                        if (child.exists()) {
                                            child.delete();
                                        }
                                    }
                                }
                                dir1.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        File vfile = new File(this.getExternalCacheDir(), "VideoOfDamage.mp4");
                        if (vfile.exists())
                            vfile.delete();
                        Intent intent;
                        String Status = responseObject.optString("Status");
                        if (responseObject.optString("AllowAdditionalPhotosviaApp").equals("false") && (Status.equals("Assigned"))) {
                            PreferenceConnector.writeString(this.getApplicationContext(), "REVIEWCOMMENT", "");
                            intent = new Intent(this, ProfileActivity.class);
                            Const.camerainit = false;
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            finish();
                        } else if (responseObject.optString("AllowAdditionalPhotosviaApp").equals("true") && (Status.equals("Assigned"))) {
                            PreferenceConnector.writeString(this.getApplicationContext(), "SECONDREVIEWCOMMENT", "");
                            intent = new Intent(this, RetakePhotoActivity.class);
                            finish();
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            Intent errorIntent = new Intent(this, ErrorDialogActivity.class);
                            startActivity(errorIntent);
                        }
                    }
                } else {
                    // A reply with neither a known QueryStatus nor a RecordID ends here on the
                    // error screen.
                    Intent errorIntent = new Intent(this, ErrorDialogActivity.class);
                    startActivity(errorIntent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void apiResponseError(String response, int requestCode) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.optString("QueryStatus").equalsIgnoreCase("STALE_CLAIM")) {
                mEditTextLastName.setVisibility(View.VISIBLE);
                mTextViewSubTitle.setText(getString(R.string.STALE_CLAIM_login));
            } else {
                Intent errorIntent = new Intent(this, ErrorDialogActivity.class);
                startActivity(errorIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // When the body is not valid JSON, the error screen is posted to the UI thread before
            // it is started.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent errorIntent = new Intent(ClaimLoginActivity.this, ErrorDialogActivity.class);
                    startActivity(errorIntent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }


    /**
     * Calling registerReceiver with a null receiver returns the last sticky ACTION_BATTERY_CHANGED
     * broadcast without registering anything, so nothing needs unregistering later.
     */
    public float getBatteryLevel() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when the level or scale is unknown.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        // Example: a level of 45 on a scale of 50 gives 0.9 times 100, which is 90.0 percent.
        return ((float) level / (float) scale) * 100.0f;
    }

    /**
     * Runs on every global layout pass. It infers whether the soft keyboard is open from how much
     * smaller the main layout is than the root view.
     */
    private void checkKeyboard() {
        final View activityRootView = findViewById(R.id.activity_claim_login_layout_main);

        // Hide the bottom layout while the soft keyboard is shown
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Example: a root view of 1920 pixels and a main layout of 1100 pixels
                        // give a difference of 820, which hides the bottom layout under the
                        // general threshold.
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        int screenHeight = ClaimLoginActivity.this.getResources().getDisplayMetrics().heightPixels;
                        int screenWidth = ClaimLoginActivity.this.getResources().getDisplayMetrics().widthPixels;

                        // A display whose metrics report exactly 1776 by 1080 pixels uses a
                        // threshold of 800 instead of 100. A difference of 700 there keeps the
                        // bottom layout visible.
                        if (screenHeight == 1776 && screenWidth == 1080) {
                            if (heightDiff < 800) {
                                mLinearLayoutBottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                mLinearLayoutBottomLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (heightDiff > 100) {
                                mLinearLayoutBottomLayout.setVisibility(View.GONE);
                            } else {
                                mLinearLayoutBottomLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onAlertDialogOkButtonPressed() {

    }

    @Override
    public void onAlertDialogOkButtonPressed(int requestCode) {
        if (requestCode == 108) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    public void onPositiveButtonPressed(int requestCode) {

    }

    @Override
    public void onNegativeButtonPressed() {

    }
}
