/*
 * Stores the fixed list of airplane types in an SQLite table and maps its rows to Airplane
 * objects. AppSQLiteOpenHelper calls the static onCreate and onUpgrade hooks, which build the
 * table and seed four rows with ids 1 to 4. The seeding goes through a temporary instance whose
 * handle is injected with setDatabase. Other callers construct an instance, call open(), use the
 * data methods and then close(); all reads return columns in allColumns order.
 */
package com.raldatia.airdrpt.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raldatia.airdrpt.domain.Airplane;

import java.util.ArrayList;
import java.util.List;

public class AirplaneDataSource {

	// Log tag
	private static final String _TAG = AirplaneDataSource.class.getSimpleName();

	/**
	 * Null until open() or setDatabase() runs, and every data method dereferences it, so one of
	 * the two must come first.
	 */
	private SQLiteDatabase _database;
	private AppSQLiteOpenHelper _dbHelper;

	// Database Table Information
	public static final String _TABLE_NAME = "Airplane";
	public static final String _COLUMN_ID = "_id";
	public static final String _COLUMN_KEY = "key";
	public static final String _COLUMN_NAME = "name";
	public static final String _COLUMN_NAME_DRAWABLE_URI = "nameDrawableUri";

	/**
	 * Every query uses this projection, and cursorToObject reads positions 0 to 3 in this order,
	 * so reordering the array means changing those indexes too.
	 */
	private String[] allColumns = {_COLUMN_ID, _COLUMN_KEY, _COLUMN_NAME, _COLUMN_NAME_DRAWABLE_URI};

	// Database creation SQL statement
	private static final String DATABASE_CREATE = 
			"create table " 
					+ _TABLE_NAME
					+ "(" 
					+ _COLUMN_ID + " integer primary key, "
					+ _COLUMN_KEY + " text not null, "
					+ _COLUMN_NAME + " text not null, "
					+ _COLUMN_NAME_DRAWABLE_URI + " text not null "
					+ ");";	

	public AirplaneDataSource(Context context) {
		_dbHelper = new AppSQLiteOpenHelper(context);
	}

	
	/**
	 * Lets the seeding code write through the handle it was given during creation or upgrade
	 * instead of opening one through a helper.
	 */
	public void setDatabase(SQLiteDatabase database) {
		_database = database;
	}
	
	public static void onCreate(SQLiteDatabase database, Context context) {
		database.execSQL(DATABASE_CREATE);
		
		// Import initial data
		importInitialData(database, context);
		// Row 4 is a separate step, so a fresh install and an upgrade to version 3 end with the
		// same four rows.
		upgradeToV3(database, context);
		
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion, Context context) {
		// Only a target of version 3 rebuilds the table: existing rows are dropped and the same
		// four seed rows are inserted again. Any other target version leaves the table untouched.
		if (newVersion == 3) {
			database.execSQL("DROP TABLE IF EXISTS " + _TABLE_NAME);
			database.execSQL(DATABASE_CREATE);
			
			// Import initial data
			importInitialData(database, context);
			upgradeToV3(database, context);
		}
	}
	
	// Import initial data
	private static void importInitialData(SQLiteDatabase db, Context context) {
		AirplaneDataSource airplaneDataSource = new AirplaneDataSource(context);
		airplaneDataSource.setDatabase(db);

		Airplane airplane = new Airplane(1,
				"challenger_60x",
				"Challenger 60X",
				"drawable/challenger");
		airplaneDataSource.insert(airplane);
		
		airplane = new Airplane(2,
				"challenger_300",
				"Challenger 300",
				"drawable/challenger300");
		airplaneDataSource.insert(airplane);
		
		airplane = new Airplane(3,
				"global_express",
				"Global Express",
				"drawable/globalexpress");
		airplaneDataSource.insert(airplane);
		
	}

	private static void upgradeToV3(SQLiteDatabase db, Context context) {
		AirplaneDataSource airplaneDataSource = new AirplaneDataSource(context);
		airplaneDataSource.setDatabase(db);

		Airplane airplane = new Airplane(4,
				"learjet",
				"Learjet",
				"drawable/learjet");
		airplaneDataSource.insert(airplane);
	}

	public void open() throws SQLException {
		_database = _dbHelper.getWritableDatabase();
	}

	public void close() {
		_dbHelper.close();
	}

	public long insert(Airplane airplane) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_ID, airplane.getId());
		values.put(_COLUMN_KEY, airplane.getKey());
		values.put(_COLUMN_NAME, airplane.getName());
		values.put(_COLUMN_NAME_DRAWABLE_URI, airplane.getNameDrawableUri());

		// The id is given explicitly, and an integer primary key is the rowid, so insert returns
		// that id, e.g. 4 for the Learjet row. A failed insert, such as a second row with id 4,
		// returns -1, which then overwrites the object's id.
		airplane.setId(_database.insert(_TABLE_NAME, null, values));
		return airplane.getId();
	}

	public boolean update(Airplane airplane) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_ID, airplane.getId());
		values.put(_COLUMN_KEY, airplane.getKey());
		values.put(_COLUMN_NAME, airplane.getName());
		values.put(_COLUMN_NAME_DRAWABLE_URI, airplane.getNameDrawableUri());

		int updatedQty = _database.update(_TABLE_NAME, values, _COLUMN_ID
				+ "=" + airplane.getId(), null);
		return (updatedQty > 0);
	}

	public boolean delete(long airplaneId) {
		int deleteQty = _database.delete(_TABLE_NAME, _COLUMN_ID + "="
				+ airplaneId, null);
		return (deleteQty > 0);
	}

	public Airplane getById(long airplaneId) {
		// Query
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_ID
				+ "=" + airplaneId, null, null, null, null);

		Airplane airplane = null;
		// On an empty result, moveToFirst leaves the cursor after the last row, so the method
		// returns null when no id matches.
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			airplane = cursorToObject(cursor);
		}

		cursor.close();
		return airplane;
	}

	public Airplane getByName(String name) {
		// Query (the name is bound as an argument; a null name matches the text "null")
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_NAME
				+ "=?", new String[] { String.valueOf(name) }, null, null, null);

		Airplane airplane = null;
		cursor.moveToFirst();
		// If several rows share the name, only the first row the cursor returns is used.
		if (!cursor.isAfterLast()) {
			airplane = cursorToObject(cursor);
		}

		cursor.close();
		return airplane;
	}

	public List<Airplane> getAll()
	{
		List<Airplane> list = new ArrayList<Airplane>();

		// Query
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, null, null,
				null, null, null);

		// There is no selection and no ORDER BY, so all rows come back in whatever order SQLite
		// produces; an empty table gives an empty list.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Airplane airplane = cursorToObject(cursor);
			list.add(airplane);
			cursor.moveToNext();
		}

		cursor.close();
		return list;
	}



	private Airplane cursorToObject(Cursor cursor) {
		Airplane airplane = new Airplane(
				cursor.getLong(0), 
				cursor.getString(1),
				cursor.getString(2),
				cursor.getString(3));
		return airplane;
	}

}
