/*
 * Shows the signed-in customer's contact details and vehicle year, make and model, all read from
 * stored preferences, on a full-screen landscape screen. Building the screen also saves a snapshot
 * of the claim and vehicle preferences to the local database's failed list. The back button, a
 * right swipe and the system back key all open ClaimLoginActivity, while the next button and a
 * left swipe open TrainingVideoActivity. Each of these routes finishes this activity. Tapping the
 * mobile line offers to call the customer. Building the screen also clears the static
 * ClaimLoginActivity.is_STALE_CLAIM flag.
 */
package com.sybero.inspection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.Util;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

	private Toolbar mToolbar;
	Typeface type;
	Button back, next;
	ScrollView pr_scroll;
	int sdkVersion;
	TextView cust_name, cust_email,cust_title,cust_mobile;
	TextView v_make, v_model, v_year,v_title,subtitle,title;
	DatabaseHelper db;

	public static final String TAG = ProfileActivity.class.getSimpleName();
	/**
	 * Holds the result of the last callpermissionRequest check and starts as true.
	 */
	boolean callpermission = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdkVersion = Build.VERSION.SDK_INT;
		// The sensor-landscape orientation constant exists from API 9 on, so older devices keep
		// their default orientation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// The window flags are set before setContentView so the layout is drawn full screen from
		// the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_profile);
		// Runs after setContentView because every findViewById call in initwidget needs the
		// inflated layout.
		initwidget();
	}

	private void initwidget() {
		type = Util.fontStyle(this);
		// Resets the shared static flag each time this screen is built, so later screens see the
		// claim as not stale.
		ClaimLoginActivity.is_STALE_CLAIM=false;
		 pr_scroll = (ScrollView) findViewById(R.id.pr_scroll);
		 pr_scroll.setBackgroundColor(Color.WHITE);
		title=(TextView)findViewById(R.id.activity_claimtitle);
		subtitle=(TextView)findViewById(R.id.activity_profile_welcome_user);

		cust_title = (TextView) findViewById(R.id.user_title);
		cust_name = (TextView) findViewById(R.id.user_name);
		cust_mobile = (TextView) findViewById(R.id.user_contact);
		cust_email = (TextView) findViewById(R.id.user_email);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// setSupportActionBar must come before the getSupportActionBar calls below, which would
		// otherwise get no action bar.
		setSupportActionBar(mToolbar);
		mToolbar.setTitle("");

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		db = new DatabaseHelper(this);
		title.setTypeface(type);
		subtitle.setTypeface(type);
		cust_title.setTypeface(type);
		cust_name.setTypeface(type);
		cust_mobile.setTypeface(type);
		cust_email.setTypeface(type);


		v_title = (TextView) findViewById(R.id.vehicle_title);
		v_year = (TextView) findViewById(R.id.vehicle_year);
		v_make = (TextView) findViewById(R.id.vehicle_make);
		v_model = (TextView) findViewById(R.id.vehicle_model);

		v_title.setTypeface(type);
		v_year.setTypeface(type);
		v_make.setTypeface(type);
		v_model.setTypeface(type);

		back = (Button) findViewById(R.id.activity_claim_login_btn_back);
		next = (Button) findViewById(R.id.activity_claim_login_btn_signin);
		back.setTypeface(type);
		next.setTypeface(type);
		back.setOnClickListener(this);
		next.setOnClickListener(this);

		cust_mobile.setOnClickListener(this);

		// Missing preference keys read as an empty string, so with no stored first name the
		// greeting becomes "Welcome !".
		subtitle.setText("Welcome "+PreferenceConnector.readString(this, "CustomerFirstName", "") +"!");
		cust_name.setText(PreferenceConnector.readString(this, "CustomerFirstName", "") + " "+ PreferenceConnector.readString(this, "CustomerLastName", ""));
		cust_mobile.setText("Mobile: "+PreferenceConnector.readString(this, "CustomerMobilePhone", ""));
		cust_email.setText("Email: "+PreferenceConnector.readString(this, "CustomerEmail", ""));
		
		
		String propertyYear=PreferenceConnector.readString(this, "PropertyYear", "");
		// The stored value is compared with the literal text "null", which shows an empty year.
		// Any other value is cut to at most four characters: "2015-06-01" shows "2015", and "99"
		// stays "99" because Math.min keeps substring within range.
		if(!propertyYear.equalsIgnoreCase("null"))
		{
		String year = propertyYear.substring(0,Math.min(propertyYear.length(), 4));
		v_year.setText("Year: " + year);
		}
		else{
			v_year.setText("Year: ");
		}
		v_model.setText("Model: "+PreferenceConnector.readString(this, "PropertyModel", ""));
		v_make.setText("Make: "+PreferenceConnector.readString(this, "PropertyMake", ""));
		
		// *******************SAVE TO FAILED LIST*********************//
		
		FailedHistory fh=new FailedHistory("", "ProfileActivity", "ProfileActivity", "2", "2",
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
		// Builds the record from this screen's name plus the claim, customer and vehicle
		// preferences, and adds it each time the screen is created.
		db.addToFailedList(fh);
		// *****************SAVE TO FAILED LIST ********************** //


		pr_scroll.setOnTouchListener(new OnSwipeTouchListener(ProfileActivity.this) {
			// A right swipe behaves exactly like the back button.
			public void onSwipeRight() {
				onBackPressed();
			}

			// A left swipe repeats onNextPressed's steps: open the training video screen, finish,
			// slide left.
			public void onSwipeLeft() {

				Intent intent = new Intent(ProfileActivity.this,
						TrainingVideoActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.trans_left_in,
						R.anim.trans_left_out);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// The help item from the shared main menu is hidden on this screen.
		MenuItem itemHelp = menu.findItem(R.id.action_help);
		itemHelp.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 // The support dialog opens, and the call still falls through to the default handling.
		 if(item.getItemId()==R.id.action_menu) { Util.openSupportDialog(this);
		 }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing the clicked view with the stored widget fields.
		if (back.equals(v)) {

			onBackPressed();

		} else if (next.equals(v)) {
			onNextPressed();
		}else if (cust_mobile.equals(v)) {
			callCustomer();
		}
	}

	/**
	 * Finishing after startActivity keeps this screen out of the back stack. The transition
	 * override follows so the slide-left animation replaces the default one.
	 */
	public void onNextPressed() {

		Intent intent = new Intent(ProfileActivity.this,
				TrainingVideoActivity.class);
		startActivity(intent);
		finish();
		
		overridePendingTransition(R.anim.trans_left_in,
						R.anim.trans_left_out);
	}

	/**
	 * Instead of popping the stack, this always starts ClaimLoginActivity explicitly and finishes,
	 * with a slide-right animation.
	 */
	@Override
	public void onBackPressed() {

		Intent mIntent = new Intent(ProfileActivity.this,
				ClaimLoginActivity.class);

		startActivity(mIntent);

		finish();
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);

	}

	public void callCustomer() {
		// Re-reads the number at tap time rather than parsing the "Mobile: " label. An empty
		// number does nothing, and a device without SIM support gets a toast instead of the call
		// prompt.
		String number = PreferenceConnector.readString(this, "CustomerMobilePhone", "");
		if (number != null && !number.isEmpty()) {
			if(Util.isSimSupport(this)){
				Util.showCallAlert(this,number);
			}else{

			Toast.makeText(this, getString(R.string.no_sim),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Checks CALL_PHONE. If it is not granted, shows a dialog with request code 1 and records
	 * false in callpermission. Otherwise it records true.
	 */
	protected void callpermissionRequest() {
	   
	    if (ContextCompat.checkSelfPermission(this,
	            Manifest.permission.CALL_PHONE)
	            != PackageManager.PERMISSION_GRANTED ) {

	    	Util.showAlertDialogWithCode(this, "App Permission",
	                "Please provide call permission from Setting", 1);
	    	
	    	callpermission=false;
	    	
	       }else{
	    	   callpermission=true;
	       }
	}

}
