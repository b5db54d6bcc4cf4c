/*
 * Shows the stored trees on a Google map and lets the user start a visit for one of them.
 * onCreateView moves the camera to the position and zoom saved for the user, adds a marker for
 * each row of leerDatosRuta, and zooms to 18 on the tree whose _id matches the idArbol argument.
 * Tapping a marker opens a dialog that looks up the tree by the marker title. The dialog can then
 * replace the content area with FrgVisitaGeneral or FrgVisitaPM for that tree. The remaining
 * lifecycle methods forward to the MapView so it can draw and release the map.
 */
package com.seltetor.csa.seltetor;

import android.app.Dialog;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class FrgMap  extends Fragment {

    /**
     * Both are set in onCreateView, and mapView receives this fragment's lifecycle calls.
     */
    GoogleMap map;

    MapView mapView;
    private DBsql db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frg_mapa, container, false);
        mapView = v.findViewById(R.id.mapView);
        // MapView needs onCreate forwarded before it is used; it receives the fragment's own saved
        // state.
        mapView.onCreate(savedInstanceState);

        // getArguments must not be null here. A Bundle without idArbol gives 0, so no marker is
        // singled out unless a row has _id 0.
        Bundle b = this.getArguments();
        final Integer id = b.getInt("idArbol");

        map = mapView.getMap();
        // The maps library throws SecurityException from this call unless location permission has
        // been granted.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);


        MapsInitializer.initialize(getActivity());

        db = new DBsql(getActivity());
        db.CrearBD();

        // Each user row animates the camera to its stored latitude, longitude and zoom, and a
        // later row's animation replaces an earlier one. Latitud and longitud are stored as text
        // and parsed with Double.valueOf, which throws NumberFormatException on non-numeric text.
        Cursor cursor2 = db.datosUsuario();

        if (cursor2.moveToFirst()) {
            do{

                Double latitudU= Double.valueOf(cursor2.getString(cursor2.
                        getColumnIndex("latitud")));
                Double longitudU= Double.valueOf(cursor2.getString(cursor2.
                        getColumnIndex("longitud")));
                Integer zoomU = cursor2.getInt(cursor2.getColumnIndex("zoom"));



                Log.i("valor latitudU!", latitudU+"");
                Log.i("valor longitudU!", longitudU+"");
                Log.i("valor zoomU!", zoomU+"");

                CameraUpdate cameraUpdate2 = CameraUpdateFactory.
                        newLatLngZoom(new LatLng(latitudU, longitudU),
                                zoomU);
                map.animateCamera(cameraUpdate2);
            }while(cursor2.moveToNext());
        }
        cursor2.close();

        // Route rows hold the coordinates as numbers, which are read with getDouble.
        Cursor cursor = db.leerDatosRuta();
        // Leemos los datos guardado y los mostramos en el layout

        if (cursor.moveToFirst()){
            do{


                Double latitudP = cursor.getDouble(cursor.
                        getColumnIndex("latitud"));
                Double longitudP = cursor.getDouble(cursor.
                        getColumnIndex("longitud"));

                LatLng posicion = new LatLng(latitudP , longitudP);
                String titulo = cursor.getString(cursor.getColumnIndex("nombre_arbol"));
                // The marker title is the tree name, and the click handler looks the tree up by
                // that title, so the lookup goes by name rather than by id.
                Marker marcador = map.addMarker(new MarkerOptions().
                        position(posicion).title(titulo).icon
                        (BitmapDescriptorFactory.fromResource(R.drawable.punto)));

                // The tree given in idArbol gets its info window opened and a zoom-18 camera move.
                // This move is requested after the user camera move above, so it replaces it.
                if(id.intValue()==cursor.getInt((cursor.getColumnIndex("_id")))){
                    Log.i("v2 ir..!", id+ titulo);
                    marcador.showInfoWindow();
                    CameraUpdate cameraUpdateZo = CameraUpdateFactory.
                            newLatLngZoom(new LatLng(latitudP, longitudP),
                                    18);
                    map.animateCamera(cameraUpdateZo);
                }
            }while(cursor.moveToNext());
        }
        cursor.close();

        map.setOnMarkerClickListener(
                new GoogleMap.OnMarkerClickListener()
                {

                    @Override
                    public boolean onMarkerClick(Marker marcador)
                    {

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.opciones_marker);
                        dialog.setTitle(marcador.getTitle());

                        final TextView TxtDes = dialog.findViewById(R.id.direccion);

                        // A new DBsql replaces the field for this lookup and is closed right after
                        // the tree is read.
                        db = new DBsql(getActivity());
                        db.CrearBD();
                        ModeloArbol arbol = db.consultarArbol(marcador.getTitle());
                        TxtDes.setText(arbol.getDireccion());
                        // getIdArbol returns text, and parseInt throws NumberFormatException if it
                        // is not numeric.
                        final Integer id= Integer.parseInt(arbol.getIdArbol());
                        db.cerrarBd();


                        Button nuevaButton = dialog.findViewById(R.id.newVisGen);
                        nuevaButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The dialog closes, limpiarFragmento empties the
                                        // container, and the visit fragment is added with the tree
                                        // id under "id".
                                        dialog.dismiss();

                                        FrgVisitaGeneral FrgVisita = new FrgVisitaGeneral ();

                                        Bundle argumentsVisita = new Bundle();
                                        argumentsVisita.putInt("id", id);
                                        FrgVisita.setArguments(argumentsVisita);

                                        limpiarFragmento();
                                        getFragmentManager().beginTransaction().
                                                add(R.id.contenido,FrgVisita).commit();
                                    }
                                }
                        );

                        Button nuevaPMButton = dialog.findViewById(R.id.newVisPM);
                        nuevaPMButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                        FrgVisitaPM FrgVisita = new FrgVisitaPM ();

                                        Bundle argumentsVisita = new Bundle();
                                        argumentsVisita.putInt("id", id);
                                        FrgVisita.setArguments(argumentsVisita);

                                        limpiarFragmento();
                                        getFragmentManager().beginTransaction().
                                                add(R.id.contenido,FrgVisita).commit();
                                    }
                                }
                        );

                        Button dismissButton = dialog.findViewById(R.id.ok);
                        dismissButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        dialog.show();
                        // Returning false keeps the map's default marker behaviour, so the info
                        // window still opens and the camera still centres on the marker behind the
                        // dialog.
                        return false;
                    }

                });


        // Closes the helper created earlier in this method. The click handler opens its own helper
        // each time a marker is tapped.
        db.cerrarBd();
        return v;
    }

    /**
     * onResume, onPause, onDestroy and onLowMemory each pass the fragment's lifecycle event on to
     * mapView.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Removes all views from the activity's R.id.contenido container before a visit fragment is
     * added there.
     */
    public void limpiarFragmento(){
        FrameLayout Fragmento = getActivity().findViewById(R.id.contenido);
        Fragmento.removeAllViews();
    }
}
