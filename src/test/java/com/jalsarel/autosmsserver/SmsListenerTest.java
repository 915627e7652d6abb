/*
 * Feeds SMS through the app's broadcast receiver the way the phone does, then checks the reply
 * that SmsManager records. pdu builds the raw message bytes, sms broadcasts them and waits for the
 * reply, and set writes the preferences the receiver reads. The keyword and phone databases hold
 * the replies and each sender's record. Tests cover keyword replies, help text, server state,
 * search mode, wait time, block and VIP, and the demo limits on customers and SMS count.
 */
package com.jalsarel.autosmsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import com.android.internal.telephony.ISms;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SmsListenerTest {

	private static final String SENDER = "+212612345678";
	private final Context app = RuntimeEnvironment.getApplication();
	private final kewords_database_manager keywords = new kewords_database_manager(app);
	private final phone_database_manager phones = new phone_database_manager(app);

	/** The device's phone service stand-in, so that SmsManager sends on sdk 35. */
	@Before
	public void phoneService() {
		// Putting a null proxy in TelephonyManager's cached ISms lets SmsManager's send calls
		// through, so Robolectric's shadow can record them. This must run before each test.
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
	}

	/** An SMS-DELIVER PDU: international sender, GSM 7-bit text. */
	static byte[] pdu(String sender, String text) {
		// Byte layout: 0 means no service-centre address, and 4 is the SMS-DELIVER first octet
		// with no more messages to send. Next come the sender's digit count and 0x91 for an
		// international number.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String digits = sender.substring(1);
		out.write(0);
		out.write(4);
		out.write(digits.length());
		out.write(0x91);
		// Digits go two per byte in swapped order, padded with F: "123" becomes "123F" and then
		// the bytes 0x21 and 0xF3.
		String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < padded.length(); i += 2) {
			out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		// Protocol id 0 and data coding 0, the GSM 7-bit default alphabet, followed by a
		// seven-byte service-centre timestamp.
		out.write(0);
		out.write(0);
		out.writeBytes(new byte[] { 0x62, 0x21, 0x51, (byte) 0x81, 0, 0, 0 });
		// The length counts characters, not bytes. Characters are used as their codes, which
		// matches the default alphabet for letters, digits and space. Each character's 7 bits are
		// packed low bit first and every full byte is written. For "hi", 0x68 waits alone; 0x69
		// shifted by 7 gives 0x34E8, so 0xE8 is written and 0x34 is left for the final write.
		out.write(text.length());
		int bits = 0, packed = 0;
		for (char c : text.toCharArray()) {
			packed |= c << bits;
			for (bits += 7; bits >= 8; bits -= 8, packed >>= 8) {
				out.write(packed & 0xFF);
			}
		}
		// Leftover bits that don't fill a byte still need a byte of their own.
		if (bits > 0) {
			out.write(packed);
		}
		return out.toByteArray();
	}

	/** Delivers the SMS as the phone would and returns the reply sent to the sender, or null. */
	private String sms(String sender, String... parts) throws InterruptedException {
		ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		// Clearing the last recorded reply keeps an earlier step's reply from being taken as this
		// one's.
		sent.clearLastSentMultipartTextMessageParams();
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(sender, parts[i]);
		}
		// Threads started while the broadcast is handled are joined, for up to ten seconds each,
		// so a reply sent off the main thread is recorded before it is read. Daemon threads are
		// not waited for.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && !thread.isDaemon()) {
				thread.join(10000);
			}
		}
		// Null means nothing was sent. Otherwise the reply must go to the sender, and its parts
		// are joined back into one text.
		ShadowSmsManager.TextMultipartParams reply = sent.getLastSentMultipartTextMessageParams();
		if (reply == null) {
			return null;
		}
		assertEquals(sender, reply.getDestinationAddress());
		return String.join("", reply.getParts());
	}

	/**
	 * The value's type picks the preference type. commit writes synchronously, so the receiver
	 * sees the value on the next sms call.
	 */
	private void set(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	@Test
	public void keywordGetsItsReplyAndSenderIsRecorded() throws Exception {
		keywords.insert_file("Price", "10 USD");
		assertEquals("10 USD", sms(SENDER, "Price"));
		// One reply records the sender once, with one SMS counted and the guest category.
		assertEquals(1, phones.getnbphone(SENDER));
		assertEquals(1, phones.get_sms_nb_byphone(SENDER));
		assertEquals("guest", phones.GetCategory(SENDER));
	}

	@Test
	public void unknownTextGetsHelpOnlyWhenOnAndEmptyReplySendsNothing() throws Exception {
		keywords.insert_file("hours", "");
		set("helpsms", "Send price or hours");
		// Unknown text gets the help text only once sendhelpsms is on. A keyword whose reply is
		// empty sends nothing.
		assertNull(sms(SENDER, "what"));
		set("sendhelpsms", true);
		assertEquals("Send price or hours", sms(SENDER, "what"));
		assertNull(sms(SENDER, "hours"));
	}

	@Test
	public void serverStateSearchMethodAndWaitTimeAreInForce() throws Exception {
		keywords.insert_file("hours", "Open from 9 to 5");
		set("serverstate", false);
		// serverstate false silences every reply. searchmethod 1 matches the text against reply
		// contents, and timebetwin 1 then blocks a second reply sent right after.
		assertNull(sms(SENDER, "hours"));
		set("serverstate", true);
		set("searchmethod", 1);
		assertEquals("Open from 9 to 5", sms(SENDER, "9 to"));
		set("timebetwin", 1);
		assertNull(sms(SENDER, "9 to"));
	}

	@Test
	public void blockedVipAndBadAddressRules() throws Exception {
		keywords.insert_file("price", "10 USD");
		set("timebetwin", 1);
		assertEquals("10 USD", sms(SENDER, "price"));
		phones.Vip(SENDER);
		// Even with timebetwin 1, a VIP sender gets a second reply at once, while a blocked sender
		// gets none. After delete_all, a number one digit shorter gets no reply.
		assertEquals("10 USD", sms(SENDER, "price"));
		phones.Block(SENDER);
		assertNull(sms(SENDER, "price"));
		phones.delete_all();
		assertNull(sms("+21261234567", "price"));
	}

	@Test
	public void demoAnswersOneCustomerAndFiveSms() throws Exception {
		keywords.insert_file("price", "10 USD");
		assertEquals("10 USD", sms(SENDER, "price"));
		// The demo answers only the first customer, and at most five times: the sixth SMS gets no
		// reply and the count stays at 5.
		assertNull(sms("+212699999999", "price"));
		for (int i = 2; i <= 5; i++) {
			assertEquals("10 USD", sms(SENDER, "price"));
		}
		assertEquals(5, phones.get_sms_nb_byphone(SENDER));
		assertNull(sms(SENDER, "price"));
	}

	@Test
	public void longSmsIsJoinedAndWaitCountsFromTheLastReply() throws Exception {
		keywords.insert_file("price", "10 USD");
		set("timebetwin", 1);
		// The two parts are joined into "price" before matching. Moving the stored time 61 seconds
		// back lets timebetwin 1 allow the next reply, and the count rises to 2.
		assertEquals("10 USD", sms(SENDER, "pri", "ce"));
		ContentValues earlier = new ContentValues();
		earlier.put("time", String.valueOf(System.currentTimeMillis() - 61000));
		phones.getWritableDatabase().update("phones", earlier, null, null);
		assertEquals("10 USD", sms(SENDER, "price"));
		assertEquals(2, phones.get_sms_nb_byphone(SENDER));
	}
}
