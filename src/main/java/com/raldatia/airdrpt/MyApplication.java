/*
 * Application entry point that enables ACRA crash reporting, set by the annotation to send reports
 * by mail and show a toast, for debuggable builds only.
 */
package com.raldatia.airdrpt;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", // will not be used
		mailTo = "crashes@reports.example", mode = ReportingInteractionMode.TOAST, resToastText = R.string.fatal_error_toast_message)
public class MyApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		// FLAG_DEBUGGABLE is set in debug builds, so release builds skip ACRA.init and report no
		// crashes.
		boolean DEV_MODE = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (DEV_MODE)
		{
			ACRA.init(this);
		}
	}
}
