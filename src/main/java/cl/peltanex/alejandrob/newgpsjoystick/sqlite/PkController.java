/*
 * Keeps pokestop records in the SQLite file pokestops.db and returns them as string maps keyed by
 * column name. Single rows go in through insertPokeStop and a batch comes from a JSON array
 * through insertTransact. Full reads go through getAllPokeStops and map-box reads through the two
 * bounding-box queries. The pokestop table has ten columns ending in num, and every read method
 * takes them by position. clearDB drops the table and crearBD recreates it; onCreate does not run
 * again on an existing file, so crearBD must follow clearDB before the table is used.
 */
package cl.peltanex.alejandrob.newgpsjoystick.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase de ayuda.  Este clase tiene constructor y accion para la tabla pokestop
 * Cada vez que se invoca nuevamente creara una base de datos si no existe, pero al existir, prosigue sin recrearla
 */
public class PkController extends SQLiteOpenHelper {

    /**
     * Version 1 of pokestops.db: onCreate runs once when the file is created, and onUpgrade runs
     * when this number is raised.
     */
    public PkController(Context applicationcontext) {
        super(applicationcontext, "pokestops.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Column positions 0 to 9 here are the indexes used by getAllPokeStops and both
        // bounding-box reads. REAL coordinates let BETWEEN compare the string inputs as numbers.
        String query = "CREATE TABLE pokestop ( " +
                "pokestop_id TEXT PRIMARY KEY, " +
                "nombre TEXT, " +
                "enabled TEXT, " +
                "latitude REAL, " +
                "longitude REAL, " +
                "last_modified TEXT, " +
                "lure_expiration TEXT, " +
                "active_fort_modifier TEXT, " +
                "last_updated TEXT, " +
                "num TEXT" +
                ")";
        database.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        // Any version change throws away all stored pokestops and rebuilds an empty table.
        String query = "DROP TABLE IF EXISTS pokestop";
        database.execSQL(query);
        onCreate(database);
    }

    /**
     * Inserta una fila en la tabla pokestop
     *
     * @param queryValues map clave valor de campos de tabla y valores
     * @return false/true de la transaccion
     */
    public boolean insertPokeStop(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        boolean result;
        try {
            // Each column takes the map value stored under the same name; absent keys become NULL.
            values.put("pokestop_id", queryValues.get("pokestop_id"));
            values.put("nombre", queryValues.get("nombre"));
            values.put("enabled", queryValues.get("enabled"));
            values.put("latitude", queryValues.get("latitude"));
            values.put("longitude", queryValues.get("longitude"));
            values.put("last_modified", queryValues.get("last_modified"));
            values.put("lure_expiration", queryValues.get("lure_expiration"));
            values.put("active_fort_modifier", queryValues.get("active_fort_modifier"));
            values.put("last_updated", queryValues.get("last_updated"));
            values.put("num", queryValues.get("num"));

            // A rejected row, for example a repeated pokestop_id, makes insert return -1 instead
            // of throwing, and the method then returns false.
            result = database.insert("pokestop", null, values) != -1;
            database.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Inserta todas las filas en una sola transaccion: si una falla, no queda ninguna.
     *
     * @param instances JSONArray de objetos con los campos de la tabla pokestop
     * @return false/true de la transaccion
     */
    public boolean insertTransact(JSONArray instances) {
        // Stays true unless parsing or an insert throws. An empty array commits an empty
        // transaction and returns true.
        boolean result = true;
        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues is reused for every element and cleared first, so no column carries
        // over from the previous object.
        ContentValues values = new ContentValues();
        String[] columns = {"pokestop_id", "nombre", "enabled", "latitude", "longitude", "last_modified",
                "lure_expiration", "active_fort_modifier", "last_updated", "num"};
        // Everything up to setTransactionSuccessful runs inside one transaction. If a throw skips
        // that call, endTransaction rolls back every row added so far.
        db.beginTransaction();
        try {
            for (int i = 0; i < instances.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which ends
                // the loop and leads to the rollback.
                JSONObject instance = instances.getJSONObject(i);
                values.clear();
                for (String column : columns) {
                    // optString with a null fallback stores NULL for a missing key. JSON numbers
                    // are converted to text, e.g. -33.45 becomes "-33.45", and the REAL columns
                    // turn them back into numbers.
                    values.put(column, instance.optString(column, null));
                }
                // Unlike insert, insertOrThrow throws SQLException on a rejected row such as a
                // repeated pokestop_id, and that exception is what triggers the rollback.
                db.insertOrThrow("pokestop", null, values);
            }
            db.setTransactionSuccessful();
        } catch (JSONException | SQLException e) {
            result = false;
        } finally {
            // endTransaction has to run before close. It sits in finally so the transaction is
            // ended on success, on the caught failures and on any other exception.
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * Elimina la tabla pokestop.
     */
    public void clearDB() {
        String query;
        SQLiteDatabase database = this.getWritableDatabase();
        query = "DROP TABLE IF EXISTS pokestop";
        // Drops only the table and leaves the file at version 1, so onCreate will not recreate it;
        // crearBD has to run before the next insert or read.
        database.execSQL(query);
    }

    /**
     * Obtiene todas las filas de la tabla pokestop.
     */
    public ArrayList<HashMap<String, String>> getAllPokeStops() {
        ArrayList<HashMap<String, String>> pokestopsList;
        pokestopsList = new ArrayList<HashMap<String, String>>();
        // SELECT * returns columns in table order, matching the indexes read below.
        String selectQuery = "SELECT  * FROM pokestop";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pokestop_id", cursor.getString(0));
                map.put("nombre", cursor.getString(1));
                map.put("enabled", cursor.getString(2));
                // Coordinates are read as doubles and reformatted, so a stored -33.450 comes back
                // as "-33.45".
                map.put("latitude", String.valueOf(cursor.getDouble(3)));
                map.put("longitude", String.valueOf(cursor.getDouble(4)));
                map.put("last_modified", cursor.getString(5));
                map.put("lure_expiration", cursor.getString(6));
                map.put("active_fort_modifier", cursor.getString(7));
                map.put("last_updated", cursor.getString(8));
                map.put("num", cursor.getString(9));
                pokestopsList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return pokestopsList;
    }

    /**
     * Returns enabled pokestops inside the given map box, limited to those whose pokestop_id
     * starts with the pok prefix.
     */
    public ArrayList<HashMap<String, String>> getLocationsCooperativeWithLatLngBounds(LatLngBounds llb){
        ArrayList<HashMap<String, String>> locations;
        locations = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase database = this.getWritableDatabase();
        double one_lat, two_lat, one_lng, two_lng;

        // Sorting each pair of corners puts the smaller value first, as BETWEEN requires.
        // Longitudes -70.70 and -70.60 give one_lng -70.70 and two_lng -70.60, whichever corner
        // holds which value.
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

        // enabled is TEXT, so the literal 1 is compared as '1'. LIKE 'pok%' keeps ids beginning
        // with pok in any ASCII case. Rows come back sorted by nombre, at most 50.
        Cursor cursor = database.rawQuery("select * from pokestop where " +
                "(latitude BETWEEN "+ one_lat + " AND " + two_lat + ") " +
                "AND " +
                "(longitude BETWEEN "+ one_lng + " AND " + two_lng + ") " +
                "AND enabled = 1 " + "AND pokestop_id like 'pok%' " + "ORDER BY nombre limit 50", null);
        if (cursor != null) {
            // Logs the matching row count, which the limit keeps at 50 or fewer.
            Log.i("getCount", "Count: " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("pokestop_id", cursor.getString(0));
                    map.put("nombre", cursor.getString(1));
                    map.put("enabled", cursor.getString(2));
                    map.put("latitude", String.valueOf(cursor.getDouble(3)));
                    map.put("longitude", String.valueOf(cursor.getDouble(4)));
                    map.put("last_modified", cursor.getString(5));
                    map.put("lure_expiration", cursor.getString(6));
                    map.put("active_fort_modifier", cursor.getString(7));
                    map.put("last_updated", cursor.getString(8));
                    map.put("num", cursor.getString(9));
                    locations.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();
        return locations;
    }

    /**
     * Applies the same box, enabled filter and 50-row cap as the cooperative query, but with no
     * pokestop_id prefix test.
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

        Cursor cursor = database.rawQuery("select * from pokestop where " +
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
                    map.put("pokestop_id", cursor.getString(0));
                    map.put("nombre", cursor.getString(1));
                    map.put("enabled", cursor.getString(2));
                    map.put("latitude", String.valueOf(cursor.getDouble(3)));
                    map.put("longitude", String.valueOf(cursor.getDouble(4)));
                    map.put("last_modified", cursor.getString(5));
                    map.put("lure_expiration", cursor.getString(6));
                    map.put("active_fort_modifier", cursor.getString(7));
                    map.put("last_updated", cursor.getString(8));
                    map.put("num", cursor.getString(9));
                    locations.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();
        return locations;
    }

    public void crearBD(){
        // Matches the onCreate schema; IF NOT EXISTS leaves an existing table and its rows
        // untouched.
        String query = "CREATE TABLE IF NOT EXISTS pokestop ( " +
                "pokestop_id TEXT PRIMARY KEY, " +
                "nombre TEXT, " +
                "enabled TEXT, " +
                "latitude REAL, " +
                "longitude REAL, " +
                "last_modified TEXT, " +
                "lure_expiration TEXT, " +
                "active_fort_modifier TEXT, " +
                "last_updated TEXT, " +
                "num TEXT" +
                ")";


        SQLiteDatabase database = this.getWritableDatabase();

        database.execSQL(query);
    }

    /**
     * Gives back the stored num text, not a count of rows.
     */
    public String getRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] column = new String[]{"num"};
        Cursor cursor = db.query("pokestop", column, null, null, null, null, null);
        // Reads num from the last row the cursor returns, or null when the table has no row.
        String max_rows = cursor.moveToLast() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return max_rows;
    }
}
