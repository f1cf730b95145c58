/*
 * Builds the launcher Tabs under Robolectric and prints, for each tab tag, the label and the
 * activity it opens, followed by the index of the selected tab. It prints its findings and makes
 * no assertions.
 */
package com.jalvalio.fotolook;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts the launcher Tabs under Robolectric, as the device would, and prints what its screen
 * offers. Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		TabHost host = tabs.getTabHost();
		// These are the two tags under which Tabs registers its tabs. Looking up any other tag
		// finds nothing.
		for (String tag : new String[] {"Scheduled", "Create"}) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag(tag));
			System.out.println("tab " + spec.getIndicatorLabel() + " opens "
					+ spec.getContentAsIntent().getComponent().getShortClassName());
		}
		System.out.println("selected tab: " + host.getCurrentTab());
	}
}
