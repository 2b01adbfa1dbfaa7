/*
 * Drives a form for entering or reviewing the identification fields of the damage report held by
 * CurrentDamageReportHelper, then saves it and can email it. onCreate wires the fields, date
 * pickers, hint buttons and action buttons, fills the form from the current report, and allows
 * editing only in edit state. Next validates the fields and copies them into the shared report
 * before opening the photo list, while the SRPSA button copies them without stopping on
 * validation. In review state, both save buttons ask for a report name. A background task then
 * moves the report folder and inserts the report, its SRPSA report and its photos into the
 * database. For save-and-send, a second task builds PDF and photo attachments, opens an email
 * chooser, and onActivityResult marks the report as sent.
 */
package com.raldatia.airdrpt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatia.airdrpt.domain.Airplane;
import com.raldatia.airdrpt.domain.DamageReport;
import com.raldatia.airdrpt.domain.Photo;
import com.raldatia.airdrpt.helper.AlertDialogHelper;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.MailUtils;
import com.raldatia.airdrpt.helper.PdfReportController;
import com.raldatia.airdrpt.helper.PhotoCacheHelper;
import com.raldatia.airdrpt.helper.ReportFileHelper;
import com.raldatia.airdrpt.helper.Utility;
import com.raldatia.airdrpt.persistance.DamageReportDataSource;
import com.raldatia.airdrpt.persistance.PhotoDataSource;
import com.raldatia.airdrpt.persistance.SrpsaReportDataSource;
import com.raldatia.airdrpt.view.ActionBarView;
import com.raldatia.airdrpt.view.NewDamageReportNameDialog;
import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Both the displayed fields and the persisted data come from the single report object returned by
 * CurrentDamageReportHelper.getInstance().getCurrentDamageReport(). Each handler reads that object
 * again instead of keeping its own copy.
 */
public class DamageIdentificationActivity extends BaseActivity {
	/**
	 * Log tag used when GeneratePdfAndPictures finds no report in memory.
	 */
	private static String _TAG = DamageIdentificationActivity.class.getSimpleName();

	/**
	 * Intent extra key read in onCreate. Its int value selects edit or review mode and is passed
	 * on to SrpsaFormActivity under that activity's own key.
	 */
	public static String EXTRA_STATE = "state";

	/**
	 * Edit mode, and the default when the extra is absent. Every check in this class compares
	 * against this value only, so any other number, not just 2, gets review behaviour: review
	 * title, visible save bar and a disabled form.
	 */
	public static int EXTRA_EDIT_STATE = 1;
	public static int EXTRA_REVIEW_STATE = 2;

	private EditText _partNameEditText;
	private EditText _partNumberEditText;
	private EditText _assemblyNumberEditText;
	private EditText _partSerialNumberEditText;
	private EditText _locationEditText;
	private EditText _descriptionEditText;
	private EditText _damageSizeEditText;	
	/**
	 * Container that is visible only while _temporaryRequiredSwitch is checked; its listener
	 * toggles it.
	 */
	private LinearLayout _temporaryRequiredLinearLayout;
	private Switch _temporaryRequiredSwitch;
	private EditText _flightHoursEditText;
	/**
	 * Container that is visible only while _ferryFlightRequiredSwitch is checked.
	 */
	private LinearLayout _ferryFlightRequiredLinearLayout;
	private Switch _ferryFlightRequiredSwitch;
	private EditText _whereToEditText;
	private EditText _originatorEditText;
	private EditText _telephoneEditText;
	private EditText _acLocationEditText;
	private EditText _responseDateEditText;
	private EditText _departureDateEditText;
	private Switch _aogSwitch;
	private Button _nextButton;
	private Button _srpsaFormButton;
	private ImageView _searchButton;

	/**
	 * Bar holding the save and save-and-send buttons. It is shown only outside edit mode, where it
	 * takes the place of the next button.
	 */
	private RelativeLayout _saveLayout;

	/**
	 * Mode resolved in onCreate from the intent. It is public and is forwarded unchanged to the
	 * SRPSA form.
	 */
	public int _currentState = EXTRA_EDIT_STATE;
	/**
	 * Records which save button opened the name dialog. SaveReportAsyncTask.onPostExecute reads it
	 * after the database writes to decide whether to go on to the email step.
	 */
	public boolean _isSaveAndSend = false;
	
	/**
	 * Holds the most recent dialog from showProgressDialog so that onStop can close it.
	 */
	private ProgressDialog _progressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_damage_identification);

		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		// The mode must be known before initActionBarView, because the title and the visibility of
		// the save bar both depend on it.
		if(getIntent().hasExtra(EXTRA_STATE)){
			_currentState  = getIntent().getIntExtra(EXTRA_STATE, EXTRA_EDIT_STATE);	
		}

		initActionBarView(_currentState);

		TextView instructionUrlTextView = (TextView)findViewById(R.id.instructionUrlTextView);
		// Setting a movement method makes the TextView keep its text as a Spannable. The cast in
		// stripUnderlines relies on that, so this call has to come first.
		instructionUrlTextView.setMovementMethod(LinkMovementMethod.getInstance());
		stripUnderlines(instructionUrlTextView);

		_partNameEditText = (EditText)findViewById(R.id.partNameEditText);
		_partNumberEditText = (EditText)findViewById(R.id.partNumberEditText);
		_assemblyNumberEditText = (EditText)findViewById(R.id.assemblyNumberEditText);
		_partSerialNumberEditText = (EditText)findViewById(R.id.partSerialNumberEditText);
		_locationEditText = (EditText)findViewById(R.id.locationEditText);
		_descriptionEditText = (EditText)findViewById(R.id.descriptionEditText);
		_damageSizeEditText = (EditText)findViewById(R.id.damageSizeEditText);
		
		_temporaryRequiredLinearLayout = (LinearLayout)findViewById(R.id.temporaryRequiredLinearLayout);
		// Starts hidden. If bindCurrentDamageReport later checks the switch, the state changes
		// from unchecked to checked, the listener fires, and the section appears.
		_temporaryRequiredLinearLayout.setVisibility(View.GONE);
		_flightHoursEditText = (EditText)findViewById(R.id.flightHoursEditText);
		_ferryFlightRequiredLinearLayout = (LinearLayout)findViewById(R.id.ferryFlightRequiredLinearLayout);
		_ferryFlightRequiredLinearLayout.setVisibility(View.GONE);
		_whereToEditText = (EditText)findViewById(R.id.whereToEditText);
		_originatorEditText = (EditText)findViewById(R.id.originatorEditText);
		_telephoneEditText = (EditText)findViewById(R.id.telephoneEditText);
		_acLocationEditText = (EditText)findViewById(R.id.acLocationEditText);
		_responseDateEditText = (EditText)findViewById(R.id.responseDateEditText);
		// Not focusable, so tapping opens the calendar dialog rather than the keyboard. Its text
		// is set only by that dialog's OK button or by binding.
		_responseDateEditText.setFocusable(false);
		_responseDateEditText.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
                openCalendarDialog(_responseDateEditText);
            }
		});
		
		_departureDateEditText = (EditText)findViewById(R.id.departureDateEditText);
		// Same treatment as the response date field: its value is entered only through
		// openCalendarDialog.
		_departureDateEditText.setFocusable(false);
		_departureDateEditText.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
            	openCalendarDialog(_departureDateEditText);
            }
           });
		
		_temporaryRequiredSwitch = (Switch)findViewById(R.id.temporaryRequiredSwitch);
		// Keeps the temporary-repair section visible exactly when the switch is on. The listener
		// also runs when setChecked is called during binding.
		_temporaryRequiredSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					_temporaryRequiredLinearLayout.setVisibility(View.VISIBLE);
				}else{
					_temporaryRequiredLinearLayout.setVisibility(View.GONE);
				}
			}
		});		

		_ferryFlightRequiredSwitch = (Switch)findViewById(R.id.ferryFlightRequiredSwitch);
		// Same show and hide rule for the ferry flight section.
		_ferryFlightRequiredSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					_ferryFlightRequiredLinearLayout.setVisibility(View.VISIBLE);
				}else{
					_ferryFlightRequiredLinearLayout.setVisibility(View.GONE);
				}
			}
		});		

		_aogSwitch = (Switch)findViewById(R.id.aogSwitch);

		_searchButton = (ImageView)findViewById(R.id.searchButton);
		// Chooses the schematics screen from the current report's airplane. A matching airplane
		// name goes straight to the schematic list with category id 0, and any other airplane, or
		// none, goes to the category list first.
		_searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utility.hideSoftKeyboard(DamageIdentificationActivity.this);
				
				Airplane airplane = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane();
				// The name is upper-cased before comparing with the upper-case constant, so the
				// match ignores letter case. getName must return non-null for a non-null airplane.
				if(airplane != null && airplane.getName().toUpperCase().equals("LEARJET")){
					Intent intent = new Intent(DamageIdentificationActivity.this, SchematicsListActivity.class);
					intent.putExtra("schematicCategoryId", (long)0);
					startActivity(intent);
				}else{
					Intent nextActivity = new Intent(DamageIdentificationActivity.this, SchematicCategoriesListActivity.class);
					startActivity(nextActivity);
				}
			}
		});

		_nextButton = (Button)findViewById(R.id.nextButton);
		_nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the keyboard before validation, so that any error popup and the next
				// screen are not covered by it.
				Utility.hideSoftKeyboard(DamageIdentificationActivity.this);
				
				//On ouvre le activity des photos si et seulement si toute la validation est beau.
				if(validateAndsaveToMemory(true)){
					// Reached only when all seven required text fields are non-empty. On failure
					// the fields are still copied into the report and the user stays here with the
					// error popup.
					Intent intent = new Intent(DamageIdentificationActivity.this, PhotosListActivity.class);
					startActivity(intent);
				}
			}
		});		

		_srpsaFormButton = (Button)findViewById(R.id.srpsaFormButton);
		_srpsaFormButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On sauve les données du formulaire d'identification de dommage en mémoire
				validateAndsaveToMemory(false);

				// The validation result is ignored here, so a partly filled form still reaches the
				// SRPSA form with whatever was typed already stored. The mode is forwarded so that
				// the SRPSA form opens in the same mode.
				Intent intent = new Intent(DamageIdentificationActivity.this, SrpsaFormActivity.class);
				intent.putExtra(SrpsaFormActivity.EXTRA_STATE, _currentState);
				startActivity(intent);
			}
		});		
		// The same case-insensitive airplane name test as the search button. For that airplane the
		// SRPSA form is not offered.
		Airplane airplane = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane();
		if(airplane != null && airplane.getName().toUpperCase().equals("LEARJET")){
			_srpsaFormButton.setVisibility(View.GONE);
		}

		_saveLayout = (RelativeLayout)findViewById(R.id.saveLayout);
		// Edit mode hides the save bar. Any other mode shows it, hides next, and wires the two
		// save buttons, so in review mode the photo screen is not reachable from here.
		if(_currentState == EXTRA_EDIT_STATE){
			_saveLayout.setVisibility(View.GONE);
		}else{

			_saveLayout.setVisibility(View.VISIBLE);
			_nextButton.setVisibility(View.GONE);       
			Button saveButton = (Button)findViewById(R.id.saveButton);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cleared before the name dialog opens, so a plain save ends at the reports
					// list without building attachments.
					_isSaveAndSend = false;
					
					// The dialog reports submission through the handler. The handler then reads
					// the report name from the current report, not from the message.
					NewDamageReportNameDialog newDamageReportNameDialog = new NewDamageReportNameDialog(DamageIdentificationActivity.this);
					newDamageReportNameDialog.setOnReportNameSubmitedListener(_onReportNameSubmitedListener);
					newDamageReportNameDialog.show();				
				}
			});

			Button saveAndSendButton = (Button)findViewById(R.id.saveAndSendButton);
			saveAndSendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Set so that, once the save finishes, SaveReportAsyncTask continues to the
					// PDF and email step.
					_isSaveAndSend = true;

					NewDamageReportNameDialog newDamageReportNameDialog = new NewDamageReportNameDialog(DamageIdentificationActivity.this);
					newDamageReportNameDialog.setOnReportNameSubmitedListener(_onReportNameSubmitedListener);
					newDamageReportNameDialog.show();	
				}
			});   	
		}

		initInfoPopup();

		// Binding runs after the switch listeners are registered, so restored switch values also
		// reveal their dependent sections.
		bindCurrentDamageReport();
		
		// Applied last, after binding, so that review mode shows the stored values in disabled
		// inputs.
		setFormIsEnabled(_currentState == EXTRA_EDIT_STATE);
	}

	@Override
	public void onStop(){
		super.onStop();
		// The progress dialog from saveReport is closed only here. This runs once another
		// activity, such as the reports list, covers this one.
		dismissProgressDialog();
	}
	
	/**
	 * Gives each field's hint button its own listener carrying that field's title and content
	 * string resources. A tap shows them in an alert dialog.
	 */
	private void initInfoPopup(){
		((ImageButton)findViewById(R.id.partNameHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_part_name_hint_title, R.string.activity_damage_identification_part_name_hint_content));
		((ImageButton)findViewById(R.id.partNumberHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_part_number_hint_title, R.string.activity_damage_identification_part_number_hint_content));
		((ImageButton)findViewById(R.id.assemblyNumberHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_assembly_number_hint_title, R.string.activity_damage_identification_assembly_number_hint_content));
		((ImageButton)findViewById(R.id.partSerialNumberHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_part_serial_number_hint_title, R.string.activity_damage_identification_part_serial_number_hint_content));
		((ImageButton)findViewById(R.id.locationHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_location_hint_title, R.string.activity_damage_identification_location_hint_content));
		((ImageButton)findViewById(R.id.descriptionHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_description_hint_title, R.string.activity_damage_identification_description_hint_content));
		((ImageButton)findViewById(R.id.damageSizeHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_damage_size_hint_title, R.string.activity_damage_identification_damage_size_hint_content));

		((ImageButton)findViewById(R.id.temporaryRequiredHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_temporary_required_hint_title, R.string.activity_damage_identification_temporary_required_hint_content));
		((ImageButton)findViewById(R.id.flightHoursHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_flight_hours_hint_title, R.string.activity_damage_identification_flight_hours_hint_content));
		((ImageButton)findViewById(R.id.ferryFlightRequiredHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_ferry_flight_required_hint_title, R.string.activity_damage_identification_ferry_flight_required_hint_content));
		((ImageButton)findViewById(R.id.whereToHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_where_to_hint_title, R.string.activity_damage_identification_where_to_hint_content));
		((ImageButton)findViewById(R.id.originatorHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_originator_hint_title, R.string.activity_damage_identification_originator_hint_content));
		((ImageButton)findViewById(R.id.telephoneHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_telephone_hint_title, R.string.activity_damage_identification_telephone_hint_content));
		((ImageButton)findViewById(R.id.acLocationHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_ac_location_hint_title, R.string.activity_damage_identification_ac_location_hint_content));
		((ImageButton)findViewById(R.id.responseDateHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_response_date_hint_title, R.string.activity_damage_identification_response_date_hint_content));
		((ImageButton)findViewById(R.id.departureDateHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_departure_date_hint_title, R.string.activity_damage_identification_departure_date_hint_content));
		((ImageButton)findViewById(R.id.aogHintButton)).setOnClickListener(new HintOnClickListener(R.string.activity_damage_identification_aog_hint_title, R.string.activity_damage_identification_aog_hint_content));
	}

	/**
	 * Stores resource ids rather than strings, so the text is looked up only when the hint is
	 * tapped.
	 */
	private class HintOnClickListener implements View.OnClickListener{
		int titleResId;
		int contentResId;

		public HintOnClickListener(int titleResId, int contentResId){
			this.titleResId = titleResId;
			this.contentResId = contentResId;
		}

		@Override
		public void onClick(View v) {
			AlertDialogHelper.newAlertDialog( 
					getString(titleResId), 
					getString(contentResId),
					DamageIdentificationActivity.this).show();
		}

	}

	/**
	 * Shows a calendar in an alert dialog titled for whichever date field was tapped. On OK it
	 * formats the calendar's current date in the device's short date format and writes the text
	 * into the field and the matching report property. Cancel changes nothing.
	 */
	public void openCalendarDialog(final EditText dateEditText){
		String dialogTitle;
		
		// View does not override equals, so this is an identity test. Only the response date field
		// gets the response title; any other field gets the departure title.
		if(dateEditText.equals(_responseDateEditText)){
			dialogTitle = getString(R.string.activity_damage_identification_response_date_label);
		}else{
			dialogTitle = getString(R.string.activity_damage_identification_departure_date_label);
		}
		LayoutInflater factory = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout)factory.inflate(R.layout.view_calendar_dialog, null, false);
		// Depends on the CalendarView being the first child of the inflated layout's root
		// LinearLayout.
		final CalendarView cv = (CalendarView)ll.getChildAt(0);
		cv.setShowWeekNumber(false);
		cv.setFirstDayOfWeek(Calendar.SUNDAY);
		// Recolours the month header before the dialog is shown.
		hackForMonthNameColorCalendarView(cv);

		// The listener does nothing. The chosen day is read only when OK is pressed, through
		// getDate.
		cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override 
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) { 
			}  
		});

		new AlertDialog.Builder(this)
		.setTitle(dialogTitle)
		.setView(ll)
		.setPositiveButton(
				getString(R.string.default_ok_label), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Calendar c = Calendar.getInstance();

						// getDate returns the selected day as epoch milliseconds. It goes through
						// Calendar to a Date, which the locale short format then turns into text.
						c.setTimeInMillis(cv.getDate());

						Date d = c.getTime(); 	

				    	DateFormat shortDateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
				    	
				    	String selectedDateString = shortDateFormat.format(d);

				    	// An else-if rather than a plain else, so a field that is neither date
				    	// field gets its text set but leaves the report untouched.
				    	if(dateEditText.equals(_responseDateEditText)){
				    		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setResponseDate(selectedDateString);				    		
				    	}else if(dateEditText.equals(_departureDateEditText)){	
				    		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setDepartureDate(selectedDateString);
				    	}
				    	
				    	// The field shows the same string that was stored, so a later
				    	// validateAndsaveToMemory writes back an identical value.
				    	dateEditText.setText(selectedDateString);
					}
				}
				)
				.setNegativeButton(
						getString(R.string.default_cancel_label),
						new DialogInterface.OnClickListener() {
							// Cancel only closes the dialog, leaving both the field and the report
							// as they were.
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}
						)
						.show();		
	}

	/**
	 * Reaches a private CalendarView field by reflection to set the month title colour. If the
	 * field is missing or not readable, the exception is printed and the calendar keeps its
	 * default colour, so the dialog still opens.
	 */
	private void hackForMonthNameColorCalendarView(CalendarView cv){
		try {
			Field field;
			// Attention, il faudra peut-être se méfier du nom de la variable et la modifier au besoin en fonction de la version d'Android...
			field = cv.getClass().getDeclaredField("mMonthName");
			field.setAccessible(true);
			try {
				TextView tv = (TextView) field.get(cv);
				tv.setTextColor(getResources().getColor(R.color.general_text_color));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title depends on the mode, with any non-edit value using the review title. The back
	 * button is enabled and the add button disabled in both modes.
	 */
	private void initActionBarView(int currentState){
		ActionBarView actionBarView;

		actionBarView = (ActionBarView)findViewById(R.id.actionBarView);

		if(currentState == EXTRA_EDIT_STATE){
			actionBarView.setTitle(getString(R.string.activity_damage_identification_edit_actionbar_title));
		}else{
			actionBarView.setTitle(getString(R.string.activity_damage_identification_review_actionbar_title));
		}

		actionBarView.setIsBackEnabled(true);
		actionBarView.setIsAddEnabled(false);
		actionBarView.initActionBar();
	}

	/**
	 * Toggles only the text inputs and switches. The search, hint, SRPSA and save buttons stay
	 * clickable in review mode.
	 */
	private void setFormIsEnabled(boolean isEnabled){
		_partNameEditText.setEnabled(isEnabled);
		_partNumberEditText.setEnabled(isEnabled);
		_assemblyNumberEditText.setEnabled(isEnabled);
		_partSerialNumberEditText.setEnabled(isEnabled);
		_locationEditText.setEnabled(isEnabled);
		_descriptionEditText.setEnabled(isEnabled);
		_damageSizeEditText.setEnabled(isEnabled);
		_flightHoursEditText.setEnabled(isEnabled);
		_whereToEditText.setEnabled(isEnabled);
		_originatorEditText.setEnabled(isEnabled);
		_telephoneEditText.setEnabled(isEnabled);
		_acLocationEditText.setEnabled(isEnabled);
		_responseDateEditText.setEnabled(isEnabled);
		_departureDateEditText.setEnabled(isEnabled);
		_temporaryRequiredSwitch.setEnabled(isEnabled);
		_ferryFlightRequiredSwitch.setEnabled(isEnabled);
		_aogSwitch.setEnabled(isEnabled);
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();			
		// Plays the right-hand animations, the reverse of the left-hand pair played in onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}	 

	private void bindCurrentDamageReport(){
		// With no current report, the form keeps its layout defaults and nothing is bound.
		if(CurrentDamageReportHelper.getInstance().getCurrentDamageReport() != null){
			 _partNameEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getPartName());
			 _partNumberEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getPartNumber());
			 _assemblyNumberEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAssemblyNumber());
			 _partSerialNumberEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getPartSerialNumber());
			 _locationEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getLocation());
			 _descriptionEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDescription());
			 _damageSizeEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamageSize());				 
			 // The flight hours value is converted to text, so a stored 0 shows as "0" rather than
			 // an empty field.
			 _flightHoursEditText.setText(String.valueOf(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getFlightHours()));
			 _whereToEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getWhereTo());
			 _originatorEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getOriginator());
			 _telephoneEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getTelephone());
			 _acLocationEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAcLocation());
			 _responseDateEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getResponseDate());
			 _departureDateEditText.setText(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDepartureDate());
			 // setChecked fires the listeners registered in onCreate, so a stored true also makes
			 // the matching hidden section visible.
			 _temporaryRequiredSwitch.setChecked(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getTempRequired());
			 _ferryFlightRequiredSwitch.setChecked(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getFerryRequired());
			 _aogSwitch.setChecked(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAOG());
		}
	}

	/**
	 * Swaps each URLSpan for a URLSpanNoUnderline with the same URL over the same start and end
	 * range. Links stay clickable but are drawn without underlines.
	 */
	private void stripUnderlines(TextView textView) {
		Spannable s = (Spannable)textView.getText();
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span: spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			// The old span is removed before the new one is set, so the range never carries two
			// link spans at once.
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		// Setting the modified Spannable back makes the TextView redraw with the new spans.
		textView.setText(s);
	}
	
	/**
	 * Reads every input, then checks the seven required text fields in form order: part name, part
	 * number, assembly number, part serial number, location, description and damage size. Only the
	 * first missing field is reported. Whatever the outcome, every value is written into the
	 * current report and the report is marked unsent. The return value is true only when none of
	 * the seven is empty.
	 */
	private boolean validateAndsaveToMemory(boolean showErrorPopup){
		boolean result = true;
		
		String partName = _partNameEditText.getText().toString();
		String partNumber = _partNumberEditText.getText().toString();
		String assemblyNumber = _assemblyNumberEditText.getText().toString();
		String partSerialNumber = _partSerialNumberEditText.getText().toString();
		String location = _locationEditText.getText().toString();
		String description = _descriptionEditText.getText().toString();
		String damageSize = _damageSizeEditText.getText().toString();
		// An empty or unparsable value becomes 0. "12" gives 12, while "12.5", "abc" or
		// "99999999999" (beyond int range) throw inside parseInt and fall back to 0.
		int flightHours = 0;
		if(_flightHoursEditText.getText() != null && !_flightHoursEditText.getText().toString().isEmpty()){
			try{
				flightHours = Integer.parseInt(_flightHoursEditText.getText().toString());	
			}catch(Exception e){
				flightHours = 0;
			}
		}
		String whereTo = _whereToEditText.getText().toString();
		String originator = _originatorEditText.getText().toString();
		String telephone = _telephoneEditText.getText().toString();
		String acLocation = _acLocationEditText.getText().toString();
		String responseDate = _responseDateEditText.getText().toString();
		String departureDate = _departureDateEditText.getText().toString();
		Boolean temporaryRequired = _temporaryRequiredSwitch.isChecked();
		Boolean ferryFlightRequired = _ferryFlightRequiredSwitch.isChecked();
		Boolean aog = _aogSwitch.isChecked();
		
		//
		// On valide les champs requis...
		//
		String errorTitle = "";
		String errorMessage = "";
		
		//Part name.
		if(partName == null || partName.isEmpty()){
			errorTitle = getString(R.string.alert_dialog_generic_missing_field_title);
			errorMessage = getString(R.string.activity_damage_identification_part_name_edittext_missing_error);
			result = false;
		}
		
		//Part number.
		if(result && (partNumber == null || partNumber.isEmpty())){
			errorTitle = getString(R.string.alert_dialog_generic_missing_field_title);
			errorMessage = getString(R.string.activity_damage_identification_part_number_edittext_missing_error);
			result = false;
		}
		
		//Assembly number.
		if(result && (assemblyNumber == null || assemblyNumber.isEmpty())){
			errorTitle = getString(R.string.alert_dialog_generic_missing_field_title);
			errorMessage = getString(R.string.activity_damage_identification_assembly_number_edittext_missing_error);
			result = false;
		}
		
		//Part serial number.
		if(result && (partSerialNumber == null || partSerialNumber.isEmpty())){
			errorTitle = getString(R.string.alert_dialog_generic_missing_field_title);
			errorMessage = getString(R.string.activity_damage_identification_part_serial_number_edittext_missing_error);
			result = false;
		}
		
		//Location.
		if(result && (location == null || location.isEmpty())){
			errorTitle = getString(R.string.alert_dialog_generic_missing_field_title);
			errorMessage = getString(R.string.activity_damage_identification_location_edittext_missing_error);
			result = false;
		}
		
		//Description.
		if(result &&  (description == null || description.isEmpty())){
			errorTitle = getString(R.string.alert_dialog_generic_missing_field_title);
			errorMessage = getString(R.string.activity_damage_identification_description_edittext_missing_error);
			result = false;
		}
		
		//Damage Size.
		if(result &&  (damageSize == null || damageSize.isEmpty())){
			errorTitle = getString(R.string.alert_dialog_generic_missing_field_title);
			errorMessage = getString(R.string.activity_damage_identification_damage_size_edittext_missing_error);
			result = false;
		}
		
		// The popup shows at most one message. With showErrorPopup false, as the SRPSA button
		// calls it, failure is silent.
		if(!result && showErrorPopup){
			AlertDialogHelper.newAlertDialog(errorTitle, errorMessage, this).show();
		}
		
		// The copy happens even when validation failed, so text typed so far is never lost when
		// leaving through the SRPSA button or after a rejected next.
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setPartName(partName);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setPartNumber(partNumber);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setAssemblyNumber(assemblyNumber);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setPartSerialNumber(partSerialNumber);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setLocation(location);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setDescription(description);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setDamageSize(damageSize);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setFlightHours(flightHours);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setWhereTo(whereTo);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setOriginator(originator);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setTelephone(telephone);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setAcLocation(acLocation);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setResponseDate(responseDate);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setDepartureDate(departureDate);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setTempRequired(temporaryRequired);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setFerryRequired(ferryFlightRequired);
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setAOG(aog);
		// Any write from the form resets the sent flag. Only onActivityResult sets it back to
		// true.
		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setIsSent(false);
		
		return result;
	}
	
	/**
	 * Shows a non-cancelable progress dialog and starts the save on a background task. Nothing on
	 * this path dismisses the dialog directly; dismissProgressDialog runs only from onStop.
	 */
	public void saveReport(){
		Utility.hideSoftKeyboard(this);
		
		showProgressDialog("", getString(R.string.progress_dialog_generic_please_wait_message));			
		
		//On sauve le rapport asynchronement.
		SaveReportAsyncTask saveReportAsyncTask = new SaveReportAsyncTask();
		saveReportAsyncTask.execute();
	}
	
	private void openReportListActivity(){
		Intent intent = new Intent(DamageIdentificationActivity.this, ReportsListActivity.class);
		// CLEAR_TOP finishes the activities stacked above an existing ReportsListActivity, this
		// one included, so back from the list does not return to this saved form.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Runs when the name dialog submits. A non-empty report name on the current report starts
	 * saveReport. Otherwise a toast is shown and a fresh dialog is opened with this same handler,
	 * which repeats until a name is given.
	 */
	private Handler _onReportNameSubmitedListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getReportName() != null && !CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getReportName().isEmpty()){
				saveReport();
			}else{
				Toast.makeText(DamageIdentificationActivity.this, "You must provide a report name.", Toast.LENGTH_LONG).show();
				
				NewDamageReportNameDialog newDamageReportNameDialog = new NewDamageReportNameDialog(DamageIdentificationActivity.this);
				newDamageReportNameDialog.setOnReportNameSubmitedListener(_onReportNameSubmitedListener);
				newDamageReportNameDialog.show();		
			}
		}
	};
	
	/**
	 * A URLSpan whose URL and click behaviour are unchanged and which is drawn without an
	 * underline.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}
		@Override 
		public void updateDrawState(TextPaint ds) {
			// The parent call applies the link colour and turns underlining on. The next line then
			// turns underlining off again, so the order matters.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Request code 1 is the one used when GeneratePdfAndPictures starts the email chooser. On
	 * return the report is stamped as sent with the current time, updated in the database, and the
	 * reports list is opened.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setIsSent(true);
			CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setSendDate(new Date());

			DamageReportDataSource damageReportDataSource = new DamageReportDataSource(this);
			damageReportDataSource.open();
			damageReportDataSource.update(CurrentDamageReportHelper.getInstance().getCurrentDamageReport());
			damageReportDataSource.close();	
			
			openReportListActivity();
		}
	}

	
	private void showProgressDialog(String title, String message){
		// Each call creates a new dialog and overwrites the field, so only the latest dialog is
		// reachable from dismissProgressDialog.
		_progressDialog  = new ProgressDialog(this);
		_progressDialog.setTitle(title);
		_progressDialog.setMessage(message);
		// Not cancelable, so back cannot dismiss it while the save runs in the background.
		_progressDialog.setCancelable(false);
		_progressDialog.show();				
	}

	private void dismissProgressDialog(){
		// Safe to call before any dialog exists or after it has already closed.
		if(_progressDialog != null && _progressDialog.isShowing()){
			_progressDialog.dismiss();
		}
	}
	
	/**
	 * In the background it builds the damage report PDF, the SRPSA PDF when one is attached, and a
	 * cache copy of each photo, collecting their paths. On the UI thread afterwards it picks the
	 * recipient from the airplane and starts the email chooser with those paths as attachments.
	 */
	private class GeneratePdfAndPictures extends AsyncTask<String, Void, Boolean> {
		/**
		 * Written in doInBackground and read in onPostExecute. It stays null when no report was in
		 * memory.
		 */
		private List<String> attachmentsFilePath = null;

		@Override
		protected void onPreExecute() {}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean result = false;

			// On va chercher le rapport en mémoire
			DamageReport damageReport = CurrentDamageReportHelper.getInstance().getCurrentDamageReport();
			
			if(damageReport != null){
				attachmentsFilePath = new ArrayList<String>();
				
				// Each PDF failure is caught and printed on its own. The path then stays null and
				// is left out of the attachments, while the other files are still produced.
				String damageReportFilePath = null;
				try {
					damageReportFilePath = PdfReportController.generateDamageReport(DamageIdentificationActivity.this, damageReport);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (DocumentException e) {
					e.printStackTrace();
				}

				String srpsaReportFilePath = null;
				// The SRPSA PDF is attempted only when the report carries an SRPSA report.
				if(damageReport.getSrpsaReport() != null){
					try {
						srpsaReportFilePath = PdfReportController.generateSrpsaReport(DamageIdentificationActivity.this, damageReport.getSrpsaReport());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (DocumentException e) {
						e.printStackTrace();
					}
				}

				// Attachments are ordered as the damage PDF, then the SRPSA PDF, then the photos,
				// each PDF only when a non-empty path came back.
				if(damageReportFilePath != null && !damageReportFilePath.isEmpty()){
					attachmentsFilePath.add(damageReportFilePath);
				}

				if(srpsaReportFilePath != null && !srpsaReportFilePath.isEmpty()){
					attachmentsFilePath.add(srpsaReportFilePath);
				}

				if(damageReport.getDamagePhotos() != null && damageReport.getDamagePhotos().size() > 0){
					// Adds one cache copy path per photo, in the report's photo order.
					for(Photo photo : damageReport.getDamagePhotos()){
						attachmentsFilePath.add(PhotoCacheHelper.addFileToCache(DamageIdentificationActivity.this, photo.getUri()));
					}
				}	

				// Reports success when at least one attachment path was collected.
				if(attachmentsFilePath != null && attachmentsFilePath.size() > 0){
					result = true;	
				}							
			}else{
				Log.e(_TAG, "Erreur : aucun fichier rapport en mémoire...");
			}	
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {}

		@Override
		protected void onPostExecute(Boolean result) {
			// The default recipient is replaced only when the airplane name matches, using the
			// same case-insensitive test as elsewhere in this class.
			String emailTo = getString(R.string.email_damage_report_default_to);

			Airplane airplane = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane();
			if(airplane != null && airplane.getName().toUpperCase().equals("LEARJET")){
				emailTo = getString(R.string.email_damage_report_learjet_to);
			}

			String emailSubject = getString(R.string.email_damage_report_default_subject);
			String emailBody = getString(R.string.email_damage_report_default_body);

			//Va chercher l'intent du client email par défaut.
			Intent emailIntent = MailUtils.getEmailIntent(DamageIdentificationActivity.this, emailTo, null, emailSubject, 
					emailBody, attachmentsFilePath);

			// Request code 1 is what onActivityResult checks to mark the report as sent.
			startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), 1);
		}
	}
	
	/**
	 * Persists the current report. It moves the report folder to its final location, inserts the
	 * report row, then the SRPSA row and photo rows using the new report id. On the UI thread
	 * afterwards it either goes on to attachments and email or opens the reports list.
	 */
	private class SaveReportAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;

			//On change le chemin du dossier
			String oldReportPath = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getRootLocalPath();
			
			//Le dossier final est nommé selon l'heure courante.
			String finalRootPath = getFilesDir() + File.separator + "reports" + File.separator + String.valueOf((new Date()).getTime());
			// Whatever path the helper returns is the one stored, not the one built above. For
			// example, a clock value of 123456 builds files/reports/123456 before the helper's
			// result replaces it.
			finalRootPath = ReportFileHelper.renameNewToFinalRoot(DamageIdentificationActivity.this, finalRootPath);
			
			//On enregistre dans les données.
			CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setRootLocalPath(finalRootPath);
			
			//Enregistrer le rapport dans la bd.
			DamageReportDataSource damageReportDataSource = new DamageReportDataSource(DamageIdentificationActivity.this);
			damageReportDataSource.open();
			// The id returned by insert is needed as the foreign key for the SRPSA report and the
			// photos, so this insert must come before both blocks below.
			long currentDamageReportId = damageReportDataSource.insert(CurrentDamageReportHelper.getInstance().getCurrentDamageReport());
			CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setId(currentDamageReportId);
			damageReportDataSource.close();

			//s'il y a un rapport SRPSA : on le sauvegarde aussi
			if(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getSrpsaReport() != null){
				// Links the SRPSA report to its parent before inserting it. The new row id is then
				// copied back onto the SRPSA object.
				CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getSrpsaReport().setDamageReportId(currentDamageReportId);

				//enregistrer le rapport dans la bd.
				SrpsaReportDataSource srpsaReportDataSource = new SrpsaReportDataSource(DamageIdentificationActivity.this);
				srpsaReportDataSource.open();

				//ajouter ce SRPSA à la base de donnée
				long currentSrpsaReportId = srpsaReportDataSource.insert(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getSrpsaReport());
				CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getSrpsaReport().setId(currentSrpsaReportId); 		
				srpsaReportDataSource.close();	           	
			}

			if(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamagePhotos() != null && CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamagePhotos().size() > 0){			

				//On ouvre la datasource
				PhotoDataSource photoDataSource = new PhotoDataSource(DamageIdentificationActivity.this);
				photoDataSource.open();	           
				
				//On parcours les photos
				for (Photo singlePhoto : CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamagePhotos()) {
					// Photos with a null URI are neither linked nor inserted.
					if (singlePhoto.getUri() != null) {
						//On associe la photo au rapport
						singlePhoto.setDamageReportId(currentDamageReportId);
						
						//On change l'uri
						singlePhoto.setUri(singlePhoto.getUri().replace(oldReportPath, finalRootPath));						
						
						//On ajoute la photo
						photoDataSource.insert(singlePhoto);
					}
				}	           

				//On ferme la source
				photoDataSource.close();					
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {}

		@Override
		protected void onPostExecute(Boolean result) {
			
			// Runs on the UI thread after all database writes. A save-and-send with a configured
			// mail client continues to attachments; every other path opens the reports list.
			if(_isSaveAndSend){			
				//On regarde si l'utilisateur a configuré son courriel		
				if(MailUtils.isEmailClientConfigured(DamageIdentificationActivity.this)){
					//Lancement de la création des PDF et du courriel.
					GeneratePdfAndPictures generatePdfAndPictures = new GeneratePdfAndPictures();
					generatePdfAndPictures.execute();
				}else{
					// The report is already saved at this point but stays marked as unsent,
					// because no email is attempted.
					Toast.makeText(DamageIdentificationActivity.this, getString(R.string.email_damage_report_no_mail_client), Toast.LENGTH_LONG).show();
					openReportListActivity();
				}				
			}else{
				openReportListActivity();
			}         
		}
	}
}
