package com.sybero.inspection.carosalslider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Custom view pager inorder to disable swipes
 */
public class CustomViewPager extends ViewPager {

    /**
     * The flag is static, so turning paging off on one pager turns it off for every instance until
     * it is set again.
     */
    public static boolean isPagingEnabled = true;
    OnSwipeOutListener mListener;
    
    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
       mListener = listener;
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is off, touches are refused here; pages can still change through code.
        if (this.isPagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Likewise a drag that starts over a child view is not taken over while paging is off.
        if (this.isPagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }
    
    /**
     * Use to catch if the user is in postion 1 and tries to swipe left or try to swipe right in the last position
     */
    public interface OnSwipeOutListener {
        public void onSwipeOutAtStart();
        public void onSwipeOutAtEnd();
    }

}
