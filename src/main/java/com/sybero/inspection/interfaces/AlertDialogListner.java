package com.sybero.inspection.interfaces;

/**
 * Method called when user has selected/pressed button on the
 * AlertDialogs.
 */
public interface AlertDialogListner {

	/**
	 * Constant shared by every implementer, usable as a dialog tag.
	 */
	static final int DEMO = 100;

	public void onAlertDialogOkButtonPressed();

	/**
	 * nTag tells apart dialogs that share one listener.
	 */
	public void onAlertDialogOkButtonPressed(int nTag);

	public void onPositiveButtonPressed(int nTag);

	public void onNegativeButtonPressed();

}
