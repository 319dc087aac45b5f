/*
 * Shows the about text as the screen's only content, a single TextView built in code rather than
 * inflated from a layout.
 */
package com.tellatec.stopwatch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView aboutText = new TextView(this);
		aboutText.setText(R.string.about_text);
		setContentView(aboutText);
	}
}
