// Stand-in for Google Maps (a renderer, not rebuilt): the part of the map on screen.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(LatLngBounds bounds) {
        visibleRegion = new VisibleRegion(bounds);
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    public static final class VisibleRegion {
        /**
         * Only the bounds are kept; Google Maps' VisibleRegion also gives its four corner points.
         */
        public final LatLngBounds latLngBounds;

        VisibleRegion(LatLngBounds latLngBounds) {
            this.latLngBounds = latLngBounds;
        }
    }
}
