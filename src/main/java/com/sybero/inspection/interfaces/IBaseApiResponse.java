/*
 * Callbacks for an API response or error tagged with a request code, and for a timeout.
 */
package com.sybero.inspection.interfaces;

public interface IBaseApiResponse {

	public void apiResponse(String response, int requestCode);

	public void apiResponseError(String message, int requestCode);

	public void requestTimeOut();
}
