/*
 * Preference key names, the HTTP method names, the product and inspection type strings put into
 * the stale-claim request URL, and static holders for shared images.
 */
package com.sybero.inspection;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public final class Constants {
	public static final String CUSTOMEREMAIL="CustomerEmail";
	public static final String CUSTOMERFIRSTNAME="CustomerFirstName";
	/**
	 * BaseActivity reads the last name under this key and encodes it into the stale-claim URL.
	 */
	public static final String CUSTOMERLASTNAME="CustomerLastName";
	public static final String CUSTOMERMOBILEPHONE="CustomerMobilePhone";
	public static final String APPLICATION_TOKEN="YOUR_APPLICATION_TOKEN";

	public static final String RECORDID="RecordID";
	public static final String QUERYSTATUS="QueryStatus";
	public static  Bitmap bitmapimage;
	public static WeakReference<Bitmap> photo;
	public static Drawable pDrawable;



	/**
	 * Both values are URL-encoded as UTF-8 before they go into the query string.
	 */
	public static final String PRODUCT_TYPE = "Self Inspection";
	public static final String INSPECTION_TYPE = "Express Vehicle Inspection";
	public static final String GET = "GET";
	public static final String POST = "POST";

}
