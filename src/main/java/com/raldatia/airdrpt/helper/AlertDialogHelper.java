package com.raldatia.airdrpt.helper;

import android.app.AlertDialog;
import android.content.Context;

import com.raldatia.airdrpt.R;

public class AlertDialogHelper {

	/**
	 * An alert with the title, the message and an OK button that closes it; the caller shows it.
	 */
	public static AlertDialog newAlertDialog(String title, String message, Context context) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.default_ok_label), null)
				.create();
	}
}
