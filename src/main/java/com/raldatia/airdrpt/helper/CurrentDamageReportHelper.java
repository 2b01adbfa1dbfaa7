package com.raldatia.airdrpt.helper;

import android.content.Context;
import android.util.Log;

import com.raldatia.airdrpt.domain.DamageReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds the damage report being worked on, shared by every screen, and keeps a serialized copy in
 * the app's files folder so the report survives the process.
 */
public class CurrentDamageReportHelper {

	private static final String _TAG = CurrentDamageReportHelper.class.getSimpleName();
	private static final String _FILE_NAME = "current_damage_report.ser";

	private static CurrentDamageReportHelper _instance = new CurrentDamageReportHelper();

	private DamageReport _currentDamageReport;

	public static CurrentDamageReportHelper getInstance() {
		return _instance;
	}

	public DamageReport getCurrentDamageReport() {
		return _currentDamageReport;
	}

	public void setCurrentDamageReport(DamageReport damageReport) {
		_currentDamageReport = damageReport;
	}

	public static void serializeObjectToFile(Context context, DamageReport damageReport) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), _FILE_NAME)));
			out.writeObject(damageReport);
			out.close();
		} catch (Exception e) {
			Log.e(_TAG, "Error writing the current report : " + e.getMessage());
		}
	}

	/**
	 * Returns null when no report was written or the file can't be read.
	 */
	public static DamageReport deserializeObjectFromFile(Context context) {
		File file = new File(context.getFilesDir(), _FILE_NAME);
		if (!file.exists())
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			DamageReport damageReport = (DamageReport) in.readObject();
			in.close();
			return damageReport;
		} catch (Exception e) {
			Log.e(_TAG, "Error reading the current report : " + e.getMessage());
			return null;
		}
	}
}
