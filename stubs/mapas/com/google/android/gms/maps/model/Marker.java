/*
 * Stand-in for the map service (a renderer that cannot run here): only the members that this
 * app calls, keeping their state so that the app's code runs and can be checked. It draws no map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions opciones;
    private boolean ventanaAbierta;

    public Marker(MarkerOptions opciones) {
        this.opciones = opciones;
    }

    public String getTitle() {
        return opciones.getTitle();
    }

    public LatLng getPosition() {
        return opciones.getPosition();
    }

    public void showInfoWindow() {
        ventanaAbierta = true;
    }

    public boolean isInfoWindowShown() {
        return ventanaAbierta;
    }
}
