/*
 * Groups five string values in a mutable holder: a file name, an object name, a bucket name, a
 * date and a signature value. There is no constructor logic, so each field stays null until its
 * setter is called.
 */
package com.sybero.inspection.model;

public class LowLatancyHelper {

	private String FileName,ObjectName,BucketName,date,signatureValue;

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getObjectName() {
		return ObjectName;
	}

	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}

	public String getBucketName() {
		return BucketName;
	}

	public void setBucketName(String bucketName) {
		BucketName = bucketName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSignatureValue() {
		return signatureValue;
	}

	public void setSignatureValue(String signatureValue) {
		this.signatureValue = signatureValue;
	}
	
}
