/*
 * Keeps photo records, each an image URI tied to a damage report id, in the Photo table. onCreate
 * makes the table empty and onUpgrade changes nothing, so this class keeps existing rows across
 * version changes. The instance methods need open() or setDatabase() first, and they map rows to
 * Photo objects through cursorToObject.
 */
package com.raldatia.airdrpt.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raldatia.airdrpt.domain.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoDataSource {

	private static final String _TAG = PhotoDataSource.class.getSimpleName();

	// Database table
	public static final String _TABLE_NAME = "Photo";
	/**
	 * Unlike the Model and SchematicCategory tables, _id here is autoincrement, so SQLite does not
	 * reuse the id of a deleted photo.
	 */
	public static final String _COLUMN_ID = "_id";
	public static final String _COLUMN_DAMAGE_REPORT_ID = "damageReport_id";
	public static final String _COLUMN_IMAGE_URI = "imageUri";

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + _TABLE_NAME + "(" 
				+ _COLUMN_ID + " integer primary key autoincrement, " 
				+ _COLUMN_DAMAGE_REPORT_ID + " integer not null, "
				+ _COLUMN_IMAGE_URI + " text not null "
				+ ");";

	private SQLiteDatabase _database;
	private AppSQLiteOpenHelper _dbHelper;
	private String[] allColumns = { _COLUMN_ID, _COLUMN_DAMAGE_REPORT_ID, _COLUMN_IMAGE_URI };
	
	public PhotoDataSource(Context context) {
		_dbHelper = new AppSQLiteOpenHelper(context);
	}
	
	public void setDatabase(SQLiteDatabase database) {
		_database = database;
	}

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Left empty, so the Photo table and its rows stay as they are for every version pair.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public void open() throws SQLException {
		_database = _dbHelper.getWritableDatabase();
	}

	public void close() {
		_dbHelper.close();
	}

	/**
	 * The id always comes from SQLite because _id is not put. A null URI breaks the not null
	 * constraint, and the resulting -1 is also stored on the photo.
	 */
	public long insert(Photo photo) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_DAMAGE_REPORT_ID, photo.getDamageReportId());
		values.put(_COLUMN_IMAGE_URI, photo.getUri());
		
		photo.setId(_database.insert(_TABLE_NAME, null, values));
		
		return photo.getId();
	}

	public boolean update(Photo photo) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_DAMAGE_REPORT_ID, photo.getDamageReportId());
		values.put(_COLUMN_IMAGE_URI, photo.getUri());
		
		int updatedQty = _database.update(_TABLE_NAME, values, _COLUMN_ID + "=" + photo.getId(), null);

		return updatedQty > 0;
	}

	public boolean delete(long photoId) {
		int deleteQty = _database.delete(_TABLE_NAME, _COLUMN_ID + "=" + photoId, null);
		
		return deleteQty > 0;
	}

	/**
	 * Removes every photo of one damage report; false only means none matched, as for a report
	 * with no photos.
	 */
	public boolean deleteAllByDamageReportId(long damageReportId) {
		int deleteQty = _database.delete(_TABLE_NAME, _COLUMN_DAMAGE_REPORT_ID + "=" + damageReportId, null);
		
		return deleteQty > 0;
	}

	public Photo getById(long photoId) {
		Photo res = null;
		
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_ID + "=" + photoId, null, null, null, null);
		
		cursor.moveToFirst();
		
		if (!cursor.isAfterLast()) {
			res = cursorToObject(cursor);
		}
		
		cursor.close();
		
		return res;
	}

	/**
	 * There is no ORDER BY, so photos come back in whatever order SQLite returns them; an id with
	 * no photos gives an empty list.
	 */
	public List<Photo> getAllByDamageReportId(long damageReportId) {
		List<Photo> res = new ArrayList<Photo>();

		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_DAMAGE_REPORT_ID + "=" + damageReportId, null, null, null, null);

		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Photo photo = cursorToObject(cursor);
			
			res.add(photo);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return res;
	}
	
	/**
	 * Column positions follow allColumns: 0 is _id, 1 is damageReport_id, 2 is imageUri.
	 */
	private Photo cursorToObject(Cursor cursor) {
		Photo res = new Photo();
		res.setId(cursor.getLong(0));
		res.setDamageReportId(cursor.getLong(1));
		res.setUri(cursor.getString(2));
		
		return res;
	}
}
