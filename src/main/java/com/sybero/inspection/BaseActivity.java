/*
 * A base activity that records device and app details and runs one shared network call.
 * startAPICalling checks for a connection, shows a progress dialog and starts a
 * BackgroundAsyncTask. The task GETs or POSTs on a worker thread, and onPostExecute hands the text
 * back to the calling screen through IBaseApiResponse. The device fields are static, so each new
 * subclass overwrites them in onCreate and the task reads them. mContext is set by startAPICalling
 * and read later by the task, so that call has to come first.
 */
package com.sybero.inspection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sybero.inspection.interfaces.IBaseApiResponse;
import com.sybero.inspection.preferance.PreferenceConnector;
import com.sybero.inspection.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

	public static final String TAG = BaseActivity.class.getSimpleName();
	private Context mContext;
	static String manufacturer, model, deviceBrand,
			osVersion, deviceType;
	static String appVersion, connectionType;
	String staleClaimUrl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Device info, sent with the app-session api
		manufacturer = android.os.Build.MANUFACTURER;
		model = android.os.Build.MODEL;
		deviceBrand = android.os.Build.BRAND;
		osVersion = android.os.Build.VERSION.RELEASE;
		deviceType = "Android";

		PackageManager manager = this.getPackageManager();
		try {
			// On lookup failure appVersion keeps its previous value, null on first run.
			appVersion = manager.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * params[0] is a Context that must also implement IBaseApiResponse, or the cast throws.
	 * params[1] is "GET" or "POST", and params[2] is the path that follows server_url. Every call
	 * uses request code 0.
	 */
	public void  startAPICalling(Object... params) {

		mContext = ((Context) params[0]);
		String strHttpMethodType=((String)params[1]);
		IBaseApiResponse objIBaseApiResponse =(IBaseApiResponse)mContext;
		String strUrl=((String)params[2]);

		if(Util.isNetworkAvailable()){
		// The task's onPostExecute dismisses this dialog. On the offline branch no dialog is
		// shown.
		Util.showProgressDialog(mContext, "", getString(R.string.loading));
		new BackgroundAsyncTask(objIBaseApiResponse, 0).execute(strUrl,strHttpMethodType);
		}else{
			Util.showAlertDialog(mContext,"",getString(R.string.msg_no_internet));
		}
	}

	class BackgroundAsyncTask extends AsyncTask<Object, Void, Object[]> {
		private IBaseApiResponse objIBaseApiResponse = null;
		private int requestCode = -1;

		public BackgroundAsyncTask(IBaseApiResponse objIBaseApiResponse,int requestCode) {
			this.objIBaseApiResponse = objIBaseApiResponse;
			this.requestCode = requestCode;
		}

		@Override
		protected Object[] doInBackground(Object... params) {

			String strHttpMethodType=((String)params[1]);
			String strUrl=((String)params[0]);
			if (strHttpMethodType.equalsIgnoreCase("GET")) {

				String strJson=null;

				try {
					// If getData throws, strJson stays null and is still returned. onPostExecute
					// then reports it as error 101.
					strJson = Util.getData(mContext,getString(R.string.server_url)
							+ strUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					return new Object[] { strJson, requestCode };
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}else if (strHttpMethodType.equalsIgnoreCase("POST")) {
				try {
					
					JSONObject body = new JSONObject();
					JSONObject json2 = new JSONObject();
					body.put("ClaimPasscode",PreferenceConnector.readString(BaseActivity.this, "ClaimNumber", ""));
					body.put("LastName", "YOUR_APPLICATION_KEY");
					body.put("Program", "evipasscode");
					body.put("ProductType",5);
					body.put("AppSessionDeviceManufacturer", manufacturer);
					body.put("AppSessionDeviceOSVersion", osVersion);
					connectionType = Const.getNetworkClass(mContext);
					body.put("AppSessionAppConnection", connectionType);
					body.put("AppSessionAppVersion", appVersion);
					body.put("AppSessionAppName", getString(R.string.app_name));
					body.put("AppSessionDeviceBrand", deviceBrand);
					body.put("AppSessionDeviceType", deviceType);
					body.put("AppSessionDeviceOS", deviceType);
					body.put("AppSessionDeviceModel", model);
					
					// The static stale-claim flag decides both the URL and which body is sent.
					// body is built every time but only posted when the flag is false.
					if(ClaimLoginActivity.is_STALE_CLAIM)
					{
						try {
							// URL plus string uses URL.toString(). The last name is encoded with
							// the one-argument encode, which uses the platform default charset. If
							// the URL is malformed, staleClaimUrl keeps its earlier value.
							staleClaimUrl = new URL(getString(R.string.server_url)) + "ServiceRequests/?claimnbr="
									+ PreferenceConnector.readString(getApplicationContext(),
									"ClaimNumber", "") + "&lastname="
									+ URLEncoder.encode(PreferenceConnector.readString(getApplicationContext(), Constants.CUSTOMERLASTNAME, "")) + "&producttype="
									+ URLEncoder.encode(Constants.PRODUCT_TYPE, "utf-8") + "&selfInspectionType="
									+ URLEncoder.encode(Constants.INSPECTION_TYPE, "utf-8");
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						}
						// The same device details as body, but without the AppSession prefix.
						json2.put("DeviceManufacturer", manufacturer);
						json2.put("DeviceOSVersion", osVersion);
						connectionType = Const.getNetworkClass(mContext);
						json2.put("AppConnection", connectionType);
						json2.put("AppVersion", appVersion);
						json2.put("AppName", getString(R.string.app_name));
						json2.put("DeviceBrand", deviceBrand);
						json2.put("DeviceType", deviceType);
						json2.put("DeviceOS", deviceType);
						json2.put("DeviceModel", model);
					}
					String response = null;
					try
					{
						if(ClaimLoginActivity.is_STALE_CLAIM)
							response = Util.postData(mContext, json2.toString(),staleClaimUrl);
						else
							response = Util.postData(mContext, body.toString(),getString(R.string.server_url)+"Inspection");
					}catch(Exception e)
					{
						e.printStackTrace();
					}

					try {
						// response may be null if postData threw. That case is handled like an
						// empty reply.
						return new Object[]{response, requestCode};
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}

				} catch (Exception e) {
					// A JSONException while building the body ends here. A null result makes
					// result[0] throw in onPostExecute, which is reported as error 101.
					return null;
				}
			}else{
				return null;
			}
		}


		@Override
		protected void onPostExecute(Object[] result) {
			Util.dismissProgressDialog();
			// The network is checked again after the call. If the connection is lost, the caller
			// gets no callback and the user sees the no-internet alert instead.
			if (Util.isNetworkAvailable()) {
				try {
					String strJson = (String) result[0];
					int requestCode = (int) result[1];

					// An empty body, the literal "null" or a null string, which throws and is
					// caught, all become apiResponseError("Error", 101).
					if (strJson.equals("") || strJson.equals("null")) {
						objIBaseApiResponse.apiResponseError("Error", 101);
					} else {
						objIBaseApiResponse.apiResponse(strJson, requestCode);
					}
				} catch (Exception e) {
					objIBaseApiResponse.apiResponseError("Error", 101);
				}
			} else {
				Util.showAlertDialog(mContext, "",getString(R.string.msg_no_internet));
			}
		}
	}


	@Override
	protected void onDestroy() {
		// Closes any open progress dialog before the activity goes away. An exception here,
		// including one from super.onDestroy, is printed and swallowed.
		try {
			Util.dismissProgressDialog();
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
