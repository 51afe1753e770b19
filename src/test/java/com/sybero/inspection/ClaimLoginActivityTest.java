/*
 * Drives the claim login screen through a simulated phone and checks where each claim number leads
 * after sign-in: the profile for a full inspection, the retake screen, the error screen, or a
 * second step that asks for the last name. Each test starts from the PhoneTestBase helpers
 * openLogin or signIn, sends text commands to phone and checks the top activity with assertScreen.
 * The claim numbers pick the route by the claims server's reply: 100101, 100202, 100303 and 100404
 * each go a different way, and the unknown 999999 ends on the error screen.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sybero.inspection.database.DatabaseHelper;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.preferance.PreferenceConnector;

import org.junit.Test;

public class ClaimLoginActivityTest extends PhoneTestBase {
    /**
     * Checks that the open dialog holds the message, then taps OK so the next command reaches the
     * screen beneath. The dialog text is also the failure message, so a missing dialog shows as
     * "null".
     */
    private void assertDialog(String message) {
        assertTrue(String.valueOf(phone.dialogText()),
                phone.dialogText() != null && phone.dialogText().contains(message));
        phone.command("tap \"OK\"");
    }

    @Test
    public void fullInspectionClaimOpensTheProfileThenTraining() {
        // Claim 100101 is the full-inspection claim: the profile is filled with the claimant's
        // name and vehicle from the reply.
        signIn("100101");
        assertScreen(ProfileActivity.class);
        assertEquals("Welcome Jane!", text(R.id.activity_profile_welcome_user));
        assertTrue(text(R.id.user_name).contains("Jane Doe"));
        assertTrue(text(R.id.vehicle_year).contains("2015"));
        assertTrue(text(R.id.vehicle_make).contains("Ford"));
        assertTrue(text(R.id.vehicle_model).contains("Focus"));

        // On the profile the same button id moves on to the training video.
        phone.command("tap activity_claim_login_btn_signin");
        assertScreen(TrainingVideoActivity.class);
    }

    @Test
    public void keyboardAndSwipeSignInRouteByTheReply() {
        // Two sign-in gestures other than the button, the keyboard's enter on the claim field and
        // a left swipe on the scroll layout, must both route by the reply: 100202 to the retake
        // screen and 100404 to the error screen.
        openLogin(true);
        phone.command("tap activity_login_checkbox_turmAndCondition");
        phone.command("type activity_claim_login_edittext_pintext 100202");
        phone.command("enter activity_claim_login_edittext_pintext");
        assertScreen(RetakePhotoActivity.class);

        openLogin(true);
        phone.command("tap activity_login_checkbox_turmAndCondition");
        phone.command("type activity_claim_login_edittext_pintext 100404");
        phone.command("swipe left Scrollln1");
        assertScreen(ErrorDialogActivity.class);
    }

    @Test
    public void unknownClaimGivesTheErrorScreen() {
        signIn("999999");
        assertScreen(ErrorDialogActivity.class);
        // The error screen takes its instruction text from the error_msg string resource.
        assertEquals(phone.top().getString(R.string.error_msg), text(R.id.dialog_inst));
    }

    @Test
    public void staleClaimAsksForTheLastName() {
        // 100303 is a stale claim: the reply keeps the login screen, changes its subtitle, and the
        // button then refuses an empty last name with a dialog.
        signIn("100303");
        assertScreen(ClaimLoginActivity.class);
        assertEquals(phone.top().getString(R.string.STALE_CLAIM_login), text(R.id.claim_activity_subtitle));
        phone.command("tap activity_claim_login_btn_signin");
        assertDialog("Please enter lastname.");

        // A wrong last name opens the error screen with the last-name message, and its OK button
        // returns to the login. Only the last name is typed again after that, so the claim must
        // still be entered.
        phone.command("type activity_claim_login_edittext_lastname Smith");
        phone.command("tap activity_claim_login_btn_signin");
        assertScreen(ErrorDialogActivity.class);
        assertEquals(phone.top().getString(R.string.error_msg_lastname), text(R.id.dialog_inst));
        phone.command("tap activity_alert_ok");

        // The matching last name signs in, and the profile greets the claimant by first name.
        phone.command("type activity_claim_login_edittext_lastname Lopez");
        phone.command("tap activity_claim_login_btn_signin");
        assertScreen(ProfileActivity.class);
        assertEquals("Welcome Maria!", text(R.id.activity_profile_welcome_user));
    }

    @Test
    public void refusesToSendAnIncompleteLogin() {
        // Runs the local checks in their order: empty claim, a space inside it, terms not ticked,
        // then no network. Each stops the sign-in with its own dialog.
        openLogin(true);
        phone.command("tap activity_claim_login_btn_signin");
        assertDialog("Please enter password.");
        phone.command("type activity_claim_login_edittext_pintext 100 101");
        phone.command("tap activity_claim_login_btn_signin");
        assertDialog("Please remove space between password.");
        phone.command("type activity_claim_login_edittext_pintext 100101");
        phone.command("tap activity_claim_login_btn_signin");
        assertDialog(phone.top().getString(R.string.chkbox_turm));
        phone.command("tap activity_login_checkbox_turmAndCondition");
        // The network is checked only after all input checks pass, and the screen stays on the
        // login.
        phone.command("network off");
        phone.command("tap activity_claim_login_btn_signin");
        assertDialog(phone.top().getString(R.string.msg_no_internet));
        assertScreen(ClaimLoginActivity.class);
    }

    @Test
    public void savedRowsSignInOnceAndCarryOnlyTheMatchingClaimsEntries() {
        openLogin(true);
        // Saves failed rows for two claims, each with a VIN made from its claim, for example
        // VIN100303.
        for (String claim : new String[] {"100303", "100202"}) {
            FailedHistory row = new FailedHistory();
            row.setClaimnumber(claim);
            row.setVinnumber("VIN" + claim);
            new DatabaseHelper(phone.top()).addToFailedList(row);
        }
        // A one-element array lets the anonymous callback count the ProfileActivity instances
        // created; only onActivityCreated counts anything.
        final int[] profiles = {0};
        phone.top().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { profiles[0] += a instanceof ProfileActivity ? 1 : 0; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // the stale claim's saved row matches; its reply asks for the last name
        phone.command("type activity_claim_login_edittext_pintext 100303");
        phone.command("tap activity_login_checkbox_turmAndCondition");
        phone.command("swipe left Scrollln1");
        // The stale reply keeps the login screen open for the last name.
        assertScreen(ClaimLoginActivity.class);

        // Then the full claim 100101 signs in with Doe by the enter key. Exactly one profile must
        // open, and VinEntry must be empty, because neither saved row belongs to 100101.
        phone.command("type activity_claim_login_edittext_pintext 100101");
        phone.command("type activity_claim_login_edittext_lastname Doe");
        phone.command("enter activity_claim_login_edittext_pintext");
        assertScreen(ProfileActivity.class);
        assertEquals(1, profiles[0]);
        assertEquals("", PreferenceConnector.readString(phone.top(), "VinEntry", null));
    }
}
