/*
 * Holds the fixed list of schematic categories, each a key plus a display name, in the
 * SchematicCategory table. The static onCreate builds the table and seeds seven categories with
 * explicit ids 1 to 7, and onUpgrade rebuilds them for version 3. The instance methods need open()
 * or setDatabase() first. Lookups go by id, by display name, or by model, where getAllByModel
 * joins against the Schematic table to list only the categories that model's schematics use.
 */
package com.raldatia.airdrpt.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raldatia.airdrpt.domain.SchematicCategory;

import java.util.ArrayList;
import java.util.List;

public class SchematicCategoryDataSource {

	private static final String _TAG = SchematicCategoryDataSource.class.getSimpleName();

	// Database table
	public static final String _TABLE_NAME = "SchematicCategory";
	public static final String _COLUMN_ID = "_id";
	public static final String _COLUMN_KEY = "key";
	public static final String _COLUMN_CATEGORY = "category";

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + _TABLE_NAME + "(" 
				+ _COLUMN_ID + " integer primary key, " 
				+ _COLUMN_KEY + " text not null, " 
				+ _COLUMN_CATEGORY + " text not null "
				+ ");";

	private SQLiteDatabase _database;
	private AppSQLiteOpenHelper _dbHelper;
	private String[] allColumns = { _COLUMN_ID, _COLUMN_KEY, _COLUMN_CATEGORY };

	public SchematicCategoryDataSource(Context context) {
		_dbHelper = new AppSQLiteOpenHelper(context);
	}
	
	public void setDatabase(SQLiteDatabase database) {
		_database = database;
	}

	public static void onCreate(SQLiteDatabase database, Context context) {
		database.execSQL(DATABASE_CREATE);
		importInitialData(database, context);
	}
	
	/**
	 * Only newVersion 3 triggers the drop and reseed; other targets leave the table alone, and
	 * oldVersion is ignored.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion, Context context) {
		if (newVersion == 3){
			database.execSQL("DROP TABLE IF EXISTS " + _TABLE_NAME);
			database.execSQL(DATABASE_CREATE);
			importInitialData(database, context);
		}
	}

	/**
	 * Because insert puts _id explicitly, these rows keep ids 1 to 7 whatever order they are
	 * inserted in.
	 */
	private static void importInitialData(SQLiteDatabase db, Context context) {
		SchematicCategoryDataSource dataSource = new SchematicCategoryDataSource(context);
		dataSource.setDatabase(db);
		
		dataSource.insert(new SchematicCategory(1, "aircraft_stations", "Aircraft stations"));
		dataSource.insert(new SchematicCategory(2, "airframe_stations", "Airframe stations"));
		dataSource.insert(new SchematicCategory(3, "stabilizers", "Stabilizers"));
		dataSource.insert(new SchematicCategory(4, "wing_flight_controls", "Wing flight controls"));
		dataSource.insert(new SchematicCategory(5, "fuselage_wing", "Fuselage & wing"));
		dataSource.insert(new SchematicCategory(6, "airframe_wing_stations", "Airframe and wing stations"));
		dataSource.insert(new SchematicCategory(7, "wings", "Wings"));
	}
	
	public void open() throws SQLException {
		_database = _dbHelper.getWritableDatabase();
	}

	public void close() {
		_dbHelper.close();
	}

	/**
	 * Unlike ModelDataSource, the caller's id is stored. If that id already exists, the primary
	 * key rejects the row, insert returns -1, and -1 becomes the object's id.
	 */
	public long insert(SchematicCategory schematicCategory) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_ID, schematicCategory.getId());
		values.put(_COLUMN_KEY, schematicCategory.getKey());
		values.put(_COLUMN_CATEGORY, schematicCategory.getCategory());
		
		schematicCategory.setId(_database.insert(_TABLE_NAME, null, values));
		
		return schematicCategory.getId();
	}

	/**
	 * _id is set to the same value it is matched on, so the row keeps its id; false means no row
	 * has that id.
	 */
	public boolean update(SchematicCategory schematicCategory) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_ID, schematicCategory.getId());
		values.put(_COLUMN_KEY, schematicCategory.getKey());
		values.put(_COLUMN_CATEGORY, schematicCategory.getCategory());
		
		int updatedQty = _database.update(_TABLE_NAME, values, _COLUMN_ID + "=" + schematicCategory.getId(), null);

		return updatedQty > 0;
	}

	public boolean delete(long schematicCategoryId) {
		int deleteQty = _database.delete(_TABLE_NAME, _COLUMN_ID + "=" + schematicCategoryId, null);
		
		return deleteQty > 0;
	}

	public SchematicCategory getById(long schematicCategoryId) {
		SchematicCategory res = null;
		
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_ID + "=" + schematicCategoryId, null, null, null, null);
		
		cursor.moveToFirst();
		
		if (!cursor.isAfterLast()) {
			res = cursorToObject(cursor);
		}
		
		cursor.close();
		
		return res;
	}

	/**
	 * Matches the display text in category, not key, so "Fuselage & wing" finds id 5 while
	 * "fuselage_wing" finds nothing and null is returned. The name is bound as a ? argument, and
	 * String.valueOf turns a null name into the text "null". If several rows share a name, the
	 * first row the cursor yields is returned.
	 */
	public SchematicCategory getByCategoryName(String categoryName) {
		SchematicCategory res = null;
		
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_CATEGORY + "=?", new String[] { String.valueOf(categoryName) }, null, null, null);
		
		cursor.moveToFirst();
		
		if (!cursor.isAfterLast()) {
			res = cursorToObject(cursor);
		}
		
		cursor.close();
		
		return res;
	}

	/**
	 * The WHERE on Schematic.model_id drops rows where the left join found no schematic, because
	 * their model_id is NULL, so only categories with a schematic for this model remain. DISTINCT
	 * keeps one row per category even when it has many schematics. Sorting uses SQLite's default
	 * binary collation on the display name: Aircraft stations, Airframe and wing stations, then
	 * Airframe stations, with Wing flight controls before Wings because a space sorts before "s".
	 */
	public List<SchematicCategory> getAllByModel(long modelId) {
		List<SchematicCategory> res = new ArrayList<SchematicCategory>();

		// Categories that have at least one schematic for the given model
		String query = "SELECT DISTINCT "
				+ SchematicCategoryDataSource._TABLE_NAME + "." + SchematicCategoryDataSource._COLUMN_ID +", "
				+ SchematicCategoryDataSource._TABLE_NAME + "." + SchematicCategoryDataSource._COLUMN_KEY +", "
				+ SchematicCategoryDataSource._TABLE_NAME + "." + SchematicCategoryDataSource._COLUMN_CATEGORY 
				+ " FROM " + SchematicCategoryDataSource._TABLE_NAME 
				+ " LEFT JOIN Schematic ON " 
				+ SchematicCategoryDataSource._TABLE_NAME + "." + SchematicCategoryDataSource._COLUMN_ID  + " = " 
				+ "Schematic.schematic_category_id"
				+ " WHERE Schematic.model_id = " + modelId
				+ " ORDER BY " + SchematicCategoryDataSource._TABLE_NAME + "." + SchematicCategoryDataSource._COLUMN_CATEGORY + " ASC" + ";";

		// modelId is a long already written into the text, so no bind arguments are passed.
		Cursor cursor = _database.rawQuery(query, null); 
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			SchematicCategory sc = cursorToObject(cursor);
			
			res.add(sc);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return res;
	}
	
	/**
	 * Also serves the raw join query, whose select list repeats the _id, key, category order this
	 * mapping reads by position.
	 */
	private SchematicCategory cursorToObject(Cursor cursor) {
		SchematicCategory res = new SchematicCategory(
				cursor.getLong(0), 
				cursor.getString(1), 
				cursor.getString(2)
				);
		
		return res;
	}
}
