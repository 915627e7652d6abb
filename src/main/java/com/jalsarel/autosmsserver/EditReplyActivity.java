/*
 * Edits the reply text of one keyword and stores it through kewords_database_manager. onCreate
 * wires the buttons, sets up the editor and loads the id, contenu and name extras; an id of -1
 * means no row exists yet. Saving updates the row by id, or first asks for a keyword name, refuses
 * one already stored and inserts a new row whose id is kept for later saves. A TextWatcher clears
 * issaved on every change, and back and the run button use that flag to ask whether to save before
 * finishing. The new button creates an empty row unless two keywords already exist.
 */
package com.jalsarel.autosmsserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Scroller;

public class EditReplyActivity extends Activity {

	private boolean is_onrun = false;
	private Button btn_run;
	private Button btn_save;
	private Button btn_new;
	private EditText CodeEditor;
	private EditText ConsolEditor;
	public Scroller ConsolScrol;
	/**
	 * -1 while the text has no database row; otherwise the row id that update_contenu writes to.
	 */
	private long id_where2save = -1;
	private String filename_input = "";
	/**
	 * False after any text change, true after each successful store or fresh load; back and run
	 * check it before leaving.
	 */
	private boolean issaved = true;

	/**
	 * With unsaved edits, asks before leaving: Yes saves and leaves, No leaves without saving.
	 */
	@Override
	public void onBackPressed() {
		if (!issaved) {

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// No row yet: the keyword name is asked for first, and the editor closes
						// once it is stored; a name already in the database is refused without
						// storing anything, which leaves id_where2save at -1 and the editor open.
						if (id_where2save == -1) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									EditReplyActivity.this);
							builder.setTitle("Please enter a keyword");

							final EditText input = new EditText(EditReplyActivity.this);
							input.setInputType(InputType.TYPE_CLASS_TEXT);
							builder.setView(input);

							builder.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											filename_input = input.getText().toString();
											kewords_database_manager tempdb = new kewords_database_manager(
													EditReplyActivity.this);

											// The typed name is checked exactly as entered; a
											// match shows an error and the dialog closes with
											// nothing stored.
											if (tempdb.is_thekeywords_indb(filename_input)) {
												ShowMessageBox("Error",
														"This keyword is already added");
											} else {
												id_where2save = tempdb.insert_file(filename_input,
														CodeEditor.getText().toString());
												setTitle(filename_input);
												tempdb.close();
												issaved = true;
												finish();
											}
										}
									});
							builder.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
							builder.show();
						} else {
							// A row already exists, so the text is written over it by id and no
							// name is asked for.
							kewords_database_manager myDbHelper = new kewords_database_manager(
									EditReplyActivity.this);
							myDbHelper.update_contenu(id_where2save, CodeEditor.getText()
									.toString());
							myDbHelper.close();
							// Round-trips the text through HTML, turning every "rtl" in the markup
							// into "ltr" before it goes back into the editor.
							String mm = Html.toHtml(CodeEditor.getText());
							CodeEditor.setText(Html.fromHtml(mm.replace("rtl", "ltr")));
							// Must follow setText, since setText fires the TextWatcher, which sets
							// issaved back to false.
							issaved = true;
							finish();
						}

						break;
					case DialogInterface.BUTTON_NEGATIVE:

						finish();

						break;

					}
				}
			};

			// Shown only with unsaved edits; Yes and No share the listener above, which tells them
			// apart by the which argument.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Do you want to save ?")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();

		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editreply);

		// get the objects from the xml file
		this.btn_run = (Button) this.findViewById(R.id.button1);
		this.btn_save = (Button) this.findViewById(R.id.button3);
		this.btn_new = (Button) this.findViewById(R.id.button5);

		btn_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts the stored keywords first; with two or more, no name is asked for and a
				// demo-limit message is shown through KoActivity.showDialog instead.
				kewords_database_manager hm = new kewords_database_manager(EditReplyActivity.this);
				int nb_keyword = hm.getnb();
				hm.close();
				
			
				if (nb_keyword >= 2) {
					KoActivity alert = new KoActivity();
					alert.showDialog(
							EditReplyActivity.this,
							"This is a demo version,it allow:\n- Only one customer \n-Only two keywords\n-Only five SMS\nPurchase the full version to get unlimited keywords & costumers & SMS");
				}

				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(EditReplyActivity.this);
					builder.setTitle("new keyword");

					final EditText input = new EditText(EditReplyActivity.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					builder.setView(input);

					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// A duplicate name is refused with a message, and the current text and
							// row stay as they were.
							filename_input = input.getText().toString();

							kewords_database_manager tempdb = new kewords_database_manager(
									EditReplyActivity.this);
							if (tempdb.is_thekeywords_indb(filename_input)) {
								ShowMessageBox("Error", "This keyword is already added");
							} else {
								// Clearing first means the new row is stored with empty text; the
								// clear also fires the TextWatcher, so the editor counts as
								// unsaved and save stays enabled afterwards.
								CodeEditor.setText("");
								id_where2save = tempdb.insert_file(filename_input, CodeEditor
										.getText().toString());
								// From here on id_where2save points at the new row, so later saves
								// update it instead of asking for a name.
								setTitle(filename_input);
								tempdb.close();
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.show();
				}

			}
		});

		this.btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// save the text view contains with out rtl support 
				
				
				if (id_where2save == -1) {
					// No row yet: the first save asks for the keyword name and inserts the current
					// text under it, and later saves take the update branch with the returned id.
					AlertDialog.Builder builder = new AlertDialog.Builder(EditReplyActivity.this);
					builder.setTitle("Please enter a keyword");

					final EditText input = new EditText(EditReplyActivity.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					builder.setView(input);

					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							filename_input = input.getText().toString();
							kewords_database_manager tempdb = new kewords_database_manager(
									EditReplyActivity.this);

							if (tempdb.is_thekeywords_indb(filename_input)) {
								ShowMessageBox("Error", "This keyword is already added");
							} else {
								id_where2save = tempdb.insert_file(filename_input, CodeEditor
										.getText().toString());
								setTitle(filename_input);
								tempdb.close();
								issaved = true;
								// Disabled only on a successful insert; a refused name leaves save
								// enabled and id_where2save at -1.
								btn_save.setEnabled(false);
								btn_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.savedis));
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.show();
				} else {
					kewords_database_manager myDbHelper = new kewords_database_manager(
							EditReplyActivity.this);
					myDbHelper.update_contenu(id_where2save, CodeEditor.getText().toString());
					myDbHelper.close();
					String mm = Html.toHtml(CodeEditor.getText());
					CodeEditor.setText(Html.fromHtml(mm.replace("rtl", "ltr")));
					// Set after setText for the same reason as in the other save paths: the
					// TextWatcher fired by setText would otherwise leave it false.
					issaved = true;
					// Disabled once the text is stored; the next edit enables it again through the
					// TextWatcher.
					btn_save.setEnabled(false);
					btn_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.savedis));
				}
			}
		});

		// Same save-before-leaving flow as onBackPressed; when nothing is unsaved it finishes at
		// once.
		this.btn_run.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As with back, both answers leave the editor: No finishes without saving.
				if (!issaved) {

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Without a row, the editor closes only after a name is accepted
								// and stored; Cancel or a duplicate name leaves it open with the
								// edits kept.
								if (id_where2save == -1) {

									AlertDialog.Builder builder = new AlertDialog.Builder(
											EditReplyActivity.this);
									builder.setTitle("Please enter a keyword");

									final EditText input = new EditText(EditReplyActivity.this);
									input.setInputType(InputType.TYPE_CLASS_TEXT);
									builder.setView(input);

									builder.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
														int which) {

													filename_input = input.getText().toString();
													kewords_database_manager tempdb = new kewords_database_manager(
															EditReplyActivity.this);

													if (tempdb.is_thekeywords_indb(filename_input)) {
														ShowMessageBox("Error",
																"This keyword is already added");
													} else {
														id_where2save = tempdb.insert_file(
																filename_input, CodeEditor.getText()
																		.toString());
														setTitle(filename_input);
														tempdb.close();
														issaved = true;
														finish();
													}
												}
											});
									builder.setNegativeButton("Cancel",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											});
									builder.show();
								} else {
									kewords_database_manager myDbHelper = new kewords_database_manager(
											EditReplyActivity.this);
									myDbHelper.update_contenu(id_where2save, CodeEditor.getText()
											.toString());
									myDbHelper.close();
									String mm = Html.toHtml(CodeEditor.getText());
									CodeEditor.setText(Html.fromHtml(mm.replace("rtl", "ltr")));
									issaved = true;
									finish();
								}

								break;
							case DialogInterface.BUTTON_NEGATIVE:

								finish();

								break;
							}
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(EditReplyActivity.this);
					builder.setMessage("Do you want to save ?")
							.setPositiveButton("Yes", dialogClickListener)
							.setNegativeButton("No", dialogClickListener).show();

				} else {
					finish();
				}

			}
		});

		// Looked up after the listeners above are attached; they touch it only when clicked, by
		// which time onCreate has set it.
		this.CodeEditor = (EditText) this.findViewById(R.id.editText1);
		CodeEditor.setSaveEnabled(true);
		CodeEditor.setGravity(Gravity.LEFT);
		CodeEditor.setBackgroundResource(R.layout.shape_paper_texture);
		CodeEditor.setScroller(new Scroller(this));
		CodeEditor.setVerticalScrollBarEnabled(true);
		
		CodeEditor.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
		CodeEditor.setSingleLine(false);
		// IME_FLAG_NO_ENTER_ACTION keeps the enter key as a line break in this multi-line editor
		// instead of an editor action.
		CodeEditor.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		CodeEditor.setMovementMethod(new ScrollingMovementMethod());
		// Fires for typed edits and for every setText call, so any code that sets the text must
		// reset issaved and the save button afterwards.
		CodeEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				btn_save.setEnabled(true);
				issaved = false;
				btn_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.save));
			}
		});

		this.CodeEditor.requestFocus();
		if (CodeEditor.hasFocus()) {
			CodeEditor.setPressed(true);
			CodeEditor.setCursorVisible(true);
		}

		// get the keyword data passed in the intent
		Intent data = getIntent();
		// A missing id extra gives -1, which makes the first save ask for a keyword name.
		int oid = data.getIntExtra("id", -1);
		String ocontenu = data.getStringExtra("contenu");

		// Loading the text fires the TextWatcher, which is why save is disabled and issaved reset
		// to true just below.
		CodeEditor.setText(ocontenu);
		this.id_where2save = oid;
		this.filename_input = data.getStringExtra("name");
		setTitle(filename_input);

		btn_save.setEnabled(false);
		btn_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.savedis));
		issaved = true;

	}

	/**
	 * Replaces the current selection with the text, or inserts it at the cursor when nothing is
	 * selected. A missing cursor (-1) counts as position 0, and the bounds are ordered, so a
	 * backward selection from 8 to 3 replaces chars 3 to 8.
	 */
	public void InsertText(String text2insert) {
		int start = Math.max(CodeEditor.getSelectionStart(), 0);
		int end = Math.max(CodeEditor.getSelectionEnd(), 0);
		CodeEditor.getText().replace(Math.min(start, end), Math.max(start, end), text2insert, 0,
				text2insert.length());
	}

	/**
	 * Alert for errors such as a duplicate keyword; its OK button only closes it.
	 */
	public void ShowMessageBox(String title, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(EditReplyActivity.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
		return;
	}

	/**
	 * Inflates the welcome menu; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.welcome, menu);
		return true;
	}

}
