/*
 * Persists damage reports in their own SQLite table and rebuilds them, together with their
 * airplane and model, from a joined query. getContentValues, used by both insert and update, turns
 * a report into a row. It stores booleans as 1 or 0, the two timestamp dates as epoch
 * milliseconds, and the airplane and model as their ids. Reads go through getDefaultSelectQuery,
 * which left-joins the Airplane and Model tables, and cursorToObject, which reads by column
 * position, so those two methods must change together. Callers open() before any data call and
 * close() afterwards.
 */
package com.raldatia.airdrpt.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raldatia.airdrpt.domain.Airplane;
import com.raldatia.airdrpt.domain.DamageReport;
import com.raldatia.airdrpt.domain.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DamageReportDataSource {

	// Log tag
	private static final String _TAG = DamageReportDataSource.class.getSimpleName();

	/**
	 * Set only by open(), and every data method uses it, so calling any of them before open()
	 * fails.
	 */
	private SQLiteDatabase _database;
	private AppSQLiteOpenHelper _dbHelper;

	// Database Table Information
	public static final String _TABLE_NAME = "DamageReport";
	public static final String _COLUMN_ID = "_id";
	public static final String _COLUMN_REPORT_NAME = "reportName";
	public static final String _COLUMN_AIRPLANE_ID = "airplaneId";
	public static final String _COLUMN_MODEL_ID = "modelId";
	public static final String _COLUMN_SERIAL = "serial";
	public static final String _COLUMN_PART_NAME = "partName";
	public static final String _COLUMN_PART_NUMBER = "partNumber";
	public static final String _COLUMN_ASSEMBLY_NUMBER = "assemblyNumber";
	public static final String _COLUMN_PART_SERIAL_NUMBER = "partSerialNumber";
	public static final String _COLUMN_LOCATION = "location";
	public static final String _COLUMN_DESCRIPTION = "description";
	public static final String _COLUMN_DAMAGE_SIZE = "damageSize";
	public static final String _COLUMN_WHERE_TO = "whereTo";
	public static final String _COLUMN_ORIGINATOR = "originator";
	public static final String _COLUMN_TELEPHONE = "telephone";
	public static final String _COLUMN_AC_LOCATION = "acLocation";
	public static final String _COLUMN_TEMP_REQUIRED = "tempRequired";
	public static final String _COLUMN_FERRY_REQUIRED = "ferryRequired";
	public static final String _COLUMN_IS_SENT = "isSent";
	public static final String _COLUMN_AOG = "aog";
	public static final String _COLUMN_FLIGHT_HOURS = "flightHours";
	public static final String _COLUMN_CREATION_DATE = "creationDate";
	public static final String _COLUMN_SEND_DATE = "sendDate";
	public static final String _COLUMN_RESPONSE_DATE = "responseDate";
	public static final String _COLUMN_DEPARTURE_DATE = "departureDate";
	public static final String _COLUMN_ROOT_LOCAL_PATH = "_rootLocalPath";

	// Database creation SQL statement
	private static final String DATABASE_CREATE = 
			"CREATE TABLE " + _TABLE_NAME + "(" 
					+ _COLUMN_ID + " integer primary key autoincrement, "
					+ _COLUMN_REPORT_NAME + " text not null, "
					+ _COLUMN_AIRPLANE_ID + " integer not null, "
					+ _COLUMN_MODEL_ID + " integer not null, "
					+ _COLUMN_SERIAL + " text not null, "
					+ _COLUMN_PART_NAME + " text not null, "
					+ _COLUMN_PART_NUMBER + " text null, "
					+ _COLUMN_ASSEMBLY_NUMBER + " text not null, "
					+ _COLUMN_PART_SERIAL_NUMBER + " text not null, "
					+ _COLUMN_LOCATION + " text not null, "
					+ _COLUMN_DESCRIPTION + " text null, "
					+ _COLUMN_DAMAGE_SIZE + " text not null, "
					+ _COLUMN_WHERE_TO + " text null, "
					+ _COLUMN_ORIGINATOR + " text null, "
					+ _COLUMN_TELEPHONE + " text null, "
					+ _COLUMN_AC_LOCATION + " text null, "
					+ _COLUMN_TEMP_REQUIRED + " integer not null, "
					+ _COLUMN_FERRY_REQUIRED + " integer not null, "
					+ _COLUMN_IS_SENT + " integer not null, "
					+ _COLUMN_AOG + " integer not null, "
					+ _COLUMN_FLIGHT_HOURS + " integer not null, "
					+ _COLUMN_CREATION_DATE + " integer not null, "
					+ _COLUMN_SEND_DATE + " integer not null, "
					+ _COLUMN_RESPONSE_DATE + " text null, "
					+ _COLUMN_DEPARTURE_DATE + " text null, "
					+ _COLUMN_ROOT_LOCAL_PATH + " text not null "
					+ ");";	

	public DamageReportDataSource(Context context) {
		_dbHelper = new AppSQLiteOpenHelper(context);
	}

	/**
	 * Creates the table only; unlike the airplane table, it gets no seed rows.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
	
	/**
	 * Left empty, so an upgrade keeps this table, its columns and its rows as they were.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
	}

	public void open() throws SQLException {
		_database = _dbHelper.getWritableDatabase();
	}

	public void close() {
		_dbHelper.close();
	}

	public long insert(DamageReport damageReport) {
		// Insert
		ContentValues values = getContentValues(damageReport);
		// The values hold no _id, so SQLite assigns the next autoincrement id and it is written
		// back into the report. A failed insert stores -1 in the report instead.
		damageReport.setId(_database.insert(_TABLE_NAME, null, values));
		return damageReport.getId();
	}

	public boolean update(DamageReport damageReport) {
		// Rewrites every column except _id in the row whose id the report holds, e.g. _id=7. If
		// that row does not exist, nothing is inserted and the method returns false.
		ContentValues values = getContentValues(damageReport);

		// Update
		int updatedQty = _database.update(_TABLE_NAME, values, _COLUMN_ID
				+ "=" + damageReport.getId(), null);
		return (updatedQty > 0);
	}
	
	private ContentValues getContentValues(DamageReport damageReport)
	{
		ContentValues values = new ContentValues();
		values.put(_COLUMN_ROOT_LOCAL_PATH, damageReport.getRootLocalPath());
		values.put(_COLUMN_REPORT_NAME, damageReport.getReportName());
		// The report must have both an airplane and a model set, because their ids are read here;
		// a null one throws before anything is written.
		values.put(_COLUMN_AIRPLANE_ID, damageReport.getAirplane().getId());
		values.put(_COLUMN_MODEL_ID, damageReport.getModel().getId());
		values.put(_COLUMN_SERIAL, damageReport.getSerial());
		values.put(_COLUMN_PART_NAME, damageReport.getPartName());
		values.put(_COLUMN_PART_NUMBER, damageReport.getPartNumber());
		values.put(_COLUMN_ASSEMBLY_NUMBER, damageReport.getAssemblyNumber());
		values.put(_COLUMN_PART_SERIAL_NUMBER, damageReport.getPartSerialNumber());
		values.put(_COLUMN_LOCATION, damageReport.getLocation());
		values.put(_COLUMN_DESCRIPTION, damageReport.getDescription());
		values.put(_COLUMN_DAMAGE_SIZE, damageReport.getDamageSize());
		values.put(_COLUMN_WHERE_TO, damageReport.getWhereTo());
		values.put(_COLUMN_ORIGINATOR, damageReport.getOriginator());
		values.put(_COLUMN_TELEPHONE, damageReport.getTelephone());
		values.put(_COLUMN_AC_LOCATION, damageReport.getAcLocation());		
		// Each flag becomes 1 or 0 in its integer column, and cursorToObject turns only 1 back
		// into true.
		if (damageReport.getTempRequired() == true)
			values.put(_COLUMN_TEMP_REQUIRED, 1);
		else
			values.put(_COLUMN_TEMP_REQUIRED, 0);
		if (damageReport.getFerryRequired() == true)
			values.put(_COLUMN_FERRY_REQUIRED, 1);
		else
			values.put(_COLUMN_FERRY_REQUIRED, 0);
		if (damageReport.getIsSent() == true)
			values.put(_COLUMN_IS_SENT, 1);
		else
			values.put(_COLUMN_IS_SENT, 0);
		if (damageReport.getAOG() == true)
			values.put(_COLUMN_AOG, 1);
		else
			values.put(_COLUMN_AOG, 0);
		values.put(_COLUMN_FLIGHT_HOURS, damageReport.getFlightHours());
		// A null creation or send date is stored as 0 to satisfy not null. On read only values
		// above 0 become a Date, so null round-trips as null. Any date at or before the epoch does
		// the same: new Date(0) is stored as 0 and read back as null. The two text dates may be null.
		if (damageReport.getCreationDate() != null)
			values.put(_COLUMN_CREATION_DATE, damageReport.getCreationDate().getTime());
		else
			values.put(_COLUMN_CREATION_DATE, 0);
		if (damageReport.getSendDate() != null)
			values.put(_COLUMN_SEND_DATE, damageReport.getSendDate().getTime());
		else
			values.put(_COLUMN_SEND_DATE, 0);
		// The response and departure dates are stored as the text given, and a null becomes SQL
		// NULL, which these nullable columns accept.
		if (damageReport.getResponseDate() != null)
			values.put(_COLUMN_RESPONSE_DATE, damageReport.getResponseDate());
		else
			values.putNull(_COLUMN_RESPONSE_DATE);
		if (damageReport.getDepartureDate() != null)
			values.put(_COLUMN_DEPARTURE_DATE, damageReport.getDepartureDate());
		else
			values.putNull(_COLUMN_DEPARTURE_DATE);
		
		return values;
		
	}

	/**
	 * Removes by id and returns true only if a row with that id existed, e.g. deleting 7 twice
	 * gives true and then false.
	 */
	public boolean delete(long damageReportId) {
		// Delete
		int deleteQty = _database.delete(_TABLE_NAME, _COLUMN_ID + "="
				+ damageReportId, null);
		return (deleteQty > 0);
	}

	public DamageReport getById(long damageReportId) {
		String query = getDefaultSelectQuery(); 
		// The id is qualified with the table name because the joined Airplane and Model tables
		// also have an _id column, which would make a bare _id ambiguous.
		query += " WHERE " + _TABLE_NAME + "." + _COLUMN_ID + " = " + damageReportId;

		// Query
		Cursor cursor = _database.rawQuery(query, null);

		DamageReport damageReport = null;
		cursor.moveToFirst();

		// An empty result leaves the cursor after the last row, so an unknown id returns null.
		if (!cursor.isAfterLast()) {
			damageReport = cursorToObject(cursor);
		}

		cursor.close();
		return damageReport;
	}

	public List<DamageReport> getAll()
	{
		List<DamageReport> list = new ArrayList<DamageReport>();

		// The same joined query with no WHERE clause returns every report, including one whose
		// airplane or model row is missing, in no set order.
		String query = getDefaultSelectQuery(); 
		
		// Query
		Cursor cursor = _database.rawQuery(query, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DamageReport damageReport = cursorToObject(cursor);
			list.add(damageReport);
			cursor.moveToNext();
		}

		cursor.close();
		return list;
	}

	/**
	 * The column order here is what cursorToObject relies on: report fields at positions 0 to 22,
	 * the joined airplane at 23 to 26, the joined model at 27 to 29 and the root path at 30.
	 * Aliases keep the joined _id and name columns apart from the report's own. The report's
	 * airplaneId and modelId columns are not selected, so those ids come from the joined rows.
	 */
	private String getDefaultSelectQuery() {
		String query = "SELECT ";
		query += _TABLE_NAME + "." + _COLUMN_ID;
		query += ", " + _TABLE_NAME + "." + _COLUMN_REPORT_NAME;
		query += ", " + _TABLE_NAME + "." + _COLUMN_SERIAL;
		query += ", " + _TABLE_NAME + "." + _COLUMN_PART_NAME;
		query += ", " + _TABLE_NAME + "." + _COLUMN_PART_NUMBER;
		query += ", " + _TABLE_NAME + "." + _COLUMN_ASSEMBLY_NUMBER;
		query += ", " + _TABLE_NAME + "." + _COLUMN_PART_SERIAL_NUMBER;
		query += ", " + _TABLE_NAME + "." + _COLUMN_LOCATION;
		query += ", " + _TABLE_NAME + "." + _COLUMN_DESCRIPTION;
		query += ", " + _TABLE_NAME + "." + _COLUMN_DAMAGE_SIZE;
		query += ", " + _TABLE_NAME + "." + _COLUMN_WHERE_TO;
		query += ", " + _TABLE_NAME + "." + _COLUMN_ORIGINATOR;
		query += ", " + _TABLE_NAME + "." + _COLUMN_TELEPHONE;
		query += ", " + _TABLE_NAME + "." + _COLUMN_AC_LOCATION;
		query += ", " + _TABLE_NAME + "." + _COLUMN_TEMP_REQUIRED;
		query += ", " + _TABLE_NAME + "." + _COLUMN_FERRY_REQUIRED;
		query += ", " + _TABLE_NAME + "." + _COLUMN_IS_SENT;
		query += ", " + _TABLE_NAME + "." + _COLUMN_AOG;
		query += ", " + _TABLE_NAME + "." + _COLUMN_FLIGHT_HOURS;
		query += ", " + _TABLE_NAME + "." + _COLUMN_CREATION_DATE;
		query += ", " + _TABLE_NAME + "." + _COLUMN_SEND_DATE;
		query += ", " + _TABLE_NAME + "." + _COLUMN_RESPONSE_DATE;
		query += ", " + _TABLE_NAME + "." + _COLUMN_DEPARTURE_DATE;
		query += ", " + AirplaneDataSource._TABLE_NAME + "." + AirplaneDataSource._COLUMN_ID + " AS AirplaneId";
		query += ", " + AirplaneDataSource._TABLE_NAME + "." + AirplaneDataSource._COLUMN_KEY + " AS AirplaneKey";
		query += ", " + AirplaneDataSource._TABLE_NAME + "." + AirplaneDataSource._COLUMN_NAME + " AS AirplaneName";
		query += ", " + AirplaneDataSource._TABLE_NAME + "." + AirplaneDataSource._COLUMN_NAME_DRAWABLE_URI + " AS AirplaneNameDrawableUri";
		query += ", Model._id AS ModelId";
		query += ", Model.name AS ModelName";
		query += ", Model.code AS ModelCode";
		query += ", " + _TABLE_NAME + "." + _COLUMN_ROOT_LOCAL_PATH;
		query += " FROM " + _TABLE_NAME;
		// The LEFT JOIN keeps a report whose airplaneId or modelId matches no row; the joined
		// columns are then null instead of the report being dropped.
		query += " LEFT JOIN " + AirplaneDataSource._TABLE_NAME + " ON " + _TABLE_NAME + "." + _COLUMN_AIRPLANE_ID + " = " + AirplaneDataSource._TABLE_NAME + "." + AirplaneDataSource._COLUMN_ID;
		// The Model table and its columns are named by literal text here, not by constants, so any
		// change to those names must also be made in this string.
		query += " LEFT JOIN Model ON " + _TABLE_NAME + "." + _COLUMN_MODEL_ID + " = Model._id ";
		return query;
	}


	private DamageReport cursorToObject(Cursor cursor) {
		DamageReport damageReport = new DamageReport();
		// Indexes follow getDefaultSelectQuery exactly, and adding a column there shifts every
		// later index here.
		damageReport.setId(cursor.getLong(0));
		damageReport.setReportName(cursor.getString(1));
		damageReport.setSerial(cursor.getString(2));
		damageReport.setPartName(cursor.getString(3));
		damageReport.setPartNumber(cursor.getString(4));
		damageReport.setAssemblyNumber(cursor.getString(5));
		damageReport.setPartSerialNumber(cursor.getString(6));
		damageReport.setLocation(cursor.getString(7));
		damageReport.setDescription(cursor.getString(8));
		damageReport.setDamageSize(cursor.getString(9));
		damageReport.setWhereTo(cursor.getString(10));
		damageReport.setOriginator(cursor.getString(11));
		damageReport.setTelephone(cursor.getString(12));
		damageReport.setAcLocation(cursor.getString(13));
		// Only a stored 1 reads as true; 0 or any other value reads as false.
		if (cursor.getInt(14) == 1)
			damageReport.setTempRequired(true);
		else
			damageReport.setTempRequired(false);
		if (cursor.getInt(15) == 1)
			damageReport.setFerryRequired(true);
		else
			damageReport.setFerryRequired(false);
		if (cursor.getInt(16) == 1)
			damageReport.setIsSent(true);
		else
			damageReport.setIsSent(false);
		if (cursor.getInt(17) == 1)
			damageReport.setAOG(true);
		else
			damageReport.setAOG(false);
		damageReport.setFlightHours(cursor.getInt(18));
		// Dates are stored as epoch milliseconds
		if (cursor.getLong(19) > 0)
			damageReport.setCreationDate(new Date(cursor.getLong(19)));
		if (cursor.getLong(20) > 0)
			damageReport.setSendDate(new Date(cursor.getLong(20)));
		damageReport.setResponseDate(cursor.getString(21));
		damageReport.setDepartureDate(cursor.getString(22));
		// The airplane is rebuilt from joined columns 23 to 26, so its id is the Airplane table's
		// _id and not the report's own airplaneId column.
		damageReport.setAirplane(new Airplane(cursor.getInt(23), cursor.getString(24),cursor.getString(25), cursor.getString(26)));
		// The model takes the joined id, name and code from positions 27 to 29, and the joined
		// airplane id from position 23 is passed as its second argument.
		damageReport.setModel(new Model(cursor.getInt(27), cursor.getInt(23), cursor.getString(28), cursor.getString(29)));
		// Position 30 holds the root local path, which is selected last, after the joined columns.
		damageReport.setRootLocalPath(cursor.getString(30));
		return damageReport;
	}
	
}
