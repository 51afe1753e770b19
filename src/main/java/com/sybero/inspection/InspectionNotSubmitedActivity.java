/*
 * Lists the inspections saved on this device that were never submitted, and lets the user resume
 * or delete them. The rows come from DatabaseHelper for the claim number held in preferences and
 * are shown through InspectionFailedAdapter, which reports taps back through onFailedItemPressed
 * and onDeleteItemPressed. A tap checks free storage, writes the row's claim, last name and record
 * id to preferences and POSTs a ServiceRequests query. apiResponse then reads the static position
 * saved at tap time to pick the screen stored on that row. The toolbar button asks for
 * confirmation with code 2000, and onPositiveButtonPressed then wipes every record and the photo
 * folders.
 */
package com.sybero.inspection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.interfaces.IBaseApiResponse;
import com.sybero.inspection.interfaces.InterfaceFailedItemListner;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.model.ScheduleRepairsModel;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.GPSTracker;
import com.sybero.inspection.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class InspectionNotSubmitedActivity extends BaseActivity
		implements InterfaceFailedItemListner,IBaseApiResponse,AlertDialogListner,View.OnClickListener {
	ListView failed_inspectionlist;
	TextView inspection_subtitle;
	Typeface type;
	RelativeLayout mRelativelayoutcontainermain;
	LinearLayout mLinearLayoutDrawer;
	ArrayList<ScheduleRepairsModel> final_schedule_repair_list = new ArrayList<ScheduleRepairsModel>();
	ScheduleRepairsModel schedulerepairsmodel;
	DatabaseHelper db;
	GPSTracker gps;
	InspectionFailedAdapter adapter;
	/**
	 * Rows shown in the list; adapter indexes, position and deletePosition all point into this
	 * list, and it is replaced whenever the list is reloaded.
	 */
	ArrayList<FailedHistory> listdatabase = new ArrayList<FailedHistory>();
	String device;
	ActionBarDrawerToggle actionBarDrawerToggle;
	Button buttonDelete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String companyName = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// Models of five or more characters are cut to their first five, so "SM-G930F" gives
		// "SM-G9"; shorter models are kept whole.
		if (android.os.Build.MODEL.length() >= 5) {
			device = android.os.Build.MODEL.substring(0, Math.min(android.os.Build.MODEL.length(), 5));
		} else {
			device = android.os.Build.MODEL;
		}
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_inspection_notsubmitted);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Const.camerainit = false;
		Const.secondinit = false;
		// initwidget must run first because AddItemstoList sets the adapter on
		// failed_inspectionlist, which stays null until initwidget looks it up.
		initwidget();
		AddItemstoList();
		gps = new GPSTracker(InspectionNotSubmitedActivity.this);
		// Code 108 ties this alert to onAlertDialogOkButtonPressed(int), which opens the system
		// location settings when OK is pressed.
		if (!gps.canGetLocation()) {
			Util.showAlertDialogWithCode(InspectionNotSubmitedActivity.this, "Location Alert",
					getString(R.string.app_setting), 108);
		}
	}

	private void initwidget() {
		type = Util.fontStyle(InspectionNotSubmitedActivity.this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTextViewTitle = (TextView) toolbar.findViewById(R.id.activity_fali_title);
		mTextViewTitle.setTypeface(type);
		inspection_subtitle = (TextView) findViewById(R.id.activity_inspection_subtitle);
		inspection_subtitle.setTypeface(type);
		buttonDelete = (Button) findViewById(R.id.activity_review_photos_btn_submit);
		buttonDelete.setTypeface(type);
		buttonDelete.setOnClickListener(this);
		failed_inspectionlist = (ListView) findViewById(R.id.activity_inspection_list);
		setSupportActionBar(toolbar);
		// The toolbar arrow reports android.R.id.home, which onOptionsItemSelected turns into
		// onBackPressed.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(false);
		toolbar.setNavigationIcon(R.drawable.backarro);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so the toolbar shows no action items even though true is returned.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Only the home arrow leads back; every other id falls through to the superclass
		// unchanged.
		if (id != R.id.action_menu && id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}



	private void AddItemstoList() {
		db = new DatabaseHelper(InspectionNotSubmitedActivity.this);
		// Rows are looked up by the claim number last saved in preferences; when none is saved, an
		// empty string is passed.
		listdatabase = db.getFailedList(PreferenceConnector.readString(InspectionNotSubmitedActivity.this, "ClaimNumber", ""));
		adapter = new InspectionFailedAdapter(InspectionNotSubmitedActivity.this, listdatabase);
		failed_inspectionlist.setAdapter(adapter);

	}

	/**
	 * Static, so the row index survives from the tap until the asynchronous reply reaches
	 * apiResponse, and every instance of this screen shares it.
	 */
	public static int position;

	@Override
	public void onFailedItemPressed(int selectedPosition) {
		// The size string is checked for its unit: a value with neither "GB" nor "MB" counts as
		// too little space and only shows the alert.
		if (!Util.getAvailableInternalMemorySize().contains("GB")
				&& !Util.getAvailableInternalMemorySize().contains("MB")) {
			Util.showAlertDialog(InspectionNotSubmitedActivity.this, getString(R.string.app_name),
					getString(R.string.enough_memory_size));
		} else if (Util.getAvailableInternalMemorySize().contains("GB")) {
			// Any amount reported in GB is enough, so no numeric check is made on this branch.
			position = selectedPosition;
			// When the database has no record for this claim, the query below is built from
			// whatever claim number and last name were already stored.
			boolean recordAvailable = db.IsRecordAvailableforFailedList(listdatabase.get(position).getClaimnumber());
			if (recordAvailable) {
				PreferenceConnector.writeString(getApplicationContext(), "ClaimNumber",
						listdatabase.get(position).getClaimnumber());
				PreferenceConnector.writeString(getApplicationContext(), "CustomerLastName",
						listdatabase.get(position).getLastname());
			}
			// If encoding throws, query stays null and is still passed on to the request.
			String query = null;
			try {
				// URLEncoder turns spaces into "+" and quotes into "%27", so claim "AB 12" and
				// last name "O'Neil" give
				// "ServiceRequests?claimnbr=AB+12&lastname=O%27Neil&productType=Self+Inspection&selfInspectionType=Express+Vehicle+Inspection".
				query = "ServiceRequests?claimnbr="
						+ URLEncoder
								.encode(PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", ""),
										"utf-8")
						+ "&lastname=" + URLEncoder.encode(
								PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""),
								"utf-8")
						+ "&productType=" + URLEncoder.encode("Self Inspection", "utf-8")
						+ "&selfInspectionType=" + URLEncoder.encode("Express Vehicle Inspection", "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Written after the query is built, so the screen opened later reads the tapped row's
			// values, including RecordID.
			PreferenceConnector.writeString(getApplicationContext(), "ClaimNumber",
					listdatabase.get(position).getClaimnumber());
			PreferenceConnector.writeString(getApplicationContext(), "CustomerLastName",
					listdatabase.get(position).getLastname());
			PreferenceConnector.writeString(getApplicationContext(), "RecordID",
					listdatabase.get(position).getRecordID());
			// This activity is passed as the callback, so the result comes back through
			// apiResponse, apiResponseError or requestTimeOut.
			startAPICalling(this, "POST", query);
		} else if (Integer.parseInt(Util.getAvailableInternalMemorySize().replace(",", "").replace("MB", "")) > 100) {
			// free space is given in MB here; more than 100 MB is required
			position = selectedPosition;
			// Unlike the GB branch, this branch writes the three values only when the record
			// exists and does not write them again after building the query.
			boolean recordAvailable = db.IsRecordAvailableforFailedList(listdatabase.get(position).getClaimnumber());
			if (recordAvailable) {
				PreferenceConnector.writeString(getApplicationContext(), "ClaimNumber",
						listdatabase.get(position).getClaimnumber());
				PreferenceConnector.writeString(getApplicationContext(), "CustomerLastName",
						listdatabase.get(position).getLastname());
				PreferenceConnector.writeString(getApplicationContext(), "RecordID",
						listdatabase.get(position).getRecordID());
			}
			String query = null;
			try {
				query = "ServiceRequests?claimnbr="
						+ URLEncoder
								.encode(PreferenceConnector.readString(getApplicationContext(), "ClaimNumber", ""),
										"utf-8")
						+ "&lastname=" + URLEncoder.encode(
								PreferenceConnector.readString(getApplicationContext(), "CustomerLastName", ""),
								"utf-8")
						+ "&productType=" + URLEncoder.encode("Self Inspection", "utf-8")
						+ "&selfInspectionType=" + URLEncoder.encode("Express Vehicle Inspection", "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			startAPICalling(this, "POST", query);
		} else {
			// Reached when the MB figure is 100 or less.
			Util.showAlertDialog(InspectionNotSubmitedActivity.this, getString(R.string.app_name),
					getString(R.string.enough_memory_size));
		}
	}

	@Override
	public void requestTimeOut() {
		// Also used by apiResponse as its general failure message, so the user stays on this list.
		Util.showAlertDialog(InspectionNotSubmitedActivity.this, getString(R.string.app_name),
				"Something went wrong, please try again later.");
	}

	@Override
	public void apiResponse(String response, int code) {
		// A parse or lookup failure leaves the user on this screen with the same message as a
		// timeout.
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Both OK and STALE_CLAIM continue into resuming the row; any other status opens
			// ErrorDialogActivity.
			if (jsonObject.optString("QueryStatus").equalsIgnoreCase("OK")
					|| jsonObject.optString("QueryStatus").equalsIgnoreCase("STALE_CLAIM")) {
				// optString returns a JSON boolean as the text "true" or "false", and returns ""
				// for a missing key, which falls to the error screen below.
				if (jsonObject.optString("AllowAdditionalPhotosviaApp").equals("false")) {
					try {
						// A row position that is not numeric throws here and is ignored, so
						// navigation still goes ahead.
						PreferenceConnector.writeInteger(getApplicationContext(), "0",
								Integer.valueOf(listdatabase.get(position).getPosition()));
					} catch (Exception e) {
					}

					try {
						// Odometer, VIN and review comment are copied from the saved row into
						// preferences before the saved screen is opened.
						PreferenceConnector.writeString(getApplicationContext(), "OdometerEntry",
								listdatabase.get(position).getOdometerreading());
						PreferenceConnector.writeString(getApplicationContext(), "VinEntry",
								listdatabase.get(position).getVinnumber());

						PreferenceConnector.writeString(getApplicationContext(), "DamageDescription",
								listdatabase.get(position).getReviewcomment());

						// The row's stored screen name picks the destination; any unknown name
						// goes to MainActivity, and a null name throws, which ends in
						// requestTimeOut.
						if (listdatabase.get(position).getScreename().equals("ReviewPhotosActivity")) {
							Intent mInt = new Intent(InspectionNotSubmitedActivity.this, ReviewPhotosActivity.class);
							mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mInt);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							// finish() removes this list from the back stack, so leaving the
							// resumed screen does not come back here.
							finish();
						} else if (listdatabase.get(position).getScreename().equals("TrainingVideoActivity")) {
							Intent mInt = new Intent(InspectionNotSubmitedActivity.this,
									TrainingVideoActivity.class);
							// nextAppFlag is set for every destination except
							// ReviewPhotosActivity.
							nextAppFlag = true;
							MainActivity.cameraimage = true;
							mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mInt);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							finish();

						} else if (listdatabase.get(position).getScreename().equals("ProfileActivity")) {
							Intent mInt = new Intent(InspectionNotSubmitedActivity.this, ProfileActivity.class);
							nextAppFlag = true;
							MainActivity.cameraimage = true;
							mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mInt);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							finish();
						} else {

							Intent mInt = new Intent(InspectionNotSubmitedActivity.this, MainActivity.class);
							nextAppFlag = true;
							MainActivity.cameraimage = true;
							mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mInt);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							finish();

						}

					} catch (Exception e) {
						requestTimeOut();
					}
				} else if (jsonObject.optString("AllowAdditionalPhotosviaApp").equals("true")) {
					// The additional-photos flow restores only the review comment, under
					// SECONDREVIEWCOMMENT, and opens one of two second-flow screens.
					try {
						PreferenceConnector.writeInteger(getApplicationContext(), "0",
								Integer.valueOf(listdatabase.get(position).getPosition()));
					} catch (Exception e) {
					}

					try {

						PreferenceConnector.writeString(getApplicationContext(), "SECONDREVIEWCOMMENT",
								listdatabase.get(position).getReviewcomment());
						if (listdatabase.get(position).getScreename().equals("SecondFlowReviewPhotoScreenActivity")) {
							Intent mInt = new Intent(InspectionNotSubmitedActivity.this,
									SecondFlowReviewPhotoScreenActivity.class);
							mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mInt);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							finish();
						} else {
							
							Intent mInt = new Intent(InspectionNotSubmitedActivity.this, SecondFlowActivity.class);
							nextAppFlag = true;
							mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mInt);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							finish();

						}

					} catch (Exception e) {
						requestTimeOut();
					}

				} else {
					
					// Opened without finish(), so this list stays beneath the error screen.
					Intent mInt = new Intent(InspectionNotSubmitedActivity.this, ErrorDialogActivity.class);
					startActivity(mInt);

				}
			} else {
				
				Intent mInt = new Intent(InspectionNotSubmitedActivity.this, ErrorDialogActivity.class);
				startActivity(mInt);

			}

		} catch (Exception e) {
			requestTimeOut();
		}

	}

	@Override
	public void apiResponseError(String response, int code) {
		Util.showAlertDialog(InspectionNotSubmitedActivity.this, getString(R.string.app_name),
				"Something went wrong, please try again later.");
	}

	@Override
	public void onDeleteItemPressed(int position) {
		
		// Nothing is deleted unless the database still has the claim; the list is reloaded either
		// way.
		boolean recordAvailable = db.IsRecordAvailableforFailedList(listdatabase.get(position).getClaimnumber());
		if (recordAvailable) {
			PreferenceConnector.writeString(getApplicationContext(), "VINSCANNNERRESULT", "");
			PreferenceConnector.writeString(getApplicationContext(), "VinEntry", "");
			PreferenceConnector.writeString(getApplicationContext(), "DamageDescription", " ");
			PreferenceConnector.writeString(getApplicationContext(), "ClaimNumber",
					listdatabase.get(position).getClaimnumber());
			// Taken after the claim number is written, so it is the deleted claim's photo folder.
			File f = Const.getFileDirectory(InspectionNotSubmitedActivity.this);
			try {
				if (f.exists()) {
					if (f.isDirectory()) {
						// listFiles can return null; the loop then throws and the empty catch
						// skips the rest of this folder.
						File[] files = f.listFiles();
						for (File file : files) {
							if (file.exists()) {
								// Only direct children are removed; File.delete returns false for
								// a non-empty subfolder and the result is not checked.
								file.delete();
							}
						}
					}

					f.delete();
				}

			} catch (Exception e) {
			}
			File dir = new File(getExternalCacheDir(), "eviwideup");
			try {
				if (dir.exists()) {
					if (dir.isDirectory()) {
						File[] files = dir.listFiles();
						for (File file : files) {
							if (file.exists()) {
								file.delete();
							}
						}
					}

					dir.delete();
				}

			} catch (Exception e) {
			}
			
			// Removing the last row closes the screen, and the reload below still runs first.
			db.doDeleteFailedListClaim(listdatabase.get(position).getClaimnumber());
			if (listdatabase.size() == 1) {
				onBackPressed();
			}

		}
		listdatabase.clear();
		// After a delete the claim-number preference holds the deleted claim, so the reload
		// queries by that value.
		listdatabase = db.getFailedList(PreferenceConnector.readString(InspectionNotSubmitedActivity.this, "ClaimNumber", ""));
		adapter = new InspectionFailedAdapter(InspectionNotSubmitedActivity.this, listdatabase);
		failed_inspectionlist.setAdapter(adapter);

	}

	@Override
	public void onPositiveButtonPressed(int code) {
		// Code 1001 deletes the row whose index the adapter left in its static deletePosition;
		// code 2000 is the delete-all confirmation raised by onClick.
		if (code == 1001) {
			onDeleteItemPressed(InspectionFailedAdapter.deletePosition);
		} else if (code==2000){
		try {
			// Uses whichever claim number is in preferences at this moment to locate the folder.
			File f = Const.getFileDirectory(InspectionNotSubmitedActivity.this);
			try {
                if (f.exists()) {
                    if (f.isDirectory()) {
                        File[] files = f.listFiles();
                        for (File file : files) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }

                    f.delete();
                }

            } catch (Exception e) {
            }
			File dir = new File(getExternalCacheDir(), "eviwideup");
			
			try {
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        for (File file : files) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }

                    dir.delete();
                }

            } catch (Exception e) {
            }
			
				// Clears every stored record, and the three entry preferences are set to a single
				// space before the screen closes.
				db.doDeleteAllRecord();
				PreferenceConnector.writeString(getApplicationContext(), "VinEntry", " ");
				PreferenceConnector.writeString(getApplicationContext(), "DamageDescription", " ");
				PreferenceConnector.writeString(getApplicationContext(), "OdometerEntry", " ");
				onBackPressed();

		} catch (Exception e) {
		}
	}
	}

	/**
	 * Declining a confirmation leaves the list and files unchanged.
	 */
	@Override
	public void onNegativeButtonPressed() {

	}

	@Override
	public void onAlertDialogOkButtonPressed() {

	}

	@Override
	public void onAlertDialogOkButtonPressed(int requestCode) {
		// Only code 108, raised from onCreate when location is unavailable, opens the location
		// settings.
		if (requestCode == 108) {
			startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.keepSoftKeyboardHidden(InspectionNotSubmitedActivity.this);
	}
    /**
     * Static and shared; set to true before several navigations in apiResponse and never reset in
     * this class.
     */
    public static boolean nextAppFlag=false;
	@Override
	public void onClick(View v) {
		// The button only asks for confirmation; deletion runs in onPositiveButtonPressed with
		// code 2000.
		if(v.equals(buttonDelete)){
		Util.showAlertDialogWithTwoButtons(InspectionNotSubmitedActivity.this, "", "This will delete these inspections. Are you sure you want to continue?", "Yes", "No",2000);	
		}
		
	}

}
