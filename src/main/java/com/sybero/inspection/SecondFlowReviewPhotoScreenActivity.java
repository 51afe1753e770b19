/*
 * Shows the retake photos found in the app's photo folder as a horizontal strip, keeps an editable
 * comment, and submits the inspection. A submit tap runs GetFileListingforUploading, which copies
 * the photo folder into a staging folder, removes spaces from the names and sorts them.
 * ImageUploadToServer then asks the server for one signed target per file, PUTs each file to
 * Amazon S3 and counts progress. On success onEndRequest PUTs the location to the service request,
 * then opens SubmittedActivity; every failure path opens the error screen and resets the static
 * flag and the submit button. onCreate, onConfigurationChanged and onPause each save a
 * FailedHistory row built from the stored claim preferences.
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
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.model.FileDetailsModel;
import com.sybero.inspection.model.LowLatancyHelper;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.GPSTracker;
import com.sybero.inspection.util.NetworkUtil;
import com.sybero.inspection.util.Util;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Button taps arrive through onClick; of the dialog callbacks, only
 * onAlertDialogOkButtonPressed(int) with code 1 does anything.
 */
public class SecondFlowReviewPhotoScreenActivity extends AppCompatActivity implements View.OnClickListener,
		AlertDialogListner {
	/*** Defined view */
	public static final String TAG = SecondFlowReviewPhotoScreenActivity.class
			.getName();
	Button mButtonSort;
	Button mButtonSubmit;
	TextView txt_toastmessage;
	View layout;
	Typeface type;
	private HorizontalListView mHlvSimpleList;
	/**
	 * Filled from the server's JSON reply, one entry per file to upload, each holding the bucket,
	 * object name, signature and date used for that file's PUT.
	 */
	ArrayList<LowLatancyHelper> UploadFileList = new ArrayList<LowLatancyHelper>();
	EditText mEditTextDescrption;
	private ProgressDialog progressDialog;
	ImageView imageIconSecond;
	boolean callpermission = true;
	String device;
	int sdkVersion;
	/**
	 * Static list of the staged file names with spaces removed, sorted case-insensitively and sent
	 * in the upload request URL; it is cleared once the server reply has been parsed.
	 */
	public static ArrayList<String> mArrayListImageList = new ArrayList<String>();
	/**
	 * Static list rebuilt by initwidget from the retake files that exist on disk; the strip's
	 * adapter reads this same list object.
	 */
	public static ArrayList<FileDetailsModel> mArrayListRETAKE = new ArrayList<FileDetailsModel>();
	private float lastTranslate = 0.0f;
	Toolbar mToolbar;
	LinearLayout mLinearLayoutDrawer;
	/**
	 * Stays true until the receiver sees a lost connection, so the error screen opens at most once
	 * per loss; the toolbar Submit action sets it back to true when the network is available.
	 */
	private boolean internetCheck = true;
	ActionBarDrawerToggle actionBarDrawerToggle;
	RelativeLayout mRelativeLayoutContainer;
	/**
	 * flag is true when a submit may start; the toolbar action clears it before uploading, and
	 * every success or failure path sets it back to true. flagBack is set when leaving through the
	 * back key.
	 */
	public static boolean flag = true, flagBack = false;
	/**
	 * Count of files uploaded so far in the current batch; reset in onPreExecute and raised once
	 * per published progress.
	 */
	public static int counterupload = 0;
	/**
	 * These four hold the current file's values, copied from UploadFileList just before each PUT.
	 */
	public String Str_BucketName;
	public String Str_ObjectName;
	public String Str_signatureValue;
	public String Str_date;
	DatabaseHelper db;
	ProgressDialog barProgressDialog;
	/**
	 * Static "latitude,longitude" string, or a pair of zeros when no location is available;
	 * onEndRequest sends it. If GPSTracker throws, it keeps whatever value it held before, null at
	 * first.
	 */
	public static String latLong = null;
	GPSTracker gps;
	double latitude;
	double longitude;

	/**
	 * Repeats the onCreate setup on a configuration change: it reinflates the layout, runs
	 * initwidget again, reads the location again and saves another history row. It also requests
	 * sensor landscape orientation, which onCreate does not.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String brand = Build.MANUFACTURER;
		device = Build.MODEL;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		// Keeps only the first five characters of the model, e.g. "Nexus 5X" becomes "Nexus", so
		// the check below can match by prefix.
		if (device.length() >= 5) {
			device = device.substring(0, Math.min(device.length(), 5));
		}
		try {
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (Exception e) {
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// On Lollipop and later, Nexus and Sony devices skip fullscreen here; the call after
			// this if/else sets fullscreen on every device anyway.
			if (!device.contains("Nexus") && !Build.MODEL.contains("Nexus")&& !brand.contains("Sony")) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

			}

		} else {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_second_flow_review_photo_screen);

		initwidget();
		gps = new GPSTracker(SecondFlowReviewPhotoScreenActivity.this);

		// A GPSTracker exception is swallowed, so startup goes on with latLong unchanged.
		try {
			if (gps.canGetLocation()) {
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				latLong = latitude + "," + longitude;
			} else {
				latLong = "0.00000,0.00000";
			}
		} catch (Exception e) {

		}
		db = new DatabaseHelper(SecondFlowReviewPhotoScreenActivity.this);
		// Records the claim fields read from preferences, the stored comment and the stored VIN;
		// "2" and "NoScan" are passed to FailedHistory as fixed values.
		FailedHistory historysec = new FailedHistory("",
				"SecondFlowReviewPhotoScreenActivity",
				"SecondFlowReviewPhotoScreenActivity", "", "2",
				PreferenceConnector.readString(
						SecondFlowReviewPhotoScreenActivity.this,
						"ClaimNumber", ""), PreferenceConnector.readString(
						getApplicationContext(), "CustomerLastName", ""),
				PreferenceConnector.readString(getApplicationContext(),
						"RecordID", ""), PreferenceConnector.readString(
						getApplicationContext(), "PropertyYear", ""),
				PreferenceConnector.readString(getApplicationContext(),

				"PropertyMake", ""), PreferenceConnector.readString(
						getApplicationContext(), "PropertyModel", ""),
				"NoScan", PreferenceConnector.readString(
						getApplicationContext(), "SECONDREVIEWCOMMENT", ""),

				PreferenceConnector.readString(getApplicationContext(),

				"VinEntry", ""), PreferenceConnector.readString(
						getApplicationContext(), "OdometerEntry", ""));
		db.addToFailedList(historysec);
	}

	/**
	 * Sets fullscreen, inflates the layout, wires the views in initwidget, reads the location and
	 * saves a history row for this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String brand = Build.MANUFACTURER;
		device = Build.MODEL;
		// Same five-character model truncation as in onConfigurationChanged.
		if (device.length() >= 5) {
			device = device.substring(0, Math.min(device.length(), 5));
		}
		try {
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (Exception e) {
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_second_flow_review_photo_screen);
		initwidget();
		gps = new GPSTracker(SecondFlowReviewPhotoScreenActivity.this);

		try {
			if (gps.canGetLocation()) {
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				latLong = latitude + "," + longitude;
			} else {
				latLong = "0.00000,0.00000";
			}
		} catch (Exception e) {

		}
		db = new DatabaseHelper(SecondFlowReviewPhotoScreenActivity.this);
		FailedHistory historysec = new FailedHistory("",
				"SecondFlowReviewPhotoScreenActivity",
				"SecondFlowReviewPhotoScreenActivity", "", "2",
				PreferenceConnector.readString(
						SecondFlowReviewPhotoScreenActivity.this,
						"ClaimNumber", ""), PreferenceConnector.readString(
						getApplicationContext(), "CustomerLastName", ""),
				PreferenceConnector.readString(getApplicationContext(),
						"RecordID", ""), PreferenceConnector.readString(
						getApplicationContext(), "PropertyYear", ""),
				PreferenceConnector.readString(getApplicationContext(),

				"PropertyMake", ""), PreferenceConnector.readString(
						getApplicationContext(), "PropertyModel", ""),
				"NoScan", PreferenceConnector.readString(
						getApplicationContext(), "SECONDREVIEWCOMMENT", ""),

				PreferenceConnector.readString(getApplicationContext(),

				"VinEntry", ""), PreferenceConnector.readString(
						getApplicationContext(), "OdometerEntry", ""));
		db.addToFailedList(historysec);

	}

	/**
	 * Saves a history row on every pause. Unlike the startup rows, it takes the comment from the
	 * live edit box and leaves the VIN field empty.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Any failure here, such as the edit box not being set yet, is swallowed so that pausing
		// always completes.
		try {
			FailedHistory history;

			history = new FailedHistory("",
					"SecondFlowReviewPhotoScreenActivity",
					"SecondFlowReviewPhotoScreenActivity", "", "2",
					PreferenceConnector.readString(
							SecondFlowReviewPhotoScreenActivity.this,
							"ClaimNumber", ""), PreferenceConnector
							.readString(getApplicationContext(),
									"CustomerLastName", ""),
					PreferenceConnector.readString(getApplicationContext(),
							"RecordID", ""), PreferenceConnector.readString(
							getApplicationContext(), "PropertyYear", ""),
					PreferenceConnector.readString(getApplicationContext(),

					"PropertyMake", ""), PreferenceConnector.readString(
							getApplicationContext(), "PropertyModel", ""),
					"NoScan",
					mEditTextDescrption.getText().toString(),
					"",
					PreferenceConnector.readString(getApplicationContext(),
							"OdometerEntry", ""));

			db.addToFailedList(history);
		} catch (Exception e) {
		}

	}

	/**
	 * Wires every view the screen uses and must run after setContentView. It also fills the
	 * adjuster panel from preferences, restores the saved comment and builds the retake list that
	 * backs the strip.
	 */
	private void initwidget() {
		// Each call registers the connectivity receiver, and this method runs from both onCreate
		// and onConfigurationChanged; onDestroy unregisters it.
		registerReceiver(broadcastReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		type = Util.fontStyle(this);
		layout = getLayoutInflater().inflate(R.layout.custom_toastmessage,
				(ViewGroup) findViewById(R.id.custom_toastmessage_layout_id));
		txt_toastmessage = (TextView) layout
				.findViewById(R.id.custom_toastmessage_text);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView textView = (TextView) findViewById(R.id.toolbar_title);
		textView.setTypeface(type);
		imageIconSecond = (ImageView) mToolbar.findViewById(R.id.imageIconSecond);
		mHlvSimpleList = (HorizontalListView) findViewById(R.id.activity_review_gallery_damage);
		mButtonSubmit = (Button) findViewById(R.id.activity_review_photos_btn_submit);
		mButtonSubmit.setOnClickListener(this);
		mRelativeLayoutContainer = (RelativeLayout) findViewById(R.id.activity_second_flow_review_preview_layoutmain);
		mLinearLayoutDrawer = (LinearLayout) findViewById(R.id.activity_secondflow_linearlayout);
		checkKeyboard();
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The toolbar icon behaves like the back key, which saves the comment and returns to
		// SecondFlowActivity.
		imageIconSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView adjusterName = (TextView) findViewById(R.id.rightmenu_textview_Adjustername);
		adjusterName.setTypeface(type);
		adjusterName.setText(PreferenceConnector.readString(getApplicationContext(),
				"AdjustorName", ""));

		TextView txt_claimmain = (TextView) findViewById(R.id.rightmenu_textview_claimnumber);
		txt_claimmain.setText(PreferenceConnector.readString(
				getApplicationContext(), "ClaimNumber", ""));
		txt_claimmain.setTypeface(type);

		TextView claimNumberLabel = (TextView) findViewById(R.id.txt1);
		claimNumberLabel.setTypeface(type);

		TextView txt_Adjustename = (TextView) findViewById(R.id.txt2);
		txt_Adjustename.setTypeface(type);

		TextView txt_Call = (TextView) findViewById(R.id.txt3);
		txt_Call.setTypeface(type);

		TextView adjusterPhone = (TextView) findViewById(R.id.txt4);
		adjusterPhone.setTypeface(type);
		// The call label dials a fixed support number, and only when Util.isSimSupport reports a
		// SIM; otherwise it shows a no-SIM toast.
		txt_Call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isSimSupport(SecondFlowReviewPhotoScreenActivity.this)) {
					Util.showCallAlert(
							SecondFlowReviewPhotoScreenActivity.this,
							"800-555-0100");
				} else {
					Toast.makeText(SecondFlowReviewPhotoScreenActivity.this,
							getString(R.string.no_sim), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// Computed once here and captured by the listener below, so a later change to
		// AdjustorPhone is not dialled until initwidget runs again; it is empty when no phone is
		// stored.
		final String dialNumber;
		if (PreferenceConnector.readString(getApplicationContext(),
				"AdjustorPhone", "").length() > 0) {
			if (PreferenceConnector.readString(getApplicationContext(),
					"AdjustorPhone", "").contains("x")) {

				String str_Phone = PreferenceConnector.readString(
						getApplicationContext(), "AdjustorPhone", "");
				// A phone value such as "555x12" splits into the number "555" and the extension
				// "12". Only the number part is dialled. A value ending in "x" keeps an empty
				// extension.
				String[] parts = str_Phone.split("x", -1);
				// The number and the extension appear on two lines, for example "555" and "EXT:
				// 12".
				adjusterPhone.setText(parts[0] + "\n"
						+ "EXT: " + parts[1]);
				dialNumber = parts[0];
			} else {
				adjusterPhone.setText(PreferenceConnector.readString(
						getApplicationContext(), "AdjustorPhone", ""));
				dialNumber = PreferenceConnector.readString(
						getApplicationContext(), "AdjustorPhone", "");
			}

		} else {
			dialNumber = "";
		}
		adjusterPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click re-reads the stored phone; when none is stored, the tap does nothing.
				if (!PreferenceConnector
						.readString(getApplicationContext(), "AdjustorPhone", "")
						.equalsIgnoreCase("")) {
					if (Util.isSimSupport(SecondFlowReviewPhotoScreenActivity.this)) {

						Util.showCallAlert(
								SecondFlowReviewPhotoScreenActivity.this,
								dialNumber);
					} else {
						Toast.makeText(SecondFlowReviewPhotoScreenActivity.this,
								getString(R.string.no_sim), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		TextView adjusterPhoneLabel = (TextView) findViewById(R.id.rightmenu_textview_ext);
		adjusterPhoneLabel.setTypeface(type);
		mEditTextDescrption = (EditText) findViewById(R.id.activity_review_edittext_damagedescription);
		// Restores the comment that onBackPressed writes to SECONDREVIEWCOMMENT.
		mEditTextDescrption.setText(PreferenceConnector.readString(getApplicationContext(), "SECONDREVIEWCOMMENT", ""));
		File file = Const.getFileDirectory(SecondFlowReviewPhotoScreenActivity.this);
		File file1 = new File(file.getPath() + File.separator+ "Retake 1" + ".jpg");

		// The list is cleared, and then each of the five fixed names "Retake 1" to "Retake 5" is
		// checked as a .jpg in the photo folder. Only the files that exist are added, in numeric
		// order, with a bold HTML display name. If only Retake 2 and Retake 4 exist, the strip
		// shows two items.
		mArrayListRETAKE.clear();
		boolean exists = (file1.exists());
		if(exists){
			mArrayListRETAKE.add(new FileDetailsModel("Retake 1","<b>"+"Retake 1"+"</b>"));

		}
		File file2 = new File(file.getPath() + File.separator+ "Retake 2" + ".jpg");
		boolean exists1 = (file2.exists());
		if(exists1){
			mArrayListRETAKE.add(new FileDetailsModel("Retake 2","<b>"+"Retake 2"+"</b>"));

		}
		File file3 = new File(file.getPath() + File.separator+ "Retake 3" + ".jpg");
		boolean exists2 = (file3.exists());
		if(exists2){
			mArrayListRETAKE.add(new FileDetailsModel("Retake 3","<b>"+"Retake 3"+"</b>"));

		}
		File file4 = new File(file.getPath() + File.separator+ "Retake 4" + ".jpg");
		boolean exists3 = (file4.exists());
		if(exists3){
			mArrayListRETAKE.add(new FileDetailsModel("Retake 4","<b>"+"Retake 4"+"</b>"));
		}
		File file5 = new File(file.getPath() + File.separator+ "Retake 5" + ".jpg");
		boolean exists4 = (file5.exists());
		if(exists4){
			mArrayListRETAKE.add(new FileDetailsModel("Retake 5","<b>"+"Retake 5"+"</b>"));
		}
		// The adapter holds the static list itself, so a later rebuild of mArrayListRETAKE changes
		// what the adapter reads.
		mHlvSimpleList.setAdapter(new CustomAdapter(SecondFlowReviewPhotoScreenActivity.this, mArrayListRETAKE));
		checkKeyboard();
	}

	/**
	 * The toolbar action view holds a second "Submit" button. mButtonSort stays null until this
	 * method runs, and onClick compares taps against it; that comparison sits inside onClick's
	 * catch.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.second_flow_review_photo_screen, menu);
		View view = menu.findItem(R.id.action_sort).getActionView();
		mButtonSort = (Button) view.findViewById(R.id.toolbar_button_list);
		mButtonSort.setText("Submit");
		mButtonSort.setTextSize(18);
		mButtonSort.setTypeface(type);
		mButtonSort.setOnClickListener(this);
		return true;
	}

	/**
	 * The soft keyboard stays hidden each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Util.keepSoftKeyboardHidden(this);
	}

	/**
	 * Saves the current comment so initwidget can restore it later, then opens SecondFlowActivity
	 * with a right-slide transition and ends this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SecondFlowActivity.flag = true;
		try {
			PreferenceConnector.writeString(getApplicationContext(), "SECONDREVIEWCOMMENT", mEditTextDescrption.getText().toString());

		} catch (Exception e1) {

		}
		Intent myintent = new Intent(SecondFlowReviewPhotoScreenActivity.this, SecondFlowActivity.class);
		flagBack = true;
		startActivity(myintent);
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Code 1 comes from the dialog in callpermissionRequest; OK opens this app's system settings
	 * page so that call permission can be granted there.
	 */
	@Override
	public void onAlertDialogOkButtonPressed(int code) {
		if (code == 1) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package",SecondFlowReviewPhotoScreenActivity.this.getPackageName(),null);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	@Override
	public void onAlertDialogOkButtonPressed() {

	}

	@Override
	public void onNegativeButtonPressed() {

	}

	@Override
	public void onPositiveButtonPressed(int code) {
	}

	/**
	 * Decodes in two passes. The first reads only the image size into options,
	 * calculateInSampleSize turns that size into a step, and the second decodes the pixels at that
	 * reduced size.
	 */
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Feeds the horizontal strip from a list of FileDetailsModel. getItem returns null and
	 * getItemId returns 0 for every position, so only getCount and getView carry data.
	 */
	public class CustomAdapter extends BaseAdapter {
		Context context;
		int imageId[];
		ArrayList<FileDetailsModel> result;
		private LayoutInflater inflater = null;

		public CustomAdapter(Context mcontext,

		ArrayList<FileDetailsModel> result) {

			this.result = result;
			context = mcontext;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			View rowView;
			// A new row is inflated on every call and convertView is ignored, so rows are never
			// reused.
			rowView = inflater.inflate(R.layout.row_layout_review, null);
			holder.tv = (TextView) rowView.findViewById(R.id.row_carousal_textview_filename);
			holder.img = (ImageView) rowView.findViewById(R.id.row_carousal_imageview_logo);
			try {
				// The display name holds bold HTML, which Html.fromHtml renders.
				holder.tv.setText(Html.fromHtml(result.get(position).getmDisplayFileName()));
				File file = Const.getFileDirectory(SecondFlowReviewPhotoScreenActivity.this);
				// The image path is rebuilt as the photo folder plus the model's file name plus
				// ".jpg", the same form initwidget checks.
				File file1 = new File(file.getPath() + File.separator+ result.get(position).getmFileName().toString() + ".jpg");
				boolean exists = (file1.exists());
				if (exists) {
					Uri myUri = Uri.fromFile(new File(file1.getPath()));
					// Both caches are bypassed, so a photo rewritten under the same name is read
					// from disk again; the thumbnail is resized to 250 by 250.
					Picasso.with(SecondFlowReviewPhotoScreenActivity.this).load(myUri).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(250, 250).noFade().into(holder.img);
				}
			} catch (Exception er) {
			}
			return rowView;
		}
	}

	/**
	 * Handles connectivity broadcasts. It acts only when internetCheck is true and the device is
	 * now offline: it sets internetCheck to false and opens the error screen unless
	 * Const.isAlertDialog is set. Later broadcasts do nothing until onClick sets internetCheck
	 * back to true.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("IN Review status", "== "+ NetworkUtil.isConnected(SecondFlowReviewPhotoScreenActivity.this));
			if (internetCheck
					&& !NetworkUtil
							.isConnected(SecondFlowReviewPhotoScreenActivity.this)) {
				internetCheck = NetworkUtil
						.isConnected(SecondFlowReviewPhotoScreenActivity.this);
				if (!Const.isAlertDialog) {
					Intent intent1 = new Intent(
							SecondFlowReviewPhotoScreenActivity.this,
							AlertDialog_Error_Activity.class);
					startActivity(intent1);
				}
			}
		}
	};

	/**
	 * Returns 1 when the image fits inside the request; otherwise it returns the rounded ratio of
	 * the shorter side. For example, a 4000x3000 image with a 250x250 request gives heightRatio
	 * round(12.0)=12 and widthRatio 16; width is greater than height, so the result is 12.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = width > height ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Adds a layout listener that compares the window root's height with this layout's height on
	 * every layout pass, the gap a shown keyboard creates.
	 */
	private void checkKeyboard() {
		final View activityRootView = findViewById(R.id.activity_second_flow_review_preview_layoutmain);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						int hh = getResources().getDisplayMetrics().heightPixels;
						int hi = getResources().getDisplayMetrics().widthPixels;
						// Every branch below sets the submit button to GONE, so after any layout
						// pass the button is hidden and the toolbar Submit action is the visible
						// way to submit.
						if (hh == 1776 && hi == 1080) {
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
	 * Rebuilds a staging copy of the photo folder, strips the spaces from every copied name, sorts
	 * the names and then starts the upload. A failed copy opens the error screen instead.
	 */
	private void GetFileListingforUploading() {
		mArrayListImageList.clear();
		/************** Folder List Copy to another Folder for Upload to Server ****************/
		File photoDirectory = Const.getFileDirectory(SecondFlowReviewPhotoScreenActivity.this);
		// The suffix is joined to the photo folder's path string, so the staging folder is a
		// sibling of the photo folder, not a folder inside it; the upload loop rebuilds the same
		// path to read the files.
		File stagingDirectory = new File(photoDirectory+ "eviwideup", "");
		boolean exists = (stagingDirectory.exists());

		// Files left by an earlier attempt are deleted one by one before the folder itself, so the
		// copy starts from an empty folder.
		if (exists) {
			mArrayListImageList.clear();
			if (stagingDirectory.isDirectory()) {
				File[] files = stagingDirectory.listFiles();
				for (File file : files) {
					boolean exists1 = (file.exists());
					if (exists1) {
						file.delete();
					}
				}
			}
			stagingDirectory.delete();
		}
		stagingDirectory.mkdirs();
		try {
			// If the copy fails, the submit button and flag are reset and the error screen opens;
			// the method returns before any upload starts.
			Util.copyDirectory(photoDirectory, stagingDirectory);
		} catch (IOException e) {
			e.printStackTrace();
			mButtonSubmit.setEnabled(true);
			flag = true;
			startActivity(new Intent(SecondFlowReviewPhotoScreenActivity.this, AlertDialog_Error_Activity.class));
			return;
		}
		mArrayListImageList.clear();

		if (stagingDirectory.isDirectory()) {
			File[] files = stagingDirectory.listFiles();

			// Every space is removed from each staged name, e.g. "Retake 1.jpg" becomes
			// "Retake1.jpg". The return value of renameTo is not checked, so the list holds the
			// space-free name either way.
			for (File file : files) {
				boolean exists1 = (file.exists());
				if (exists1) {
					String Str_FileName = file.getName();
					File from = new File(stagingDirectory, Str_FileName);
					File to = new File(stagingDirectory, Str_FileName.replace(" ", ""));
					from.renameTo(to);
					mArrayListImageList.add(Str_FileName.replace(" ", ""));
				}
			}
		}

		// This order sets the order of the filenames parameters sent to the server.
		Collections.sort(mArrayListImageList,String.CASE_INSENSITIVE_ORDER);

		/************** Upload Images Or Video File to Server ****************/
		ImageUploadToServer();
	}

	/**
	 * Runs the upload off the UI thread. onPreExecute sizes the progress bar to the number of
	 * staged files, doInBackground does the network work, and onPostExecute either goes on to
	 * onEndRequest or shows the error screen.
	 */
	private void ImageUploadToServer() {
		new AsyncTask<Void, String, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				counterupload = 0;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					barProgressDialog = new ProgressDialog(SecondFlowReviewPhotoScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
				} else {
					barProgressDialog = new ProgressDialog(SecondFlowReviewPhotoScreenActivity.this);
				}
				barProgressDialog.setTitle("");
				barProgressDialog.setMessage("Uploading...");
				barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				barProgressDialog.setProgress(0);
				barProgressDialog.setMax(mArrayListImageList.size());
				barProgressDialog.setCancelable(false);
				barProgressDialog.show();
			}
			@Override
			protected synchronized Boolean doInBackground(Void... arg0) {
				Boolean success = false;
				// With no network the request is never built and success stays false, so
				// onPostExecute shows the error screen.
				if (Util.isNetworkAvailable()) {
					try {
						// The single-argument URLEncoder.encode used for the last name relies on
						// the platform's default charset, while the fixed product strings are
						// encoded as UTF-8.
						String serviceUrl = getString(R.string.server_url)+ "FileUploadDetails/"
								+ PreferenceConnector.readString( getApplicationContext(), "RecordID", "") + "?claimnbr="
								+ PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", "")
								+ "&LastName="
								+ URLEncoder.encode(PreferenceConnector
										.readString(getApplicationContext(),
												"CustomerLastName", ""))
								+ "&productType="
								+ URLEncoder.encode("Self Inspection", "utf-8")
								+ "&selfInspectionType="
								+ URLEncoder.encode(
										"Express Vehicle Inspection", "utf-8");
						String args = "";
						// Each name is sent twice, once as a file name and once as its caption;
						// A.jpg and B.jpg give
						// "&filenames=A.jpg&captions=A.jpg&filenames=B.jpg&captions=B.jpg". The
						// names are not URL-encoded.
						for (int i = 0; i < mArrayListImageList.size(); i++) {
							args = args
									+ "&filenames="
									+ mArrayListImageList.get(i)
									+ "&captions="
									+ mArrayListImageList.get(i);
						}
						serviceUrl = serviceUrl + args;
						String result = Util.getData(
								SecondFlowReviewPhotoScreenActivity.this,
								serviceUrl);
						// A reply that is not a JSON array, or an object missing one of the five
						// keys, throws into the outer catch, which shows an alert and returns
						// false.
						JSONTokener jst = new JSONTokener(result);
						final JSONArray fileArray = new JSONArray(jst);
						UploadFileList.clear();
						mArrayListImageList.clear();
						for (int index = 0; index < fileArray.length(); index++) {
							JSONObject fileObject = fileArray
									.getJSONObject(index);
							LowLatancyHelper mLowLatancyHelper = new LowLatancyHelper();
							mLowLatancyHelper.setFileName(fileObject
									.getString("FileName"));
							mLowLatancyHelper
									.setBucketName(fileObject
											.getString("BucketName"));
							mLowLatancyHelper.setObjectName(fileObject
									.getString("ObjectName"));
							mLowLatancyHelper
									.setSignatureValue(fileObject
											.getString("signatureValue"));
							mLowLatancyHelper.setDate(fileObject
									.getString("date"));
							UploadFileList.add(mLowLatancyHelper);
						}
						int retryCount = 0;
						int i = 0;
						// The index is stepped by hand so that a retry can move it back by one
						// before the increment at the end of the loop.
						while (i < UploadFileList.size()) {
							synchronized (UploadFileList) {
								Str_BucketName = "";
								Str_ObjectName = "";
								Str_signatureValue = "";
								Str_date = "";
								Str_BucketName = UploadFileList.get(i)
										.getBucketName();
								Str_ObjectName = UploadFileList.get(i)
										.getObjectName();
								Str_signatureValue = UploadFileList.get(i)
										.getSignatureValue();
								Str_date = UploadFileList.get(i).getDate();

								String filepath = UploadFileList.get(i)
										.getFileName();
								try {
									// The target path is the bucket followed by the object name,
									// both taken from the server reply.
									URL url = new URL("https://s3.amazonaws.com/"
											+ Str_BucketName + "/"
											+ Str_ObjectName);

									HttpsURLConnection httpCon = (HttpsURLConnection) url
											.openConnection();
									// 600000 ms is a ten-minute limit each for connecting and for
									// reading.
									httpCon.setConnectTimeout(600000);
									httpCon.setReadTimeout(600000);
									httpCon.setRequestProperty("Date",
											Str_date);
									httpCon.setRequestProperty("Authorization",
											Str_signatureValue);
									// The ".mp4" substring decides the content type; videos also
									// send keep-alive and an uploaded_file header.
									if (!filepath.contains(".mp4")) {
										httpCon.setRequestProperty(
												"Content-Type", "image/jpeg");
									} else {
										httpCon.setRequestProperty(
												"Content-Type", "video/mp4");
										httpCon.setRequestProperty(
												"Connection", "Keep-Alive");
										httpCon.setRequestProperty(
												"uploaded_file", filepath);
									}

									httpCon.setRequestProperty(
											"x-amz-meta-caption", filepath);
									httpCon.setDoInput(true);
									httpCon.setUseCaches(false);
									httpCon.setDoOutput(true);
									httpCon.setRequestMethod("PUT");
									File photoDirectory = Const.getFileDirectory(SecondFlowReviewPhotoScreenActivity.this);
									// The server's FileName must match a staged name, since the
									// file is read from the staging folder under that name.
									File stagedFile = new File(photoDirectory+ "eviwideup", filepath);
									final BitmapFactory.Options options = new BitmapFactory.Options();
									// Images are decoded and re-encoded as JPEG at quality 100,
									// not copied byte for byte; the decoded bitmap is used only in
									// the image branch.
									Bitmap bitmap = BitmapFactory.decodeFile(stagedFile.getAbsolutePath(), options);
									OutputStream out = httpCon.getOutputStream();
									if (!stagedFile.toString().contains(".mp4")) {
										bitmap.compress(Bitmap.CompressFormat.JPEG,
												100, out);
									} else {
										// Video is streamed in chunks of at most 1024 bytes, sized
										// from available(); the loop stops when read returns 0 or
										// -1.
										FileInputStream fileInputStream = new FileInputStream(
												stagedFile);
										int bytesAvailable = fileInputStream
												.available();
										int bufferSize = Math.min(bytesAvailable,
												1024);
										byte[] buffer = new byte[bufferSize];
										int bytesRead = fileInputStream.read(buffer,
												0, bufferSize);
										while (bytesRead > 0) {
											out.write(buffer, 0, bufferSize);
											bytesAvailable = fileInputStream
													.available();
											bufferSize = Math.min(bytesAvailable,
													1024);

											bytesRead = fileInputStream.read(buffer,
													0, bufferSize);

										}
										fileInputStream.close();
										out.flush();

									}
									out.close();
									// HttpURLConnection.getInputStream throws an IOException for
									// error statuses, which returns false through the catch below;
									// so the retry branch runs only for replies that are not 200
									// yet do not throw.
									httpCon.getInputStream();
									if (httpCon.getResponseCode() == 200) {
										success = true;

										// One progress step per file that got a 200 reply.
										publishProgress(UploadFileList.get(i)
												.getFileName());
									} else {
										// A non-200 reply retries the same file by stepping i back
										// before the increment below. retryCount is shared by the
										// whole batch, so three retries in total, not per file,
										// are allowed before the upload gives up with false.
										if (retryCount < Const.totalTryOnAmazon) {
											retryCount = retryCount + 1;
											i = i - 1;
										} else {
											return false;
										}
									}
								} catch (SocketTimeoutException e) {
									return false;
								} catch (IOException e) {
									return false;
								}
							}
							i = i + 1;
						}
						// Reached after the last file, and also when the server returned an empty
						// array; in that case no PUT is made and the request still continues to
						// onEndRequest.
						success = true;
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Util.showAlertDialog(
										SecondFlowReviewPhotoScreenActivity.this,
										getString(R.string.app_name),
										getString(R.string.Onsource_webFailed));

							}
						});
						return false;
					}
				}
				// Still false when no network was available.
				return success;
			}
			@Override
			protected void onProgressUpdate(String... values) {
				try {
					// Called on the UI thread once per published file name, so the bar advances
					// one step per uploaded file.
					counterupload = counterupload + 1;
					barProgressDialog.setProgress(counterupload);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
			@Override
			protected void onPostExecute(Boolean result) {
				// On failure, the submit button and flag are reset so the user can submit again.
				if (barProgressDialog != null)
					barProgressDialog.dismiss();
				if (result) {
					onEndRequest();
				} else {
					mButtonSubmit.setEnabled(true);
					flag = true;
					Intent intent = new Intent(
							SecondFlowReviewPhotoScreenActivity.this,
							AlertDialog_Error_Activity.class);
					startActivity(intent);
				}
			}
		}.execute();
	}

	/**
	 * The bottom button starts the staging and upload at once, without checking the network or
	 * flag. The toolbar button first checks the network and then uses flag so that only one submit
	 * runs at a time.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (mButtonSubmit.equals(v)) {
				Util.hideSoftKeyboard(SecondFlowReviewPhotoScreenActivity.this);
				mButtonSubmit.setEnabled(false);
				GetFileListingforUploading();
			} else if (v.getId() == R.id.rightmenu_btn_calladjuster) {

			} else if (mButtonSort.equals(v)) {
				Util.hideSoftKeyboard(SecondFlowReviewPhotoScreenActivity.this);
				if (Util.isNetworkAvailable()) {
					// Re-arms the connectivity receiver so a later loss of connection opens the
					// error screen again.
					internetCheck = true;
					if (flag) {
						flag = false;
						mButtonSubmit.setEnabled(false);
						GetFileListingforUploading();
					}
				} else {

					// With no network, flag is reset and the error screen opens without any
					// upload.
					flag = true;
					Intent intent = new Intent(
							SecondFlowReviewPhotoScreenActivity.this,
							AlertDialog_Error_Activity.class);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After all files are uploaded, PUTs a JSON body with empty comments and the inspection
	 * location to the service request. It counts as success only when the reply is exactly "true".
	 */
	private void onEndRequest() {
		AsyncTask<Void, String, Boolean> endRequestTask = new AsyncTask<Void, String, Boolean>() {
			protected void onPreExecute() {
				super.onPreExecute();
				Util.showProgressDialog(
						SecondFlowReviewPhotoScreenActivity.this, "",
						"Please wait...");
			};

			@Override
			protected synchronized Boolean doInBackground(Void... params) {
				Boolean success = false;
				try {
					JSONObject mJSONObjectBody = new JSONObject();
					String serverURL = getString(R.string.server_url)+ "ServiceRequests/" + PreferenceConnector.readString(getApplicationContext(),"RecordID", "")+ "?claimnbr="
							+ PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", "")+ "&lastname="
							+ URLEncoder.encode(PreferenceConnector.readString(
													getApplicationContext(),
													"CustomerLastName", ""))+ "&producttype="
							+ URLEncoder.encode("Self Inspection", "utf-8")+ "&selfInspectionType="
							+ URLEncoder.encode("Express Vehicle Inspection",
													"utf-8");
					mJSONObjectBody.put("ServiceProviderComments", "");
					// latLong is "0.00000,0.00000" when no location could be read; that string is
					// sent as it is.
					mJSONObjectBody.put("inspectionlatlong", latLong);
					String response = Util.putData(
							SecondFlowReviewPhotoScreenActivity.this,
							mJSONObjectBody.toString(), serverURL);
					// A null reply throws inside the try; the catch is empty, so success stays
					// false.
					if (response.equals("true")) {
						success = true;
					} else {
						success = false;
					}
				} catch (Exception e) {

				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				Util.dismissProgressDialog();
				// On success the new task flags remove this screen and the earlier screens from
				// the back stack before SubmittedActivity opens.
				if (result) {
					Intent mIntent = new Intent(
							SecondFlowReviewPhotoScreenActivity.this,
							SubmittedActivity.class);
					SubmittedActivity.fullInspection = false;
					flag = true;
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
					finish();
					overridePendingTransition(R.anim.trans_left_in,
							R.anim.trans_left_out);
				} else {
					// On failure the error screen opens, and the flag and submit button are reset
					// so the user can try again.
					Intent intent = new Intent(
							SecondFlowReviewPhotoScreenActivity.this,
							AlertDialog_Error_Activity.class);
					startActivity(intent);
					flag = true;
					mButtonSubmit.setEnabled(true);
				}
			}
		};
		endRequestTask.execute();

	}

	/**
	 * Records in callpermission whether the call permission is granted; when it is not, it shows a
	 * dialog with code 1, whose OK button opens the app settings page.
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
	protected void onDestroy() {
		super.onDestroy();
		// Releases the connectivity receiver that initwidget registered.
		unregisterReceiver(broadcastReceiver);
	}

}
