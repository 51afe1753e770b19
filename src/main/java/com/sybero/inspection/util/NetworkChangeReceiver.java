/*
 * On each connectivity broadcast, reads the status text from NetworkUtil, sends an "INTERNET_LOST"
 * broadcast and stores the text in Const.networkStatus.
 */
package com.sybero.inspection.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybero.inspection.Const;

/**
 * A class used for getting the broadcast whenever connectivity changes happen
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {

    String status = NetworkUtil.getConnectivityStatusString(context);

      Intent destinationAct= new Intent();
      // This broadcast carries no extras, so receivers must read Const.networkStatus for the
      // status.
      destinationAct.setAction("INTERNET_LOST");
      context.sendBroadcast(destinationAct);
      Const.networkStatus=status;


  }
}
