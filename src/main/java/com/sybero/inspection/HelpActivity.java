/*
 * Shows one full-screen, landscape help image for the inspection step the user is on, then sends
 * the user back to MainActivity on any tap or back press. onCreate first checks whether the device
 * has hardware menu or back keys. It then fills the static step list and calls initwidget.
 * initwidget reads the current step index from preferences, looks up that step's label in
 * MainActivity.listDeals and sets the matching image, using the "_nexus" variant on devices
 * without those keys. Steps with no image or an unknown label start MainActivity at once, and an
 * index out of range just finishes this activity.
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

/**
 * Implements View.OnClickListener so that the background layout and the image share one handler,
 * onClick, and a tap anywhere on the screen leaves help.
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener
{

    RelativeLayout mRelativeLayoutMain;
    ImageView mImageViewHelp;
    /**
     * Index of the current step, read in initwidget from the preference stored under key "0"; it
     * indexes MainActivity.listDeals, not the list declared in this class.
     */
    int position;
    /**
     * Static, so it outlives any single instance of this activity; onCreate rebuilds it to the
     * same 18 labels each time.
     */
    public static ArrayList<String> listDeals = new ArrayList<String>();
    /**
     * Set true on each onCreate and set false on every path that sends the user back to
     * MainActivity.
     */
    public static boolean sliderflag;
    /**
     * Starts false and is only ever set to true in this class, each time this activity starts
     * MainActivity; nothing here resets it.
     */
    public static boolean Helpflag=false;
    /**
     * True when the device reports a permanent menu key or a hardware back key; it decides between
     * the normal and the "_nexus" image of each step.
     */
    boolean hasphysicalkey = true;
    String device;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists only from API level 9, so on older devices
        // the activity keeps its default orientation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        device = model;
        // Both checks must be negative for hasphysicalkey to become false: a device with a
        // hardware back key but no permanent menu key still counts as having physical keys and
        // gets the normal images.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Devices without hardware menu/back keys get the "_nexus" help images
        if(!hasMenuKey && !hasBackKey)
        {
            hasphysicalkey = false;
        }
        else
        {
            hasphysicalkey = true;
        }

        // Hides the status bar so the help image can use the whole screen, together with the
        // landscape lock set above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_help);
        // Marks help as open; every exit path in initwidget and onBackPressed sets it back to
        // false.
        sliderflag=true;
        // Clearing first matters because the list is static: without it, a second onCreate would
        // append the 18 labels again and leave 36 entries.
        listDeals.clear();
        listDeals.add("Front");
        listDeals.add("Front Passenger Side Corner");
        listDeals.add("Rear Passenger Side Corner");
        listDeals.add("Rear");
        listDeals.add("Rear Driver Side Corner");
        listDeals.add("Front Driver Side Corner");
        listDeals.add("Vehicle Model");
        listDeals.add("VIN on window");
        listDeals.add("VIN on door Jam");
        listDeals.add("VIN Entry");
        listDeals.add("Odometer");
        listDeals.add("Odometer Entry");
        listDeals.add("Damage - Left Angle");
        listDeals.add("Damage - Center");
        listDeals.add("Damage - Right Angle");
        listDeals.add("Video of Damage");
        listDeals.add("Written Description");
        listDeals.add("Additional 1");
        // Must run after setContentView and after hasphysicalkey is decided, because it looks up
        // views in this layout and uses the flag to choose each image.
        initwidget();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The settings item is consumed with no action taken; every other item goes to the default
        // handling.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Binds both clickable views, then turns the current step's label into one image through a
     * chain of exact string matches. Each branch sets the image as the view's background and picks
     * the "_nexus" resource when hasphysicalkey is false. For example, the label "Rear" on a phone
     * with no hardware keys gets R.mipmap.rear_nexus, and with keys it gets R.mipmap.rear.
     */
    protected void initwidget()
    {
        mRelativeLayoutMain = (RelativeLayout) findViewById(R.id.activity_help_layout_main);
        mRelativeLayoutMain.setOnClickListener(this);
        mImageViewHelp = (ImageView) findViewById(R.id.activity_help_imageview_help);
        mImageViewHelp.setOnClickListener(this);
        // Key "0" with default 0: if nothing has been stored yet, the first entry of
        // MainActivity.listDeals is used. An index past the end of that list makes get throw, and
        // the catch below then finishes the activity.
        position = PreferenceConnector.readInteger(getApplicationContext(),"0", 0);
        try
        {
            // Each branch calls get(position) again and compares with equals, so a label that
            // differs only in case or spacing matches no branch and reaches the final else.
            if (MainActivity.listDeals.get(position).equals("Front"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.front);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.front_nexus);
                }

            }
            else if (MainActivity.listDeals.get(position).equals("Front Driver Side Corner"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.front_driver_side_corner);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.front_driver_side_corner_nexus);
                }

            }
            else if (MainActivity.listDeals.get(position).equals("Rear Driver Side Corner"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.rear_driver_side_corner);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.rear_driver_side_corner_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Rear"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.rear);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.rear_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Rear Passenger Side Corner"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.rear_passenger_side_corner);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.rear_passenger_side_corner_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Front Passenger Side Corner"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.front_passenger_side_corner);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.front_passenger_side_corner_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("VIN on window"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.vin_on_window);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.vin_on_window_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Vehicle Model"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.vehicle_modal);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.vehicle_modal_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("VIN on door Jam"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.vin_on_door_jam);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.vin_on_door_jam_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Odometer"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.odometer);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.odometer_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Damage - Left Angle"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.damage_left_angle);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.damage_left_angle_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Damage - Center"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.damage_center_angle);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.damage_center_angle_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Damage - Right Angle"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.damage_right_angle);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.damage_right_angle_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Video of Damage"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.video_of_damage);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.video_of_damage_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Damage Description"))
            {
                sliderflag=false;

                Intent intent=new Intent(this,MainActivity.class);
                Helpflag=true;
                // FLAG_ACTIVITY_CLEAR_TOP: if a MainActivity is already in the task, the
                // activities above it, this one included, are closed rather than left on the
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 1"))
            {
                if (hasphysicalkey)
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                }
                else
                {
                    mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 2"))
            {
                // The Additional 2 to 10 steps show the additional-photo image only while
                // MainActivity.helpOpenedFromMenu is true. Otherwise they leave help and return to
                // MainActivity the same way as an unmatched label.
                if (MainActivity.helpOpenedFromMenu)
                {
                    if (hasphysicalkey)
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                    }
                    else
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                    }
                }
                else
                {
                    sliderflag=false;

                    Intent intent=new Intent(this,MainActivity.class);
                    Helpflag=true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 3"))
            {
                if (MainActivity.helpOpenedFromMenu)
                {
                    if (hasphysicalkey)
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                    }
                    else
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                    }
                }
                else
                {
                    sliderflag=false;

                    Intent intent=new Intent(this,MainActivity.class);
                    Helpflag=true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 4"))
            {
                if (MainActivity.helpOpenedFromMenu)
                {
                    if (hasphysicalkey)
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                    }
                    else
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                    }
                }
                else
                {
                    sliderflag=false;

                    Intent intent=new Intent(this,MainActivity.class);
                    Helpflag=true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 5"))
            {
                if (MainActivity.helpOpenedFromMenu)
                {
                    if (hasphysicalkey)
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                    }
                    else
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                    }
                }
                else
                {
                    sliderflag=false;

                    Intent intent=new Intent(this,MainActivity.class);
                    Helpflag=true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 6"))
            {
                if (MainActivity.helpOpenedFromMenu)
                {
                    if (hasphysicalkey)
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                    }
                    else
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                    }
                }
                else
                {
                    sliderflag=false;

                    Intent intent=new Intent(this,MainActivity.class);
                    Helpflag=true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 7"))
            {
                if (MainActivity.helpOpenedFromMenu)
                {
                    if (hasphysicalkey)
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                    }
                    else
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                    }
                }
                else
                {
                    sliderflag=false;

                    Intent intent=new Intent(this,MainActivity.class);
                    Helpflag=true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 8"))
            {
                if (MainActivity.helpOpenedFromMenu)
                {
                    if (hasphysicalkey)
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                    }
                    else
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                    }
                }
                else
                {
                    sliderflag=false;

                    Intent intent=new Intent(this,MainActivity.class);
                    Helpflag=true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 9"))
            {
                if (MainActivity.helpOpenedFromMenu)
                {
                    if (hasphysicalkey)
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                    }
                    else
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                    }
                }
                else
                {
                    sliderflag=false;

                    Intent intent=new Intent(this,MainActivity.class);
                    Helpflag=true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else if (MainActivity.listDeals.get(position).equals("Additional 10"))
            {
                if (MainActivity.helpOpenedFromMenu)
                {
                    if (hasphysicalkey)
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo);
                    }
                    else
                    {
                        mImageViewHelp.setBackgroundResource(R.mipmap.additional_photo_nexus);
                    }
                }
                else
                {
                    sliderflag=false;

                    Intent intent=new Intent(this,MainActivity.class);
                    Helpflag=true;
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            else
            {
                sliderflag=false;

                Intent intent=new Intent(this,MainActivity.class);
                Helpflag=true;
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        catch (Exception ex)
        {
            // initwidget runs from onCreate on the UI thread, so runOnUiThread runs finish()
            // straight away instead of posting it; this path starts no MainActivity and leaves
            // sliderflag and Helpflag as they were.
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                }
            });
        }
    }
    /**
     * super.onBackPressed() runs first. Then MainActivity is started with the same flag values and
     * intent flag as the exits in initwidget. Unlike those exits, this path also calls finish()
     * afterwards.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        sliderflag=false;

        Intent intent=new Intent(this,MainActivity.class);
        Helpflag=true;
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    public void onClick(View v)
    {
        // Both views lead to onBackPressed, so a tap leaves help with exactly the same effects as
        // pressing the back key.
        if(mRelativeLayoutMain.equals(v))
        {
            onBackPressed();
        }
        else if(mImageViewHelp.equals(v))
        {
            onBackPressed();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Called on every resume, including when the user returns from another app, not only when
        // the screen first appears.
        Util.keepSoftKeyboardHidden(this);
    }

    /**
     * Returns true without inflating any menu resource, so this activity adds no menu items of its
     * own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
