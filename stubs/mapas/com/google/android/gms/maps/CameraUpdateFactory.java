/*
 * Stand-in for the map service (a renderer that cannot run here): only the members that this
 * app calls, keeping their state so that the app's code runs and can be checked. It draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng objetivo, float zoom) {
        return new CameraUpdate(objetivo, zoom);
    }
}
