/*
 * Stores FailedHistory records in one SQLite table whose columns, apart from the integer id, are
 * all text, and uses Android's SQLiteOpenHelper to create and upgrade that table. addToFailedList
 * first removes rows sharing the record's claim number and then inserts one new row, so each claim
 * keeps a single entry. getFailedList reads every row back into FailedHistory objects. The two
 * delete methods remove rows by claim number or clear the table, and a change of DATABASE_VERSION
 * drops the table with all its rows.
 */
package com.sybero.inspection.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sybero.inspection.model.FailedHistory;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String LOG = DatabaseHelper.class.getSimpleName();
	/**
	 * Raising this value makes onUpgrade run on devices holding an older version, which drops and
	 * recreates the table, so stored rows do not survive.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "VehicleExpressInspe";

	// Table Names
	private static final String TABLE_NAME_CLAIM = "failedClaimHistory";

	/****************** TABLE CLAIM BLOCKE ***************/

	private static final String TABLE_CLAIM_ID = "id";
	private static final String TABLE_CLAIM_SCREENAME = "Screename";
	private static final String TABLE_CLAIM_CLASSNAME = "className";
	private static final String TABLE_CLAIM_POSITION = "position";
	private static final String TABLE_CLAIM_FLOW = "flow";
	private static final String TABLE_CLAIM_CLAIMNUMBER = "claimnumber";
	private static final String TABLE_CLAIM_LASTNAME = "lastname";
	private static final String TABLE_CLAIM_RECORDID = "recordID";
	private static final String TABLE_CLAIM_VEHICLE_YEAR = "year";
	private static final String TABLE_CLAIM_VEHICLE_MAKE = "make";
	private static final String TABLE_CLAIM_VEHICLE_MODEL = "model";
	private static final String TABLE_CLAIM_VINNUMBER = "VINNUMBER";
	private static final String TABLE_CLAIM_ODOMETERREADING = "ODOMETERREADING";
	private static final String TABLE_CLAIM_REVIEW = "Review";

	// Table Create Statements
	private static final String CREATE_TABLE_FAILCLAIM = "CREATE TABLE "
			+ TABLE_NAME_CLAIM + "(" + TABLE_CLAIM_ID + " INTEGER PRIMARY KEY,"
			+ TABLE_CLAIM_SCREENAME + " TEXT," + TABLE_CLAIM_CLASSNAME
			+ " TEXT," + TABLE_CLAIM_POSITION + " TEXT," + TABLE_CLAIM_FLOW
			+ " TEXT," + TABLE_CLAIM_LASTNAME + " TEXT," + TABLE_CLAIM_RECORDID
			+ " TEXT," + TABLE_CLAIM_VEHICLE_YEAR + " TEXT,"
			+ TABLE_CLAIM_VEHICLE_MAKE + " TEXT," + TABLE_CLAIM_VEHICLE_MODEL
			+ " TEXT," + TABLE_CLAIM_CLAIMNUMBER + " TEXT,"
			+ TABLE_CLAIM_ODOMETERREADING + " TEXT," + TABLE_CLAIM_VINNUMBER
			+ " TEXT," + TABLE_CLAIM_REVIEW + " TEXT" + ")";

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		// Passing null as the cursor factory uses the default cursors; the database is opened
		// lazily on the first getWritableDatabase call, which is when onCreate runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_FAILCLAIM);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration is attempted: the old table and every saved failed claim are discarded
		// before the schema is rebuilt.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CLAIM);
		onCreate(db);
	}

	public boolean IsRecordAvailableforFailedList(String claimNumber) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null claimNumber throws here because a bound argument cannot be null.
		Cursor c = db.query(TABLE_NAME_CLAIM, null,
				TABLE_CLAIM_CLAIMNUMBER + "=?", new String[] { claimNumber }, null,
				null, null);
		c.moveToFirst();
		// Only the row count decides the answer, so one or several rows with an exactly equal
		// claim number both give true, and the cursor is closed on either branch.
		if (c.getCount() > 0) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}
	}

	/**
	 * Delete record while inserting New record
	 * 
	 * @param claimNumber
	 *            : Claim number
	 */
	public void doDeleteFailedListClaim(String claimNumber) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// The claim number is bound as an argument, so the match is exact and case-sensitive;
			// any exception is caught and ignored, so the caller gets no sign that a delete
			// failed.
			db.delete(TABLE_NAME_CLAIM, TABLE_CLAIM_CLAIMNUMBER + "=?",
					new String[] { claimNumber });
		} catch (Exception e) {
		}
	}

	/**
	 * Do delete All record from table
	 */
	public void doDeleteAllRecord() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where clause removes every row, and errors are swallowed just as in the
			// single-claim delete.
			db.delete(TABLE_NAME_CLAIM, null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Insert Fields into TABLE_CLAIM, replacing any record with the same
	 * claim number
	 * 
	 * @param failed
	 *            : Modal data of TABLE_CLAIM
	 */
	public void addToFailedList(FailedHistory failed) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The claim number is looked up as given, then lowercased, then uppercased, and each match
		// is deleted, so one row per claim is left after the insert. For example, for "Ab12", rows
		// stored as "Ab12", "ab12" or "AB12" are removed, but a row stored as "aB12" stays.
		if (IsRecordAvailableforFailedList(failed.getClaimnumber())) {
			doDeleteFailedListClaim(failed.getClaimnumber());
		}

		if (IsRecordAvailableforFailedList(failed.getClaimnumber().toString()
				.toLowerCase())) {
			doDeleteFailedListClaim(failed.getClaimnumber().toString()
					.toLowerCase());
		}

		if (IsRecordAvailableforFailedList(failed.getClaimnumber().toString()
				.toUpperCase())) {
			doDeleteFailedListClaim(failed.getClaimnumber().toString()
					.toUpperCase());
		}

		values.put(TABLE_CLAIM_SCREENAME, failed.getScreename());
		values.put(TABLE_CLAIM_CLASSNAME, failed.getClassName());
		values.put(TABLE_CLAIM_POSITION, failed.getPosition());
		values.put(TABLE_CLAIM_FLOW, failed.getFlow());
		values.put(TABLE_CLAIM_CLAIMNUMBER, failed.getClaimnumber());
		values.put(TABLE_CLAIM_LASTNAME, failed.getLastname());
		values.put(TABLE_CLAIM_RECORDID, failed.getRecordID());
		values.put(TABLE_CLAIM_VEHICLE_YEAR, failed.getV_year());
		values.put(TABLE_CLAIM_VEHICLE_MAKE, failed.getV_make());
		values.put(TABLE_CLAIM_VEHICLE_MODEL, failed.getV_model());
		values.put(TABLE_CLAIM_VINNUMBER, failed.getVinnumber());
		values.put(TABLE_CLAIM_ODOMETERREADING, failed.getOdometerreading());
		values.put(TABLE_CLAIM_REVIEW, failed.getReviewcomment());
		// SQLite fills the id column itself because it is an INTEGER PRIMARY KEY and no value is
		// put for it.
		db.insert(TABLE_NAME_CLAIM, null, values);
		db.close();
	}

	/**
	 * Gets all failed Items from Database
	 * 
	 * @return list of all failed items
	 */
	public ArrayList<FailedHistory> getFailedList(String claimNumber) {
		ArrayList<FailedHistory> failedList = new ArrayList<FailedHistory>();
		// The query has no WHERE clause, so every stored claim is returned, in no guaranteed
		// order.
		String selectQuery = "SELECT * FROM " + TABLE_NAME_CLAIM;
		SQLiteDatabase db = this.getWritableDatabase();
		// An empty table yields an empty list.
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				FailedHistory failed = new FailedHistory();
				// Columns are found by name on each row, so the column order in the CREATE
				// statement does not matter; the id column is not read back.
				failed.setClaimnumber(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_CLAIMNUMBER)));
				failed.setScreename(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_SCREENAME)));
				failed.setFlow(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_FLOW)));
				failed.setClassName(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_CLASSNAME)));
				failed.setPosition(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_POSITION)));
				failed.setLastname(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_LASTNAME)));
				failed.setRecordID(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_RECORDID)));
				failed.setV_year(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_VEHICLE_YEAR)));
				failed.setV_make(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_VEHICLE_MAKE)));
				failed.setV_model(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_VEHICLE_MODEL)));
				failed.setVinnumber(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_VINNUMBER)));
				failed.setOdometerreading(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_ODOMETERREADING)));
				failed.setReviewcomment(cursor.getString(cursor
						.getColumnIndex(TABLE_CLAIM_REVIEW)));
				failedList.add(failed);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return failedList;
	}

}
