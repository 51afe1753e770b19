package com.sybero.inspection.preferance;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is used for setting and getting the data from preferences
 */

public class PreferenceConnector {
    public static final String VINENTRY = "VinEntry";
    public static final String ODOMETERENTRY = "OdometerEntry";
    /**
     * This key is the string "0", the same as the next constant, so both carousel positions read
     * and write one stored entry.
     */
    public static final String CAROSALLASTPOSITION = "0";
    public static final String SECONDFLOWCAROSALLASTPOSITION = "0";
    public static final String REVIEWCOMMENT = "REVIEWCOMMENT";
    public static final String SECONDREVIEWCOMMENT = "SECONDREVIEWCOMMENT";
    /**
     * The key itself is the string "AUTO"; it is a key name, not a default flash mode.
     */
    public static final String FLASHONOFF = "AUTO";
    public static final String DAMAGEDESCRIPTION = "DamageDescription";
    public static final String CustomerEmail = "CustomerEmail";
    public static final String CustomerLastName = "CustomerLastName";
    public static final String CustomerFirstName = "CustomerFirstName";
    public static final String CustomerMobilePhone = "CustomerMobilePhone";
    public static final String AdjustorName = "AdjustorName";
    public static final String AdjustorPhone = "AdjustorPhone";
    public static final String DeductibleOnRepairs = "DeductibleOnRepairs";
    public static final String TotalCostOfRepairs = "TotalCostOfRepairs";


    public static final String PROPERTYADDRESS = "PropertyAddress";
    public static final String PROPERTYCITY = "PropertyCity";
    public static final String PROPERTYSTATE = "PropertyState";
    public static final String PROPERTYZIP = "PropertyZip";
    public static final String PROPERTYYEAR = "PropertyYear";
    public static final String PROPERTYMAKE = "PropertyMake";
    public static final String PROPERTYMODEL = "PropertyModel";
    public static final String RecordID = "RecordID";
    public static final String EstimateBucket = "EstimateBucket";
    public static final String REPAIRFACILITYSEARCHRADIUS = "RepairFacilitySearchRadius";


    public static final String VersionNumber = "VersionNumber";


    public static final String SCREEN_NAME = "Screen_name";
    /**
     * The stored key is spelled "OnBackActivty" and must stay so, or values saved under the old
     * name are no longer found.
     */
    public static final String OnBackActivity = "OnBackActivty";
    public static final String ClaimNumber = "ClaimNumber";

    public static final String VINSCANNNERRESULT = "VINSCANNNERRESULT";

    /**
     * Every value in this class lives in the one preferences file named by this constant; renaming
     * it leaves old values behind in the previous file.
     */
    public static final String PREF_NAME = "EVI";
    public static final int MODE = Context.MODE_PRIVATE;

    /**
     * Function to save Boolean type data into preferences
     *
     * @param context, key and value
     * @return --none--
     */
    public static void writeBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously and blocks the calling thread until the value is on disk,
        // so a read straight after sees the new value.
        getEditor(context).putBoolean(key, value).commit();
    }

    /**
     * Function to retrieve Boolean type data from preferences
     *
     * @param context, key and defValue
     * @return resulted value according to key
     */
    public static boolean readBoolean(Context context, String key, boolean defValue) {
        // Returns defValue when the key is absent; a key stored with another type makes getBoolean
        // throw ClassCastException.
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Function to save Integer type data into preferences
     *
     * @param context, key and value
     * @return --none--
     */
    public static void writeInteger(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }

    /**
     * Function to retrieve Integer type data from preferences
     *
     * @param context, key and defValue
     * @return resulted value according to key
     */
    public static int readInteger(Context context, String key, int defValue) {
        // The same key must always be written with writeInteger, since reading an int stored under
        // another type throws ClassCastException.
        return getPreferences(context).getInt(key, defValue);
    }

    /**
     * Function to save String type data into preferences
     *
     * @param context, key and value
     * @return --none--
     */
    public static void writeString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    /**
     * Function to retrieve String type data from preferences
     *
     * @param context, key and defValue
     * @return resulted value according to key
     */
    public static String readString(Context context, String key, String defValue) {
        // Returns defValue, which may be null, when the key is missing.
        return getPreferences(context).getString(key, defValue);
    }

    /**
     * Function to save Float type data into preferences
     *
     * @param context, key and value
     * @return --none--
     */
    public static void writeFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).commit();
    }

    /**
     * Function to retrieve Float type data from preferences
     *
     * @param context, key and defValue
     * @return resulted value according to key
     */
    public static float readFloat(Context context, String key, float defValue) {
        // Returns defValue when absent; a key stored as an int or long is not converted and throws
        // ClassCastException.
        return getPreferences(context).getFloat(key, defValue);
    }

    /**
     * Function to save Long type data into preferences
     *
     * @param context, key and value
     * @return --none--
     */
    public static void writeLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }

    /**
     * Function to retrieve Long type data from preferences
     *
     * @param context, key and defValue
     * @return resulted value according to key
     */
    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    /**
     * Each call looks the file up through the context; any context of the app reaches the same
     * shared file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, MODE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Every call returns a fresh editor, so each write method commits its own single change.
        return getPreferences(context).edit();
    }
}
