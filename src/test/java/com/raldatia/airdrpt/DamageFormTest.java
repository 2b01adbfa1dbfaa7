/*
 * Exercises the damage identification form and the screens it opens through Robolectric, using the
 * base class's helpers for the shared report, opening screens, typing, clicking and reading
 * alerts. Each test seeds a report from an airplane id, a model id and a serial, opens a screen
 * and acts on its views. It then checks the shared report, the visible fields, the next started
 * screen or the latest alert. The calendar test fakes touches at computed coordinates in the
 * calendar's week list. The last test writes a structure damage report through its data source and
 * reads it back.
 */
package com.raldatia.airdrpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.raldatia.airdrpt.domain.StructureDamageReport;
import com.raldatia.airdrpt.persistance.StructureDamageReportDataSource;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The damage form, schematics, the SRPSA form and the structure damage form. */
public class DamageFormTest extends ScreenTestBase {

	/**
	 * Required fields in the order the form checks them; nextNamesTheFirstMissingRequiredField
	 * pairs each index with its message, so the two arrays must stay aligned.
	 */
	private static final int[] REQUIRED = { R.id.partNameEditText, R.id.partNumberEditText, R.id.assemblyNumberEditText,
			R.id.partSerialNumberEditText, R.id.locationEditText, R.id.descriptionEditText, R.id.damageSizeEditText };

	@Test
	public void aHintOpensItsAlert() {
		newReport(1, 3, "5301");
		DamageIdentificationActivity form = open(DamageIdentificationActivity.class);
		// The damage size hint button must raise an alert whose title and body are both the hint's
		// string resources.
		click(form, R.id.damageSizeHintButton);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.activity_damage_identification_damage_size_hint_title), shadowOf(alert).getTitle());
		assertEquals(form.getString(R.string.activity_damage_identification_damage_size_hint_content), alertMessage());
	}

	@Test
	public void aDateFieldOpensTheCalendarAndOkWritesTheDate() {
		newReport(1, 3, "5301");
		DamageIdentificationActivity form = open(DamageIdentificationActivity.class);
		// A finger puts the device in touch mode, where the calendar opens on its current week.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// Tapping the departure date field opens an alert titled with the field's label; its first
		// content child is the calendar.
		click(form, R.id.departureDateEditText);
		AlertDialog calendar = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.activity_damage_identification_departure_date_label), shadowOf(calendar).getTitle());
		CalendarView picker = (CalendarView) ((ViewGroup) shadowOf(calendar).getView()).getChildAt(0);
		// Picks the same weekday one week after the calendar's current date, so the choice differs
		// from the preselected date.
		LocalDate picked = day(picker.getDate()).plusWeeks(1);
		tap(calendar, picker, picked);
		calendar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// The expected text is the picked day at local midnight in the device's short date format,
		// and both the report and the field must hold it.
		String expected = DateFormat.getDateFormat(form).format(Date.from(picked.atStartOfDay(ZoneId.systemDefault()).toInstant()));
		assertEquals(expected, report().getDepartureDate());
		assertEquals(expected, ((EditText) form.findViewById(R.id.departureDateEditText)).getText().toString());
	}

	/** A finger on the day in the calendar's list of weeks, which runs a row a week from its first date, Sunday first. */
	private static void tap(AlertDialog dialog, CalendarView picker, LocalDate day) {
		// The calendar's content group ends with its list of weeks; the assertion fails early if
		// the widget's layout differs.
		ViewGroup content = (ViewGroup) picker.getChildAt(0);
		View last = content.getChildAt(content.getChildCount() - 1);
		assertTrue("the calendar lists its weeks", last instanceof ListView);
		ListView weeks = (ListView) last;
		// Week rows start from the Sunday on or before the minimum date, so the days counted from
		// there give the row as days / 7 and the column as days % 7.
		LocalDate first = day(picker.getMinDate()).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		long days = ChronoUnit.DAYS.between(first, day);
		// Child indexes count only the rows on screen, so the first visible position is
		// subtracted. For example, days = 17 with position 0 first gives child 2, column 3.
		View row = weeks.getChildAt((int) (days / 7) - weeks.getFirstVisiblePosition());
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// Aims at the centre of the day's cell. With column 3 and a 700 px row, x = left + 3.5 *
		// 100 = left + 350, and y is the row's vertical middle.
		float x = at[0] + (days % 7 + 0.5f) * row.getWidth() / 7, y = at[1] + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point make a tap on the dialog's window, and
		// the idle call lets the selection handling run.
		dialog.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		dialog.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static LocalDate day(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	@Test
	public void theSwitchesShowTheirSections() {
		newReport(1, 3, "5301");
		DamageIdentificationActivity form = open(DamageIdentificationActivity.class);
		// Both optional sections start hidden, and each switch reveals only its own section.
		assertEquals(View.GONE, form.findViewById(R.id.temporaryRequiredLinearLayout).getVisibility());
		click(form, R.id.temporaryRequiredSwitch);
		assertEquals(View.VISIBLE, form.findViewById(R.id.temporaryRequiredLinearLayout).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.ferryFlightRequiredLinearLayout).getVisibility());
		click(form, R.id.ferryFlightRequiredSwitch);
		assertEquals(View.VISIBLE, form.findViewById(R.id.ferryFlightRequiredLinearLayout).getVisibility());
	}

	@Test
	public void nextSavesEveryFieldAndOpensThePhotosList() {
		newReport(1, 3, "5301");
		DamageIdentificationActivity form = open(DamageIdentificationActivity.class);
		// Each required field gets a distinct value built from its id, so the saved part name and
		// damage size can be told apart.
		for (int id : REQUIRED)
			type(form, id, "v" + id);
		click(form, R.id.temporaryRequiredSwitch);
		type(form, R.id.flightHoursEditText, "12");
		type(form, R.id.whereToEditText, "Montreal");
		type(form, R.id.originatorEditText, "J. Smith");
		// The ferry flight switch is left untouched, so the report must record it as false while
		// the two clicked switches read true.
		click(form, R.id.aogSwitch);
		click(form, R.id.nextButton);

		// Next must open the photos list and copy every typed value, with flight hours parsed as
		// the number 12.
		assertEquals("PhotosListActivity", nextScreen(form));
		assertEquals("v" + R.id.partNameEditText, report().getPartName());
		assertEquals("v" + R.id.damageSizeEditText, report().getDamageSize());
		assertEquals(12, report().getFlightHours());
		assertEquals("Montreal", report().getWhereTo());
		assertEquals("J. Smith", report().getOriginator());
		assertTrue(report().getTempRequired());
		assertFalse(report().getFerryRequired());
		assertTrue(report().getAOG());
	}

	/** Each required field left empty, the ones before it filled: its own alert, and no photos list. */
	@Test
	public void nextNamesTheFirstMissingRequiredField() {
		int[] messages = { R.string.activity_damage_identification_part_name_edittext_missing_error,
				R.string.activity_damage_identification_part_number_edittext_missing_error,
				R.string.activity_damage_identification_assembly_number_edittext_missing_error,
				R.string.activity_damage_identification_part_serial_number_edittext_missing_error,
				R.string.activity_damage_identification_location_edittext_missing_error,
				R.string.activity_damage_identification_description_edittext_missing_error,
				R.string.activity_damage_identification_damage_size_edittext_missing_error };
		newReport(1, 3, "5301");
		DamageIdentificationActivity form = open(DamageIdentificationActivity.class);
		// For missing = 2, the first two fields hold "x" and the rest are blank, so the alert must
		// be the third message, the assembly number one.
		for (int missing = 0; missing < REQUIRED.length; missing++) {
			for (int i = 0; i < REQUIRED.length; i++)
				type(form, REQUIRED[i], i < missing ? "x" : "");
			click(form, R.id.nextButton);
			assertEquals(form.getString(messages[missing]), alertMessage());
		}
		// No pass, not even the last one with six fields filled, may have opened the photos list.
		assertNull(nextScreen(form));
	}

	@Test
	public void searchOpensTheModelsCategoriesAndACategoryItsSchematicPages() throws Exception {
		newReport(1, 3, "5301");
		DamageIdentificationActivity form = open(DamageIdentificationActivity.class);
		click(form, R.id.searchButton);
		Activity categories = openNext(form);
		ListView list = categories.findViewById(R.id.schematicCategoriesListView);

		// Model 3 has three categories, and the second row reads Stabilizers. Opening that row
		// must give a pager of four schematic pages whose first page shows an image.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Stabilizers", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		Activity pages = openNext(categories);

		ViewPager pager = pages.findViewById(R.id.schematicsViewPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
	}

	@Test
	public void aModelWithoutCategoriesGoesStraightToAllItsSchematics() throws Exception {
		newReport(4, 10, "31-033A");
		SchematicCategoriesListActivity categories = open(SchematicCategoriesListActivity.class);
		// Model 10 has no categories, so the categories screen finishes at once and starts the
		// schematics for the whole model, eight pages.
		assertTrue(categories.isFinishing());
		ViewPager pager = openNext(categories).findViewById(R.id.schematicsViewPager);
		assertEquals(8, pager.getAdapter().getCount());
	}

	@Test
	public void learjetSearchOpensAllItsSchematicsAndHidesTheSrpsaForm() {
		// Airplane 4 with model 18 hides the SRPSA button, and search skips the categories screen
		// to start the schematics list with category id 0. The -1 default makes a missing extra
		// fail the check.
		newReport(4, 18, "55-0100");
		DamageIdentificationActivity form = open(DamageIdentificationActivity.class);
		assertEquals(View.GONE, form.findViewById(R.id.srpsaFormButton).getVisibility());
		click(form, R.id.searchButton);

		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(SchematicsListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getLongExtra("schematicCategoryId", -1));
	}

	@Test
	public void srpsaFormStartsFromTheDamageFormValuesAndSavesOnTheReport() throws Exception {
		newReport(1, 3, "5301");
		DamageIdentificationActivity form = open(DamageIdentificationActivity.class);
		// Values typed on the damage form before the SRPSA form opens must prefill that form's
		// originator contact and part number.
		type(form, R.id.originatorEditText, "J. Smith");
		type(form, R.id.partNumberEditText, "PN-7");
		click(form, R.id.srpsaFormButton);
		Activity srpsa = openNext(form);

		assertEquals("J. Smith", ((EditText) srpsa.findViewById(R.id.originatorContactEditText)).getText().toString());
		assertEquals("PN-7", ((EditText) srpsa.findViewById(R.id.partNumberEditText)).getText().toString());
		type(srpsa, R.id.emailEditText, "jsmith@mail.example");
		type(srpsa, R.id.srpsaNumberEditText, "S-42");
		type(srpsa, R.id.acSerialEditText, "5301");
		// Saving with the mandatory fields filled closes the form and attaches an SRPSA report
		// carrying both the typed number and the prefilled contact.
		click(srpsa, R.id.saveButton);

		assertTrue(srpsa.isFinishing());
		assertEquals("S-42", report().getSrpsaReport().getSrpsaNumber());
		assertEquals("J. Smith", report().getSrpsaReport().getOriginatorContact());
	}

	/** Email, SRPSA number, originator contact and AC serial: each one missing keeps the form open. */
	@Test
	public void srpsaSaveNeedsItsFourMandatoryFields() {
		int[] mandatory = { R.id.emailEditText, R.id.srpsaNumberEditText, R.id.originatorContactEditText, R.id.acSerialEditText };
		newReport(1, 3, "5301");
		SrpsaFormActivity srpsa = open(SrpsaFormActivity.class);
		// Each pass blanks exactly one mandatory field and fills the other three, and every pass
		// must show the generic missing field alert.
		for (int missing : mandatory) {
			for (int id : mandatory)
				type(srpsa, id, id == missing ? "" : "x");
			click(srpsa, R.id.saveButton);
			assertEquals(srpsa.getString(R.string.alert_dialog_generic_missing_field_error), alertMessage());
		}
		// After all four refusals the form is still open, and no SRPSA report was attached.
		assertFalse(srpsa.isFinishing());
		assertNull(report().getSrpsaReport());
	}

	@Test
	public void srpsaFormInReviewIsReadOnly() {
		newReport(1, 3, "5301");
		SrpsaFormActivity srpsa = openInReview(SrpsaFormActivity.class);

		// In review the fields are disabled and the save button is hidden.
		assertFalse(srpsa.findViewById(R.id.emailEditText).isEnabled());
		assertEquals(View.GONE, srpsa.findViewById(R.id.saveButton).getVisibility());
	}

	@Test
	public void structureDamageFormBindsTheReportsOneAndSavesANewOne() {
		newReport(1, 3, "5301");
		// The report already holds a structure damage report with a PO number, to check that the
		// form binds existing values into its fields.
		StructureDamageReport old = new StructureDamageReport();
		old.setPoNumber("PO-1");
		report().setStructureDamageReport(old);
		StructureDamageFormActivity structure = open(StructureDamageFormActivity.class);
		assertEquals("PO-1", ((EditText) structure.findViewById(R.id.poNumberEditText)).getText().toString());
		type(structure, R.id.gerenalDescriptionEditText, "Dent");
		click(structure, R.id.saveButton);

		// Saving closes the form and stores a new object that keeps the bound PO number and adds
		// the typed description, instead of editing the old object.
		assertTrue(structure.isFinishing());
		assertEquals("PO-1", report().getStructureDamageReport().getPoNumber());
		assertEquals("Dent", report().getStructureDamageReport().getGerenalDescription());
		assertTrue(report().getStructureDamageReport() != old);

		// Opened in review, the same form disables its fields and hides save.
		StructureDamageFormActivity review = openInReview(StructureDamageFormActivity.class);
		assertFalse(review.findViewById(R.id.poNumberEditText).isEnabled());
		assertEquals(View.GONE, review.findViewById(R.id.saveButton).getVisibility());
	}

	@Test
	public void structureDamageReportsAreWrittenAndReadBack() {
		StructureDamageReport written = new StructureDamageReport();
		// One flag is set true and one false, and NDT capability is left unset, to check that each
		// flag reads back as written and that the unset one stays null.
		written.setDamageReportId(7);
		written.setAcSerial("5301");
		written.setCommIndStates(true);
		written.setNdtDeferral(false);
		StructureDamageReportDataSource dataSource = new StructureDamageReportDataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		dataSource.insert(written);
		// The record is found again through the damage report id it was written with, 7, and its
		// id must match the one the written object carries after the insert.
		StructureDamageReport read = dataSource.getByDamageReportId(7);
		dataSource.close();

		assertEquals(written.getId(), read.getId());
		assertEquals("5301", read.getAcSerial());
		assertTrue(read.getCommIndStates());
		assertNull(read.getNdtCapability());
		assertFalse(read.getNdtDeferral());
	}
}
