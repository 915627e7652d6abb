/*
 * Exercises the reply editor under Robolectric in two ways: opened from a tapped keyword with an
 * id, or opened with an empty intent so the keyword name is asked on save. Each is then saved by
 * the save button, the back key or the button1 exit, and button5 adds keywords. All tests share
 * the keyword database through db, and start runs the activity's full lifecycle. Dialog answers
 * come from KeywordsActivityTest's answer and latestMessage, and answerSave here handles the save
 * prompt.
 */
package com.jalsarel.autosmsserver;

import static com.jalsarel.autosmsserver.KeywordsActivityTest.answer;
import static com.jalsarel.autosmsserver.KeywordsActivityTest.latestMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.widget.Button;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditReplyActivityTest {

	/**
	 * Opened on the application context, so the activity under test writes to the same keyword
	 * store that the assertions read.
	 */
	private final kewords_database_manager db = new kewords_database_manager(RuntimeEnvironment.getApplication());

	private static EditReplyActivity start(Intent intent) {
		return Robolectric.buildActivity(EditReplyActivity.class, intent).setup().get();
	}

	private static EditText editor(EditReplyActivity e) {
		return (EditText) e.findViewById(R.id.editText1);
	}

	private static Button save(EditReplyActivity e) {
		return (Button) e.findViewById(R.id.button3);
	}

	/**
	 * Checks that the latest dialog is the save prompt and presses the given button. It then idles
	 * the main looper so work posted by the click, such as finishing the activity, runs before the
	 * caller asserts.
	 */
	private static void answerSave(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to save ?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappedKeywordOpensItsReplyAndSaveStoresIt() {
		long id = db.insert_file("price", "10 USD");
		KeywordsActivity list = Robolectric.buildActivity(KeywordsActivity.class).setup().get();
		// Tapping the first row builds the editor's intent. The test reuses that intent for three
		// editors, so all of them edit the same stored id.
		list.listview.performItemClick(list.listview.getAdapter().getView(0, null, list.listview), 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		EditReplyActivity e = start(intent);
		assertEquals("10 USD", editor(e).getText().toString());
		// Save stays disabled until the text differs from what was loaded, and it turns off again
		// after a save.
		assertFalse(save(e).isEnabled());

		editor(e).setText("12 USD");
		assertTrue(save(e).isEnabled());
		save(e).performClick();
		assertEquals("12 USD", db.getcontenu((int) id));
		assertFalse(save(e).isEnabled());

		editor(e).setText("15 USD");
		// With unsaved text, back asks whether to save; the positive answer stores the text and
		// finishes the activity.
		e.onBackPressed();
		answerSave(AlertDialog.BUTTON_POSITIVE);
		assertEquals("15 USD", db.getcontenu((int) id));
		assertTrue(e.isFinishing());

		EditReplyActivity again = start(intent);
		editor(again).setText("20 USD");
		again.findViewById(R.id.button1).performClick();
		answerSave(AlertDialog.BUTTON_POSITIVE);
		assertEquals("20 USD", db.getcontenu((int) id));
		assertTrue(again.isFinishing());

		EditReplyActivity leaving = start(intent);
		editor(leaving).setText("25 USD");
		leaving.onBackPressed();
		// The negative answer finishes without saving, so the stored reply keeps the value saved
		// before.
		answerSave(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(leaving.isFinishing());
		assertEquals("20 USD", db.getcontenu((int) id));
	}

	@Test
	public void editorWithoutIdAsksNameOnSaveAndNewButtonAddsKeywords() {
		long price = db.insert_file("price", "10 USD");
		EditReplyActivity e = start(new Intent());
		editor(e).setText("Open");
		// Without an id, save first asks for a keyword name. A name already stored is refused with
		// a message, and nothing is added.
		save(e).performClick();
		answer("price");
		assertEquals("This keyword is already added", latestMessage());
		assertEquals(1, db.getnb());

		editor(e).append(" 9 to 5");
		save(e).performClick();
		answer("hours");
		// The second answer stores the editor's whole text under the new name, and the editor
		// takes that name as its title.
		assertEquals("Open 9 to 5", db.getcontenubykeyword("hours", 0));
		assertEquals("hours", e.getTitle().toString());

		e.findViewById(R.id.button5).performClick();
		// A third keyword is refused by the demo limit before any name is asked.
		assertTrue(latestMessage().contains("-Only two keywords"));
		assertEquals(2, db.getnb());

		// Deleting one keyword frees a slot. button5 then asks for a name and refuses a duplicate.
		// For a new name it stores an empty reply, clears the editor and retitles it, which brings
		// the count back to two.
		db.deleterecord((int) price);
		e.findViewById(R.id.button5).performClick();
		answer("hours");
		assertEquals("This keyword is already added", latestMessage());
		e.findViewById(R.id.button5).performClick();
		answer("menu");
		assertEquals("", db.getcontenubykeyword("menu", 0));
		assertEquals("", editor(e).getText().toString());
		assertEquals("menu", e.getTitle().toString());
		assertEquals(2, db.getnb());
	}

	@Test
	public void editorWithoutIdLeavesOnlyOnceTheNameIsStored() {
		EditReplyActivity back = start(new Intent());
		editor(back).setText("Open 9 to 5");
		back.onBackPressed();
		answerSave(AlertDialog.BUTTON_POSITIVE);
		// Leaving waits for the name: the activity is still open after the save prompt and
		// finishes only once answer stores the keyword.
		assertFalse(back.isFinishing());
		answer("hours");
		assertEquals("Open 9 to 5", db.getcontenubykeyword("hours", 0));
		assertTrue(back.isFinishing());

		EditReplyActivity run = start(new Intent());
		editor(run).setText("10 USD");
		run.findViewById(R.id.button1).performClick();
		answerSave(AlertDialog.BUTTON_POSITIVE);
		assertFalse(run.isFinishing());
		answer("price");
		assertEquals("10 USD", db.getcontenubykeyword("price", 0));
		assertTrue(run.isFinishing());
	}

	@Test
	public void insertTextReplacesSelectionInEitherOrderOrInsertsAtStart() {
		EditReplyActivity e = start(new Intent());
		editor(e).setText("Hello world");
		// Anchor 11 and focus 6 give a backward selection over "world". InsertText replaces the
		// span from 6 to 11 whichever end comes first.
		Selection.setSelection(editor(e).getText(), 11, 6);
		e.InsertText("there");
		assertEquals("Hello there", editor(e).getText().toString());
		Selection.removeSelection(editor(e).getText());
		// With the selection removed, the text goes in at the start.
		e.InsertText(">");
		assertEquals(">Hello there", editor(e).getText().toString());
	}

	@Test
	public void keywordLookupsMatchNameOrReplyByMode() {
		// Mode 0 matches the whole keyword name exactly, apostrophe included. Mode 1 matches part
		// of a reply, here "9 to" inside it. Mode 2 returns null even for a stored name.
		db.insert_file("it's", "Open from 9 to 5");
		assertTrue(db.is_thekeywords_indb("it's"));
		assertFalse(db.is_thekeywords_indb("its"));
		assertEquals("Open from 9 to 5", db.getcontenubykeyword("it's", 0));
		assertNull(db.getcontenubykeyword("Open", 0));
		assertEquals("Open from 9 to 5", db.getcontenubykeyword("9 to", 1));
		assertNull(db.getcontenubykeyword("closed", 1));
		assertNull(db.getcontenubykeyword("it's", 2));
	}
}
