/*
 * Abstract base for plain Android activities that must supply iniciarIU.
 */
package com.es.passwordkeepsafe.activity;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

	public abstract void iniciarIU();
}
