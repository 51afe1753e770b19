/*
 * Builds one carousel page for a numbered inspection step. It reads the "pos", "scale" and
 * "IsBlured" arguments set by newInstance and labels the page from MainActivity.listDeals. The
 * image is the step's saved photo, or a video thumbnail for position 15, when that file exists in
 * Const's file directory, and a fixed placeholder drawable otherwise. The root is then scaled and,
 * for blurred pages, faded and rotated using MyPagerAdapter's minimum values. Lookup and loading
 * failures are caught and printed, so a bad position leaves the layout's defaults showing instead
 * of crashing.
 */
package com.sybero.inspection.carosalslider;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.inspection.Const;
import com.sybero.inspection.MainActivity;
import com.sybero.inspection.R;
import com.sybero.inspection.interfaces.OnItemAddonViewPager;
import com.sybero.inspection.util.Util;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;

public class MyFragment extends Fragment {
    public int                 position;
    public static int          windowwidth;
    public static int          windowheight;
    public static OnItemAddonViewPager onitemaddonviewpager;
    ImageView                  img;
    public ArrayList<String>   listDeals = new ArrayList<String>();
    public static int          pos;

    /**
     * Arguments go into a Bundle and the fragment is made by Fragment.instantiate, so the
     * framework can recreate it with the same values; the keys "pos", "scale" and "IsBlured" must
     * match the ones read in onCreateView.
     */
    public static Fragment newInstance(final MainActivity context, int pos, float scale, boolean IsBlured) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("IsBlured", IsBlured);
        return Fragment.instantiate(context, MyFragment.class.getName(), b);
    }

    public void update() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }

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
        // attachToRoot is false because the pager, not this method, adds the page to its parent.
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.carosal_itemview, container, false);
        try {
            // If the arguments or the label lookup throw, the exception is printed, the label
            // keeps its layout text and pos keeps whatever value it last held.
            pos = getArguments().getInt("pos");
            TextView view = (TextView) itemView.findViewById(R.id.viewID);
            // An index outside MainActivity.listDeals throws here and is caught below.
            view.setText(MainActivity.listDeals.get(pos).toString());
            view.setTextSize(8);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        img = (ImageView) itemView.findViewById(R.id.content);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            File files = Const.getFileDirectory(getActivity());
            // A negative pos skips image loading entirely, leaving the layout's own image.
            if (pos >= 0) {
                File f = null;
                // Position 15 holds the damage video, all others hold photos
                if (pos == 15) {
                    f = new File(files.getPath() + File.separator + "VideoOfDamage.mp4");
                } else {

                    // The file name is the step's label plus ".jpg"; for example, a label "Front"
                    // maps to "Front.jpg" in the file directory.
                    f = new File(files.getPath() + File.separator + MainActivity.listDeals.get(pos).toString()
                            + ".jpg");
                }
                files = Const.getFileDirectory(getActivity());
                if (f.exists()) {

                    if (pos == 15) {
                        Bitmap bmThumbnail;
                        // createVideoThumbnail returns null when the video cannot be decoded, and
                        // setting a null bitmap leaves the view without an image.
                        bmThumbnail = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(),
                                MediaStore.Video.Thumbnails.MINI_KIND);
                        img.setImageBitmap(bmThumbnail);
                    } else {
                        // The photo is decoded through Util's sampled decoder with a requested
                        // size of 250 by 250 rather than at full resolution.
                        img.setImageBitmap(Util.decodeSampledBitmapFromUri(f.getPath(), 250, 250));
                    }
                } else {
                    // No saved file yet, so a placeholder is chosen by position; several positions
                    // share a drawable, and any position from 17 upward shows add_more.
                    if (pos == 0) {
                        img.setImageResource(R.drawable.front);
                    } else if (pos == 1) {
                        img.setImageResource(R.drawable.passenger_front_corner);
                    } else if (pos == 2) {
                        img.setImageResource(R.drawable.passenger_rear_corner);
                    } else if (pos == 3) {
                        img.setImageResource(R.drawable.rear);
                    } else if (pos == 4) {
                        img.setImageResource(R.drawable.driver_rear_corner);
                    } else if (pos == 5) {
                        img.setImageResource(R.drawable.driver_left_corner);
                    } else if (pos == 6) {
                        img.setImageResource(R.drawable.rear);
                    } else if (pos == 7) {
                        img.setImageResource(R.drawable.dashboardvin);
                    } else if (pos == 8) {
                        img.setImageResource(R.drawable.vinsticker);
                    } else if (pos == 9) {
                        img.setImageResource(R.drawable.damage_center);
                    } else if (pos == 10) {
                        img.setImageResource(R.drawable.odometer);
                    } else if (pos == 11) {
                        img.setImageResource(R.drawable.damage_center);
                    } else if (pos == 12) {
                        img.setImageResource(R.drawable.damage_left);
                    } else if (pos == 13) {
                        img.setImageResource(R.drawable.damage_center);
                    } else if (pos == 14) {
                        img.setImageResource(R.drawable.damage_right);
                    } else if (pos == 15) {
                        img.setImageResource(R.drawable.damage_center);
                    } else if (pos == 16) {
                        img.setImageResource(R.drawable.damage_center);
                    } else {
                        img.setImageResource(R.drawable.add_more);
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This part is outside both try blocks, so a missing root view or missing arguments throws
        // out of onCreateView.
        MyLinearLayout root = (MyLinearLayout) itemView.findViewById(R.id.root);
        root.setScaleBoth(getArguments().getFloat("scale"));
        boolean isBlured = getArguments().getBoolean("IsBlured");
        // Blurred pages start at the adapter's minimum alpha and Y rotation; other pages keep the
        // layout's defaults.
        if (isBlured) {
            ViewHelper.setAlpha(root, MyPagerAdapter.getMinAlpha());
            ViewHelper.setRotationY(root, MyPagerAdapter.getMinDegree());
        }
        return itemView;

    }
}
