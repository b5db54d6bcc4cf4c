package com.seltetor.csa.seltetor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Actividades extends AppCompatActivity
{

    private ProgressDialog pDialog;
    private  ConexionRed CONEXION = new ConexionRed();
    JSONParser jsonParser = new JSONParser();
    JSONParser jsonParser2 = new JSONParser();
    private DBsql db;
    FrgArboles frgArbol;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vista_actividades);

        // Empties the container before the first tree fragment is added.
        limpiarFragmento();

        // Fragmento Principal de Puntos de Arboles
        frgArbol = new FrgArboles();

        Bundle argumentsRuta = new Bundle();
        // These are the same arguments used by the tree button and by every redirect in the sync
        // tasks.
        argumentsRuta.putInt ("todos",0);
        frgArbol.setArguments(argumentsRuta);
        getFragmentManager().beginTransaction().add(R.id.contenido, frgArbol).commit();

        // Boton de los Arboles
        Button BtArboles = findViewById(R.id.bt2Act);
        BtArboles.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                limpiarFragmento();

                // Fragmento Principal de Puntos de Arboles
                frgArbol = new FrgArboles();
                Bundle argumentsRuta = new Bundle();
                argumentsRuta.putInt ("todos",0);
                frgArbol.setArguments(argumentsRuta);
                getFragmentManager().beginTransaction().add(R.id.contenido, frgArbol).commit();
            }
        });

        // Boton del Mapa
        Button BtMapa = findViewById(R.id.btnMapa);
        BtMapa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                limpiarFragmento();
                FrgMap frgMap = new FrgMap();

                Bundle arguments = new Bundle();
                arguments.putInt("idArbol", 0);
                frgMap.setArguments(arguments);
                getFragmentManager().beginTransaction().add(R.id.contenido, frgMap).commit();


            }
        });

        // Boton de sincronizacion
        Button BtSincronizar = findViewById(R.id.bt4Act);
        BtSincronizar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                limpiarFragmento();
                // Type 1 runs ActualizarAlCargar, which keeps the session and the local database.
                lanzarSincronizacion(1);

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.descargar:
            {
                limpiarFragmento();

                // Fragmento Descargar vista de Carga para descargar informacion del servidor
                FrgDescarga frg = new FrgDescarga();
                getFragmentManager().beginTransaction().add(R.id.contenido, frg).commit();
                break;
            }


            case R.id.cierre_caja:
            {

                // dialog2 is captured by the button listeners, so it must stay effectively final.
                Dialog dialog2 = new Dialog(Actividades.this);
                dialog2.setContentView(R.layout.cerrar_sesion);
                dialog2.setTitle("Mensaje");
                TextView message2 = dialog2.findViewById(R.id.texto_cerrar_caja);
                message2.setText("Esta Seguro de Cerrar Sesion?");
                Button dismissButton2 = dialog2.findViewById(R.id.cancelar);
                dismissButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
                Button continuar = dialog2.findViewById(R.id.ok);
                continuar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Confirming starts the close-session sync, type 3.
                        lanzarSincronizacion(3);

                    }
                });

                dialog2.show();

                break;
            }

            default:
                return super.onOptionsItemSelected(item);
        }

        // Returning true marks descargar and cierre_caja as handled. Other items go to the
        // superclass.
        return true;
    }

    /*
    Entrada = <tipo> : Identifica el tipo de sincronización a realizar
    Salida = Ninguna
    Descripción = Permite realizar distintos tipos de sincronizaciones de acuerdo a los tipos indicados en la entrada

    */
    private void lanzarSincronizacion(Integer sincro)
    {
        // Only types 1 and 3 are handled, and any other value does nothing. A null argument throws
        // NullPointerException when it is unboxed for the comparison.
        if (sincro == 1) // Caso de sincronizar al cargar
        {
            Log.i("Cargar!", sincro.toString());

            new ActualizarAlCargar().execute();
        }
        else if (sincro == 3) // Caso de sincronizar al cerrar sesion
        {
            // Descargar Arboles y Cargar Visitas
            new CerrarSesion().execute();
        }
    }

    /*
    Entrada = Ninguna
    Salida = Ninguna
    Descripción : Permite eliminar el contenido de un pseudo-layout que funciona como sustituto de un Fragmento, facilitando el cambio de la presentación asociada a cada actividad de la Aplicación.
    */
    public void limpiarFragmento()
    {
        // Called before every add into R.id.contenido, so the previous screen's views are taken
        // out of the container first.
        FrameLayout Fragmento  = findViewById(R.id.contenido);
        Fragmento.removeAllViews();
        Fragmento.destroyDrawingCache();
    }

    /**
     * Close-session sync: it uploads local trees, downloads tree changes, then uploads visits.
     * Only when nothing is left pending does it delete the local database and return to Principal.
     */
    class CerrarSesion extends AsyncTask<String, String, String>
    {

        /**
        * Antes de comenzar en el hilo secundario,
        * Mostrar diálogo de progreso
        * */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // pDialog is a shared field, set by whichever task starts last. It cannot be
            // cancelled, so it stays up until onPostExecute dismisses it.
            pDialog = new ProgressDialog(Actividades.this);
            pDialog.setMessage("... Cargando ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
        * Descarga en Segundo plano
        * */
        protected String doInBackground(String... args)
        {

            // A new DBsql is created on every run, and CrearBD is called before any query.
            db              = new DBsql(Actividades.this);
            db.CrearBD();
            String msg      = null;
            // The same base address is used for cargarArboles.php, actualizar.php and cargar.php.
            String URL = "https://www.treecount.example/archivos_app/";

            if (CONEXION.isOnline(Actividades.this) != false) // Solo se resguardaran en local
            {

                // If DatoComunidad returns null, the toString calls below throw
                // NullPointerException.
                Integer comunidad = db.DatoComunidad();


                Cursor comunas = db.comunasSeleccionadas();
                ArrayList<Integer> nu = new ArrayList<Integer>();

                //obtener Comunas
                if (comunas != null && comunas.moveToFirst())
                {
                    do {
                        // The column is looked up by the name "comuna" for each row, and the
                        // cursor is read only if it is non-null and not empty.
                        nu.add(comunas.getInt(comunas.getColumnIndex("comuna")));
                    }
                    while (comunas.moveToNext());
                }
                comunas.close();

                Log.i("comun", nu.toString());

                // params2 is built before the tree upload and is only used later for the download
                // request.
                List <NameValuePair> params2 = new ArrayList<NameValuePair>();

                params2.add(new BasicNameValuePair("comunidad", comunidad.toString()));
                // ArrayList.toString gives the list format the server receives. For example,
                // communes 3 and 7 are sent as "[3, 7]", and no selected communes as "[]".
                params2.add(new BasicNameValuePair("comunas", nu.toString()));

                Log.i("paramsDescarga", params2.toString());

                // An empty result skips the tree upload and goes straight to the download.
                JSONArray json_Arboles  = db.consultarArboles(0);

                Log.i ("arboles2", json_Arboles.toString());

                // Pending local trees are uploaded before the download so that the codes the
                // server assigns are written locally first. A rejected upload returns its message
                // and skips both the download and the visit upload.
                if (json_Arboles.length() != 0)
                {
                    JSONObject json2;

                    try {
                        Integer cod_usuario = db.DatoUsuario();

                        List <NameValuePair> paramsArb = new ArrayList<NameValuePair>();

                        paramsArb.add(new BasicNameValuePair("arboles", json_Arboles.toString()));
                        paramsArb.add(new BasicNameValuePair("comunidad",comunidad.toString()));
                        paramsArb.add(new BasicNameValuePair("usuario", cod_usuario.toString()));

                        Log.i("paramsArb", paramsArb.toString());

                        // Consulta Carga a Base de datos Principal
                        // URL = direccion de servidor principal
                        json2 = jsonParser2.makeHttpRequest(URL + "cargarArboles.php", "POST", paramsArb);

                        Log.i("json2", json2.toString());

                        int success2 = json2.getInt("success");

                        // Only a success value of exactly 1 counts as accepted. Any other value
                        // makes the task return the server's message.
                        if (success2 == 1)
                        {
                            JSONArray json_Arboles2 = json2.getJSONArray("resultado_arboles");
                            Log.i("resultado_arboles", json_Arboles2.toString());

                            // Actualizar en el local Con los codigos asignados desde el servidor.
                            db.actualizarArbolesSincronizacion(json_Arboles2);

                            Log.i("Carga Arboles Completa",  json2.getString("message"));
                        }
                        else
                        {
                            Log.i("Error Cargar arboles",  json2.getString("message"));
                            msg = json2.getString("message");
                            return msg;
                        }

                    } catch (JSONException e) {
                        // A malformed upload response ends the task like a rejected one, so the
                        // local database is kept.
                        e.printStackTrace();
                        msg = "Error en la respuesta del servidor";
                        return msg;
                    }

                }

                // ************* Descarga de arboles proveniente del Servidor Principal **************************

                if (CONEXION.isOnline(Actividades.this) != false)
                {

                    // Connectivity is checked a second time after the tree upload. If it was lost,
                    // the else branch below shows the tree list and leaves the session open.
                    try
                    {
                        // URL = direccion de servidor principal
                        JSONObject json = jsonParser.makeHttpRequest(URL + "actualizar.php","POST", params2);
                        Log.i("json arb",  json.toString());
                        int success = json.getInt("success");

                        if (success == 1)
                        {
                            JSONArray json_arboles  = json.getJSONArray("arboles");
                            Log.i("Actualizar Arboles",  json_arboles.toString());

                            // The local update and the deletion run only for a non-empty array, so
                            // an empty download leaves local trees untouched.
                            if (json_arboles.length() != 0) {

                                db.actualizarArboles (json_arboles);
                                db.eliminarArboles (json_arboles); // Eliminar por estatus
                            }

                        }
                        else
                        {
                            Log.i("Error al Cargar",  json.getString("message"));
                            msg = json.getString("message");
                            return msg;
                        }

                        // Obtener Datos Necesarios para la carga de visitas al servidor

                        Integer cod_usuario = db.DatoUsuario();

                        //Recuperamos TODAS las visitas de Arboles
                        JSONArray json_Visitas = db.consultarVisitas(0);
                        Log.i ("visitas", json_Visitas.toString());

                        // The local database is deleted only on this path, when no visits are left
                        // to upload, or after the server accepts the visits. Every rejection or
                        // error keeps it, so pending data can be sent on a later attempt.
                        if (json_Visitas.length() == 0) // Si no hay visitas para cargar
                        {
                            // Eliminar la base de datos
                            db.eliminarBD(Actividades.this);
                            db.cerrarBd();

                            //Redireccionar a pantalla Anterior //Poner mostrar Toast de sesion Cerrada
                            finish();
                            Intent i = new Intent(Actividades.this, Principal.class);
                            startActivity (i);

                            msg = "Dispositivo Actualizado";

                            return msg;

                        }
                        else
                            {
                            // Subir al Servidor Prindipal
                            try {
                                List <NameValuePair> params22 = new ArrayList<NameValuePair>();

                                params22.add(new BasicNameValuePair("visitas", json_Visitas.toString()));
                                params22.add(new BasicNameValuePair("comunidad",comunidad.toString()));
                                params22.add(new BasicNameValuePair("usuario", cod_usuario.toString()));

                                Log.i("params22", params22.toString());

                                // Consulta Carga a Base de datos Principal
                                // URL = direccion de servidor principal
                                JSONObject json2 = jsonParser2.makeHttpRequest(URL + "cargar.php", "POST", params22);

                                Log.i("json2", json2.toString());

                                int success2 = json2.getInt("success");

                                // On success the server's codes are stored first, and only then is
                                // the whole local database removed. After that the activity
                                // finishes and Principal is started.
                                if (success2 == 1)
                                {
                                    JSONArray json_Visitas2 = json2.getJSONArray("resultado_visitas");
                                    Log.i("resultado_visitas", json_Visitas2.toString());

                                    // Actualizar en el local Con los codigos asignados desde el servidor.
                                    db.actualizarVisitasSincronizacion(json_Visitas2);
                                   //Eliminar la base de datos
                                    db.eliminarBD(Actividades.this);
                                    db.cerrarBd();
                                    Log.i("elimino bd", "elimino");

                                    //Redireccionar a pantalla Anterior //Poner mostrar Toast de sesion Cerrada
                                    finish();
                                    Intent i = new Intent(Actividades.this, Principal.class);
                                    startActivity (i);
                                    db.cerrarBd();
                                    msg = json2.getString("message");

                                    return msg;
                                }
                                else
                                {
                                    // Redireccionar a Arboles
                                    FrgArboles FrgPuntos = new FrgArboles();

                                    // A rejected visit upload keeps the session and its data. The
                                    // tree list is shown again together with the server's message.
                                    Bundle arguments = new Bundle();

                                    arguments.putInt ("todos",0); // El Valor 0 quiere decir que seleccionamos desde el menu = TODOS los puntos

                                    FrgPuntos.setArguments(arguments);

                                    getFragmentManager().beginTransaction().add(R.id.contenido, FrgPuntos).commitAllowingStateLoss();

                                    // Mostrar Mensaje
                                    Log.i("Error al Cargar",  json2.getString("message"));
                                    msg = json2.getString("message");

                                    return msg;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Fin Carga Visitas a Servidor principal
                // ********************

                else // NO tiene conexion a internet
                {
                    // Redireccionar a Arboles
                    FrgArboles FrgPuntos = new FrgArboles();

                    Bundle arguments = new Bundle();

                    arguments.putInt ("todos",0); // El Valor 0 quiere decir que seleccionamos desde el menu = TODOS los puntos

                    FrgPuntos.setArguments(arguments);

                    getFragmentManager().beginTransaction().add(R.id.contenido, FrgPuntos).commitAllowingStateLoss();

                    msg = "Compruebe Su Conexión a Internet";
                    return msg;

                }

            }
            else
            {

                // Redireccionar a Arboles
                FrgArboles FrgPuntos = new FrgArboles();

                Bundle arguments = new Bundle();

                arguments.putInt ("todos",0); // El Valor 0 quiere decir que seleccionamos desde el menu = TODOS los puntos

                FrgPuntos.setArguments(arguments);

                getFragmentManager().beginTransaction().add(R.id.contenido, FrgPuntos).commitAllowingStateLoss();

                msg = "Compruebe Su Conexión a Internet";
                return msg;
            }
            // Reached only after a JSONException was caught in the download or the visit upload.
            msg = "Error en la respuesta del servidor";
            return msg;
        }

        /**
        * Después de completar la tarea en segundo plano
        * Ocultar el diálogo de progreso
        * **/
        protected void onPostExecute(String mensaje) 
        {

            // Dismisses the dialog created in this task's onPreExecute, as long as no other task
            // has replaced the field since then.
            pDialog.dismiss();
            // Mostrar resultados bien sea error o mensaje de cargado
            if (mensaje != null)
            Toast.makeText(Actividades.this, mensaje, Toast.LENGTH_LONG).show();
        }
    }

    // CLASE ActualizarAlCargar
    //Actualiza Datos del punto la Informacion que se trae de la base de datos principal
    //Luego del proceso se vuelve a la Pantalla de PUNTOS
    class ActualizarAlCargar extends AsyncTask<String, String, String>
    {

        /**
        * Antes de comenzar en el hilo secundario,
        * Mostrar diálogo de progreso
        * */
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(Actividades.this);
            pDialog.setMessage("... Cargando ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();  
        }

        /**
        * Descarga en Segundo plano
        * */
        protected String doInBackground(String... args)
        {

            // Same upload, download and visit steps as CerrarSesion, but the database is never
            // deleted. Every outcome ends on the tree list, except a rejected tree upload or
            // download, or a reply that cannot be read, which only show their message.
            db              = new DBsql(Actividades.this);
            db.CrearBD();
            String msg      = null;
            String URL = "https://www.treecount.example/archivos_app/";

            if (CONEXION.isOnline(Actividades.this) != false) // Solo se resguardaran en local
            {

                Integer comunidad = db.DatoComunidad();


                Cursor comunas = db.comunasSeleccionadas();
                ArrayList<Integer> nu = new ArrayList<Integer>();

                //obtener Comunas
                if (comunas != null && comunas.moveToFirst())
                {
                    do {
                        nu.add(comunas.getInt(comunas.getColumnIndex("comuna")));
                    }
                    while (comunas.moveToNext());
                }
                comunas.close();

                Log.i("comun", nu.toString());

                List <NameValuePair> params2 = new ArrayList<NameValuePair>();

                params2.add(new BasicNameValuePair("comunidad", comunidad.toString()));
                params2.add(new BasicNameValuePair("comunas", nu.toString()));

                Log.i("paramsDescarga", params2.toString());


                JSONArray json_Arboles  = db.consultarArboles(0);

                Log.i ("arboles2", json_Arboles.toString());

                if (json_Arboles.length() != 0)
                {
                    JSONObject json2;

                    try {
                        Integer cod_usuario = db.DatoUsuario();

                        List <NameValuePair> paramsArb = new ArrayList<NameValuePair>();

                        paramsArb.add(new BasicNameValuePair("arboles", json_Arboles.toString()));
                        paramsArb.add(new BasicNameValuePair("comunidad",comunidad.toString()));
                        paramsArb.add(new BasicNameValuePair("usuario", cod_usuario.toString()));

                        Log.i("paramsArb", paramsArb.toString());

                        // Consulta Carga a Base de datos Principal
                        // URL = direccion de servidor principal
                        json2 = jsonParser2.makeHttpRequest(URL + "cargarArboles.php", "POST", paramsArb);

                        Log.i("json2", json2.toString());

                        int success2 = json2.getInt("success");

                        if (success2 == 1)
                        {
                            JSONArray json_Arboles2 = json2.getJSONArray("resultado_arboles");
                            Log.i("resultado_arboles", json_Arboles2.toString());

                            // Actualizar en el local Con los codigos asignados desde el servidor.
                            db.actualizarArbolesSincronizacion(json_Arboles2);

                            Log.i("Carga Arboles Completa",  json2.getString("message"));
                        }
                        else
                        {
                            Log.i("Error Cargar arboles",  json2.getString("message"));
                            msg = json2.getString("message");
                            return msg;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg = "Error en la respuesta del servidor";
                        return msg;
                    }

                }

                // ************* Actualizar arboles proveniente del Servidor Principal **************************

                try
                {
                    // URL = direccion de servidor principal
                    JSONObject json = jsonParser.makeHttpRequest(URL + "actualizar.php", "POST", params2);

                    // Unlike in CerrarSesion, the request above is sent without rechecking
                    // connectivity after the tree upload.
                    Log.i("json arb",  json.toString());

                    int success = json.getInt("success");

                    if (success == 1) {

                        JSONArray json_arboles = json.getJSONArray("arboles");
                        Log.i("Actualizar Arboles", json_arboles.toString());

                        if (json_arboles.length() != 0) {

                            db.actualizarArboles(json_arboles); // Modificar Base De Datos
                            db.eliminarArboles(json_arboles); // Eliminar por estatus
                        }

                    }
                    else
                    {
                        Log.i("Error al Cargar", json.getString("message"));
                        msg = json.getString("message");
                        return msg;
                    }

                    // ****************************************************************************
                    // Cargar Visitas a Servidor principal
                    // ********************
                    // Obtener Datos Necesarios para la carga de visitas al servidor

                    Integer cod_usuario = db.DatoUsuario();

                    //Recuperamos TODAS las visitas de Arboles
                    JSONArray json_Visitas = db.consultarVisitas(0);
                    Log.i ("visitas", json_Visitas.toString());

                    if (json_Visitas.length() == 0) // Si no hay visitas para cargar
                    {
                        // Redireccionar a Arboles
                        FrgArboles FrgPuntos = new FrgArboles();

                        Bundle arguments = new Bundle();

                        arguments.putInt ("todos",0); // El Valor 0 quiere decir que seleccionamos desde el menu = TODOS los puntos

                        FrgPuntos.setArguments(arguments);

                        getFragmentManager().beginTransaction().add(R.id.contenido, FrgPuntos).commitAllowingStateLoss();

                        msg = "Dispositivo Actualizado";

                        return msg;

                    }
                    else
                    {
                        // Subir al Servidor Prindipal
                        try {
                            List <NameValuePair> params22 = new ArrayList<NameValuePair>();

                            params22.add(new BasicNameValuePair("visitas", json_Visitas.toString()));
                            params22.add(new BasicNameValuePair("comunidad",comunidad.toString()));
                            params22.add(new BasicNameValuePair("usuario", cod_usuario.toString()));

                            Log.i("params22", params22.toString());

                            // Consulta Carga a Base de datos Principal
                            // URL = direccion de servidor principal
                            JSONObject json2 = jsonParser2.makeHttpRequest(URL + "cargar.php", "POST", params22);

                            Log.i("json2", json2.toString());

                            int success2 = json2.getInt("success");

                            if (success2 == 1)
                            {
                                JSONArray json_Visitas2 = json2.getJSONArray("resultado_visitas");
                                Log.i("resultado_visitas", json_Visitas2.toString());

                                // Actualizar en el local Con los codigos asignados desde el servidor.
                                db.actualizarVisitasSincronizacion(json_Visitas2);

                                // The database is closed here but kept, so the session stays open
                                // after an update on load.
                                db.cerrarBd();

                                // Redireccionar a Arboles
                                FrgArboles FrgPuntos = new FrgArboles();

                                Bundle arguments = new Bundle();

                                arguments.putInt ("todos",0); // El Valor 0 quiere decir que seleccionamos desde el menu = TODOS los puntos

                                FrgPuntos.setArguments(arguments);

                                getFragmentManager().beginTransaction().add(R.id.contenido, FrgPuntos).commitAllowingStateLoss();

                                // Mostrar Mensaje
                                Log.i("Carga Completa",  json2.getString("message"));
                                msg = json2.getString("message");

                                return msg;
                            }
                            else
                            {
                                // Redireccionar a Arboles
                                FrgArboles FrgPuntos = new FrgArboles();

                                Bundle arguments = new Bundle();

                                arguments.putInt ("todos",0); // El Valor 0 quiere decir que seleccionamos desde el menu = TODOS los puntos

                                FrgPuntos.setArguments(arguments);

                                getFragmentManager().beginTransaction().add(R.id.contenido, FrgPuntos).commitAllowingStateLoss();

                                // Mostrar Mensaje
                                Log.i("Error al Cargar",  json2.getString("message"));
                                msg = json2.getString("message");

                                return msg;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {

                // Redireccionar a Arboles
                FrgArboles FrgPuntos = new FrgArboles();

                Bundle arguments = new Bundle();

                arguments.putInt ("todos",0); // El Valor 0 quiere decir que seleccionamos desde el menu = TODOS los puntos

                FrgPuntos.setArguments(arguments);

                getFragmentManager().beginTransaction().add(R.id.contenido, FrgPuntos).commitAllowingStateLoss();

                msg = "Compruebe Su Conexión a Internet";
                return msg;
            }
            // Reached only after a JSONException was caught in the download or the visit upload.
            msg = "Error en la respuesta del servidor";
            return msg;
        }

        /**
        * Después de completar la tarea en segundo plano
        * Ocultar el diálogo de progreso
        * **/
        protected void onPostExecute(String mensaje)
        {

            pDialog.dismiss();
            // Mostrar resultados bien sea error o mensaje de cargado
            if (mensaje != null)
                Toast.makeText(Actividades.this, mensaje, Toast.LENGTH_LONG).show();
        }
    }
}
