/*
 * Builds the saved places screen from the list that MainActivity reads out of the preferences,
 * with blank ad rows inserted. A tap on a row writes the place's coordinates into the map camera
 * preferences, sets MainActivity's flag and pops the back stack to return to the map. mUbicaciones
 * is kept as a field so the click handler reads the same list object, inserted rows included, that
 * the adapter was given.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cl.peltanex.alejandrob.newgpsjoystick.helper.OnStartDragListener;

import java.util.ArrayList;

/**
 * The saved places screen. A tap on a place shows it on the map.
 */
public class LocationFragment extends Fragment implements OnStartDragListener {

    /**
     * An ad row follows every this many places.
     */
    public static final int ADS_EVERY = 3;

    private ArrayList<Ubicacion> mUbicaciones;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        mUbicaciones = ((MainActivity) getActivity()).getResultsLocations();
        if (mUbicaciones == null) {
            mUbicaciones = new ArrayList<>();
        }
        // Items with no date are shown as ads.
        for (int i = ADS_EVERY; i < mUbicaciones.size(); i += ADS_EVERY + 1) {
            // The rows are inserted into the list itself before the adapter is built. With four
            // places, i = 3 inserts at index 3 and the size becomes 5, then i = 7 ends the loop.
            mUbicaciones.add(i, new Ubicacion());
        }

        MyLocationRecyclerViewAdapter adapter = new MyLocationRecyclerViewAdapter(mUbicaciones, this, getContext());
        adapter.setOnItemClickListener(new MyLocationRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // NO_POSITION (-1) comes back for a row no longer bound to the adapter, and
                // get(-1) would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The map screen opens on the saved camera, which now looks at this place.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("mapCameraState", Context.MODE_PRIVATE).edit();
                // Stored as strings because MapStateManager reads these keys with getString and
                // Double.parseDouble.
                editor.putString("latitude", String.valueOf(mUbicaciones.get(position).getLatitude()));
                editor.putString("longitude", String.valueOf(mUbicaciones.get(position).getLongitude()));
                // commit, unlike apply, finishes the write before the back stack is popped and the
                // map screen reads the camera back.
                editor.commit();

                ((MainActivity) getActivity()).setDesdeCardView(true);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        ((MainActivity) getActivity()).mostrarLista(view, adapter);
        return view;
    }
}
