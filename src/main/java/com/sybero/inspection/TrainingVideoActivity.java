package com.sybero.inspection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.Util;

/**
 * Training screen of the first flow, between the profile and the camera screen. The next button
 * opens the camera screen when the camera permissions are granted, else the permission alert.
 */
public class TrainingVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read and cleared by MainActivity.Permission(), which then restores the current page.
     */
    public static boolean NextFlag;
    /**
     * Read and cleared by MainActivity.onResume(), which opens help on the first Front page.
     */
    public static boolean showHelp;
    Button mButtonNext;
    Typeface type;
    int sdkVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GINGERBREAD is level 9, the first with SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // The same level as the check above, kept in preferences for the camera previews.
        sdkVersion = Build.VERSION.SDK_INT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_training_video);
        // The camera previews of this flow read the SDK level from here.
        PreferenceConnector.writeInteger(this, "VersionNumber", sdkVersion);

        // One shared typeface, created on first use by Util and reused after.
        type = Util.fontStyle(this);
        ((TextView) findViewById(R.id.activity_training_video_textview_title)).setTypeface(type);
        mButtonNext = (Button) findViewById(R.id.activity_training_video_btn_next);
        mButtonNext.setTypeface(type);
        mButtonNext.setOnClickListener(this);

        // Saved as the screen to resume on from the not-submitted list, at the first page.
        FailedHistory fh = new FailedHistory("", "TrainingVideoActivity", "TrainingVideoActivity", "0", "1",
                PreferenceConnector.readString(this, "ClaimNumber", ""),
                PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""),
                PreferenceConnector.readString(getApplicationContext(), "RecordID", ""),
                PreferenceConnector.readString(getApplicationContext(), "PropertyYear", ""),
                PreferenceConnector.readString(getApplicationContext(), "PropertyMake", ""),
                PreferenceConnector.readString(getApplicationContext(), "PropertyModel", ""),
                PreferenceConnector.readString(getApplicationContext(), "VINSCANNNERRESULT", ""),
                PreferenceConnector.readString(getApplicationContext(), "DamageDescription", ""),
                PreferenceConnector.readString(getApplicationContext(), "VinEntry", ""),
                PreferenceConnector.readString(getApplicationContext(), "OdometerEntry", ""));
        // This runs on every creation of this screen, so the entry holds the claim values found in
        // preferences at that moment.
        new DatabaseHelper(this).addToFailedList(fh);
    }

    @Override
    public void onClick(View v) {
        // All four of location, storage, camera and microphone must be granted. One missing one
        // leads to the alert instead.
        if (Util.hasPermissions(this)) {
            // Set before the camera screen starts, so it reads them already true.
            NextFlag = true;
            showHelp = true;
            startActivity(new Intent(this, MainActivity.class));
            // The camera screen enters with the left-in animation.
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else {
            // PermissionClass returns here on back for 1.
            PreferenceConnector.writeInteger(this, "OnBackActivty", 1);
            // This screen is not finished, so it is still under the alert when the user comes
            // back.
            startActivity(new Intent(this, AlertDialogActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.keepSoftKeyboardHidden(this);
    }
}
