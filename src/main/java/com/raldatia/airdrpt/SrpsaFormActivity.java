/*
 * Shows one SRPSA form tied to the current damage report, either editable or read-only. onCreate
 * reads the mode from the launching intent and finds every field. It fills the fields first from
 * the damage report and then from any SRPSA report already attached to it, and finally enables or
 * locks the form. Three date fields open a calendar dialog instead of the keyboard. Pressing save
 * checks four mandatory fields; only when all are filled does it build a new SrpsaReport, attach
 * it to the shared current damage report and close the screen.
 */
package com.raldatia.airdrpt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldatia.airdrpt.domain.SrpsaReport;
import com.raldatia.airdrpt.helper.AlertDialogHelper;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.Utility;
import com.raldatia.airdrpt.view.ActionBarView;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class SrpsaFormActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Intent extra key read in onCreate; its int value picks the mode, and a missing extra leaves
     * the form in edit mode.
     */
    public static String EXTRA_STATE = "state";
    /**
     * Only the value 1 means edit: any other int, not just 2, yields the review title and a locked
     * form, since both checks compare against this constant alone.
     */
    public static int EXTRA_EDIT_STATE = 1;
    public static int EXTRA_REVIEW_STATE = 2;	
    private static String _TAG = SrpsaFormActivity.class.getSimpleName();
    
	private EditText _emailEditText;	
	private EditText _srpsaNumberEditText;	
	private EditText _originatorContactEditText;	
	private EditText _phoneEditText;	
	private EditText _cellEditText;	
	private EditText _acSerialEditText;	
	private EditText _acLocationEditText;	
	private EditText _acHoursEditText;	
	private EditText _acLandingEditText;	
	private EditText _manualReferenceEditText;	
	private EditText _dateEditText;	
	private EditText _partNumberEditText;	
	private EditText _drawingNumberEditText;	
	private EditText _ataEditText;	
	private EditText _snagNumberEditText;	
	private EditText _descriptionEditText;	
	private EditText _responseRequiredDateEditText;	
	private EditText _acDepartureDateEditText;	
	private EditText _customerAccountCodeEditText;	
	private EditText _poNumberEditText;
	private Button _saveButton;
	
    /**
     * Default mode, kept when the intent carries no EXTRA_STATE.
     */
    public int currentState = EXTRA_EDIT_STATE;
    

	/**
	 * Order matters here: views must be found before binding, and defaults are written before the
	 * saved report so saved values win. The enabled state is applied last, so review mode locks
	 * fields that already hold their text.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srpsa_form);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        
        // Get the current activity state
        if(getIntent().hasExtra(EXTRA_STATE))
        {
	        // The fallback here is never used, since hasExtra was checked; a present extra of any
	        // value replaces the default.
	        currentState = getIntent().getIntExtra(EXTRA_STATE, EXTRA_EDIT_STATE);	        
        }
		initActionBarView(currentState);
		
		_emailEditText = (EditText)findViewById(R.id.emailEditText);
		_srpsaNumberEditText = (EditText)findViewById(R.id.srpsaNumberEditText);
		_originatorContactEditText = (EditText)findViewById(R.id.originatorContactEditText);
		_phoneEditText = (EditText)findViewById(R.id.phoneEditText);
		_cellEditText = (EditText)findViewById(R.id.cellEditText);
		_acSerialEditText = (EditText)findViewById(R.id.acSerialEditText);
		_acLocationEditText = (EditText)findViewById(R.id.acLocationEditText);
		_acHoursEditText = (EditText)findViewById(R.id.acHoursEditText);
		_acLandingEditText = (EditText)findViewById(R.id.acLandingEditText);
		_manualReferenceEditText = (EditText)findViewById(R.id.manualReferenceEditText);
		_dateEditText = (EditText)findViewById(R.id.dateEditText);			
		// Not focusable, so a tap does not raise the keyboard; the click listener opens the
		// calendar dialog, and the field changes only through its OK button. The two other date
		// fields below use the same pattern.
		_dateEditText.setFocusable(false);
		_dateEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openCalendarDialog(_dateEditText);
			}
		});
		_partNumberEditText = (EditText)findViewById(R.id.partNumberEditText);
		_drawingNumberEditText = (EditText)findViewById(R.id.drawingNumberEditText);
		_ataEditText = (EditText)findViewById(R.id.ataEditText);
		_snagNumberEditText = (EditText)findViewById(R.id.snagNumberEditText);
		_descriptionEditText = (EditText)findViewById(R.id.descriptionEditText);
		_responseRequiredDateEditText = (EditText)findViewById(R.id.responseRequiredDateEditText);
		_responseRequiredDateEditText.setFocusable(false);
		_responseRequiredDateEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openCalendarDialog(_responseRequiredDateEditText);
			}
		});
		_acDepartureDateEditText = (EditText)findViewById(R.id.acDepartureDateEditText);
		_acDepartureDateEditText.setFocusable(false);
		_acDepartureDateEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openCalendarDialog(_acDepartureDateEditText);
			}
		});
		_customerAccountCodeEditText = (EditText)findViewById(R.id.customerAccountCodeEditText);
		_poNumberEditText = (EditText)findViewById(R.id.poNumberEditText);
		_saveButton = (Button)findViewById(R.id.saveButton);
		// The activity itself handles this click; onClick compares the clicked view against this
		// button.
		_saveButton.setOnClickListener(this);

		//Bind default values.
		bindDefaultValues();
		
		//Update the form with current SrpsaReport values (if not null)
		bindCurrentSrpsaReport();
		
		// Update the field according to activity state
		setFormIsEnabled(currentState == EXTRA_EDIT_STATE);
	}
    
    @Override
	public void onBackPressed()
    {
		super.onBackPressed();
		
	    // Runs the reverse slide after the default back handling, mirroring the left slide set at
	    // the start of onCreate.
	    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
    
    /**
     * Edit mode and every other state get different title strings; back is shown and add is
     * hidden, and these settings are made before initActionBar is called.
     */
    private void initActionBarView(int currentState)
    {
    	ActionBarView actionBarView = (ActionBarView)findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(currentState == EXTRA_EDIT_STATE ? R.string.activity_srpsa_form_edit_actionbar_title : R.string.activity_srpsa_form_review_actionbar_title));
		actionBarView.setIsBackEnabled(true);		
		actionBarView.setIsAddEnabled(false);
		actionBarView.initActionBar();
    }
   	
    /**
     * In review mode every input is disabled, the date fields included, so their click listeners
     * no longer open the calendar.
     */
    private void setFormIsEnabled(boolean isEnabled)
	{
		_emailEditText.setEnabled(isEnabled);
		_srpsaNumberEditText.setEnabled(isEnabled);
		_originatorContactEditText.setEnabled(isEnabled);
		_phoneEditText.setEnabled(isEnabled);
		_cellEditText.setEnabled(isEnabled);
		_acSerialEditText.setEnabled(isEnabled);
		_acLocationEditText.setEnabled(isEnabled);
		_acHoursEditText.setEnabled(isEnabled);
		_acLandingEditText.setEnabled(isEnabled);
		_manualReferenceEditText.setEnabled(isEnabled);
		_dateEditText.setEnabled(isEnabled);
		_partNumberEditText.setEnabled(isEnabled);
		_drawingNumberEditText.setEnabled(isEnabled);
		_ataEditText.setEnabled(isEnabled);
		_snagNumberEditText.setEnabled(isEnabled);
		_descriptionEditText.setEnabled(isEnabled);
		_responseRequiredDateEditText.setEnabled(isEnabled);
		_acDepartureDateEditText.setEnabled(isEnabled);
		_customerAccountCodeEditText.setEnabled(isEnabled);
		_poNumberEditText.setEnabled(isEnabled);
		
		// GONE rather than INVISIBLE removes the save button from the layout, so in review mode
		// back is the only way out and nothing gets saved.
		if(isEnabled)
		    _saveButton.setVisibility(View.VISIBLE);
		else
		    _saveButton.setVisibility(View.GONE);
	}
    
    /**
     * Prefills seven fields from matching data on the current damage report, so a new SRPSA starts
     * with what the report already holds; the AC serial field takes the part serial number.
     */
    private void bindDefaultValues()
    {
    	_originatorContactEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getOriginator());
    	_phoneEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getTelephone());
    	_acSerialEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getPartSerialNumber());
    	_acLocationEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAcLocation());
    	_partNumberEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getPartNumber());
    	_descriptionEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDescription());
    	_responseRequiredDateEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getResponseDate());
    }
    
    /**
     * Overwrites the defaults with the saved SRPSA, but only when both the damage report and its
     * SrpsaReport exist. Every field is set, so a saved empty value also replaces a default.
     */
    private void bindCurrentSrpsaReport()
    {
    	// With no saved SRPSA, the defaults from bindDefaultValues stay in place and the other
    	// fields stay as the layout left them.
    	if(CurrentDamageReportHelper.getInstance().getCurrentDamageReport() != null)
    	{
	    	if(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getSrpsaReport() != null)
	    	{
		    	SrpsaReport srpsaReport = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getSrpsaReport();
		    	_emailEditText.setText(srpsaReport.getEmail());
				_srpsaNumberEditText.setText(srpsaReport.getSrpsaNumber());
				_originatorContactEditText.setText(srpsaReport.getOriginatorContact());
				_phoneEditText.setText(srpsaReport.getPhone());
				_cellEditText.setText(srpsaReport.getCell());
				_acSerialEditText.setText(srpsaReport.getAcSerial());
				_acLocationEditText.setText(srpsaReport.getAcLocation());
				_acHoursEditText.setText(srpsaReport.getAcHours());
				_acLandingEditText.setText(srpsaReport.getAcLanding());
				_manualReferenceEditText.setText(srpsaReport.getManualReference());
				_dateEditText.setText(srpsaReport.getDate());
				_partNumberEditText.setText(srpsaReport.getPartNumber());
				_drawingNumberEditText.setText(srpsaReport.getDrawingNumber());
				_ataEditText.setText(srpsaReport.getAta());
				_snagNumberEditText.setText(srpsaReport.getSnagNumber());
				_descriptionEditText.setText(srpsaReport.getDescription());
				_responseRequiredDateEditText.setText(srpsaReport.getResponseRequiredDate());
				_acDepartureDateEditText.setText(srpsaReport.getAcDepartureDate());
				_customerAccountCodeEditText.setText(srpsaReport.getCustomerAccountCode());
				_poNumberEditText.setText(srpsaReport.getPoNumber());
	    	}
    	}
    }
    
    /**
     * Reads all twenty fields, requires email, SRPSA number, originator contact and AC serial to
     * be non-empty, and returns whether it saved. For example, if only the SRPSA number is blank,
     * result becomes false, the missing-field dialog is shown and the stored report is left as it
     * was. Text of only spaces counts as filled, because only isEmpty is checked.
     */
    private boolean validateAndsaveToMemory()
    {
    	// Every check runs even after one fails; each can only clear this flag, so one dialog
    	// covers any number of empty fields.
    	boolean result = true;
    	
    	// Get the values that will be saved
    	String email = _emailEditText.getText().toString();
		String srpsaNumber = _srpsaNumberEditText.getText().toString();
		String originatorContact = _originatorContactEditText.getText().toString();
		String phone = _phoneEditText.getText().toString();
		String cell = _cellEditText.getText().toString();
		String acSerial = _acSerialEditText.getText().toString();
		String acLocation = _acLocationEditText.getText().toString();
		String acHours = _acHoursEditText.getText().toString();
		String acLanding = _acLandingEditText.getText().toString();
		String manualReference = _manualReferenceEditText.getText().toString();
		String date = _dateEditText.getText().toString();
		String partNumber = _partNumberEditText.getText().toString();
		String drawingNumber = _drawingNumberEditText.getText().toString();
		String ata = _ataEditText.getText().toString();
		String snagNumber = _snagNumberEditText.getText().toString();
		String description = _descriptionEditText.getText().toString();
		String responseRequiredDate = _responseRequiredDateEditText.getText().toString();
		String acDepartureDate = _acDepartureDateEditText.getText().toString();
		String customerAccountCode = _customerAccountCodeEditText.getText().toString();
		String poNumber = _poNumberEditText.getText().toString();
		
		
		// Validation
		/* Mandatory fields
            - Email
            - SRPSA Number
            - Originator Contact
            - AC Serial/Module Serial
		*/
		if(email == null || email.isEmpty())
		{
			result = false;
		}
		if(srpsaNumber == null || srpsaNumber.isEmpty())
		{
			result = false;
		}
		if(originatorContact == null || originatorContact.isEmpty())
		{
			result = false;
		}
		if(acSerial == null || acSerial.isEmpty())
		{
			result = false;
		}
		
		// If it respect mandatory fields so save it into memory
		if(result)
		{
			// A fresh object replaces any previous SrpsaReport whole, so every field, optional
			// ones included, takes the form's current text.
			SrpsaReport srpsaReport = new SrpsaReport();
			srpsaReport.setEmail(email);
			srpsaReport.setSrpsaNumber(srpsaNumber);
			srpsaReport.setOriginatorContact(originatorContact);
			srpsaReport.setPhone(phone);
			srpsaReport.setCell(cell);
			srpsaReport.setAcSerial(acSerial);
			srpsaReport.setAcLocation(acLocation);
			srpsaReport.setAcHours(acHours);
			srpsaReport.setAcLanding(acLanding);
			srpsaReport.setManualReference(manualReference);
			srpsaReport.setDate(date);
			srpsaReport.setPartNumber(partNumber);
			srpsaReport.setDrawingNumber(drawingNumber);
			srpsaReport.setAta(ata);
			srpsaReport.setSnagNumber(snagNumber);
			srpsaReport.setDescription(description);
			srpsaReport.setResponseRequiredDate(responseRequiredDate);
			srpsaReport.setAcDepartureDate(acDepartureDate);
			srpsaReport.setCustomerAccountCode(customerAccountCode);
			srpsaReport.setPoNumber(poNumber);
			
			// Save it into memory			
			CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setSrpsaReport(srpsaReport);
		}
		else // Mandatory fields are missing
		{
           	// No save happens on this path; the dialog reports that a mandatory field is empty and
           	// the form stays open.
           	AlertDialogHelper.newAlertDialog(getString(R.string.alert_dialog_generic_missing_field_title), getString(R.string.alert_dialog_generic_missing_field_error), this).show();
		}
    	
    	return result;
    }
	
	@Override
	public void onClick(View view)
	{
		if(view.equals(_saveButton))
		{
			// The keyboard is closed whether or not validation passes; finish runs only after a
			// successful save, so a failed save keeps the user on the form.
			Utility.hideSoftKeyboard(this);
			
			// Validate if we can go back
			if(validateAndsaveToMemory())
				finish();
		}
	}
	
	/*
	 * Shows a calendar dialog and writes the chosen date into the given field.
	 * 
	 * @param dateEditText
	 * 
	 */
	public void openCalendarDialog(final EditText dateEditText)
	{
		// The title stays empty for any field other than the three date fields.
		String dialogTitle = "";
		if(dateEditText.equals(_dateEditText))
		{
			dialogTitle = getString(R.string.activity_srpsa_form_date_label);
		}
		else if(dateEditText.equals(_responseRequiredDateEditText))
		{
			dialogTitle = getString(R.string.activity_srpsa_form_response_required_date_label);
		}
		else if(dateEditText.equals(_acDepartureDateEditText))
		{
			dialogTitle = getString(R.string.activity_srpsa_form_ac_departure_date_label);
		}
		
		
		// The inflated layout must have the CalendarView as its first child, since getChildAt(0)
		// is cast directly.
		LinearLayout ll = (LinearLayout)((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_calendar_dialog, null, false);
		final CalendarView cv = (CalendarView)ll.getChildAt(0);
		cv.setShowWeekNumber(false);
		cv.setFirstDayOfWeek(Calendar.SUNDAY);
		hackForMonthNameColorCalendarView(cv);
		// Selection changes are ignored; the chosen date is read from getDate only when OK is
		// pressed.
		cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
		{
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) 
			{}
		});
		
		new AlertDialog.Builder(this)
		.setTitle(dialogTitle)
		.setView(ll)
		.setPositiveButton(getString(R.string.default_ok_label), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{					
            	// getDate gives the selected day in milliseconds. It is formatted with the
            	// device's short date format, so the stored text follows the user's locale
            	// settings and is never parsed back here.
            	Calendar c = Calendar.getInstance();
            	c.setTimeInMillis(cv.getDate());
            	Date d = c.getTime();
            	
            	DateFormat shortDateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());					            	
            	String selectedDateString = shortDateFormat.format(d);
            	dateEditText.setText(selectedDateString);
			}
		})
		.setNegativeButton(getString(R.string.default_cancel_label), new DialogInterface.OnClickListener() 
		{
			// Cancel leaves the field's text unchanged.
			public void onClick(DialogInterface dialog, int whichButton) 
			{}
		}).show();
	}
	
	/**
	 * Sets the month header color by reading the CalendarView's private mMonthName TextView
	 * through reflection. getDeclaredField searches only the exact runtime class, so on a class
	 * without that field the exception is printed and the header keeps its default color.
	 */
	private void hackForMonthNameColorCalendarView(CalendarView cv)
	{
		Field field;
		try
		{
			field = cv.getClass().getDeclaredField("mMonthName");
			
			// Needed because the field is private; without it, get throws IllegalAccessException.
			field.setAccessible(true);
			try
			{
				TextView tv = (TextView) field.get(cv);
				tv.setTextColor(getResources().getColor(R.color.general_text_color));
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
	}
}
