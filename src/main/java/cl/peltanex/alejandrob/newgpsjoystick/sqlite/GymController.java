/*
 * Stores gym records in the SQLite file gyms.db and returns them as lists of string maps keyed by
 * column name. Rows go in one at a time through insertGym. They come out through getAllGyms or the
 * two bounding-box queries, and getRows reads the num column. clearDB drops the gym table and
 * crearBD recreates it. onCreate runs only when the file is first created, so a dropped table
 * stays gone until crearBD is called, and that call must come before the next insert or read.
 */
package cl.peltanex.alejandrob.newgpsjoystick.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every read maps columns by position, so the index numbers in the read methods assume the column
 * order written in onCreate and crearBD.
 */
public class GymController extends SQLiteOpenHelper {

    /**
     * Opens gyms.db at schema version 1; the helper calls onCreate when the file does not exist
     * yet and onUpgrade when this number is raised above the stored one.
     */
    public GymController(Context applicationcontext) {
        super(applicationcontext, "gyms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // This column order fixes the positions 0 to 10 read back by getAllGyms and both
        // bounding-box queries. latitude and longitude are REAL, so the numeric strings passed to
        // insertGym are stored as numbers and BETWEEN compares them numerically.
        String query = "CREATE TABLE gym ( " +
                "gym_id TEXT PRIMARY KEY, " +
                "nombre TEXT, " +
                "team_id TEXT, " +
                "guard_pokemon_id TEXT, " +
                "gym_points TEXT, " +
                "enabled TEXT, " +
                "latitude REAL, " +
                "longitude REAL, " +
                "last_modified TEXT, " +
                "last_scanned TEXT, " +
                "num TEXT" +
                ")";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        // A version change discards every stored gym and rebuilds an empty table.
        String query = "DROP TABLE IF EXISTS gym";
        database.execSQL(query);
        onCreate(database);
    }

    /**
     * Inserta una fila en la tabla gym
     *
     * @param queryValues map clave valor de campos de tabla y valores
     * @return false/true de la transaccion
     */
    public boolean insertGym(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        boolean result;
        try {
            // A key missing from the map yields null, and that column is stored as NULL.
            // Coordinates arrive as strings and the REAL column affinity turns them into numbers,
            // e.g. "-33.45" is kept as the number -33.45.
            values.put("gym_id", queryValues.get("gym_id"));
            values.put("nombre", queryValues.get("nombre"));
            values.put("team_id", queryValues.get("team_id"));
            values.put("guard_pokemon_id", queryValues.get("guard_pokemon_id"));
            values.put("gym_points", queryValues.get("gym_points"));
            values.put("enabled", queryValues.get("enabled"));
            values.put("latitude", queryValues.get("latitude"));
            values.put("longitude", queryValues.get("longitude"));
            values.put("last_modified", queryValues.get("last_modified"));
            values.put("last_scanned", queryValues.get("last_scanned"));
            values.put("num", queryValues.get("num"));

            // insert reports a rejected row, such as a repeated gym_id, by returning -1 instead of
            // throwing, and the method then returns false.
            result = database.insert("gym", null, values) != -1;
            database.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Elimina la tabla gym.
     */
    public void clearDB() {
        String query;
        SQLiteDatabase database = this.getWritableDatabase();
        query = "DROP TABLE IF EXISTS gym";
        // Only the table is dropped; the file and its version stay, so onCreate is not run again
        // and later inserts and reads fail until crearBD recreates the table.
        database.execSQL(query);
    }

    /**
     * Obtiene todas las filas de la tabla gym.
     */
    public ArrayList<HashMap<String, String>> getAllGyms() {
        ArrayList<HashMap<String, String>> gymsList;
        gymsList = new ArrayList<HashMap<String, String>>();
        // SELECT * returns columns in table order, which is what the fixed indexes below depend
        // on.
        String selectQuery = "SELECT  * FROM gym";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("gym_id", cursor.getString(0));
                map.put("nombre", cursor.getString(1));
                map.put("team_id", cursor.getString(2));
                map.put("guard_pokemon_id", cursor.getString(3));
                map.put("gym_points", cursor.getString(4));
                map.put("enabled", cursor.getString(5));
                // Coordinates are read as doubles and reformatted by String.valueOf, so a stored
                // -33.450 comes back as "-33.45".
                map.put("latitude", String.valueOf(cursor.getDouble(6)));
                map.put("longitude", String.valueOf(cursor.getDouble(7)));
                map.put("last_modified", cursor.getString(8));
                map.put("last_scanned", cursor.getString(9));
                map.put("num", cursor.getString(10));
                gymsList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return gymsList;
    }

    /**
     * Returns enabled gyms whose coordinates fall inside the given map box, but only those whose
     * gym_id starts with the gym prefix.
     */
    public ArrayList<HashMap<String, String>> getLocationsCooperativeWithLatLngBounds(LatLngBounds llb){
        ArrayList<HashMap<String, String>> locations;
        locations = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase database = this.getWritableDatabase();
        double one_lat, two_lat, one_lng, two_lng;

        // BETWEEN needs the lower bound first, so the two corners are sorted on each axis. With
        // northeast -33.40 and southwest -33.50, one_lat is -33.50 and two_lat -33.40. Equal
        // values take the else branch and give a zero-height range.
        if (llb.northeast.latitude > llb.southwest.latitude){
            one_lat = llb.southwest.latitude;
            two_lat = llb.northeast.latitude;
        }else{
            one_lat = llb.northeast.latitude;
            two_lat = llb.southwest.latitude;
        }

        if (llb.northeast.longitude > llb.southwest.longitude){
            one_lng = llb.southwest.longitude;
            two_lng = llb.northeast.longitude;
        }else{
            one_lng = llb.northeast.longitude;
            two_lng = llb.southwest.longitude;
        }

        // The bounds are concatenated into the SQL text as Java doubles. enabled has TEXT
        // affinity, so SQLite compares the literal 1 as the text '1': a row stored with enabled
        // "1" matches and one with "true" does not. LIKE 'gym%' keeps ids starting with gym in any
        // ASCII case. The result is capped at the first 50 names in alphabetical order.
        Cursor cursor = database.rawQuery("select * from gym where " +
                "(latitude BETWEEN "+ one_lat + " AND " + two_lat + ") " +
                "AND " +
                "(longitude BETWEEN "+ one_lng + " AND " + two_lng + ") " +
                "AND enabled = 1 " + "AND gym_id like 'gym%' " + "ORDER BY nombre limit 50", null);
        if (cursor != null) {
            // Logs how many rows matched, which the limit keeps at 50 or fewer.
            Log.i("getCount", "Count: " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("gym_id", cursor.getString(0));
                    map.put("nombre", cursor.getString(1));
                    map.put("team_id", cursor.getString(2));
                    map.put("guard_pokemon_id", cursor.getString(3));
                    map.put("gym_points", cursor.getString(4));
                    map.put("enabled", cursor.getString(5));
                    map.put("latitude", String.valueOf(cursor.getDouble(6)));
                    map.put("longitude", String.valueOf(cursor.getDouble(7)));
                    map.put("last_modified", cursor.getString(8));
                    map.put("last_scanned", cursor.getString(9));
                    map.put("num", cursor.getString(10));
                    locations.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();
        return locations;
    }

    /**
     * Uses the same box, enabled filter and 50-row cap as getLocationsCooperativeWithLatLngBounds
     * but has no gym_id prefix test, so any enabled row inside the box qualifies.
     */
    public ArrayList<HashMap<String, String>> getLocationsWithLatLngBounds(LatLngBounds llb){
        ArrayList<HashMap<String, String>> locations;
        locations = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase database = this.getWritableDatabase();
        double one_lat, two_lat, one_lng, two_lng;

        if (llb.northeast.latitude > llb.southwest.latitude){
            one_lat = llb.southwest.latitude;
            two_lat = llb.northeast.latitude;
        }else{
            one_lat = llb.northeast.latitude;
            two_lat = llb.southwest.latitude;
        }

        if (llb.northeast.longitude > llb.southwest.longitude){
            one_lng = llb.southwest.longitude;
            two_lng = llb.northeast.longitude;
        }else{
            one_lng = llb.northeast.longitude;
            two_lng = llb.southwest.longitude;
        }

        Cursor cursor = database.rawQuery("select * from gym where " +
                "(latitude BETWEEN "+ one_lat + " AND " + two_lat + ") " +
                "AND " +
                "(longitude BETWEEN "+ one_lng + " AND " + two_lng + ") " +
                "AND enabled = 1 " +
                "ORDER BY nombre limit 50", null);
        if (cursor != null) {
            Log.i("getCount", "Count: " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("gym_id", cursor.getString(0));
                    map.put("nombre", cursor.getString(1));
                    map.put("team_id", cursor.getString(2));
                    map.put("guard_pokemon_id", cursor.getString(3));
                    map.put("gym_points", cursor.getString(4));
                    map.put("enabled", cursor.getString(5));
                    map.put("latitude", String.valueOf(cursor.getDouble(6)));
                    map.put("longitude", String.valueOf(cursor.getDouble(7)));
                    map.put("last_modified", cursor.getString(8));
                    map.put("last_scanned", cursor.getString(9));
                    map.put("num", cursor.getString(10));
                    locations.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();
        return locations;
    }

    public void crearBD(){
        // IF NOT EXISTS makes this do nothing when the table is present, so it can safely precede
        // any use; it is the way to bring the table back after clearDB.
        String query = "CREATE TABLE IF NOT EXISTS gym ( " +
                "gym_id TEXT PRIMARY KEY, " +
                "nombre TEXT, " +
                "team_id TEXT, " +
                "guard_pokemon_id TEXT, " +
                "gym_points TEXT, " +
                "enabled TEXT, " +
                "latitude REAL, " +
                "longitude REAL, " +
                "last_modified TEXT, " +
                "last_scanned TEXT, " +
                "num" +
                ")";
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(query);
    }


    /**
     * Returns the text stored in num rather than counting rows.
     */
    public String getRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] column = new String[]{"num"};
        Cursor cursor = db.query("gym", column, null, null, null, null, null);
        // Takes num from the last row the cursor yields, or null when the table has no row.
        String max_rows = cursor.moveToLast() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return max_rows;
    }

}
