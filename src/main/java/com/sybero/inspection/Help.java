/*
 * Bottom-anchored, full-width popup activity on a transparent window that offers a button to call
 * the support number and a Cancel button. The call button sets the static callhelp flag, then
 * shows the call prompt when Util reports SIM support, or a toast otherwise. Cancel closes the
 * popup with a push-down animation. Of the AlertDialogListner callbacks, only the no-argument OK
 * does anything: it opens this app's system settings page.
 */
package com.sybero.inspection;

import android.Manifest;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.util.Util;

public class Help extends Activity implements AlertDialogListner {


    TextView help;
    Button cancel,devicecontact;
    /**
     * Static, so it keeps its value across instances and can be read without a Help reference; it
     * is set true on each press of the call button and never reset in this class.
     */
    public static boolean callhelp;
    Typeface type;
    LinearLayout mainl;
    int sdkVersion;
    /**
     * Records the outcome of the last permissionRequest call: false when CALL_PHONE is not
     * granted.
     */
    boolean permission = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The transparent background, the missing title bar and bottom gravity make the activity
        // look like a sheet over the previous screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView; Android throws if a window feature is requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // This call replaces the landscape request above; LOCKED keeps whatever orientation is
        // current at this point.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        setContentView(R.layout.help);
        // Set after setContentView so that the window spans the full width but is only as tall as
        // its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        type=Util.fontStyle(this);
        help= (TextView)findViewById(R.id.helpheader);
        devicecontact=(Button)findViewById(R.id.devicecontact);
        cancel=(Button)findViewById(R.id.cancel);
        mainl=(LinearLayout)findViewById(R.id.mainlayout);
        mainl.setBackgroundColor(Color.parseColor("#ffffff"));
        help.setTypeface(type);
        devicecontact.setTypeface(type);
        cancel.setTypeface(type);
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {

        }
        devicecontact.setText("Call AutoHelp support at 555-010-0199");
        cancel.setText("Cancel");

        devicecontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the SIM check, so it becomes true even when no call prompt is shown.
                callhelp = true;

            if(Util.isSimSupport(Help.this)){
                    String phoneNumber = "555-010-0199";
                    Util.showCallAlert(Help.this, phoneNumber);
            }else{
                Toast.makeText(Help.this,Help.this.getString(R.string.no_sim),Toast.LENGTH_SHORT).show();
            }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Help.this.finish();
                // Replaces the default exit animation with a push-down slide that matches the
                // bottom-anchored window.
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

            }
        });

    }//END ONCREATE

    /********************************************
     * use to call permission request
     **********************************************/
    protected void permissionRequest() {
        // This dialog has no request code; this class handles the no-argument OK callback by
        // opening the app's settings page.
        if (ContextCompat.checkSelfPermission(Help.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Util.showAlertDialog(Help.this, "App Permission", "Please provide call permission from Setting");
            permission = false;
        } else {
            permission = true;
        }
    }
    @Override
    public void onAlertDialogOkButtonPressed() {
        // Opens this app's details page in system Settings, identified by a package URI built from
        // its own package name.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Empty bodies make these callbacks no-ops in this activity.
     */
    @Override
    public void onPositiveButtonPressed(int requestCode) {

    }

    @Override
    public void onNegativeButtonPressed() {

    }

    @Override
    public void onAlertDialogOkButtonPressed(int code) {

    }
}
