// Stand-in for Google Maps (a renderer, not rebuilt): the map's control switches; no controls are drawn.
package com.google.android.gms.maps;

public final class UiSettings {

    /**
     * The setting is dropped, where Google Maps shows or hides the zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
