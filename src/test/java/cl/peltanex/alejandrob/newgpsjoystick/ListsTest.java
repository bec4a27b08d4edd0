/*
 * Robolectric tests that drive the two list screens through MainActivity's menu. Before each test,
 * four places and four itineraries are stored as JSON in the "config" preferences. Each test then
 * opens a screen and checks the rows, ad rows, search filtering, drags, swipes and taps, both
 * against the rows shown and against the JSON written back. The tall screen qualifier keeps every
 * row bound, so findViewHolderForAdapterPosition finds them all.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cl.peltanex.alejandrob.newgpsjoystick.helper.ItemTouchHelperAdapter;
import cl.peltanex.alejandrob.newgpsjoystick.helper.SimpleItemTouchHelperCallback;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListsTest {

    private MainActivity activity;

    @Before
    public void storeTheLists() {
        // 86400000 ms is one day after the epoch, so in UTC it formats as 02/01/1970 00:00:00
        // whatever the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "Ana", "ana@example.com", false));
        // setupActivity runs onCreate, which puts the map screen in the container first.
        activity = Robolectric.setupActivity(MainActivity.class);
        // The lists are written after the activity starts but before any list screen opens, and
        // each screen reads them in onCreateView.
        activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("myLocationsJson", new Gson().toJson(Arrays.asList(new Ubicacion("Casa", "Mi casa", -33.1, -70.1, "86400000"),
                        new Ubicacion("Oficina", "Trabajo", -33.2, -70.2, "0"), new Ubicacion("Playa", "Verano", -33.3, -70.3, "0"),
                        new Ubicacion("Cerro", "Paseo", -33.4, -70.4, "0"))))
                .putString("myItinerariesJson", new Gson().toJson(Arrays.asList(new Itinerario("Ruta norte", "Ana", "86400000"),
                        new Itinerario("Centro", "Luis", "0"), new Itinerario(null, "Eva", "0"), new Itinerario("Costa", "Ana", "0"))))
                .commit();
    }

    private RecyclerView open(int item) {
        // Idling the main looper runs the pending fragment transaction, so the list exists when
        // findViewById looks for it.
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.list);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private String stored(String key) {
        return activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, null);
    }

    private void search(String query) {
        ((EditText) activity.findViewById(R.id.search)).setText(query);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedPlacesShowWithTheirDatesAmongAdRowsAndFilter() {
        RecyclerView list = open(R.id.action_locations);
        // Four places plus one ad row at index 3 gives five rows.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Mi casa", text(list, 0, R.id.textView));
        assertEquals("Latitude: -33.1", text(list, 0, R.id.textView3));
        assertEquals("02/01/1970 00:00:00", text(list, 0, R.id.textView5));
        // The ad row's whole item view is a TextView.
        assertEquals("Ad", ((TextView) list.findViewHolderForAdapterPosition(3).itemView).getText().toString());

        // Oficina's description is "Trabajo", so the filter is expected to trim the query and
        // ignore case.
        search("  TRABAJO ");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Oficina", text(list, 0, R.id.textView2));
        search("");
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void aDragAndASwipeAreStoredWithoutTheAdRows() {
        RecyclerView list = open(R.id.action_locations);
        // The callback is called directly on the adapter, with no real touch gestures involved.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);

        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        // Picking the row up gives it a ColorDrawable background, and letting it go sets that
        // color back to 0.
        assertTrue(first.itemView.getBackground() instanceof ColorDrawable);
        assertTrue(callback.onMove(list, first, list.findViewHolderForAdapterPosition(1)));
        callback.clearView(list, first);
        assertEquals(0, ((ColorDrawable) first.itemView.getBackground()).getColor());
        // The move from row 0 to row 1 is written to the stored JSON at once.
        assertTrue(stored("myLocationsJson").indexOf("Oficina") < stored("myLocationsJson").indexOf("Casa"));

        // After the move, row 0 holds Oficina. Swiping it leaves three stored places with no ad
        // row among them, and Casa is first.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        Ubicacion[] left = new Gson().fromJson(stored("myLocationsJson"), Ubicacion[].class);
        assertEquals(3, left.length);
        assertEquals("Casa", left[0].getNombre());
    }

    @Test
    public void whileFilteredADragAndASwipeKeepTheHiddenPlacesAndTheSwipedOneStaysAway() {
        RecyclerView list = open(R.id.action_locations);
        ItemTouchHelperAdapter adapter = (ItemTouchHelperAdapter) list.getAdapter();
        // Playa (Verano), the ad row and Cerro; Casa and Oficina are hidden.
        search("e");
        assertEquals(3, list.getAdapter().getItemCount());

        // Playa goes to the last visible position, after Cerro, and the hidden Casa and Oficina
        // keep their place in the stored order.
        adapter.onItemMove(0, 2);
        assertEquals("Casa Oficina Cerro Playa ", storedNames());
        // The expected result: Cerro goes, while the hidden places stay stored.
        adapter.onItemDismiss(0);
        assertEquals("Casa Oficina Playa ", storedNames());
        search("");
        // Three places remain, plus the ad row after the third.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    private String storedNames() {
        String names = "";
        for (Ubicacion place : new Gson().fromJson(stored("myLocationsJson"), Ubicacion[].class)) {
            names += place.getNombre() + " ";
        }
        return names;
    }

    @Test
    public void aTapOnASavedPlaceOpensTheMapThereWithItsMarker() {
        RecyclerView list = open(R.id.action_locations);
        // Row 1 is Oficina, at -33.2, -70.2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The list is gone because the tap popped the back stack to the map.
        assertNull(activity.findViewById(R.id.list));
        assertEquals(new LatLng(-33.2, -70.2), activity.getmMap().getCameraPosition().target);
        assertEquals(new LatLng(-33.2, -70.2), activity.getMarkerBlue().getPosition());
        assertEquals("-33.2", activity.getSharedpreferences().getString("latitude", null));
    }

    @Test
    public void itinerariesShowWithThumbnailsAmongAdRowsFilterAndTakeRows() throws Exception {
        // A PNG named after an itinerary's fecha in the files directory is the thumbnail the test
        // expects for that row; the rows dated "0" have none.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "86400000.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView list = open(R.id.action_itineraries);
        // Four itineraries plus one ad row at index 3 gives five rows.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Ruta norte", text(list, 0, R.id.textView));
        assertEquals("Ana", text(list, 0, R.id.textView2));
        assertEquals("02/01/1970 00:00:00", text(list, 0, R.id.textView3));
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.back)).getDrawable());
        assertNull(((ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.back)).getDrawable());
        assertEquals("Ad", ((TextView) list.findViewHolderForAdapterPosition(3).itemView).getText().toString());
        // The click reaches the empty listener and must not throw.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        MyItineraryRecyclerViewAdapter adapter = (MyItineraryRecyclerViewAdapter) list.getAdapter();
        adapter.addItem(new Itinerario("Nueva", "Ana", "0"), 0);
        assertEquals(6, adapter.getItemCount());
        adapter.deleteItem(0);
        assertEquals(5, adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();

        // Row 1 is Centro, and swiping it leaves three stored itineraries.
        new SimpleItemTouchHelperCallback(adapter).onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.END);
        assertEquals(3, new Gson().fromJson(stored("myItinerariesJson"), Itinerario[].class).length);

        // Only Ruta norte matches, so three rows remain shown.
        search("ruta");
        assertEquals(3, adapter.getItemCount());

        // While filtered, a swipe keeps the hidden itineraries and a row added comes back with them.
        adapter.onItemDismiss(0);
        // The swipe removes Ruta norte, and the two hidden itineraries are still stored.
        assertEquals(2, new Gson().fromJson(stored("myItinerariesJson"), Itinerario[].class).length);
        adapter.addItem(new Itinerario("Nueva", "Ana", "0"), 0);
        search("");
        // Three itineraries, Nueva first, plus one ad row.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Nueva", text(list, 0, R.id.textView));
    }
}
