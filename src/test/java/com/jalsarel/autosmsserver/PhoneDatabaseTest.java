/*
 * Checks phone_database_manager's news, contacts and phones tables directly, without any activity.
 * intAt reads one integer column of a row by id, so tests can see flags that no getter returns.
 * The news test must run in order, because each step reads rows that earlier steps wrote.
 */
package com.jalsarel.autosmsserver;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneDatabaseTest {

	private static final String FIRST_LAUNCH = "RUUK0Z0R5Y-4G1C6VD6S58=8D+31D5";
	private final phone_database_manager db = new phone_database_manager(RuntimeEnvironment.getApplication());

	/**
	 * Table and column go into the SQL text as given; only the id is bound as a parameter.
	 * Precondition: the row exists, since reading a column from an empty cursor throws.
	 */
	private int intAt(String table, String column, String id) {
		Cursor c = db.getReadableDatabase().rawQuery("select " + column + " from " + table + " where id=?", new String[] { id });
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	@Test
	public void newsPostsAreStoredOnceUpdatedAndRead() {
		// Before the launch row exists, Get_First_lauch returns 0; after set_first_lauch_end it
		// returns 11.
		assertEquals(0, db.Get_First_lauch());
		db.insert_config_origin("p1", "2024-01-01", "Hello", "feed", "http://a", "A", "files");
		// A second insert with the same post id adds nothing, so p1 keeps its first content. Both
		// new rows start with liked and lu at 2.
		db.insert_config_origin("p1", "2024-01-02", "Again", "feed", "http://b", "B", "other");
		db.insert_config_origin(FIRST_LAUNCH, "", "", "yiorigine", "", "", "");
		assertEquals(1, db.nb_id_in_news("p1"));
		assertEquals(2, intAt("news", "liked", "1"));
		assertEquals(2, intAt("news", "lu", "1"));
		assertEquals("Hello", db.GetContentFrom_Post_Id("p1"));

		db.LikePostById("1");
		// LikePostById sets liked to 1, while update_config leaves lu at 2. GetDateFrom_Post_Id
		// returns the last argument given to update_config.
		db.update_config("p1", "2024-02-01", "Changed", "feed", "http://c", "C", "files2");
		assertEquals(1, intAt("news", "liked", "1"));
		assertEquals(2, intAt("news", "lu", "1"));
		assertEquals("Changed", db.GetContentFromId("1"));
		assertEquals("http://c", db.GetlinkFromId("1"));
		assertEquals("http://c", db.get_link("p1"));
		assertEquals("C", db.get_linkcontent_bypostid("p1"));
		assertEquals("files2", db.GetDateFrom_Post_Id("p1"));
		// An unknown post id gives an empty link rather than null.
		assertEquals("", db.get_link("none"));
		assertEquals(Arrays.asList("p1", FIRST_LAUNCH), db.getAllCotacts());

		assertEquals(1, db.numberOfRows());
		db.ReadAll();
		// ReadAll sets lu to 1 on row 1 only; row 2, the launch row, keeps 2.
		assertEquals(1, intAt("news", "lu", "1"));
		assertEquals(2, intAt("news", "lu", "2"));
		db.set_first_lauch_end();
		assertEquals(11, db.Get_First_lauch());
	}

	@Test
	public void contactsAreUpdatedAndDeletedAndPhonesColumnsSetOnEveryRow() {
		ContentValues contact = new ContentValues();
		contact.put("name", "Sara");
		db.getWritableDatabase().insert("contacts", null, contact);
		db.updateContact(1, "Sara B", "+212600000001", "img", "1", "Sara");
		Cursor c = db.getReadableDatabase().rawQuery("select name, phone from contacts", null);
		c.moveToFirst();
		assertEquals("Sara B +212600000001", c.getString(0) + " " + c.getString(1));
		c.close();
		// deleteContact returns the number of rows removed, which is 0 once the id is gone.
		assertEquals(1, (int) db.deleteContact(1));
		assertEquals(0, (int) db.deleteContact(1));

		db.insert_phone("+212600000001", "hi");
		db.insert_phone("+212600000002", "hi");
		// SetAllColumnValue writes the column on every phones row, so both rows are counted.
		db.SetAllColumnValue("category", "vip");
		assertEquals(2, db.NbWhere("category", "vip"));
	}
}
