package com.sybero.inspection;

import static org.junit.Assert.assertEquals;

import device.CameraStandIn;
import device.Device;
import device.MediaRecorderStandIn;
import device.SurfaceViewStandIn;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ClaimsServer;

/** The app on the phone's stand-in, with the stand-in claims server running. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, MediaRecorderStandIn.class, SurfaceViewStandIn.class},
        qualifiers = "w640dp-h360dp-land-xhdpi")
public abstract class PhoneTestBase {
    protected final Device phone = new Device();

    @BeforeClass
    public static void startServer() throws Exception {
        ClaimsServer.startUnlessRunning();
    }

    protected void assertScreen(Class<?> screen) {
        assertEquals(screen, phone.top() == null ? null : phone.top().getClass());
    }

    /** Starts the app, answers its permission request, and opens the claim login. */
    protected void openLogin(boolean grant) {
        phone.start();
        phone.command("tap activity_getting_btn_getStarted");
        phone.command(grant ? "permissions grant" : "permissions deny");
        assertScreen(ClaimLoginActivity.class);
    }

    /** Signs in with the claim number, terms accepted, by the sign-in button. */
    protected void signIn(String claim) {
        openLogin(true);
        phone.command("type activity_claim_login_edittext_pintext " + claim);
        phone.command("tap activity_login_checkbox_turmAndCondition");
        phone.command("tap activity_claim_login_btn_signin");
    }
}
