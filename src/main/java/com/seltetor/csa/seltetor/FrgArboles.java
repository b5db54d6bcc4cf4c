package com.seltetor.csa.seltetor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation from this screen, including a switch between the two list modes, adds a new fragment
 * to R.id.contenido after clearing the container's views; this instance is not rebuilt in place.
 */
public class FrgArboles extends Fragment {

        /**
         * Cursors for the plain list, the distance list and the name filter; their rows are copied
         * into info, info2 and info3 in that order.
         */
        Cursor cursor;
        Cursor cursor2;
        ArrayList<ModeloArbol> info;
        ArrayList<ModeloArbol> info2;
        /**
         * Last fix read from ubicacion in onCreateView; the distance mode measures every tree from
         * it.
         */
        Location location;
        ListView lista;
        /**
         * Created in onCreate and stopped in onDestroy, so it lives exactly as long as this
         * fragment.
         */
        LocationService ubicacion;
        /**
         * Shared by the handlers and the sync task; each assigns or reuses it, opens it with
         * CrearBD and closes it with cerrarBd, so a handler may find the field holding a DBsql
         * that another one created.
         */
        private DBsql db;
        ListView listaOpciones;
        EditText inputSearch;
        Cursor cursorN;
        ArrayList<ModeloArbol> info3;
        private ConexionRed CONEXION = new ConexionRed();
        /**
         * Shown in onPreExecute and dismissed in onPostExecute of the sync task.
         */
        private ProgressDialog pDialog;
        /**
         * jsonParser sends the download request; jsonParser2 sends the tree and visit uploads.
         */
        JSONParser jsonParser = new JSONParser();
        JSONParser jsonParser2 = new JSONParser();
        /**
         * Tree id passed from aplicarSeleccion to ActualizarAlCargar, which may overwrite it with
         * the id the server returns.
         */
        Integer punto;


    /**
     * Adds the results of two DBsql pending-record queries and shows the total on the activity's
     * sync button, red when above zero and green at zero; for example 2 and 1 give a red "CARGAR
     * (3)". The button belongs to the activity layout, so it can be found here before this
     * fragment's view exists. The LocationService read by onCreateView is also created here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        db = new DBsql(getActivity());
        db.CrearBD();
        Integer estado_sincronizacion = db.NoSincronizados() + db.NoSincronizadosArboles();
        db.cerrarBd();

        Button BtSincronizar = getActivity().findViewById(R.id.bt4Act);

        Drawable myIconVerde = getResources().getDrawable(R.drawable.rombo_verde_peque);
        Drawable myIconRojo = getResources().getDrawable(R.drawable.rombo_rojo_peque);

        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so each
        // icon is given its minimum size first or it would not appear.
        myIconVerde.setBounds(0, 0, myIconVerde.getMinimumWidth(), myIconVerde.getMinimumHeight());
        myIconRojo.setBounds(0, 0, myIconRojo.getMinimumWidth(), myIconRojo.getMinimumHeight());

        if(estado_sincronizacion > 0){
            BtSincronizar.setCompoundDrawables(myIconRojo, null, null, null);
        }
        else{
            BtSincronizar.setCompoundDrawables(myIconVerde, null, null, null);
        }

        BtSincronizar.setText("CARGAR (" + estado_sincronizacion+ ")");
        ubicacion = new LocationService(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ubicacion.detener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rv = inflater.inflate(R.layout.vista_frg_arboles, container, false);


        lista = rv.findViewById(R.id.listaArboles);

        location = ubicacion.getLocation();


        Bundle b = getArguments();
        final Integer todos = b.getInt("todos");

        Log.i("id todos!", todos+"");

        // Distance mode needs GPS enabled and a known location; otherwise the list is left with no
        // adapter (GPS off) or this screen is swapped for the plain list (no fix).
        if(todos ==1){

            final LocationManager locManager =
                    (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
            // With GPS off only a toast is shown and no adapter is set, so the list stays empty
            // while the buttons below are still wired.
            if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast toast = Toast.makeText(getActivity(), "El GPS esta desactivado.", Toast.LENGTH_SHORT);
                toast.show();
            }else{
                location = ubicacion.getLocation();

                if(location != null){

                    db = new DBsql(getActivity());
                    db.CrearBD();
                    cursor2 = db.leerDatosRuta();


                    info2 = new ArrayList<ModeloArbol>();

                    if (cursor2 != null && cursor2.moveToFirst()) {

                        do{
                            ModeloArbol punto = new ModeloArbol();
                            punto.setIdArbol(cursor2.getString(cursor2.getColumnIndex("_id")));
                            punto.setDescripcion(cursor2.getString(cursor2.getColumnIndex("nombre_arbol")));
                            punto.setDireccion(cursor2.getString(cursor2.getColumnIndex("direccion")));
                            punto.setNumeroVisitas(cursor2.getInt(cursor2.getColumnIndex("visitas")));
                            punto.setBarrio(cursor2.getString(cursor2.getColumnIndex("barrio")));
                            punto.setEstadoSincronizacion(cursor2.getInt(cursor2.getColumnIndex("estado_sincronizacion")));

                            // Coordinates are stored as text and parsed here; a null or
                            // non-numeric value throws and stops the list build. distanceTo
                            // returns metres as a float and Math.round turns it into an int, so
                            // 152.6 m is shown as 153.
                            Location loc11 = new Location("loc1");
                            loc11.setLatitude(Double.parseDouble(cursor2.getString(cursor2.getColumnIndex("latitud"))));
                            loc11.setLongitude(Double.parseDouble(cursor2.getString(cursor2.getColumnIndex("longitud"))));
                            Location loc22 = new Location("loc2");
                            loc22.setLatitude(location.getLatitude());
                            loc22.setLongitude(location.getLongitude());

                            punto.setMetros(Math.round(loc22.distanceTo(loc11)));

                            info2.add(punto);

                        }while(cursor2.moveToNext());
                    }

                    // Ascending by metres; Collections.sort is stable, so trees at equal distance
                    // keep the cursor's order. For example 40, 12 and 300 become 12, 40, 300.
                    Collections.sort(info2, new Comparator<ModeloArbol>() {
                        @Override
                        public int compare(ModeloArbol o1, ModeloArbol o2) {
                            return o1.getMetros().compareTo(o2.getMetros());
                        }
                    });

                    Log.i("8!", todos+"");
                    ItemListaArboles adapter3 = new ItemListaArboles(getActivity(), info2);
                    adapter3.notifyDataSetChanged();
                    lista.setAdapter(adapter3);
                    Log.i("9!", todos+"");
                    db.cerrarBd();

                    Toast toast = Toast.makeText(getActivity(), " Lista Ordenada de menor a mayor distancia (En metros).", Toast.LENGTH_SHORT);
                    toast.show();

                }else{
                    Log.i("5!", todos+"");
                    // With GPS on but no fix, this screen is replaced by a new plain-mode list
                    // rather than showing an empty one.
                    FrgArboles Frg = new FrgArboles();


                    Bundle argumentsVisitas = new Bundle();
                    argumentsVisitas.putInt("todos", 0);
                    Frg .setArguments(argumentsVisitas);

                    // add does not remove the view of the fragment already in the container, so
                    // limpiarFragmento clears the container's views first.
                    limpiarFragmento();
                    getFragmentManager().beginTransaction().add(R.id.contenido, Frg).commit();
                    Toast toast = Toast.makeText(getActivity(), "Sin Datos de Referencia", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }else{

            db = new DBsql(getActivity());
            db.CrearBD();
            cursor = db.leerDatosRuta();


            info = new ArrayList<ModeloArbol>();

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    ModeloArbol punto = new ModeloArbol();
                    punto.setIdArbol(cursor.getString(cursor.getColumnIndex("_id")));
                    punto.setDescripcion(cursor.getString(cursor.getColumnIndex("nombre_arbol")));
                    punto.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                    punto.setNumeroVisitas(cursor.getInt(cursor.getColumnIndex("visitas")));
                    punto.setBarrio(cursor.getString(cursor.getColumnIndex("barrio")));
                    punto.setEstadoSincronizacion(cursor.getInt(cursor.getColumnIndex("estado_sincronizacion")));
                    // The plain mode computes no distance, so metres stays null.
                    punto.setMetros(null);
                    info.add(punto);
                } while (cursor.moveToNext());
            }



            ItemListaArboles adapter = new ItemListaArboles(getActivity(), info);
            adapter.notifyDataSetChanged();
            lista.setAdapter(adapter);
            db.cerrarBd();



            inputSearch = rv.findViewById(R.id.buscar_cliente);
            // Each text change re-queries the database with the whole field text and rebuilds the
            // adapter, so the list always matches the current filter rather than narrowing the
            // previous result. This listener is attached only in the plain mode.
            inputSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When user changed the Text

                    db = new DBsql(getActivity());
                    db.CrearBD();
                    cursorN = db.filtrarPorNombre(inputSearch.getText().toString());
                    info3 = new ArrayList<ModeloArbol>();

                    if (cursorN != null && cursorN.moveToFirst()) {

                        do {
                            ModeloArbol punto = new ModeloArbol();
                            punto.setIdArbol(cursorN.getString(cursorN.getColumnIndex("_id")));
                            punto.setDescripcion(cursorN.getString(cursorN.getColumnIndex("nombre_arbol")));
                            punto.setDireccion(cursorN.getString(cursorN.getColumnIndex("direccion")));
                            punto.setNumeroVisitas(cursorN.getInt(cursorN.getColumnIndex("visitas")));
                            punto.setBarrio(cursorN.getString(cursorN.getColumnIndex("barrio")));
                            punto.setEstadoSincronizacion(cursorN.getInt(cursorN.getColumnIndex("estado_sincronizacion")));
                            punto.setMetros(null);
                            info3.add(punto);
                        } while (cursorN.moveToNext());
                    }
                    cursorN.close();



                    ItemListaArboles adapter3 = new ItemListaArboles(getActivity(), info3);
                    adapter3.notifyDataSetChanged();
                    lista.setAdapter(adapter3);
                    db.cerrarBd();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }


        final ImageView nuevoArbol = rv.findViewById(R.id.BtnNuevoArbol);
        nuevoArbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                db = new DBsql(getActivity());
                db.CrearBD();
                // Permission 1 gates creating trees; only the exact text "NO" denies it, any other
                // value allows it.
                String  crearArbol =  db.consultarPermiso(1);



                Log.i("crearArbol", crearArbol);

                if(crearArbol.contentEquals("NO")){
                    String mensaje = "No Tiene permiso para crear Arboles";
                    Toast toast = Toast.makeText(getActivity(), mensaje, Toast.LENGTH_SHORT);
                    toast.show();
                }else{

                    FrgArbol Frg = new FrgArbol();


                    Bundle argumentsVisitas = new Bundle();
                    // 0 is passed in place of a tree id, unlike Editar Arbol, which passes the
                    // selected tree's id under the same key.
                    argumentsVisitas.putInt("arbol", 0);
                    Frg .setArguments(argumentsVisitas);

                    limpiarFragmento();
                    getFragmentManager().beginTransaction().add(R.id.contenido, Frg).commit();
                }
                db.cerrarBd();
            }
        });

        // Opens a fresh distance-sorted list; a new instance is added because the mode is fixed
        // when onCreateView runs.
        final Button ubicar = rv.findViewById(R.id.ubicar);
        ubicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FrgArboles Frg = new FrgArboles();


                Bundle argumentsVisitas = new Bundle();
                argumentsVisitas.putInt("todos", 1);
                Frg .setArguments(argumentsVisitas);

                limpiarFragmento();
                getFragmentManager().beginTransaction().add(R.id.contenido, Frg).commit();
            }
        });


        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView av, View v, int index, long arg3) {

                db = new DBsql(getActivity());
                db.CrearBD();
                // The item comes from the adapter now set, so after a filter or a sort the index
                // points into that list, not into the original cursor order.
                final ModeloArbol c = (ModeloArbol)lista.getAdapter().getItem(index);

                String[] Disp;
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.menu_arboles);
                dialog.setTitle(c.getDescripcion());

                listaOpciones = dialog.findViewById(R.id.listaOpciones);

                // Permissions are read as text and an option is dropped only when the value is
                // exactly "NO".
                String permisoPoda =  db.consultarPermiso(8);
                String permisoMantenimiento =  db.consultarPermiso(9);
                String permisoGeneral =  db.consultarPermiso(7);
                String permisoEditar =  db.consultarPermiso(3);

                // Menu options depend on the user's permissions and the tree's sync state
                if(permisoPoda.contentEquals("NO") && permisoMantenimiento.contentEquals("NO")){
                    // Here permissions 8 and 9 are both "NO", so only the general visit is offered
                    // and permission 7 is not consulted. In every branch Sincronizar appears,
                    // last, when the tree's state is 1 or NoSincronizadosArbol reports pending
                    // records, and Editar Arbol, when permission 3 allows it, comes first.
                    if (c.getEstadoSincronizacion() != 1 && db.NoSincronizadosArbol(c.getIdArbol())<= 0) {

                        if(permisoEditar.contentEquals("NO")){
                            Disp = new String[]{"Nueva Visita General",
                                    "Ver Visitas",
                                    "Ver Mapa"};
                        }else{
                            Disp = new String[]{"Editar Arbol",
                                    "Nueva Visita General",
                                    "Ver Visitas",
                                    "Ver Mapa"};
                        }

                    } else {

                        if(permisoEditar.contentEquals("NO")){
                            Disp = new String[]{"Nueva Visita General",
                                    "Ver Visitas",
                                    "Ver Mapa",
                                    "Sincronizar"};
                        }else{
                            Disp = new String[]{"Editar Arbol",
                                    "Nueva Visita General",
                                    "Ver Visitas",
                                    "Ver Mapa",
                                    "Sincronizar"};

                        }

                    }
                }else if(permisoGeneral.contentEquals("NO")){
                    // Reached when permission 8 or 9 is not "NO" but permission 7 is "NO".
                    // Example: 8 "NO", 9 any other value, 7 "NO", 3 "NO" and state 1 give Nueva
                    // Visita P / M, Ver Visitas, Ver Mapa and Sincronizar.
                    if (c.getEstadoSincronizacion() != 1 && db.NoSincronizadosArbol(c.getIdArbol())<= 0) {

                        if(permisoEditar.contentEquals("NO")){
                            Disp = new String[]{"Nueva Visita P / M",
                                    "Ver Visitas",
                                    "Ver Mapa"};
                        }else{
                            Disp = new String[]{"Editar Arbol",
                                    "Nueva Visita P / M",
                                    "Ver Visitas",
                                    "Ver Mapa"};
                        }

                    } else {

                        if(permisoEditar.contentEquals("NO")){
                            Disp = new String[]{"Nueva Visita P / M",
                                    "Ver Visitas",
                                    "Ver Mapa",
                                    "Sincronizar"};
                        }else{
                            Disp = new String[]{"Editar Arbol",
                                    "Nueva Visita P / M",
                                    "Ver Visitas",
                                    "Ver Mapa",
                                    "Sincronizar"};
                        }

                    }
                }else{
                    // Permission 7 and at least one of 8 and 9 allowed, so both visit kinds are
                    // offered.
                    if(c.getEstadoSincronizacion() != 1 && db.NoSincronizadosArbol(c.getIdArbol())<= 0) {

                        if(permisoEditar.contentEquals("NO")){
                            Disp = new String[]{"Nueva Visita General",
                                    "Nueva Visita P / M",
                                    "Ver Visitas",
                                    "Ver Mapa"};
                        }else{
                            Disp = new String[]{"Editar Arbol",
                                    "Nueva Visita General",
                                    "Nueva Visita P / M",
                                    "Ver Visitas",
                                    "Ver Mapa"};
                        }

                    }else{



                        if(permisoEditar.contentEquals("NO")){
                            Disp = new String[]{"Nueva Visita General",
                                    "Nueva Visita P / M",
                                    "Ver Visitas",
                                    "Ver Mapa",
                                    "Sincronizar"};
                        }else{
                            Disp = new String[]{"Editar Arbol",
                                    "Nueva Visita General",
                                    "Nueva Visita P / M",
                                    "Ver Visitas",
                                    "Ver Mapa",
                                    "Sincronizar"};
                        }

                    }
                }






                // The labels in Disp are the same literals that aplicarSeleccion compares against.
                final ArrayAdapter<String> adaptadorDisp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Disp);
                listaOpciones.setAdapter(adaptadorDisp);

                listaOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String listItem = (String) listaOpciones.getItemAtPosition(position);
                        // The tree id is stored as text; a non-numeric id throws here before any
                        // navigation.
                        aplicarSeleccion(listItem, Integer.parseInt(c.getIdArbol()));
                        dialog.dismiss();
                    }
                });


                dialog.show();
                db.cerrarBd();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });


        return rv;
    }




    /**
     * Routes a menu label to its action. Labels are compared with ==, which matches because the
     * menu items are the same string literals; text built any other way with the same letters
     * matches no option. Each target fragment receives the tree id under its own argument key:
     * "id", "arbol", "punto" or "idArbol".
     */
    public void aplicarSeleccion(String opcion, Integer id){


        // db must already hold a DBsql; this reopens whichever instance a handler last assigned.
        db.CrearBD();

        if(opcion=="Nueva Visita General"){

            FrgVisitaGeneral FrgVisita = new FrgVisitaGeneral();

            Bundle argumentsVisita = new Bundle();
            argumentsVisita.putInt("id", id);
            FrgVisita .setArguments(argumentsVisita);

            limpiarFragmento();
            getFragmentManager().beginTransaction().add(R.id.contenido, FrgVisita).commit();
        }
        if(opcion=="Editar Arbol"){

            FrgArbol FrgArbol1 = new FrgArbol();

            Bundle argumentsFrgArbol = new Bundle();
            argumentsFrgArbol.putInt("arbol", id);
            FrgArbol1 .setArguments(argumentsFrgArbol);

            limpiarFragmento();
            getFragmentManager().beginTransaction().add(R.id.contenido, FrgArbol1).commit();
        }

        if(opcion=="Ver Visitas") {

            Log.i("v2 ver visitas!", "idPunto:" + id);

            FrgVisitasArboles FrgVisitas = new FrgVisitasArboles();

            Bundle argumentsVisitas = new Bundle();
            argumentsVisitas.putInt("punto", id);
            FrgVisitas .setArguments(argumentsVisitas);

            limpiarFragmento();
            getFragmentManager().beginTransaction().add(R.id.contenido, FrgVisitas).commit();
        }

        if(opcion=="Nueva Visita P / M") {

            FrgVisitaPM FrgVisitaPM1 = new FrgVisitaPM();

            Bundle argumentsVisitaPM = new Bundle();
            argumentsVisitaPM.putInt("id", id);
            FrgVisitaPM1.setArguments(argumentsVisitaPM);

            limpiarFragmento();
            getFragmentManager().beginTransaction().add(R.id.contenido, FrgVisitaPM1).commit();
        }

        if(opcion=="Ver Mapa") {

                Log.i("v2 ver mapa!", "v:"+id);
                limpiarFragmento();
                FrgMap frgMap = new FrgMap();

                Bundle argumentsMap = new Bundle();
                argumentsMap.putInt("idArbol", id);
            frgMap .setArguments(argumentsMap);

                getFragmentManager().beginTransaction().add(R.id.contenido, frgMap).commit();
            }

        // No option below uses db; ActualizarAlCargar opens a DBsql of its own.
        db.cerrarBd();

        // When verificaConexion reports no connection the option does nothing and shows no
        // message; only a failed isInternetReachable check shows a toast.
        if(opcion=="Sincronizar" && verificaConexion(getActivity())){




            if(isInternetReachable()){
                // The id is stored in the field before execute because the task reads punto on its
                // background thread.
                punto = id;
                // The container is cleared now; the task's mostrarLista adds a fresh list on the
                // paths that call it.
                limpiarFragmento();
                new ActualizarAlCargar().execute();
            }else{

                String mensaje = "No hay acceso a Internet";
                Toast toast = Toast.makeText(getActivity(), mensaje, Toast.LENGTH_SHORT);
                toast.show();

            }
        }
    }



    /**
     * Returns true if either of the first two entries from getAllNetworkInfo is CONNECTED. Later
     * entries are ignored, and a device may report a single entry.
     */
    public static boolean verificaConexion(Context ctx) {
        boolean bConectado = false;
        ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] redes = connec.getAllNetworkInfo();
        for (int i = 0; i < 2 && i < redes.length; i++) {
            if (redes[i].getState() == NetworkInfo.State.CONNECTED) bConectado = true;
        }
        return bConectado;
    }

    /**
     * Only removes views from the activity's container; the fragments themselves stay added to the
     * fragment manager.
     */
    public void limpiarFragmento(){
        FrameLayout Fragmento = getActivity().findViewById(R.id.contenido);
        Fragmento.removeAllViews();
    }

    /**
     * Checks only that an active network exists and reports connected; no request is made to any
     * host.
     */
    public boolean isInternetReachable()
    {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

        /**
         * True only when the Wi-Fi network info exists and is connected; a missing service or info
         * gives false.
         */
        protected Boolean conectadoWifi(){
            ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
            return false;
        }

        protected Boolean conectadoRedMovil(){
            ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Wi-Fi is checked first; mobile data is consulted only when Wi-Fi is not connected.
         */
        protected Boolean estaConectado(){
            if(conectadoWifi()){
                return true;
            }else{
                return conectadoRedMovil();
            }
        }


    /**
     * Adds a new tree list to the container that the sync cleared. It may run after the user has
     * left the app, when the state is already saved.
     */
    private void mostrarLista() {
        FrgArboles FrgPuntos2 = new FrgArboles();
        Bundle argumentsVisitas2 = new Bundle();
        argumentsVisitas2.putInt("todos", 0);
        FrgPuntos2 .setArguments(argumentsVisitas2);
        getFragmentManager().beginTransaction().add(R.id.contenido,  FrgPuntos2).commitAllowingStateLoss();
    }

    /**
     * Uploads the tree held in punto if it is pending, downloads its server copy, then uploads its
     * visits. It returns the message to show.
     */
    class ActualizarAlCargar extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("... Cargando ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Uploads the selected tree and its visits and refreshes it from the server in a background thread
         * */
        @Override
        protected String doInBackground(String... args) {
            // Each return path yields the message for onPostExecute, which also closes the db
            // opened here, including on paths that skip cerrarBd.
            String message;


            db = new DBsql(getActivity());
            db.CrearBD();
            // Offline, nothing is sent and only the message is returned; mostrarLista is not
            // called on this path, so the cleared container is not refilled.
            if (CONEXION.isOnline(getActivity())) {

                Integer comunidad = db.DatoComunidad();


                // The selected communes are sent as the text of an ArrayList: rows 3 and 7 give
                // "[3, 7]", and no rows give "[]".
                Cursor comunas = db.comunasSeleccionadas();
                ArrayList<Integer> nu = new ArrayList<Integer>();

                if (comunas != null && comunas.moveToFirst()) {

                    do {
                        nu.add(comunas.getInt(comunas.getColumnIndex("comuna")));
                    } while (comunas.moveToNext());
                }
                comunas.close();

                Log.i("comun", nu.toString());


                // A tree with state 1 is uploaded before the download; the same state puts
                // Sincronizar in the menu.
                if(db.estadoArbol(punto) ==1){

                    JSONArray json_Arboles = db.consultarArboles(punto);

                    Log.i("arboles2", json_Arboles.toString());


                    try {



                        Integer cod_usuario = db.DatoUsuario();

                        // Upload parameters are the tree JSON from consultarArboles, the community
                        // and the user code.
                        List arboles = new ArrayList();
                        arboles.add(new BasicNameValuePair("arboles", json_Arboles.toString()));
                        arboles.add(new BasicNameValuePair("comunidad", comunidad.toString()));
                        arboles.add(new BasicNameValuePair("usuario", cod_usuario.toString()));

                        Log.i("paramsArb", arboles.toString() );

                        JSONObject json2 = jsonParser2.makeHttpRequest("https://app-server.example/archivos_app/cargarArboles.php",
                                "POST", arboles);
                        Log.i("json2", json2.toString() );

                        // check for success tag
                        int success2 = json2.getInt("success");
                        // The server's "punto" replaces the local tree id. The download and visit
                        // upload that follow send and query the id the server returned, not the
                        // one picked in the menu. A reply without it, such as a rejection, keeps
                        // the local id.
                        punto = json2.optInt("punto", punto);


                        // On a failed tree upload, or a reply that cannot be read, the list is
                        // shown again with a message and the download is skipped.
                        if (success2 == 1) {
                            // A success reply without "resultado_arboles" throws and ends in the
                            // error message below.
                            JSONArray json_Arboles2 = json2.getJSONArray("resultado_arboles");

                            Log.i("resultado_arboles", json_Arboles2.toString());


                            db.actualizarArbolesSincronizacion(json_Arboles2);

                            Log.i("Carga Arboles Completa", json2.getString("message"));

                        }else{

                            Log.i("Error Cargar arboles", json2.getString("message"));
                            mostrarLista();
                            return json2.getString("message");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mostrarLista();
                        return "Error en la respuesta del servidor";
                    }

                }

                // The download runs whether or not a tree upload happened, with punto possibly
                // already replaced by the server's id.
                List params = new ArrayList();
                params.add(new BasicNameValuePair("comunidad", comunidad.toString()));
                params.add(new BasicNameValuePair("comunas", nu.toString()));
                params.add(new BasicNameValuePair("punto", punto.toString()));

                Log.i("paramsDescarga", params.toString());


                try {

                    JSONObject json = jsonParser.makeHttpRequest("https://app-server.example/archivos_app/individual.php",
                            "POST", params);
                    Log.i("json arb", json.toString() );

                    // check for success tag
                    int success = json.getInt("success");

                    if (success == 1) {

                        // An empty "arboles" array means the server has no such tree, so the local
                        // copy is deleted instead of updated.
                        JSONArray json_arboles = json.getJSONArray("arboles");

                        if(json_arboles.length() !=0){

                            Log.i("Actualizar Arboles", json_arboles.toString());


                            // Local data is updated from the server copy first; the visits are
                            // read and uploaded only after that.
                            db.actualizarArbolInd(json_arboles);




                            Integer cod_usuario = db.DatoUsuario();


                            JSONArray json_Visitas = db.consultarVisitas(punto);

                            Log.i("visitas", json_Visitas.toString());

                            // With no visits to send, the sync ends here with the success message.
                            if(json_Visitas.length() !=0) {

                                try {

                                    List params2 = new ArrayList();
                                    params2.add(new BasicNameValuePair("visitas", json_Visitas.toString()));
                                    params2.add(new BasicNameValuePair("comunidad", comunidad.toString()));
                                    params2.add(new BasicNameValuePair("usuario", cod_usuario.toString()));

                                    Log.i("params22", params2.toString());

                                    JSONObject json2 = jsonParser2.makeHttpRequest("https://app-server.example/archivos_app/cargar.php",
                                            "POST", params2);
                                    Log.i("json2", json2.toString());


                                    int success2 = json2.getInt("success");


                                    // Only a success of 1 applies the returned resultado_visitas;
                                    // any other value leaves local visits as they were and returns
                                    // the server message.
                                    if (success2 == 1) {
                                        JSONArray json_Visitas2 = json2.getJSONArray("resultado_visitas");

                                        Log.i("resultado_visitas", json_Visitas2.toString());


                                        db.actualizarVisitasSincronizacion(json_Visitas2);

                                        db.cerrarBd();
                                        mostrarLista();

                                        Log.i("Carga Completa", json2.getString("message"));
                                        return json2.getString("message");


                                    }else{

                                        mostrarLista();

                                        Log.i("Error al Cargar", json2.getString("message"));
                                        return json2.getString("message");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                mostrarLista();

                                return "Dispositivo Actualizado";
                            }




                        }else{
                            // Example: with punto 25 and an empty array, tree 25 is removed
                            // locally and the user is told it does not exist in the main database.
                            db.EliminarArbol(punto);
                            db.cerrarBd();

                            mostrarLista();

                            return "El Arbol no existe en la BD principal.";

                        }


                    }else{
                        // A failed download shows the list again with the server message, without
                        // touching local data.
                        Log.i("Error al Cargar", json.getString("message"));
                        mostrarLista();
                        return json.getString("message");
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only after a JSONException in the download or the visit upload.
                mostrarLista();
                return "Error en la respuesta del servidor";
            } else {
                 message = "Compruebe Su Conexión a Internet";
                return message;
            }
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String mensaje) {
            // Runs on the UI thread for every result; the null check guards only the toast.
            pDialog.dismiss();
            db.cerrarBd();
            if (mensaje != null){
                Toast.makeText(getActivity(), mensaje, Toast.LENGTH_LONG).show();
            }

        }

    }
}
