/*
 * Login screen for a tree census app. It requests location and then storage permission, and reads
 * any user stored in the local DBsql database to prefill and lock the user field. On submit it
 * checks the credentials locally first, and the returned code picks the path: go straight to
 * Actividades, show an error, or run LoginExterno. LoginExterno posts the credentials to the
 * server and, on success, stores the user and the catalogue arrays locally before opening
 * Actividades. The "Cambiar Usuario" link runs CerrarSesion, which uploads trees and visits,
 * applies the server's tree updates, calls eliminarBD and restarts this screen. The inner tasks
 * share the db, pDialog, username and password fields with the activity.
 */
package com.seltetor.csa.seltetor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the submit button is routed to onClick(View); the change-user link and the dialog buttons
 * get their own anonymous listeners in onCreate.
 */
public class Principal extends Activity implements OnClickListener {

    private Button mSubmit;
    private EditText pass;
    private TextView user, mCerrar;
    /**
     * Request codes let onRequestPermissionsResult tell the two prompts apart; REQUEST_NETWORK
     * tags the ACCESS_FINE_LOCATION request and REQUEST_WRITE tags the storage request.
     */
    private final int REQUEST_NETWORK = 124;
    private final int REQUEST_WRITE = 14;
    /**
     * Shared by onClick and both inner tasks; each task creates a fresh dialog in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Copied from the input fields on the UI thread in onClick, then read by comprobarBDLocal and
     * by LoginExterno's background thread.
     */
    String username, password;
    /**
     * jsonParser serves the login and actualizar requests; jsonParser2 serves the tree and visit
     * uploads in CerrarSesion.
     */
    JSONParser jsonParser = new JSONParser(), jsonParser2 = new JSONParser();
    /**
     * Replaced in onCreate and again in CerrarSesion.doInBackground, so whichever instance was
     * assigned last is the one the other methods open and close.
     */
    DBsql db = new DBsql(this);
    private ConexionRed CONEXION = new ConexionRed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_principal);

        // Only one permission prompt is issued at a time: location first, and storage here only
        // when location is already granted. Otherwise the storage prompt is chained from
        // onRequestPermissionsResult once location is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_NETWORK);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
        }

        user = findViewById(R.id.usuario);
        pass = findViewById(R.id.password);
        mCerrar = findViewById(R.id.cerrarSesion);
        db = new DBsql(this);
        // The database must be opened before any query; it is closed again at the end of onCreate,
        // and every later use reopens it.
        db.CrearBD();
        String Login = db.consultarUsuarioLocal();
        // A non-empty stored username means a user is already registered on the device, so the
        // field is filled and disabled, focus moves to the password, and the link's text becomes
        // "Cambiar Usuario".
        if (!Login.equals("")) {
            user.setText(Login);
            user.setEnabled(false);
            pass.requestFocus();
            mCerrar.setText("Cambiar Usuario");
        }
        db.cerrarBd();
        mSubmit = findViewById(R.id.buttonIngresar);
        mSubmit.setOnClickListener(this);

        // Changing user needs confirmation: the dialog reuses the visualizar_faltantes layout with
        // its own text. Cancel only dismisses it, while ok starts CerrarSesion, which syncs and
        // then wipes local data.
        mCerrar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Principal.this);
                dialog.setContentView(R.layout.visualizar_faltantes);
                dialog.setTitle("Mensaje");
                TextView texto = dialog.findViewById(R.id.texto_cerrar_caja);
                texto.setText("Esta Seguro de Cambiar Usuario?");
                Button dismissButton = dialog.findViewById(R.id.cancelar);
                dismissButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button continuar = dialog.findViewById(R.id.ok);

                continuar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CerrarSesion().execute();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Integer ingreso;
        // Only buttonIngresar is handled; any other view id that reaches this listener is ignored.
        switch (v.getId()) {
            case R.id.buttonIngresar:
                try {
                    // Read into fields rather than locals so that LoginExterno, which runs later
                    // on a background thread, sees the same values.
                    username = user.getText().toString();
                    password = pass.getText().toString();

                    // The local check runs synchronously on the UI thread and yields 0 to 3; for
                    // example, a wrong password for the stored user gives 2 and only shows a
                    // toast, with no network call.
                    ingreso = comprobarBDLocal();
                    if (ingreso == 3) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                Principal.this).create();
                        alertDialog.setMessage("Hay una sesion iniciada con otro usuario.");
                        alertDialog.show();
                    } else if (ingreso == 0) {
                        // Code 0, which is also returned on any local error, falls back to the
                        // server login.
                        new LoginExterno().execute();
                    } else if (ingreso == 2) {
                        Toast.makeText(Principal.this, "Password Incorrecto!",
                                Toast.LENGTH_LONG).show();
                    } else if (ingreso == 1) {

                        // The progress dialog is shown and dismissed almost at once, because the
                        // local login needs no waiting.
                        pDialog = new ProgressDialog(Principal.this);
                        pDialog.setMessage("Ingresando...");
                        pDialog.setIndeterminate(false);
                        pDialog.setCancelable(true);
                        pDialog.show();
                        Intent i = new Intent(Principal.this, Actividades.class);
                        pDialog.dismiss();
                        // finish() before startActivity() removes the login screen from the back
                        // stack, so Back from Actividades does not return here.
                        finish();
                        startActivity(i);

                    } else {
                        Intent i = new Intent(Principal.this, Actividades.class);
                        pDialog.dismiss();
                        finish();
                        startActivity(i);
                    }
                } catch (Exception e) {
                    // Errors are only logged; the user sees no message and stays on this screen.
                    Log.i("ingreso:", "Error al iniciar sesion" + e);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers no results
        if (grantResults.length == 0) {
            return;
        }
        // Location result: a grant chains straight to the storage prompt if storage is still
        // missing, and a denial falls to the rationale logic below.
        if (requestCode == REQUEST_NETWORK) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "El permiso es obligatorio para el funcionamiento de Censo de Arboles.", Toast.LENGTH_LONG).show();
                // A true rationale means the user may still be asked again, so a dialog offers to
                // re-request. A false rationale after a denial means the system will not show the
                // prompt again, so the activity closes.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setMessage("Se Necesita el acceso a la memoria del Telefono.")
                            .setTitle("Permiso Requerido");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(Principal.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_NETWORK);
                        }
                    });
                    builder.show();
                } else {
                    // Without location permission the screen cannot continue, so it finishes
                    // instead of looping on prompts.
                    finish();
                }
            }
        } else if (requestCode == REQUEST_WRITE) {
            // Storage result: only a denial needs handling, because a grant has no further
            // permission to chain.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "El permiso es obligatorio para el funcionamiento de Censo de Arboles.", Toast.LENGTH_LONG).show();
                    // Same rule as for location: re-ask through a dialog while a rationale is
                    // allowed, otherwise close the activity.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setMessage("This permission is important to record audio.")
                                .setTitle("Important permission required");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(Principal.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_WRITE);
                            }
                        });
                        builder.show();

                    } else {
                        finish();
                    }

                }
            }
    }

    /**
     * Wraps DBsql.consultarUsuario with an open/close pair and passes codes 0 to 3 through
     * unchanged. Any exception, or any other code, ends at the final return 0, which sends the
     * caller to the server login.
     */
    private Integer comprobarBDLocal() {
        try {
            db.CrearBD();
            // Arguments are passed as password first, then username, in the order consultarUsuario
            // takes them.
            Integer ingreso = db.consultarUsuario(password, username);
            db.cerrarBd();
            if (ingreso == 3) {
                Log.d("Login Incorrecto", "Hay una sesion iniciada con otro usuario.");
                return 3;
            } else if (ingreso == 1) {
                Log.d("Login Local Correcto", username);
                return 1;
            } else if (ingreso == 0) {
                Log.d("Login Local Incorrecto", username);
                return 0;
            } else if (ingreso == 2) {
                Log.d("Password Incorrecto", username);
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Runs the server login. onPreExecute shows a blocking dialog, doInBackground performs the
     * request and the local inserts, and onPostExecute dismisses the dialog and shows the returned
     * message.
     */
    class LoginExterno extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Principal.this);
            pDialog.setMessage("... Ingresando ...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot act on the screen while the request and database
            // inserts are running.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            // When offline, no request is made and only the connectivity message is returned for
            // the toast.
            if (ConexionRed.isOnline(Principal.this)) {
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("username", username));
                    params.add(new BasicNameValuePair("password", password));
                    Log.d("parametros externo!", username);
                    JSONObject json = jsonParser.makeHttpRequest("https://www.registro-verde.example/archivos_app/login.php", "POST", params);
                    Log.d("Login 1", json.toString());

                    // Only success == 1 counts as a login; any other value returns the server's
                    // message, and nothing is written locally.
                    int success = json.getInt("success");
                    if (success == 1) {
                        Log.d("Login Successful!", json.toString());
                        String codigoUsuario = json.getString("usuario");
                        String comunidad = json.getString("id_comunidad");
                        String longitud = json.getString("longitud");
                        String latitud = json.getString("latitud");
                        Integer zoom = json.getInt("zoom");
                        // The database is opened only on success and stays open through all
                        // inserts until cerrarBd below.
                        db.CrearBD();
                        // Stores the typed credentials with the server's community, user code, map
                        // coordinates and zoom, so later launches can log in locally through
                        // comprobarBDLocal.
                        db.insertarFilaUsuario(username, password, comunidad, codigoUsuario, latitud, longitud, zoom);
                        // A comuna row with the value "-1" is inserted before the server's
                        // comunas.
                        db.insertarFilaComuna("-1");
                        //*************************************** comunas ***************************************************
                        JSONArray json_Comunas = json.getJSONArray("comunas");
                        Log.i("comunas", json_Comunas.toString());
                        // Each catalogue key is required: getJSONArray throws JSONException if it
                        // is absent, which skips all later inserts and jumps to the catch. An
                        // empty array only skips its own insert.
                        if (json_Comunas.length() > 0) {
                            db.insertarDatosComunas(json_Comunas);
                        }
                        //*************************************** barrios ***************************************************
                        JSONArray json_Barrios = json.getJSONArray("barrios");
                        Log.i("barrios", json_Barrios.toString());
                        if (json_Barrios.length() > 0) {
                            db.insertarDatosBarrios(json_Barrios);
                        }
                        //******************************************permisos**************************************************************************
                        JSONArray json_Permisos = json.getJSONArray("permisos");
                        Log.i("permisos", json_Permisos.toString());
                        if (json_Permisos.length() > 0) {
                            db.insertarPermisos(json_Permisos);
                        }
                        //******************************************Tipo Madurez**************************************************************************
                        JSONArray json_Madurez = json.getJSONArray("madurez");
                        Log.i("json_Madurez", json_Madurez.toString());
                        if (json_Madurez.length() > 0) {
                            // insertarTipos serves several simple catalogues; the second argument
                            // names which one the rows go to.
                            db.insertarTipos(json_Madurez, "tipo_madurez");
                        }
                        //******************************************Tipo Fitosanitaria**************************************************************************
                        JSONArray json_Fitosanitaria = json.getJSONArray("fitosanitaria");
                        Log.i("json_Fitosanitaria", json_Fitosanitaria.toString());
                        if (json_Fitosanitaria.length() > 0) {
                            db.insertarTipos(json_Fitosanitaria, "tipo_fitosanitaria");
                        }
                        //******************************************Tipo Afectacion**************************************************************************
                        JSONArray json_Afectacion = json.getJSONArray("afectacion");
                        Log.i("json_Afectacion", json_Afectacion.toString());
                        if (json_Afectacion.length() > 0) {
                            db.insertarTipos(json_Afectacion, "tipo_afectacion");
                        }
                        //******************************************Tipo Necesidad**************************************************************************
                        JSONArray json_Necesidad = json.getJSONArray("necesidad");
                        Log.i("json_Necesidad", json_Necesidad.toString());
                        if (json_Necesidad.length() > 0) {
                            db.insertarTipos(json_Necesidad, "tipo_necesidad");
                        }
                        //******************************************Tipo JSON_NOM_ARBOLES**************************************************************************
                        JSONArray json_NombreArboles = json.getJSONArray("nombre_arboles");
                        Log.d("json_NombreArboles", json_NombreArboles.toString());
                        if (json_NombreArboles.length() > 0) {
                            db.insertarNombresArboles(json_NombreArboles);
                        }
                        //******************************************Tipo GeneroArboles**************************************************************************
                        JSONArray json_GeneroArboles = json.getJSONArray("genero_arboles");
                        Log.i("json_GeneroArboles", json_GeneroArboles.toString());
                        if (json_GeneroArboles.length() > 0) {
                            db.insertarGeneroArboles(json_GeneroArboles);
                        }
                        //******************************************Tipo Especie Arboles**************************************************************************
                        JSONArray json_EspecieArboles = json.getJSONArray("especie_arboles");
                        Log.i("json_EspecieArboles", json_EspecieArboles.toString());
                        if (json_EspecieArboles.length() > 0) {
                            db.insertarEspecieArboles(json_EspecieArboles);
                        }
                        //******************************************Tipo Familia Arboles**************************************************************************
                        JSONArray json_FamiliaArboles = json.getJSONArray("familia_arboles");
                        Log.i("json_FamiliaArboles", json_FamiliaArboles.toString());
                        if (json_FamiliaArboles.length() > 0) {
                            db.insertarFamiliasArboles(json_FamiliaArboles);
                        }
                        //******************************************Tipo Emplazamiento**************************************************************************
                        JSONArray json_Emplazamiento = json.getJSONArray("emplazamiento");
                        Log.i("json_Emplazamiento", json_Emplazamiento.toString());
                        if (json_Emplazamiento.length() > 0) {
                            db.insertarEmplazamiento(json_Emplazamiento);
                        }
                        //******************************************Tipo EmplazamientoTipo  **************************************************************************
                        JSONArray json_TipoEmplazamiento = json.getJSONArray("tipo_emplazamiento");
                        Log.i("json_TipoEmplazamiento", json_TipoEmplazamiento.toString());
                        if (json_TipoEmplazamiento.length() > 0) {
                            db.insertarTipoEmplazamiento(json_TipoEmplazamiento);
                        }
                        //******************************************Tipo Habito Crecimiento **************************************************************************
                        JSONArray json_HabitoCrecimiento = json.getJSONArray("habito_crecimiento");
                        Log.i("json_HabitoCrecimiento", json_HabitoCrecimiento.toString());
                        if (json_HabitoCrecimiento.length() > 0) {
                            db.insertarTipos(json_HabitoCrecimiento, "habito_crecimiento");
                        }
                        //******************************************Tipo Localizacion **************************************************************************
                        JSONArray json_Localizacion = json.getJSONArray("tipo_localizacion");
                        Log.i("json_Localizacion", json_Localizacion.toString());
                        if (json_Localizacion.length() > 0) {
                            db.insertarTipos(json_Localizacion, "tipo_localizacion");
                        }
                        //******************************************Tipo Usos **************************************************************************
                        JSONArray json_Usos = json.getJSONArray("usos");
                        Log.i("json_Usos", json_Usos.toString());
                        if (json_Usos.length() > 0) {
                            db.insertarTipos(json_Usos, "tipo_usos");
                        }
                        // Closed before navigation. finish() and startActivity() are called from
                        // the background thread, and the returned message is still shown by
                        // onPostExecute.
                        db.cerrarBd();
                        Intent i = new Intent(Principal.this, Actividades.class);
                        finish();
                        startActivity(i);

                        return json.getString("message");
                    } else {
                        Log.i("Login Failure!", json.getString("message"));
                        return json.getString("message");
                    }
                } catch (JSONException e) {
                    // Reached when a key is missing or has the wrong type; the database is closed
                    // and a generic error message is returned instead of the server's text.
                    e.printStackTrace();
                    db.cerrarBd();
                    return "Error en la respuesta del servidor";
                }
            } else {
                return "Compruebe Su Conexión a Internet";
            }
        }

        protected void onPostExecute(String mensaje) {
            // Always dismisses the dialog created in onPreExecute before showing the message.
            pDialog.dismiss();
            if (mensaje != null) {
                Toast.makeText(Principal.this, mensaje, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Syncs and then clears the current user's data, in a fixed order: upload local trees,
     * download tree updates, upload visits, then eliminarBD and restart Principal. A failed upload
     * returns early with the server message, and the local data is kept.
     */
    class CerrarSesion extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Principal.this);
            pDialog.setMessage("... Cargando ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            // A new DBsql replaces the shared field, so onPostExecute later closes this instance.
            db = new DBsql(Principal.this);
            db.CrearBD();
            if (ConexionRed.isOnline(Principal.this)) {
                // The community id is read before the connectivity check's branch does anything
                // else, because every request below sends it.
                Integer comunidad = db.DatoComunidad();
                //****************************************************************Carga Arboles**************************************************************************************************************
                Cursor comunas = db.comunasSeleccionadas();
                ArrayList<Integer> nu = new ArrayList<Integer>();
                // Collects the selected comuna ids. The list is sent in its toString form, so ids
                // 3 and 7 are posted as "[3, 7]".
                if (comunas != null && comunas.moveToFirst()) {
                    do {
                        nu.add(comunas.getInt(comunas.getColumnIndex("comuna")));
                    } while (comunas.moveToNext());
                }
                comunas.close();
                Log.i("comun", nu.toString());
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("comunidad", comunidad.toString()));
                params.add(new BasicNameValuePair("comunas", nu.toString()));
                Log.i("paramsDescarga", params.toString());
                // Trees from consultarArboles(0) are uploaded first; when there are none, the
                // upload is skipped and the download runs directly.
                JSONArray json_Arboles = db.consultarArboles(0);
                Log.i("arboles2", json_Arboles.toString());
                if (json_Arboles.length() != 0) {
                    try {
                        Integer cod_usuario = db.DatoUsuario();
                        List<NameValuePair> paramsArb = new ArrayList<NameValuePair>();
                        paramsArb.add(new BasicNameValuePair("arboles", json_Arboles.toString()));
                        paramsArb.add(new BasicNameValuePair("comunidad", comunidad.toString()));
                        paramsArb.add(new BasicNameValuePair("usuario", cod_usuario.toString()));
                        Log.i("paramsArb", paramsArb.toString());
                        JSONObject json2 = jsonParser2.makeHttpRequest("https://www.registro-verde.example/archivos_app/cargarArboles.php",
                                "POST", paramsArb);
                        Log.i("json2", json2.toString());

                        int success2 = json2.getInt("success");
                        // On success, the server's per-tree results are written back through
                        // actualizarArbolesSincronizacion. On failure, the server message is
                        // returned, so no download, visit upload or wipe happens.
                        if (success2 == 1) {
                            JSONArray json_Arboles2 = json2
                                    .getJSONArray("resultado_arboles"); // JSON Array

                            Log.i("resultado_arboles", json_Arboles2.toString());
                            db.actualizarArbolesSincronizacion(json_Arboles2);
                            Log.i("Carga Arboles Completa", json2.getString("message"));
                        } else {
                            Log.i("Error Cargar arboles", json2.getString("message"));
                            return json2.getString("message");
                        }
                    } catch (JSONException e) {
                        // A malformed upload response also stops the whole task before the
                        // download.
                        e.printStackTrace();
                        return "Error en la respuesta del servidor";
                    }

                }

                try {
                    // Downloads tree changes for this community and the selected comunas collected
                    // above.
                    JSONObject json = jsonParser.makeHttpRequest("https://www.registro-verde.example/archivos_app/actualizar.php", "POST", params);
                    Log.i("json arb", json.toString());

                    int success = json.getInt("success");
                    if (success == 1) {
                        JSONArray json_arboles = json.getJSONArray("arboles"); // JSON Array
                        Log.i("Actualizar Arboles", json_arboles.toString());
                        // The same array is applied with actualizarArboles and then passed to
                        // eliminarArboles; both are skipped when the server returns no trees.
                        if (json_arboles.length() != 0) {
                            db.actualizarArboles(json_arboles);
                            db.eliminarArboles(json_arboles);
                        }

                        Integer cod_usuario = db.DatoUsuario();
                        JSONArray json_Visitas = db.consultarVisitas(0);
                        Log.i("visitas", json_Visitas.toString());

                        // With no visits to upload, sync is complete, so the database is wiped,
                        // this screen is restarted for a new login, and "Dispositivo Actualizado"
                        // is shown.
                        if (json_Visitas.length() == 0) {
                            db.eliminarBD(Principal.this);
                            db.cerrarBd();
                            finish();
                            Intent i = new Intent(Principal.this, Principal.class);
                            startActivity(i);
                            return "Dispositivo Actualizado";
                        }
                        try {
                            List<NameValuePair> params22 = new ArrayList<NameValuePair>();
                            params22.add(new BasicNameValuePair("visitas", json_Visitas.toString()));
                            params22.add(new BasicNameValuePair("comunidad", comunidad.toString()));
                            params22.add(new BasicNameValuePair("usuario", cod_usuario.toString()));
                            Log.i("params22", params22.toString());
                            JSONObject json2 = jsonParser2.makeHttpRequest("https://www.registro-verde.example/archivos_app/cargar.php",
                                    "POST", params22);
                            Log.i("json2", json2.toString());

                            int success2 = json2.getInt("success");
                            // Only after the server accepts the visits are their results applied
                            // and the database wiped; the activity then restarts itself.
                            if (success2 == 1) {
                                JSONArray json_Visitas2 = json2
                                        .getJSONArray("resultado_visitas"); // JSON Array
                                Log.i("resultado_visitas", json_Visitas2.toString());
                                db.actualizarVisitasSincronizacion(json_Visitas2);
                                db.eliminarBD(Principal.this);
                                db.cerrarBd();
                                Log.i("elimino bd", "elimino");
                                finish();
                                Intent i = new Intent(Principal.this, Principal.class);
                                startActivity(i);
                                db.cerrarBd();
                                return json2.getString("message");
                            } else {
                                FrgArboles FrgPuntos = new FrgArboles();
                                Bundle arguments = new Bundle();
                                arguments.putInt("todos", 0);
                                FrgPuntos.setArguments(arguments);
                                getFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.contenido,
                                                FrgPuntos).commitAllowingStateLoss();

                                Log.i("Error al Cargar", json2.getString("message"));
                                return json2.getString("message");
                            }
                        } catch (JSONException e) {
                            // A malformed visit response is only logged and falls through to the
                            // generic error return at the end.
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("Error al Cargar", json.getString("message"));
                        return json.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                return "Compruebe Su Conexión a Internet";
            }
            // Reached only after a JSONException in the download or visit stage, which was caught
            // and logged without returning.
            return "Error en la respuesta del servidor";
        }

        protected void onPostExecute(String mensaje) {
            pDialog.dismiss();
            // Closes the database on every path, including the early returns that left it open.
            db.cerrarBd();
            if (mensaje != null) {
                Toast.makeText(Principal.this, mensaje, Toast.LENGTH_LONG).show();
            }
        }
    }
}
