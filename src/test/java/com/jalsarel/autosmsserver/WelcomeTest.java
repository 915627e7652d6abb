/*
 * Robolectric tests that launch the Welcome activity through Start and check its tabs, window
 * title and startup dialog, with the title following the stored serverstate preference.
 */
package com.jalsarel.autosmsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TabHost;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void startShowsTabsTitleAndDemoDialog() {
		Welcome welcome = Start.launch();
		Class<?>[] expected = { KeywordsActivity.class, ClientsActivity.class, SethingActivity.class,
				HelpActivity.class };
		List<TabHost.TabSpec> tabs = Start.tabs(welcome);
		assertEquals(expected.length, tabs.size());
		// Tabs are compared by position, so reordering them in Welcome fails this loop even if the
		// same four activities are present.
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i].getName(),
					shadowOf(tabs.get(i)).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("Auto Sms Server is on", welcome.getTitle().toString());
		// Only the most recently shown alert dialog is read, and a substring match lets the rest
		// of its message change freely.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("-Only two keywords"));
	}

	@Test
	public void titleSaysOffWhenServerIsOff() {
		// commit() writes before launch, so Welcome already sees false when it sets its title.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("serverstate", false).commit();
		assertEquals("Auto Sms Server is off", Start.launch().getTitle().toString());
	}
}
