/*
 * Drives the keyword list tab under Robolectric: the empty placeholder, rows ordered newest first,
 * adding keywords through a name dialog, and deleting several rows at once. store inserts a row
 * and then overwrites its created column, so tests control the order instead of relying on insert
 * time. answer and latestMessage read Robolectric's latest alert dialog and are shared with
 * EditReplyActivityTest.
 */
package com.jalsarel.autosmsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KeywordsActivityTest {

	private final kewords_database_manager db = new kewords_database_manager(RuntimeEnvironment.getApplication());

	/**
	 * Returns the new row id from insert_file. The update then sets created to the given text, so
	 * a row with a later created string is listed as newer.
	 */
	static long store(kewords_database_manager db, String name, String reply, String created) {
		long id = db.insert_file(name, reply);
		ContentValues values = new ContentValues();
		values.put("created", created);
		db.getWritableDatabase().update("keywords_table", values, "_id = ?", new String[] { String.valueOf(id) });
		return id;
	}

	/** Types the name into the latest dialog's field and presses OK. */
	static void answer(String name) {
		// Precondition: the latest dialog's custom view is an EditText; a dialog without one, such
		// as the demo-limit message, fails the cast. Idling the main looper lets work posted by
		// the click, such as starting the editor, finish before asserting.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static KeywordsActivity start() {
		return Robolectric.buildActivity(KeywordsActivity.class).setup().get();
	}

	private static View row(KeywordsActivity a, int position) {
		// Builds the row view straight from the adapter, so a row can be read without laying out
		// the list.
		return a.listview.getAdapter().getView(position, null, a.listview);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String toolbar(KeywordsActivity a) {
		// Child 1 of the toolbar layout holds the text that shows either the keyword count or the
		// delete count.
		return ((TextView) a.toollayout.getChildAt(1)).getText().toString();
	}

	@Test
	public void listShowsKeywordsNewestFirstOrThePlaceholder() {
		ActivityController<KeywordsActivity> controller = Robolectric.buildActivity(KeywordsActivity.class).setup();
		KeywordsActivity a = controller.get();
		// With no keywords, both the outer layout and the list show the emptykey drawable.
		assertEquals(R.drawable.emptykey, shadowOf(a.LL.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.emptykey, shadowOf(a.listview.getBackground()).getCreatedFromResId());
		assertEquals(0, a.listview.getCount());

		store(db, "hours", "9 to 5", "2024-01-01 10:00:00");
		store(db, "price", "10 USD", "2024-02-01 10:00:00");
		// Pausing and resuming reloads the list, which removes the placeholder background.
		controller.pause().resume();
		assertNull(a.listview.getBackground());
		assertEquals(" Keywords: 2", toolbar(a));
		View first = row(a, 0), second = row(a, 1);
		// Row 0 is the newest keyword: the date view shows its 1-based position, the name view the
		// keyword, and idd the created text.
		assertEquals("1 price 2024-02-01 10:00:00",
				text(first, R.id.date) + " " + text(first, R.id.name) + " " + text(first, R.id.idd));
		assertEquals("2 hours", text(second, R.id.date) + " " + text(second, R.id.name));
	}

	@Test
	public void addStoresKeywordAndOpensEditorRefusingDuplicatesAndThirdKeyword() {
		KeywordsActivity a = start();
		a.btn_addkeyword.performClick();
		answer("price");
		Intent editor = shadowOf(a).getNextStartedActivity();
		assertEquals(EditReplyActivity.class.getName(), editor.getComponent().getClassName());
		// The new row's id travels in the id extra. For a fresh keyword, both the stored reply and
		// the contenu extra are empty.
		int id = editor.getIntExtra("id", -1);
		assertEquals("price", db.getname(id));
		assertEquals("", db.getcontenu(id));
		assertEquals("", editor.getStringExtra("contenu"));
		assertEquals("price", editor.getStringExtra("name"));

		a.btn_addkeyword.performClick();
		answer("price");
		assertEquals("This keyword is already added", latestMessage());
		assertEquals(1, db.getnb());
		// A refused duplicate starts no editor.
		assertNull(shadowOf(a).getNextStartedActivity());

		db.insert_file("menu", "");
		a.btn_addkeyword.performClick();
		assertTrue(latestMessage().contains("-Only two keywords"));
		// The limit message has no input field, so nothing can be typed and the count stays at
		// two.
		assertNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
		assertEquals(2, db.getnb());
	}

	@Test
	public void deleteRemovesExactlyTheSelectedRows() {
		store(db, "a", "", "2024-01-01 10:00:00");
		store(db, "b", "", "2024-01-02 10:00:00");
		store(db, "c", "", "2024-01-03 10:00:00");
		KeywordsActivity a = start();
		// Newest first puts c at row 0 and a at row 2. A long click on one row enters selection
		// mode and a plain click marks the other, so two rows are selected and only b is left
		// after the delete.
		a.listview.getOnItemLongClickListener().onItemLongClick(a.listview, row(a, 0), 0, 0);
		a.listview.performItemClick(row(a, 2), 2, 0);
		assertEquals(" Delete 2", toolbar(a));
		assertEquals(View.VISIBLE, a.btn_delete.getVisibility());
		a.btn_delete.performClick();
		assertEquals(1, db.getnb());
		assertTrue(db.is_thekeywords_indb("b"));
		// After the delete, the delete button hides and the toolbar goes back to the keyword
		// count.
		assertEquals(View.GONE, a.btn_delete.getVisibility());
		assertEquals(" Keywords: 1", toolbar(a));

		a.listview.getOnItemLongClickListener().onItemLongClick(a.listview, row(a, 0), 0, 0);
		// Clicking the only selected row again unselects it. With nothing selected, the list
		// leaves delete mode and nothing is removed.
		a.listview.performItemClick(row(a, 0), 0, 0);
		assertEquals(View.GONE, a.btn_delete.getVisibility());
		assertEquals(View.VISIBLE, a.btn_addkeyword.getVisibility());
		assertEquals(" Keywords: 1", toolbar(a));
		assertEquals(1, db.getnb());
	}
}
