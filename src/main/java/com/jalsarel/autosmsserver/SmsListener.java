/*
 * Receives incoming text messages and answers them automatically with a stored reply. onReceive
 * reloads the settings, turns the saved interval position into minutes, joins the message parts
 * and applies the customer-count check. isPhoneOk then checks the sender's latest record, and a
 * background thread looks up the reply, sends it with sendSMS and records the sender and message
 * in the phone database. The fields carry settings and database helpers from onReceive to
 * isPhoneOk and the thread, so onReceive must fill them first.
 */
package com.jalsarel.autosmsserver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class SmsListener extends BroadcastReceiver {
	boolean r_sendhelpsms, r_serverstate;
	String r_smshelp;

	phone_database_manager database_phones;
	kewords_database_manager database_keywords;
	int timebetwin, r_searchmethod;

	private void sendSMS(String phoneNumber, String message) {
		SmsManager sms = SmsManager.getDefault();

		// divideMessage splits long text into SMS-sized parts so that sendMultipartTextMessage can
		// send it as one message. Each intent list holds a single null entry, so no PendingIntent
		// is supplied for sent or delivery reports.
		ArrayList<String> parts = sms.divideMessage(message);

		ArrayList<PendingIntent> sendList = new ArrayList<PendingIntent>();
		PendingIntent sentPI = null, deliveredPI = null;

		sendList.add(sentPI);

		ArrayList<PendingIntent> deliverList = new ArrayList<PendingIntent>();

		deliverList.add(deliveredPI);

		sms.sendMultipartTextMessage(phoneNumber, null, parts, sendList,
				deliverList);
	}

	public boolean isPhoneOk(String p_phone, String p_mesg) {
		boolean ret = true;
		// A sender whose address is not exactly 13 characters long is refused without touching the
		// database.
		if (p_phone.length() != 13) {
			ret = false;
		} else {

			SQLiteDatabase db = database_phones.getReadableDatabase();
			Cursor res = db.rawQuery(
					"select * from phones where phone= ? order by time DESC",
					new String[] { p_phone });
			res.moveToFirst();
			// only the most recent record of this phone is checked
			while (res.isAfterLast() == false) {

				String time = res.getString(res.getColumnIndex("time"));
				String category = res.getString(res.getColumnIndex("category"));
				int blocked = res.getInt(res.getColumnIndex("blocked"));
				// The time column holds epoch milliseconds as text. The difference is truncated to
				// whole minutes, so 119 seconds counts as 1 minute.
				Date d1 = new Date(Long.valueOf(time));
				Date d2 = new Date(System.currentTimeMillis());
				long diffInSec = (d2.getTime() - d1.getTime()) / 1000;

				long diffInMin = diffInSec / 60;
				// The checks run in order. A blocked record refuses, and vip accepts regardless of
				// the interval. Otherwise a reply is refused while fewer than timebetwin minutes
				// have passed; for example, with timebetwin at 10 and a last record 4 minutes old,
				// the sender is refused.
				if (blocked == 1) {
					res.close();
					return false;
				}
				if (category.equals("vip")) {
					res.close();
					return true;
				}
				if (diffInMin < timebetwin) {
					Log.i("ne", "roo early my dear");
					res.close();
					return false;
				}

				res.moveToNext();
				break;
			}
			res.close();

		}
		return ret;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		r_smshelp = preferences.getString("helpsms", "");
		r_serverstate = preferences.getBoolean("serverstate", true);
		r_sendhelpsms = preferences.getBoolean("sendhelpsms", false);
		timebetwin = preferences.getInt("timebetwin", 0);
		r_searchmethod = preferences.getInt("searchmethod", 0);
		// minimum minutes between replies, indexed by the settings spinner position
		final int smstimelist[] = new int[12];
		smstimelist[0] = 0;
		smstimelist[1] = 1;
		smstimelist[2] = 10;
		smstimelist[3] = 30;
		smstimelist[4] = 60;
		smstimelist[5] = 60 * 2;
		smstimelist[6] = 60 * 6;
		smstimelist[7] = 60 * 12;
		smstimelist[8] = 60 * 24;
		smstimelist[9] = 60 * 24 * 7;
		smstimelist[10] = 60 * 24 * 30;
		smstimelist[11] = 60 * 24 * 30 * 12;
		// This replaces the stored position with its minutes, so position 6 gives 360. isPhoneOk
		// relies on this conversion having already happened.
		timebetwin = smstimelist[timebetwin];
		if (r_serverstate) {
			database_phones = new phone_database_manager(context);
			database_keywords = new kewords_database_manager(context);
			if (intent.getAction()
					.equals("android.provider.Telephony.SMS_RECEIVED")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					try {

						// A long message arrives as several PDUs. Their bodies are joined in
						// order, and the sender is taken from the first one.
						Object[] pdus = (Object[]) bundle.get("pdus");
						SmsMessage[] msgs = new SmsMessage[pdus.length];
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < msgs.length; i++) {
							msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
							sb.append(msgs[i].getMessageBody());

						}

						final String sender = msgs[0].getOriginatingAddress(), message = sb
								.toString();
						phone_database_manager hm = new phone_database_manager(
								context);
						int nb_customer = hm.getnb();

						// Replies continue only when getnb returns 0, or when it returns 1,
						// getnbphone(sender) returns 1 and get_sms_nb_byphone(sender) is below 5;
						// every other case stops here.
						if (nb_customer == 0
								|| (nb_customer == 1
										&& hm.getnbphone(sender) == 1 && hm
										.get_sms_nb_byphone(sender) < 5)) {
							hm.close();

							if (isPhoneOk(sender, message)) {

								// The lookup and the sending run off the receiver's thread. The
								// thread reads the settings fields and database_phones that
								// onReceive set earlier.
								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {
										String sms2send = null;
										// The message is lowercased, and mode 0 compares it with
										// the lowercased names, so case does not matter.
										String sms_code = message.trim()
												.toLowerCase();
										kewords_database_manager myDbHelper = new kewords_database_manager(
												context);
										try {
											// An exception during the lookup is ignored and leaves
											// sms2send null, which is then handled as no match.
											sms2send = myDbHelper
													.getcontenubykeyword(
															sms_code,
															r_searchmethod);
										} catch (Exception e) {
										}
										myDbHelper.close();
										// With no match, the help text is sent only when help is
										// enabled; a matched but empty reply sends nothing. The
										// sender is recorded only when something is sent, and that
										// record is what isPhoneOk times on the next message.
										if (sms2send == null) {
											if (r_sendhelpsms) {

												sendSMS(sender, r_smshelp);
												database_phones.insert_phone(
														sender, message);
											}
										} else if (!sms2send.isEmpty()) {

											sendSMS(sender, sms2send);
											database_phones.insert_phone(sender,
													message);

										}
									}

								});

								thread.start();
							}
						}
					} catch (Exception e) {
						Log.d("Exception caught", e.getMessage());
					}
				}

			}
		}
	}

}
