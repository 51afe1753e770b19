/*
 * Shows a terms page in a WebView under a full-screen toolbar. onCreate sets the toolbar title and
 * font, then acts only if a network connection is reported. In that case it enables JavaScript,
 * shows a progress dialog, keeps link navigation inside the WebView and loads the page whose
 * address is the string resource in url. Without a connection it shows an alert, and that alert's
 * OK callback leaves the screen through onBackPressed.
 */
package com.sybero.inspection;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sybero.inspection.interfaces.AlertDialogListner;
import com.sybero.inspection.util.Util;

public class evi_webview_terms extends AppCompatActivity implements AlertDialogListner{
WebView webView;
    Typeface typeface;
    Toolbar toolbar;
    TextView titletxt;
    /**
     * Title and page shown; eviWebView sets its own.
     */
    String title = "Terms";
    /**
     * A string resource id rather than an address; onCreate resolves it with getString before
     * loading.
     */
    int url = R.string.terms_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evi_webview);
        typeface= Util.fontStyle(evi_webview_terms.this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.backarro);
        setSupportActionBar(toolbar);
        titletxt = (TextView) toolbar.findViewById(R.id.activity_claimtitle);
        webView = (WebView)findViewById(R.id.WebView);
        titletxt.setText(title);
        titletxt.setTypeface(typeface);
        if(Util.isNetworkAvailable()){
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            Util.showProgressDialog(evi_webview_terms.this, "", "Please wait");
            webView.setWebViewClient(new WebViewClient(){

                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView. The String parameter url shadows the activity's int url field
                // inside this method.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);

                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {

                   // onPageFinished runs for every finished page, including pages reached by
                   // following links, so the dismiss call is repeated on each load.
                   Util.dismissProgressDialog();
                }



            });
            webView.loadUrl(getString(url));
            // The toolbar back arrow gets a click handler only in this online branch.
            toolbar.setNavigationOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }else{
            // The OK button of this alert reaches onAlertDialogOkButtonPressed(), which leaves
            // the screen.
            Util.showAlertDialog(evi_webview_terms.this,getString(R.string.app_name),"You need internet connection for load this page.\nplease check your internet connection.");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation after the default back handling has run.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.simple_back, menu);
        return true;
    }
    @Override
    public void onPositiveButtonPressed(int id) {

    }

    @Override
    public void onNegativeButtonPressed() {

    }

    @Override
    public void onAlertDialogOkButtonPressed(int AlertDialogid) {

    }

    @Override
    public void onAlertDialogOkButtonPressed() {
        // Reached from the no-connection alert, so pressing OK closes the screen.
        onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen returns to the foreground.
        Util.keepSoftKeyboardHidden(evi_webview_terms.this);
    }
}
