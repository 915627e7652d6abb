/*
 * Shows the help layout inside its tab; onCreate only inflates activity_help and keeps no state or
 * other logic.
 */
package com.jalsarel.autosmsserver;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help tab: how to use the keywords, customers and settings tabs, and the demo limits.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
