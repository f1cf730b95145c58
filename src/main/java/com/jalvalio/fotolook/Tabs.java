/*
 * Hosts two tabs, each showing a gallery activity, and remembers the last tab shown across
 * launches by saving its index to the default shared preferences in onPause and reading it back in
 * onCreate.
 */
package com.jalvalio.fotolook;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TabHost;

public class Tabs extends TabActivity {
	static int idfoto = 0;

	private static final String TAG_MUJER = "Scheduled";
	private static final String TAG_HOMBRE = "Create";
	private static final String TAG_OPTIONS = "Options";

	/**
	 * Preference key used by both onCreate and onPause; both must use the same key for the tab to
	 * be restored.
	 */
	private static final String PREF_STICKY_TAB = "stickyTab";

	private TabHost mTabHost;
	private Resources mResources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabs);

		mTabHost = getTabHost();
		mResources = getResources();
		// Tabs get indexes in the order they are added: the GaleriaActivity1 tab is 0 and the
		// GaleriaActivity2 tab is 1.
		añadirTab1();
		añadirTab2();

		// restaurar la pestaña activa
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Read only after both tabs exist, so either saved index is valid; on first launch nothing
		// is stored and tab 0 is shown.
		int currentTab = prefs.getInt(PREF_STICKY_TAB, 0);
		mTabHost.setCurrentTab(currentTab);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// salvar la pestana activa
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		int currentTab = mTabHost.getCurrentTab();
		editor.putInt(PREF_STICKY_TAB, currentTab);
		// commit writes synchronously before onPause returns, so the index is stored even if the
		// process ends afterwards.
		editor.commit();
	}

	private void añadirTab1() {
		Intent intent = new Intent(this, GaleriaActivity1.class);
		TabHost.TabSpec spec = mTabHost.newTabSpec(TAG_MUJER);
		spec.setIndicator(mResources.getString(R.string.tab1), mResources
				.getDrawable(R.drawable.mujer));
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

	private void añadirTab2() {
		Intent intent = new Intent(this, GaleriaActivity2.class);
		TabHost.TabSpec spec = mTabHost.newTabSpec(TAG_HOMBRE);
		spec.setIndicator(mResources.getString(R.string.tab2), mResources
				.getDrawable(R.drawable.man));
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

}
