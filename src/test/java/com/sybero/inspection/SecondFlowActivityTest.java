/*
 * Drives the extra-photos flow of claim 100202 through typed phone commands and checks what comes
 * back: labels, counters, dialogs, the review carousel, and the photos and JSON record the claims
 * server stores. Each test calls openSecondFlow first, which signs in, opens the camera screen and
 * loads a sharp picture. shootTo then carries on from the current size of SecondFlowActivity.list,
 * whatever that is. Several checks read static fields of the activities (list, adapter,
 * mArrayListRETAKE). The last test expects a reopened camera screen to still count the earlier
 * photo.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ClaimsServer;

/** The extra photos of claim 100202 (record 5002): taken in SecondFlowActivity, reviewed and submitted. */
public class SecondFlowActivityTest extends PhoneTestBase {

    /**
     * Looks up the shutter on whatever screen is in front, so it only works while the camera
     * screen is on top; elsewhere findViewById gives null and the call throws.
     */
    private boolean shutterOn() {
        return phone.top().findViewById(R.id.activity_camera_btn_takepicture).isEnabled();
    }

    private void assertDialog(String message) {
        // The dialog's text doubles as the failure message; String.valueOf turns no dialog into
        // "null", so a missing dialog fails the check instead of throwing a NullPointerException.
        assertTrue(String.valueOf(phone.dialogText()), String.valueOf(phone.dialogText()).contains(message));
    }

    /** Signs in with the extra-photos claim and opens the camera with a sharp picture ready. */
    private void openSecondFlow() throws IOException {
        signIn("100202");
        phone.command("tap activity_retakephoto_btn_retakephoto");
        assertScreen(SecondFlowActivity.class);
        phone.command("camera " + picture(true));
    }

    /** Takes and uses the photos up to the given slot; a new slot's tile is tapped first, as its shutter is off. */
    private void shootTo(int slots) {
        // The size is read once, so the loop runs slots minus that size plus one times; with a
        // size of 1 and slots 5, n goes from 1 to 5 and five photos are taken and used.
        for (int n = SecondFlowActivity.list.size(); n <= slots; n++) {
            if (!shutterOn()) {
                phone.command("tap content");
            }
            phone.command("tap activity_camera_btn_takepicture");
            phone.command("tap activity_camera_btn_use");
        }
    }

    @Test
    public void twoPhotosAreReviewedAndStoredOnTheServer() throws Exception {
        // One second before now, so the freshness checks below still pass where file times are
        // kept to the whole second.
        long start = System.currentTimeMillis() - 1000;
        openSecondFlow();
        assertEquals("Retake 1", text(R.id.activity_camera_textview_currentimagename));
        assertEquals("1 of 5", text(R.id.activity_camera_textview_counter));
        // Skip is hidden on the first slot; the offline test below taps it after a single photo.
        assertFalse(shown(R.id.activity_camera_btn_skip));

        phone.command("tap activity_camera_btn_takepicture");
        // No dialog after the shot means the sharp picture passed the check; Use and Retake then
        // appear for the decision.
        assertNull(phone.dialogText());
        assertTrue(shown(R.id.activity_camera_btn_use) && shown(R.id.activity_camera_btn_retake));
        phone.command("tap activity_camera_btn_use");
        assertEquals("2 of 5", text(R.id.activity_camera_textview_counter));
        // Using a photo moves to a slot named Add Additional Photo whose shutter stays off until
        // its tile is tapped, which renames it Retake 2.
        assertEquals("Add Additional Photo", text(R.id.activity_camera_textview_currentimagename));
        assertFalse(shutterOn());
        phone.command("tap content");
        assertEquals("Retake 2", text(R.id.activity_camera_textview_currentimagename));
        assertTrue(shutterOn());
        phone.command("tap activity_camera_btn_takepicture");
        phone.command("tap activity_camera_btn_use");
        assertEquals("3 of 5", text(R.id.activity_camera_textview_counter));

        phone.command("tap activity_camera_btn_skip");
        assertScreen(SecondFlowReviewPhotoScreenActivity.class);
        String review = phone.command("screen");
        // The screen listing writes one line per shown view with an id, indented two spaces, with
        // its text in quotes; the rows must come in this order: Retake 1, a logo image, then
        // Retake 2.
        assertTrue(review, review.contains("row_carousal_textview_filename AppCompatTextView \"Retake 1\"\n"
                + "  row_carousal_imageview_logo AppCompatImageView\n"
                + "  row_carousal_textview_filename AppCompatTextView \"Retake 2\"\n"));

        phone.command("tap \"Submit\"");
        assertScreen(SubmittedActivity.class);
        assertEquals(phone.top().getString(R.string.submitted_photos), text(R.id.activity_submitted_textview_message));
        File store = ClaimsServer.storeDir();
        for (String name : new String[] {"Retake1.jpg", "Retake2.jpg"}) {
            File stored = new File(store, "inspection-uploads/claims/5002/" + name);
            // The start bound makes a file left behind by an earlier run fail this check.
            assertTrue(stored + " not stored by this run", stored.lastModified() >= start);
            Bitmap b = BitmapFactory.decodeFile(stored.getPath());
            assertEquals(800, b.getWidth());
            // Each upload must be 800 pixels wide and have a red channel above 240 at (797, 597),
            // which the test takes as the stamp.
            assertTrue(name + " has no stamp", Color.red(b.getPixel(797, 597)) > 240);
        }
        File finished = new File(store, "ServiceRequests/5002.json");
        assertTrue(finished.lastModified() >= start);
        JSONObject f = new JSONObject(new String(Files.readAllBytes(finished.toPath()), StandardCharsets.UTF_8));
        // The record keeps the location as latitude,longitude with no space and all seven
        // decimals, unlike the five-decimal fields checked in theStampTakesTheLocationAtTheShot.
        assertEquals("40.7127753,-74.0059728", f.getString("Location"));
        String files = f.getJSONArray("Files").toString();
        // The JSON text writes each slash as \/, so the expected paths carry an escaped backslash
        // in the Java literals.
        assertTrue(files, files.contains("claims\\/5002\\/Retake1.jpg") && files.contains("claims\\/5002\\/Retake2.jpg"));
    }

    @Test
    public void fiveSlotsAtMostAndTheLastTileAddsNoSixth() throws IOException {
        openSecondFlow();
        shootTo(5);
        // Five uses fill the last slot: the counter stops at 5 of 5, the adapter holds five tiles
        // and Continue is shown.
        assertEquals("5 of 5", text(R.id.activity_camera_textview_counter));
        assertEquals("Retake 5", text(R.id.activity_camera_textview_currentimagename));
        assertEquals(5, SecondFlowActivity.adapter.getCount());
        assertTrue(shown(R.id.activity_camera_btn_continues));

        // The tile's add only acts on an "Add Additional Photo" page, so the cap's own message
        // ("You can't add more photos.") never shows: the tap is ignored.
        phone.command("tap content");
        assertNull(phone.dialogText());
        assertEquals(5, SecondFlowActivity.list.size());
        assertEquals("5 of 5", text(R.id.activity_camera_textview_counter));

        phone.command("tap activity_camera_btn_continues");
        assertScreen(SecondFlowReviewPhotoScreenActivity.class);
        // The review screen receives all five photos in its static list.
        assertEquals(5, SecondFlowReviewPhotoScreenActivity.mArrayListRETAKE.size());
    }

    @Test
    public void shutterRefusesUprightOrWithoutLocationAndOffersARetakeWhenBlurred() throws IOException {
        openSecondFlow();
        // Orientation 0 is upright and refused; 270, a quarter turn counter-clockwise, is accepted
        // for the rest of the test.
        phone.command("orientation 0");
        phone.command("tap activity_camera_btn_takepicture");
        assertDialog("You can't take a picture holding the camera that way.");
        phone.command("tap \"OK\"");
        phone.command("orientation 270");

        phone.command("location off");
        phone.command("tap activity_camera_btn_takepicture");
        assertDialog("Location Alert");
        // OK on the location alert sends the location settings intent; back then returns from that
        // other app.
        assertTrue(phone.command("tap \"OK\"").contains("action=android.settings.LOCATION_SOURCE_SETTINGS"));
        phone.command("back");
        phone.command("location 40.7127753 -74.0059728");
        // The refused shots left nothing to use, so Use is still hidden.
        assertFalse(shown(R.id.activity_camera_btn_use));

        // picture(false) loads the blurred picture; Retake turns the shutter back on without
        // showing Use.
        phone.command("camera " + picture(false));
        phone.command("tap activity_camera_btn_takepicture");
        assertDialog("It looks like the picture is blurry. Would you like to retake?");
        phone.command("tap \"Retake\"");
        assertTrue(shutterOn());
        assertFalse(shown(R.id.activity_camera_btn_use));
        phone.command("camera " + picture(true));
        phone.command("tap activity_camera_btn_takepicture");
        assertNull(phone.dialogText());
        assertTrue(shown(R.id.activity_camera_btn_use));
    }

    @Test
    public void theStampTakesTheLocationAtTheShot() throws IOException {
        openSecondFlow();
        // The location changes after the camera opened, and the shot must pick up the new one.
        phone.command("location 51.5073509 -0.1277583");
        phone.command("tap activity_camera_btn_takepicture");
        SecondFlowActivity screen = (SecondFlowActivity) phone.top();
        // The fields hold five decimals, cut rather than rounded: -0.1277583 gives -0.12775, where
        // rounding would give -0.12776, and 51.5073509 gives 51.50735.
        assertEquals("51.50735, -0.12775", screen.latitude + ", " + screen.longitude);
    }

    @Test
    public void offlineSubmitGivesTheErrorScreenAndRevokedPermissionsLeadBackToRetake() throws IOException {
        openSecondFlow();
        shootTo(1);
        // After one photo, Skip leads to review; turning the network off there brings up the error
        // screen at once, with no tap.
        phone.command("tap activity_camera_btn_skip");
        phone.command("network off");
        assertScreen(AlertDialog_Error_Activity.class);
        phone.command("tap activity_alert_ok");
        // Submitting offline gives the error screen again, and its OK returns to the review
        // screen.
        phone.command("tap \"Submit\"");
        assertScreen(AlertDialog_Error_Activity.class);
        phone.command("tap activity_alert_ok");
        assertScreen(SecondFlowReviewPhotoScreenActivity.class);
        phone.command("network on");

        // Back to the camera without the permissions: it closes and Retake Photos is in front.
        phone.command("permissions deny");
        phone.command("back");
        assertScreen(RetakePhotoActivity.class);
        phone.command("permissions grant");
        phone.command("tap activity_retakephoto_btn_retakephoto");
        assertScreen(SecondFlowActivity.class);
        // Once reopened, the camera screen still counts the earlier photo: the counter shows 2 of
        // 5 and the static list holds two entries.
        assertEquals("2 of 5", text(R.id.activity_camera_textview_counter));
        assertEquals(2, SecondFlowActivity.list.size());
    }
}
