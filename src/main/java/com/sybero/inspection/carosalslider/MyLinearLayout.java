package com.sybero.inspection.carosalslider;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Carousel page root that draws itself and its children scaled about its centre.
 */
public class MyLinearLayout extends LinearLayout {

    /**
     * 1 draws at normal size; 0.5 would draw at half size about the centre.
     */
    private float scale = 1.0f;

    public MyLinearLayout(Context context) {
        super(context);
        // draw() is skipped for a layout without a background unless this is cleared.
        setWillNotDraw(false);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Scales the drawing in x and y alike and redraws.
     */
    public void setScaleBoth(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the scale from reaching anything drawn after this view.
        int count = canvas.save();
        // Example: for a 200x100 view at 0.8, the content shrinks toward the point (100, 50).
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }
}
