/*
 * Manages report folders under the app's files directory. createNewRoot prepares an empty working
 * folder at NEW_REPORT_PATH, and addPhoto and updatePhoto write bitmaps as PNG files.
 * renameNewToFinalRoot moves the working folder to its final path, and deleteRoot removes a folder
 * with its files. After a rename the working folder no longer exists, so createNewRoot must run
 * again before it is reused.
 */
package com.raldatia.airdrpt.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.raldatia.airdrpt.ConfigFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ReportFileHelper {

	private static String _TAG = ReportFileHelper.class.getSimpleName();

	public static String createNewRoot(Context con) {
		// Clear the document cache and make sure an empty new-report directory exists.
		PhotoCacheHelper.clearAllPhotosFromCache(con);

		File root = new File(con.getFilesDir() + File.separator + "reports");
		if (!root.exists())
			root.mkdir();

		// mkdir creates only the last directory level, so any parent in NEW_REPORT_PATH must
		// already exist. An existing folder is emptied of its files instead.
		File reportRoot = new File(con.getFilesDir() + File.separator
				+ ConfigFile.NEW_REPORT_PATH);
		if (!reportRoot.exists())
			reportRoot.mkdir();
		else {
			if (reportRoot.listFiles() != null
					&& reportRoot.listFiles().length > 0) {
				for (File file : reportRoot.listFiles()) {
					file.delete();
				}

			}
		}
		return reportRoot.getAbsolutePath();

	}

	/**
	 * Returns finalRootPath when File.renameTo succeeds, or null when the working folder is
	 * missing or the rename fails.
	 */
	public static String renameNewToFinalRoot(Context con, String finalRootPath) {
		File newReportRoot = new File(con.getFilesDir() + File.separator
				+ ConfigFile.NEW_REPORT_PATH);
		if (newReportRoot.exists()) {
			File finalReportRoot = new File(finalRootPath);

			boolean success = newReportRoot.renameTo(finalReportRoot);
			if (success)
				return finalRootPath;
			else
				Log.i(_TAG, "Error renaming report Folder to Final");
		}
		return null;

	}

	/**
	 * Deletes the files inside rootPath, then the folder; the folder delete succeeds only if
	 * nothing is left in it.
	 */
	public static void deleteRoot(Context con, String rootPath) {
		File reportRoot = new File(rootPath);

		if (reportRoot.exists()) {
			if (reportRoot.listFiles() != null
					&& reportRoot.listFiles().length > 0) {
				for (File file : reportRoot.listFiles()) {
					file.delete();
				}

			}
			reportRoot.delete();
		}

	}

	public static String addPhoto(Context con, String rootLocalPath,
			Bitmap bitmap) {
		// The file is named after the current millisecond, so two photos added in the same
		// millisecond share a path and the second overwrites the first.
		String filePath = rootLocalPath + File.separator + getUniqueName()
				+ ".png";
		File pictureFile = new File(filePath);
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.d(_TAG, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d(_TAG, "Error accessing file: " + e.getMessage());
		}
		// The path is returned even when writing failed and the error was only logged.
		return filePath;
	}

	public static String updatePhoto(Context con, String photoPath,
			Bitmap bitmap) {

		// Overwrites the file at photoPath with the new bitmap and keeps its path.
		File pictureFile = new File(photoPath);
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.d(_TAG, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d(_TAG, "Error accessing file: " + e.getMessage());
		}
		return photoPath;
	}

	private static String getUniqueName() {
		// Current time in milliseconds.
		return String.valueOf(new Date().getTime());
	}

}
