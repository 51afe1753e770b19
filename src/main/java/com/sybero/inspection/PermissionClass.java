/*
 * Screen that offers the terms, privacy and support links plus a button that opens this app's
 * details page in system settings. The button sets onsettingclick, so when the user returns,
 * onResume sees it and calls onBackPressed. onBackPressed reads the OnBackActivty preference and
 * opens the screen it names: 1 for TrainingVideoActivity, 2 for MainActivity, 3 or 4 for
 * RetakePhotoActivity, finishing this one. Any other value, including the default 0, leaves the
 * user here.
 */
package com.sybero.inspection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.Util;

public class PermissionClass extends AppCompatActivity{
	TextView permission_title, permission_subtitle,mTextViewTerms,mTextViewPrivacy,mTextViewSupport;
	Typeface type;
	String device;
	Button setting;
	boolean onsettingclick=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String companyName = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// Unlike the inspection list screen, the full model name is kept here.
		device=model;
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera_permission);
		type = Util.fontStyle(PermissionClass.this);
		permission_title=(TextView)findViewById(R.id.activity_perimission_title);
		permission_title.setTypeface(type);
		permission_subtitle=(TextView)findViewById(R.id.activity_camera_permission_subtitle);
		permission_subtitle.setTypeface(type, Typeface.BOLD);
		mTextViewTerms=(TextView)findViewById(R.id.activity_claim_login_textview_terms);
		mTextViewTerms.setTypeface(type);
		mTextViewTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebPage(getString(R.string.terms_url));
			}
		});
		mTextViewPrivacy=(TextView)findViewById(R.id.activity_claim_login_textview_privacy);
		mTextViewPrivacy.setTypeface(type);
		mTextViewPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebPage(getString(R.string.privacy_url));
			}
		});
		mTextViewSupport=(TextView)findViewById(R.id.activity_claim_login_textview_support);
		mTextViewSupport.setTypeface(type);
		mTextViewSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.openSupportDialog(PermissionClass.this);
			}
		});
		setting=(Button)findViewById(R.id.permission_settings);
		setting.setTypeface(type);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before leaving, so the next onResume knows the user is coming back from
				// settings.
				onsettingclick=true;
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// Builds a package URI, such as "package:com.example.app" for a package named
				// com.example.app, which the details-settings action uses to open this app's page.
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
				
			}
		});
		
	}

	private void openWebPage(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

    @Override
    public void onBackPressed() {
	    // Cleared first so later resumes do not trigger another back navigation.
	    onsettingclick=false;
	    // super.onBackPressed is never called, so with a value outside 1 to 4 the back key does
	    // nothing.
	    if (PreferenceConnector.readInteger(PermissionClass.this, "OnBackActivty",
			    0) == 1) {
		    Intent intent = new Intent(this, TrainingVideoActivity.class);
		    startActivity(intent);
			finish();
		    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	    
	    } else if (PreferenceConnector.readInteger(PermissionClass.this, "OnBackActivty",
			    0) == 3) {
		    Intent intent = new Intent(this, RetakePhotoActivity.class);
		    startActivity(intent);
		    finish();
		    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		
	    } else if (PreferenceConnector.readInteger(PermissionClass.this, "OnBackActivty",
			    0) == 4) {
		    Intent intent = new Intent(this, RetakePhotoActivity.class);
		    startActivity(intent);
		    finish();
		    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		
	    } else if (PreferenceConnector.readInteger(PermissionClass.this, "OnBackActivty",
			    0) == 2) {
		    Intent intent = new Intent(this, MainActivity.class);
		    startActivity(intent);
		    finish();
		    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		
	    }
    
    }
	@Override
	protected void onResume() {
		super.onResume();
		Util.keepSoftKeyboardHidden(PermissionClass.this);
		// True only after the settings button was used, sending the user on as soon as they
		// return.
		if(onsettingclick){
			onBackPressed();
		}
		
	}
}
