/*
 * Lists the four backgrounds in a settings screen. The rows and their check boxes come from
 * my_Adapter, built here with a count of 4.
 */
package com.quabevik.wallpapers.wp20044;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * The wallpaper's settings screen: the backgrounds in a list, one of them checked.
 */
public class SettingsActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Four backgrounds, as LiveWallPaper maps choices 0-3.
		setListAdapter(new my_Adapter(this, 4));
	}
}
