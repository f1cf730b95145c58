/*
 * Drives the launcher Tabs activity under Robolectric. It reads each tab's label, icon and target
 * intent through shadows and checks that the chosen tab survives a restart. The choose helper then
 * walks one gallery through selection, a pause/resume cycle and the button that leads to Camera.
 * It checks the static Tabs.idfoto along the way.
 */
package com.jalvalio.fotolook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.TabHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The two catalogue tabs and the gallery each one opens. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * Looks up a tab spec by its tag and wraps it in a shadow that exposes the label, icon and
	 * content intent.
	 */
	private static ShadowTabHost.ShadowTabSpec tab(Tabs tabs, String tag) {
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag));
	}

	@Test
	public void tabsOpenBothGalleries() {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		// The tags "Scheduled" and "Create" are the keys Tabs registers; the labels shown to the
		// user are checked separately below.
		ShadowTabHost.ShadowTabSpec women = tab(tabs, "Scheduled");
		ShadowTabHost.ShadowTabSpec men = tab(tabs, "Create");
		assertEquals("Mujer", women.getIndicatorLabel());
		assertEquals("Hombre", men.getIndicatorLabel());
		assertEquals(R.drawable.mujer, shadowOf(women.getIndicatorIcon()).getCreatedFromResId());
		assertEquals(R.drawable.man, shadowOf(men.getIndicatorIcon()).getCreatedFromResId());
		assertEquals(GaleriaActivity1.class.getName(), women.getContentAsIntent().getComponent().getClassName());
		assertEquals(GaleriaActivity2.class.getName(), men.getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void selectedTabIsRestoredOnNextStart() {
		ActivityController<Tabs> first = Robolectric.buildActivity(Tabs.class).setup();
		first.get().getTabHost().setCurrentTab(1);
		// Destroying the first instance before building a second means the restored tab index must
		// come from state kept outside the activity instance.
		first.pause().stop().destroy();
		TabHost host = Robolectric.buildActivity(Tabs.class).setup().get().getTabHost();
		assertEquals(1, host.getCurrentTab());
	}

	/**
	 * Starts the gallery from its tab's intent, selects an item, leaves and comes back, then
	 * presses felegir.
	 */
	private static void choose(String tag, int position, int drawable) throws Exception {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		Intent intent = tab(tabs, tag).getContentAsIntent();
		// Builds whichever gallery class the tab's intent names, passing that intent so the
		// gallery starts just as it would from the tab.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		Activity gallery = controller.get();
		// The hint toast must already be showing after setup, before any item is picked.
		assertEquals("Toca una prenda para elegirla", ShadowToast.getTextOfLatestToast());
		((Gallery) gallery.findViewById(R.id.gallery)).setSelection(position);
		// Idling the main looper delivers the selection callback, and that callback is what sets
		// Tabs.idfoto.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(drawable, Tabs.idfoto);

		ImageSwitcher switcher = (ImageSwitcher) gallery.findViewById(R.id.switcher);
		// Pausing must empty the switcher and resuming must give it its two children again, so a
		// selection survives leaving the screen.
		controller.pause();
		assertEquals(0, switcher.getChildCount());
		controller.resume();
		assertEquals(2, switcher.getChildCount());

		ViewGroup slideshow = (ViewGroup) switcher.getParent();
		// The child at index 2 of the switcher's parent is the button this helper presses.
		slideshow.getChildAt(2).performClick();
		assertEquals(Camera.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstGallerySetsIdfotoAndOpensCamera() throws Exception {
		choose("Scheduled", 3, R.drawable.chaq3_0);
	}

	@Test
	public void secondGallerySetsIdfotoAndOpensCamera() throws Exception {
		choose("Create", 5, R.drawable.chaq33_0);
	}
}
