/*
 * Shows an error dialog that fills the display on a white panel. Its message depends on the static
 * stale-claim flag in ClaimLoginActivity. Both buttons only close the screen, and only the second
 * one sets a push-down exit animation. The soft keyboard is hidden on each resume.
 */
package com.sybero.inspection;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybero.inspection.util.Util;

public class ErrorDialogActivity extends Activity {
	   Typeface type;
	   TextView title,subtitle;
		Button dont,ok;
		int windowwidth;
	RelativeLayout rel;
		int windowheight;	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			getWindow()
			.setBackgroundDrawableResource(android.R.color.transparent);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.getWindow().setGravity(Gravity.CENTER);
	
	setContentView(R.layout.activity_error_dialog);

	windowwidth = getWindowManager().getDefaultDisplay().getWidth();
	windowheight = getWindowManager().getDefaultDisplay().getHeight();

	// Sizes the window to the full display, so the transparent window background shows around the
	// layout's content.
	this.getWindow().setLayout(windowwidth, windowheight);
		
		
		type= Util.fontStyle(ErrorDialogActivity.this);
		
	
		title = (TextView) findViewById(R.id.dialog_title);
		rel = (RelativeLayout)findViewById(R.id.mainrel);
		// Sets the main panel to white in code, whatever the layout sets.
		rel.setBackgroundColor(Color.parseColor("#ffffff"));
		title.setTypeface(type, Typeface.BOLD);

subtitle=(TextView)findViewById(R.id.dialog_inst);
subtitle.setTypeface(type);
// The flag is read once when the screen is created. If it changes later, the message already shown
// stays the same.
if(ClaimLoginActivity.is_STALE_CLAIM) {
	subtitle.setText(getString(R.string.error_msg_lastname));

}else {
	subtitle.setText(getString(R.string.error_msg));
}

	
	

dont=(Button) findViewById(R.id.activity_alert_dont);
dont.setTypeface(type);

ok=(Button) findViewById(R.id.activity_alert_ok);
ok.setTypeface(type);

ok.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// No transition is overridden here, so the default closing animation is used.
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
		protected void onResume()
		{
			super.onResume();
			Util.keepSoftKeyboardHidden(this);
		}
}
