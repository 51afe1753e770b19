/*
 * Callbacks reporting a selected page position, with separate methods for video and scanner pages.
 */
package com.sybero.inspection.interfaces;

public interface CoverFlowPageListner {
	void onPageSelected(int position);
	void onPageVideoSelected(int position);
	void onPageVINScannerSelected(int position);
}
