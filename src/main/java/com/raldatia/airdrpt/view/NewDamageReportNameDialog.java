/*
 * A title-less dialog that asks for a damage report name, with all setup done in the constructor.
 * Confirm first hides the soft keyboard, which needs the context to be an Activity. A non-empty
 * name is then written into the report held by CurrentDamageReportHelper, the dialog is dismissed,
 * and an optional Handler receives a message with what=1 and obj set to the name. An empty name
 * shows an alert instead and leaves the dialog open.
 */
package com.raldatia.airdrpt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.raldatia.airdrpt.R;
import com.raldatia.airdrpt.helper.AlertDialogHelper;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.Utility;

public class NewDamageReportNameDialog extends Dialog{

	Context _context = null;
	EditText _damageReportNameEditText = null;
	private Handler _onReportNameSubmitedListener = null;

	public NewDamageReportNameDialog(Context context) {
		super(context);

		_context =context;
		// Android requires requestWindowFeature to be called before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_new_damage_report_name);

		_damageReportNameEditText = (EditText) findViewById(R.id.damageReportNameEditText);
		_damageReportNameEditText.requestFocus();

		// Together with the focus request above, this opens the keyboard on the name field as soon
		// as the dialog appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		Button confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utility.hideSoftKeyboard((Activity) _context);

				String reportName = _damageReportNameEditText.getText().toString();

				// Only emptiness is checked, so a name of spaces is accepted as is.
				if(reportName != null && !reportName.isEmpty()){

					CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setReportName(reportName);

					//WE DISMISS THIS DIALOG
					NewDamageReportNameDialog.this.dismiss();

					if(_onReportNameSubmitedListener != null){
						// Dismissal happens before the message is sent, and the handler processes
						// it on its own thread's looper with the name in obj.
						Message message = new Message();
						message.what = 1;
						message.obj = reportName;
						_onReportNameSubmitedListener.sendMessage(message);
					}


				}else{
					// The dialog stays open behind the alert so the name can be entered and
					// confirmed again.
					AlertDialogHelper.newAlertDialog(_context.getString(R.string.alert_dialog_generic_missing_field_title), _context.getString(R.string.dialog_new_damage_report_name_missing_error), _context).show();
				}

			}
		});

	}

	public void setOnReportNameSubmitedListener(Handler onReportNameSubmitedListener) {
		this._onReportNameSubmitedListener = onReportNameSubmitedListener;
	}

}
