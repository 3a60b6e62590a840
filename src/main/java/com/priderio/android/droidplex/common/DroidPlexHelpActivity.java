package com.priderio.android.droidplex.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen: the help text in a plain scrolling layout.
 */
public class DroidPlexHelpActivity extends Activity
	{
	@Override
	protected void onCreate (Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		// The help layout is a scroll view holding a single text view.
		setContentView(R.layout.help);
		}
	}
