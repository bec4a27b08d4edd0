/*
 * Saves and restores the map camera and map type in their own preferences file. saveMapState
 * writes all six keys; getSavedCameraPosition reads them back, parsing the coordinate strings into
 * doubles and defaulting zoom, tilt and bearing to 0. getSavedMapType falls back to the normal map
 * type.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps the map's camera and type in the "mapCameraState" preferences. latitude and longitude are
 * strings, as MapsViewActivity and the saved places screen read and write them.
 */
public class MapStateManager {

    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String ZOOM = "zoom";
    private static final String BEARING = "bearing";
    private static final String TILT = "tilt";
    private static final String MAPTYPE = "MAPTYPE";

    private static final String PREFS_NAME = "mapCameraState";

    private SharedPreferences mapStatePrefs;

    public MapStateManager(Context context) {
        mapStatePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveMapState(GoogleMap map) {
        SharedPreferences.Editor editor = mapStatePrefs.edit();
        CameraPosition position = map.getCameraPosition();

        editor.putString(LATITUDE, String.valueOf(position.target.latitude));
        editor.putString(LONGITUDE, String.valueOf(position.target.longitude));
        editor.putFloat(ZOOM, position.zoom);
        editor.putFloat(TILT, position.tilt);
        editor.putFloat(BEARING, position.bearing);
        editor.putInt(MAPTYPE, map.getMapType());
        // commit writes before returning, so a read right after sees the new camera.
        editor.commit();
    }

    /**
     * Null until a camera was saved.
     */
    public CameraPosition getSavedCameraPosition() {
        String latitude = mapStatePrefs.getString(LATITUDE, null);
        // latitude alone decides whether a camera exists. When LocationFragment has written only
        // latitude and longitude, zoom, tilt and bearing come from the last full save, or 0.
        if (latitude == null) {
            return null;
        }
        // Longitude falls back to "0" if only latitude was stored.
        double longitude = Double.parseDouble(mapStatePrefs.getString(LONGITUDE, "0"));
        LatLng target = new LatLng(Double.parseDouble(latitude), longitude);

        float zoom = mapStatePrefs.getFloat(ZOOM, 0);
        float bearing = mapStatePrefs.getFloat(BEARING, 0);
        float tilt = mapStatePrefs.getFloat(TILT, 0);

        // The CameraPosition constructor takes tilt before bearing, which is the reverse of the
        // order they are read in.
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    public int getSavedMapType() {
        return mapStatePrefs.getInt(MAPTYPE, GoogleMap.MAP_TYPE_NORMAL);
    }
}
