/*
 * Keeps schematic records (category id, model id, title, asset path) in one SQLite table and maps
 * rows to and from Schematic objects. The static onCreate and onUpgrade hooks build the table and
 * fill it with a fixed set of rows. To do that they create a throwaway instance, hand it the
 * database through setDatabase and insert through the ordinary insert method. Every instance
 * method works on _database, so open() or setDatabase must come first. Read queries turn each row
 * into a Schematic through cursorToObject, which reads columns by position in allColumns order.
 */
package com.raldatia.airdrpt.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raldatia.airdrpt.domain.Schematic;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance owns its own open helper, but the static seeding path bypasses that helper and
 * works on the database handed to it.
 */
public class SchematicDataSource {

	private static final String _TAG = SchematicDataSource.class.getSimpleName();
	
	// Table name
	public static final String _TABLE_NAME = "Schematic";
	
	// Columns names
	public static final String _COLUMN_ID = "_id";
	/**
	 * Every column except _id is declared not null in DATABASE_CREATE, so a Schematic with a null
	 * title or path fails on insert. _id is an autoincrement primary key, so nothing else in the
	 * table is unique and identical rows can coexist.
	 */
	public static final String _COLUMN_SCHEMATIC_CATEGORY_ID = "schematic_category_id";
	public static final String _COLUMN_MODEL_ID = "model_id";
	public static final String _COLUMN_TITLE = "title";
	public static final String _COLUMN_FILE_ASSETS_PATH = "fileAssetsPath";

	// Query statement
	private static final String DATABASE_CREATE = "create table "
			+ _TABLE_NAME + "(" 
			+ _COLUMN_ID + " integer primary key autoincrement, "
			+ _COLUMN_SCHEMATIC_CATEGORY_ID + " integer not null, "
			+ _COLUMN_MODEL_ID + " integer not null, "
			+ _COLUMN_TITLE + " text not null, " 
			+ _COLUMN_FILE_ASSETS_PATH + " text not null "
			+ ");";

	/**
	 * Handle used by insert, update, delete and all queries; it stays null until open() or
	 * setDatabase assigns it.
	 */
	private SQLiteDatabase _database;
	/**
	 * Created in the constructor but only used by open() and close(); instances fed through
	 * setDatabase never open it.
	 */
	private AppSQLiteOpenHelper _dbHelper;
	
	/**
	 * The order here is the order cursorToObject reads by index (0 to 4). Reordering or inserting
	 * a column here without changing cursorToObject would put values into the wrong fields.
	 */
	private String[] allColumns = { _COLUMN_ID, 
									_COLUMN_SCHEMATIC_CATEGORY_ID, 
									_COLUMN_MODEL_ID,
									_COLUMN_TITLE, 
									_COLUMN_FILE_ASSETS_PATH };

	/**
	 * Only builds the helper; no database is opened until open() is called.
	 */
	public SchematicDataSource(Context context) {
		_dbHelper = new AppSQLiteOpenHelper(context);
	}

	/**
	 * Lets the static create and upgrade code reuse insert on the database the helper is building.
	 * Calling open() there would ask the helper for a writable database while it is still creating
	 * one, which SQLiteOpenHelper rejects.
	 */
	public void setDatabase(SQLiteDatabase database) {
		_database = database;
	}
	
	/**
	 * Runs the full seeding in the same order as the version 3 upgrade, so a fresh install ends up
	 * with the same rows as an upgraded one.
	 */
	public static void onCreate(SQLiteDatabase database, Context context) {
		database.execSQL(DATABASE_CREATE);
		// The base rows must go in before the added rows, because ids are autoincremented in
		// insertion order.
		SchematicDataSource.importInitialData(database, context);

		// Adds the further model sets on top of the base rows.
		SchematicDataSource.upgradeToV3(database, context);
	}

	/**
	 * oldVersion is not read; the decision depends only on newVersion.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion, Context context) {
		// Only an upgrade to version 3 touches this table; for any other newVersion the table and
		// its rows are left as they are.
		if (newVersion == 3) {
			// Dropping and re-creating discards every existing row, including any added or edited
			// through insert or update, and then reseeds from scratch. Any ids handed out before
			// the upgrade may point to different rows afterwards.
			database.execSQL("DROP TABLE IF EXISTS " + _TABLE_NAME);
			database.execSQL(DATABASE_CREATE);
			importInitialData(database, context);
			upgradeToV3(database, context);
		}
	}

	/**
	 * Inserts a fixed list of 57 rows, grouped by the block comments. Rows with the same title and
	 * path can appear under different second arguments, as the first two groups show; each is
	 * stored as a separate row.
	 */
	private static void importInitialData(SQLiteDatabase database, Context context) {
		// A temporary instance is used only so the seeding can reuse insert; its helper is never
		// opened or closed.
		SchematicDataSource datasource = new SchematicDataSource(context);
		datasource.setDatabase(database);

		Schematic schematic;

		// CL-600 / CL-601
		schematic = new Schematic(1, 1, "Aircraft Stations 1", "schematics/challenger60x/600_601/600_aircraft_stations_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(1, 1, "Aircraft Stations 2", "schematics/challenger60x/600_601/600_aircraft_stations_2.jpg");
		datasource.insert(schematic);

		// Same titles and image paths as the two rows above, but with a different second argument,
		// so they become two more independent rows rather than a shared record.
		schematic = new Schematic(1, 2, "Aircraft Stations 1", "schematics/challenger60x/600_601/600_aircraft_stations_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(1, 2, "Aircraft Stations 2", "schematics/challenger60x/600_601/600_aircraft_stations_2.jpg");
		datasource.insert(schematic);

		// CL-604
		schematic = new Schematic(1, 3, "Aircraft Stations", "schematics/challenger60x/604/604_aircraft_stations_1.jpg");
		datasource.insert(schematic);
		
		schematic = new Schematic(3, 3, "Stabilizers 1", "schematics/challenger60x/604/604_stabilizers_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(3, 3, "Stabilizers 2", "schematics/challenger60x/604/604_stabilizers_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(3, 3, "Stabilizers 3", "schematics/challenger60x/604/604_stabilizers_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(3, 3, "Stabilizers 4", "schematics/challenger60x/604/604_stabilizers_4.jpg");
		datasource.insert(schematic);
		
		schematic = new Schematic(4, 3, "Wing Flight Controls 1", "schematics/challenger60x/604/604_wing_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(4, 3, "Wing Flight Controls 2", "schematics/challenger60x/604/604_wing_2.jpg");
		datasource.insert(schematic);

		// CL-605
		schematic = new Schematic(5, 4, "Fuselage & wing 1", "schematics/challenger60x/605/605_controls_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(5, 4, "Fuselage & wing 2", "schematics/challenger60x/605/605_controls_2.jpg");
		datasource.insert(schematic);
		
		schematic = new Schematic(3, 4, "Stabilizers 1", "schematics/challenger60x/605/605_stabilizers_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(3, 4, "Stabilizers 2", "schematics/challenger60x/605/605_stabilizers_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(3, 4, "Stabilizers 3", "schematics/challenger60x/605/605_stabilizers_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(3, 4, "Stabilizers 4", "schematics/challenger60x/605/605_stabilizers_4.jpg");
		datasource.insert(schematic);
		
		schematic = new Schematic(4, 4, "Wing Flight Controls 1", "schematics/challenger60x/605/605_wing_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(4, 4, "Wing Flight Controls 2", "schematics/challenger60x/605/605_wing_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(4, 4, "Wing Flight Controls 3", "schematics/challenger60x/605/605_wing_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(4, 4, "Wing Flight Controls 4", "schematics/challenger60x/605/605_wing_4.jpg");
		datasource.insert(schematic);

		// CL-300
		schematic = new Schematic(6, 5, "Airframe and Wing stations 1", "schematics/challenger300/300_airframe_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 2", "schematics/challenger300/300_airframe_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 3", "schematics/challenger300/300_airframe_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 4", "schematics/challenger300/300_airframe_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 5", "schematics/challenger300/300_airframe_5.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 6", "schematics/challenger300/300_airframe_6.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 7", "schematics/challenger300/300_airframe_7.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 8", "schematics/challenger300/300_airframe_8.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 9", "schematics/challenger300/300_airframe_9.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 10", "schematics/challenger300/300_airframe_10.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 11", "schematics/challenger300/300_airframe_11.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(6, 5, "Airframe and Wing stations 12", "schematics/challenger300/300_airframe_12.jpg");
		datasource.insert(schematic);

		// Global Express
		schematic = new Schematic(2, 6, "Airframe stations 1", "schematics/globalexpress/700/700_airframe_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 6, "Airframe stations 2", "schematics/globalexpress/700/700_airframe_2.jpg");
		datasource.insert(schematic);
		
		schematic = new Schematic(7, 6, "Wing 1", "schematics/globalexpress/700/700_wing_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(7, 6, "Wing 2", "schematics/globalexpress/700/700_wing_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(7, 6, "Wing 3", "schematics/globalexpress/700/700_wing_3.jpg");
		datasource.insert(schematic);

		// Global Express 5000
		schematic = new Schematic(2, 7, "Airframe stations 1", "schematics/globalexpress/5000/5000_airframe_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 7, "Airframe stations 2", "schematics/globalexpress/5000/5000_airframe_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 7, "Airframe stations 3", "schematics/globalexpress/5000/5000_airframe_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 7, "Airframe stations 4", "schematics/globalexpress/5000/5000_airframe_4.jpg");
		datasource.insert(schematic);

		// Global Express 6000
		schematic = new Schematic(2, 8, "Airframe stations 1", "schematics/globalexpress/600/6000_airframe_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 8, "Airframe stations 2", "schematics/globalexpress/600/6000_airframe_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 8, "Airframe stations 3", "schematics/globalexpress/600/6000_airframe_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 8, "Airframe stations 4", "schematics/globalexpress/600/6000_airframe_4.jpg");
		datasource.insert(schematic);
		
		schematic = new Schematic(7, 8, "Wing 1", "schematics/globalexpress/600/6000_wing_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(7, 8, "Wing 2", "schematics/globalexpress/600/6000_wing_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(7, 8, "Wing 3", "schematics/globalexpress/600/6000_wing_3.jpg");
		datasource.insert(schematic);

		// Global Express XRS 
		schematic = new Schematic(2, 9, "Airframe stations 1", "schematics/globalexpress/xrs/xrs_airframe_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 9, "Airframe stations 2", "schematics/globalexpress/xrs/xrs_airframe_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 9, "Airframe stations 3", "schematics/globalexpress/xrs/xrs_airframe_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 9, "Airframe stations 4", "schematics/globalexpress/xrs/xrs_airframe_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(2, 9, "Airframe stations 5", "schematics/globalexpress/xrs/xrs_airframe_5.jpg");
		datasource.insert(schematic);

		schematic = new Schematic(7, 9, "Wing 1", "schematics/globalexpress/xrs/xrs_wings_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(7, 9, "Wing 2", "schematics/globalexpress/xrs/xrs_wings_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(7, 9, "Wing 3", "schematics/globalexpress/xrs/xrs_wings_3.jpg");
		datasource.insert(schematic);
	
	}

	/**
	 * Adds 105 rows across 14 model ids. Several ids share one helper and so get identical image
	 * lists: the 31 helper runs twice (16 rows), the 35 helper four times (36), the 55 helper
	 * three times (24), and the 40, 45, 60, 70 and 75 helpers once each (5+5+7+6+6).
	 */
	private static void upgradeToV3(SQLiteDatabase database, Context context) {
		SchematicDataSource datasource = new SchematicDataSource(context);
		datasource.setDatabase(database);

		// The model ids run consecutively from 10 to 23. They are the values stored in the model
		// column and later matched by getAllByModel.
		final long LEARJET_31 = 10;
		final long LEARJET_31A = 11;
		final long LEARJET_35 = 12;
		final long LEARJET_35A = 13;
		final long LEARJET_36 = 14;
		final long LEARJET_36A = 15;
		final long LEARJET_40 = 16;
		final long LEARJET_45 = 17;
		final long LEARJET_55 = 18;
		final long LEARJET_55B = 19;
		final long LEARJET_55C = 20;
		final long LEARJET_60 = 21;
		final long LEARJET_70 = 22;
		final long LEARJET_75 = 23;

		// Call order decides the _id each row gets, since ids are assigned in insertion order.
		SchematicDataSource.upgradeToV3AddSchematicsModel31(LEARJET_31, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel31(LEARJET_31A, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel35(LEARJET_35, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel35(LEARJET_35A, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel35(LEARJET_36, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel35(LEARJET_36A, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel40(LEARJET_40, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel45(LEARJET_45, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel55(LEARJET_55, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel55(LEARJET_55B, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel55(LEARJET_55C, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel60(LEARJET_60, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel70(LEARJET_70, datasource);
		SchematicDataSource.upgradeToV3AddSchematicsModel75(LEARJET_75, datasource);
	}
	
	// Learjet 31, 31A
	private static void upgradeToV3AddSchematicsModel31(long modelId, SchematicDataSource datasource) {
		// Inserts 8 rows for the given model id, suffixes 1_1 through 1_8.
		Schematic schematic;
		// The prefix ends in an underscore, so appending "1_1.jpg" gives a complete file name with
		// no separator added.
		String dir = "schematics/learjet/31_6_00_02/31_6_00_02_";
		// Every row added by these helpers uses category 0 and the title "N/A", so
		// getAllBySchematicCategory(0, modelId) returns exactly the rows added here for that
		// model.
		schematic = new Schematic(0, modelId, "N/A", dir + "1_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_5.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_6.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_7.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_8.jpg");
		datasource.insert(schematic);
	}

	// Learjet 35, 35A, 36, 36A
	private static void upgradeToV3AddSchematicsModel35(long modelId, SchematicDataSource datasource) {
		// Inserts 9 rows (suffixes 1_1 to 1_9) and is called for four model ids, giving 36 rows in
		// total.
		Schematic schematic;
		String dir = "schematics/learjet/35_36_6_00_02/35_36_6_00_02_";
		schematic = new Schematic(0, modelId, "N/A", dir + "1_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_5.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_6.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_7.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_8.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_9.jpg");
		datasource.insert(schematic);
	}
	
	// Learjet 40
	private static void upgradeToV3AddSchematicsModel40(long modelId, SchematicDataSource datasource) {
		// Inserts 5 rows, suffixes 1_1 to 1_5.
		Schematic schematic;
		String dir = "schematics/learjet/40_6_10_00/40_6_10_00_";
		schematic = new Schematic(0, modelId, "N/A", dir + "1_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_5.jpg");
		datasource.insert(schematic);
	}
	
	// Learjet 45
	private static void upgradeToV3AddSchematicsModel45(long modelId, SchematicDataSource datasource) {
		// Inserts 5 rows, suffixes 1_1 to 1_5, from its own directory prefix.
		Schematic schematic;
		String dir = "schematics/learjet/45_6_10_00/45_6_10_00_";
		schematic = new Schematic(0, modelId, "N/A", dir + "1_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_5.jpg");
		datasource.insert(schematic);
	}
	
	// Learjet 55, 55B, 55C
	private static void upgradeToV3AddSchematicsModel55(long modelId, SchematicDataSource datasource) {
		// Inserts 8 rows and is called for three model ids, so those ids share the same eight
		// image paths.
		Schematic schematic;
		String dir = "schematics/learjet/55_6_00_02/55_6_00_02_";
		schematic = new Schematic(0, modelId, "N/A", dir + "1_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_5.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_6.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_7.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_8.jpg");
		datasource.insert(schematic);
	}
	
	// Learjet 60
	private static void upgradeToV3AddSchematicsModel60(long modelId, SchematicDataSource datasource) {
		// Inserts 7 rows, suffixes 1_1 to 1_7.
		Schematic schematic;
		String dir = "schematics/learjet/60_6_00_02/60_6_00_02_";
		schematic = new Schematic(0, modelId, "N/A", dir + "1_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_5.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_6.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_7.jpg");
		datasource.insert(schematic);
	}
	
	// Learjet 70
	private static void upgradeToV3AddSchematicsModel70(long modelId, SchematicDataSource datasource) {
		// Inserts 6 rows, suffixes 1_1 to 1_6.
		Schematic schematic;
		String dir = "schematics/learjet/70_6_10_00/70_6_10_00_";
		schematic = new Schematic(0, modelId, "N/A", dir + "1_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_5.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_6.jpg");
		datasource.insert(schematic);
	}
	
	// Learjet 75
	private static void upgradeToV3AddSchematicsModel75(long modelId, SchematicDataSource datasource) {
		// Inserts 6 rows, suffixes 1_1 to 1_6.
		Schematic schematic;
		String dir = "schematics/learjet/75_6_10_00/75_6_10_00_";
		schematic = new Schematic(0, modelId, "N/A", dir + "1_1.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_2.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_3.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_4.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_5.jpg");
		datasource.insert(schematic);
		schematic = new Schematic(0, modelId, "N/A", dir + "1_6.jpg");
		datasource.insert(schematic);
	}
	
	
	
	/**
	 * Must be called before any insert, update, delete or query on an instance that did not get
	 * its database through setDatabase.
	 */
	public void open() throws SQLException {
		_database = _dbHelper.getWritableDatabase();
	}

	/**
	 * Closes through the helper; _database keeps its reference, so this instance needs open()
	 * again before further use.
	 */
	public void close() {
		_dbHelper.close();
	}
	
	/**
	 * The id field is ignored on input and overwritten with the id SQLite assigns. The same value
	 * is returned, so callers can use either the return value or the object.
	 */
	public long insert(Schematic schematic) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_SCHEMATIC_CATEGORY_ID, schematic.getSchematicCategoryId());
		values.put(_COLUMN_MODEL_ID, schematic.getModelId());
		values.put(_COLUMN_TITLE, schematic.getTitle());
		values.put(_COLUMN_FILE_ASSETS_PATH, schematic.getFileAssetsPath());
		// SQLiteDatabase.insert returns -1 when the row cannot be written, for example when a
		// not-null column gets null, and that -1 is stored in the object as its id.
		schematic.setId(_database.insert(_TABLE_NAME, null, values));
		return schematic.getId();
	}
	
	/**
	 * Rewrites every column of the row whose _id equals the object's id. It returns false when no
	 * row has that id, for instance when the object still carries -1 from a failed insert.
	 */
	public boolean update(Schematic schematic) {
		ContentValues values = new ContentValues();
		values.put(_COLUMN_SCHEMATIC_CATEGORY_ID, schematic.getSchematicCategoryId());
		values.put(_COLUMN_MODEL_ID, schematic.getModelId());
		values.put(_COLUMN_TITLE, schematic.getTitle());
		values.put(_COLUMN_FILE_ASSETS_PATH, schematic.getFileAssetsPath());
		// The id is a long, so it is put straight into the where clause with no selection
		// arguments. Because _id is the primary key, at most one row matches.
		int updatedQty = _database.update(_TABLE_NAME, values, _COLUMN_ID + "=" + schematic.getId(), null);
		return updatedQty > 0;
	}
	
	/**
	 * Returns true only when a row with that id existed and was removed; deleting an unknown id
	 * returns false.
	 */
	public boolean delete(long schematicId) {
		int deleteQty = _database.delete(_TABLE_NAME, _COLUMN_ID + "=" + schematicId, null);
		return deleteQty > 0;
	}
	
	//-- Queries
	
	public Schematic getById(long schematicId) {
		// Stays null when no row matches, so callers must check for null.
		Schematic schematic = null;
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_ID + "=" + schematicId, null, null, null, null);
		// On an empty result moveToFirst fails and the cursor reports isAfterLast, which leads to
		// the null return.
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			schematic = cursorToObject(cursor);
		}
		cursor.close();
		return schematic;		
	}
	
	/**
	 * Returns all rows for the model, in whatever order SQLite gives them, since no ORDER BY is
	 * passed. If nothing matches, it returns an empty list, never null.
	 */
	public List<Schematic> getAllByModel(long modelId) {
		List<Schematic> schematics = new ArrayList<Schematic>();
		// The long modelId is put straight into the where clause; allColumns fixes the column
		// order that cursorToObject expects.
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_MODEL_ID + "=" + modelId, null, null, null, null);
		cursor.moveToFirst();
		// The loop reads the row at the cursor, then moves on, and stops once the cursor passes
		// the last row; an empty result skips the loop entirely.
		while(!cursor.isAfterLast()) {
			schematics.add(cursorToObject(cursor));
			cursor.moveToNext();
		}
		// The cursor is closed before returning, so the returned objects hold copies of the row
		// values and not live cursor data.
		cursor.close();
		return schematics;		
	}
	
	/**
	 * Both conditions must hold, so a category id used by a different model returns nothing. For
	 * example, category 0 with model id 17 returns only the five rows inserted for that id during
	 * the version 3 seeding.
	 */
	public List<Schematic> getAllBySchematicCategory(long schematicCategoryId, long modelId) {
		List<Schematic> schematics = new ArrayList<Schematic>();
		// Both ids are longs joined with AND into one where clause; the result is unordered and
		// empty rather than null when nothing matches.
		Cursor cursor = _database.query(_TABLE_NAME, allColumns, _COLUMN_SCHEMATIC_CATEGORY_ID + "=" + schematicCategoryId + 
				" AND " + _COLUMN_MODEL_ID + "=" + modelId, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			schematics.add(cursorToObject(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return schematics;		
	}
	
	//-- Utilities
	
	private Schematic cursorToObject(Cursor cursor) {
		// Reads by column position, so it depends on the cursor having been produced with
		// allColumns in its current order; all three queries above pass allColumns.
		Schematic schematic = new Schematic();
		// Index 0 is _id, then category, model, title and asset path, matching allColumns one for
		// one.
		schematic.setId(cursor.getLong(0));
		schematic.setSchematicCategoryId(cursor.getLong(1));
		schematic.setModelId(cursor.getLong(2));
		schematic.setTitle(cursor.getString(3));
		schematic.setFileAssetsPath(cursor.getString(4));
		return schematic;
	}

}
