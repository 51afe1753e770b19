package com.sybero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decoding of camera captures.
 */
public class ImageUtility {

    /**
     * A new bitmap from the JPEG bytes, sampled down by powers of two while it stays at least the
     * size of the screen. It is mutable, so a rotation of it always makes a new bitmap and the
     * caller may recycle this one.
     */
    public static Bitmap decodeSampledBitmapFromByte(Context context, byte[] bitmapBytes) {
        // Only the size is read here: with inJustDecodeBounds set, no pixels are decoded and the
        // call returns null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        int imageLong = Math.max(options.outWidth, options.outHeight);
        int imageShort = Math.min(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        // Example: for a 4000x3000 capture on a 1920x1080 screen, halving once gives 2000x1500,
        // which is still at least the screen, so the size is 2. Halving again would give 1000x750,
        // which is smaller, so it stops at 2.
        while (imageLong / (inSampleSize * 2) >= screenLong && imageShort / (inSampleSize * 2) >= screenShort) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    }
}
