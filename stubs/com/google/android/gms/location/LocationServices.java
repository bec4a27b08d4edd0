// Stand-in for the fused location service (a device, not rebuilt): the device's last known
// location comes from Android's LocationManager, null when there is none.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider's last fix is read, where the fused provider also draws on
            // network and other sources.
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    }
}
