/*
 * Drives MainActivity's map screen under Robolectric and checks several behaviours: the camera it
 * reopens on, the single pick marker, following the device's location, the info-window menu and
 * the rounding helper on MapsViewActivity. The @Before hook signs in a user who is not anonymous,
 * and most tests seed two SharedPreferences files with savePicks before the activity is built,
 * because those values decide where it opens. The titled and lastPicks helpers search the
 * GoogleMap's markers by title, so the assertions never depend on marker order. Some tests drive
 * the lifecycle step by step with ActivityController, either to set state between create and start
 * or to destroy the activity and open a new one.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /** A Geocoder that knows an address for every point. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Calle Uno 1");
            address.setAddressLine(1, "Santiago");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * Preferences and system services reached through this application context are the ones the
     * activity under test reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. The anonymous-user test calls it again to switch back to the normal
     * user.
     */
    @Before
    public void signIn() {
        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "Ana", "ana@example.com", false));
    }

    /**
     * "mapCameraState" holds the camera to reopen on (target -33.43,-70.65, zoom 15, map type 2),
     * with coordinates as strings. "config" holds the last pick at -33.44,-70.66 and a Gson list
     * of two Ubicacion places. commit() writes synchronously, so the values are present before the
     * activity is set up.
     */
    private void savePicks() {
        app.getSharedPreferences("mapCameraState", Context.MODE_PRIVATE).edit().putString("latitude", "-33.43")
                .putString("longitude", "-70.65").putFloat("zoom", 15).putInt("MAPTYPE", 2).commit();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("latitude", "-33.44").putString("longitude", "-70.66")
                .putString("myLocationsJson", new Gson().toJson(Arrays.asList(new Ubicacion("Casa", "Mi casa", -33.1, -70.1, "1"),
                        new Ubicacion("Oficina", "Trabajo", -33.2, -70.2, "2")))).commit();
    }

    /**
     * Uses title.equals rather than marker.getTitle().equals, so a marker with a null title cannot
     * throw. If no marker matches, it fails the test.
     */
    private static Marker titled(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * Lets tests check that a new pick moves the one "Last Location" marker instead of adding a
     * second one.
     */
    private static int lastPicks(GoogleMap map) {
        int count = 0;
        for (Marker marker : map.getMarkers()) {
            count += "Last Location".equals(marker.getTitle()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void opensOnTheSavedCameraWithTheLastPickAndTheSavedPlaces() {
        savePicks();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = activity.getmMap();

        // With no device location known, the camera comes from "mapCameraState" while the blue
        // marker comes from "config". The two points differ by 0.01 in each coordinate, so mixing
        // them up would fail here.
        assertEquals(new LatLng(-33.43, -70.65), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
        assertEquals("Last Location", activity.getMarkerBlue().getTitle());
        assertEquals(new LatLng(-33.44, -70.66), activity.getMarkerBlue().getPosition());
        assertEquals(2, map.getMapType());
        // Each Ubicacion becomes a marker titled by its second constructor argument, with its
        // first argument as the snippet.
        assertEquals(new LatLng(-33.1, -70.1), titled(map, "Mi casa").getPosition());
        assertEquals("Oficina", titled(map, "Trabajo").getSnippet());
    }

    /**
     * Same seeded state plus the Geocoder shadow: the pick marker takes the joined address lines
     * instead of "Last Location", and the map type is still restored.
     */
    @Test
    @Config(shadows = AddressGeocoder.class)
    public void titlesTheLastPickByItsAddressAndRestoresTheMapType() {
        savePicks();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Calle Uno 1, Santiago", activity.getMarkerBlue().getTitle());
        assertEquals(2, activity.getmMap().getMapType());
    }

    @Test
    public void followsTheDeviceAndCopiesItOnlyWhileTheSwitchIsOn() {
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(-33.45);
        device.setLongitude(-70.66);
        // Setting the shadow's last known GPS fix is how the device gets a position in this test.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        savePicks();

        // The device's location wins over the saved camera.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(new LatLng(-33.45, -70.66), activity.getmMap().getCameraPosition().target);
        // Following the device zooms to 17 rather than the saved 15, and copies the fix into the
        // activity's latitude field.
        assertEquals(17f, activity.getmMap().getCameraPosition().zoom, 0);
        assertEquals(-33.45, activity.getmLatitude(), 0);

        // The client can connect before the map is ready; the camera moves once it is.
        ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class).create().start();
        ((MapsViewActivity) early.get().getSupportFragmentManager().findFragmentById(R.id.contenedor)).onConnected(null);
        // The controller stopped after start(), so onConnected ran on the MapsViewActivity
        // fragment in R.id.contenedor before postCreate and resume. The target checked after those
        // steps is still the device's fix.
        assertEquals(new LatLng(-33.45, -70.66), early.postCreate(null).resume().visible().get().getmMap().getCameraPosition().target);

        // Coming from a saved place's card the camera stays, and the switch decides the copy.
        for (boolean on : new boolean[]{false, true}) {
            // Both the card flag and the switch are set after create() and before start(), so they
            // are in place for the remaining lifecycle calls.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            controller.get().setDesdeCardView(true);
            controller.get().switchButton.setChecked(on);
            MainActivity fromCard = controller.start().postCreate(null).resume().visible().get();
            assertEquals(new LatLng(-33.43, -70.65), fromCard.getmMap().getCameraPosition().target);
            // With the switch on, mLongitude receives the device's -70.66. With it off, it stays
            // at 0.
            assertEquals(on ? -70.66 : 0, fromCard.getmLongitude(), 0);
            // The card flag is consumed: after this start it reads false again.
            assertFalse(fromCard.getDesdeCardView());
        }
    }

    @Test
    public void aTapPicksThePointAndTheMapReopensOnIt() {
        savePicks();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(1, lastPicks(activity.getmMap()));
        // A tap writes the new point back to "config" as a string, in the same form savePicks
        // used, and sets isBlueSet.
        activity.getmMap().clickMap(new LatLng(-33.41, -70.61));
        assertEquals("Last Location", activity.getMarkerBlue().getTitle());
        assertEquals("-33.41", activity.getSharedpreferences().getString("latitude", null));
        assertEquals(-70.61, activity.getmLongitude(), 0);
        assertTrue(activity.isBlueSet);

        activity.getmMap().clickMap(new LatLng(-33.40, -70.60));
        // A second tap moves the existing pick marker, so there is still exactly one.
        assertEquals(1, lastPicks(activity.getmMap()));
        assertEquals(new LatLng(-33.40, -70.60), activity.getMarkerBlue().getPosition());

        Marker other = activity.getmMap().addMarker(new MarkerOptions().position(new LatLng(-33.42, -70.62)).title("Otro"));
        // Tapping another marker opens its info window and clears isBlueSet. The reopened activity
        // below then places the blue marker at that marker's position, titled "Last Location"
        // rather than "Otro", so this tap also changes the saved pick.
        activity.getmMap().clickMarker(other);
        assertTrue(other.isInfoWindowShown());
        assertFalse(activity.isBlueSet);
        // The full teardown runs before a new instance is set up and reads the saved state.
        controller.pause().stop().destroy();

        MainActivity reopened = Robolectric.setupActivity(MainActivity.class);
        assertEquals(new LatLng(-33.42, -70.62), reopened.getMarkerBlue().getPosition());
        assertEquals("Last Location", reopened.getMarkerBlue().getTitle());
        assertEquals(1, lastPicks(reopened.getmMap()));
    }

    @Test
    public void sharesTheMarkersLatLng() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.getmMap().clickMap(new LatLng(-33.5, -70.25));
        activity.getmMap().clickInfoWindow(activity.getMarkerBlue());
        // Item 1 of the pick marker's dialog shares the point. It starts a chooser that wraps a
        // send intent whose text is the latitude and longitude joined by ", ".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("-33.5, -70.25", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theProposalFormRefusesAnAnonymousUserAndAnEmptyName() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.getmMap().clickMap(new LatLng(-33.5, -70.25));

        // An anonymous user (last argument true) is refused the proposal form, item 0, with
        // R.string.cantrequest.
        FirebaseAuth.getInstance().signIn(new FirebaseUser("anon", null, null, true));
        activity.getmMap().clickInfoWindow(activity.getMarkerBlue());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(activity.getString(R.string.cantrequest), ShadowToast.getTextOfLatestToast());

        // Back as the normal user, item 0 opens the form with the pick's latitude already filled
        // in as text.
        signIn();
        activity.getmMap().clickInfoWindow(activity.getMarkerBlue());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("-33.5", ((EditText) form.findViewById(R.id.input_latitude)).getText().toString());
        // With no name the form shows writeaname. With a name but no type it shows
        // pleaseSelectType. In both cases the form stays open.
        form.findViewById(R.id.boton1Alert).performClick();
        assertEquals(activity.getString(R.string.writeaname), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.input_nombre)).setText("Fuente");
        form.findViewById(R.id.boton1Alert).performClick();
        assertEquals(activity.getString(R.string.pleaseSelectType), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
    }

    @Test
    public void withoutANetworkAnInfoWindowTapOnlySaysSo() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.getmMap().clickMap(new LatLng(-33.5, -70.25));
        // Clearing the shadow's active network makes the tap show noInternet. No dialog is shown
        // in this test, so the latest dialog stays null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.getmMap().clickInfoWindow(activity.getMarkerBlue());

        assertEquals(activity.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void roundsToTheGivenPlaces() {
        // round takes a value and a number of decimal places: 3.14159 at 2 places gives 3.14, and
        // -2.4 at 0 places gives -2.0 as a double. A negative place count throws
        // IllegalArgumentException.
        assertEquals(3.14, MapsViewActivity.round(3.14159, 2), 0);
        assertEquals(-2.0, MapsViewActivity.round(-2.4, 0), 0);
        assertThrows(IllegalArgumentException.class, () -> MapsViewActivity.round(1, -1));
    }
}
