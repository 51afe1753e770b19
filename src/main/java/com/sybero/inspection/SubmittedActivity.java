package com.sybero.inspection;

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
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.Util;

/**
 * Shown after a successful submit as the only screen of the task; its button closes the app.
 */
public class SubmittedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the review screen before it starts this one: true for the full inspection, false for
     * the additional photos.
     */
    public static boolean fullInspection;
    Typeface type;
    TextView mTextViewMessage;
    Button mButtonClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Level 9 is the first with SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        if (Build.VERSION.SDK_INT >= 9) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_submitted);
        type = Util.fontStyle(this);
        mTextViewMessage = (TextView) findViewById(R.id.activity_submitted_textview_message);
        mTextViewMessage.setTypeface(type);
        // A static field keeps its last value, and is false until first set, so it must be set
        // before each start.
        mTextViewMessage.setText(fullInspection ? R.string.submitted_inspection : R.string.submitted_photos);
        mButtonClose = (Button) findViewById(R.id.activity_submitted_btn_close);
        mButtonClose.setTypeface(type);
        mButtonClose.setOnClickListener(this);

        // The claim is sent, so the start screen no longer offers it as not submitted.
        new DatabaseHelper(this).doDeleteFailedListClaim(PreferenceConnector.readString(this, "ClaimNumber", ""));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard hidden whenever this screen comes back into view.
        Util.keepSoftKeyboardHidden(this);
    }
}
