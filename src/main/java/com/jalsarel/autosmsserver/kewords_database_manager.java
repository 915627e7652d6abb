/*
 * SQLite helper for the keyword database, which has one table, keywords_table, where each row
 * pairs a keyword name with its reply text in descrp. Rows are added with insert_file, changed
 * with update_contenu and removed with deleterecord. They are read by id, counted, or looked up by
 * incoming text for SmsListener. Each method opens the database through the helper itself.
 */
package com.jalsarel.autosmsserver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class kewords_database_manager extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "keywordsndatbase.db";
	public static final String CONTACTS_TABLE_NAME = "phones";

	public kewords_database_manager(Context context) {
		// This is version 1. Raising the version runs onUpgrade, which drops the table along with
		// all its rows.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This class writes only name and descrp, so locale, category and created take their
		// defaults, with created set to the local time of insertion.
		db.execSQL("create table keywords_table " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ",locale TEXT DEFAULT 'en_US'" + "  " + ", name text"
				+ ",  created DATETIME  NOT NULL DEFAULT (datetime(CURRENT_TIMESTAMP, 'localtime'))"
				+ ",category text DEFAULT 'u'" + ", descrp text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS news");
		db.execSQL("DROP TABLE IF EXISTS keywords_table");
		onCreate(db);
	}

	public boolean is_thekeywords_indb(String key) {
		int nb = 0;
		// sqlEscapeString quotes the key for the SQL text. The comparison is exact and
		// case-sensitive, unlike mode 0 of getcontenubykeyword.
		String s = DatabaseUtils.sqlEscapeString(key);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db
				.rawQuery("select * from keywords_table where name=" + s, null);

		nb = res.getCount();
		res.close();
		if (nb == 0) {
			return false;
		} else {
			return true;
		}

	}

	public int getnb() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select * from keywords_table", null);

		// Returns the row count of the whole table, or 0 when it is empty.
		int nb = res.getCount();
		res.close();
		return nb;
	}

	public Integer deleterecord(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns how many rows were deleted, or 0 when no row has this id.
		return db.delete("keywords_table", "_id = ? ",
				new String[] { String.valueOf(id) });
	}

	public void update_contenu(long id, String contenu) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("descrp", contenu);
		db.update("keywords_table", contentValues, "_id =" + id, null);

	}

	public String getcontenu(int id) {
		// Returns an empty string when no row has this id.
		String ss = "";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from keywords_table where _id=" + id,
				null);
		if (c != null ) {
	        // Move to first row
	        if (c.moveToFirst()) {
	        	ss = c.getString(c
	    				.getColumnIndex("descrp"));
	        	
	        }
	        c.close();
	    }
		
		

		return ss;

	}

	public String getname(int id) {
		// Does the same lookup as getcontenu but reads name, returning an empty string when the id
		// is missing.
		String ss = "";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from keywords_table where _id=" + id,
				null);
		if (c != null ) {
	        // Move to first row
	        if (c.moveToFirst()) {
	        	ss = c.getString(c
	    				.getColumnIndex("name"));
	        	
	        }
	        c.close();
	    }
		
		

		return ss;

	}
	/**
	 * Returns null when nothing matches, so the caller can tell no match apart from an empty
	 * stored reply. Mode 0 compares the text with the lowercased name, mode 1 searches the reply
	 * text, and any other mode returns null. Only the first row found is used.
	 */
	public String getcontenubykeyword(String k,int r_searchmethod) {
		String s = null;
		// sqlEscapeString wraps the text in single quotes and doubles any quotes inside it, so
		// mode 0 can append it straight to the query.
		String s1 = DatabaseUtils.sqlEscapeString(k);
		if(r_searchmethod==0){
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery("select * from keywords_table where lower(name)="
					+ s1, null);
			if (c != null ) {
		        // Move to first row
		        if (c.moveToFirst()) {
		        	s=c.getString(c
			    				.getColumnIndex("descrp"));
		        	
		        }
		        c.close();
		    }
		}else if(r_searchmethod==1){
		SQLiteDatabase db = this.getReadableDatabase();
		// strip the quotes added by sqlEscapeString and wrap the text in LIKE wildcards
		String ke="'%"+s1.substring(1,s1.length()-1)+"%'";
		Cursor c = db.rawQuery("select * from keywords_table where descrp LIKE "
				+ ke, null);
		if (c != null ) {
	       
	        if (c.moveToFirst()) {
	        	s=c.getString(c
		    				.getColumnIndex("descrp"));
	        	
	        }
	        c.close();
	    }
		}
			


		return s;
	}

	public long insert_file(String pfilename, String pcontenu) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("name", pfilename);
		contentValues.put("descrp", pcontenu);

		// Returns the new row id, or -1 if the insert fails.
		return db.insert("keywords_table", "", contentValues);
	}

}
