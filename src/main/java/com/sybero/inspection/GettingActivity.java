/*
 * Landing screen of the inspection flow, shown fullscreen in landscape with an instruction text
 * whose phone number opens a call prompt. Pressing the start button or swiping left checks free
 * internal storage and, if there is enough, moves on to ClaimLoginActivity and finishes. Each
 * onResume looks up failed history rows for the claim number stored in preferences and, if any
 * exist, shows a two-button dialog whose answers arrive through the AlertDialogListner callbacks:
 * one reruns the storage check, the other opens InspectionNotSubmitedActivity when a network is
 * available. Back presses relaunch this activity with an EXIT extra so that it closes itself.
 */
package com.sybero.inspection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.Util;

import java.util.ArrayList;

public class GettingActivity extends AppCompatActivity implements View.OnClickListener, AlertDialogListner {
    public static final String TAG = GettingActivity.class.getSimpleName();

    Button mButtonStarted;
    TextView  activity_getting_textview_takephotos, activity_getting_textview_instruction, activity_claimtitle;
    Typeface type, typebold;
    int sdkVersion;
    LinearLayout getting_ln1;
    /**
     * Set to false when callpermissionRequest finds CALL_PHONE not granted, and back to true once
     * it is granted.
     */
    boolean callpermission = true;
    /**
     * First five characters of the model name, or the whole name when it is shorter; set in
     * onCreate.
     */
    String device;
    /**
     * Replaced with a new helper on every onResume.
     */
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        String manufacturer = Build.MANUFACTURER;

        String model = android.os.Build.MODEL;
        // The EXIT extra is set by onBackPressed. finish() only schedules the close, so the rest
        // of onCreate still runs and builds the layout before the activity goes away.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        // Sensor landscape lets the screen turn between both landscape directions but never to
        // portrait; the constant exists only from API 9, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // For example, a model "ABCDE12" gives "ABCDE", while "A10" is kept as it is.
        if (model.length() >= 5) {
            device = model.substring(0, Math.min(model.length(), 5));
        } else {
            device = model;

        }
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the status bar before the content view is set.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // devices without hardware menu and back keys get the layout that leaves room for the navigation bar
        if (!hasMenuKey && !hasBackKey) {
            setContentView(R.layout.activity_getting_nexus);
        } else {
            setContentView(R.layout.activity_getting);
        }

        // Must run after setContentView, because initwidget looks up views in the inflated layout.
        initwidget();
    }

    private void initwidget() {
        getting_ln1 = (LinearLayout) findViewById((R.id.getting_ln1));
        activity_getting_textview_instruction = (TextView) findViewById(R.id.activity_getting_textview_instruction);
        activity_claimtitle = (TextView) findViewById(R.id.activity_claimtitle);
        activity_getting_textview_takephotos = (TextView) findViewById(R.id.activity_getting_textview_takephotos);
        type = Util.fontStyle(this);
        typebold = Util.fontStyleBold(this);
        activity_claimtitle.setTypeface(type);
        activity_getting_textview_instruction.setTypeface(type);
        activity_getting_textview_takephotos.setTypeface(typebold);
        getting_ln1.setBackgroundColor(Color.parseColor("#ffffff"));
        // A left swipe anywhere on the root layout acts like the start button; right swipes are
        // ignored.
        getting_ln1.setOnTouchListener(new OnSwipeTouchListener(GettingActivity.this) {
            public void onSwipeRight() {
            }

            public void onSwipeLeft() {
                onGetStartedButtonPressed();
            }

        });
        mButtonStarted = (Button) findViewById(R.id.activity_getting_btn_getStarted);
        mButtonStarted.setOnClickListener(this);

        mButtonStarted.setTypeface(type);

        String instructionText = "Perform a quick and easy photo inspection of your vehicle to get an estimate of the damage.\n"
                + "\n" + "Any question? Please call AutoHelp at 555-010-0199.";

        final Spannable instructionSpan = new SpannableString(instructionText);

        ClickableSpan phoneLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String number = "555-010-0199";
                // Shows the call prompt for the number, then sets the same span on the text view
                // again.
                Util.showCallAlert(GettingActivity.this, number);
                activity_getting_textview_instruction.setText(instructionSpan);

            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setARGB(255, 85, 164, 218);

                ds.setTypeface(type);
            }
        };

        // the span covers the phone number at the end of the text
        instructionSpan.setSpan(phoneLinkSpan, 131, 143, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity_getting_textview_instruction.setText(instructionSpan);
        // LinkMovementMethod is what routes taps on the text to the span's onClick; without it the
        // span is only drawn.
        activity_getting_textview_instruction.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /********************************************
     * use to call permission request
     **********************************************/
    protected void callpermissionRequest() {
        // Request code 1 ties this dialog's OK button to onAlertDialogOkButtonPressed(int), which
        // opens the app's settings page so the user can grant the permission there.
        if (ContextCompat.checkSelfPermission(GettingActivity.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Util.showAlertDialogWithCode(GettingActivity.this, "App Permission", "Please provide call permission from Setting", 1);
            callpermission = false;
        } else {
            callpermission = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.keepSoftKeyboardHidden(this);
        db = new DatabaseHelper(this);
        // A missing ClaimNumber preference falls back to the default before the database lookup.
        String claimNumber = PreferenceConnector.readString(this, "ClaimNumber", "");
        ArrayList<FailedHistory> failedList = db.getFailedList(claimNumber);
        // Request code 100 identifies this dialog; the positive and negative callbacks below
        // decide what each answer does.
        if (!failedList.isEmpty()) {
            Util.showAlertDialogWithTwoButtons(GettingActivity.this, GettingActivity.this.getString(R.string.app_name),
                    GettingActivity.this.getString(R.string.fail_safe_dailog), "Start New", "Continue", 100);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the start button is handled; clicks from any other view are ignored.
        if (mButtonStarted.equals(v)) {
            onGetStartedButtonPressed();
        }
    }

    private void onGetStartedButtonPressed() {
        // The free-space text is read again on every check. A value in GB always proceeds; a value
        // in MB must be parsed and compared; any other unit shows the low-memory alert.
        if (Util.getAvailableInternalMemorySize().contains("GB")
                || Util.getAvailableInternalMemorySize().contains("MB")) {
            String freeMemorySize = "";
            if (Util.getAvailableInternalMemorySize().contains("GB")) {
                Intent getStartIntent = new Intent(GettingActivity.this,
                        ClaimLoginActivity.class);
                startActivity(getStartIntent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                GettingActivity.this.finish();
            } else {

                // Strips thousands separators and the unit before parsing, so a value such as
                // "1,024MB" becomes 1024.
                freeMemorySize = Util.getAvailableInternalMemorySize().replace(",",
                        "");
                freeMemorySize = freeMemorySize.replace("MB", "");

                // The comparison is strict: 100 MB is rejected and 101 MB is accepted.
                if (Integer.parseInt(freeMemorySize) > 100) {
                    Intent getStartIntent = new Intent(GettingActivity.this,
                            ClaimLoginActivity.class);
                    startActivity(getStartIntent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    GettingActivity.this.finish();
                } else {
                    Util.showAlertDialog(GettingActivity.this,
                            GettingActivity.this.getString(R.string.app_name),
                            GettingActivity.this.getString(R.string.enough_memory_size));

                }
            }
        } else {
            // Reached when the size is in neither GB nor MB.
            Util.showAlertDialog(GettingActivity.this,
                    GettingActivity.this.getString(R.string.app_name),
                    GettingActivity.this.getString(R.string.enough_memory_size));

        }
    }

    @Override
    public void onAlertDialogOkButtonPressed(){
        // Calling onResume directly repeats the failed-history lookup with a fresh DatabaseHelper,
        // so the dialog reappears while failed rows remain.
        onResume();
    }

    @Override
    public void onPositiveButtonPressed(int requestCode) {
        // The answer to the failed-history dialog that runs the same storage check as the start
        // button; requestCode is not inspected.
        onGetStartedButtonPressed();
    }

    @Override
    public void onNegativeButtonPressed(){
        // The other answer opens the unsubmitted-inspection screen, but only when a network is
        // available; this activity is not finished, so back returns here.
        if (Util.isNetworkAvailable()) {
            Intent inspectionPreviewSubmited = new Intent(GettingActivity.this,
                    InspectionNotSubmitedActivity.class);
            startActivity(inspectionPreviewSubmited);
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }else{
            Util.showAlertDialog(GettingActivity.this, this.getString(R.string.app_name), "Cannot connect to the internet, please check your internet connection before continuing.");
        }
    }

    @Override
    public void onAlertDialogOkButtonPressed(int code){
        // Only code 1, from callpermissionRequest, is handled; other codes do nothing.
        if(code==1)
        {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = null;
            uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The new launch with CLEAR_TOP removes any
        // activities above an existing GettingActivity in the task, and its EXIT extra makes that
        // instance finish in onCreate.
        super.onBackPressed();
        Intent intent = new Intent(this, GettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }
}
