package com.sybero.inspection;

/**
 * Screen that shows the privacy page; the terms screen with another title and page.
 */
public class eviWebView extends evi_webview_terms {
    {
        // Set when the instance is built, which is before any lifecycle call.
        title = "Privacy";
        url = R.string.privacy_url;
    }
}
