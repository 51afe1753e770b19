/*
 * Shows a dialog-style activity that fills the whole display over a transparent background and
 * uses the app font from Util. The ok button opens PermissionClass and closes this screen with a
 * left slide. The other button only closes it with a push-down animation. Each time the screen
 * resumes, the soft keyboard is hidden.
 */
package com.sybero.inspection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybero.inspection.util.Util;

public class AlertDialogActivity extends Activity {
	   Typeface type, typebold;
	   TextView title,subtitle;
		Button dont,ok;
		int windowwidth;
		int windowheight;	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			getWindow()
			.setBackgroundDrawableResource(android.R.color.transparent);
	// requestWindowFeature must run before setContentView, or Android throws when the content is
	// added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.getWindow().setGravity(Gravity.CENTER);
	
	
	setContentView(R.layout.activity_customdialog);

	windowwidth = getWindowManager().getDefaultDisplay().getWidth();
	windowheight = getWindowManager().getDefaultDisplay().getHeight();

	// Sizes the window to the full display, so the layout itself draws the dialog box inside it.
	this.getWindow().setLayout(windowwidth, windowheight);
		
		
		type= Util.fontStyle(AlertDialogActivity.this);
		// Both fields are loaded by the same call, so the title gets the same typeface as the rest
		// of the text.
		typebold= Util.fontStyle(AlertDialogActivity.this);
		
		title = (TextView) findViewById(R.id.dialog_title);
		title.setTypeface(typebold);

subtitle=(TextView)findViewById(R.id.dialog_inst);
subtitle.setTypeface(type);

	
	

dont=(Button) findViewById(R.id.activity_alert_dont);
dont.setTypeface(type);

ok=(Button) findViewById(R.id.activity_alert_ok);
ok.setTypeface(type);

ok.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(AlertDialogActivity.this, PermissionClass.class);
		startActivity(i);
		finish();
		// Called after finish, so the slide animation applies to this screen closing and
		// PermissionClass opening.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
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
