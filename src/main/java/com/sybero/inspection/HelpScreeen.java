/*
 * Shows a full-screen, landscape help image for the current inspection step and then hands control
 * back to MainActivity. onCreate works out whether the device has a physical menu or back key,
 * refills the static step list, and calls initwidget. initwidget reads a saved index, looks up
 * that step's label in MainActivity.listDeals, and picks the plain or _nexus image depending on
 * the key check. Labels with no image send the user straight back to MainActivity. The static
 * sliderflag and helpscreenFlag are set on the way out so other screens can read them.
 */
package com.sybero.inspection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.Util;

import java.util.ArrayList;

public class HelpScreeen extends AppCompatActivity implements View.OnClickListener {
	
	/**
	 * Set true while this screen is being built and false on every path that starts MainActivity;
	 * it is static so other classes can read it.
	 */
	public static boolean sliderflag;
	/**
	 * Static, so one list is shared by every instance; lookups in initwidget use
	 * MainActivity.listDeals, not this list.
	 */
	public static ArrayList<String> listDeals = new ArrayList<String>();
	/**
	 * This class only ever sets this to true, each time just before it starts MainActivity.
	 */
	public static boolean helpscreenFlag = false;
	RelativeLayout mRelativeLayoutMain;
	ImageView mImageViewHelp;
	/**
	 * Index into MainActivity.listDeals, read from preferences in initwidget.
	 */
	int position;
	String device;
	/**
	 * Picks between the plain image and the _nexus image for each step.
	 */
	boolean hasphysicalkey=true;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		
		// The sensor-landscape constant exists from API level 9 (Gingerbread), so the orientation
		// lock is applied only from that level up.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		// Keeps at most the first five characters of the model name, e.g. "ABCDEFG" becomes
		// "ABCDE", while a short name such as "XY" is kept whole.
		if(model.length()>=5)
		{device= model.substring(0, Math.min(model.length(), 5));}
		else{
			device=model;
		}
		
		// The device counts as having no physical keys only when both the permanent menu key and
		// the back key are missing; either one alone keeps hasphysicalkey true.
		boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if(!hasMenuKey && !hasBackKey)
        {
           // device doesn't have physical buttons
        	hasphysicalkey=false;
        }
        else
        {
        	hasphysicalkey=true;
        }
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// setContentView must run before initwidget, because initwidget finds its views in
		// activity_help.
		setContentView(R.layout.activity_help);
		
		sliderflag = true;
		// The list is static, so it is cleared first; each recreation then leaves the same 15
		// entries instead of adding them again.
		listDeals.clear();
		
		listDeals.add("Front");
		listDeals.add("Front Passenger Side Corner");
		listDeals.add("Rear Passenger Side Corner");
		listDeals.add("Rear");
		listDeals.add("Rear Driver Side Corner");
		listDeals.add("Front Driver Side Corner");
		listDeals.add("Vehicle Model");
		listDeals.add("VIN on window");
		listDeals.add("Odometer");
		listDeals.add("Damage - Left Angle");
		listDeals.add("Damage - Center");
		listDeals.add("Damage - Right Angle");
		listDeals.add("Video of Damage");
		listDeals.add("Written Description");
		listDeals.add("Additional 1");
		
		initwidget();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items appear.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no action taken.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Binds both views to this click listener, then either sets a step image or leaves at once for
	 * MainActivity, based on the saved index.
	 */
	protected void initwidget() {
		
		mRelativeLayoutMain = (RelativeLayout) findViewById(R.id.activity_help_layout_main);
		mRelativeLayoutMain.setOnClickListener(this);
		mImageViewHelp = (ImageView) findViewById(R.id.activity_help_imageview_help);
		mImageViewHelp.setOnClickListener(this);
		
		// Falls back to index 0 when nothing is saved under this key. The index must fall inside
		// MainActivity.listDeals, or get throws IndexOutOfBoundsException.
		position = PreferenceConnector.readInteger(getApplicationContext(), "0", 0);
		
		// Each branch compares the label at the saved index. For example, "Rear" on a device with
		// no physical keys ends at R.mipmap.rear_nexus.
		if (MainActivity.listDeals.get(position).equals("Front")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.front);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.front_nexus);}
			
		} else if (MainActivity.listDeals.get(position).equals("Front Driver Side Corner")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.front_driver_side_corner);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.front_driver_side_corner_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Rear Driver Side Corner")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.rear_driver_side_corner);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.rear_driver_side_corner_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Rear")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.rear);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.rear_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Rear Passenger Side Corner")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.rear_passenger_side_corner);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.rear_passenger_side_corner_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Front Passenger Side Corner")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.front_passenger_side_corner);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.front_passenger_side_corner_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("VIN on window")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.vin_on_window);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.vin_on_window_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("VIN on door Jam")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.vin_on_door_jam);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.vin_on_door_jam_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Odometer")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.odometer);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.odometer_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Damage - Left Angle")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.damage_left_angle);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.damage_left_angle_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Damage - Center")) {
			// "Damage - Center" uses the damage_center_angle resources.
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.damage_center_angle);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.damage_center_angle_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Vehicle Model")) {
			// "Vehicle Model" uses the vehicle_modal resources.
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.vehicle_modal);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.vehicle_modal_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Damage - Right Angle")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.damage_right_angle);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.damage_right_angle_nexus);}
		} else if (MainActivity.listDeals.get(position).equals("Video of Damage")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.video_of_damage);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.video_of_damage_nexus);}
		} 
		else if (MainActivity.listDeals.get(position).equals("Additional 1")) {
			if(hasphysicalkey){mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);}
			else{mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);}
		} 
		 else if (MainActivity.listDeals.get(position).equals("Additional 2")) {
			
				// "Additional 2" through "Additional 10" have no image and all take the same exit.
				// It clears sliderflag, sets helpscreenFlag and starts MainActivity with
				// FLAG_ACTIVITY_CLEAR_TOP. If MainActivity is already in the task, that flag
				// removes the activities above it, including this one.
				sliderflag = false;
				Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
				helpscreenFlag=true;
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		}  else if (MainActivity.listDeals.get(position).equals("Additional 3")) {
				
				sliderflag = false;
				Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
				helpscreenFlag=true;
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		 
		 else if (MainActivity.listDeals.get(position).equals("Additional 4")) {
				
				sliderflag = false;
				Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
				helpscreenFlag=true;
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}  else if (MainActivity.listDeals.get(position).equals("Additional 5")) {
					
					sliderflag = false;
					Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
					helpscreenFlag=true;
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			else if (MainActivity.listDeals.get(position).equals("Additional 6")) {
						
						sliderflag = false;
						Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
						helpscreenFlag=true;
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
			else if (MainActivity.listDeals.get(position).equals("Additional 7")) {
							
							sliderflag = false;
							Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
							helpscreenFlag=true;
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
			else if (MainActivity.listDeals.get(position).equals("Additional 8")) {
								
								sliderflag = false;
								Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
								helpscreenFlag=true;
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
			else if (MainActivity.listDeals.get(position).equals("Additional 9")) {
									
									sliderflag = false;
									Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
									helpscreenFlag=true;
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
			else if (MainActivity.listDeals.get(position).equals("Additional 10")) {
										
										sliderflag = false;
										Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
										helpscreenFlag=true;
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									} else {
			// Catches any label not matched above, such as "Written Description", which is in the
			// local list but has no image branch.
			sliderflag = false;
			Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
			helpscreenFlag=true;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
		
		
	}
	
	@Override public void onBackPressed() {
		// super.onBackPressed finishes this activity first. Both static flags are then set before
		// startActivity, so they are already in place when MainActivity runs.
		super.onBackPressed();
		sliderflag = false;
		Intent intent = new Intent(HelpScreeen.this, MainActivity.class);
		helpscreenFlag=true;
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	/**
	 * Both the background layout and the image go through onBackPressed, so a tap anywhere on the
	 * screen leaves the help.
	 */
	@Override public void onClick(View v) {
		if (mRelativeLayoutMain.equals(v)) {
			onBackPressed();
		} else if (mImageViewHelp.equals(v)) {
			onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the soft keyboard each time the screen resumes.
		Util.keepSoftKeyboardHidden(this);
	}
	
	
	
}
