package com.sybero.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.CameraStandIn;
import device.Device;
import device.MediaRecorderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, MediaRecorderStandIn.class}, qualifiers = "w640dp-h360dp-land-xhdpi")
public class GettingActivityTest {
    private final Device phone = new Device();

    @Test
    public void getStartedOpensTheClaimLogin() {
        phone.start();
        assertEquals(GettingActivity.class, phone.top().getClass());
        phone.command("tap activity_getting_btn_getStarted");
        assertEquals(ClaimLoginActivity.class, phone.top().getClass());

        phone.command("swipe right Scrollln1");
        assertEquals(GettingActivity.class, phone.top().getClass());
        phone.command("swipe left getting_ln1");
        assertEquals(ClaimLoginActivity.class, phone.top().getClass());
    }

    @Test
    public void lowStorageShowsTheAlertAndStays() {
        phone.storage(50);
        phone.start();
        phone.command("tap activity_getting_btn_getStarted");
        assertEquals(GettingActivity.class, phone.top().getClass());
        assertTrue(phone.dialogText(), phone.dialogText().contains(
                phone.top().getString(R.string.enough_memory_size)));

        phone.command("tap \"OK\"");
        phone.storage(500);
        phone.command("tap activity_getting_btn_getStarted");
        assertEquals(ClaimLoginActivity.class, phone.top().getClass());
    }
}
