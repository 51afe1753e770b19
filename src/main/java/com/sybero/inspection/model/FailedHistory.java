/*
 * Plain mutable holder for one failed claim's screen, flow and vehicle details, all kept as
 * strings. DatabaseHelper writes these to its table and fills them back in, column by column.
 */
package com.sybero.inspection.model;

/**
 * This class is used to set the value of failed Table
 * 
 * 
 */
public class FailedHistory {
	/**
	 * Every field starts null under the no-argument constructor and stays null until its setter
	 * runs. reviewcomment maps to the Review column, and DatabaseHelper never stores id or
	 * vinscannumber.
	 */
	private String id, Screename, className, position, flow, claimnumber,
			lastname, recordID, v_year, v_make, v_model, vinscannumber,
			reviewcomment, vinnumber, odometerreading;

	public String getReviewcomment() {
		return reviewcomment;
	}

	public void setReviewcomment(String reviewcomment) {
		this.reviewcomment = reviewcomment;
	}

	/**
	 * Arguments are assigned in the order given, so callers must pass fifteen strings in exactly
	 * this sequence; because all are strings, swapping two of them still compiles.
	 */
	public FailedHistory(String id, String Screename, String className,
			String position, String flow, String claimnumber, String lastname,
			String recordID, String v_year, String v_make, String v_model,
			String vinscannumber, String reviewcomment, String vinnumber,
			String odometerreading) {
		this.id = id;
		this.Screename = Screename;
		this.className = className;
		this.position = position;
		this.flow = flow;
		this.claimnumber = claimnumber;
		this.lastname = lastname;
		this.recordID = recordID;
		this.v_year = v_year;
		this.v_make = v_make;
		this.v_model = v_model;
		this.vinscannumber = vinscannumber;
		this.reviewcomment = reviewcomment;
		this.vinnumber = vinnumber;
		this.odometerreading = odometerreading;
	}

	/**
	 * DatabaseHelper.getFailedList uses this constructor and then sets each column it reads
	 * through the setters.
	 */
	public FailedHistory() {

	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScreename() {
		return Screename;
	}

	/**
	 * The parameter name differs from the field only in case, so the plain assignment reaches the
	 * field without needing this.
	 */
	public void setScreename(String screename) {
		Screename = screename;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	/**
	 * The claim number is the key DatabaseHelper uses to find and replace earlier rows, and its
	 * case matters there.
	 */
	public String getClaimnumber() {
		return claimnumber;
	}

	public void setClaimnumber(String claimnumber) {
		this.claimnumber = claimnumber;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getRecordID() {
		return recordID;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	public String getV_year() {
		return v_year;
	}

	public void setV_year(String v_year) {
		this.v_year = v_year;
	}

	public String getV_make() {
		return v_make;
	}

	public void setV_make(String v_make) {
		this.v_make = v_make;
	}

	public String getV_model() {
		return v_model;
	}

	public void setV_model(String v_model) {
		this.v_model = v_model;
	}

	public String getVinscannumber() {
		return vinscannumber;
	}

	public void setVinscannumber(String vinscannumber) {
		this.vinscannumber = vinscannumber;
	}

	public String getVinnumber() {
		return vinnumber;
	}

	public void setVinnumber(String vinnumber) {
		this.vinnumber = vinnumber;
	}

	public String getOdometerreading() {
		return odometerreading;
	}

	public void setOdometerreading(String odometerreading) {
		this.odometerreading = odometerreading;
	}

}
