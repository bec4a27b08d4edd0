/*
 * Shows a Google map inside a fragment and wires it to state held by MainActivity: the map object,
 * the last-location markers, flags and a shared-preferences store of the latest latitude and
 * longitude. onCreateView builds a fused-location client and asks for the map. onMapReady loads
 * favourites once, restores the saved camera and drops a green marker at the stored point, then
 * installs the marker and info-window listeners. onStart and onStop connect and disconnect the
 * client, and onPause saves the camera. Tapping an info window opens dialogs to add, vote on or
 * report a stop or gym, which post forms with SyncHttpClient and read each result from a
 * one-element array that the response handler fills before post returns.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseUser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * Serves as its own map-ready callback and as both connection listeners of the location client, so
 * the map and the location fix reach the same instance and act on MainActivity through
 * getActivity().
 */
public class MapsViewActivity extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{


    /**
     * Name of the preferences file that holds latitude and longitude under the keys "latitude" and
     * "longitude". It is read only when MainActivity reports that the map was opened from a card
     * view.
     */
    private static final String PREFS_NAME = "mapCameraState";
    /**
     * Assigned only inside onMapReady on the card-view path, so it stays null until that path has
     * run once.
     */
    private SharedPreferences mapStatePrefs;



    /**
     * Built once per fragment instance in onCreateView. It is connected in onStart and
     * disconnected in onStop, so onConnected can only fire while the fragment is started.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last fix returned by the fused provider in onConnected. It can be null when no fix is
     * cached, and every use checks for that.
     */
    private Location mLastLocation;

    /**
     * Guards the favourites so their markers are added on the first onMapReady of this instance
     * only. onMapReady can run more than once because onCreateView requests the map and
     * setupMapIfNeeded may request it again.
     */
    private boolean first = true;


    /**
     * Builds the location client only when none exists, so a recreated view keeps the same client
     * across onStart and onStop, then inflates the layout and requests the map from the nested map
     * fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception while building the client is swallowed, which leaves mGoogleApiClient
        // null.
        try {
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
        }catch (Exception e){}

        View view = inflater.inflate(R.layout.content_maps, container, false);
        // The map fragment is nested in this fragment's layout, so it is found through the child
        // fragment manager and not the activity's.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // When MainActivity holds no map yet this issues a second getMapAsync, so onMapReady may
        // run twice for one view; the first flag keeps the favourites from being added twice.
        setupMapIfNeeded();
        return view;
    }


    /**
     * Runs each time a requested map is delivered. Order matters here: the map must be stored on
     * MainActivity before the getmMap() calls that follow, and the listeners go on last so they
     * see the restored markers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The history actions view is hidden whenever the map becomes ready, but only if
        // MainActivity has created it.
        if(((MainActivity)getActivity()).historyActions != null){
            ((MainActivity)getActivity()).historyActions.hide();
        }

        ((MainActivity)getActivity()).setmMap(googleMap);

        // The map was stored on MainActivity just above, so getmMap() returns it here. A failure
        // while setting the zoom and toolbar controls is ignored so the rest of the setup still
        // runs.
        try {
            ((MainActivity) getActivity()).getmMap().getUiSettings().setZoomControlsEnabled(true);
            ((MainActivity) getActivity()).getmMap().getUiSettings().setMapToolbarEnabled(true);
        }catch (Exception e){

        }

        // The my-location layer is switched on only when fine location permission has already been
        // granted, because setMyLocationEnabled throws a SecurityException without it.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            ((MainActivity)getActivity()).getmMap().setMyLocationEnabled(true);


        }

        // Favourite markers are added on the first call only, then the flag is cleared for the
        // life of this fragment instance.
        if(first) {
            cargarFavoritos(((MainActivity) getActivity()).getmMap());
            first = false;
        }

        // MapStateManager reads what onPause saved. A null position, treated as no saved state,
        // skips the marker restore and the saved map type and falls back to the normal map type.
        MapStateManager mgr = new MapStateManager(getContext());
        CameraPosition position = mgr.getSavedCameraPosition();
        if (position != null) {
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
            ((MainActivity) getActivity()).getmMap().moveCamera(update);

            // The previous blue marker is removed before a new one replaces it; a red marker is
            // removed too when one exists.
            if(((MainActivity) getActivity()).getMarkerBlue() != null){
                // Both removals share one try, so if there is no red marker the second call throws
                // after the blue one is already gone, and the catch ignores it.
                try {
                    ((MainActivity) getActivity()).getMarkerBlue().remove();
                    ((MainActivity) getActivity()).getMarkerRed().remove();
                }catch (Exception e){

                }

            }

            // Point to restore. It comes from one of two preference stores depending on how the
            // map was reached.
            LatLng ultimaUbicacion;

            // Coming from a card view, the coordinates in the mapCameraState file win and are
            // copied into MainActivity's preferences, so later reads of those keys see the same
            // point.
            if(((MainActivity)getActivity()).getDesdeCardView()){
                mapStatePrefs = getActivity().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

                SharedPreferences.Editor editor = ((MainActivity)getActivity()).getSharedpreferences().edit();
                editor.putString("latitude", mapStatePrefs.getString("latitude", "0"));
                editor.putString("longitude", mapStatePrefs.getString("longitude", "0"));
                // commit writes synchronously, so the copied values are already stored before the
                // map reads them again.
                editor.commit();


                // Missing keys default to "0", so with nothing stored the point is (0.0, 0.0). A
                // stored value that is not numeric makes parseDouble throw.
                ultimaUbicacion = new LatLng(Double.parseDouble(mapStatePrefs.getString("latitude", "0")), Double.parseDouble(mapStatePrefs.getString("longitude", "0")));
            }else {
                // Without the card-view flag the point is whatever MainActivity's preferences
                // hold, which includes positions saved by the marker-click listener below.
                ultimaUbicacion = new LatLng(Double.parseDouble(((MainActivity) getActivity()).getSharedpreferences().getString("latitude", "0")), Double.parseDouble(((MainActivity) getActivity()).getSharedpreferences().getString("longitude", "0")));
            }

            // Reverse-geocodes the point through MainActivity. A null result means no address, and
            // the marker then takes the plain "Last Location" branch.
            Address consulta = ((MainActivity) getActivity()).consultarPorLocation(ultimaUbicacion.latitude, ultimaUbicacion.longitude);

            // With an address, the marker title joins the first two address lines and the snippet
            // shows the geocoder's coordinates. The icon uses the green hue whatever the getter
            // name says.
            if(consulta != null) {
                ((MainActivity) getActivity()).setMarkerBlue(((MainActivity) getActivity()).getmMap().addMarker(new MarkerOptions().position(ultimaUbicacion).title(consulta.getAddressLine(0) + ", " + consulta.getAddressLine(1)).snippet("Latitude: " + consulta.getLatitude() + ", Longitude: " + consulta.getLongitude()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
                ((MainActivity) getActivity()).getMarkerBlue().showInfoWindow();

                ((MainActivity) getActivity()).getmMap().setMapType(mgr.getSavedMapType());
            }else{
                // Without an address a marker is placed only when both coordinates are nonzero.
                // The default (0, 0) therefore shows none, and neither does any point with exactly
                // 0 latitude or exactly 0 longitude.
                if (ultimaUbicacion.latitude != 0 && ultimaUbicacion.longitude != 0) {
                    ((MainActivity) getActivity()).setMarkerBlue(((MainActivity) getActivity()).getmMap().addMarker(new MarkerOptions().position(ultimaUbicacion).title("Last Location").snippet("Lat: " + (float) ultimaUbicacion.latitude + ", Long: " + (float) ultimaUbicacion.longitude).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
                    ((MainActivity) getActivity()).getMarkerBlue().showInfoWindow();
                }

                ((MainActivity) getActivity()).getmMap().setMapType(mgr.getSavedMapType());
            }
        }else{
            ((MainActivity) getActivity()).getmMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        ((MainActivity) getActivity()).addClickListener();

        ((MainActivity) getActivity()).getmMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            // Info-window taps do nothing unless MainActivity reports internet access, because
            // every option they open either posts to a server or shares data.
            @Override
            public void onInfoWindowClick(Marker marker) {
                if(((MainActivity)getActivity()).checkInternet()) {
                    opcionesInfoWindowClick(marker);
                }
            }
        });

        ((MainActivity) getActivity()).getmMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // Returning true consumes the tap, so the map skips its default handling of centring
            // the camera, and the info window is shown by hand. The tapped position is stored as
            // the latest latitude and longitude so the next onMapReady restores it.
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                ((MainActivity)getActivity()).isRedSet = false;
                ((MainActivity)getActivity()).isBlueSet = false;
                // Both flags are cleared first, then the position is saved as strings in the same
                // format that onMapReady parses with parseDouble.
                SharedPreferences.Editor editor = ((MainActivity)getActivity()).sharedpreferences.edit();
                editor.putString("latitude", String.valueOf(marker.getPosition().latitude));
                editor.putString("longitude", String.valueOf(marker.getPosition().longitude));
                editor.commit();
                // true tells the map the click was handled here.
                return true;
            }
        });
    }


    /**
     * A marker counts as a stop or gym only if it is in MainActivity's markersToClear list and its
     * title contains "gym" or "pok" in lower case. Any other marker gets a two-item menu to report
     * a new place or share its position.
     */
    private void opcionesInfoWindowClick(Marker marker) {
        if(((MainActivity)getActivity()).markersToClear.contains(marker) && (marker.getTitle().contains("gym") || marker.getTitle().contains("pok"))) {
            dialogPokestopGymCheck(marker);
        }else {
            // The order of this array fixes the indexes the switch below relies on.
            final CharSequence[] opciones = {
                    getResources().getString(R.string.reportPokeStopOrGym),
                    getResources().getString(R.string.shareLocation)
            };

            // The dialog needs the activity context, and the dialog dismisses itself after an item
            // is chosen.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Choose an option");
            builder.setItems(opciones, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // `which` is the index into opciones: 0 is report and 1 is share.
                    switch (which) {
                        case 0:
                            // Anonymous users get a toast instead of the report form.
                            if(!((MainActivity)getActivity()).getFirebaseUser().isAnonymous()) {
                                dialogEnviarPokeStopGym(marker);
                            }else{
                                Toast.makeText(getContext(), getResources().getString(R.string.cantrequest), Toast.LENGTH_SHORT).show();
                            }

                            break;
                        case 1:
                            // The shared text is the raw coordinates as "lat, lng", for example
                            // "-33.45, -70.66", not a map link.
                            final String uri = marker.getPosition().latitude + ", " + marker.getPosition().longitude;

                            // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any
                            // app that accepts text.
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            String shareSub = "Here is my location";
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, uri);
                            startActivity(Intent.createChooser(sharingIntent, "Share via"));
                            break;
                    }
                }
            });


            builder.show();
        }
    }





    /**
     * Opens a form for proposing a new stop or gym, prefilled with the marker's coordinates. The
     * send button validates the fields in a fixed order and hands the values to
     * MainActivity.sendData.
     */
    private void dialogEnviarPokeStopGym(Marker marker) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with no parent because AlertDialog attaches the view itself through setView.
        View dialogView = inflater.inflate(R.layout.dialod_insert_gym_or_pokestop, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(dialogView);

        // The dialog is created before the listeners so the button handlers can capture it and
        // dismiss it.
        final AlertDialog a = builder.create();

        final TextView tituloAlert = (TextView)dialogView.findViewById(R.id.tituloAlert);

        final EditText textNombre = (EditText) dialogView.findViewById(R.id.input_nombre);
        final EditText textLatitude = (EditText) dialogView.findViewById(R.id.input_latitude);
        final EditText textLongitude = (EditText) dialogView.findViewById(R.id.input_longitude);
        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.input_datos_enviar);

        // The spinner entries come from the datosEnviar array. The send check treats position 0 as
        // "nothing chosen", so only the rows after it are valid.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.datosEnviar, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tituloAlert.setText(getResources().getString(R.string.newpokestoporym));
        // Coordinates are prefilled as full-precision doubles, and the user can still edit them.
        textLatitude.setText(String.valueOf(marker.getPosition().latitude));
        textLongitude.setText(String.valueOf(marker.getPosition().longitude));

        spinner.setAdapter(adapter);

        Button b1 = (Button) dialogView.findViewById(R.id.boton1Alert);
        Button b2 = (Button) dialogView.findViewById(R.id.boton2Alert);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing check shows its toast, in this order: name, latitude,
                // longitude, type. The form stays open until all of them pass.
                if (textNombre.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.writeaname), Toast.LENGTH_SHORT).show();
                } else if (textLatitude.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.writelatitude), Toast.LENGTH_SHORT).show();
                } else if (textLongitude.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.writelongitude), Toast.LENGTH_SHORT).show();
                } else if (spinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseSelectType), Toast.LENGTH_SHORT).show();
                } else if (!textNombre.getText().toString().isEmpty() && !textLatitude.getText().toString().isEmpty() && !textLongitude.getText().toString().isEmpty() && spinner.getSelectedItemPosition() != 0) {
                    ((MainActivity)getActivity()).sendData(textNombre.getText().toString(), textLatitude.getText().toString(), textLongitude.getText().toString(), (int) spinner.getSelectedItemId());
                    // Closes right after sendData is handed the values, whatever that call does.
                    // The type passed is the selected row id, which for an ArrayAdapter equals its
                    // position, so it is one of the rows after 0.
                    a.dismiss();
                }

            }
        });

        // Cancel closes the form and sends nothing.
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a.dismiss();
            }
        });

        a.show();
    }

    /**
     * Runs after super.onPause and saves the camera so onMapReady can restore it. It is skipped
     * when MainActivity holds no map yet.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Save the current camera position of the map
        MapStateManager mgr = new MapStateManager(getContext());
        // saveMapState is given the map itself, so what it stores comes from the map at pause
        // time.
        if(((MainActivity) getActivity()).getmMap() != null) {
            mgr.saveMapState(((MainActivity) getActivity()).getmMap());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If MainActivity lost its map while paused, this asks for it again, which leads to
        // another onMapReady.
        setupMapIfNeeded();
    }

    /**
     * Public so callers outside the fragment can ask for the map too. The null check keeps it from
     * requesting the map when MainActivity already holds one.
     */
    public void setupMapIfNeeded() {
        // Request the map only if it has not been obtained yet.
        if (((MainActivity) getActivity()).getmMap() == null) {
            // Same lookup as in onCreateView, so this requires the fragment's view to have been
            // created.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Adds one favourite-icon marker per result location, titled with its description and with its
     * name as the snippet. The map keeps only one info window open, so only the last marker's
     * window stays visible. A null list adds nothing.
     */
    private void cargarFavoritos(GoogleMap googleMap){
        if(((MainActivity) getActivity()).getResultsLocations() != null) {
            // The list is fetched from MainActivity again on every iteration and element access,
            // so it has to stay unchanged while this loop runs.
            for (int i = 0; i < ((MainActivity) getActivity()).getResultsLocations().size(); i++) {

                googleMap.addMarker(new MarkerOptions().position(new LatLng(((MainActivity) getActivity()).getResultsLocations().get(i).getLatitude(), ((MainActivity) getActivity()).getResultsLocations().get(i).getLongitude()))
                        .title(((MainActivity) getActivity()).getResultsLocations().get(i).getDescripcion())
                        .snippet(((MainActivity) getActivity()).getResultsLocations().get(i).getNombre())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_favoritelocation))).showInfoWindow();

            }
        }

    }


    /**
     * Runs when the location client connects. It may update MainActivity's coordinates, then
     * either uses up the card-view flag or flies the camera to the last fix.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // getLastLocation returns only a cached fix and may return null, in which case both
        // coordinate updates below are skipped.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {

            // With the switch on, MainActivity's coordinates follow the real fix even on the
            // card-view path, where the camera is left alone.
            if (((MainActivity) getActivity()).switchButton.isChecked()) {
                ((MainActivity) getActivity()).setmLatitude(mLastLocation.getLatitude());
                ((MainActivity) getActivity()).setmLongitude(mLastLocation.getLongitude());
            }
        }

        // The card-view flag is one-shot: it is cleared here so the next connection moves the
        // camera again. It is cleared only after onMapReady has used it to choose the preference
        // store.
        if (((MainActivity) getActivity()).getDesdeCardView()) {
            ((MainActivity) getActivity()).setDesdeCardView(false);
        } else {
            if (mLastLocation != null) {
                ((MainActivity) getActivity()).setmLatitude(mLastLocation.getLatitude());
                ((MainActivity) getActivity()).setmLongitude(mLastLocation.getLongitude());
                // Camera at zoom 17, north up with bearing 0, tilted 30 degrees, centred on the
                // coordinates just copied from the fix.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(((MainActivity) getActivity()).getmLatitude(), ((MainActivity) getActivity()).getmLongitude()))
                        .zoom(17)
                        .bearing(0)
                        .tilt(30)
                        .build();

                // The client can connect before the map is ready, so the camera moves once it is.
                ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                });
            }
        }
    }

    /**
     * Nothing is done on suspension, and the fields keep their last values.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * A failed connection is ignored, so no location update and no camera move happen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The client connects on every start and disconnects in onStop, so location callbacks arrive
     * only between the two.
     */
    @Override
    public void onStart() {
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Disconnecting here pairs with connect in onStart, so each start makes a fresh
        // connection.
        mGoogleApiClient.disconnect();
        super.onStop();
    }
    /**
     * Rounds to a number of decimal places by scaling, rounding to a long and scaling back. For
     * example round(1.2345, 2) scales to about 123.45, rounds to 123 and returns 1.23.
     */
    public static double round(double value, int places) {
        // A negative number of places is rejected.
        if (places < 0) throw new IllegalArgumentException();

        // For places above 18, Math.pow gives a value past the long range and the cast caps it at
        // Long.MAX_VALUE, so the factor stops being a power of ten.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        // Math.round rounds halves up, toward positive infinity, so -0.5 scaled becomes 0 rather
        // than -1.
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }



    //Dialog InfoWindowClick
    private void dialogPokestopGymCheck(final Marker marker){
        // Builds the details dialog for a stop or gym marker: name, coordinates, geocoded address
        // and vote counts from the server, with like, dislike, close and report controls. The id
        // sent to the server is taken from the marker title as the existing comment describes.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_database_check, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setView(dialogView);

        // Created before any listener so the close button can dismiss this same dialog.
        final AlertDialog a = builder.create();
        final TextView titulo = (TextView)dialogView.findViewById(R.id.tituloAlert);
        final ImageView exit = (ImageView) dialogView.findViewById(R.id.imageView2);
        final TextView linea1 = (TextView)dialogView.findViewById(R.id.a1);
        final TextView linea2 = (TextView)dialogView.findViewById(R.id.a2);
        final TextView linea3 = (TextView)dialogView.findViewById(R.id.a3);
        final TextView textLikes = (TextView)dialogView.findViewById(R.id.textLike);
        final TextView textDislikes = (TextView)dialogView.findViewById(R.id.textDislike);
        final ImageButton like = (ImageButton)dialogView.findViewById(R.id.likeB);
        final ImageButton dislike = (ImageButton)dialogView.findViewById(R.id.dislikeB);
        final Button bReport = (Button)dialogView.findViewById(R.id.botonReport);

        // The title is expected as "name,<sep><id><end>". Index 0 is the name. Index 1 loses its
        // first two characters and its last one to give the id: for partesTitulo[1] = " [gym42]"
        // the id is "gym42".
        final String[] partesTitulo = marker.getTitle().split(",");

        // A title without a comma gives one part, and then no dialog appears at all.
        if(partesTitulo.length != 1) {
            List<String> likesydislikes = new ArrayList<>();

            try {
                // A title with a comma in the name shifts the id into a later index, so
                // partesTitulo[1] no longer holds it. Any exception here keeps the empty list and only prints the
                // trace.
                likesydislikes = getLikesAndDislikes(partesTitulo[0], partesTitulo[1].substring(2, partesTitulo[1].length() - 1));
            }catch (Exception e){
                e.printStackTrace();
            }

            // getLikesAndDislikes returns null for an id that starts with neither "pok" nor "gym",
            // and then no dialog appears.
            if (likesydislikes != null) {

                // Two zeros are always appended so get(0) and get(1) exist. A server reply of
                // ["5", "2"] becomes ["5", "2", "0", "0"] and shows 5 and 2, while an empty list
                // becomes ["0", "0"] and shows zeros.
                likesydislikes.add("0");
                likesydislikes.add("0");

                textLikes.setText("Likes: " + likesydislikes.get(0));
                textDislikes.setText("Dislikes: " + likesydislikes.get(1));
                titulo.setText(partesTitulo[0]);
                linea1.setText(getResources().getString(R.string.title) + ": " + partesTitulo[0]);
                // Casting to float shortens the shown coordinates to about seven significant
                // digits.
                linea2.setText("Coords: [ Lat: " + (float) marker.getPosition().latitude + ", Lng: " + (float) marker.getPosition().longitude + " ]");
                String lines = "";
                // Address lines are joined with ", " between them but not after the last one. For
                // a max index of 1 the text is "line0, line1". No address, or a max index of -1,
                // leaves the text empty.
                Address direccion = ((MainActivity) getActivity()).consultarPorLocation(marker.getPosition().latitude, marker.getPosition().longitude);
                if (direccion != null) {
                    for (int i = 0; i <= direccion.getMaxAddressLineIndex(); i++) {
                        lines += direccion.getAddressLine(i);
                        if (i <= direccion.getMaxAddressLineIndex() - 1) {
                            lines += ", ";
                        }
                    }
                }

                linea3.setText(getResources().getString(R.string.locationSingle) + ": " + lines);
                exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        a.dismiss();
                    }
                });

                // The final alias exists only so the listeners can capture the list. Both use this
                // one list object, so like and dislike updates share the counts.
                final List<String> finalLikesydislikes = likesydislikes;
                // agregarLike posts the vote and returns true only when the server answered with a
                // nonzero integer. Only then is the shown count raised by one; otherwise it is
                // written back unchanged, so a tap that is not counted leaves "Likes: 5" as it is.
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (agregarLike(partesTitulo[0], partesTitulo[1].substring(2, partesTitulo[1].length() - 1))) {
                            // The stored count must parse as an integer. Index 0 holds likes and
                            // index 1 holds dislikes, matching the order getLikesAndDislikes
                            // fills.
                            int megusta = Integer.valueOf(finalLikesydislikes.get(0)) + 1;
                            textLikes.setText("Likes: " + megusta);
                            finalLikesydislikes.set(0, String.valueOf(megusta));
                        } else {
                            int megusta = Integer.valueOf(finalLikesydislikes.get(0));
                            textLikes.setText("Likes: " + megusta);
                            finalLikesydislikes.set(0, String.valueOf(megusta));
                        }
                    }
                });

                // Mirrors the like handler on index 1 with the dislike request.
                dislike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (agregarDislike(partesTitulo[0], partesTitulo[1].substring(2, partesTitulo[1].length() - 1))) {
                            int nomegusta = Integer.valueOf(finalLikesydislikes.get(1)) + 1;
                            textDislikes.setText("Dislikes: " + nomegusta);
                            finalLikesydislikes.set(1, String.valueOf(nomegusta));
                        } else {
                            int nomegusta = Integer.valueOf(finalLikesydislikes.get(1));
                            textDislikes.setText("Dislikes: " + nomegusta);
                            finalLikesydislikes.set(1, String.valueOf(nomegusta));
                        }
                    }
                });



                // Opens a second dialog on top of the details dialog for asking the server to
                // update or delete this entry. It is prefilled from the marker title and position.
                bReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        LayoutInflater inflater = getActivity().getLayoutInflater();

                        View dialogView = inflater.inflate(R.layout.dialod_report_poke_or_gym, null);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                        builder.setView(dialogView);

                        // This dialog and the split below shadow the outer `a` and `partesTitulo`.
                        // Dismissing it leaves the details dialog open underneath.
                        final AlertDialog a = builder.create();

                        final TextView tituloAlert = (TextView)dialogView.findViewById(R.id.tituloAlert);

                        final TextInputLayout textInputLayoutNombre = (TextInputLayout) dialogView.findViewById(R.id.input_layout_nombre);
                        final TextInputLayout textInputLayoutLatitude = (TextInputLayout) dialogView.findViewById(R.id.input_layout_latitude);
                        final TextInputLayout textInputLayoutLongitude = (TextInputLayout) dialogView.findViewById(R.id.input_layout_longitude);
                        final TextInputLayout textInputLayoutReason = (TextInputLayout) dialogView.findViewById(R.id.input_layout_reason);
                        final EditText inputNombre = (EditText) dialogView.findViewById(R.id.input_nombre);
                        final EditText inputLatitude = (EditText) dialogView.findViewById(R.id.input_latitude);
                        final EditText inputLongitude = (EditText) dialogView.findViewById(R.id.input_longitude);
                        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.input_datos_enviar);
                        final CheckBox update = (CheckBox) dialogView.findViewById(R.id.updatechk);
                        final CheckBox delete = (CheckBox) dialogView.findViewById(R.id.deletechk);
                        final EditText reason = (EditText) dialogView.findViewById(R.id.input_reason);
                        Button send = (Button) dialogView.findViewById(R.id.boton1Alert);
                        Button cancel = (Button) dialogView.findViewById(R.id.boton2Alert);
                        // Split again from the same title, so it matches the outer parts.
                        final String[] partesTitulo = marker.getTitle().split(",");
                        tituloAlert.setText(partesTitulo[0]);
                        inputNombre.setText(partesTitulo[0]);
                        // The box is checked before any listener is attached, so the enabling code
                        // below does not run now; the fields start editable anyway.
                        update.setChecked(true);
                        update.callOnClick();
                        // The coordinates are prefilled at full double precision from the marker,
                        // not from the shortened text in the details dialog.
                        inputLatitude.setText(String.valueOf(marker.getPosition().latitude));
                        inputLongitude.setText(String.valueOf(marker.getPosition().longitude));

                        // Checking update unchecks delete and makes the name, coordinates and type
                        // editable again. Unchecking it does nothing, so the two boxes can both
                        // end up unchecked.
                        update.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    delete.setChecked(false);
                                    inputNombre.setFocusableInTouchMode(true);
                                    inputNombre.setClickable(true);
                                    inputLatitude.setFocusableInTouchMode(true);
                                    inputLatitude.setClickable(true);
                                    inputLongitude.setFocusableInTouchMode(true);
                                    inputLongitude.setClickable(true);
                                    spinner.setEnabled(true);
                                    spinner.setFocusableInTouchMode(true);
                                    spinner.setClickable(true);
                                    inputNombre.requestFocus();
                                }
                            }
                        });

                        // Checking delete unchecks update and makes name, coordinates and type
                        // non-editable, then moves focus to the reason, the one input still
                        // needed.
                        delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    update.setChecked(false);
                                    inputNombre.setFocusableInTouchMode(false);
                                    inputNombre.setClickable(false);
                                    inputLatitude.setFocusableInTouchMode(false);
                                    inputLatitude.setClickable(false);
                                    inputLongitude.setFocusableInTouchMode(false);
                                    inputLongitude.setClickable(false);
                                    spinner.setEnabled(false);
                                    spinner.setFocusable(false);
                                    spinner.setClickable(false);
                                    reason.requestFocus();
                                }

                            }
                        });

                        // Same entries as the add form, so the rows after 0 line up with the type
                        // prefixes matched below.
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                                R.array.datosEnviar, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spinner.setAdapter(adapter);

                        // Characters 2 to 4 of partesTitulo[1] hold the type prefix, so it needs at
                        // least five characters or substring throws. "pok" selects spinner row 1
                        // and "gym" row 2; anything else keeps row 0, which the send check
                        // rejects.
                        if(partesTitulo[1].substring(2, 5).equals("pok")){
                            spinner.setSelection(1);
                        }else if(partesTitulo[1].substring(2, 5).equals("gym")){
                            spinner.setSelection(2);
                        }


                        send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Every check runs without stopping early, so all empty fields
                                // show their error at once. Each failure requests focus, so the
                                // last failing field, the reason if it is empty, ends up focused.
                                boolean si = true;
                                if (inputNombre.getText().toString().isEmpty()) {
                                    si = false;

                                    textInputLayoutNombre.setError("Please enter a name");
                                    textInputLayoutNombre.requestFocus();
                                }else {
                                    // An empty string hides an error left over from an earlier
                                    // attempt.
                                    textInputLayoutNombre.setError("");
                                }

                                if (inputLatitude.getText().toString().isEmpty()) {
                                    si = false;

                                    textInputLayoutLatitude.setError("Please enter Latitude");
                                    textInputLayoutLatitude.requestFocus();
                                }else {
                                    textInputLayoutLatitude.setError("");
                                }

                                if (inputLongitude.getText().toString().isEmpty()) {
                                    si = false;

                                    textInputLayoutLongitude.setError("Please enter Longitude");
                                    textInputLayoutLongitude.requestFocus();
                                }else {
                                    textInputLayoutLongitude.setError("");
                                }

                                if (reason.getText().toString().isEmpty()) {
                                    si = false;
                                    textInputLayoutReason.setError("Please enter a reason to make changes.");
                                    textInputLayoutReason.requestFocus();
                                }else {
                                    textInputLayoutReason.setError("");
                                }

                                // A type left at row 0 blocks sending but has no inline error,
                                // only the toast.
                                if (spinner.getSelectedItemPosition() == 0) {
                                    si = false;
                                }

                                if (si) {

                                    String action = "";

                                    // With both boxes unchecked, the action sent is the empty
                                    // string.
                                    if (update.isChecked()) {
                                        action = "update";
                                    } else if (delete.isChecked()) {
                                        action = "delete";
                                    }

                                    // The type code comes from the title prefix, not from the
                                    // spinner, so changing the spinner does not change it: "1" for
                                    // "pok", "2" for "gym", and empty otherwise.
                                    String tipo = "";
                                    if (partesTitulo[1].substring(2, 5).equals("pok")) {
                                        tipo = "1";
                                    } else if (partesTitulo[1].substring(2, 5).equals("gym")) {
                                        tipo = "2";
                                    }


                                    // The report dialog closes only when the server's reply maps
                                    // to true, which is "1" or "3". Otherwise it stays open for
                                    // another try.
                                    if (sendRequestToMakeChanges(inputNombre.getText().toString(), partesTitulo, tipo, inputLatitude.getText().toString(), inputLongitude.getText().toString(), action, reason.getText())) {
                                        a.dismiss();
                                    }
                                } else {
                                    Toast.makeText(getContext(), getResources().getString(R.string.completeform), Toast.LENGTH_SHORT).show();
                                }
                            }

                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                a.dismiss();
                            }
                        });

                        a.show();

                    }
                });
                a.show();
            }
        }

    }



    /**
     * Posts a change request for a stop or gym and returns whether the server accepted it. Because
     * SyncHttpClient runs the handler before post returns, yesornot already holds the handler's
     * verdict on return; it stays false on failure or an unrecognised reply.
     */
    private boolean sendRequestToMakeChanges(String nombrenuevo, String[] partesTitulo, String tipo, String lat, String lng, String action, Editable reason){
        // A one-element array is used because the anonymous handler can only write through a final
        // reference.
        final boolean[] yesornot = {false};
        String displayName = ((MainActivity) getActivity()).getFirebaseUser().getDisplayName();
        String uid = ((MainActivity) getActivity()).getFirebaseUser().getUid();
        String email = ((MainActivity) getActivity()).getFirebaseUser().getEmail();
        // The id is taken from the title part the same way as in the details dialog: " [gym42]"
        // gives "gym42".
        String id = partesTitulo[1].substring(2, partesTitulo[1].length()-1);
        final SyncHttpClient enviarDatos = new SyncHttpClient();
        enviarDatos.setUserAgent(((MainActivity) getActivity()).getUserAgent());
        RequestParams datos = new RequestParams();

        // A type of "1" sends a pokestop id and "2" a gym id. An empty type sends neither field.
        if (tipo.equals("1")){
            datos.put("tipo", "1");
            datos.put("pokestop_id", id);
        }else if(tipo.equals("2")){
            datos.put("tipo", "2");
            datos.put("gym_id", id);
        }
        datos.put("reason", reason);
        datos.put("lat", lat);
        datos.put("lng", lng);
        datos.put("nombre", nombrenuevo);

        datos.put("action", action);
        datos.put("uid", uid);
        datos.put("displayName", displayName);
        datos.put("email", email);

        // The endpoint address is read from the editMyLocations string resource.
        enviarDatos.post(getResources().getString(R.string.editMyLocations), datos, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;

                try {
                    response = new String(responseBody, "UTF-8");
                    // The body is trimmed, so a trailing newline still matches. "1" and "3" count
                    // as accepted, "0" as refused, and any other body leaves the result false with
                    // no toast.
                    if (response.trim().equals("1")) {
                        yesornot[0] = true;
                        Toast.makeText(getContext(), "Please Synchronize database to get lastest values.", Toast.LENGTH_LONG).show();
                    }else if (response.trim().equals("0")) {
                        yesornot[0] = false;
                        Toast.makeText(getContext(), "No data changed.", Toast.LENGTH_LONG).show();
                    }else if (response.trim().equals("3")) {
                        yesornot[0] = true;
                        Toast.makeText(getContext(), "No data changed, but will be reviewed as soon as possible.", Toast.LENGTH_LONG).show();

                    }


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures only show a toast chosen by status: 404, 500, or a generic message for
                // anything else. The result stays false.
                if (statusCode == 404) {
                    Toast.makeText(getContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Holds the value the handler set during post, or the initial false.
        return yesornot[0];
    }

    /**
     * Posts an addLike vote for the entry and returns true when the server answers with a nonzero
     * integer. The type and id field are chosen from the id's prefix, and the user's uid, display
     * name and email go with every vote.
     */
    private boolean agregarLike(final String name, final String id){
        final Boolean[] seDioLike = {false};
        FirebaseUser user =  ((MainActivity) getActivity()).getFirebaseUser();

        SyncHttpClient enviarDatos = new SyncHttpClient();
        enviarDatos.setUserAgent(((MainActivity) getActivity()).getUserAgent());
        RequestParams datos = new RequestParams();

        // An id with neither prefix sends only the name, action and user fields.
        if(id.startsWith("pok")){
            datos.put("tipo", "pokestop");
            datos.put("pokestop_id", id);
        }else if(id.startsWith("gym")){
            datos.put("tipo", "gym");
            datos.put("gym_id", id);
        }
        datos.put("nombre", name);
        datos.put("action", "addLike");
        datos.put("uid", user.getUid());
        datos.put("displayName", user.getDisplayName());
        datos.put("email", user.getEmail());

        // Votes and count lookups share the getLikeAndDislike endpoint and differ only by the
        // action field.
        enviarDatos.post(getResources().getString(R.string.getLikeAndDislike), datos, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // A nonzero integer body means the vote was recorded. A body that is not an
                // integer throws NumberFormatException, which the catch below does not cover; the
                // HTTP library catches it and calls onFailure, so the vote is not counted.
                int b = 0;
                try {

                    b = Integer.valueOf(new String(responseBody,"UTF-8").trim());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // For example a body of "1" sets the result to true, while "0" or an empty parse
                // result leaves it false.
                if(b != 0) {
                    seDioLike[0] = true;
                }

            }

            // A failure leaves the result false, so the caller keeps the shown count unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 404) {
                    Toast.makeText(getContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }

            }
        });


        return seDioLike[0];
    }

    /**
     * Same request as agregarLike but with the addDislike action, and the nonzero reply sets the
     * dislike flag.
     */
    private boolean agregarDislike(final String name, final String id){
        final Boolean[] seDioDislike = {false};
        FirebaseUser user =  ((MainActivity) getActivity()).getFirebaseUser();

        SyncHttpClient enviarDatos = new SyncHttpClient();
        enviarDatos.setUserAgent(((MainActivity) getActivity()).getUserAgent());
        RequestParams datos = new RequestParams();

        // The same prefix rule as the like request picks the type and the id field name.
        if(id.startsWith("pok")){
            datos.put("tipo", "pokestop");
            datos.put("pokestop_id", id);
        }else if(id.startsWith("gym")){
            datos.put("tipo", "gym");
            datos.put("gym_id", id);
        }
        datos.put("nombre", name);
        datos.put("action", "addDislike");
        datos.put("uid", user.getUid());
        datos.put("displayName", user.getDisplayName());
        datos.put("email", user.getEmail());

        enviarDatos.post(getResources().getString(R.string.getLikeAndDislike), datos, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                int b = 0;
                try {

                    b = Integer.valueOf(new String(responseBody,"UTF-8").trim());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A nonzero integer reply counts the dislike, and zero leaves the result false.
                if(b != 0) {
                    seDioDislike[0] = true;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode == 404) {
                    Toast.makeText(getContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }

            }
        });


        return seDioDislike[0];
    }

    /**
     * Fetches the like and dislike counts for a stop or gym and returns them as strings, likes
     * first. It returns null for an unrecognised id prefix. The list may come back empty when the
     * JSON cannot be read or when a gym request fails.
     */
    private List<String> getLikesAndDislikes(final String name, final String id){
        FirebaseUser user =  ((MainActivity) getActivity()).getFirebaseUser();
        // Final so the handlers can fill it. SyncHttpClient has filled it by the time this method
        // returns it.
        final List<String> likesydislikes = new ArrayList<>();

        // The pokestop branch sends tipo "pokestop" and pokestop_id, while the gym branch sends
        // tipo "gym" and gym_id. The other fields are the same.
        if(id.startsWith("pok")){

            SyncHttpClient enviarDatos = new SyncHttpClient();
            enviarDatos.setUserAgent(((MainActivity) getActivity()).getUserAgent());
            // Final because agregarPokeGymToDB reuses this same params object to insert the entry
            // when the server has no record.
            final RequestParams datos = new RequestParams();

            datos.put("tipo", "pokestop");
            datos.put("nombre", name);
            datos.put("pokestop_id", id);
            datos.put("uid", user.getUid());
            datos.put("displayName", user.getDisplayName());
            datos.put("email", user.getEmail());

            enviarDatos.post(getResources().getString(R.string.getLikeAndDislike), datos, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    String b = "";
                    try {
                        b = new String(responseBody,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // A body of "NULL" means the server has no record. The counts start at zero
                    // and the entry is inserted using the same parameters.
                    if(b.trim().equals("NULL")){
                        likesydislikes.add("0");
                        likesydislikes.add("0");
                        agregarPokeGymToDB(datos);
                    }else {
                        JSONObject x = null;
                        try {
                            // Expects a body shaped like {"datos":[{"likes":5,"dislikes":2}]} and
                            // reads only the first element. getString turns numbers into strings,
                            // so this gives ["5", "2"].
                            x = new JSONObject(b).getJSONArray("datos").getJSONObject(0);
                            likesydislikes.add(x.getString("likes"));
                            likesydislikes.add(x.getString("dislikes"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // In this branch a failure still supplies two zeros before the toast.
                    likesydislikes.add("0");
                    likesydislikes.add("0");
                    if (statusCode == 404) {
                        Toast.makeText(getContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                    } else if (statusCode == 500) {
                        Toast.makeText(getContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }else if(id.startsWith("gym")) {
            SyncHttpClient enviarDatos = new SyncHttpClient();
            enviarDatos.setUserAgent(((MainActivity) getActivity()).getUserAgent());
            final RequestParams datos = new RequestParams();

            datos.put("tipo", "gym");
            datos.put("gym_id", id);
            datos.put("nombre", name);
            datos.put("uid", user.getUid());
            datos.put("displayName", user.getDisplayName());
            datos.put("email", user.getEmail());

            enviarDatos.post(getResources().getString(R.string.getLikeAndDislike), datos, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    String b = "";
                    try {
                        b = new String(responseBody, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Same "NULL" handling as the pokestop branch: zero counts, then insert the
                    // gym.
                    if (b.trim().equals("NULL")) {
                        likesydislikes.add("0");
                        likesydislikes.add("0");
                        agregarPokeGymToDB(datos);
                    } else {
                        JSONObject x = null;
                        try {
                            x = new JSONObject(b).getJSONArray("datos").getJSONObject(0);
                            likesydislikes.add(x.getString("likes"));
                            likesydislikes.add(x.getString("dislikes"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // In this branch a failure adds nothing, so the list stays empty and the
                    // caller's appended zeros supply the counts.
                    if (statusCode == 404) {
                        Toast.makeText(getContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                    } else if (statusCode == 500) {
                        Toast.makeText(getContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }else{
            // No request is made for an id starting with neither "pok" nor "gym".
            return null;
        }

        return likesydislikes;
    }

    /**
     * Posts the caller's parameters with action "insert" to create a stop or gym the server
     * reported as missing. The params object passed in is modified by this call.
     */
    private void agregarPokeGymToDB(RequestParams datos) {
        // add appends to the caller's params rather than copying them, so the same object now
        // carries the insert action.
        datos.add("action", "insert");
        SyncHttpClient enviarDatos = new SyncHttpClient();
        enviarDatos.setUserAgent(((MainActivity) getActivity()).getUserAgent());

        enviarDatos.post(getResources().getString(R.string.getLikeAndDislike), datos, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String b = "";
                try {
                    b = new String(responseBody,"UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // This branch has an empty body, so a successful reply has no effect and only
                // failures are shown to the user.
                if(b.trim().equals("NULL")){

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures show the same status-based toasts as the other requests.
                if (statusCode == 404) {
                    Toast.makeText(getContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

}
