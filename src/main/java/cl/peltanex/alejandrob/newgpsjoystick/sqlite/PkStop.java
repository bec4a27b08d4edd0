/*
 * Holds one pokestop's fields as strings, set once in the constructor and readable through
 * getters, and turns them into a ContentValues row for SQLite inserts. PkStopDbHelper builds one
 * of these for its sample row and inserts what toContentValues returns.
 */
package cl.peltanex.alejandrob.newgpsjoystick.sqlite;

import android.content.ContentValues;

public class PkStop {
    /**
     * All fields, coordinates included, are kept as text; nothing is parsed or validated here.
     */
    private String pokestop_id;
    private String nombre;
    private String enabled;
    private String latitude;
    private String longitude;
    private String last_modified;
    private String lure_expiration;
    private String active_fort_modifier;
    private String last_updated;

    public PkStop(String pokestop_id, String nombre, String enabled, String latitude, String longitude, String last_modified, String lure_expiration, String active_fort_modifier, String last_updated) {
        this.pokestop_id = pokestop_id;
        this.nombre = nombre;
        this.enabled = enabled;
        this.latitude = latitude;
        this.longitude = longitude;
        this.last_modified = last_modified;
        this.lure_expiration = lure_expiration;
        this.active_fort_modifier = active_fort_modifier;
        this.last_updated = last_updated;
    }

    public String getPokestop_id() {
        return pokestop_id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getLure_expiration() {
        return lure_expiration;
    }

    public String getActive_fort_modifier() {
        return active_fort_modifier;
    }

    public String getLast_updated() {
        return last_updated;
    }

    /**
     * Keys are the pokestop column names. There is no num entry, which matches the table in
     * PkStopDbHelper, which has no num column; a null field is put as null.
     */
    public ContentValues toContentValues(){
        ContentValues values= new ContentValues();
        values.put("pokestop_id", pokestop_id);
        values.put("nombre", nombre);
        values.put("enabled", enabled);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("last_modified", last_modified);
        values.put("lure_expiration", lure_expiration);
        values.put("active_fort_modifier", active_fort_modifier);
        values.put("last_updated", last_updated);
        return values;
    }

}
