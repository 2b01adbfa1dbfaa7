/*
 * Stores aircraft models in the Model table and maps its rows to Model objects. The static
 * onCreate and onUpgrade hooks build the table and seed it with 23 fixed rows: nine under airplane
 * ids 1 to 3 and fourteen under id 4. The instance methods run queries through _database, which
 * must first be set by open() or setDatabase(), or every call hits a null handle. Reads turn each
 * cursor row into a Model through cursorToObject, which depends on the order of allColumns.
 */
package com.raldatia.airdrpt.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raldatia.airdrpt.domain.Model;

import java.util.ArrayList;
import java.util.List;

public class ModelDataSource {

	private static final String _TAG = ModelDataSource.class.getSimpleName();

	// Database table
	public static final String _TABLE_NAME = "Model";
	/**
	 * _id is an integer primary key without autoincrement, so SQLite treats it as the rowid and
	 * assigns the largest existing id plus one when an insert leaves it out.
	 */
	public static final String _COLUMN_ID = "_id";
	public static final String _COLUMN_AIRPLANE_ID = "airplane_id";
	public static final String _COLUMN_NAME = "name";
	public static final String _COLUMN_CODE = "code";

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + _TABLE_NAME + "(" 
				+ _COLUMN_ID + " integer primary key, " 
				+ _COLUMN_AIRPLANE_ID + " integer not null, "
				+ _COLUMN_NAME + " text not null, " 
				+ _COLUMN_CODE + " text not null "
				+ ");";

	private SQLiteDatabase _database;
	private AppSQLiteOpenHelper _dbHelper;
	/**
	 * cursorToObject reads these columns by position 0 to 3, so reordering or adding an entry here
	 * needs a matching change there.
	 */
	private String[] allColumns = { _COLUMN_ID, _COLUMN_AIRPLANE_ID, _COLUMN_NAME, _COLUMN_CODE };

	public ModelDataSource(Context context) {
		_dbHelper = new AppSQLiteOpenHelper(context);
	}
	
	/**
	 * Lets the static seeding code reuse insert against the database handed to onCreate or
	 * onUpgrade, without opening one through the helper.
	 */
	public void setDatabase(SQLiteDatabase database) {
		_database = database;
	}

	/**
	 * After the table exists, the base nine models and then the fourteen later ones are added, so
	 * a fresh install ends with the same 23 rows as an upgrade to version 3.
	 */
	public static void onCreate(SQLiteDatabase database, Context context) {
		database.execSQL(DATABASE_CREATE);
		importInitialData(database, context);
		upgradeToV3(database, context);
	}
	
	/**
	 * insert does not write _id, so the ids passed here are not stored. In the freshly created
	 * table SQLite assigns 1 to 9 in this order, which matches them.
	 */
	private static void importInitialData(SQLiteDatabase db, Context context) {
		ModelDataSource dataSource = new ModelDataSource(context);
		dataSource.setDatabase(db);
		
		dataSource.insert(new Model(1, 1, "Challenger 600", "600"));
		dataSource.insert(new Model(2, 1, "Challenger 601", "601"));
		dataSource.insert(new Model(3, 1, "Challenger 604", "604"));
		dataSource.insert(new Model(4, 1, "Challenger 605", "605"));
		dataSource.insert(new Model(5, 2, "Challenger 300", "300"));
		dataSource.insert(new Model(6, 3, "Global Express 700", "700"));
		dataSource.insert(new Model(7, 3, "Global Express 5000", "5000"));
		dataSource.insert(new Model(8, 3, "Global Express 6000", "6000"));
		dataSource.insert(new Model(9, 3, "Global Express XRS", "XRS"));
	}
	
	/**
	 * Only a target version of 3 does anything: the table is dropped and rebuilt from the seed
	 * lists, so added or edited Model rows are lost. Any other newVersion leaves the table as it
	 * is, and oldVersion is not read.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion, Context context) {
		if (newVersion == 3){
			database.execSQL("DROP TABLE IF EXISTS " + _TABLE_NAME);
			database.execSQL(DATABASE_CREATE);
			importInitialData(database, context);
			upgradeToV3(database, context);
		}
	}
	
	/**
	 * Must run after importInitialData so the generated rowids continue at 10; all fourteen rows
	 * go to airplane id 4.
	 */
	private static void upgradeToV3(SQLiteDatabase db, Context context) {
		ModelDataSource dataSource = new ModelDataSource(context);
		dataSource.setDatabase(db);

		dataSource.insert(new Model(10, 4, "31", "31"));
		dataSource.insert(new Model(11, 4, "31A", "31A"));
		dataSource.insert(new Model(12, 4, "35", "35"));
		dataSource.insert(new Model(13, 4, "35A", "35A"));
		dataSource.insert(new Model(14, 4, "36", "36"));
		dataSource.insert(new Model(15, 4, "36A", "36A"));
		dataSource.insert(new Model(16, 4, "40", "40"));
		dataSource.insert(new Model(17, 4, "45", "45"));
		dataSource.insert(new Model(18, 4, "55", "55"));
		dataSource.insert(new Model(19, 4, "55B", "55B"));
		dataSource.insert(new Model(20, 4, "55C", "55C"));
		dataSource.insert(new Model(21, 4, "60", "60"));
		dataSource.insert(new Model(22, 4, "70", "70"));
		dataSource.insert(new Model(23, 4, "75", "75"));
	}
	
	public void open() throws SQLException {
		_database = _dbHelper.getWritableDatabase();
	}

	public void close() {
		_dbHelper.close();
	}

	/**
	 * SQLiteDatabase.insert reports -1 when the row is rejected, for example a null name hitting
	 * the not null constraint; that value is also written back into the model.
	 */
	public long insert(Model model) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_AIRPLANE_ID, model.getAirplaneId());
		values.put(_COLUMN_NAME, model.getName());
		values.put(_COLUMN_CODE, model.getCode());
		
		model.setId(_database.insert(_TABLE_NAME, null, values));
		
		return model.getId();
	}

	/**
	 * _id is the primary key, so at most one row changes; false means no row has that id.
	 */
	public boolean update(Model model) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_AIRPLANE_ID, model.getAirplaneId());
		values.put(_COLUMN_NAME, model.getName());
		values.put(_COLUMN_CODE, model.getCode());
		
		int updatedQty = _database.update(_TABLE_NAME, values, _COLUMN_ID + "=" + model.getId(), null);

		return updatedQty > 0;
	}

	public boolean delete(long modelId) {
		int deleteQty = _database.delete(_TABLE_NAME, _COLUMN_ID + "=" + modelId, null);
		
		return deleteQty > 0;
	}

	/**
	 * On an empty cursor moveToFirst leaves it after the last row, so nothing is mapped and null
	 * is returned.
	 */
	public Model getById(long modelId) {
		Model res = null;
		
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_ID + "=" + modelId, null, null, null, null);
		
		cursor.moveToFirst();
		
		if (!cursor.isAfterLast()) {
			res = cursorToObject(cursor);
		}
		
		cursor.close();
		
		return res;
	}

	/**
	 * With the seed data, airplane id 4 yields the fourteen models 10 to 23; an id with no models
	 * yields an empty list, not null.
	 */
	public List<Model> getAllByAirplaneId(long airplaneId) {
		List<Model> res = new ArrayList<Model>();

		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_AIRPLANE_ID + "=" + airplaneId, null, null, null, null);

		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Model model = cursorToObject(cursor);
			
			res.add(model);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return res;
	}
	
	/**
	 * The cursor must carry the columns in allColumns order: _id, airplane_id, name, code.
	 */
	private Model cursorToObject(Cursor cursor) {
		Model res = new Model(
				cursor.getLong(0), 
				cursor.getLong(1), 
				cursor.getString(2), 
				cursor.getString(3)
				);
		
		return res;
	}
}
