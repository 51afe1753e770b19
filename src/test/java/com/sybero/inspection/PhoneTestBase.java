package com.sybero.inspection;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import device.CameraStandIn;
import device.Device;
import device.MediaRecorderStandIn;
import device.SurfaceViewStandIn;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ClaimsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The app on the phone's stand-in, with the stand-in claims server running. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, MediaRecorderStandIn.class, SurfaceViewStandIn.class},
        qualifiers = "w640dp-h360dp-land-xhdpi")
public abstract class PhoneTestBase {
    // JUnit 4 makes a new test instance per test method, so each test gets its own Device.
    protected final Device phone = new Device();

    // One server is kept for all classes. Its stored files persist between tests, which is why the
    // review tests compare timestamps.
    @BeforeClass
    public static void startServer() throws Exception {
        ClaimsServer.startUnlessRunning();
    }

    /** A picture the camera hands: a checkerboard (sharp), or flat grey (nothing in focus). */
    protected static String picture(boolean sharp) throws IOException {
        // 800 × 600. assertStamped and the pixel checks in the review test rely on these sizes.
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        if (sharp) {
            Canvas c = new Canvas(b);
            // A new Paint draws opaque black.
            Paint black = new Paint();
            // 20-px squares. Odd rows start at x 20, so 30 rows × 20 squares = 600 black squares
            // on the grey.
            for (int y = 0; y < 600; y += 20) {
                for (int x = (y / 20 % 2) * 20; x < 800; x += 40) {
                    c.drawRect(x, y, x + 20, y + 20, black);
                }
            }
        }
        File f = File.createTempFile(sharp ? "sharp" : "grey", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    protected String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return phone.top().findViewById(id).isShown();
    }

    protected void assertScreen(Class<?> screen) {
        // A null top activity is compared as null, so the failure names the expected screen
        // instead of throwing.
        assertEquals(screen, phone.top() == null ? null : phone.top().getClass());
    }

    /** Starts the app, answers its permission request, and opens the claim login. */
    protected void openLogin(boolean grant) {
        phone.start();
        phone.command("tap activity_getting_btn_getStarted");
        // Get Started asks for permissions, so the answer must come before the login is checked.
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

    /** Signs in with the full-inspection claim and goes through the profile and training to the first page. */
    protected void openCarousel() {
        signIn("100101");
        // The profile's continue button carries the login button's id.
        phone.command("tap activity_claim_login_btn_signin");
        phone.command("tap activity_training_video_btn_next");
        assertScreen(HelpActivity.class);
        phone.command("tap activity_help_imageview_help");
        assertScreen(MainActivity.class);
        assertEquals("1 of 18", text(R.id.activity_camera_textview_counter));
    }

    /** Takes the picture, uses it, and leaves the next page's help when it opens. */
    protected void shoot() {
        phone.command("tap activity_main_btn_cameracapture");
        phone.command("tap activity_camera_btn_use");
        // Only some pages open help after Use, so it is dismissed only when shown.
        if (phone.top() instanceof HelpActivity) {
            phone.command("tap activity_help_imageview_help");
        }
    }
}
