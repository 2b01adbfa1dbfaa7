/*
 * Walks through the screens before the damage form: logging in, the saved reports list, starting a
 * report, and choosing an airplane, a model and a serial. Each test seeds or creates the shared
 * current report and drives a screen with taps, typed text or touch drags. It then checks that
 * report, the next started screen or the latest alert. The serial tests cover the per-model rules
 * by setting five wheels and pressing Next. The last test checks that Next on the identification
 * form asks for the airplane, then the model, then the serial.
 */
package com.raldatia.airdrpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldatia.airdrpt.domain.DamageReport;
import com.raldatia.airdrpt.helper.SharedPrefsManager;
import com.raldatia.airdrpt.persistance.AirplaneDataSource;
import com.raldatia.airdrpt.persistance.DamageReportDataSource;

import java.io.File;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Log in, the reports list, a new report, airplane, model and serial, and Next. */
public class IdentificationTest extends ScreenTestBase {

	@Test
	public void loginWithTheDemoAccountStoresTheUsernameAndOpensTheReportsList() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.usernameEditText, "demo_user");
		type(login, R.id.passwordEditText, "PASSWORD_PLACEHOLDER");
		click(login, R.id.submitButton);

		// A successful login opens the reports list, finishes the login screen and records the
		// username in the shared preferences.
		assertEquals("ReportsListActivity", nextScreen(login));
		assertTrue(login.isFinishing());
		assertEquals("demo_user", SharedPrefsManager.getInstance().getCurrentUsername());
	}

	@Test
	public void loginWithAWrongPasswordShowsTheAlertAndStays() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.usernameEditText, "demo_user");
		type(login, R.id.passwordEditText, "wrong");
		click(login, R.id.submitButton);

		// A wrong password shows the invalid credentials alert, starts nothing and leaves the
		// login screen open.
		assertEquals(login.getString(R.string.activity_login_invalid_credentials_message), alertMessage());
		assertNull(nextScreen(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void reportsListShowsEachSavedReportAndReloadsOnResume() {
		// The list starts empty; after two reports are saved, pausing and resuming the same
		// activity must reload it.
		ActivityController<ReportsListActivity> controller = Robolectric.buildActivity(ReportsListActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.reportsListView);
		assertEquals(0, list.getAdapter().getCount());

		DamageReport sent = savedReport("Hangar rash", true);
		savedReport("Bird strike", false);
		controller.pause().resume();
		idle();

		assertEquals(2, list.getAdapter().getCount());
		// Rows read title, then sent status, in the order the reports were saved, and row 0's item
		// id is the first saved report's id.
		assertEquals("Hangar rash Sent", rowText(list, 0));
		assertEquals("Bird strike Not sent", rowText(list, 1));
		assertEquals(sent.getId(), list.getAdapter().getItemId(0));
	}

	@Test
	public void plusOnTheReportsListMakesANewReportAndOpensTheIdentificationForm() {
		ReportsListActivity list = open(ReportsListActivity.class);
		click(list, R.id.addButton);

		// Plus must give the current report a creation date and a new empty folder before opening
		// airplane identification.
		assertNotNull(report().getCreationDate());
		File root = new File(report().getRootLocalPath());
		assertTrue(root.isDirectory());
		assertEquals(0, root.list().length);
		assertEquals("AirplaneIdentificationActivity", nextScreen(list));
	}

	@Test
	public void pickingAnAirplaneShowsTheFourNameImagesAndStoresTheTappedOne() throws Exception {
		newReport(0, 0, null);
		AirplaneIdentificationActivity form = open(AirplaneIdentificationActivity.class);
		click(form, R.id.airplaneEditText);
		Activity picker = openNext(form);
		ListView list = picker.findViewById(R.id.airplanesListView);

		// All four airplane rows are images with a drawable, and row 3 is Learjet, matching the
		// order DataSourceTest checks.
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < 4; i++)
			assertNotNull(((ImageView) list.getAdapter().getView(i, null, list)).getDrawable());
		// The picker finishes after storing the tapped airplane on the report.
		tap(list, 3);

		assertEquals("Learjet", report().getAirplane().getName());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void pickingAnotherAirplaneClearsModelAndSerialButTheSameOneKeepsThem() {
		newReport(1, 3, "5301");
		// Tapping row 0 keeps the model and serial of the seeded report, while row 2 is a
		// different airplane and clears both.
		tap(open(AirplaneSelectionListActivity.class).findViewById(R.id.airplanesListView), 0);
		assertEquals("5301", report().getSerial());
		assertEquals(3, report().getModel().getId());

		tap(open(AirplaneSelectionListActivity.class).findViewById(R.id.airplanesListView), 2);
		assertEquals("Global Express", report().getAirplane().getName());
		assertNull(report().getModel());
		assertNull(report().getSerial());
	}

	@Test
	public void modelNeedsAnAirplaneFirst() {
		newReport(0, 0, null);
		AirplaneIdentificationActivity form = open(AirplaneIdentificationActivity.class);
		click(form, R.id.modelEditText);

		// With no airplane chosen, tapping the model field shows an alert instead of opening the
		// list.
		assertEquals(form.getString(R.string.activity_airplane_identification_first_select_airplane_error), alertMessage());
		assertNull(nextScreen(form));
	}

	@Test
	public void pickingAModelListsTheAirplanesModelsUpperCasedWithTheCurrentOneChecked() throws Exception {
		newReport(3, 7, null);
		AirplaneIdentificationActivity form = open(AirplaneIdentificationActivity.class);
		click(form, R.id.modelEditText);
		Activity picker = openNext(form);
		ListView list = picker.findViewById(R.id.modelsListView);

		// Airplane 3 has four models shown upper-cased. The row of the current model 7 is checked
		// at position 1, and tapping row 3 stores the model coded XRS.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("GLOBAL EXPRESS 700", rowText(list, 0));
		assertEquals(1, list.getCheckedItemPosition());
		tap(list, 3);

		assertEquals("XRS", report().getModel().getCode());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void serialNeedsAModelFirst() {
		newReport(1, 0, null);
		AirplaneIdentificationActivity form = open(AirplaneIdentificationActivity.class);
		click(form, R.id.serialEditText);

		// With no model chosen, tapping the serial field shows an alert instead of opening the
		// wheels.
		assertEquals(form.getString(R.string.activity_airplane_identification_first_select_model_error), alertMessage());
		assertNull(nextScreen(form));
	}

	@Test
	public void pickingASerialDialsTheWheelsAndStoresIt() throws Exception {
		newReport(1, 3, null);
		AirplaneIdentificationActivity form = open(AirplaneIdentificationActivity.class);
		click(form, R.id.serialEditText);
		Activity wheels = openNext(form);
		// Model 3 leaves the first wheel hidden.
		assertEquals(View.GONE, wheels.findViewById(R.id.serialNumber1WheelView).getVisibility());
		// Wheels 2, 3 and 5 are dragged 5, 3 and 1 steps from 0 while wheel 4 stays at 0, giving
		// 5, 3, 0, 1 and the stored serial 5301.
		drag(wheels, R.id.serialNumber2WheelView, 5);
		drag(wheels, R.id.serialNumber3WheelView, 3);
		drag(wheels, R.id.serialNumber5WheelView, 1);
		click(wheels, R.id.nextButton);

		assertEquals("5301", report().getSerial());
		assertTrue(wheels.isFinishing());
	}

	/** Each branch kind of the serial rules: model, wheels from the first, and the serial stored (null: refused). */
	@Test
	public void serialRulesPerModel() {
		// Each row holds a model id, the five wheel positions starting from wheel 1, and the
		// expected stored serial. Most rules are tested as an accepted value next to a refused
		// one.
		Object[][] cases = {
				{ 5L, new int[] { 2, 0, 0, 0, 1 }, "20001" }, // 300: five digits in a range
				{ 5L, new int[] { 1, 9, 9, 9, 9 }, null },
				{ 1L, new int[] { 0, 1, 0, 8, 5 }, "1085" }, // Challenger ranges
				{ 4L, new int[] { 0, 5, 7, 0, 0 }, null },
				{ 9L, new int[] { 0, 9, 1, 5, 9 }, "9159" }, // XRS: range or listed
				{ 9L, new int[] { 0, 9, 1, 6, 0 }, null },
				{ 7L, new int[] { 0, 9, 9, 9, 8 }, "9998" }, // 5000: listed only
				{ 7L, new int[] { 0, 9, 9, 9, 9 }, null },
				{ 8L, new int[] { 0, 9, 6, 8, 6 }, "9686" }, // other Global Express codes
				{ 8L, new int[] { 0, 9, 3, 1, 2 }, null },
				{ 10L, new int[] { 0, 0, 3, 3, 1 }, "31-033A" }, // 31: a letter only with 33
				{ 10L, new int[] { 0, 0, 3, 4, 1 }, null },
				{ 20L, new int[] { 0, 1, 3, 9, 1 }, "55C-139A" }, // 55C: 139 only with A
				{ 20L, new int[] { 0, 1, 3, 9, 0 }, null },
				{ 16L, new int[] { 0, 2, 0, 0, 5 }, "45-2005" }, // 40, 70, 75 share the 45- prefix
				{ 23L, new int[] { 0, 0, 4, 5, 5 }, null },
				{ 21L, new int[] { 0, 0, 4, 3, 0 }, "60-0430" },
		};
		for (Object[] c : cases) {
			long modelId = (Long) c[0];
			// The airplane id is derived from the model id: 10 and up gives 4, 5 gives 2, 6 to 9
			// give 3, and the rest give 1. Model 7, for example, seeds airplane 3.
			newReport(modelId >= 10 ? 4 : modelId == 5 ? 2 : modelId >= 6 ? 3 : 1, modelId, null);
			SerialSelectionActivity wheels = open(SerialSelectionActivity.class);
			int[] digits = (int[]) c[1];
			int[] ids = { R.id.serialNumber1WheelView, R.id.serialNumber2WheelView, R.id.serialNumber3WheelView, R.id.serialNumber4WheelView, R.id.serialNumber5WheelView };
			for (int i = 0; i < 5; i++)
				((WheelView) wheels.findViewById(ids[i])).setCurrentItem(digits[i]);
			click(wheels, R.id.nextButton);

			assertEquals("model " + modelId, c[2], report().getSerial());
			// The screen finishes only when the serial is accepted; a refused choice leaves the
			// serial null and shows the invalid choice alert.
			assertEquals(c[2] != null, wheels.isFinishing());
			if (c[2] == null)
				assertEquals(wheels.getString(R.string.activity_serial_selection_invalid_choice), alertMessage());
		}
	}

	@Test
	public void theSerialScreenShowsTheStoredSerialOnItsWheels() {
		newReport(4, 10, "31-033A");
		SerialSelectionActivity wheels = open(SerialSelectionActivity.class);
		int[] ids = { R.id.serialNumber2WheelView, R.id.serialNumber3WheelView, R.id.serialNumber4WheelView, R.id.serialNumber5WheelView };
		// The stored 31-033A shows as 0, 3, 3, 1 on wheels 2 to 5, the same positions that produce
		// it in the rules table.
		int[] expected = { 0, 3, 3, 1 };
		for (int i = 0; i < 4; i++)
			assertEquals(expected[i], ((WheelView) wheels.findViewById(ids[i])).getCurrentItem());
	}

	@Test
	public void identificationNextAsksForAirplaneModelAndSerialInOrder() {
		newReport(0, 0, null);
		AirplaneIdentificationActivity form = open(AirplaneIdentificationActivity.class);
		// The report is seeded again between clicks on the same open form, so each Next reads the
		// report as it is at click time. An empty serial counts as missing.
		click(form, R.id.nextButton);
		assertEquals(form.getString(R.string.activity_airplane_identification_airplane_missing_error), alertMessage());

		newReport(1, 0, null);
		click(form, R.id.nextButton);
		assertEquals(form.getString(R.string.activity_airplane_identification_model_missing_error), alertMessage());

		newReport(1, 3, "");
		click(form, R.id.nextButton);
		assertEquals(form.getString(R.string.activity_airplane_identification_serial_missing_error), alertMessage());
		assertNull(nextScreen(form));

		newReport(1, 3, "5301");
		click(form, R.id.nextButton);
		// Only with all three set does Next open the damage form.
		assertEquals("DamageIdentificationActivity", nextScreen(form));
	}

	private static DamageReport savedReport(String name, boolean sent) {
		// Builds a report on airplane 1, model 3 and serial 5301 with the damage fields filled,
		// inserts it, and returns it so callers can read its id.
		DamageReport report = newReport(1, 3, "5301");
		report.setReportName(name);
		report.setPartName("Flap");
		report.setAssemblyNumber("A1");
		report.setPartSerialNumber("P1");
		report.setLocation("Left wing");
		report.setDamageSize("2 cm");
		report.setIsSent(sent);
		DamageReportDataSource reports = new DamageReportDataSource(RuntimeEnvironment.getApplication());
		reports.open();
		reports.insert(report);
		reports.close();
		return report;
	}

	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// A row that is a single text view, as in the model list, gives its text. A two-line row
		// gives its title and subtitle joined by one space, such as "Bird strike Not sent".
		if (row instanceof TextView)
			return ((TextView) row).getText().toString();
		return ((TextView) row.findViewById(R.id.titleTextView)).getText() + " " + ((TextView) row.findViewById(R.id.subTitleTextView)).getText();
	}

	private static void tap(ListView list, int position) {
		// Clicks the row as a user would, passing its view and id, then idles so the work the
		// click posts runs before the checks.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Drags the wheel up once per step, as a finger would. */
	private static void drag(Activity activity, int id, int steps) {
		WheelView wheel = activity.findViewById(id);
		for (int i = 0; i < steps; i++) {
			long now = SystemClock.uptimeMillis();
			// Each step is a down at y 100 and an up at y 40 at the same x, a 60 px upward drag.
			// pickingASerialDialsTheWheelsAndStoresIt expects each such drag to move the wheel one
			// item forward.
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 40, 0));
		}
	}
}
