/*
 * Tests the start screen: its Get Started button and swipes move between it and the claim login,
 * while too little free storage keeps the user on it with an alert.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GettingActivityTest extends PhoneTestBase {
    @Test
    public void getStartedOpensTheClaimLogin() {
        phone.start();
        assertScreen(GettingActivity.class);
        phone.command("tap activity_getting_btn_getStarted");
        assertScreen(ClaimLoginActivity.class);

        // Swipes work both ways: right on the login's layout returns to the start screen, and left
        // on the start screen's layout opens the login.
        phone.command("swipe right Scrollln1");
        assertScreen(GettingActivity.class);
        phone.command("swipe left getting_ln1");
        assertScreen(ClaimLoginActivity.class);
    }

    @Test
    public void lowStorageShowsTheAlertAndStays() {
        // phone.storage sets the free space the app reads. With 50 the same tap shows the memory
        // alert, and with 500 it opens the login.
        phone.storage(50);
        phone.start();
        phone.command("tap activity_getting_btn_getStarted");
        assertScreen(GettingActivity.class);
        assertTrue(phone.dialogText(), phone.dialogText().contains(
                phone.top().getString(R.string.enough_memory_size)));

        phone.command("tap \"OK\"");
        phone.storage(500);
        phone.command("tap activity_getting_btn_getStarted");
        assertScreen(ClaimLoginActivity.class);
    }
}
