/*
 * Tests the SQLite stores directly through GymController, PkController and PkStopDbHelper, with no
 * activity. Gym rows are built as string maps and PokeStops as a JSONArray, and their ids and
 * coordinates decide which filters each row passes. Bounds queries run with the box both in normal
 * order and with its corners swapped, and are expected to give the same rows. The tests also cover
 * dropping and recreating the tables, and one transaction that fails as a whole.
 */
package cl.peltanex.alejandrob.newgpsjoystick.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Latitude -34 to -33, longitude -71 to -70.
     */
    private final LatLngBounds box = new LatLngBounds(new LatLng(-34, -71), new LatLng(-33, -70));
    /**
     * The same two corners swapped, so southwest holds the northeast point.
     */
    private final LatLngBounds reversed = new LatLngBounds(box.northeast, box.southwest);

    /**
     * Longitude is fixed at -70.5, so only the latitude argument decides whether a gym falls in
     * the box; -35 is outside.
     */
    private static HashMap<String, String> gym(String id, String enabled, String lat, String num) {
        HashMap<String, String> row = new HashMap<>();
        row.put("gym_id", id);
        row.put("nombre", "Gym " + id);
        row.put("enabled", enabled);
        row.put("latitude", lat);
        row.put("longitude", "-70.5");
        row.put("num", num);
        return row;
    }

    private static List<String> ids(List<HashMap<String, String>> rows, String column) {
        List<String> ids = new ArrayList<>();
        for (Map<String, String> row : rows) {
            ids.add(row.get(column));
        }
        return ids;
    }

    /**
     * An id ending in 0 is disabled, pok9 gets longitude -75 and so lies outside the box, and
     * every row gets num "7".
     */
    private static JSONArray pokestops(String... ids) throws Exception {
        JSONArray array = new JSONArray();
        for (String id : ids) {
            array.put(new JSONObject().put("pokestop_id", id).put("nombre", "Stop " + id).put("enabled", id.endsWith("0") ? "0" : "1")
                    .put("latitude", "-33.5").put("longitude", id.equals("pok9") ? "-75" : "-70.5").put("num", "7"));
        }
        return array;
    }

    @Test
    public void gymsAreListedAndQueriedByBoxEnabledAndCooperativeId() {
        GymController gyms = new GymController(context);
        assertTrue(gyms.insertGym(gym("gym1", "1", "-33.5", "1")));
        gyms.insertGym(gym("xyz1", "1", "-33.6", "2"));
        gyms.insertGym(gym("gym0", "0", "-33.5", "3"));
        gyms.insertGym(gym("gym9", "1", "-35", "4"));

        assertEquals(4, gyms.getAllGyms().size());
        assertEquals("-33.5", gyms.getAllGyms().get(0).get("latitude"));
        // gym0 lies inside the box but is disabled, and gym9 is outside, so the bounds query keeps
        // gym1 and xyz1.
        assertEquals(List.of("gym1", "xyz1"), ids(gyms.getLocationsWithLatLngBounds(box), "gym_id"));
        assertEquals(List.of("gym1", "xyz1"), ids(gyms.getLocationsWithLatLngBounds(reversed), "gym_id"));
        // gym1 and xyz1 differ only in their id, and the cooperative query keeps gym1 alone.
        assertEquals(List.of("gym1"), ids(gyms.getLocationsCooperativeWithLatLngBounds(reversed), "gym_id"));
        assertEquals("4", gyms.getRows());

        // After clearDB, reads throw SQLiteException until crearBD recreates the table. On the
        // empty table getRows is null.
        gyms.clearDB();
        assertThrows(SQLiteException.class, gyms::getAllGyms);
        gyms.crearBD();
        assertTrue(gyms.getAllGyms().isEmpty());
        assertNull(gyms.getRows());
        gyms.insertGym(gym("gym2", "1", "-33.5", "5"));
        assertEquals("5", gyms.getRows());
    }

    @Test
    public void pokestopsGoInOneTransactionAndAreQueriedByBoxEnabledAndCooperativeId() throws Exception {
        PkController pokestops = new PkController(context);
        assertTrue(pokestops.insertTransact(pokestops("pok1", "pok0", "pok9", "abc1")));
        assertEquals(4, pokestops.getAllPokeStops().size());
        assertEquals("7", pokestops.getRows());
        // pok0 is disabled and pok9 is outside the box, so abc1 and pok1 remain. The cooperative
        // query then drops abc1.
        assertEquals(List.of("abc1", "pok1"), ids(pokestops.getLocationsWithLatLngBounds(reversed), "pokestop_id"));
        assertEquals(List.of("pok1"), ids(pokestops.getLocationsCooperativeWithLatLngBounds(box), "pokestop_id"));

        // A rejected row leaves none of its batch.
        assertFalse(pokestops.insertTransact(pokestops("pok2", "pok1")));
        // Repeating pok1 makes the batch fail, and the count staying at 4 shows pok2 was not kept
        // either.
        assertEquals(4, pokestops.getAllPokeStops().size());

        HashMap<String, String> one = new HashMap<>();
        one.put("pokestop_id", "pok3");
        one.put("nombre", "Stop pok3");
        one.put("enabled", "1");
        one.put("latitude", "-33.5");
        one.put("longitude", "-70.5");
        // A single insert works without a num value. The box now returns abc1, pok1 and pok3.
        assertTrue(pokestops.insertPokeStop(one));
        assertEquals(3, pokestops.getLocationsWithLatLngBounds(box).size());

        // The 60 ids run pok101 to pok219 in odd steps, so none ends in 0 and all are enabled
        // inside the box.
        String[] many = new String[60];
        for (int i = 0; i < many.length; i++) {
            many[i] = "pok" + (100 + i * 2 + 1);
        }
        pokestops.clearDB();
        pokestops.crearBD();
        assertNull(pokestops.getRows());
        assertTrue(pokestops.insertTransact(pokestops(many)));
        // Of 60 matching rows, the bounds query returns only 50, a cap on its result.
        assertEquals(50, pokestops.getLocationsWithLatLngBounds(box).size());
    }

    @Test
    public void theSampleDatabaseHasItsRowAndRejectsANullInANotNullColumn() {
        // The helper's database already holds a row with id "1" named China Town.
        PkStopDbHelper helper = new PkStopDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT nombre FROM pokestop WHERE pokestop_id = ?", new String[]{"1"});
        assertTrue(cursor.moveToFirst());
        assertEquals("China Town", cursor.getString(0));
        cursor.close();

        // A null second field makes mockPokeStop return -1, while a null in the last field still
        // gives a positive result.
        assertEquals(-1, helper.mockPokeStop(db, new PkStop("2", null, "1", "0", "0", "2016", "", "", "")));
        assertTrue(helper.mockPokeStop(db, new PkStop("2", "Plaza", "1", "0", "0", "2016", "", "", null)) > 0);
    }
}
