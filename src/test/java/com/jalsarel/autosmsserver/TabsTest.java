/*
 * Opens Welcome's tabs through Start, the way the launcher and tab host would, and checks the
 * customers page and its block and VIP buttons. It also checks the settings toggles and spinners,
 * the help text, and how phone rows count SMS. The customers tab renders HTML into a WebView, so
 * checks read the last loaded page and cut out one phone's part with entry. setTime rewrites
 * stored times directly so that order and dates are fixed.
 */
package com.jalsarel.autosmsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private final phone_database_manager phones = new phone_database_manager(RuntimeEnvironment.getApplication());

	/**
	 * Each call builds a new activity for the tab, so reopening shows what the database and
	 * preferences hold now.
	 */
	private static <T> T openTab(Welcome welcome, int tab) throws Exception {
		welcome.getTabHost().setCurrentTab(tab);
		@SuppressWarnings("unchecked")
		T activity = (T) Start.startCurrentTab(welcome);
		return activity;
	}

	/**
	 * Updates every row of that phone, not only the newest one.
	 */
	private void setTime(String phone, long time) {
		ContentValues values = new ContentValues();
		values.put("time", String.valueOf(time));
		phones.getWritableDatabase().update("phones", values, "phone = ?", new String[] { phone });
	}

	private static String page(ClientsActivity clients) {
		return shadowOf(clients.browser).getLastLoadDataWithBaseURL().data;
	}

	/** The part of the page that shows this phone, up to the next one. */
	private static String entry(String page, String phone) {
		// Cuts from the start of the phone's paragraph to the next closing p tag. If the phone is
		// not on the page, indexOf gives -1 and substring throws.
		String part = page.substring(page.indexOf("<p><span>Phone: </span>" + phone));
		return part.substring(0, part.indexOf("</p>"));
	}

	@Test
	public void customersPageShowsPhonesNewestFirstOrThePlaceholder() throws Exception {
		Welcome welcome = Start.launch();
		ClientsActivity empty = openTab(welcome, 1);
		// With no phones, the page is only the centered emptycustomers image.
		assertEquals("<div style='width:100%;text-align:center;'><img  src='file:///android_asset/emptycustomers.png'/></div>",
				page(empty));

		phones.insert_phone("+212600000001", "<b>price</b>");
		phones.insert_phone("+212600000001", "price?");
		phones.insert_phone("+212600000002", "hours");
		setTime("+212600000001", 1000000L);
		// The later time puts the second phone first, and its block and VIP flags change the
		// buttons it shows.
		setTime("+212600000002", 2000000L);
		phones.Block("+212600000002");
		phones.Vip("+212600000002");
		String page = page(openTab(welcome, 1));
		assertTrue(page.contains("Number of customers: 2"));
		assertTrue(page.indexOf("+212600000002") < page.indexOf("+212600000001"));
		String first = entry(page, "+212600000001"), second = entry(page, "+212600000002");
		// Two SMS from the first phone count as 2 and show only the latest text. A blocked phone
		// offers unblock and a VIP one offers guest; the others offer block and vip.
		assertTrue(first.contains("Last Sms: </span>price?<br/>"));
		assertTrue(first.contains("State: </span>Allowed<br/><span>Category: </span>guest<br/><span>Number of Sms: </span>2"));
		assertTrue(first.contains("block.png") && first.contains("vip.png") && !first.contains("unblock.png"));
		assertTrue(second.contains("State: </span>Blocked<br/><span>Category: </span>vip<br/><span>Number of Sms: </span>1"));
		assertTrue(second.contains("unblock.png") && second.contains("guest.png") && !second.contains("vip.png"));
		// The date shown is the stored time formatted with Date.toLocaleString.
		assertTrue(page.contains(new java.util.Date(2000000L).toLocaleString()));

		phones.insert_phone("+212600000002", "<b>hi</b>");
		// Message text is HTML-escaped, so tags show up as text.
		assertTrue(page(openTab(welcome, 1)).contains("Last Sms: </span>&lt;b&gt;hi&lt;/b&gt;<br/>"));
	}

	@Test
	public void pageButtonsBlockUnblockVipAndGuestThePhone() throws Exception {
		phones.insert_phone("+212600000001", "price");
		ClientsActivity clients = openTab(Start.launch(), 1);
		ClientsActivity.WebViewJavaScriptInterface app =
				(ClientsActivity.WebViewJavaScriptInterface) shadowOf(clients.browser).getJavascriptInterface("app");
		// Block is called off the main thread, as a WebView bridge call would be. The page changes
		// only after the main looper runs what Block posted.
		Thread bridge = new Thread(() -> app.Block("", "+212600000001"));
		bridge.start();
		bridge.join();
		assertTrue(page(clients).contains("State: </span>Allowed"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(clients).contains("State: </span>Blocked") && page(clients).contains("unblock.png"));
		// Called on the test thread, Vip, UnBlock and Guest reload the page at once.
		app.Vip("", "+212600000001");
		assertTrue(page(clients).contains("Category: </span>vip") && page(clients).contains("guest.png"));
		app.UnBlock("", "+212600000001");
		app.Guest("", "+212600000001");
		assertTrue(page(clients).contains("State: </span>Allowed<br/><span>Category: </span>guest"));
		assertTrue(page(clients).contains("block.png") && page(clients).contains("vip.png"));
	}

	@Test
	public void settingsAreStoredAndRestored() throws Exception {
		Welcome welcome = Start.launch();
		SethingActivity settings = openTab(welcome, 2);
		// The help text field stays disabled until sendhelpsms is on.
		assertFalse(settings.edit_smshelp.isEnabled());
		settings.tg_serverstate.performClick();
		// Welcome's title shows the server state as soon as the toggle changes.
		assertEquals("Auto Sms Server is off", welcome.getTitle().toString());
		settings.tg_sendhelpsms.performClick();
		assertTrue(settings.edit_smshelp.isEnabled());
		settings.edit_smshelp.setText("Send price or hours");
		settings.timespinner.setSelection(1);
		settings.searchmethodspinner.setSelection(1);
		// Idling lets the spinners' posted selection callbacks run, and that is when their values
		// are stored.
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(welcome);
		assertFalse(preferences.getBoolean("serverstate", true));
		assertTrue(preferences.getBoolean("sendhelpsms", false));
		assertEquals("Send price or hours", preferences.getString("helpsms", ""));
		assertEquals(1, preferences.getInt("timebetwin", 0));
		assertEquals(1, preferences.getInt("searchmethod", 0));

		// A fresh settings activity reads the stored values back into its toggles, text and
		// spinners.
		SethingActivity again = openTab(welcome, 2);
		assertFalse(again.tg_serverstate.isChecked());
		assertTrue(again.tg_sendhelpsms.isChecked() && again.edit_smshelp.isEnabled());
		assertEquals("Send price or hours", again.edit_smshelp.getText().toString());
		assertEquals(1, again.timespinner.getSelectedItemPosition());
		assertEquals(1, again.searchmethodspinner.getSelectedItemPosition());
		again.tg_serverstate.performClick();
		assertEquals("Auto Sms Server is on", welcome.getTitle().toString());
		// Turning sendhelpsms off disables the help text field again.
		again.tg_sendhelpsms.performClick();
		assertFalse(again.edit_smshelp.isEnabled());
	}

	@Test
	public void helpTabShowsTheHelpText() throws Exception {
		HelpActivity help = openTab(Start.launch(), 3);
		assertTrue(((TextView) help.findViewById(R.id.textView1)).getText().toString()
				.contains("only one customer, two keywords and five SMS"));
	}

	@Test
	public void phoneRowsCountSmsOnTheNewestRowAndDefaultToGuest() {
		// With no rows, a phone's category defaults to guest.
		assertEquals("guest", phones.GetCategory("+212600000001"));
		// insert_phone0 adds a row on every call, even for the same phone.
		phones.insert_phone0("+212600000001", "old");
		phones.insert_phone0("+212600000001", "older copy");
		setTime("+212600000001", 1000L);
		ContentValues newest = new ContentValues();
		newest.put("time", "5000");
		newest.put("category", "vip");
		newest.put("server_nb_sms_all", 4);
		// Row 1 is made the newest, with time 5000 against 1000, a vip category and a count of 4,
		// so GetCategory reads the newest row.
		phones.getWritableDatabase().update("phones", newest, "id = ?", new String[] { "1" });
		assertEquals("vip", phones.GetCategory("+212600000001"));

		// For a known phone, insert_phone adds no row. It puts the text on the newest row and
		// raises that row's count from 4 to 5, while row 2 keeps its older text.
		phones.insert_phone("+212600000001", "price");
		assertEquals(2, phones.getnbphone("+212600000001"));
		assertEquals(5, phones.Getnbsmsbyphone("+212600000001"));
		assertEquals(1, phones.NbWhere("messages", "price"));
		assertEquals(1, phones.NbWhere("messages", "older copy"));

		phones.insert_phone("+212600000002", "hi");
		// A new phone gets its own row with a count of 1, making three rows in all.
		assertEquals(1, phones.get_sms_nb_byphone("+212600000002"));
		assertEquals(3, phones.getnb());
	}
}
