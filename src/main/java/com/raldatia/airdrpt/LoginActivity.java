/*
 * Acts as the entry screen: a form with username and password fields whose submit button checks
 * the input, stores the username in shared preferences, opens the reports list and closes itself.
 * validateForm both decides and shows the error dialog, so the click handler only acts on a true
 * result.
 */
package com.raldatia.airdrpt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldatia.airdrpt.helper.AlertDialogHelper;
import com.raldatia.airdrpt.helper.SharedPrefsManager;
import com.raldatia.airdrpt.helper.Utility;
import com.raldatia.airdrpt.view.ActionBarView;

public class LoginActivity extends BaseActivity
{
	private Button _submitButton = null;

	// Life cycle
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Load content views
		setContentView(R.layout.activity_login);

		// Init action bar
		initActionBarView();

		// Set the submit button
		_submitButton = (Button) findViewById(R.id.submitButton);
		_submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The soft keyboard is hidden before validation, so it is dismissed whether or not
				// the credentials pass.
				Utility.hideSoftKeyboard(LoginActivity.this);
				if (validateForm())
				{
					// initializeInstance runs before getInstance on this path, so the preferences
					// singleton has a context before the username is written.
					SharedPrefsManager.initializeInstance(LoginActivity.this);
					SharedPrefsManager.getInstance().setCurrentUsername(((EditText) findViewById(R.id.usernameEditText)).getText().toString());

					Intent nextActivityIntent = new Intent(LoginActivity.this, ReportsListActivity.class);
					startActivity(nextActivityIntent);

					// Finishing removes this screen from the back stack, so pressing back from the
					// reports list does not return to the login form.
					LoginActivity.this.finish();
				}
			}
		});
	}

	// Instance methods
	/**
	 * Validate the form
	 * 
	 * @return
	 *         TRUE if all data are valid; FALSE otherwise
	 */
	private boolean validateForm()
	{

		boolean result = false;
		// Both fields must equal fixed literals exactly; the comparison is case-sensitive and does
		// not trim, so a trailing space fails.
		if (((EditText) findViewById(R.id.usernameEditText)).getText().toString().equals("demo_user") && ((EditText) findViewById(R.id.passwordEditText)).getText().toString().equals("PASSWORD_PLACEHOLDER"))
			result = true;

		if (!result)
		{
			// Failure is reported here, so callers only need the boolean.
			AlertDialogHelper.newAlertDialog(getString(R.string.activity_login_invalid_credentials_title), getString(R.string.activity_login_invalid_credentials_message),
					this).show();
		}
		return result;
	}

	/**
	 * Init the action bar. Retrieve the title view so we can change text and
	 * other stuff.
	 */
	private void initActionBarView()
	{
		ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(R.string.activity_login_actionbar_title));
		actionBarView.setIsBackEnabled(false);
		actionBarView.setIsAddEnabled(false);
		actionBarView.initActionBar();
	}

	// Overrides
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
