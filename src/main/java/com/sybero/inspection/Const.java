/*
 * Shared static values and helpers for the app. It holds status names, upload settings, timer
 * values and flags that screens read and write across activities. It also builds photo directories
 * from the claim number kept in preferences, turns the active network into a short label, and
 * reads a photo's EXIF orientation as degrees of rotation. The non-final fields are global mutable
 * state with no locking, so every reader sees the last write from any screen.
 */
package com.sybero.inspection;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sybero.inspection.preferance.PreferenceConnector;

import java.io.File;
import java.lang.ref.WeakReference;

public class Const {
	
	public static final String AmazonURL = "https://s3.amazonaws.com/";
	public static final int CompressionRatio = 80;
	/**
	 * A retry count for uploads, kept next to the compression quality used with them.
	 */
	public static final int totalTryOnAmazon = 3;
	
	public static Bitmap photos;
	/**
	 * These are weak references, so the bitmaps can be garbage-collected once nothing else holds
	 * them. photos holds its bitmap strongly.
	 */
	public static WeakReference<Bitmap> photo;
	public static WeakReference<Bitmap> result;
	
	public static boolean secondinit=false;
	public static boolean callservice=false;
	
	public static final String STATUSASSIGNED = "Assigned";
	public static final String STATUSREDO = "Redo";
	public static final String STATUSUPLOADED = "Uploaded";
	public static final String STATUSANALYSIS = "Analysis";
	public static final String STATUSCUSTOMERNORESPONSE = "Customer No Response";
	
	public static final String STATUSCOMPLETEAPPROVED = "Complete-Approved";
	public static final String STATUSCOMPLETEAUTOCLOSE = "Complete-Autoclose";
	public static final String portraitonlyTxt = "You can't take a picture holding the camera that way. Retake the picture holding the smartphone sideways with the button to the right.";
	public static final String portraitonlyTxtvideo = "You can't record a video holding the camera that way. Record the video holding the smartphone sideways with the home button to the right.";
	
	public static int current_time = 0;
	/**
	 * 2 * 60 * 60 * 1000 equals 7,200,000, which is two hours if read as milliseconds.
	 */
	public static int total_time = 2 * 60 * 60 * 1000;
	public static long currentTimer = 0;
	public static boolean isAlertDialog=false;
	public static boolean camerainit = false;
	public static String networkStatus="";
	
	public static final int latlonglimit = 8;
	public static final int textSize = 4;
	
	
	
	/**
	 * Returns the EVI folder inside the app's external cache without creating it.
	 */
	public static File getDirectory(Context act) {
		return new File(act.getExternalCacheDir(), "EVI");
	}
	
	
	public static  File getFileDirectory(Context act)
	{
	 
		 // Only the public Pictures folder is created if missing, and mkdir's result is ignored.
		 // The returned folder is not created. For claim "123" the result is Pictures/EVIPhoto123.
		 File filepath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		 
		 try {
			 
			    if(!filepath.exists())
			    {
			    	filepath.mkdir();
			    }
			    
			} catch (Exception e) {
				e.printStackTrace();
			}
		 
		 
		 File dir=new File(filepath+File.separator+"EVIPhoto"+PreferenceConnector.readString(act, "ClaimNumber", ""));
		
		  return dir;
		  
	}
	
	/**
	 * Same as above, but the claim number comes from the caller instead of preferences.
	 */
	public static  File getFileDirectory(Context act,String claimNumber)
	{
	 
		 File filepath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		 
		 try {
			 
			    if(!filepath.exists())
			    {
			    	filepath.mkdir();
			    }
			    
			} catch (Exception e) {
				e.printStackTrace();
			}
		 
		 
		 File dir=new File(filepath+File.separator+"EVIPhoto"+claimNumber);
		
		  return dir;
		  
	}
	/**
	 * Returns "-" when there is no active or connected network and "Wi-Fi" for Wi-Fi. Mobile
	 * networks map by subtype to "2G", "3G" or "4G". Any other type or subtype returns "?". For
	 * example, an HSPA connection gives "3G".
	 */
	public static String getNetworkClass(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetwork = mConnectivityManager.getActiveNetworkInfo();
        if (null == mNetwork) {
            return "-";
        }
        if (mNetwork.isConnected()) {
                int networkType = mNetwork.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                return "Wi-Fi";
            } if (networkType == ConnectivityManager.TYPE_MOBILE) {
            	switch (mNetwork.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "?";
            }

        }
            return "?";

        }
		return "-";

    }
	
	
	/*=================Get camera photo orientation===============*/
	public static int getCameraPhotoOrientation(String imagePath){
	    int rotate = 0;
	    try {

	        ExifInterface exif = new ExifInterface(imagePath);
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1); 

	        switch (orientation) {
	        case ExifInterface.ORIENTATION_ROTATE_270:
	            rotate = 270;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	            rotate = 180;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_90:
	            rotate = 90;
	            break;
	        }

	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return rotate;
	}
}
