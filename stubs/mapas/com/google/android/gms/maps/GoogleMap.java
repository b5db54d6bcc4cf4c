/*
 * Stand-in for the map service (a renderer that cannot run here): only the members that this
 * app calls, keeping their state so that the app's code runs and can be checked. It draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng punto);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marcador);
    }

    private final List<Marker> marcadores = new ArrayList<Marker>();
    private final UiSettings ajustes = new UiSettings();
    private OnMapClickListener alClicMapa;
    private OnMarkerClickListener alClicMarcador;
    private LatLng objetivo;
    private float zoom;

    public Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker(opciones);
        marcadores.add(marcador);
        return marcador;
    }

    public void clear() {
        marcadores.clear();
    }

    public void animateCamera(CameraUpdate cambio) {
        objetivo = cambio.objetivo;
        zoom = cambio.zoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        alClicMapa = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        alClicMarcador = listener;
    }

    public void setMyLocationEnabled(boolean activo) {
    }

    public UiSettings getUiSettings() {
        return ajustes;
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarcadores() {
        return marcadores;
    }

    /** Where the last camera move went, and with which zoom. */
    public LatLng getObjetivo() {
        return objetivo;
    }

    public float getZoom() {
        return zoom;
    }

    /** A tap on the map at this point, as the renderer would report it. */
    public void clicEnMapa(LatLng punto) {
        if (alClicMapa != null) {
            alClicMapa.onMapClick(punto);
        }
    }

    /** A tap on a marker; with no listener, or one that returns false, its info window opens. */
    public void clicEnMarcador(Marker marcador) {
        if (alClicMarcador == null || !alClicMarcador.onMarkerClick(marcador)) {
            marcador.showInfoWindow();
        }
    }
}
