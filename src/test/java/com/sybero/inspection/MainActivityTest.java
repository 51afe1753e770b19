/*
 * Tests the photo carousel for the full-inspection claim: taking a picture, the blur check, the
 * stamp drawn on saved photos, the help screen for each page, swipes between pages, the VIN,
 * odometer and damage entries, the damage video, and the final Continue to review.
 * PhoneTestBase.picture makes the pictures, either a sharp checkerboard or a flat grey 800×600
 * JPEG, and a camera command hands them in. Saved photos are read back from
 * Const.getFileDirectory. ReviewPhotosActivityTest reuses assertStamped to check the copies it
 * sends.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sybero.inspection.preferance.PreferenceConnector;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MainActivityTest extends PhoneTestBase {

    /**
     * Gives a file in the folder where the app saves the claim's photos.
     */
    private File saved(String name) {
        return new File(Const.getFileDirectory(phone.top()), name);
    }

    @Test
    public void photoIsStampedUsedAndTheNextPageShowsItsHelp() throws IOException {
        openCarousel();
        phone.command("camera " + picture(true));
        phone.command("tap activity_main_btn_cameracapture");
        assertNull(phone.dialogText());
        assertTrue(shown(R.id.activity_camera_btn_use) && shown(R.id.activity_camera_btn_retake));
        // A sharp picture passes the blur check with no dialog and shows Use and Retake, but
        // Front.jpg is written only once Use is tapped.
        assertFalse(saved("Front.jpg").exists());

        phone.command("tap activity_camera_btn_use");
        assertScreen(HelpActivity.class);
        // The integer preference under key "0" goes from 0 to 1 once the first page's photo is
        // used.
        assertEquals(1, PreferenceConnector.readInteger(phone.top(), "0", -1));
        phone.command("tap activity_help_imageview_help");
        assertScreen(MainActivity.class);
        // Leaving the help screen shows page 2 of 18 with the capture button enabled again.
        assertEquals("2 of 18", text(R.id.activity_camera_textview_counter));
        assertTrue(phone.top().findViewById(R.id.activity_main_btn_cameracapture).isEnabled());

        assertStamped(saved("Front.jpg"));
    }

    /** The location and time box in the bottom-right corner: white, with dark writing in it. */
    static void assertStamped(File photo) {
        // The width must stay 800 because the stamp is looked for at fixed pixels: (797, 597) lies
        // three pixels inside the bottom-right corner of the 800×600 picture, and it must be near
        // white (red above 240).
        Bitmap b = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(800, b.getWidth());
        assertTrue(photo + " has no stamp", Color.red(b.getPixel(797, 597)) > 240);
        // Counts dark pixels (red below 100) in the 155×40 block that starts at x 645, y 545; more
        // than 50 count as writing.
        int dark = 0;
        for (int x = 645; x < 800; x++) {
            for (int y = 545; y < 585; y++) {
                dark += Color.red(b.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue(photo + ": no writing in the stamp", dark > 50);
    }

    @Test
    public void flatPictureAsksToRetakeAndASharpOneDoesNot() throws IOException {
        openCarousel();
        phone.command("camera " + picture(false));
        phone.command("tap activity_main_btn_cameracapture");
        // The flat grey picture must bring up the blur dialog. Retake then discards it, enables
        // capture again and hides Use, and a sharp picture afterwards passes.
        assertTrue(String.valueOf(phone.dialogText()), String.valueOf(phone.dialogText())
                .contains("It looks like the picture is blurry. Would you like to retake?"));

        phone.command("tap \"Retake\"");
        assertNull(phone.dialogText());
        assertTrue(phone.top().findViewById(R.id.activity_main_btn_cameracapture).isEnabled());
        assertFalse(shown(R.id.activity_camera_btn_use));

        phone.command("camera " + picture(true));
        phone.command("tap activity_main_btn_cameracapture");
        assertNull(phone.dialogText());
        assertTrue(shown(R.id.activity_camera_btn_use));
    }

    @Test
    public void unfinishedPageCannotBeSwipedPast() throws IOException {
        openCarousel();
        phone.command("swipe up myviewpager");
        // Swiping up from the first page with no photo is refused with a dialog, and the count
        // stays 0. After one shot, swiping down shows page 1 again, and swiping up leaves the
        // count at 1.
        assertTrue(String.valueOf(phone.dialogText()), String.valueOf(phone.dialogText()).contains("Please take photo."));
        phone.command("tap \"OK\"");
        assertScreen(MainActivity.class);
        assertEquals(0, PreferenceConnector.readInteger(phone.top(), "0", -1));

        phone.command("camera " + picture(true));
        shoot();
        phone.command("swipe down myviewpager");
        assertEquals("1 of 18", text(R.id.activity_camera_textview_counter));
        phone.command("swipe up myviewpager");
        assertEquals(1, PreferenceConnector.readInteger(phone.top(), "0", -1));
    }

    @Test
    public void unsentInspectionContinuedWithAPermissionTakenBackGoesToTheTraining() throws IOException {
        openCarousel();
        phone.command("camera " + picture(true));
        shoot();
        // A permission denied between the restart and Continue must not crash the resume; the user
        // goes to the training screen.
        phone.command("restart");
        phone.command("permissions deny");
        phone.command("tap \"Continue\"");
        String shown = phone.command("tap inspection_right");
        assertFalse(shown, shown.contains("app crashed"));
        assertScreen(TrainingVideoActivity.class);
    }

    @Test
    public void continueOpensTheReviewOnlyWhenEveryPhotoAndTheVideoAreThere() throws IOException {
        // A small file of fixed bytes that the phone hands over as the recorded video.
        File video = File.createTempFile("damage", ".mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        openCarousel();
        phone.command("camera " + picture(true));
        phone.command("video " + video.getPath());
        // Pages 0 to 8 are nine photos; the next page is the VIN entry.
        for (int page = 0; page <= 8; page++) {
            shoot();
        }
        assertEquals("VIN Entry", text(R.id.activity_maintitle));
        // The VIN page refuses an empty VIN with a dialog before it accepts a typed one.
        phone.command("tap activitity_vin_continue");
        assertTrue(String.valueOf(phone.dialogText()), String.valueOf(phone.dialogText()).contains("Please enter VIN Number."));
        phone.command("tap \"OK\"");
        phone.command("type vin_desc 1FAHP3F2XFL123456");
        phone.command("tap activitity_vin_continue");
        phone.command("tap activity_help_imageview_help");
        shoot();
        phone.command("type odometer_desc 45210");
        phone.command("tap activitity_vin_continue");
        phone.command("tap activity_help_imageview_help");
        // Pages 12 to 14 are photos. The page after them records the damage video, which the
        // capture button starts and, three seconds later, stops.
        for (int page = 12; page <= 14; page++) {
            shoot();
        }

        assertEquals("Video of Damage", text(R.id.activity_camera_textview_currentimagename));
        phone.command("tap activity_main_btn_cameracapture");
        phone.command("wait 3");
        phone.command("tap activity_main_btn_cameracapture");
        assertTrue(saved("VideoOfDamage.mp4").exists());
        assertEquals("Use Video", text(R.id.activity_camera_btn_use));
        phone.command("tap activity_camera_btn_use");
        phone.command("type damage_desc Dent on the rear bumper");
        phone.command("tap activitity_damage_continue");
        phone.command("tap activity_help_imageview_help");
        shoot();
        // Take more adds a page, so the counter reads 19 of 19 and one more photo is taken.
        phone.command("tap activity_camera_btn_take_more");
        assertEquals("19 of 19", text(R.id.activity_camera_textview_counter));
        shoot();
        // Every photo page in MainActivity.listDeals must be saved as its name plus .jpg and carry
        // the stamp. Pages whose names end in Entry or start with Video or Written hold no
        // picture.
        for (String page : MainActivity.listDeals) {
            if (!page.endsWith("Entry") && !page.startsWith("Video") && !page.startsWith("Written")) {
                assertStamped(saved(page + ".jpg"));
            }
        }
        // The typed entries are kept in the preferences VinEntry, OdometerEntry and
        // DamageDescription.
        assertEquals("1FAHP3F2XFL123456", PreferenceConnector.readString(phone.top(), "VinEntry", ""));
        assertEquals("45210", PreferenceConnector.readString(phone.top(), "OdometerEntry", ""));
        assertEquals("Dent on the rear bumper", PreferenceConnector.readString(phone.top(), "DamageDescription", ""));

        phone.command("tap activity_camera_btn_continue");
        assertScreen(ReviewPhotosActivity.class);

        // A photo gone from the folder (deleted in the gallery): Continue sends the user back to it.
        phone.command("back");
        assertScreen(MainActivity.class);
        // After Rear.jpg is deleted, Continue refuses with a dialog, opens that page's help and
        // then lands on the Rear page with capture enabled.
        assertTrue(saved("Rear.jpg").delete());
        phone.command("tap activity_camera_btn_continue");
        assertTrue(String.valueOf(phone.dialogText()), String.valueOf(phone.dialogText()).contains("Please take all necessary photos."));
        phone.command("tap \"OK\"");
        assertScreen(HelpActivity.class);
        phone.command("tap activity_help_imageview_help");
        assertEquals("Rear", text(R.id.activity_camera_textview_currentimagename));
        assertTrue(phone.top().findViewById(R.id.activity_main_btn_cameracapture).isEnabled());
    }
}
