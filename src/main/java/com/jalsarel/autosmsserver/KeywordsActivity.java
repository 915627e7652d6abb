/*
 * Shows the user's keywords as a list, lets the user add one through a name dialog and then opens
 * EditReplyActivity on it, and deletes chosen rows in bulk. update_listview reads rows from the
 * keywords database into list, real_id and state_id, which ListViewAdapters draws. Taps and long
 * presses change state_id and nb_selected, and the delete button removes the flagged ids and
 * refreshes the list. A long press enters select mode, which swaps the add button for the delete
 * button, and leaving select mode restores the toolbar. onResume refreshes the list and clears the
 * selection each time the screen comes back, such as after editing.
 */
package com.jalsarel.autosmsserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class KeywordsActivity extends Activity {

	Button btn_addkeyword,btn_delete;
	ListView listview;
	/**
	 * True while rows are being picked for deletion. It is set only by a long press and cleared by
	 * the delete button, by deselecting the last picked row, or by onResume.
	 */
	private boolean SelectMode =false;
	/**
	 * Count of state_id entries set to 1. It is reset to 0 after the delete button and in
	 * onResume, where update_listview has already cleared every flag.
	 */
	private int nb_selected=0;

	TextView text_fordeleting;
	LinearLayout LL;
	private TextView text_nb;
	LinearLayout toollayout;
	/**
	 * Parallel to list: index i holds the database _id of row i here, and its selection flag (1
	 * selected, 0 not) in state_id. Only update_listview rebuilds the three lists, so positions
	 * stay aligned.
	 */
	LinkedList<Integer> real_id =new LinkedList<Integer>();
	LinkedList<Integer> state_id =new LinkedList<Integer>();

	private View v2separate;

	ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		LL =new LinearLayout(this);
		LL.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

		LL.setWeightSum(6);
		LL.setLayoutParams(LLParams);
		LL.setPadding(0,0,0, 0);
		/**
		 * 		toolbar
		 */

		toollayout =new LinearLayout(this);
		toollayout.setBackgroundColor(Color.GRAY);
		toollayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams LLParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

		LLParams2.bottomMargin= 5;
		// The toolbar is given the height of the delete image, so the bar matches the delete
		// button's height.
		LLParams2.height= getResources().getDrawable(R.drawable.delete).getIntrinsicHeight();

		toollayout.setLayoutParams(LLParams2);
		toollayout.setBackgroundResource(R.layout.opentoolbar_texture);

		btn_delete=new Button(this);
		btn_addkeyword=new Button(this);
		btn_addkeyword.setBackgroundResource(R.layout.addkey_shape);
		btn_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete));


		LL.addView(toollayout);


		text_nb =new TextView(this);
		
		text_fordeleting=new TextView(this);
		text_fordeleting.setTextSize(8);
		text_fordeleting.setText("Long press for deleting keywords");  
		text_nb.setText("Keywords");
		text_nb.setTextSize(30);
		btn_delete.setVisibility(View.GONE);

		btn_addkeyword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				kewords_database_manager hm=new kewords_database_manager(KeywordsActivity.this);
				int nb_keyword=hm.getnb();
				hm.close();


				// With two or more stored keywords, the add path shows the limit message instead
				// of the dialog. For example, with 2 rows getnb returns 2 and no dialog opens.
				if(nb_keyword>=2){
					KoActivity	alert = new KoActivity();
					alert.showDialog(KeywordsActivity.this, "This is a demo version,it allow:\n- Only one customer \n-Only two keywords\n-Only five SMS\nPurchase the full version to get unlimited keywords & costumers & SMS");



				}else{

					AlertDialog.Builder builder = new AlertDialog.Builder(KeywordsActivity.this);  
					builder.setTitle("new keyword");  
					final EditText input = new EditText(KeywordsActivity.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					builder.setView(input);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {							        
						public void onClick(DialogInterface dialog, int which) {   
							String filename_input=input.getText().toString();
							kewords_database_manager tempdb =new kewords_database_manager(KeywordsActivity.this);
							// A name already in the table is refused, so a keyword added here is
							// stored only once.
							if(tempdb.is_thekeywords_indb(filename_input)){
								tempdb.close();
								ShowMessageBox("Error","This keyword is already added");
							}
							else
							{
								// The new row's id is passed to EditReplyActivity with empty
								// content, so the editor opens on the row just created.
								int id_where2save=(int) tempdb.insert_file(filename_input, "");
								tempdb.close();
								Intent Intentedit = new Intent(KeywordsActivity.this,EditReplyActivity.class);
								Intentedit.putExtra("id",id_where2save);
								Intentedit.putExtra("contenu","");
								Intentedit.putExtra("name",filename_input);
								startActivity(Intentedit);
							}

						}
					});  
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Canceled.
							dialog.cancel();
						}
					});
					builder.show(); 
					// show does not block, so this refresh runs before OK is pressed. The new row
					// appears through onResume once the editor returns.
					update_listview();
				}
			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				kewords_database_manager myDbHelper =new kewords_database_manager(KeywordsActivity.this);
				// Index i in state_id matches index i in real_id, so only rows flagged 1 are
				// deleted.
				for(int i=0;i<state_id.size();i++){
					if(state_id.get(i)==1){
						myDbHelper.deleterecord(real_id.get(i));
					}
				}
				// Select mode ends and the toolbar returns to normal. nb_selected is zeroed after
				// update_listview because the rebuilt state_id holds only 0 flags.
				SelectMode=false;
				btn_delete.setVisibility(View.GONE);
				btn_addkeyword.setVisibility(View.VISIBLE);
				v2separate.setVisibility(View.GONE);
				myDbHelper.close();
				update_listview();
				nb_selected=0;
				text_nb.setText(" Keywords: "+real_id.size());
			}
		});



		toollayout.addView(btn_addkeyword);
		toollayout.addView( text_nb);
		// A zero-size spacer with weight 1 takes the toolbar's free width and pushes the delete
		// button to the far end. It is visible only in select mode.
		v2separate=new View(this);
		LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		vparams.width=0;
		vparams.height=0;
		vparams.weight=1;
		v2separate.setLayoutParams(vparams);
		toollayout.addView(v2separate);
		toollayout.setGravity(Gravity.LEFT);
		toollayout.addView(btn_delete);
		listview = new ListView(this);


		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int pos, long id) {
				// Only a long press outside select mode acts: it enters select mode and toggles
				// that row. While in select mode, long presses do nothing, and returning true
				// keeps a short click from also firing.
				if(!SelectMode){
					SelectMode=true;
					if(state_id.get(pos)==0){
						state_id.set(pos, 1);
						view.setBackgroundColor(Color.RED);
						nb_selected++;
					}else{
						state_id.set(pos, 0);
						view.setBackgroundColor(Color.TRANSPARENT);
						nb_selected--;
					}
					v2separate.setVisibility(View.VISIBLE);
					btn_delete.setVisibility(View.VISIBLE);
					btn_addkeyword.setVisibility(View.GONE);
					text_nb.setText(" Delete "+String.valueOf(nb_selected));
				}
				return true;
			}
		});
		LL.addView(listview);
		LL.addView(text_fordeleting);


		setContentView(LL);

		listview.setSaveEnabled(true);


		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
				// position indexes real_id directly because list and real_id are filled in the
				// same order.
				final int mid=real_id.get(position);
				// Outside select mode, a tap opens the editor with the row's id, content and name
				// read from the database.
				if(!SelectMode){
					kewords_database_manager 	myDbHelper=new kewords_database_manager(KeywordsActivity.this);
					String contenu=myDbHelper.getcontenu(mid);
					String name=myDbHelper.getname(mid);
					myDbHelper.close();
					Intent Intentedit = new Intent(KeywordsActivity.this,EditReplyActivity.class);
					Intentedit.putExtra("id",mid);
					Intentedit.putExtra("contenu",contenu);
					Intentedit.putExtra("name",name);
					startActivity(Intentedit);
				}else{
					// In select mode, a tap toggles the row's flag and keeps nb_selected in step
					// with it.
					if( state_id.get(position)==0){
						state_id.set(position, 1);
						view.setBackgroundColor(Color.RED);
						nb_selected++;
					}else{
						state_id.set(position, 0);
						view.setBackgroundColor(Color.BLACK);

						nb_selected--;
					}


					text_nb.setText(" Delete "+String.valueOf(nb_selected));
					// Deselecting the last picked row leaves select mode. For example, with one
					// row flagged by a long press, tapping it drops nb_selected from 1 to 0 and
					// the add button returns.
					if(nb_selected==0){
						SelectMode=false;
						btn_delete.setVisibility(View.GONE);
						btn_addkeyword.setVisibility(View.VISIBLE);
						v2separate.setVisibility(View.GONE);
						text_nb.setText(" Keywords: "+real_id.size());
					}
				}

			}
		});

		update_listview();
		text_nb.setText(" Keywords: "+real_id.size());
		v2separate.setVisibility(View.GONE);

	}
	
	@Override
	protected void onResume() {
		update_listview();
		SelectMode=false;
		btn_delete.setVisibility(View.GONE);
		btn_addkeyword.setVisibility(View.VISIBLE);
		v2separate.setVisibility(View.GONE);
		text_nb.setText(" Keywords: "+real_id.size());
		nb_selected=0;
		super.onResume();
	}
	/**
	 * Refills list, real_id and state_id from rows with category 'u', newest first. "First" is a
	 * 1-based display number, e.g. 1, 2, 3, not the _id.
	 */
	public void update_listview(){
		list.clear();
		real_id.clear();
		state_id.clear();
		kewords_database_manager myDbHelper=new kewords_database_manager(this);
		try {
			int i2show=1;
			String request="SELECT * FROM keywords_table  where category='u' order by created Desc";
			SQLiteDatabase db = myDbHelper.getReadableDatabase();
			Cursor c = db.rawQuery(request, null);
			if (c != null ) {
				if  (c.moveToFirst()) {
					do{
						HashMap<String, String> temp = new HashMap<String, String>();
						temp.put("First", String.valueOf(i2show));
						temp.put("Second", c.getString(c.getColumnIndex("name")));
						temp.put("Third", c.getString(c.getColumnIndex("created")));
						real_id.add(c.getInt(c.getColumnIndex("_id")));
						// Every rebuilt row starts unselected.
						state_id.add(0);
						i2show++;
						list.add(temp);
					}while (c.moveToNext());
				}
			}  
			c.close();
			myDbHelper.close();

		}catch (SQLException sqle){
			// Database errors are passed on unchanged to the caller.
			throw sqle;
		}
		text_nb.setText(" Keywords: "+real_id.size());

		// With no rows, the empty-list image is shown behind both the list and the layout, and the
		// long-press hint is blanked.
		if(real_id.size()==0){
			listview.setBackgroundDrawable(getResources().getDrawable(R.drawable.emptykey));

		}
		// The adapter keeps the same state_id object, so taps that change flags here are seen
		// when rows are redrawn.
		ListViewAdapters adapter = new ListViewAdapters(this,list,state_id);
		listview.setAdapter(adapter);
		if(real_id.size()==0){
			LL.setBackgroundDrawable(getResources().getDrawable(R.drawable.emptykey));
			text_fordeleting.setText("");
		}
		else{
			LL.setBackgroundColor(Color.BLACK);
			listview.setBackgroundDrawable(null);
			text_fordeleting.setText("Long press for deleting keywords");
		}
	}


	/**
	 * The OK button's listener does nothing, so pressing it just closes the dialog.
	 */
	public  void ShowMessageBox(String title,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

			}
		});

		builder.show();
	}

}
