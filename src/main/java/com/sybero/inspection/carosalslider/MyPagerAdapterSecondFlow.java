/*
 * Feeds the retake carousel its pages and restyles the pages around the scroll position, without
 * the input checks of the main flow. getItem builds a MyFragmentSecondFlow for each position, and
 * onPageSelected records the selected page and the swipe direction. onPageScrolled always leaves
 * CustomViewPager.isPagingEnabled on while it rescales the current and next page roots and resets
 * their neighbours' alpha. Page roots are found through the FragmentPagerAdapter fragment tag
 * built from SecondFlowActivity.pager.
 */
package com.sybero.inspection.carosalslider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.sybero.inspection.R;
import com.sybero.inspection.SecondFlowActivity;
import com.sybero.inspection.interfaces.CoverFlowPageListner;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class MyPagerAdapterSecondFlow extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private static float minDegree = 0.0F;
    private static float minAlpha = 1.0f;
    private static float maxAlpha = 1.0f;

    private FragmentManager fm;
    private SecondFlowActivity context;
    private float scale;
    private boolean IsBlured;
    private boolean swipedLeft = false;
    private int lastPage = 9;
    private MyLinearLayout cur = null;
    private MyLinearLayout next = null;
    private MyLinearLayout prev = null;
    private MyLinearLayout nextnext = null;
    public int nextscreen, currentscreen;
    CoverFlowPageListner coverFlowPageListner;
    /**
     * Two retake labels. The page count comes from SecondFlowActivity.list instead.
     */
    public ArrayList<String> listDeals = new ArrayList<String>();
    /**
     * Every position passed to getItem or getRootView is appended here, duplicates included, so
     * the list grows by four entries on each scroll callback.
     */
    public ArrayList<Integer> listitem = new ArrayList<Integer>();

    public static float getMinDegree() {
        return MyPagerAdapterSecondFlow.minDegree;
    }

    public static float getMinAlpha() {
        return MyPagerAdapterSecondFlow.minAlpha;
    }

    public static float getMaxAlpha() {
        return MyPagerAdapterSecondFlow.maxAlpha;
    }

    public MyPagerAdapterSecondFlow(SecondFlowActivity context, FragmentManager fm) {
        super(fm);
        this.fm = fm;
        this.context=context;
        listDeals.clear();
        listDeals.add("Retake 1");
        listDeals.add("Retake 2");
    }
    @Override
    public Fragment getItem(int position) {

        // Position 2 starts at scale 0.9 and unblurred; every other page starts at 0.7, blurred.
        if (position == 2) {
            scale = 0.9F;
            IsBlured = false;
        } else {
            scale = 0.7F;
            IsBlured = true;
        }
        listitem.add(position);
        Fragment myFragment = MyFragmentSecondFlow.newInstance(context,position, scale, IsBlured);
        cur = getRootView(position);
        next = getRootView(position + 1);
        prev = getRootView(position - 1);
        return myFragment;
    }

    @Override
    public int getCount() {
        return SecondFlowActivity.list.size();
    }

    /**
     * position         The position of the page that is currently being scrolled,
     * positionOffset   The Value (0f..1f) indicating the offset from the page at position.
     * positionOffsetPixels The number of pixel values of the offset from the page at position.
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {
            // The flag is static, so setting it here also replaces any value left by another
            // adapter. Nothing in this adapter turns it off.
            CustomViewPager.isPagingEnabled = true;
            if (positionOffset >= 0 && positionOffset <= 1) {
                // Squared offset, for example positionOffset = 0.5 gives current scale 0.85 and next scale
                // 0.75.
                Float scalefloat = positionOffset * positionOffset;
                cur = getRootView(position);
                next = getRootView(position + 1);
                prev = getRootView(position - 1);
                nextnext = getRootView(position + 2);
                if (nextnext != null) {
                    // The page two ahead and the previous page are returned to full alpha 1.0.
                    ViewHelper.setAlpha(nextnext, maxAlpha);
                    ViewHelper.setRotationY(nextnext, -minDegree);
                }
                if (this.cur != null) {
                    cur.setScaleBoth(0.9f - scalefloat * 0.19999999f);
                    ViewHelper.setRotationY(cur, 0);
                }
                if (this.next != null) {
                    next.setScaleBoth(0.7f + scalefloat * 0.19999999f);
                    ViewHelper.setRotationY(next, -minDegree);
                }
                if (this.prev != null) {
                    ViewHelper.setAlpha(prev, maxAlpha);
                    // prev is rotated by +minDegree rather than -minDegree; with minDegree at 0.0
                    // both give 0.
                    ViewHelper.setRotationY(prev, minDegree);


                }

                // Both direction branches apply the same rotations to next and cur.
                if (swipedLeft) {

                    if (this.next != null) {
                        ViewHelper.setRotationY(next, -minDegree + (minDegree * scalefloat));

                    }
                    if (this.cur != null) {
                        ViewHelper.setRotationY(cur, 0 + minDegree * (scalefloat));

                    }
                } else {

                    if (this.next != null) {
                        ViewHelper.setRotationY(next, -minDegree + (minDegree * scalefloat));

                    }
                    if (this.cur != null) {
                        ViewHelper.setRotationY(cur, 0 + minDegree * (scalefloat));

                    }
                }
            }
            // At positionOffset = 1 the views may be null; the surrounding catch absorbs any resulting
            // exception.
            if (positionOffset >= 1) {
                ViewHelper.setAlpha(cur, maxAlpha);
                ViewHelper.setAlpha(prev, maxAlpha);
            }
        } catch (Exception e) {
            // The exception is printed and the callback returns, leaving any styling already
            // applied in place.
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int i) {


        coverFlowPageListner = context;
        if (coverFlowPageListner != null) {
            try {

                coverFlowPageListner.onPageSelected(i);
            } catch (ClassCastException ex) {

            }
        }
        // An equal or higher index sets swipedLeft. lastPage starts at 9.
        if (lastPage <= i) {
            swipedLeft = true;
        } else if (lastPage > i) {
            swipedLeft = false;

        }
        lastPage = i;

        currentscreen=i;
        nextscreen=i;
    }

    int status;

    @Override
    public void onPageScrollStateChanged(int i) {

        status = i;


    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    private MyLinearLayout getRootView(int position) {
        // Records the position, then resolves the page's R.id.root through its
        // FragmentPagerAdapter tag. Any failure, such as a missing fragment or view, returns null.
        try {
            listitem.add(position);
            return ((MyLinearLayout)fm.findFragmentByTag(
                    this.getFragmentTag(position)).getView().findViewById(R.id.root));
        } catch (Exception e) {
            return null;
        }
    }

    private String getFragmentTag(int position) {
        // Builds the FragmentPagerAdapter fragment tag from the id of SecondFlowActivity.pager.
        return "android:switcher:" + SecondFlowActivity.pager.getId() + ":" + position;
    }
}
