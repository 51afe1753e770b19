/*
 * Static helpers shared by the app's screens: dialogs built through one non-cancelable builder,
 * cached fonts, keyboard and device checks, storage and bitmap utilities, and blocking JSON calls
 * to the claims API. Each helper that takes a context, except showToast, first passes it to
 * keep(), so isNetworkAvailable() works only once some such call has run. The dialog helpers share
 * static state: show() records each new dialog in alert and clears alertMessage, and
 * showAlertDialog() then sets alertMessage so that a repeat of the same message can be skipped.
 * getData, postData, putData and deleteData all go through request(), which adds the JSON content
 * type and the application token header.
 */
package com.sybero.inspection.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.sybero.inspection.Constants;
import com.sybero.inspection.Help;
import com.sybero.inspection.R;
import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.interfaces.InputAlertDialogListner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared helpers: alert and progress dialogs, fonts, keyboard, network and device checks, and the
 * HTTP calls of the claims API. The dialogs call back the context they are given, as
 * AlertDialogListner or InputAlertDialogListner when it is one.
 */
public final class Util {

    /**
     * The alert dialog shown last; screens close a leftover one with it.
     */
    public static AlertDialog alert;

    /**
     * Application context kept from the calls that give one, for isNetworkAvailable().
     */
    private static volatile Context appContext;
    /**
     * Message of the dialog held in alert when showAlertDialog() made it; null after any other
     * kind of dialog, so only those dialogs are checked for repeats.
     */
    private static String alertMessage;
    /**
     * The one progress dialog tracked at a time; showProgressDialog() closes the previous one
     * before replacing it.
     */
    private static ProgressDialog progressDialog;
    /**
     * Each is created on first request and then shared by every caller.
     */
    private static Typeface typeface, typefaceBold;

    /**
     * Not instantiable; every member is static.
     */
    private Util() {
    }

    /**
     * Stores the application context, not the given activity itself; a null context leaves the
     * earlier value in place.
     */
    private static void keep(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Single OK button; OK reaches onAlertDialogOkButtonPressed(). The same message asked for
     * again while it is still showing is not stacked.
     */
    public static void showAlertDialog(final Context context, String title, String message) {
        keep(context);
        // A repeat is skipped only while the earlier dialog is still on screen and was made by
        // this method with an equal message; a null message never matches.
        if (alert != null && alert.isShowing() && alertMessage != null && alertMessage.equals(message)) {
            return;
        }
        AlertDialog.Builder builder = builder(context, title, message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof AlertDialogListner) {
                    ((AlertDialogListner) context).onAlertDialogOkButtonPressed();
                }
            }
        });
        show(builder);
        // Set after show(), which clears it, so the record names this dialog's message.
        alertMessage = message;
    }

    public static void showAlertDialogCamera(Context context, String title, String message) {
        // Delegates, so it gets the same repeat check and the same OK callback.
        showAlertDialog(context, title, message);
    }

    /**
     * Single OK button; OK reaches onAlertDialogOkButtonPressed(requestCode).
     */
    public static void showAlertDialogWithCode(final Context context, String title, String message, final int requestCode) {
        keep(context);
        AlertDialog.Builder builder = builder(context, title, message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof AlertDialogListner) {
                    ((AlertDialogListner) context).onAlertDialogOkButtonPressed(requestCode);
                }
            }
        });
        // Through show() this clears alertMessage, so a later showAlertDialog() with any message
        // is shown, not skipped.
        show(builder);
    }

    /**
     * The positive label reaches onPositiveButtonPressed(requestCode), the negative one
     * onNegativeButtonPressed().
     */
    public static void showAlertDialogWithTwoButtons(final Context context, String title, String message,
                                                     String positive, String negative, final int requestCode) {
        keep(context);
        AlertDialog.Builder builder = builder(context, title, message);
        // The requestCode lets one listener tell several two-button dialogs apart; the negative
        // callback receives no code.
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof AlertDialogListner) {
                    ((AlertDialogListner) context).onPositiveButtonPressed(requestCode);
                }
            }
        });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof AlertDialogListner) {
                    ((AlertDialogListner) context).onNegativeButtonPressed();
                }
            }
        });
        show(builder);
    }

    /**
     * Dialog with a text field. OK with empty text reaches onOKWithBlankTextNotification(), with a
     * space onOKButtonPressedWithSpace(), otherwise onOKButtonPressed(text); Cancel reaches
     * onCancelButtonPressed().
     */
    public static void showAlertCustomInputDialog(final Context context, String title, String message,
                                                  String ok, String cancel) {
        keep(context);
        final EditText input = new EditText(context);
        // Keeps the entry to one line, so Enter adds no line break to the text.
        input.setSingleLine(true);
        AlertDialog.Builder builder = builder(context, title, message);
        builder.setView(input);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Callbacks fire only when the context implements InputAlertDialogListner;
                // otherwise the button just closes the dialog.
                if (context instanceof InputAlertDialogListner) {
                    InputAlertDialogListner listner = (InputAlertDialogListner) context;
                    String text = input.getText().toString();
                    // Checks run in order: "" goes to the blank callback, any text holding a plain
                    // space such as "AB 12" or " AB" to the space callback, and only text without
                    // spaces such as "AB12" is passed on. Tabs are not tested.
                    if (text.length() == 0) {
                        listner.onOKWithBlankTextNotification();
                    } else if (text.contains(" ")) {
                        listner.onOKButtonPressedWithSpace();
                    } else {
                        listner.onOKButtonPressed(text);
                    }
                }
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof InputAlertDialogListner) {
                    ((InputAlertDialogListner) context).onCancelButtonPressed();
                }
            }
        });
        show(builder);
    }

    private static AlertDialog.Builder builder(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty title shows no title bar.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        // Likewise an empty or null message adds no message text.
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }
        // The back key and touches outside do not close these dialogs, so each one ends through
        // one of its buttons.
        builder.setCancelable(false);
        return builder;
    }

    private static void show(AlertDialog.Builder builder) {
        // alert now points at the new dialog; an earlier one still showing stays open but is no
        // longer reachable through alert.
        alert = builder.create();
        alertMessage = null;
        alert.show();
    }

    /**
     * Asks whether to call the number, then calls it; without CALL_PHONE granted the dialer opens
     * with the number instead.
     */
    public static void showCallAlert(final Context context, final String number) {
        keep(context);
        // The empty title gives no title bar; the number itself is the message.
        AlertDialog.Builder builder = builder(context, "", number);
        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The permission is checked at tap time, so a grant made after the dialog opened
                // counts. ACTION_CALL needs CALL_PHONE, while ACTION_DIAL only opens the dialer
                // with the number filled in.
                String action = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
                context.startActivity(new Intent(action, Uri.parse("tel:" + number)));
            }
        });
        // A null listener just dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        show(builder);
    }

    /**
     * Opens the support panel (Help) from the bottom of the screen.
     */
    public static void openSupportDialog(Context context) {
        keep(context);
        context.startActivity(new Intent(context, Help.class));
        // The slide-up animation needs an Activity; other contexts start Help with the default
        // transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    public static void showProgressDialog(Context context, String title, String message) {
        keep(context);
        // Closing the previous one first keeps at most one tracked progress dialog open; otherwise
        // the old one would stay up with no reference left to close it.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        // An empty title is omitted; the message is set as given.
        if (title != null && title.length() > 0) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes the progress dialog if one is open; safe to call when none is, or when its screen is
     * gone.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        progressDialog = null;
    }

    public static void showToast(Context context, String message) {
        // A null context shows nothing; this helper does not call keep().
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static Typeface fontStyle(Context context) {
        keep(context);
        // The context is used only for keep(); the face does not depend on it.
        if (typeface == null) {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return typeface;
    }

    public static Typeface fontStyleBold(Context context) {
        keep(context);
        if (typefaceBold == null) {
            typefaceBold = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return typefaceBold;
    }

    /**
     * Hides the soft keyboard whenever the window gets focus; needs no focused view.
     */
    public static void keepSoftKeyboardHidden(Activity activity) {
        keep(activity);
        Window window = activity.getWindow();
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN replaces only the state bits; the adjust bits (resize or
        // pan) are copied from the current mode, so the layout behaviour set for the window is
        // kept.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | (window.getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST));
    }

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    public static void hideSoftKeyboard(Activity activity) {
        keep(activity);
        // With no focused view there is no window token to hide against, so nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable() {
        // False until some helper has stored a context through keep(), even when the device is
        // online.
        return appContext != null && NetworkUtil.isConnected(appContext);
    }

    public static boolean isSimSupport(Context context) {
        keep(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * True when location, storage, camera and microphone permissions are all granted.
     */
    public static boolean hasPermissions(Context context) {
        keep(context);
        PackageManager pm = context.getPackageManager();
        String name = context.getPackageName();
        // Checked in order, stopping at the first permission not granted; any one missing gives
        // false.
        return pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, name) == PackageManager.PERMISSION_GRANTED
                && pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, name) == PackageManager.PERMISSION_GRANTED
                && pm.checkPermission(Manifest.permission.CAMERA, name) == PackageManager.PERMISSION_GRANTED
                && pm.checkPermission(Manifest.permission.RECORD_AUDIO, name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Free internal storage: "2.5GB" from 1 GB up, else whole megabytes with thousands commas such
     * as "512MB", else kilobytes such as "900KB".
     */
    public static String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Cast to long before multiplying, so large partitions do not overflow int.
        long size = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        // Worked: 2684354560 bytes is 2.5 times 2^30, giving "2.5GB"; 536870912 bytes gives
        // "512MB". A comma appears only for 1000 to 1023 MB, as "1,000MB", since 1024 MB moves to
        // the GB branch. Integer division truncates, so 1.9 MB shows as "1MB".
        if (size >= 1024L * 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
        } else if (size >= 1024L * 1024) {
            return String.format(java.util.Locale.US, "%,dMB", size / (1024 * 1024));
        }
        return (size / 1024) + "KB";
    }

    /**
     * Decodes the image file sampled down to about the requested size.
     */
    public static synchronized Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Worked: a 4000x3000 file with a request of 800x600 is wider than tall, so the height
        // ratio round(3000/600) = 5 is used. Images within both requested sizes keep 1. Rounding
        // gives 0 when the ratio is under 0.5, and BitmapFactory treats values below 1 as 1.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / reqHeight);
            } else {
                inSampleSize = Math.round((float) width / reqWidth);
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels; BitmapFactory returns null if the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Copies every file of the source folder (and of its sub-folders) into the target folder.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        // Recurses into each child of a folder, mirroring the tree under target; a plain file is
        // copied byte for byte, overwriting any existing target file.
        if (source.isDirectory()) {
            if (!target.exists()) {
                // mkdirs also creates any missing parents of target.
                target.mkdirs();
            }
            for (String child : source.list()) {
                copyDirectory(new File(source, child), new File(target, child));
            }
        } else {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int len;
            // read() returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    // The HTTP calls block; they are made from AsyncTask.doInBackground. Each returns the reply
    // body, also for an error status, or "" when the request fails.

    public static String getData(Context context, String url) {
        keep(context);
        return request("GET", url, null);
    }

    public static String postData(Context context, String json, String url) {
        keep(context);
        return request("POST", url, json);
    }

    public static String putData(Context context, String json, String url) {
        keep(context);
        return request("PUT", url, json);
    }

    public static String deleteData(Context context, String url) {
        keep(context);
        return request("DELETE", url, null);
    }

    private static String request(String method, String url, String json) {
        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The JSON content type is sent with every method, GET and DELETE included, and every
            // request carries Constants.APPLICATION_TOKEN in the x-os-application-token header.
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("x-os-application-token", Constants.APPLICATION_TOKEN);
            // Read timeout is 150000 ms (2.5 minutes) and connect timeout 900000 ms (15 minutes),
            // so a call can block that long.
            conn.setReadTimeout(15 * 10000);
            conn.setConnectTimeout(15 * 60000);
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Only POST and PUT pass a body; setDoOutput must be set before getOutputStream(), and
            // the bytes are sent as UTF-8.
            if (json != null) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(json.getBytes("UTF-8"));
                os.flush();
                os.close();
            }
            // Statuses from 400 up are read from the error stream, which can be null when the
            // server sends no body; then "" is returned.
            InputStream responseStream = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (responseStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with "\n" and no trailing newline, so "\r\n" line endings
                    // in the reply come back as "\n".
                    if (response.length() > 0) {
                        response.append('\n');
                    }
                    response.append(line);
                }
                reader.close();
            }
        } catch (Exception e) {
            // A failure partway through reading leaves the lines already read in the returned
            // text.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs in finally, so the connection is released on success and failure alike.
                conn.disconnect();
            }
        }
        return response.toString();
    }
}
