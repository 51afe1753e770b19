/*
 * Feeds the inspection carousel its pages and, as the pager scrolls, styles the pages around the
 * scroll position and decides whether a forward swipe off the current page is allowed. getItem
 * builds each page fragment. onPageSelected records the settled page in currentscreen and
 * nextscreen and sets the swipe direction, and onPageScrolled reads these. On every scroll
 * callback onPageScrolled first turns on the shared CustomViewPager.isPagingEnabled flag. It turns
 * the flag off again when the current page's required photo, video or typed entry is missing, then
 * rescales the current, previous and next page roots, which it finds through their
 * FragmentPagerAdapter tags.
 */
package com.sybero.inspection.carosalslider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import com.sybero.inspection.Const;
import com.sybero.inspection.MainActivity;
import com.sybero.inspection.R;
import com.sybero.inspection.interfaces.CoverFlowPageListner;
import com.sybero.inspection.util.Util;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Rotation and alpha limits. With minDegree at 0.0, every rotation computed in onPageScrolled
     * comes out as 0, and alpha fades start from maxAlpha 1.0.
     */
    private static float minDegree = 0.0F;
    private static float minAlpha = 1.0f;
    private static float maxAlpha = 1.0f;
    /**
     * Eighteen step labels in capture order. In this list index 9 is VIN Entry, 11 is Odometer
     * Entry, 15 is Video of Damage and 16 is Written Description, which are the indices
     * onPageScrolled treats specially.
     */
    public ArrayList<String> listDeals = new ArrayList<String>();
    private FragmentManager fm;
    private MainActivity context;
    private float scale;
    private boolean IsBlured;
    private boolean swipedLeft = false;
    /**
     * Page index from the previous onPageSelected call. It starts at 9, so a first selection below
     * page 9 sets swipedLeft to false and one at 9 or above sets it true.
     */
    private int lastPage = 9;
    /**
     * Root layouts of the pages around the scroll position. They are fetched again by tag on each
     * callback and are null when a page has no fragment or view.
     */
    private MyLinearLayout cur = null;
    private MyLinearLayout next = null;
    private MyLinearLayout prev = null;
    private MyLinearLayout nextnext = null;
    /**
     * currentscreen is the last selected page. nextscreen is the page the current drag heads
     * toward: position + 1 while the offset is above 0, otherwise position.
     */
    public int nextscreen, currentscreen;
    CoverFlowPageListner coverFlowPageListner;
    private float Lastoffset;
    public static float getMinDegree() {
        return MyPagerAdapter.minDegree;
    }
    public static float getMinAlpha() {
        return MyPagerAdapter.minAlpha;
    }
    public static float getMaxAlpha() {
        return MyPagerAdapter.maxAlpha;
    }
    /**
     * The label list is cleared and refilled, so every new adapter starts with the same 18
     * entries.
     */
    public MyPagerAdapter(MainActivity context, FragmentManager fm) {
        super(fm);
        this.fm = fm;
        this.context=context;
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
    }
    /**
     * Position 2 is created at scale 0.9 and not blurred; every other position at 0.7, blurred.
     */
    @Override
    public Fragment getItem(int position) {
        File file = new File(context.getExternalCacheDir(), "EVI");
        File destination = new File(file.getPath() + File.separator + MainActivity.listDeals.get(0).toString()+".jpg");

        if (position == 2) {
            scale = 0.9F;
            IsBlured = false;
        } else {
            scale = 0.7F;
            IsBlured = true;
        }
        Log.d("position", String.valueOf(position));
        Fragment myFragment = MyFragment.newInstance(context,position, scale, IsBlured);
               // These lookups return null for any page whose fragment or view is not found,
               // including position -1 and positions past the end.
               cur = getRootView(position);
               next = getRootView(position + 1);
               prev = getRootView(position - 1);
        return myFragment;
    }

    @Override
    public int getCount() {
       // The page count is the size of MainActivity.listDeals. That list also supplies the file
       // names checked in onPageScrolled.
       return MainActivity.listDeals.size();
    }

    /**
     * position         The position of the page that is currently being scrolled,
     * positionOffset   The Value (0f..1f) indicating the offset from the page at position.
     * positionOffsetPixels The number of pixel values of the offset from the page at position.
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The file the page at position must have produced: page 15 expects VideoOfDamage.mp4, and
        // any other page expects a JPEG named after its MainActivity.listDeals label, e.g.
        // Rear.jpg for a page labelled Rear.
        File f=Const.getFileDirectory(context);
        File destination;
        if(position==15)
         destination = new File(f.getPath() + File.separator + "VideoOfDamage.mp4");
        else
         destination = new File(f.getPath() + File.separator + MainActivity.listDeals.get(position).toString()+".jpg");
        File file= Const.getFileDirectory(context);
        // The flag is static and read by the pager. It is switched on at the start of every
        // callback and only turned off again below, so a block lasts until the next scroll event
        // checks again.
        CustomViewPager.isPagingEnabled=true;

        // The checks only apply while moving off the selected page (positionOffset > 0);
        // dragging back toward an earlier page is never blocked.
        if(position==currentscreen) {

            if(positionOffset > 0) {
                // While dragging forward, the menu item is hidden on pages 9, 11 and 16 and shown
                // on every other page.
                if((currentscreen==9) || (currentscreen==11)|| (currentscreen==16))
                MainActivity.mItem.setVisible(false);
                else
                MainActivity.mItem.setVisible(true);

                // Forward paging is blocked until the current page's photo, video or entry is present
                if (currentscreen != 15) {
                    // Pages 9 and 11 need text in the VIN and odometer fields. Page 16 is only
                    // restyled: paging stays on and no alert is shown.
                    if((currentscreen==9) || (currentscreen==11)|| (currentscreen==16)) {
                        if (currentscreen != 15) {
                            if (currentscreen == 9) {
                                if (MainActivity.vin_desc.getText().length()==0) {
                                    CustomViewPager.isPagingEnabled = false;
                                    if (this.cur != null) {
                                        ViewHelper.setRotationY(this.cur, 0);
                                        this.cur = this.getRootView(position);
                                        // When blocked, the current page is kept flat and faded
                                        // with the drag, for example positionOffset = 0.5 gives
                                        // alpha 0.75 and scale 0.9 - 0.5 * 0.2 = 0.8.
                                        ViewHelper.setAlpha(this.cur,maxAlpha-0.5f*positionOffset);
                                        Float scale=0.9f-positionOffset*0.19999999f;
                                        this.cur.setScaleBoth(scale);
                                        Lastoffset = positionOffset;
                                        if (this.cur != null) {
                                            this.cur.setScaleBoth(scale);
                                            Lastoffset = positionOffset;
                                            ViewHelper.setRotationY(this.cur, 0);
                                        }
                                    }
                                    // The alert is raised on every scroll callback that finds the
                                    // field empty, not once per drag.
                                    Util.showAlertDialog(context, "", "Please enter VIN Number.");
                                }
                            }else if(currentscreen==11) {
                                if (MainActivity .odometer_desc.getText().length()==0) {
                                    CustomViewPager.isPagingEnabled = false;
                                    if (this.cur != null) {
                                        ViewHelper.setRotationY(this.cur, 0);
                                        this.cur = this.getRootView(position);
                                        ViewHelper.setAlpha(this.cur,maxAlpha-0.5f*positionOffset);
                                        Float scale=0.9f-positionOffset*0.19999999f;
                                        this.cur.setScaleBoth(scale);
                                        Lastoffset = positionOffset;
                                        if (this.cur != null) {
                                            this.cur.setScaleBoth(scale);
                                            Lastoffset = positionOffset;
                                            ViewHelper.setRotationY(this.cur, 0);
                                        }
                                    }
                                 Util.showAlertDialog(context, "", "Please enter Odometer Reading.");
                                }
                            }else if(currentscreen==16) {
                                if (this.cur != null) {
                                    ViewHelper.setRotationY(this.cur, 0);
                                    this.cur = this.getRootView(position);
                                    ViewHelper.setAlpha(this.cur,maxAlpha-0.5f*positionOffset);
                                    Float scale=0.9f-positionOffset*0.19999999f;
                                    this.cur.setScaleBoth(scale);
                                    Lastoffset = positionOffset;
                                    if (this.cur != null) {
                                        this.cur.setScaleBoth(scale);
                                        Lastoffset = positionOffset;
                                        ViewHelper.setRotationY(this.cur, 0);
                                    }
                                }
                            }
                        }
                    } else if (!destination.exists()) {
                        CustomViewPager.isPagingEnabled = false;
                        if (this.cur != null) {
                            ViewHelper.setRotationY(this.cur, 0);
                            this.cur = this.getRootView(position);
                            ViewHelper.setAlpha(this.cur,maxAlpha-0.5f*positionOffset);
                            Float scale=0.9f-positionOffset*0.19999999f;
                            this.cur.setScaleBoth(scale);
                            Lastoffset = positionOffset;
                            if (this.cur != null) {
                                this.cur.setScaleBoth(scale-positionOffsetPixels);
                                Lastoffset = positionOffset;
                                ViewHelper.setRotationY(this.cur, 0);
                            }
                        }
                        Util.showAlertDialog(context, "", "Please take photo.");

                    }
                } else if(currentscreen==15){
                    if (!destination.exists()) {
                        CustomViewPager.isPagingEnabled = false;
                        if (this.cur != null) {
                            ViewHelper.setRotationY(this.cur, 0);
                            this.cur = this.getRootView(position);
                            ViewHelper.setAlpha(this.cur,maxAlpha-0.5f*positionOffset);
                            Float scale=0.9f-positionOffset*0.19999999f;
                            this.cur.setScaleBoth(scale);
                            Lastoffset = positionOffset;
                            if (this.cur != null) {
                                this.cur.setScaleBoth(scale);
                                Lastoffset = positionOffset;
                                ViewHelper.setRotationY(this.cur, 0);
                            }
                        }
                        Util.showAlertDialog(context, "", "Please take video.");
                    }
                }
                // Record the page the forward drag is heading to.
                if(position + 1!=nextscreen){
                nextscreen=position + 1;
                }

            }else {
                // With an offset of 0 the pager sits exactly on position, so that page is the
                // target.
                if(position != nextscreen){
                nextscreen=position;
                }
                 }
        }else {
              // Here the reported position differs from currentscreen, so no requirement is
              // checked and only nextscreen is updated.
              if(positionOffset > 0) {
                  CustomViewPager.isPagingEnabled = true;
                          if(position + 1!=nextscreen){
                          nextscreen=position + 1;
                          }
                  }else {
                          if(position != nextscreen){
                          nextscreen=position;
                          }
                      }
        }


        // The offset is squared so the effect eases in, for example positionOffset = 0.5 gives
        // 0.25, current scale 0.85 and neighbour scale 0.75.
        if(positionOffset >= 0 && positionOffset <= 1){
            Float scalefloat=positionOffset*positionOffset;
            // This runs after the checks above. For a blocked page it replaces their linear scale
            // with the squared one, while the alpha they set remains.
            cur  = this.getRootView(position);
            next = this.getRootView(position + 1);
            prev = this.getRootView(position - 1);
            nextnext = this.getRootView(position + 2);
            if(nextnext != null) {
                ViewHelper.setRotationY(nextnext, -minDegree);
            }
                if(this.cur != null) {
                    cur.setScaleBoth(0.9f-scalefloat*0.19999999f);
                    Lastoffset=scalefloat;
                    ViewHelper.setRotationY(cur, 0);
                }
                if(this.next != null) {
                    next.setScaleBoth(0.7f+scalefloat*0.19999999f);
                    ViewHelper.setRotationY(next, -minDegree);
                }
                if(this.prev != null) {
                    prev.setScaleBoth(0.7f+scalefloat*0.19999999f);
                    ViewHelper.setRotationY(prev, -minDegree);
                }
            // swipedLeft comes from onPageSelected. Both branches apply the same rotations to cur,
            // next and prev, only in a different order.
            if (swipedLeft) {
                if(this.prev != null) {
                ViewHelper.setRotationY(prev, -minDegree + (minDegree * scalefloat));
                }
                if(this.next != null) {
                ViewHelper.setRotationY(next, -minDegree + (minDegree * scalefloat) );
                }
                if(this.cur != null) {
                ViewHelper.setRotationY(cur, 0 + minDegree*(scalefloat));
                }
               } else {
                if(this.next != null) {
                    ViewHelper.setRotationY(next, -minDegree + (minDegree * scalefloat) );
                }
                if(this.cur != null) {
                    ViewHelper.setRotationY(cur, 0 + minDegree*(scalefloat));
                }
                if(this.prev != null) {
                    ViewHelper.setRotationY(prev, -minDegree + (minDegree * scalefloat));
                }
            }
        }

    }

    @Override
    public void onPageSelected(int position) {


        // Assigning the activity compiles because MainActivity is a CoverFlowPageListner. It is
        // told about the new page before the fields below change.
        coverFlowPageListner = context;
        if (coverFlowPageListner != null) {
            try {

                coverFlowPageListner.onPageSelected(position);
            } catch (ClassCastException ex) {

            }
        }
        // The direction compares the new page with the previous selection: an equal or higher
        // index sets swipedLeft, and a lower index clears it.
        if (lastPage <= position) {
            swipedLeft = true;
        } else if (lastPage > position) {
            swipedLeft = false;

        }
        lastPage = position;

        // Both fields are reset to the settled page. onPageScrolled compares against them to tell
        // a forward drag off this page from any other scroll.
        currentscreen=position;
        nextscreen=position;
    }

    int status;

    @Override
    public void onPageScrollStateChanged(int state) {

        // Keeps the last ViewPager scroll state (idle, dragging or settling).
        status = state;


    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    private MyLinearLayout getRootView(int position) {
        // Finds the page's fragment by the tag FragmentPagerAdapter gives it and returns that
        // fragment's R.id.root view. Any failure returns null instead of throwing, such as no
        // fragment under the tag (for example position -1 or past the last page) or a fragment
        // without a view.
        try { return ((MyLinearLayout)fm.findFragmentByTag(
                this.getFragmentTag(position)).getView().findViewById(R.id.root));
        } catch (Exception e) {
            return null;
        }
    }

    private String getFragmentTag(int position) {
        // Builds the FragmentPagerAdapter tag from the id of MainActivity.pager, e.g.
        // android:switcher:<pager id>:3 for page 3.
        return "android:switcher:" + MainActivity.pager.getId() + ":" + position;
    }
}
