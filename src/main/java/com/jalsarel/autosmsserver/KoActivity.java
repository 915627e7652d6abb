/*
 * Shows msg in an alert dialog with the app name as title and the launcher icon. Its OK listener
 * is empty, so pressing OK only closes the dialog. showDialog needs a live activity for the
 * builder and the icon lookup.
 */
package com.jalsarel.autosmsserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells the user of the demo limits in a dialog that the user closes.
 */
public class KoActivity {

	public void showDialog(Activity activity, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(msg);
		builder.setIcon(activity.getResources().getDrawable(R.drawable.ic_launcher));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}
}
