/*
 * Checks that the Terms of Use and privacy links open web screens loading the URLs from the string
 * resources, from both the login and the retake screens, and that offline they show the
 * no-internet alert instead. assertPage reads the last URL the WebView loaded, then presses back
 * so the next tap reaches the screen below.
 */
package com.sybero.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class WebPagesTest extends PhoneTestBase {
    private void assertPage(Class<?> screen, int url) {
        assertScreen(screen);
        WebView page = (WebView) phone.top().findViewById(R.id.WebView);
        assertEquals(phone.top().getString(url), shadowOf(page).getLastLoadedUrl());
        phone.command("back");
    }

    @Test
    public void termsAndPrivacyLoadTheirPagesFromLoginAndRetake() {
        openLogin(true);
        phone.command("tap \"Terms of Use\"");
        assertPage(evi_webview_terms.class, R.string.terms_url);
        phone.command("tap activity_claim_login_textview_privacy");
        assertPage(eviWebView.class, R.string.privacy_url);
        assertScreen(ClaimLoginActivity.class);

        signIn("100202");
        assertScreen(RetakePhotoActivity.class);
        phone.command("tap activity_claim_login_textview_terms");
        assertPage(evi_webview_terms.class, R.string.terms_url);
        phone.command("tap activity_claim_login_textview_privacy");
        assertPage(eviWebView.class, R.string.privacy_url);
        assertScreen(RetakePhotoActivity.class);
    }

    @Test
    public void offlineTheLinksGiveTheNoInternetAlert() {
        openLogin(true);
        phone.command("network off");
        phone.command("tap activity_claim_login_textview_terms");
        // Offline, neither link opens a page; each one shows the alert, and the login screen stays
        // in front.
        assertTrue(phone.dialogText().contains(phone.top().getString(R.string.msg_no_internet)));
        phone.command("tap \"OK\"");
        phone.command("tap activity_claim_login_textview_privacy");
        assertTrue(phone.dialogText().contains(phone.top().getString(R.string.msg_no_internet)));
        assertScreen(ClaimLoginActivity.class);
    }
}
