/*
 * Abstract base for the app's ActionBarSherlock screens, each supplying iniciarIU.
 */
package com.es.passwordkeepsafe.activity;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public abstract class BaseActionActivity extends SherlockFragmentActivity {

	public abstract void iniciarIU();
}
