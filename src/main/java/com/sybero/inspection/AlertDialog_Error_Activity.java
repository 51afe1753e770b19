/*
 * Shows an error dialog that fills the whole display and uses the app font. While it is up, it
 * sets the shared flag Const.isAlertDialog. The ok button clears that flag and closes the dialog.
 * The other button closes it with a push-down animation and leaves the flag set. The soft keyboard
 * is hidden on each resume.
 */
package com.sybero.inspection;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybero.inspection.util.Util;

public class AlertDialog_Error_Activity extends Activity {
	   Typeface type;
	   TextView title,subtitle;
		Button dont,ok;
		int windowwidth;
		int windowheight;	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.getWindow().setGravity(Gravity.CENTER);
	
	
	setContentView(R.layout.activity_customdialog_error);

	windowwidth = getWindowManager().getDefaultDisplay().getWidth();
	windowheight = getWindowManager().getDefaultDisplay().getHeight();

	this.getWindow().setLayout(windowwidth, windowheight);
	
	// Runs during onCreate, so the push-up animation plays as the dialog opens.
	overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		
		
		type= Util.fontStyle(AlertDialog_Error_Activity.this);
		
		title = (TextView) findViewById(R.id.dialog_title);
		// The Typeface.BOLD style argument makes the title bold, even though the font is the same
		// as the other views.
		title.setTypeface(type, Typeface.BOLD);

subtitle=(TextView)findViewById(R.id.dialog_inst);
subtitle.setTypeface(type);

	
	

dont=(Button) findViewById(R.id.activity_alert_dont);
dont.setTypeface(type);

ok=(Button) findViewById(R.id.activity_alert_ok);
ok.setTypeface(type);
// This stays true until the ok button resets it. Closing through the other button or Back does not
// clear it.
Const.isAlertDialog=true;
ok.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		Const.isAlertDialog=false;
		finish();
		
	}
});

dont.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
});
		}
		@Override
		protected void onResume() {
			super.onResume();
			Util.keepSoftKeyboardHidden(this);
		}
}
