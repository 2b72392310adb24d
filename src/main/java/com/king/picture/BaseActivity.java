/*
 * Common FragmentActivity superclass for the app's screens; its onCreate only delegates to the
 * framework.
 */
package com.king.picture;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity基类
 * 
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
