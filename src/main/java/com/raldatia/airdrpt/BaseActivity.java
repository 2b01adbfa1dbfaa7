package com.raldatia.airdrpt;

import android.app.Activity;
import android.os.Bundle;

import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;

/**
 * This class is inherited by every Activity. In order to save the current
 * DamageReport every Activity can access it through the CurrentDamageReportHelper.
 */
public class BaseActivity extends Activity
{
	/**
	 * onCreate method of the BaseActivity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/**
		 * Try to deserialize the current DamageReport.
		 */
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport() == null)
		{
			// The report is loaded from file only when none is in memory yet. Later activities
			// reuse the in-memory report.
			CurrentDamageReportHelper.getInstance().setCurrentDamageReport(
					CurrentDamageReportHelper.deserializeObjectFromFile(this));
		}
	}

	/**
	 * onPause method is called by the Android system to notify an Activity that it
	 * is moved to the background. The current DamageReport is serialized here.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		/**
		 * It is important to test that an DamageReport has been created.
		 */
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport() != null)
		{
			// Saved on every pause so the report survives the process being killed while in the
			// background.
			CurrentDamageReportHelper.serializeObjectToFile(this, CurrentDamageReportHelper
					.getInstance().getCurrentDamageReport());
		}
	}
}
