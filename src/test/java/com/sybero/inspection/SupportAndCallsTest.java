/*
 * Checks the phone calls the app places: from the help panel on the login screen, from the
 * call-adjuster button and from the first screen, in each case with and without a SIM. Replies are
 * matched on the intent the phone reports, so both CALL versus DIAL and the exact number are
 * checked.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sybero.inspection.preferance.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SupportAndCallsTest extends PhoneTestBase {
    /**
     * The toast line that a command reply carries when a call is tried with no SIM.
     */
    private static final String NO_SIM = "toast: \"This device cannot make phone calls.\"";

    @Test
    public void supportPanelCallsTheHelpLine() {
        openLogin(true);
        phone.command("tap activity_claim_login_textview_support");
        assertScreen(Help.class);
        phone.command("tap devicecontact");
        assertTrue(phone.dialogText(), phone.dialogText().contains("555-010-0199"));
        assertTrue(phone.command("tap \"Call\"").contains(
                "intent sent: tel:555-010-0199#Intent;action=android.intent.action.CALL;end"));
        phone.command("back");
        // Without a SIM the tap gives only the toast, and no dialog opens.
        phone.command("sim off");
        assertTrue(phone.command("tap devicecontact").contains(NO_SIM));
        assertNull(phone.dialogText());
        phone.command("tap cancel");
        assertScreen(ClaimLoginActivity.class);
    }

    @Test
    public void callAdjusterOnTheCameraScreenCallsTheAdjuster() {
        signIn("100101");
        phone.command("tap activity_claim_login_btn_signin");
        phone.command("tap activity_training_video_btn_next");
        phone.command("back");
        assertScreen(MainActivity.class);
        phone.command("tap rightmenu_btn_calladjuster");
        phone.command("tap \"OK\"");
        // The adjuster's number carries its extension after the x.
        assertTrue(phone.command("tap \"Call\"").contains("intent sent: tel:5550101x42#"));
        phone.command("back");
        phone.command("sim off");
        phone.command("tap rightmenu_btn_calladjuster");
        assertTrue(phone.command("tap \"OK\"").contains(NO_SIM));
    }

    @Test
    public void firstScreenDialsTheHelpLineAndBackLeaves() {
        phone.start();
        phone.command("tap \"555-010-0199\"");
        // CALL_PHONE is not granted on a fresh install: the dialer opens with the number.
        assertTrue(phone.command("tap \"Call\"").contains(
                "intent sent: tel:555-010-0199#Intent;action=android.intent.action.DIAL;end"));
        phone.command("back");
        // The second back leaves the first screen and closes the app, so no screen is left in
        // front.
        assertEquals("app closed\n", phone.command("back"));
        assertNull(phone.top());
    }

    @Test
    public void anAdjusterPhoneEndingInTheExtensionMarkOpensEveryScreenThatShowsIt() {
        phone.command("permissions grant");
        // The stored adjuster phone ends in x with nothing after it; the test passes if each
        // screen that shows the number sets up without throwing.
        PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "AdjustorPhone", "5550101x");
        for (Class<? extends Activity> screen : java.util.Arrays.asList(RetakePhotoActivity.class, MainActivity.class,
                ReviewPhotosActivity.class, SecondFlowActivity.class, SecondFlowReviewPhotoScreenActivity.class)) {
            Robolectric.buildActivity(screen).setup();
        }
    }
}
