/*
 * Persists SrpsaReport objects in one SQLite table and reads them back. A caller constructs the
 * data source, calls open() to get a writable database from AppSQLiteOpenHelper, uses insert,
 * update, delete and the get methods, then calls close(). Every data method reads the _database
 * field, which stays null until open() runs. Writes go through getContentValues, which turns each
 * getter into a column value. Reads go through getDefaultSelectQuery and cursorToObject, which map
 * columns by position, so both must list the columns in the same order.
 */
package com.raldatia.airdrpt.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raldatia.airdrpt.domain.SrpsaReport;

import java.util.ArrayList;
import java.util.List;

public class SrpsaReportDataSource {
    private static final String _TAG = SrpsaReportDataSource.class.getSimpleName();

    /**
     * Table and column names are public constants concatenated into every statement here. The
     * literal "SrpsaReport." prefixes in getDefaultSelectQuery and in the WHERE clauses of getById
     * and getByDamageReportId are not built from them, so renaming the table means editing those
     * strings too.
     */
    public static final String _TABLE_NAME = "SrpsaReport";
    public static final String _COLUMN_ID = "_id";
    /**
     * Links a row to its damage report; the column is declared not null but not unique, so several
     * rows may share one value.
     */
    public static final String _COLUMN_DAMAGE_REPORT_ID = "damage_report_id";
    public static final String _COLUMN_EMAIL = "email";
    public static final String _COLUMN_SRPSA_NUMBER = "srpsaNumber";
    public static final String _COLUMN_ORIGINATOR_CONTACT = "originatorContact";
    public static final String _COLUMN_PHONE = "phone";
    public static final String _COLUMN_CELL = "cell";
    public static final String _COLUMN_AC_SERIAL = "acSerial";
    public static final String _COLUMN_AC_LOCATION = "acLocation";
    public static final String _COLUMN_AC_HOURS = "acHours";
    public static final String _COLUMN_AC_LANDING = "acLanding";
    public static final String _COLUMN_MANUAL_REFERENCE = "manualReference";
    public static final String _COLUMN_REPORT_DATE = "reportDate";
    public static final String _COLUMN_PART_NUMBER = "partNumber";
    public static final String _COLUMN_DRAWING_NUMBER = "drawingNumber";
    public static final String _COLUMN_ATA = "ata";
    public static final String _COLUMN_SNAG_NUMBER = "snagNumber";
    public static final String _COLUMN_DESCRIPTION = "description";
    public static final String _COLUMN_RESPONSE_REQUIRED_DATE = "responseRequiredDate";
    public static final String _COLUMN_AC_DEPARTURE_DATE = "acDepartureDate";
    public static final String _COLUMN_CUSTOMER_ACCOUNT_CODE = "customerAccountCode";
    public static final String _COLUMN_PO_NUMBER = "poNumber";

    /**
     * Every column except _id and damage_report_id is nullable text; _id is filled by SQLite on
     * insert because getContentValues never supplies it.
     */
    private static final String DATABASE_CREATE = ""
            + "CREATE TABLE " + _TABLE_NAME + "("
            + _COLUMN_ID + " integer primary key autoincrement, "
            + _COLUMN_DAMAGE_REPORT_ID + " integer not null, "
            + _COLUMN_EMAIL + " text null, "
            + _COLUMN_SRPSA_NUMBER + " text null, "
            + _COLUMN_ORIGINATOR_CONTACT + " text null, "
            + _COLUMN_PHONE + " text null, "
            + _COLUMN_CELL + " text null, "
            + _COLUMN_AC_SERIAL + " text null, "
            + _COLUMN_AC_LOCATION + " text null, "
            + _COLUMN_AC_HOURS + " text null, "
            + _COLUMN_AC_LANDING + " text null, "
            + _COLUMN_MANUAL_REFERENCE + " text null, "
            + _COLUMN_REPORT_DATE + " text null, "
            + _COLUMN_PART_NUMBER + " text null, "
            + _COLUMN_DRAWING_NUMBER + " text null, "
            + _COLUMN_ATA + " text null, "
            + _COLUMN_SNAG_NUMBER + " text null, "
            + _COLUMN_DESCRIPTION + " text null, "
            + _COLUMN_RESPONSE_REQUIRED_DATE + " text null, "
            + _COLUMN_AC_DEPARTURE_DATE + " text null, "
            + _COLUMN_CUSTOMER_ACCOUNT_CODE + " text null, "
            + _COLUMN_PO_NUMBER + " text null "
            + ");";

    /**
     * Null until open() is called; insert, update, delete and the getters dereference it directly,
     * so calling any of them first throws a NullPointerException.
     */
    private SQLiteDatabase _database;
    private AppSQLiteOpenHelper _dbHelper;

    public SrpsaReportDataSource(Context context) {
        _dbHelper = new AppSQLiteOpenHelper(context);
    }

    /**
     * Executes DATABASE_CREATE on the given database; the statement has no IF NOT EXISTS clause,
     * so running it where the table already exists makes execSQL throw an SQLException.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Leaves the table unchanged for every oldVersion and newVersion pair.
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
     * Writes a new row and copies the returned row id onto the passed object, so the same instance
     * can later be passed to update. SQLiteDatabase.insert returns -1 when the row cannot be
     * written; the object's id then becomes -1, and that is what is returned.
     */
    public long insert(SrpsaReport srpsaReport) {
        ContentValues values = getContentValues(srpsaReport);

        srpsaReport.setId(_database.insert(_TABLE_NAME, null, values));

        return srpsaReport.getId();
    }

    /**
     * Matches on _id, the primary key, so at most one row changes and the result is true only when
     * that row exists. Every mapped column is overwritten, including those that are null on the
     * object; an id that matches no row yields false.
     */
    public boolean update(SrpsaReport srpsaReport) {
        ContentValues values = getContentValues(srpsaReport);

        int updatedQty = _database.update(_TABLE_NAME, values, _COLUMN_ID + "=" + srpsaReport.getId(), null);
        return updatedQty > 0;
    }

    /**
     * Builds the column map shared by insert and update. It leaves out _id, so inserts get an
     * autoincremented key and updates never change the key. The domain getDate() value is stored
     * under reportDate.
     */
    private ContentValues getContentValues(SrpsaReport srpsaReport) {
        ContentValues values = new ContentValues();

        values.put(_COLUMN_DAMAGE_REPORT_ID, srpsaReport.getDamageReportId());
        values.put(_COLUMN_EMAIL, srpsaReport.getEmail());
        values.put(_COLUMN_SRPSA_NUMBER, srpsaReport.getSrpsaNumber());
        values.put(_COLUMN_ORIGINATOR_CONTACT, srpsaReport.getOriginatorContact());
        values.put(_COLUMN_PHONE, srpsaReport.getPhone());
        values.put(_COLUMN_CELL, srpsaReport.getCell());
        values.put(_COLUMN_AC_SERIAL, srpsaReport.getAcSerial());
        values.put(_COLUMN_AC_LOCATION, srpsaReport.getAcLocation());
        values.put(_COLUMN_AC_HOURS, srpsaReport.getAcHours());
        values.put(_COLUMN_AC_LANDING, srpsaReport.getAcLanding());
        values.put(_COLUMN_MANUAL_REFERENCE, srpsaReport.getManualReference());
        values.put(_COLUMN_REPORT_DATE, srpsaReport.getDate());
        values.put(_COLUMN_PART_NUMBER, srpsaReport.getPartNumber());
        values.put(_COLUMN_DRAWING_NUMBER, srpsaReport.getDrawingNumber());
        values.put(_COLUMN_ATA, srpsaReport.getAta());
        values.put(_COLUMN_SNAG_NUMBER, srpsaReport.getSnagNumber());
        values.put(_COLUMN_DESCRIPTION, srpsaReport.getDescription());
        values.put(_COLUMN_RESPONSE_REQUIRED_DATE, srpsaReport.getResponseRequiredDate());
        values.put(_COLUMN_AC_DEPARTURE_DATE, srpsaReport.getAcDepartureDate());
        values.put(_COLUMN_CUSTOMER_ACCOUNT_CODE, srpsaReport.getCustomerAccountCode());
        values.put(_COLUMN_PO_NUMBER, srpsaReport.getPoNumber());

        return values;
    }

    /**
     * Deletes by primary key and reports whether a row was removed; an unknown id returns false
     * without an error.
     */
    public boolean delete(long id) {
        int deleteQty = _database.delete(//
                _TABLE_NAME, //
                _COLUMN_ID + "=" + id, //
                null //
        );

        return deleteQty > 0;
    }

    /**
     * Appends a numeric WHERE on _id to the shared SELECT. With no matching row, the cursor is
     * empty, isAfterLast is true after moveToFirst, and null is returned; otherwise the single row
     * is mapped.
     */
    public SrpsaReport getById(long id) {
        String query = getDefaultSelectQuery();
        query += " WHERE SrpsaReport._id = " + id;

        Cursor cursor = _database.rawQuery(query, null);
        cursor.moveToFirst();

        SrpsaReport srpsaReport = null;
        if (!cursor.isAfterLast()) {
            srpsaReport = cursorToObject(cursor);
        }
        cursor.close();

        return srpsaReport;
    }

    /**
     * Same lookup as getById but keyed on damage_report_id. That column is not unique, so when
     * several rows match, only the first row the cursor yields is mapped; without ORDER BY, SQLite
     * fixes no order.
     */
    public SrpsaReport getByDamageReportId(long damageReportId) {
        String query = getDefaultSelectQuery();
        query += " WHERE SrpsaReport.damage_report_id = " + damageReportId;

        Cursor cursor = _database.rawQuery(query, null);
        cursor.moveToFirst();

        SrpsaReport srpsaReport = null;
        if (!cursor.isAfterLast()) {
            srpsaReport = cursorToObject(cursor);
        }
        cursor.close();

        return srpsaReport;
    }

    /**
     * Maps every row in cursor order; an empty table yields an empty list, never null.
     */
    public List<SrpsaReport> getAll() {
        List<SrpsaReport> reports = new ArrayList<SrpsaReport>();
        String query = getDefaultSelectQuery();

        Cursor cursor = _database.rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            reports.add(cursorToObject(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return reports;
    }

    /**
     * Names each column explicitly so that positions 0 to 21 used by cursorToObject stay fixed; a
     * new column must be added here and read in cursorToObject at the matching index.
     */
    private String getDefaultSelectQuery() {
        return ""
                + "SELECT "
                + "SrpsaReport." + _COLUMN_ID + ", "
                + "SrpsaReport." + _COLUMN_DAMAGE_REPORT_ID + ", "
                + "SrpsaReport." + _COLUMN_EMAIL + ", "
                + "SrpsaReport." + _COLUMN_SRPSA_NUMBER + ", "
                + "SrpsaReport." + _COLUMN_ORIGINATOR_CONTACT + ", "
                + "SrpsaReport." + _COLUMN_PHONE + ", "
                + "SrpsaReport." + _COLUMN_CELL + ", "
                + "SrpsaReport." + _COLUMN_AC_SERIAL + ", "
                + "SrpsaReport." + _COLUMN_AC_LOCATION + ", "
                + "SrpsaReport." + _COLUMN_AC_HOURS + ", "
                + "SrpsaReport." + _COLUMN_AC_LANDING + ", "
                + "SrpsaReport." + _COLUMN_MANUAL_REFERENCE + ", "
                + "SrpsaReport." + _COLUMN_REPORT_DATE + ", "
                + "SrpsaReport." + _COLUMN_PART_NUMBER + ", "
                + "SrpsaReport." + _COLUMN_DRAWING_NUMBER + ", "
                + "SrpsaReport." + _COLUMN_ATA + ", "
                + "SrpsaReport." + _COLUMN_SNAG_NUMBER + ", "
                + "SrpsaReport." + _COLUMN_DESCRIPTION + ", "
                + "SrpsaReport." + _COLUMN_RESPONSE_REQUIRED_DATE + ", "
                + "SrpsaReport." + _COLUMN_AC_DEPARTURE_DATE + ", "
                + "SrpsaReport." + _COLUMN_CUSTOMER_ACCOUNT_CODE + ", "
                + "SrpsaReport." + _COLUMN_PO_NUMBER + " "
                + "FROM " + _TABLE_NAME;
    }

    /**
     * Reads the row at the cursor's current position without moving the cursor, so callers
     * position it first. Index 12, reportDate, feeds setDate, mirroring getContentValues.
     */
    private SrpsaReport cursorToObject(Cursor cursor) {
        SrpsaReport srpsaReport = new SrpsaReport();

        // Column indexes follow the order of getDefaultSelectQuery()
        srpsaReport.setId(cursor.getLong(0));
        srpsaReport.setDamageReportId(cursor.getLong(1));
        srpsaReport.setEmail(cursor.getString(2));
        srpsaReport.setSrpsaNumber(cursor.getString(3));
        srpsaReport.setOriginatorContact(cursor.getString(4));
        srpsaReport.setPhone(cursor.getString(5));
        srpsaReport.setCell(cursor.getString(6));
        srpsaReport.setAcSerial(cursor.getString(7));
        srpsaReport.setAcLocation(cursor.getString(8));
        srpsaReport.setAcHours(cursor.getString(9));
        srpsaReport.setAcLanding(cursor.getString(10));
        srpsaReport.setManualReference(cursor.getString(11));
        srpsaReport.setDate(cursor.getString(12));
        srpsaReport.setPartNumber(cursor.getString(13));
        srpsaReport.setDrawingNumber(cursor.getString(14));
        srpsaReport.setAta(cursor.getString(15));
        srpsaReport.setSnagNumber(cursor.getString(16));
        srpsaReport.setDescription(cursor.getString(17));
        srpsaReport.setResponseRequiredDate(cursor.getString(18));
        srpsaReport.setAcDepartureDate(cursor.getString(19));
        srpsaReport.setCustomerAccountCode(cursor.getString(20));
        srpsaReport.setPoNumber(cursor.getString(21));

        return srpsaReport;
    }

}
