/*
 * Tests the submit on the review screen against the claims server. captureAndContinue repeats the
 * capture run for claim 100101 and stops on the review screen. A submit must then store each saved
 * file under inspection-uploads/claims/5001 and write ServiceRequests/5001.json with the typed
 * data. Success is judged by file modification times against a start time taken before each step,
 * so files left from earlier runs don't count. otherPhoneBefore installs a default CookieHandler
 * that sends another phone's request just before a matching one, and the @After method removes it
 * again.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sybero.inspection.util.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.ClaimsServer;

public class ReviewPhotosActivityTest extends PhoneTestBase {
    /**
     * These are paths inside ClaimsServer.storeDir for record 5001: the finish record and the
     * upload folder.
     */
    private static final String RECORD = "ServiceRequests/5001.json";
    private static final String UPLOADS = "inspection-uploads/claims/5001";

    @After
    public void noOtherPhone() {
        // Removes the CookieHandler a test installed so it can't fire during the next test's
        // requests.
        CookieHandler.setDefault(null);
    }

    /** The capture job for claim 100101, as MainActivityTest does it, then its Continue. */
    private void captureAndContinue() throws IOException {
        File video = File.createTempFile("damage", ".mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        openCarousel();
        phone.command("camera " + picture(true));
        phone.command("video " + video.getPath());
        for (int page = 0; page <= 8; page++) {
            shoot();
        }
        phone.command("type vin_desc 1FAHP3F2XFL123456");
        phone.command("tap activitity_vin_continue");
        phone.command("tap activity_help_imageview_help");
        shoot();
        phone.command("type odometer_desc 45210");
        phone.command("tap activitity_vin_continue");
        phone.command("tap activity_help_imageview_help");
        for (int page = 12; page <= 14; page++) {
            shoot();
        }
        phone.command("tap activity_main_btn_cameracapture");
        phone.command("wait 3");
        phone.command("tap activity_main_btn_cameracapture");
        phone.command("tap activity_camera_btn_use");
        phone.command("type damage_desc Dent on the rear bumper");
        phone.command("tap activitity_damage_continue");
        phone.command("tap activity_help_imageview_help");
        shoot();
        phone.command("tap activity_camera_btn_continue");
        assertScreen(ReviewPhotosActivity.class);
    }


    private static File stored(String name) {
        return new File(ClaimsServer.storeDir(), name);
    }

    /** The server stored no file of the record and no finish since the given time. */
    private static void assertNothingSentSince(long start) {
        // listFiles returns null when the folder doesn't exist yet, which counts as nothing
        // stored.
        File[] files = stored(UPLOADS).listFiles();
        for (File f : files == null ? new File[0] : files) {
            assertTrue(f + " was stored", f.lastModified() < start);
        }
        // The record may remain from an earlier run, so only a change at or after start fails the
        // check.
        assertTrue(!stored(RECORD).exists() || stored(RECORD).lastModified() < start);
    }

    /** Another phone of the same claim sends its request as this one's next request to HOST/PATH starts. */
    private static void otherPhoneBefore(final String hostAndPath, final String method, final String request) {
        // HttpURLConnection asks the default CookieHandler before sending, so get serves as the
        // hook. The sent flag makes it fire only once, for the first request whose host plus path
        // starts with hostAndPath.
        CookieHandler.setDefault(new CookieHandler() {
            boolean sent;

            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                if (!sent && (uri.getHost() + uri.getPath()).startsWith(hostAndPath)) {
                    sent = true;
                    // The other phone's request carries the same claim and last name, and request
                    // appends any extra query parameters. DELETE goes through Util.deleteData, and
                    // any other method through Util.getData.
                    String url = "https://localhost/FileUploadDetails/5001?claimnbr=100101&lastname=Doe" + request;
                    if (method.equals("DELETE")) {
                        Util.deleteData(null, url);
                    } else {
                        Util.getData(null, url);
                    }
                }
                // Adds no cookies to the request it intercepts.
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
    }

    @Test
    public void submitSendsEveryPhotoTheVideoAndTheClaimDataThenConfirms() throws Exception {
        captureAndContinue();
        // Each gallery row must have an image loaded, and the damage gallery must hold four rows.
        for (int id : new int[] {R.id.activity_review_gallery_damage, R.id.activity_review_gallery_odometer,
                R.id.activity_review_gallery_vehicle}) {
            AdapterView<?> gallery = phone.top().findViewById(id);
            for (int i = 0; i < gallery.getChildCount(); i++) {
                assertNotNull(((ImageView) gallery.getChildAt(i).findViewById(R.id.row_carousal_imageview_logo)).getDrawable());
            }
        }
        assertEquals(4, ((AdapterView<?>) phone.top().findViewById(R.id.activity_review_gallery_damage)).getChildCount());

        // No network: the alert, and nothing goes out.
        long start = System.currentTimeMillis();
        // With the network off, the review shows the error alert at once and again on submit, and
        // nothing reaches the server.
        phone.command("network off");
        assertScreen(AlertDialog_Error_Activity.class);
        phone.command("tap activity_alert_ok");
        phone.command("tap toolbar_button_list");
        assertScreen(AlertDialog_Error_Activity.class);
        phone.command("tap activity_alert_ok");
        assertNothingSentSince(start);

        phone.command("network on");
        start = System.currentTimeMillis();
        phone.command("tap toolbar_button_list");
        assertScreen(SubmittedActivity.class);
        File[] taken = Const.getFileDirectory(phone.top()).listFiles();
        for (File photo : taken) {
            // Each file in the photo folder must be stored, with spaces dropped from its name, and
            // modified since start.
            File copy = stored(UPLOADS + "/" + photo.getName().replace(" ", ""));
            assertTrue(copy + " not stored", copy.lastModified() >= start);
            // The video must arrive byte for byte. Photos are checked for the stamp and for green
            // values within 24 levels at points every 45 pixels.
            if (photo.getName().endsWith(".mp4")) {
                assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath())));
                continue;
            }
            MainActivityTest.assertStamped(copy);
            Bitmap sent = BitmapFactory.decodeFile(copy.getPath()), kept = BitmapFactory.decodeFile(photo.getPath());
            for (int x = 5; x < 800; x += 45) {
                for (int y = 5; y < 600; y += 45) {
                    assertTrue(copy.getName(), Math.abs(Color.green(sent.getPixel(x, y)) - Color.green(kept.getPixel(x, y))) < 24);
                }
            }
        }
        // The finish record holds the typed VIN, odometer and comment, the location, and one Files
        // entry for each file taken.
        JSONObject finish = new JSONObject(new String(Files.readAllBytes(stored(RECORD).toPath()), "UTF-8"));
        assertTrue(stored(RECORD).lastModified() >= start);
        assertEquals("1FAHP3F2XFL123456", finish.getString("VIN"));
        assertEquals("45210", finish.getString("Odometer"));
        assertEquals("Dent on the rear bumper", finish.getString("Comments"));
        assertEquals("40.7127753,-74.0059728", finish.getString("Location"));
        assertEquals(taken.length, finish.getJSONArray("Files").length());
        // The video stays in the local folder after the submit.
        assertTrue(Arrays.asList(Const.getFileDirectory(phone.top()).list()).contains("VideoOfDamage.mp4"));
    }

    @Test
    public void refusedUploadOrFinishIsShownAndAnotherSubmitSendsTheTypedComment() throws Exception {
        captureAndContinue();
        long start = System.currentTimeMillis();
        // Another phone starts the same claim's upload as this one starts its own: the slots this
        // one was issued are cleared, and S3 refuses its PUT.
        otherPhoneBefore("s3.amazonaws.com/", "DELETE", "");
        // The submit shows the Wifi snackbar and then the upload-failed dialog; the review stays
        // open and nothing is stored.
        String shown = phone.command("tap toolbar_button_list");
        assertTrue(shown, shown.contains("snackbar: \"Wifi enabled\""));
        assertTrue(String.valueOf(phone.dialogText()), String.valueOf(phone.dialogText()).contains("The photo upload failed"));
        phone.command("tap \"OK\"");
        assertScreen(ReviewPhotosActivity.class);
        assertNothingSentSince(start);

        // The other phone is issued a slot just before this one finishes: the finish is refused.
        otherPhoneBefore("localhost/ServiceRequests/5001", "GET", "&filenames=Front.jpg&captions=Front.jpg");
        // The finish is refused with the generic error, and the record isn't written.
        phone.command("tap toolbar_button_list");
        assertTrue(String.valueOf(phone.dialogText()), String.valueOf(phone.dialogText()).contains("Oops, something went wrong"));
        phone.command("tap \"OK\"");
        assertScreen(ReviewPhotosActivity.class);
        assertTrue(!stored(RECORD).exists() || stored(RECORD).lastModified() < start);

        // Once the interceptor is removed, the comment typed into the review's description field
        // becomes the record's Comments.
        CookieHandler.setDefault(null);
        phone.command("swipe up activity_review_photo_scrollview");
        phone.command("type activity_review_edittext_damagedescription Please call after five");
        phone.command("tap toolbar_button_list");
        assertScreen(SubmittedActivity.class);
        assertEquals("Please call after five",
                new JSONObject(new String(Files.readAllBytes(stored(RECORD).toPath()), "UTF-8")).getString("Comments"));
    }
}
