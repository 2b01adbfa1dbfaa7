/*
 * Shows an editable or read-only form of 26 text fields for the structure damage part of the
 * report held by the CurrentDamageReportHelper singleton. onCreate reads the state extra, looks up
 * every view, fills the fields from the shared report and then enables or disables them according
 * to that state. In edit state, tapping save hides the keyboard and validateAndsaveToMemory copies
 * every field into a new StructureDamageReport attached to the shared report, after which the
 * screen finishes. In review state the fields are disabled and the save button is removed, so
 * nothing is written back. The view lookups must come before binding and enabling, since both use
 * the view fields.
 */
package com.raldatia.airdrpt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldatia.airdrpt.domain.StructureDamageReport;
import com.raldatia.airdrpt.helper.AlertDialogHelper;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.Utility;
import com.raldatia.airdrpt.view.ActionBarView;

/**
 * Represents the form part of the SRPSA report - Structure Damage.
 *
 */
public class StructureDamageFormActivity extends BaseActivity implements View.OnClickListener {

	/// Initializing the TAG name for the class
	@SuppressWarnings("unused")
	private static String _TAG = StructureDamageFormActivity.class.getSimpleName();

	
	/// Static text for extra state of the activity
	public static String EXTRA_STATE = "state";
	/**
	 * Edit-state value, also the default when the intent has no state extra; only this value
	 * leaves the fields editable and the save button shown.
	 */
	public static int EXTRA_EDIT_STATE = 1;
	/**
	 * Review-state value; setFormIsEnabled compares only against EXTRA_EDIT_STATE, so this or any
	 * other value passed in the extra (for example 5) gives a read-only form.
	 */
	public static int EXTRA_REVIEW_STATE = 2;
	
	/// Holds the current state of the activity
	public int currentState = EXTRA_EDIT_STATE;
	
	/// Declaring all the controls in the class
	private EditText _poNumberEditText;
	private EditText _priorityEditText;
	private EditText _typeOfRepairEditText;
	private EditText _originalDueDateEditText;
	private EditText _originalDueTimeEditText;
	private EditText _contactNameEditText;
	private EditText _contactTitleEditText;
	private EditText _contactPhoneEditText;
	private EditText _contactPhoneExtEditText;
	private EditText _contactCompanyEditText;
	private EditText _contactEmailEditText;
	private EditText _contactFaxEditText;
	private EditText _acSerialEditText;
	private EditText _registrationEditText;
	private EditText _aircraftModelEditText;
	private EditText _operatorEditText;
	private EditText _totalHoursEditText;
	private EditText _totalCyclesEditText;
	private EditText _oosDateEditText;
	private EditText _oosTimeEditText;
	private EditText _ertsDateEditText;
	private EditText _ertsTimeEditText;
	private EditText _oosLocationEditText;
	private EditText _oosTypeEditText;
	private EditText _requestTitleEditText;
	private EditText _gerenalDescriptionEditText;
	/**
	 * Visible only in edit state; its click is the only path in this screen that writes the form
	 * back to the shared report.
	 */
	private Button _saveButton;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class setup runs before the layout is set and before any view is looked up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_damage_form);
		
		// Slide this screen in from the left; onBackPressed uses the reverse (trans_right_*) animation.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		
		// Initializing the state parameter
		if ( this.getIntent().hasExtra(EXTRA_STATE))
			currentState = getIntent().getIntExtra(EXTRA_STATE, EXTRA_EDIT_STATE);
		
		// The action bar gets back enabled and add disabled, with the same title whichever state
		// is passed in.
		initActionBarView(currentState);
		
		// Initializing the controls
		_poNumberEditText = (EditText) findViewById(R.id.poNumberEditText);
		// Each lookup must succeed before bindCurrentStructureDamageReport and setFormIsEnabled
		// run, because both call methods on these fields.
		_priorityEditText = (EditText) findViewById(R.id.priorityEditText);
		_typeOfRepairEditText = (EditText) findViewById(R.id.typeOfRepairEditText);
		_originalDueDateEditText = (EditText) findViewById(R.id.originalDueDateEditText);
		_originalDueTimeEditText = (EditText) findViewById(R.id.originalDueTimeEditText);
		_contactNameEditText = (EditText) findViewById(R.id.contactNameEditText);
		_contactTitleEditText = (EditText) findViewById(R.id.contactTitleEditText);
		_contactPhoneEditText = (EditText) findViewById(R.id.contactPhoneEditText);
		_contactPhoneExtEditText = (EditText) findViewById(R.id.contactPhoneExtEditText);
		_contactCompanyEditText = (EditText) findViewById(R.id.contactCompanyEditText);
		_contactEmailEditText = (EditText) findViewById(R.id.contactEmailEditText);
		_contactFaxEditText = (EditText) findViewById(R.id.contactFaxEditText);
		_acSerialEditText = (EditText) findViewById(R.id.acSerialEditText);
		_registrationEditText = (EditText) findViewById(R.id.registrationEditText);
		_aircraftModelEditText = (EditText) findViewById(R.id.aircraftModelEditText);
		_operatorEditText = (EditText) findViewById(R.id.operatorEditText);
		_totalHoursEditText = (EditText) findViewById(R.id.totalHoursEditText);
		_totalCyclesEditText = (EditText) findViewById(R.id.totalCyclesEditText);
		_oosDateEditText = (EditText) findViewById(R.id.oosDateEditText);
		_oosTimeEditText = (EditText) findViewById(R.id.oosTimeEditText);
		_ertsDateEditText = (EditText) findViewById(R.id.ertsDateEditText);
		_ertsTimeEditText = (EditText) findViewById(R.id.ertsTimeEditText);
		_oosLocationEditText = (EditText) findViewById(R.id.oosLocationEditText);
		_oosTypeEditText = (EditText) findViewById(R.id.oosTypeEditText);
		_requestTitleEditText = (EditText) findViewById(R.id.requestTitleEditText);
		_gerenalDescriptionEditText = (EditText) findViewById(R.id.gerenalDescriptionEditText);
		_saveButton = (Button) findViewById(R.id.saveButton);
				
		// The activity is its own listener; onClick tells the save button apart by comparing the
		// clicked view with _saveButton.
		_saveButton.setOnClickListener(this);
		
		// Set default values to the controls
		bindDefaultValues();
		// Runs after bindDefaultValues, so values from the stored report overwrite any defaults.
		bindCurrentStructureDamageReport();
		
		// according to the current state, mark the form as read-only or editable
		setFormIsEnabled(currentState == EXTRA_EDIT_STATE);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The reverse transition is set after the base class has handled the back press, pairing
		// with the slide-in set in onCreate.
		super.onBackPressed();
		
		// overriding the animation of the screen. 
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	
	///////////////////////// PRIVATE METHODS ///////////////////////////
		
	/**
	 * Initializes the actionbarview in the screen
	 */
	private void initActionBarView(int currentState) {
		// The action bar is a view in this screen's layout, not the platform action bar.
		ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(R.string.activity_srpsa_form_edit_actionbar_title));
		actionBarView.setIsBackEnabled(true);
		actionBarView.setIsAddEnabled(false);
		// The setters come first, so the title and flags are already set when initActionBar is
		// called.
		actionBarView.initActionBar();
	}
	
	/**
	 * Marks the structure damage form as read only or enabled based on the parameter given.
	 * 
	 * @param isEnabled	true: enables the form; false: disables the form.
	 */
	private void setFormIsEnabled(boolean isEnabled) {
		// Each of the 26 fields is toggled one by one; a field added to the form must also be
		// added here, in the bind method and in the save method.
		_poNumberEditText.setEnabled(isEnabled);
		_priorityEditText.setEnabled(isEnabled);
		_typeOfRepairEditText.setEnabled(isEnabled);
		_originalDueDateEditText.setEnabled(isEnabled);
		_originalDueTimeEditText.setEnabled(isEnabled);
		_contactNameEditText.setEnabled(isEnabled);
		_contactTitleEditText.setEnabled(isEnabled);
		_contactPhoneEditText.setEnabled(isEnabled);
		_contactPhoneExtEditText.setEnabled(isEnabled);
		_contactCompanyEditText.setEnabled(isEnabled);
		_contactEmailEditText.setEnabled(isEnabled);
		_contactFaxEditText.setEnabled(isEnabled);
		_acSerialEditText.setEnabled(isEnabled);
		_registrationEditText.setEnabled(isEnabled);
		_aircraftModelEditText.setEnabled(isEnabled);
		_operatorEditText.setEnabled(isEnabled);
		_totalHoursEditText.setEnabled(isEnabled);
		_totalCyclesEditText.setEnabled(isEnabled);
		_oosDateEditText.setEnabled(isEnabled);
		_oosTimeEditText.setEnabled(isEnabled);
		_ertsDateEditText.setEnabled(isEnabled);
		_ertsTimeEditText.setEnabled(isEnabled);
		_oosLocationEditText.setEnabled(isEnabled);
		_oosTypeEditText.setEnabled(isEnabled);
		_requestTitleEditText.setEnabled(isEnabled);
		_gerenalDescriptionEditText.setEnabled(isEnabled);

		// GONE rather than INVISIBLE removes the button from the layout, so in review state it
		// takes up no space.
		if (isEnabled)
			_saveButton.setVisibility(View.VISIBLE);
		else
			_saveButton.setVisibility(View.GONE);
	}
	
	/**
	 * If there are any default values defined for the controls of the screen, this method should be used to set those default values.
	 */
	private void bindDefaultValues() {
		
	}
	
	/**
	 * Binds the current item of the report to the form.
	 */
	private void bindCurrentStructureDamageReport() {
		// Two null checks: with no current report, or a report with no structure part, the fields
		// keep their layout values.
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport() != null) {
		
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getStructureDamageReport() != null) {
			
			// The report is fetched once and each getter feeds one field; a null getter value
			// shows as empty text, because TextView.setText treats null as an empty string.
			StructureDamageReport structureDamageReport = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getStructureDamageReport();
			
			// Field order matches the save method, so a report saved and then reopened shows each
			// value in the same field.
			_poNumberEditText.setText(structureDamageReport.getPoNumber());
			_priorityEditText.setText(structureDamageReport.getPriority());
			_typeOfRepairEditText.setText(structureDamageReport.getTypeOfRepair());
			_originalDueDateEditText.setText(structureDamageReport.getOriginalDueDate());
			_originalDueTimeEditText.setText(structureDamageReport.getOriginalDueTime());
			_contactNameEditText.setText(structureDamageReport.getContactName());
			_contactTitleEditText.setText(structureDamageReport.getContactTitle());
			_contactPhoneEditText.setText(structureDamageReport.getContactPhone());
			_contactPhoneExtEditText.setText(structureDamageReport.getContactPhoneExt());
			_contactCompanyEditText.setText(structureDamageReport.getContactCompany());
			_contactEmailEditText.setText(structureDamageReport.getContactEmail());
			_contactFaxEditText.setText(structureDamageReport.getContactFax());
			_acSerialEditText.setText(structureDamageReport.getAcSerial());
			_registrationEditText.setText(structureDamageReport.getRegistration());
			_aircraftModelEditText.setText(structureDamageReport.getAircraftModel());
			_operatorEditText.setText(structureDamageReport.getOperator());
			_totalHoursEditText.setText(structureDamageReport.getTotalHours());
			_totalCyclesEditText.setText(structureDamageReport.getTotalCycles());
			_oosDateEditText.setText(structureDamageReport.getOosDate());
			_oosTimeEditText.setText(structureDamageReport.getOosTime());
			_ertsDateEditText.setText(structureDamageReport.getErtsDate());
			_ertsTimeEditText.setText(structureDamageReport.getErtsTime());
			_oosLocationEditText.setText(structureDamageReport.getOosLocation());
			_oosTypeEditText.setText(structureDamageReport.getOosType());
			_requestTitleEditText.setText(structureDamageReport.getRequestTitle());
			_gerenalDescriptionEditText.setText(structureDamageReport.getGerenalDescription());
		}
	}
	}
	
	/**
	 * Validates the parameters and saves them to memory.
	 * 
	 * @return true if saved successfully; false otherwise.
	 */
	private boolean validateAndsaveToMemory() {
		// The flag picks between storing the report and showing the missing-field alert, and it is
		// returned to onClick, which closes the screen only on true.
		boolean result = true;
		
		// EditText text is never null, so empty fields are read as "" and the stored report gets
		// empty strings rather than nulls.
		String poNumber = _poNumberEditText.getText().toString();
		String priority = _priorityEditText.getText().toString();
		String typeOfRepair = _typeOfRepairEditText.getText().toString();
		String originalDueDate = _originalDueDateEditText.getText().toString();
		String originalDueTime = _originalDueTimeEditText.getText().toString();
		String contactName = _contactNameEditText.getText().toString();
		String contactTitle = _contactTitleEditText.getText().toString();
		String contactPhone = _contactPhoneEditText.getText().toString();
		String contactPhoneExt = _contactPhoneExtEditText.getText().toString();
		String contactCompany = _contactCompanyEditText.getText().toString();
		String contactEmail = _contactEmailEditText.getText().toString();
		String contactFax = _contactFaxEditText.getText().toString();
		String acSerial = _acSerialEditText.getText().toString();
		String registration = _registrationEditText.getText().toString();
		String aircraftModel = _aircraftModelEditText.getText().toString();
		String operator = _operatorEditText.getText().toString();
		String totalHours = _totalHoursEditText.getText().toString();
		String totalCycles = _totalCyclesEditText.getText().toString();
		String oosDate = _oosDateEditText.getText().toString();
		String oosTime = _oosTimeEditText.getText().toString();
		String ertsDate = _ertsDateEditText.getText().toString();
		String ertsTime = _ertsTimeEditText.getText().toString();
		String oosLocation = _oosLocationEditText.getText().toString();
		String oosType = _oosTypeEditText.getText().toString();
		String requestTitle = _requestTitleEditText.getText().toString();
		String gerenalDescription = _gerenalDescriptionEditText.getText().toString();
		
		// TODO: validate the parameters

		
		if (result) {
			
			// A new object is built on each save, so the shared report's structure part is
			// replaced as a whole, not merged with the earlier one.
			StructureDamageReport structureDamageReport = new StructureDamageReport();
			
			structureDamageReport.setPoNumber(poNumber);
			structureDamageReport.setPriority(priority);
			structureDamageReport.setTypeOfRepair(typeOfRepair);
			structureDamageReport.setOriginalDueDate(originalDueDate);
			structureDamageReport.setOriginalDueTime(originalDueTime);
			structureDamageReport.setContactName(contactName);
			structureDamageReport.setContactTitle(contactTitle);
			structureDamageReport.setContactPhone(contactPhone);
			structureDamageReport.setContactPhoneExt(contactPhoneExt);
			structureDamageReport.setContactCompany(contactCompany);
			structureDamageReport.setContactEmail(contactEmail);
			structureDamageReport.setContactFax(contactFax);
			structureDamageReport.setAcSerial(acSerial);
			structureDamageReport.setRegistration(registration);
			structureDamageReport.setAircraftModel(aircraftModel);
			structureDamageReport.setOperator(operator);
			structureDamageReport.setTotalHours(totalHours);
			structureDamageReport.setTotalCycles(totalCycles);
			structureDamageReport.setOosDate(oosDate);
			structureDamageReport.setOosTime(oosTime);
			structureDamageReport.setErtsDate(ertsDate);
			structureDamageReport.setErtsTime(ertsTime);
			structureDamageReport.setOosLocation(oosLocation);
			structureDamageReport.setOosType(oosType);
			structureDamageReport.setRequestTitle(requestTitle);
			structureDamageReport.setGerenalDescription(gerenalDescription);
								
			// Depends on CurrentDamageReportHelper already holding a current damage report; only
			// the structure part is set here.
			CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setStructureDamageReport(structureDamageReport);
		} else {
			// The alert uses this activity as its context, and the screen stays open so the user
			// can correct the fields.
			AlertDialogHelper.newAlertDialog(getString(R.string.alert_dialog_generic_missing_field_title), getString(R.string.alert_dialog_generic_missing_field_error), this).show();
		}
		
		// True tells onClick to finish; false keeps the form on screen.
		return result;
	}
		
	///////////////////////// EVENTS HANDLERS /////////////////////////	
	
	public void onClick(View v) {
		
		// Only the save button is handled; clicks on any other view are ignored.
		if (v.equals(_saveButton)) {
			// hide the soft keyboard
			Utility.hideSoftKeyboard(StructureDamageFormActivity.this);
			
			// finish runs only after a successful save, returning to the previous screen with the
			// report kept in memory, not on disk.
			if (validateAndsaveToMemory())
				finish();
		}
		
	}
}
