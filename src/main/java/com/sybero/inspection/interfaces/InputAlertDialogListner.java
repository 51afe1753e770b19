/*
 * Callbacks for an input dialog: OK with the entered text, cancel, and two further OK
 * notifications.
 */
package com.sybero.inspection.interfaces;

public interface InputAlertDialogListner {
	
	public  void onOKButtonPressed(String inputText);
	
	public void onCancelButtonPressed();
	
	public void onOKWithBlankTextNotification();
	
	public void onOKButtonPressedWithSpace();

}
