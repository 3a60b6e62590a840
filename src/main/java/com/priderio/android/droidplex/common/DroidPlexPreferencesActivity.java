package com.priderio.android.droidplex.common;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over res/xml/preferences.xml; the values land in the default shared
 * preferences that the start and game screens read.
 */
public class DroidPlexPreferencesActivity extends PreferenceActivity
	{
	@Override
	protected void onCreate (Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		// These keys must match the ones the start and game screens read, such as zoom_level_2.
		addPreferencesFromResource(R.xml.preferences);
		}
	}
