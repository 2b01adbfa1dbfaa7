/*
 * Persists StructureDamageReport objects in one SQLite table and reads them back. The call order
 * is the same as for the other data source: construct, open() for a writable database from
 * AppSQLiteOpenHelper, then insert, update, delete or get, then close(). getContentValues converts
 * an object into column values for insert and update. getDefaultSelectQuery and cursorToObject
 * turn rows back into objects by column position, so those two must list columns in the same
 * order. Text fields are stored as they are. Four flags are stored as integers: commIndStates as 1
 * or 0, and the three NDT fields as 1, 0, or -1 when unset.
 */
package com.raldatia.airdrpt.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.raldatia.airdrpt.domain.StructureDamageReport;

import java.util.ArrayList;
import java.util.List;

public class StructureDamageReportDataSource {
    private static final String _TAG = StructureDamageReportDataSource.class.getSimpleName();

    /**
     * Column constants are concatenated into every statement, but the "StructureDamageReport."
     * prefixes in getDefaultSelectQuery and in the WHERE clauses of getById and
     * getByDamageReportId are literal strings. Renaming the table needs those edited as well.
     */
    public static final String _TABLE_NAME = "StructureDamageReport";
    public static final String _COLUMN_ID = "_id";
    public static final String _COLUMN_DAMAGE_REPORT_ID = "damage_report_id";
    public static final String _COLUMN_PO_NUMBER = "poNumber";
    public static final String _COLUMN_PRIORITY = "priority";
    public static final String _COLUMN_TYPE_OF_REPAIR = "typeOfRepair";
    public static final String _COLUMN_ORIGINAL_DUE_DATE = "originalDueDate";
    public static final String _COLUMN_ORIGINAL_DUE_TIME = "originalDueTime";
    public static final String _COLUMN_CONTACT_NAME = "contactName";
    public static final String _COLUMN_CONTACT_TITLE = "contactTitle";
    public static final String _COLUMN_CONTACT_PHONE = "contactPhone";
    public static final String _COLUMN_CONTACT_PHONE_EXT = "contactPhoneExt";
    public static final String _COLUMN_CONTACT_COMPANY = "contactCompany";
    public static final String _COLUMN_CONTACT_EMAIL = "contactEmail";
    public static final String _COLUMN_CONTACT_FAX = "contactFax";
    public static final String _COLUMN_AC_SERIAL = "acSerial";
    public static final String _COLUMN_REGISTRATION = "registration";
    public static final String _COLUMN_AIRCRAFT_MODEL = "aircraftModel";
    public static final String _COLUMN_OPERATOR = "operator";
    public static final String _COLUMN_TOTAL_HOURS = "totalHours";
    public static final String _COLUMN_TOTAL_CYCLES = "totalCycles";
    public static final String _COLUMN_OOS_DATE = "oosDate";
    public static final String _COLUMN_OOS_TIME = "oosTime";
    public static final String _COLUMN_ERTS_DATE = "ertsDate";
    public static final String _COLUMN_ERTS_TIME = "ertsTime";
    public static final String _COLUMN_OOS_LOCATION = "oosLocation";
    public static final String _COLUMN_OOS_TYPE = "oosType";
    public static final String _COLUMN_REQUEST_TITLE = "requestTitle";
    /**
     * Stored under the literal name gerenalDescription, matching the getGerenalDescription and
     * setGerenalDescription accessors used below; a table that already exists keeps the name it
     * was created with.
     */
    public static final String _COLUMN_GENERAL_DESCRIPTION = "gerenalDescription";
    /**
     * These last four columns hold integer flags rather than text; getContentValues and
     * cursorToObject define their encodings.
     */
    public static final String _COLUMN_COMM_IND_STATES = "commIndStates";
    public static final String _COLUMN_NDT_CAPABILITY = "ndtCapability";
    public static final String _COLUMN_NDT_DEFERRAL = "ndtDeferral";
    public static final String _COLUMN_NDT_PEENING = "ndtPeening";

    /**
     * The four trailing integer columns are declared nullable, yet rows written by this class
     * always carry a value in them, because getContentValues puts a number in every branch.
     */
    private static final String DATABASE_CREATE = ""
            + "CREATE TABLE " + _TABLE_NAME + "("
            + _COLUMN_ID + " integer primary key autoincrement, "
            + _COLUMN_DAMAGE_REPORT_ID + " integer not null, "
            + _COLUMN_PO_NUMBER + " text null, "
            + _COLUMN_PRIORITY + " text null, "
            + _COLUMN_TYPE_OF_REPAIR + " text null, "
            + _COLUMN_ORIGINAL_DUE_DATE + " text null, "
            + _COLUMN_ORIGINAL_DUE_TIME + " text null, "
            + _COLUMN_CONTACT_NAME + " text null, "
            + _COLUMN_CONTACT_TITLE + " text null, "
            + _COLUMN_CONTACT_PHONE + " text null, "
            + _COLUMN_CONTACT_PHONE_EXT + " text null, "
            + _COLUMN_CONTACT_COMPANY + " text null, "
            + _COLUMN_CONTACT_EMAIL + " text null, "
            + _COLUMN_CONTACT_FAX + " text null, "
            + _COLUMN_AC_SERIAL + " text null, "
            + _COLUMN_REGISTRATION + " text null, "
            + _COLUMN_AIRCRAFT_MODEL + " text null, "
            + _COLUMN_OPERATOR + " text null, "
            + _COLUMN_TOTAL_HOURS + " text null, "
            + _COLUMN_TOTAL_CYCLES + " text null, "
            + _COLUMN_OOS_DATE + " text null, "
            + _COLUMN_OOS_TIME + " text null, "
            + _COLUMN_ERTS_DATE + " text null, "
            + _COLUMN_ERTS_TIME + " text null, "
            + _COLUMN_OOS_LOCATION + " text null, "
            + _COLUMN_OOS_TYPE + " text null, "
            + _COLUMN_REQUEST_TITLE + " text null, "
            + _COLUMN_GENERAL_DESCRIPTION + " text null, "
            + _COLUMN_COMM_IND_STATES + " integer null, "
            + _COLUMN_NDT_CAPABILITY + " integer null, "
            + _COLUMN_NDT_DEFERRAL + " integer null, "
            + _COLUMN_NDT_PEENING + " integer null "
            + ");";

    /**
     * Null until open() runs; every data method dereferences it, so calling one earlier throws a
     * NullPointerException.
     */
    private SQLiteDatabase _database;
    private AppSQLiteOpenHelper _dbHelper;

    public StructureDamageReportDataSource(Context context) {
        _dbHelper = new AppSQLiteOpenHelper(context);
    }

    /**
     * Runs DATABASE_CREATE without IF NOT EXISTS, so calling it where the table already exists
     * makes execSQL throw an SQLException.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Leaves the table unchanged for every version pair.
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
     * Stores the row id returned by SQLiteDatabase.insert on the object and returns it; that call
     * returns -1 when the row cannot be written, so -1 then ends up both on the object and as the
     * result.
     */
    public long insert(StructureDamageReport structureDamageReport) {
        ContentValues values = getContentValues(structureDamageReport);

        structureDamageReport.setId(_database.insert(_TABLE_NAME, null, values));

        return structureDamageReport.getId();
    }

    /**
     * Rewrites every mapped column of the row whose _id equals the object's id, including the flag
     * columns re-encoded by getContentValues. Because _id is the primary key, at most one row
     * changes, and false means no row had that id.
     */
    public boolean update(StructureDamageReport structureDamageReport) {
        ContentValues values = getContentValues(structureDamageReport);

        int updatedQty = _database.update(_TABLE_NAME, values, _COLUMN_ID + "=" + structureDamageReport.getId(), null);
        return updatedQty > 0;
    }

    /**
     * Produces values for every column except _id, so inserts get an autoincremented key and
     * updates leave the key alone. Text getters are copied directly; the flags need branching
     * because SQLite has no boolean type.
     */
    private ContentValues getContentValues(StructureDamageReport structureDamageReport) {
        ContentValues values = new ContentValues();

        values.put(_COLUMN_DAMAGE_REPORT_ID, structureDamageReport.getDamageReportId());
        values.put(_COLUMN_PO_NUMBER, structureDamageReport.getPoNumber());
        values.put(_COLUMN_PRIORITY, structureDamageReport.getPriority());
        values.put(_COLUMN_TYPE_OF_REPAIR, structureDamageReport.getTypeOfRepair());
        values.put(_COLUMN_ORIGINAL_DUE_DATE, structureDamageReport.getOriginalDueDate());
        values.put(_COLUMN_ORIGINAL_DUE_TIME, structureDamageReport.getOriginalDueTime());
        values.put(_COLUMN_CONTACT_NAME, structureDamageReport.getContactName());
        values.put(_COLUMN_CONTACT_TITLE, structureDamageReport.getContactTitle());
        values.put(_COLUMN_CONTACT_PHONE, structureDamageReport.getContactPhone());
        values.put(_COLUMN_CONTACT_PHONE_EXT, structureDamageReport.getContactPhoneExt());
        values.put(_COLUMN_CONTACT_COMPANY, structureDamageReport.getContactCompany());
        values.put(_COLUMN_CONTACT_EMAIL, structureDamageReport.getContactEmail());
        values.put(_COLUMN_CONTACT_FAX, structureDamageReport.getContactFax());
        values.put(_COLUMN_AC_SERIAL, structureDamageReport.getAcSerial());
        values.put(_COLUMN_REGISTRATION, structureDamageReport.getRegistration());
        values.put(_COLUMN_AIRCRAFT_MODEL, structureDamageReport.getAircraftModel());
        values.put(_COLUMN_OPERATOR, structureDamageReport.getOperator());
        values.put(_COLUMN_TOTAL_HOURS, structureDamageReport.getTotalHours());
        values.put(_COLUMN_TOTAL_CYCLES, structureDamageReport.getTotalCycles());
        values.put(_COLUMN_OOS_DATE, structureDamageReport.getOosDate());
        values.put(_COLUMN_OOS_TIME, structureDamageReport.getOosTime());
        values.put(_COLUMN_ERTS_DATE, structureDamageReport.getErtsDate());
        values.put(_COLUMN_ERTS_TIME, structureDamageReport.getErtsTime());
        values.put(_COLUMN_OOS_LOCATION, structureDamageReport.getOosLocation());
        values.put(_COLUMN_OOS_TYPE, structureDamageReport.getOosType());
        values.put(_COLUMN_REQUEST_TITLE, structureDamageReport.getRequestTitle());
        values.put(_COLUMN_GENERAL_DESCRIPTION, structureDamageReport.getGerenalDescription());
        // commIndStates has two states only: true becomes 1 and false 0. cursorToObject reads it
        // back by testing for exactly 1.
        if (structureDamageReport.getCommIndStates()) {
            values.put(_COLUMN_COMM_IND_STATES, 1);
        } else {
            values.put(_COLUMN_COMM_IND_STATES, 0);
        }

        // -1 stores an unset (null) value
        if (structureDamageReport.getNdtCapability() == null) {
            values.put(_COLUMN_NDT_CAPABILITY, -1);
        } else if (structureDamageReport.getNdtCapability()) {
            values.put(_COLUMN_NDT_CAPABILITY, 1);
        } else {
            values.put(_COLUMN_NDT_CAPABILITY, 0);
        }

        // Same three-way encoding for ndtDeferral. Testing for null first matters because the
        // else-if unboxes the Boolean, and unboxing null would throw a NullPointerException.
        if (structureDamageReport.getNdtDeferral() == null) {
            values.put(_COLUMN_NDT_DEFERRAL, -1);
        } else if (structureDamageReport.getNdtDeferral()) {
            values.put(_COLUMN_NDT_DEFERRAL, 1);
        } else {
            values.put(_COLUMN_NDT_DEFERRAL, 0);
        }

        // Example: a report whose ndtPeening is null stores -1 here; on reading, cursorToObject
        // matches neither 1 nor 0, so it never calls setNdtPeening and leaves the loaded object
        // with its initial value.
        if (structureDamageReport.getNdtPeening() == null) {
            values.put(_COLUMN_NDT_PEENING, -1);
        } else if (structureDamageReport.getNdtPeening()) {
            values.put(_COLUMN_NDT_PEENING, 1);
        } else {
            values.put(_COLUMN_NDT_PEENING, 0);
        }

        return values;
    }

    /**
     * Deletes by primary key and reports whether a row was removed; an id that matches nothing
     * returns false without an error.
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
     * Adds a numeric WHERE on _id to the shared SELECT. If nothing matches, the cursor is empty,
     * isAfterLast is true after moveToFirst, and null is returned; otherwise the one row is mapped
     * and the cursor closed.
     */
    public StructureDamageReport getById(long id) {
        String query = getDefaultSelectQuery();
        query += " WHERE StructureDamageReport._id = " + id;

        Cursor cursor = _database.rawQuery(query, null);
        cursor.moveToFirst();

        StructureDamageReport structureDamageReport = null;
        if (!cursor.isAfterLast()) {
            structureDamageReport = cursorToObject(cursor);
        }
        cursor.close();

        return structureDamageReport;
    }

    /**
     * Keyed on damage_report_id, which is not unique. When several rows match, only the first row
     * the cursor yields is returned, and with no ORDER BY, SQLite does not fix which one that is.
     */
    public StructureDamageReport getByDamageReportId(long damageReportId) {
        String query = getDefaultSelectQuery();
        query += " WHERE StructureDamageReport.damage_report_id = " + damageReportId;

        Cursor cursor = _database.rawQuery(query, null);
        cursor.moveToFirst();

        StructureDamageReport structureDamageReport = null;
        if (!cursor.isAfterLast()) {
            structureDamageReport = cursorToObject(cursor);
        }
        cursor.close();

        return structureDamageReport;
    }

    /**
     * Maps rows in cursor order; an empty table gives an empty list, never null.
     */
    public List<StructureDamageReport> getAll() {
        List<StructureDamageReport> structureDamageReports = new ArrayList<StructureDamageReport>();
        String query = getDefaultSelectQuery();

        Cursor cursor = _database.rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            structureDamageReports.add(cursorToObject(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return structureDamageReports;
    }

    /**
     * Names every column so that positions 0 to 31 stay fixed for cursorToObject; the four flag
     * columns are at 28 to 31, and inserting a column before them shifts those indexes.
     */
    private String getDefaultSelectQuery() {
        return ""
                + "SELECT "
                + "StructureDamageReport." + _COLUMN_ID + ", "
                + "StructureDamageReport." + _COLUMN_DAMAGE_REPORT_ID + ", "
                + "StructureDamageReport." + _COLUMN_PO_NUMBER + ", "
                + "StructureDamageReport." + _COLUMN_PRIORITY + ", "
                + "StructureDamageReport." + _COLUMN_TYPE_OF_REPAIR + ", "
                + "StructureDamageReport." + _COLUMN_ORIGINAL_DUE_DATE + ", "
                + "StructureDamageReport." + _COLUMN_ORIGINAL_DUE_TIME + ", "
                + "StructureDamageReport." + _COLUMN_CONTACT_NAME + ", "
                + "StructureDamageReport." + _COLUMN_CONTACT_TITLE + ", "
                + "StructureDamageReport." + _COLUMN_CONTACT_PHONE + ", "
                + "StructureDamageReport." + _COLUMN_CONTACT_PHONE_EXT + ", "
                + "StructureDamageReport." + _COLUMN_CONTACT_COMPANY + ", "
                + "StructureDamageReport." + _COLUMN_CONTACT_EMAIL + ", "
                + "StructureDamageReport." + _COLUMN_CONTACT_FAX + ", "
                + "StructureDamageReport." + _COLUMN_AC_SERIAL + ", "
                + "StructureDamageReport." + _COLUMN_REGISTRATION + ", "
                + "StructureDamageReport." + _COLUMN_AIRCRAFT_MODEL + ", "
                + "StructureDamageReport." + _COLUMN_OPERATOR + ", "
                + "StructureDamageReport." + _COLUMN_TOTAL_HOURS + ", "
                + "StructureDamageReport." + _COLUMN_TOTAL_CYCLES + ", "
                + "StructureDamageReport." + _COLUMN_OOS_DATE + ", "
                + "StructureDamageReport." + _COLUMN_OOS_TIME + ", "
                + "StructureDamageReport." + _COLUMN_ERTS_DATE + ", "
                + "StructureDamageReport." + _COLUMN_ERTS_TIME + ", "
                + "StructureDamageReport." + _COLUMN_OOS_LOCATION + ", "
                + "StructureDamageReport." + _COLUMN_OOS_TYPE + ", "
                + "StructureDamageReport." + _COLUMN_REQUEST_TITLE + ", "
                + "StructureDamageReport." + _COLUMN_GENERAL_DESCRIPTION + ", "
                + "StructureDamageReport." + _COLUMN_COMM_IND_STATES + ", "
                + "StructureDamageReport." + _COLUMN_NDT_CAPABILITY + ", "
                + "StructureDamageReport." + _COLUMN_NDT_DEFERRAL + ", "
                + "StructureDamageReport." + _COLUMN_NDT_PEENING + " "
                + "FROM " + _TABLE_NAME;
    }

    /**
     * Reads the row at the cursor's current position without advancing it. Text columns map
     * directly; only the four integer flags at indexes 28 to 31 are decoded.
     */
    private StructureDamageReport cursorToObject(Cursor cursor) {
        StructureDamageReport structureDamageReport = new StructureDamageReport();

        // Column indexes follow the order of getDefaultSelectQuery()
        structureDamageReport.setId(cursor.getLong(0));
        structureDamageReport.setDamageReportId(cursor.getLong(1));
        structureDamageReport.setPoNumber(cursor.getString(2));
        structureDamageReport.setPriority(cursor.getString(3));
        structureDamageReport.setTypeOfRepair(cursor.getString(4));
        structureDamageReport.setOriginalDueDate(cursor.getString(5));
        structureDamageReport.setOriginalDueTime(cursor.getString(6));
        structureDamageReport.setContactName(cursor.getString(7));
        structureDamageReport.setContactTitle(cursor.getString(8));
        structureDamageReport.setContactPhone(cursor.getString(9));
        structureDamageReport.setContactPhoneExt(cursor.getString(10));
        structureDamageReport.setContactCompany(cursor.getString(11));
        structureDamageReport.setContactEmail(cursor.getString(12));
        structureDamageReport.setContactFax(cursor.getString(13));
        structureDamageReport.setAcSerial(cursor.getString(14));
        structureDamageReport.setRegistration(cursor.getString(15));
        structureDamageReport.setAircraftModel(cursor.getString(16));
        structureDamageReport.setOperator(cursor.getString(17));
        structureDamageReport.setTotalHours(cursor.getString(18));
        structureDamageReport.setTotalCycles(cursor.getString(19));
        structureDamageReport.setOosDate(cursor.getString(20));
        structureDamageReport.setOosTime(cursor.getString(21));
        structureDamageReport.setErtsDate(cursor.getString(22));
        structureDamageReport.setErtsTime(cursor.getString(23));
        structureDamageReport.setOosLocation(cursor.getString(24));
        structureDamageReport.setOosType(cursor.getString(25));
        structureDamageReport.setRequestTitle(cursor.getString(26));
        structureDamageReport.setGerenalDescription(cursor.getString(27));
        // Any stored value other than 1, including 0 or -1, reads back as false, so this flag has
        // no unset state after loading.
        if (cursor.getInt(28) == 1) {
            structureDamageReport.setCommIndStates(true);
        } else {
            structureDamageReport.setCommIndStates(false);
        }
        // Decodes the NDT flags in three ways: 1 calls the setter with true, 0 with false, and -1,
        // written for null, calls neither.
        if (cursor.getInt(29) == 1) {
            structureDamageReport.setNdtCapability(true);
        } else if (cursor.getInt(29) == 0) {
            structureDamageReport.setNdtCapability(false);
        }
        if (cursor.getInt(30) == 1) {
            structureDamageReport.setNdtDeferral(true);
        } else if (cursor.getInt(30) == 0) {
            structureDamageReport.setNdtDeferral(false);
        }
        // Index 31, ndtPeening, is the last selected column; a column appended after it in
        // getDefaultSelectQuery must be read here at index 32.
        if (cursor.getInt(31) == 1) {
            structureDamageReport.setNdtPeening(true);
        } else if (cursor.getInt(31) == 0) {
            structureDamageReport.setNdtPeening(false);
        }

        return structureDamageReport;
    }

}
