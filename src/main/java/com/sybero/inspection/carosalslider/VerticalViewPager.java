/*
 * Turns the horizontal pager into a vertical one. Touch coordinates are swapped so a vertical drag
 * drives horizontal paging, and a page transformer moves each page up or down instead of sideways.
 */
package com.sybero.inspection.carosalslider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends CustomViewPager {
    public VerticalViewPager(Context context){
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * set the ViewPagerTransformer on the pager
     */
    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        // Edge overscroll effects are turned off.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            if (position < -1) {
                view.setAlpha(0);

            } else if (position <= 1) {
                view.setAlpha(1);

                // For position 0.5, translationX of -0.5 × width cancels the sideways shift, and
                // translationY moves the page down by half its height.
                view.setTranslationX(view.getWidth() * -position);

                float yPos = position * view.getHeight();
                view.setTranslationY(yPos);

            } else {
                view.setAlpha(0);
            }
        }
    }

    /**
     * swipe horizontally , by swapping axis-x and axis-y
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // Maps each axis proportionally onto the other, e.g. in a 1080×1920 view a touch at (270,
        // 1440) becomes (810, 480).
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again restores the original coordinates, because the mapping is its own
        // inverse.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
