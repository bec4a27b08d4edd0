// Stand-in for the fused location service (a device, not rebuilt): why a connection failed.
package com.google.android.gms.common;

/**
 * Carries no error code or resolution, unlike Play services' ConnectionResult.
 */
public final class ConnectionResult {
}
