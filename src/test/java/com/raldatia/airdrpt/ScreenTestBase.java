/*
 * Base of the screen tests. Before each test it clears the current-report singleton, makes
 * AsyncTask work run inline on the calling thread, and empties the static path cache of
 * FileProvider. Its helpers open screens through the full Robolectric lifecycle, click views and
 * then drain the main looper, and follow or name the screens a screen started. newReport sets up
 * the current report that the screens read, with a fresh root folder and the seeded airplane and
 * model.
 */
package com.raldatia.airdrpt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.raldatia.airdrpt.domain.DamageReport;
import com.raldatia.airdrpt.domain.Model;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.ReportFileHelper;
import com.raldatia.airdrpt.persistance.AirplaneDataSource;
import com.raldatia.airdrpt.persistance.ModelDataSource;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the screen tests share: a fresh app for each test, background tasks run at once, and the
 * user's ways of reaching screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	@Before
	public void freshApp() throws Exception {
		CurrentDamageReportHelper.getInstance().setCurrentDamageReport(null);
		// Running each task inline makes an AsyncTask's work finish inside execute, so assertions
		// right after a click see its results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// FileProvider keeps the folders of the first app it served, and each test has its own.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		// setup() runs create, start and resume, so the returned screen is visible and ready for
		// clicks.
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> activityClass) {
		return open(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	/** The form in review state; the three forms share the state extra's name and values. */
	protected static <T extends Activity> T openInReview(Class<T> activityClass) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
		intent.putExtra(DamageIdentificationActivity.EXTRA_STATE, DamageIdentificationActivity.EXTRA_REVIEW_STATE);
		return open(activityClass, intent);
	}

	/** The screen that the activity started, opened from its intent. */
	protected static Activity openNext(Activity activity) throws Exception {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Loads the target class from the intent's component by reflection, then opens it with
		// that same intent so that its extras arrive.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	protected static String nextScreen(Activity activity) {
		// peek leaves the intent queued, unlike getNextStartedActivity.
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		// Returns null when nothing was started. Otherwise it drops the leading dot of the short
		// class name, so ".ReportsListActivity" becomes "ReportsListActivity".
		return intent == null ? null : intent.getComponent().getShortClassName().substring(1);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Draining the looper after the click runs any work that the click posted.
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no alert or it is not showing, so a dismissed alert does not
		// count.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static DamageReport report() {
		return CurrentDamageReportHelper.getInstance().getCurrentDamageReport();
	}

	/** A new current report, as the reports list's "+" makes it, with the seeded airplane and model. */
	protected static DamageReport newReport(long airplaneId, long modelId, String serial) {
		DamageReport report = new DamageReport();
		// Each report gets a new root folder from ReportFileHelper, where photos are written.
		report.setRootLocalPath(ReportFileHelper.createNewRoot(RuntimeEnvironment.getApplication()));
		report.setCreationDate(new Date());
		// An id of 0 or less skips the lookup and leaves the airplane or model unset.
		if (airplaneId > 0) {
			AirplaneDataSource airplanes = new AirplaneDataSource(RuntimeEnvironment.getApplication());
			airplanes.open();
			report.setAirplane(airplanes.getById(airplaneId));
			airplanes.close();
		}
		if (modelId > 0) {
			ModelDataSource models = new ModelDataSource(RuntimeEnvironment.getApplication());
			models.open();
			Model model = models.getById(modelId);
			models.close();
			report.setModel(model);
		}
		report.setSerial(serial);
		// The report is made current, since the screens read the report from this singleton.
		CurrentDamageReportHelper.getInstance().setCurrentDamageReport(report);
		return report;
	}
}
