/*
 * Shows the info layout on a screen held in portrait orientation, with no other behaviour of its
 * own.
 */
package com.draverio.namaztesbihati;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.info);
	}
}
