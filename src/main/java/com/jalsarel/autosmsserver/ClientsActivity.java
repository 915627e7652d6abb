/*
 * Lists the stored customer phones in a WebView as generated HTML and lets the page change each
 * one through a JavaScript bridge. onResume calls show_all_phones, which reads the phones table
 * newest first, builds one entry per row with buttons that match its blocked flag and category,
 * and loads the page. A button click calls app.Block, app.UnBlock, app.Vip or app.Guest with the
 * phone number. That bridge method updates the database through database_phones and posts a redraw
 * to the UI thread, so the page is always rebuilt from the database rather than patched.
 */
package com.jalsarel.autosmsserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Date;

public class ClientsActivity extends Activity {
	WebView browser;
	/**
	 * Shared by the page rendering and every bridge handler; it is created with this activity as
	 * its context.
	 */
	phone_database_manager database_phones = new phone_database_manager(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		browser = new WebView(this);
		browser.getSettings().setJavaScriptEnabled(true);
		// The name app must match the calls written into the onclick attributes in
		// show_all_phones, or the buttons reach nothing.
		browser.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
		setContentView(browser);

	}

	public void show_all_phones() {

		// html_header collects the style, the fixed count banner and the opening of the box;
		// html_footer collects one entry per row plus the closing tag, and the two are joined only
		// when at least one row exists.
		String html_footer = "";
		String html_header = "<style>span{color:gray;font-size:20px;}p{color:green;font-size:20px;}#box{text-align:left;background-color:white;}</style>";
		html_header += ("<div style='height:1px;width:100%;;'></div>");
		html_header += "<div id='box'>";

		SQLiteDatabase db = database_phones.getReadableDatabase();
		browser.setBackgroundColor(Color.rgb(0, 0, 0));
		// select all row of data base and show it
		Cursor res = db.rawQuery("select * from phones order by time DESC", null);

		// On an empty result the cursor is already after the last row, so the loop below does not
		// run.
		res.moveToFirst();

		html_header += "<div style='position:fixed;left:0;top:0;background-color:pink;text-align:center;right:0;'>Number of customers: "
				+ String.valueOf(res.getCount()) + "</div>";

		String phone;
		String time;
		String messages;
		String statecustomer;
		int blocked;
		String category;
		String server_nb_sms_all;
		String img_block;
		String img_unblock;
		String img_vip;
		String img_guest;
		while (!res.isAfterLast()) {
			phone = res.getString(res.getColumnIndex("phone"));
			time = res.getString(res.getColumnIndex("time"));
			messages = res.getString(res.getColumnIndex("messages"));
			blocked = res.getInt(res.getColumnIndex("blocked"));
			category = res.getString(res.getColumnIndex("category"));
			server_nb_sms_all = String.valueOf(res.getInt(res.getColumnIndex("server_nb_sms_all")));
			// The time column holds epoch milliseconds as text, parsed with Long.valueOf, which
			// throws on null or non-numeric text.
			Date d1 = new Date(Long.valueOf(time));
			Date d2 = new Date(System.currentTimeMillis());
			// Whole seconds since that time, e.g. 90500 ms ago gives 90.
			long s = ((d2.getTime() - d1.getTime()) / 1000);
			// the sender number comes from outside, so it is escaped for html and for the script calls
			String phone_html = (phone == null ? phone : TextUtils.htmlEncode(phone));
			String phone_js = TextUtils.htmlEncode(toJsStringContent(phone));
			img_block = ("<img id='" + phone_html + "' onclick=\"app.Block('','" + phone_js
					+ "');\" style='width:32px;height:32px' src='file:///android_asset/block.png'/>");
			img_unblock = ("<img id='" + phone_html + "' onclick=\"app.UnBlock('','" + phone_js
					+ "');\" style='width:32px;height:32px;text-align:left' src='file:///android_asset/unblock.png'/>");
			img_vip = ("<img id='" + phone_html + "' onclick=\"app.Vip('','" + phone_js
					+ "');\" style='width:32px;height:32px;right:0;' src='file:///android_asset/vip.png'/>");
			img_guest = ("<img id='" + phone_html + "' onclick=\"app.Guest('','" + phone_js
					+ "');\" style='width:32px;height:32px;' src='file:///android_asset/guest.png'/>");

			// Any blocked value other than 1 is shown as Allowed.
			if (blocked == 1) {
				statecustomer = "Blocked";
			} else {
				statecustomer = "Allowed";
			}
			String dif = String.valueOf(s) + " s";
			// the sms text comes from outside, so it is escaped before being shown
			html_footer += ("<p><span>Phone: </span>" + phone_html
					+ "<br/><span>Time: </span>"
					+ new Date(Long.valueOf(time)).toLocaleString()
					+ "<br/><span>Elapsed Time: </span>" + dif
					+ "<br/><span>Last Sms: </span>"
					+ (messages == null ? messages : TextUtils.htmlEncode(messages))
					+ "<br/><span>State: </span>"
					+ statecustomer + "<br/><span>Category: </span>" + category
					+ "<br/><span>Number of Sms: </span>" + server_nb_sms_all + "<br/>");

			// Only 0 shows the block button and only 1 the unblock button; other values show
			// neither.
			if (blocked == 0) {
				html_footer += img_block;
			}
			if (blocked == 1) {
				html_footer += img_unblock;
			}
			// category.equals needs a non-null category; guest offers the vip button, vip offers
			// the guest button, and any other value adds no button.
			if (category.equals("guest")) {
				html_footer += img_vip;
			}
			if (category.equals("vip")) {
				html_footer += img_guest;
			}
			html_footer += ("</p><br/><div style='width:100%;left:0;height:5px;background-color:black'></div>");

			res.moveToNext();

		}

		html_footer += ("</div>");

		// With no rows only the empty-list image is shown, without the count banner.
		if (res.getCount() == 0) {
			show_in_browser("<div style='width:100%;text-align:center;'><img  src='file:///android_asset/emptycustomers.png'/></div>");
		} else {
			show_in_browser(html_header + html_footer);
		}
		res.close();

	}

	private static String toJsStringContent(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetterOrDigit(c) && c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public void show_in_browser(String html_string) {

		browser.loadDataWithBaseURL("", html_string, "text/html", "UTF-8", "");
	}

	/**
	 * Plain alert with the launcher icon; its OK button only closes it.
	 */
	public void ShowMessageBox(String title, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ClientsActivity.this);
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

	public class WebViewJavaScriptInterface {

		private Context context;
		// The page calls in on the WebView's bridge thread; the redraw runs on the UI thread.
		private final Runnable redraw = new Runnable() {
			@Override
			public void run() {
				show_all_phones();
			}
		};

		public WebViewJavaScriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * The page always passes an empty first argument and then the phone number. Each handler
		 * redraws the list so the buttons match the new state.
		 */
		@JavascriptInterface
		public void Block(String message, String phone) {
			database_phones.Block(phone);
			runOnUiThread(redraw);
		}

		@JavascriptInterface
		public void UnBlock(String message, String phone) {

			database_phones.UnBlock(phone);
			runOnUiThread(redraw);

		}

		@JavascriptInterface
		public void Vip(String message, String phone) {

			database_phones.Vip(phone);
			runOnUiThread(redraw);
		}

		@JavascriptInterface
		public void Guest(String message, String phone) {

			database_phones.Guest(phone);
			runOnUiThread(redraw);
		}

	}

	/**
	 * The list is rebuilt on every return to the screen, which also gives the first draw, since
	 * onCreate only sets up the empty WebView.
	 */
	@Override
	protected void onResume() {
		show_all_phones();
		super.onResume();
	}
}
