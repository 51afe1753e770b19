package com.sybero.inspection.interfaces;

/**
 * Item click on the List
 * 
 * @Use This is used for failed item selection
 * 
 */
public interface InterfaceFailedItemListner {
	/**
	 * position is the row index in the failed-item list.
	 */
	public void onFailedItemPressed(int position);
	public void onDeleteItemPressed(int position);
}
