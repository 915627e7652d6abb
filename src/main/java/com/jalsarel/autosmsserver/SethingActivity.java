/*
 * Settings screen that saves each control to the default SharedPreferences the moment it changes,
 * under the keys helpsms, serverstate, sendhelpsms, timebetwin and searchmethod, which SmsListener
 * reads afresh on every incoming message. onCreate first fills the two spinners, then attaches one
 * listener per control, and only then restores the stored values into the controls. The spinners
 * save their selected position rather than a duration or a mode name, so the order of the label
 * arrays is part of the stored format.
 */
package com.jalsarel.autosmsserver;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.ToggleButton;

public class SethingActivity extends Activity {
	SharedPreferences preferences;
	EditText edit_smshelp;
	ToggleButton tg_serverstate, tg_sendhelpsms;
	Spinner timespinner,searchmethodspinner;
	ScrollView scrollView1;

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sething);
		// The order of these labels is the stored format. SmsListener maps the saved position
		// through its own minute table, so position 4, "1 Hour", becomes 60 minutes, and position
		// 0, "Unlimited", becomes 0, which never delays a repeat reply.
		String[] smstimelist = { "Unlimited", "1 minute", "10 minutes",
				"30 minutes", "1 Hour", "2 hours", "6 hours", "12 hours",
				"1 day", "7 days", "1 month", "1 year" };
		// Position 0 matches the trimmed, lowercased message exactly against keyword names;
		// position 1 searches for the message inside the stored reply texts.
		String[] keywordsearchlist={"Keyword","Content"};
		timespinner = (Spinner) findViewById(R.id.spinner1);
		searchmethodspinner = (Spinner) findViewById(R.id.Spinner01);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, smstimelist);
		timespinner.setAdapter(adapter1);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, keywordsearchlist);
		searchmethodspinner.setAdapter(adapter2);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		edit_smshelp = (EditText) findViewById(R.id.editText1);
		tg_serverstate = (ToggleButton) findViewById(R.id.ToggleButton01);
		tg_sendhelpsms = (ToggleButton) findViewById(R.id.ToggleButton02);

		edit_smshelp.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Each keystroke saves the whole field with commit, which writes synchronously, so the
			// stored help text matches the field after every edit.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("helpsms", edit_smshelp.getText().toString());
				editor.commit();
			}

		});
		tg_serverstate
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("serverstate", isChecked);
						editor.commit();
						// The title goes to the parent activity that hosts this screen as a tab,
						// and the texts match the ones Welcome sets when it starts.
						if(isChecked){
							getParent().setTitle("Auto Sms Server is on");
						}else{
							getParent().setTitle("Auto Sms Server is off");
						}
					}
				});
		tg_sendhelpsms
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("sendhelpsms", isChecked);
						editor.commit();
						// The help text can only be edited while the help reply is switched on.
						edit_smshelp.setEnabled(isChecked);
					}
				});
		timespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("timebetwin", arg2);
				editor.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		searchmethodspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("searchmethod", arg2);
				editor.commit();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// These defaults match the ones SmsListener uses, so a fresh install runs with the server
		// on, no help reply, no waiting time and keyword matching.
		String r_smshelp = preferences.getString("helpsms", "");
		boolean r_serverstate = preferences.getBoolean("serverstate", true);
		boolean r_sendhelpsms = preferences.getBoolean("sendhelpsms", false);
		int timebetwin = preferences.getInt("timebetwin", 0);
		int r_searchmethod = preferences.getInt("searchmethod", 0);
		// The listeners are attached before these setters run, so restoring the values can fire
		// them and write the same values back. For the server toggle, that also retitles the
		// parent.
		edit_smshelp.setText(r_smshelp);
		tg_serverstate.setChecked(r_serverstate);
		tg_sendhelpsms.setChecked(r_sendhelpsms);
		timespinner.setSelection(timebetwin);
		searchmethodspinner.setSelection(r_searchmethod);
						
		// This line is needed because setChecked calls the listener only when the state changes.
		// With help off, the toggle stays unchecked and its listener never runs, so the field
		// would otherwise stay enabled.
		edit_smshelp.setEnabled(tg_sendhelpsms.isChecked());

		scrollView1 = (ScrollView) findViewById(R.id.scollview1);

		scrollView1.smoothScrollTo(0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sething, menu);
		return true;
	}

}
