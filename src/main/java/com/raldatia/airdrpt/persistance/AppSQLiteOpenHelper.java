/*
 * Opens the app's SQLite database file at version 3 and hands table creation and upgrades to each
 * data source. On a new file, onCreate creates the tables in a fixed order and passes the context
 * to the sources that take it. When the stored version is older, onUpgrade passes every source the
 * old and new numbers, so each one decides what to rebuild. getInstance keeps one shared helper
 * built from the application context, but the data sources shown build their own helper with the
 * public constructor.
 */
package com.raldatia.airdrpt.persistance;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String TAG = AppSQLiteOpenHelper.class.getSimpleName();

    public static final String DATABASE_NAME = "airdmgrpt_v1.db";
    private static final int DATABASE_VERSION = 3;

    /**
     * Kept so that onCreate and onUpgrade can pass it to the data sources' seeding code.
     */
    private Context _context;

    private static AppSQLiteOpenHelper INSTANCE;

    public static AppSQLiteOpenHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (INSTANCE == null) {
            INSTANCE = new AppSQLiteOpenHelper(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public AppSQLiteOpenHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        _context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AirplaneDataSource.onCreate(db, _context);
        ModelDataSource.onCreate(db, _context);
        DamageReportDataSource.onCreate(db);
        SrpsaReportDataSource.onCreate(db);
        SchematicCategoryDataSource.onCreate(db, _context);
        SchematicDataSource.onCreate(db, _context);
        PhotoDataSource.onCreate(db);
        StructureDamageReportDataSource.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AirplaneDataSource.onUpgrade(db, oldVersion, newVersion, _context);
        ModelDataSource.onUpgrade(db, oldVersion, newVersion, _context);
        DamageReportDataSource.onUpgrade(db, oldVersion, newVersion);
        SrpsaReportDataSource.onUpgrade(db, oldVersion, newVersion);
        SchematicCategoryDataSource.onUpgrade(db, oldVersion, newVersion, _context);
        SchematicDataSource.onUpgrade(db, oldVersion, newVersion, _context);
        PhotoDataSource.onUpgrade(db, oldVersion, newVersion);
        StructureDamageReportDataSource.onUpgrade(db, oldVersion, newVersion);
    }
}
