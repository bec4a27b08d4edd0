/*
 * Builds the itineraries screen. It reads the stored JSON list from the "config" preferences and
 * wraps it in the adapter, then inserts blank ad rows at fixed gaps through the adapter. Finally
 * it hands the view and adapter to MainActivity.mostrarLista, which wires the list, the drag and
 * swipe gestures, and the search field.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cl.peltanex.alejandrob.newgpsjoystick.helper.OnStartDragListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The itineraries screen.
 */
public class ItineraryFragment extends Fragment implements OnStartDragListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        ArrayList<Itinerario> itinerarios = new Gson().fromJson(getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("myItinerariesJson", null), new TypeToken<ArrayList<Itinerario>>(){}.getType());
        // Gson's fromJson returns null for a null string, which is what getString gives when
        // nothing was stored, so an empty list is used instead.
        if (itinerarios == null) {
            itinerarios = new ArrayList<>();
        }

        MyItineraryRecyclerViewAdapter adapter = new MyItineraryRecyclerViewAdapter(itinerarios, this, getContext());
        // Items with no date are shown as ads.
        for (int i = LocationFragment.ADS_EVERY; i < itinerarios.size(); i += LocationFragment.ADS_EVERY + 1) {
            // With ADS_EVERY at 3 and four stored itineraries, i starts at 3 and one blank row
            // goes in at index 3. The step of ADS_EVERY + 1 moves past the inserted row, so the
            // next check is i = 7, which ends the loop.
            adapter.addItem(new Itinerario(), i);
        }
        // An itinerary has nothing to open; the rows call their listener all the same.
        adapter.setOnItemClickListener(new MyItineraryRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }
        });

        ((MainActivity) getActivity()).mostrarLista(view, adapter);
        return view;
    }
}
