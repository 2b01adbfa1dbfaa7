/*
 * Collects the airplane, model and serial of the current damage report before moving to damage
 * identification. The three fields are read-only triggers: tapping one opens a selection screen,
 * which writes its choice into the report held by CurrentDamageReportHelper. When that screen
 * closes, onResume copies the report's values back into the fields. Choices must follow a fixed
 * order, since a model needs an airplane and a serial needs a model. The Next button checks the
 * report in the same order and only then opens DamageIdentificationActivity.
 */
package com.raldatia.airdrpt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldatia.airdrpt.helper.AlertDialogHelper;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.view.ActionBarView;

public class AirplaneIdentificationActivity extends BaseActivity implements View.OnClickListener
{
	//****************************************** Fields ***********************************************
	
	private EditText _airplaneEditText;
	private EditText _modelEditText;
	private EditText _serialEditText;
	
	private Button _nextButton;

	//***************************************** Activity **********************************************
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airplane_identification);
		
		// Slides this screen in from the left; onBackPressed plays the opposite pair so leaving
		// looks like the reverse motion.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		initActionBarView();

		_airplaneEditText = (EditText) findViewById(R.id.airplaneEditText);
		// Not focusable, so a tap never opens the keyboard or lets the user type; it reaches
		// onClick instead, and the text comes only from the report in onResume.
		_airplaneEditText.setFocusable(false);
		_airplaneEditText.setClickable(true);
		_airplaneEditText.setOnClickListener(this);

		_modelEditText = (EditText) findViewById(R.id.modelEditText);
		_modelEditText.setFocusable(false);
		_modelEditText.setClickable(true);
		_modelEditText.setOnClickListener(this);

		_serialEditText = (EditText) findViewById(R.id.serialEditText);
		_serialEditText.setFocusable(false);
		_serialEditText.setClickable(true);
		_serialEditText.setOnClickListener(this);

		_nextButton = (Button) findViewById(R.id.nextButton);
		_nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// validateForm shows its own dialog when a value is missing, so a false result
				// needs no further handling here.
				if (validateForm())
				{
					Intent nextActivity = new Intent(
							AirplaneIdentificationActivity.this,
							DamageIdentificationActivity.class);
					startActivity(nextActivity);
				}
			}
		});
	}

	/**
	 * Init the action bar.
	 */
	private void initActionBarView()
	{
		ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(R.string.activity_airplane_identification_actionbar_title));
		// Back is enabled because this screen is reached from an earlier step; the add action has
		// no use on this form.
		actionBarView.setIsBackEnabled(true);
		actionBarView.setIsAddEnabled(false);
		actionBarView.initActionBar();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Called after super.onBackPressed so the exit animation replaces the default one for the
		// finishing activity.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	//****************************************** Methods **********************************************
	
	/**
	 * Validates the form.
	 * 
	 * @return true if the form is valid, otherwise false.
	 */
	private boolean validateForm()
	{
		boolean bIsValid = true;

		// The report is checked rather than the field text, because the fields only mirror it. An
		// airplane whose id is 0 or negative counts as not chosen. The else-if chain stops at the
		// first gap, so one dialog appears at a time, in the order airplane, model, serial.
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane() == null
				|| CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane().getId() <= 0)
		{
			AlertDialogHelper.newAlertDialog(
					getString(R.string.alert_dialog_generic_missing_field_title),
					getString(R.string.activity_airplane_identification_airplane_missing_error),
					this).show();

			bIsValid = false;
		}

		else if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel() == null
				|| CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel().getId() <= 0)
		{
			AlertDialogHelper.newAlertDialog(
					getString(R.string.alert_dialog_generic_missing_field_title),
					getString(R.string.activity_airplane_identification_model_missing_error), this)
					.show();

			bIsValid = false;
		}

		else if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getSerial() == null
				|| CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getSerial()
						.isEmpty())
		{
			// Reached when the serial is null or has length zero; a serial made only of spaces
			// passes, because isEmpty checks length only.
			AlertDialogHelper.newAlertDialog(
					getString(R.string.alert_dialog_generic_missing_field_title),
					getString(R.string.activity_airplane_identification_serial_missing_error), this)
					.show();

			bIsValid = false;
		}

		return bIsValid;
	}

	//**************************************** OnClickListener ****************************************
	/**
	 * Open the selection screen matching the clicked field.
	 */
	@Override
	public void onClick(View v)
	{
		// Compares against the stored field references to tell which of the three fields was
		// tapped.
		if (v.equals(_airplaneEditText))
		{
			Intent nextActivity = new Intent(this, AirplaneSelectionListActivity.class);
			startActivity(nextActivity);
		}

		/**
		 * Open the selection list only if the airplane is already
		 * selected.
		 */
		else if (v.equals(_modelEditText))
		{
			// Only checks that an airplane exists, not that its id is above zero as validateForm
			// requires.
			if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane() != null)
			{
				Intent nextActivity = new Intent(this, ModelSelectionListActivity.class);
				startActivity(nextActivity);
			}
			else
			{
				AlertDialogHelper
						.newAlertDialog(
								getString(R.string.alert_dialog_generic_missing_field_title),
								getString(R.string.activity_airplane_identification_first_select_airplane_error),
								this).show();
			}
		}

		/**
		 * Open the selection list only if the model is already
		 * selected.
		 */
		else if (v.equals(_serialEditText))
		{
			// The serial screen needs a model first; an airplane alone is not enough.
			if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel() != null)
			{
				Intent nextActivity = new Intent(this, SerialSelectionActivity.class);
				startActivity(nextActivity);
			}
			else
			{
				AlertDialogHelper
						.newAlertDialog(
								getString(R.string.alert_dialog_generic_missing_field_title),
								getString(R.string.activity_airplane_identification_first_select_model_error),
								this).show();
			}
		}
	}
	
	//******************************************** Life Cycle *****************************************
	
	@Override
	public void onResume()
	{
		super.onResume();

		// With no report, the fields keep whatever text they already had.
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport() != null)
		{
			if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane() != null)
			{
				_airplaneEditText.setText(CurrentDamageReportHelper.getInstance()
						.getCurrentDamageReport().getAirplane().getName());
			}
			else
			{
				// Clearing matters on return from airplane selection: choosing a different
				// airplane sets model and serial to null, and these branches then empty the stale
				// fields.
				_airplaneEditText.setText(null);
			}

			if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel() != null)
			{
				_modelEditText.setText(CurrentDamageReportHelper.getInstance()
						.getCurrentDamageReport().getModel().getName());
			}
			else
			{
				_modelEditText.setText(null);
			}

			// Set directly; a null serial clears the field just as the null branches above do.
			_serialEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport()
					.getSerial());
		}
	}
}
