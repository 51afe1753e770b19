/*
 * Holds a file name together with a separate name meant for display; the constructor sets both,
 * and the setters can replace them.
 */
package com.sybero.inspection.model;

public class FileDetailsModel {
	
	private String mFileName, mDisplayFileName;
	
	public FileDetailsModel(String mFileName , String mDisplayFileName) {
		this.mFileName = mFileName;
		this.mDisplayFileName = mDisplayFileName;
	}
	
	public String getmFileName() {
		return mFileName;
	}
	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}
	public String getmDisplayFileName() {
		return mDisplayFileName;
	}
	public void setmDisplayFileName(String mDisplayFileName) {
		this.mDisplayFileName = mDisplayFileName;
	}

}
