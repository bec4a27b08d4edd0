// Stand-in for Google Maps (a renderer, not rebuilt): a support Fragment showing a plain view in
// place of the map. The map gets ready once, in a message posted when the view is made; every
// getMapAsync callback asked for before then runs in that message, in order, and a later one is
// posted as asked.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private boolean ready;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                for (OnMapReadyCallback callback : pending) {
                    callback.onMapReady(map);
                }
                pending.clear();
            }
        });
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!ready) {
            pending.add(callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
