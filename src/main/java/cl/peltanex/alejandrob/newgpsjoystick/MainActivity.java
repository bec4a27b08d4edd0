/*
 * Single activity that swaps screens in R.id.contenedor: the map screen on first start, and the
 * places or itineraries list from the options menu, stacked so Back returns to the map. It also
 * holds the map state the screens share: the GoogleMap, the tapped-point marker and its
 * coordinates, and the visible PokeStop and Gym markers. Its network work, syncing the gym and
 * pokestop stores from the backend and posting proposals, runs through SyncHttpClient on the
 * calling thread. setmMap must be called before addClickListener, and mostrarPokeStopsGyms does
 * nothing while the map is unset.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.Toast;

import cl.peltanex.alejandrob.newgpsjoystick.helper.ItemTouchHelperAdapter;
import cl.peltanex.alejandrob.newgpsjoystick.helper.SimpleItemTouchHelperCallback;
import cl.peltanex.alejandrob.newgpsjoystick.sqlite.GymController;
import cl.peltanex.alejandrob.newgpsjoystick.sqlite.PkController;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the map screen (MapsViewActivity) and the saved places and itineraries screens, and holds
 * the map, its markers and the preferences that the map screen uses.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The "config" file, which holds the stored lists' JSON and the last tapped point as latitude
     * and longitude strings.
     */
    public SharedPreferences sharedpreferences;
    public FloatingActionButton historyActions;
    public SwitchCompat switchButton;
    /**
     * The PokeStop and Gym markers in view, replaced whenever the camera stops.
     */
    public List<Marker> markersToClear = new ArrayList<>();
    /**
     * isBlueSet turns true on a map tap, and this class never clears it.
     */
    public boolean isRedSet = false;
    public boolean isBlueSet = false;

    private GoogleMap mMap;
    /**
     * The marker for the last tapped point; it is drawn green, and only one exists at a time
     * because each tap removes the previous one.
     */
    private Marker markerBlue;
    private Marker markerRed;
    private boolean desdeCardView = false;
    /**
     * The last tapped point, also settable from outside through the setters.
     */
    private double mLatitude;
    private double mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map screen calls the backend with SyncHttpClient on the UI thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        setContentView(R.layout.activity_main);

        sharedpreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        switchButton = (SwitchCompat) findViewById(R.id.switchButton);

        // Only on a fresh start: after recreation the fragment manager restores the current screen
        // itself, and replacing it again would throw that screen away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, new MapsViewActivity()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                sincronizarBD();
                return true;
            case R.id.action_locations:
                abrirPantalla(new LocationFragment());
                return true;
            case R.id.action_itineraries:
                abrirPantalla(new ItineraryFragment());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens a list screen over the map; Back returns to the map.
     */
    private void abrirPantalla(Fragment pantalla) {
        // replace tears down the map screen's view, and addToBackStack(null) lets Back or
        // popBackStack bring it back.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, pantalla).addToBackStack(null).commit();
    }

    /**
     * Joins a list screen's views: the adapter, dragging and swiping its rows, and the search
     * field that filters it.
     */
    public <A extends RecyclerView.Adapter & ItemTouchHelperAdapter & Filterable> void mostrarLista(View view, final A adapter) {
        RecyclerView lista = (RecyclerView) view.findViewById(R.id.list);
        lista.setLayoutManager(new LinearLayoutManager(this));
        lista.setAdapter(adapter);
        // The callback passes drags and swipes on the rows to the adapter's onItemMove and
        // onItemDismiss.
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter)).attachToRecyclerView(lista);

        ((EditText) view.findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; Filter.filter works off the UI thread and publishes
                // its result later, so the row count changes after this returns.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public GoogleMap getmMap() {
        return mMap;
    }

    public void setmMap(GoogleMap mMap) {
        this.mMap = mMap;
    }

    public Marker getMarkerBlue() {
        return markerBlue;
    }

    public void setMarkerBlue(Marker markerBlue) {
        this.markerBlue = markerBlue;
    }

    public Marker getMarkerRed() {
        return markerRed;
    }

    public boolean getDesdeCardView() {
        return desdeCardView;
    }

    public void setDesdeCardView(boolean desdeCardView) {
        this.desdeCardView = desdeCardView;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public SharedPreferences getSharedpreferences() {
        return sharedpreferences;
    }

    public FirebaseUser getFirebaseUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Gives the app name and versionName joined by a slash. If the package lookup fails, version
     * stays empty and the agent ends with the slash.
     */
    public String getUserAgent() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return getResources().getString(R.string.app_name) + "/" + version;
    }

    /**
     * The saved places, null when none were stored.
     */
    public ArrayList<Ubicacion> getResultsLocations() {
        // The anonymous TypeToken subclass keeps the element type, so the items come back as
        // Ubicacion objects and not as generic maps.
        return new Gson().fromJson(sharedpreferences.getString("myLocationsJson", null), new TypeToken<ArrayList<Ubicacion>>(){}.getType());
    }

    /**
     * The first address the Geocoder gives for the point, null when it gives none.
     */
    public Address consultarPorLocation(double latitude, double longitude) {
        try {
            // getFromLocation blocks the calling thread and can throw when the geocoding service
            // is unreachable; any exception ends in null, just like an empty result.
            List<Address> direcciones = new Geocoder(this).getFromLocation(latitude, longitude, 1);
            if (direcciones != null && !direcciones.isEmpty()) {
                return direcciones.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Besides answering, it shows the noInternet toast on false, so callers return without
     * reporting anything themselves.
     */
    public boolean checkInternet() {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        Toast.makeText(this, getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * A tap on the map picks that point, and the map's PokeStops and Gyms follow the camera.
     */
    public void addClickListener() {
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Removing the old marker first keeps a single tapped-point marker on the map.
                if (markerBlue != null) {
                    markerBlue.remove();
                }
                // The cast to float shortens the printed coordinates, since a float keeps about
                // seven significant digits.
                markerBlue = mMap.addMarker(new MarkerOptions().position(point).title("Last Location").snippet("Lat: " + (float) point.latitude + ", Long: " + (float) point.longitude).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                markerBlue.showInfoWindow();

                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Kept as strings in "config", separate from the camera's own "mapCameraState"
                // entries.
                editor.putString("latitude", String.valueOf(point.latitude));
                editor.putString("longitude", String.valueOf(point.longitude));
                editor.commit();
                mLatitude = point.latitude;
                mLongitude = point.longitude;
                isBlueSet = true;
            }
        });

        // The camera goes idle after every pan or zoom, so the markers follow the visible region
        // without a refresh per frame.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                mostrarPokeStopsGyms();
            }
        });
    }

    /**
     * Replaces the PokeStop and Gym markers with one for each enabled place in view. The title
     * "nombre, [id]" is what the map screen reads the id and type back from.
     */
    public void mostrarPokeStopsGyms() {
        if (mMap == null) {
            return;
        }
        // The old markers are removed and forgotten first, so repeated refreshes do not pile up
        // duplicates.
        for (Marker marker : markersToClear) {
            marker.remove();
        }
        markersToClear.clear();

        // The visible bounds limit both store queries to the places now on screen.
        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        for (HashMap<String, String> gym : new GymController(this).getLocationsWithLatLngBounds(bounds)) {
            agregarMarcador(gym, gym.get("gym_id"), BitmapDescriptorFactory.HUE_RED);
        }
        for (HashMap<String, String> pokestop : new PkController(this).getLocationsWithLatLngBounds(bounds)) {
            agregarMarcador(pokestop, pokestop.get("pokestop_id"), BitmapDescriptorFactory.HUE_AZURE);
        }
    }

    private void agregarMarcador(HashMap<String, String> lugar, String id, float color) {
        // Each row must carry parseable latitude and longitude strings; Double.parseDouble throws
        // otherwise, which ends the whole refresh partway.
        LatLng posicion = new LatLng(Double.parseDouble(lugar.get("latitude")), Double.parseDouble(lugar.get("longitude")));
        // For a place named Plaza with id 12, the title reads "Plaza, [12]"; gyms are red and
        // pokestops azure.
        markersToClear.add(mMap.addMarker(new MarkerOptions().position(posicion).title(lugar.get("nombre") + ", [" + id + "]").icon(BitmapDescriptorFactory.defaultMarker(color))));
    }

    /**
     * Replaces the gym and pokestop stores with the backend's lists, then refreshes the markers.
     */
    public void sincronizarBD() {
        // checkInternet has already shown its toast on false.
        if (!checkInternet()) {
            return;
        }
        final GymController gymController = new GymController(this);
        final PkController pkController = new PkController(this);
        // A two-element array so the anonymous handlers can set the results; index 0 is gyms and
        // index 1 is pokestops.
        final boolean[] sincronizado = {false, false};

        // SyncHttpClient's post returns only after the handler has run, so both flags are final by
        // the time the toast reads them.
        SyncHttpClient enviarDatos = new SyncHttpClient();
        enviarDatos.setUserAgent(getUserAgent());

        enviarDatos.post(getResources().getString(R.string.getGyms), new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The reply must be a JSON object with a "datos" array. Parsing it before the
                    // store is cleared means a malformed reply throws while the old rows are still
                    // there.
                    JSONArray datos = new JSONObject(new String(responseBody, "UTF-8")).getJSONArray("datos");
                    gymController.clearDB();
                    gymController.crearBD();
                    for (int i = 0; i < datos.length(); i++) {
                        JSONObject gym = datos.getJSONObject(i);
                        HashMap<String, String> queryValues = new HashMap<String, String>();
                        // Every key of each object is copied as a string, since getString also
                        // turns numbers into text.
                        Iterator<String> columnas = gym.keys();
                        while (columnas.hasNext()) {
                            String columna = columnas.next();
                            queryValues.put(columna, gym.getString(columna));
                        }
                        gymController.insertGym(queryValues);
                    }
                    // Set only when every row was inserted without a JSON error.
                    sincronizado[0] = true;
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // On an HTTP failure the flag stays false, so the final toast reports an error.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });

        enviarDatos.post(getResources().getString(R.string.getPokestops), new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray datos = new JSONObject(new String(responseBody, "UTF-8")).getJSONArray("datos");
                    pkController.clearDB();
                    pkController.crearBD();
                    // Here success is whatever insertTransact returns for the whole array.
                    sincronizado[1] = pkController.insertTransact(datos);
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });

        // The OK message needs both stores refreshed; either failure gives the error message.
        Toast.makeText(this, getResources().getString(sincronizado[0] && sincronizado[1] ? R.string.synchronized_ok : R.string.synchronized_error), Toast.LENGTH_LONG).show();
        // Redraws from the stores as they stand, whether or not the sync worked.
        mostrarPokeStopsGyms();
    }

    /**
     * Sends the proposal of a new place (tipo 1 PokeStop, 2 Gym) with the signed-in user.
     */
    public void sendData(String nombre, String lat, String lng, int tipo) {
        FirebaseUser user = getFirebaseUser();

        SyncHttpClient enviarDatos = new SyncHttpClient();
        enviarDatos.setUserAgent(getUserAgent());
        RequestParams datos = new RequestParams();
        datos.put("nombre", nombre);
        datos.put("lat", lat);
        datos.put("lng", lng);
        // tipo is sent as text, 1 for a PokeStop and 2 for a Gym.
        datos.put("tipo", String.valueOf(tipo));
        datos.put("uid", user.getUid());
        datos.put("displayName", user.getDisplayName());
        datos.put("email", user.getEmail());

        // The toasts are shown from the handler, which SyncHttpClient runs before post returns.
        enviarDatos.post(getResources().getString(R.string.sendRequest), datos, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.requestSent), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 404) {
                    Toast.makeText(MainActivity.this, "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(MainActivity.this, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
