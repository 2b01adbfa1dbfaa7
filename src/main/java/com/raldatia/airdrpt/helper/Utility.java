/*
 * Sets the activity window's soft-input state so the keyboard stays hidden.
 */
package com.raldatia.airdrpt.helper;

import android.app.Activity;
import android.view.WindowManager;

public class Utility {

	public static final void hideSoftKeyboard(Activity con){
		con.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
