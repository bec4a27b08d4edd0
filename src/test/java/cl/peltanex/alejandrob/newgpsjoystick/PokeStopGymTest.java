/*
 * Each test starts its own Backend, signs in a user, seeds the camera at -33.4377,-70.6502 with
 * zoom 17, sets up MainActivity and picks the sync menu item, so both SQLite stores are filled
 * before the test body runs. Assertions read the stores through GymController and PkController,
 * the place markers through activity.markersToClear, dialogs through ShadowAlertDialog, and
 * outgoing requests through backend.getRequests(). The @After hook stops the Backend again.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cl.peltanex.alejandrob.newgpsjoystick.sqlite.GymController;
import cl.peltanex.alejandrob.newgpsjoystick.sqlite.PkController;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import backend.Backend;

/**
 * The PokeStops and Gyms against the running backend stand-in: sync, rating, change reports and
 * proposals, as a user reaches them from the map.
 */
@RunWith(RobolectricTestRunner.class)
public class PokeStopGymTest {

    /**
     * Started in syncAtThePlaces and stopped in stopBackend. One test also stops it early to make
     * a sync fail.
     */
    private Backend backend;
    private MainActivity activity;

    @Before
    public void syncAtThePlaces() throws Exception {
        backend = Backend.start();
        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "Ana", "ana@example.com", false));
        RuntimeEnvironment.getApplication().getSharedPreferences("mapCameraState", Context.MODE_PRIVATE).edit()
                .putString("latitude", "-33.4377").putString("longitude", "-70.6502").putFloat("zoom", 17).commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * markersToClear holds only the place markers, so the pick marker is never matched here.
     * Titles have the form "name, [id]".
     */
    private Marker marker(String title) {
        for (Marker marker : activity.markersToClear) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * Reads the text of a TextView inside a dialog, found by view id.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aSyncFillsBothStoresAndMarksTheEnabledPlacesInView() {
        // The Backend serves 3 gyms and 4 PokeStops, and all of them are stored. Only five places
        // get markers in the seeded view; gym3 is not among them.
        assertEquals(activity.getString(R.string.synchronized_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(3, new GymController(activity).getAllGyms().size());
        assertEquals(4, new PkController(activity).getAllPokeStops().size());

        Set<String> titles = new HashSet<>();
        for (Marker marker : activity.markersToClear) {
            titles.add(marker.getTitle());
        }
        assertEquals(Set.of("Plaza Fuente, [gym1]", "Torre Reloj, [gym2]", "Mural Azul, [pok1]", "Banca Roja, [pok2]", "Pileta Sur, [pok4]"), titles);
        // Gym and PokeStop markers are told apart by their icon hue.
        assertNotEquals(marker("Plaza Fuente, [gym1]").getIcon().hue, marker("Mural Azul, [pok1]").getIcon().hue, 0);

        // The markers follow the camera.
        activity.getmMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(-33.45, -70.63), 17, 0, 0)));
        // Idling the main looper runs the camera-change callback. It replaces the markers with
        // those in the new view, which holds only gym3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.markersToClear.size());
        assertEquals("Parque Cerro, [gym3]", activity.markersToClear.get(0).getTitle());
    }

    @Test
    public void withoutTheBackendASyncFailsAndKeepsTheStoresAndAPlaceShowsZero() {
        // With the Backend down, the sync reports synchronized_error but keeps the rows and the
        // five markers from the setup sync.
        backend.stop();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
        assertEquals(activity.getString(R.string.synchronized_error), ShadowToast.getTextOfLatestToast());
        assertEquals(3, new GymController(activity).getAllGyms().size());
        assertEquals(5, activity.markersToClear.size());

        activity.getmMap().clickInfoWindow(marker("Mural Azul, [pok1]"));
        assertEquals("Likes: 0", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.textLike));
        // The place dialog still opens with 0 likes, and the failed request shows up as a toast
        // starting "Unexpected Error".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unexpected Error"));
    }

    @Test
    public void aNewPlaceShowsZeroAndALikeCountsOncePerUser() {
        // Opening a place's info window shows its counts and its name without the id. A place
        // nobody has rated starts at 0 and 0.
        activity.getmMap().clickInfoWindow(marker("Mural Azul, [pok1]"));
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Likes: 0", text(details, R.id.textLike));
        assertEquals("Dislikes: 0", text(details, R.id.textDislike));
        assertEquals("Mural Azul", text(details, R.id.tituloAlert));

        // The second like tap does not add to the count, while the dislike counts separately, so
        // three taps leave 1 like and 1 dislike.
        details.findViewById(R.id.likeB).performClick();
        details.findViewById(R.id.likeB).performClick();
        details.findViewById(R.id.dislikeB).performClick();
        assertEquals("Likes: 1", text(details, R.id.textLike));
        assertEquals("Dislikes: 1", text(details, R.id.textDislike));

        // imageView2 closes the dialog. Reopening shows the like was kept.
        details.findViewById(R.id.imageView2).performClick();
        assertFalse(details.isShowing());
        activity.getmMap().clickInfoWindow(marker("Mural Azul, [pok1]"));
        assertEquals("Likes: 1", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.textLike));
    }

    /**
     * Opens the place's info window, taps botonReport and returns the report dialog opened on top
     * of it.
     */
    private AlertDialog report(String title) {
        activity.getmMap().clickInfoWindow(marker(title));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.botonReport).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aChangeReportStoresNewValuesAndOneWithNothingChangedStaysOpen() {
        AlertDialog report = report("Plaza Fuente, [gym1]");
        // For this gym the report's type spinner starts at position 2.
        assertEquals(2, ((Spinner) report.findViewById(R.id.input_datos_enviar)).getSelectedItemPosition());
        // The form checks in three steps. Without a reason it shows completeform. With a reason
        // but unchanged values it shows "No data changed." and stays open. Only a changed value
        // lets it close.
        report.findViewById(R.id.boton1Alert).performClick();
        assertEquals(activity.getString(R.string.completeform), ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.input_reason)).setText("Cambio de nombre");
        report.findViewById(R.id.boton1Alert).performClick();
        assertEquals("No data changed.", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());

        ((EditText) report.findViewById(R.id.input_nombre)).setText("Plaza Nueva");
        report.findViewById(R.id.boton1Alert).performClick();
        assertFalse(report.isShowing());

        // A new sync brings the changed name back from the Backend, so marker() would throw if the
        // title were still "Plaza Fuente, [gym1]".
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
        marker("Plaza Nueva, [gym1]");
    }

    @Test
    public void aDeleteReportIsKeptForReview() {
        AlertDialog report = report("Banca Roja, [pok2]");
        ((CheckBox) report.findViewById(R.id.deletechk)).setChecked(true);
        ((EditText) report.findViewById(R.id.input_reason)).setText("Ya no existe");
        report.findViewById(R.id.boton1Alert).performClick();

        assertFalse(report.isShowing());
        // Ticking deletechk turns the report into a delete request. The first recorded request
        // carries the action, the place id, the reason and the signed-in user's uid.
        Map<String, String> request = backend.getRequests().get(0);
        assertEquals("delete", request.get("action"));
        assertEquals("pok2", request.get("pokestop_id"));
        assertEquals("Ya no existe", request.get("reason"));
        assertEquals("u1", request.get("uid"));
    }

    @Test
    public void aProposalFromASignedInUserReachesTheBackend() {
        activity.getmMap().clickMap(new LatLng(-33.4, -70.6));
        activity.getmMap().clickInfoWindow(activity.getMarkerBlue());
        // Item 0 of the pick marker's dialog is the proposal form. Spinner position 2 goes out as
        // tipo "2", the latitude as the string "-33.4", and the email comes from the signed-in
        // user.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.input_nombre)).setText("Fuente Nueva");
        ((Spinner) form.findViewById(R.id.input_datos_enviar)).setSelection(2);
        form.findViewById(R.id.boton1Alert).performClick();

        assertFalse(form.isShowing());
        assertEquals(activity.getString(R.string.requestSent), ShadowToast.getTextOfLatestToast());
        Map<String, String> request = backend.getRequests().get(0);
        assertEquals("Fuente Nueva", request.get("nombre"));
        assertEquals("-33.4", request.get("lat"));
        assertEquals("2", request.get("tipo"));
        assertEquals("ana@example.com", request.get("email"));
    }
}
