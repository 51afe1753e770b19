/*
 * Tests the screens for missing permissions and for location. A sign-in with permissions denied
 * reaches an alert at the training or retake step. The alert either stays put or opens
 * PermissionClass, which sends the terms link and the app settings as intents, and granting there
 * returns to training. With location off, the login opens a Location Alert that sends the location
 * settings intent.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PermissionScreensTest extends PhoneTestBase {
    private static final String APP_SETTINGS =
            "intent sent: package:com.sybero.inspection#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;end";

    /**
     * Works like signIn, except the app's permission request is denied.
     */
    private void signInDenied(String claim) {
        openLogin(false);
        phone.command("type activity_claim_login_edittext_pintext " + claim);
        phone.command("tap activity_login_checkbox_turmAndCondition");
        phone.command("tap activity_claim_login_btn_signin");
    }

    @Test
    public void missingPermissionsRoundTripBackToTraining() {
        signInDenied("100101");
        // This tap moves from the profile on to training.
        phone.command("tap activity_claim_login_btn_signin");
        phone.command("tap activity_training_video_btn_next");
        assertScreen(AlertDialogActivity.class);
        // The don't button closes the alert and stays on training; OK opens the permission screen
        // instead.
        phone.command("tap activity_alert_dont");
        assertScreen(TrainingVideoActivity.class);

        phone.command("tap activity_training_video_btn_next");
        phone.command("tap activity_alert_ok");
        assertScreen(PermissionClass.class);
        assertTrue(phone.command("tap activity_claim_login_textview_terms").contains("intent sent: https://localhost/terms"));
        phone.command("back");
        // The settings button must send the app-details intent for this package. After permissions
        // are granted, back returns to training, and Next now goes on to the help screen.
        assertTrue(phone.command("tap permission_settings").contains(APP_SETTINGS));
        phone.command("permissions grant");
        phone.command("back");
        assertScreen(TrainingVideoActivity.class);
        phone.command("tap activity_training_video_btn_next");
        assertTrue(phone.top() instanceof HelpActivity);
    }

    @Test
    public void backFromThePermissionScreenReturnsToRetake() {
        signInDenied("100202");
        phone.command("tap activity_retakephoto_btn_retakephoto");
        phone.command("tap activity_alert_ok");
        assertScreen(PermissionClass.class);
        phone.command("back");
        assertScreen(RetakePhotoActivity.class);
    }

    @Test
    public void locationOffAlertOpensTheLocationSettings() {
        phone.command("location off");
        openLogin(true);
        assertTrue(phone.dialogText(), phone.dialogText().contains("Location Alert"));
        assertTrue(phone.command("tap \"OK\"").contains(
                "intent sent: #Intent;action=android.settings.LOCATION_SOURCE_SETTINGS;end"));
    }
}
