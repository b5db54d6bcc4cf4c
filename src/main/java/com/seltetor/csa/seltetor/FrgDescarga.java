/*
 * Shows the list of comunas for the user to pick from, then synchronises trees with the server.
 * onCreateView fills the list from the local database with a "TODAS" entry of id "0" placed first,
 * and each tap toggles that row's id in SeleccionadosComunas. The download button starts
 * DescargarArboles only when something is selected. Its background step first uploads the trees
 * from db.consultarArboles(0), if there are any, and stops if the server does not report success.
 * Otherwise it posts the selection and writes the returned trees and catalogue tables into DBsql.
 * The progress dialog and db are fields shared between the task's UI-thread callbacks and its
 * background step, and the resulting server message is shown as a toast.
 */
package com.seltetor.csa.seltetor;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgDescarga extends Fragment{



    /**
     * The task posts tree uploads to URL_CARGA_ARB and the comuna selection to URL_ACTUALIZAR.
     */
    private static final String URL_DESCARGA = "https://www.app-server.example/archivos_app/arboles.php";
    private static final String URL_ACTUALIZAR = "https://www.app-server.example/archivos_app/actualizar.php";
    private static final String URL_CARGA_ARB = "https://www.app-server.example/archivos_app/cargarArboles.php";

    /**
     * Keys read from each server reply: success must equal 1 for the reply to be applied, and
     * message carries the text returned to the user.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";

    /**
     * A new dialog is created in onPreExecute and dismissed in onPostExecute, so it is shown only
     * while a DescargarArboles run is in progress.
     */
    private ProgressDialog pDialog;
    /**
     * jsonParser2 performs the tree upload and jsonParser performs the selection download.
     */
    JSONParser jsonParser = new JSONParser();
    JSONParser jsonParser2 = new JSONParser();

    private ListView miLista;

    /**
     * Rows behind the list adapter; after onCreateView, index 0 is the TODAS entry.
     */
    ArrayList<ModeloComuna> info3;
    Cursor cursorComunas;
    private DBsql db;

    /**
     * Ids, as strings, of the tapped comunas. The background task reads this list both to save it
     * and to build the request.
     */
    ArrayList SeleccionadosComunas;
    List selected;

    LocationService ubicacion;
    Location location;

    @Override
    public void onCreate(Bundle savedInstanceState){
        db = new DBsql(getActivity());
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv=inflater.inflate(R.layout.vista_frg_descarga, container, false);

        // A new helper replaces the one made in onCreate, and CrearBD is called before the comunas
        // are read.
        db = new DBsql(getActivity());
        db.CrearBD();
        cursorComunas = db.leerComunas();

        // The TODAS row with id "0" goes first and the database rows follow in cursor order. A
        // null or empty cursor leaves TODAS alone in the list.
        info3 = new ArrayList<ModeloComuna>();
        ModeloComuna dato1 = new ModeloComuna();
        dato1.setIdComuna("0");
        dato1.setDescripcion("TODAS");
        info3.add(dato1);
        if (cursorComunas != null ) {
            if (cursorComunas.moveToFirst()) {
                do{
                    ModeloComuna dato = new ModeloComuna();
                    dato.setIdComuna(cursorComunas.getString(cursorComunas.
                            getColumnIndex("_id")));
                    dato.setDescripcion(cursorComunas.getString
                            (cursorComunas.getColumnIndex("descripcion")));
                    info3.add(dato);
                }while(cursorComunas.moveToNext());
            }
            // The cursor is closed once its rows are copied, so the adapter depends only on info3.
            cursorComunas.close();
        }

        ItemListaComuna adapter3 = new ItemListaComuna(getActivity(), info3);
        miLista = rv.findViewById(R.id.listComunas);
        miLista.setAdapter(adapter3);

        SeleccionadosComunas = new ArrayList();

        miLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModeloComuna listItemComuna = (ModeloComuna) miLista.getItemAtPosition(position);
                Log.i("position","" + position);
                // Tapping a row toggles its comuna id in SeleccionadosComunas and toggles its
                // highlight colour.
                if(SeleccionadosComunas.contains(listItemComuna.getIdComuna())){
                    // In the branch for id "0", removing it also empties the whole selection and
                    // clears the list background that TODAS had highlighted.
                    SeleccionadosComunas.remove(listItemComuna.getIdComuna());
                    view.setBackgroundColor(Color.TRANSPARENT);
                    if (listItemComuna.getIdComuna() == "0") {
                        SeleccionadosComunas.clear();
                        view.setBackgroundColor(Color.TRANSPARENT);
                        miLista.setBackgroundColor(Color.TRANSPARENT);
                    }
                }else{
                    // In the branch for id "0", the list is reset so it holds exactly ["0"] and
                    // the whole list is highlighted. For example, tapping 3, then 5, then TODAS
                    // leaves [0].
                    SeleccionadosComunas.add(listItemComuna.getIdComuna());
                    view.setBackgroundColor(Color.parseColor("#A2FFDF"));
                    if (listItemComuna.getIdComuna() == "0") {
                        SeleccionadosComunas.clear();
                        SeleccionadosComunas.add(listItemComuna.getIdComuna());
                        view.setBackgroundColor(Color.parseColor("#A2FFDF"));
                        miLista.setBackgroundColor(Color.parseColor("#A2FFDF"));
                    }
                }
                Log.i("valores en list",SeleccionadosComunas.toString());
            }

        });


        Button btDescargar= rv.findViewById(R.id.btDescargar);
        btDescargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast; nothing is uploaded or downloaded.
                if (SeleccionadosComunas.size()==0){

                    Toast toast = Toast.makeText( getActivity(),
                            "Debe Seleccionar un grupo para descargar la información.",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                else{

                    new DescargarArboles().execute();
                }
            }
        });

        return rv;
    }

    /**
     * Empties the activity's R.id.contenido container. getActivity() is dereferenced here, so the
     * fragment must be attached.
     */
    public void limpiarFragmento(){
        FrameLayout Fragmento = getActivity().findViewById(R.id.contenido);
        Fragmento.removeAllViews();
    }

    /**
     * These three methods make the same checks as in ConexionRed, using the attached activity as
     * the context. estaConectado tries Wi-Fi first, then mobile.
     */
    protected Boolean conectadoWifi(){
        ConnectivityManager connectivity = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null)
                if (info.isConnected())
                    return true;
        }
        return false;
    }

    protected Boolean conectadoRedMovil(){

        ConnectivityManager connectivity =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null)
                if (info.isConnected())
                {
                    return true;
                }
        }
        return false;
    }

    protected Boolean estaConectado(){
        if(conectadoWifi()){
            return true;
        }else{
            if(conectadoRedMovil()){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Uploads and then downloads off the UI thread. The String result is the message shown in
     * onPostExecute.
     */
    class DescargarArboles extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("... Descargando ...");
            pDialog.setIndeterminate(false);
            // Because the dialog cannot be cancelled, the list cannot be tapped while the
            // background step runs.
            pDialog.setCancelable(false);

            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                db.CrearBD();
                // Concatenating with an empty string turns the value into text, so a null value
                // would be sent as the text "null".
                String comunidad = "" + db.DatoComunidad();

                // These trees are uploaded before anything is downloaded. An empty array skips
                // straight to the download.
                JSONArray json_Arboles = db.consultarArboles(0);
                Log.i("arboles2", json_Arboles.toString());
                if (json_Arboles.length() != 0) {
                    try {
                        Integer cod_usuario = db.DatoUsuario();
                        List paramsArb = new ArrayList();
                        // The whole array goes as one JSON string in the arboles field, together
                        // with comunidad and usuario.
                        paramsArb.add(new BasicNameValuePair("arboles", json_Arboles.toString()));
                        paramsArb.add(new BasicNameValuePair("comunidad", comunidad));
                        paramsArb.add(new BasicNameValuePair("usuario", cod_usuario.toString()));
                        Log.i("paramsArb", paramsArb.toString());

                        JSONObject json2 = jsonParser2.makeHttpRequest(
                                URL_CARGA_ARB, "POST", paramsArb);
                        Log.i("json2", json2.toString());
                        int success2 = json2.getInt(TAG_SUCCESS);
                        // On success, the server's resultado_arboles array is applied locally. Any
                        // other success value returns the server message, and the download below
                        // never runs.
                        if (success2 == 1) {
                            JSONArray json_Arboles2 = json2.getJSONArray("resultado_arboles");
                            Log.i("resultado_arboles", json_Arboles2.toString());
                            db.actualizarArbolesSincronizacion(json_Arboles2);
                            Log.i("Carga Arboles Completa", json2.getString(TAG_MESSAGE));
                        } else {
                            Log.i("Error Cargar arboles", json2.getString(TAG_MESSAGE));
                            return json2.getString(TAG_MESSAGE);
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be read also ends the task before the download, so
                        // the local trees are kept.
                        e.printStackTrace();
                        return "Error en la respuesta del servidor";
                    }
                }
                // The selection is stored locally before the request, so it stays saved even if
                // the download then fails.
                db.guardarSeleccionComunas(SeleccionadosComunas);
                List params = new ArrayList();
                // ArrayList.toString formats the ids. For example, tapping comunas 3 and then 5
                // sends "[3, 5]", and TODAS sends "[0]".
                params.add(new BasicNameValuePair("comunas", SeleccionadosComunas.toString()));
                params.add(new BasicNameValuePair("comunidad", comunidad));
                Log.d("parametros descarga!", params.toString());
                JSONObject json = jsonParser.makeHttpRequest(
                        URL_ACTUALIZAR, "POST", params);

                Log.d("json!", json.toString());
                int success = json.getInt(TAG_SUCCESS);
                // Each array below is read with getJSONArray, so a missing key throws
                // JSONException partway through. Tables written before that point stay updated,
                // and the generic error message is returned.
                if (success == 1) {
                    JSONArray json_arboles = json.getJSONArray("arboles");
                    Log.i("Actualizar Arboles", json_arboles.toString());
                    // actualizarArboles and eliminarArboles receive the same server array, in that
                    // order.
                    db.actualizarArboles(json_arboles);
                    db.eliminarArboles(json_arboles);

                    JSONArray json_madurez = json.getJSONArray("madurez");
                    Log.i("Actualizar madurez", json_madurez.toString());
                    // Each catalogue array is written to the local table named in the second
                    // argument, seven tables in all.
                    db.actualizarTipos(json_madurez,"tipo_madurez");

                    JSONArray json_fitosanitaria = json.getJSONArray("fitosanitaria");
                    Log.i("Actualizar fito", json_fitosanitaria.toString());
                    db.actualizarTipos(json_fitosanitaria,"tipo_fitosanitaria");

                    JSONArray json_afectacion = json.getJSONArray("afectacion");
                    Log.i("Actualizar afectacion", json_afectacion.toString());
                    db.actualizarTipos(json_afectacion,"tipo_afectacion");

                    JSONArray json_necesidad = json.getJSONArray("necesidad");
                    Log.i("Actualizar necesidad", json_necesidad.toString());
                    db.actualizarTipos(json_necesidad,"tipo_necesidad");

                    JSONArray json_HabitoCrecimiento = json.getJSONArray("habito_crecimiento");
                    Log.i("json_HabitoCrecimiento", json_HabitoCrecimiento.toString());
                    db.actualizarTipos(json_HabitoCrecimiento,"habito_crecimiento");

                    JSONArray json_Localizacion = json.getJSONArray("tipo_localizacion");
                    Log.i("json_Localizacion", json_Localizacion.toString());
                    db.actualizarTipos(json_Localizacion,"tipo_localizacion");

                    JSONArray json_Usos = json.getJSONArray("usos");
                    Log.i("json_Usos", json_Usos.toString());
                    db.actualizarTipos(json_Usos,"tipo_usos");

                    // Closed here on success; onPostExecute closes it again on every path.
                    db.cerrarBd();
                    return json.getString(TAG_MESSAGE);
                }
                else {
                    // For any success value other than 1, the server message is returned and
                    // nothing from this reply is written.
                    Log.i("Login Failure!", json.getString(TAG_MESSAGE));
                    return json.getString(TAG_MESSAGE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only after a JSONException in the download.
            return "Error en la respuesta del servidor";
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String mensaje) {
            // Runs on the UI thread. It dismisses the dialog and closes db whatever the result,
            // then shows the message as a long toast.
            pDialog.dismiss();
            db.cerrarBd();
            if (mensaje != null) {
                Toast.makeText(getActivity(), mensaje, Toast.LENGTH_LONG).show();
            }

        }


    }

}
