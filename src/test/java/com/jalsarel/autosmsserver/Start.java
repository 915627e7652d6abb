/*
 * Runs the app's launch path under Robolectric and prints what it shows instead of asserting
 * anything. launch builds Welcome from the launcher intent, and tabs reads the tab specs the
 * shadow tab host keeps. startCurrentTab builds the selected tab's activity with Welcome as its
 * parent, and print walks that activity's view tree. TabsTest reuses launch and startCurrentTab to
 * open tabs.
 */
package com.jalsarel.autosmsserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start of the app on Robolectric, its Android host here; not a test, so surefire's default
 * patterns skip it: mvn test -Dtest=Start [-Dtab=0..3]. It launches Welcome as the launcher does,
 * prints its title, the demo dialog and the tabs, then starts the current tab's activity as
 * Android's tab host would and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Welcome welcome = launch();
		System.out.println("Title: " + welcome.getTitle());
		System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		List<TabHost.TabSpec> tabs = tabs(welcome);
		for (int i = 0; i < tabs.size(); i++) {
			// Each line names the icon resource of the tab's indicator and the short class name
			// that its content intent starts.
			System.out.println("Tab " + i + ": " + welcome.getResources().getResourceEntryName(
					shadowOf(shadowOf(tabs.get(i)).getIndicatorIcon()).getCreatedFromResId())
					+ " -> " + shadowOf(tabs.get(i)).getContentAsIntent().getComponent().getShortClassName());
		}
		// The tab system property picks the tab, 0 when unset. Setting it only selects the spec,
		// so startCurrentTab still has to build the activity.
		welcome.getTabHost().setCurrentTab(Integer.getInteger("tab", 0));
		Activity tab = startCurrentTab(welcome);
		System.out.println("Shows " + tab.getClass().getSimpleName() + ":");
		print(tab.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	/** Welcome, started from the manifest's launcher intent. */
	static Welcome launch() {
		Context app = RuntimeEnvironment.getApplication();
		// Welcome gets the same intent that the package's launch entry would send.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (Welcome) Robolectric.buildActivity(Welcome.class, intent).setup().get();
	}

	static List<TabHost.TabSpec> tabs(Welcome welcome) {
		// The shadow keeps its specs in a private field, so they are read through reflection.
		return ReflectionHelpers.getField(shadowOf(welcome.getTabHost()), "tabSpecs");
	}

	/** Starts the current tab's activity from its intent, with Welcome as its parent. */
	@SuppressWarnings("unchecked")
	static Activity startCurrentTab(Welcome welcome) throws ClassNotFoundException {
		Intent intent = shadowOf(shadowOf(welcome.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// The class comes from the intent's component, so the caller gets whichever activity the
		// tab names and casts it to the type it expects.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		// The parent is set before setup, so the tab activity already has Welcome as parent during
		// onCreate, as inside the tab host.
		shadowOf(controller.get()).setParent(welcome);
		return controller.setup().get();
	}

	private static void print(View view, String indent) {
		// Hidden or gone views and everything under them are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Spinners and other non-list adapter views print their selected item instead of text.
		if (view instanceof AdapterView && !(view instanceof ListView)) {
			text = " \"" + ((AdapterView<?>) view).getSelectedItem() + "\"";
		}
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof WebView) {
			// A WebView prints the HTML last passed to loadDataWithBaseURL.
			System.out.println(indent + "  " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				// List rows come from the adapter, so every item prints whether or not the list
				// has laid it out.
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
