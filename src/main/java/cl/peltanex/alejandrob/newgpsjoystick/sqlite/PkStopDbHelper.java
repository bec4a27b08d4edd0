/*
 * Opens a separate file, Pokestops.db, whose pokestop table keeps coordinates as TEXT, requires
 * most columns to be non-null and has no num column. When the file is first created, onCreate
 * builds the table and mockData inserts one sample row through mockPokeStop and
 * PkStop.toContentValues.
 */
package cl.peltanex.alejandrob.newgpsjoystick.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PkStopDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Pokestops.db";

    public PkStopDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Empty strings satisfy NOT NULL, which lets the sample row leave lure_expiration,
        // active_fort_modifier and last_updated blank.
        String createTable =
                "CREATE TABLE pokestop (" +
                "pokestop_id TEXT PRIMARY KEY," +
                "nombre TEXT NOT NULL," +
                "enabled TEXT NOT NULL," +
                "latitude TEXT NOT NULL," +
                "longitude TEXT NOT NULL," +
                "last_modified TEXT NOT NULL," +
                "lure_expiration TEXT NOT NULL," +
                "active_fort_modifier TEXT NOT NULL," +
                "last_updated TEXT," +
                "UNIQUE (pokestop_id)" +
                ")";

        sqLiteDatabase.execSQL(createTable);
        mockData(sqLiteDatabase);
    }

    /**
     * Does nothing, so raising DATABASE_VERSION leaves the existing table and its rows as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void mockData(SQLiteDatabase db) {
        mockPokeStop(db, new PkStop("1", "China Town", "1", "-22.123456", "-44.123456", "2016", "", "", ""));
    }

    /**
     * Returns the new row id, or -1 when insert rejects the row, e.g. a repeated pokestop_id or a
     * null required field.
     */
    public long mockPokeStop(SQLiteDatabase db, PkStop pkStop) {
        return db.insert("pokestop", null, pkStop.toContentValues());
    }
}
