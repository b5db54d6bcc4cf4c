package com.seltetor.csa.seltetor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import oficina.Servidor;

/**
 * Shared steps of the tests: the office-server stand-in, a login as a user would do it, and the
 * screens as Actividades joins them. AsyncTasks run their background part at once, on the caller.
 */
public abstract class Censo {

    static final String USUARIO = "censista";
    static final String CLAVE = "arbol2026";

    Application app;
    Servidor servidor;
    /** The Actividades that sesion() opened, for its lifecycle. */
    ActivityController<Actividades> control;

    @Before
    public void prepararCenso() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        servidor = Servidor.iniciar();
        servidor.reiniciar();
    }

    static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types user and password in Principal and presses Ingresar. */
    Principal ingresar(String usuario, String clave) {
        return ingresar(Robolectric.buildActivity(Principal.class).setup().get(), usuario, clave);
    }

    static Principal ingresar(Principal principal, String usuario, String clave) {
        ((TextView) principal.findViewById(R.id.usuario)).setText(usuario);
        ((EditText) principal.findViewById(R.id.password)).setText(clave);
        principal.findViewById(R.id.buttonIngresar).performClick();
        esperar();
        return principal;
    }

    /** The activity the given one started, built and shown. */
    static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** A first login against the server, then Actividades as Principal opens it. */
    Actividades sesion() {
        Principal principal = ingresar(USUARIO, CLAVE);
        control = Robolectric.buildActivity(Actividades.class, shadowOf(principal).getNextStartedActivity()).setup();
        esperar();
        return control.get();
    }

    /** A parser that gets this answer to every request, as from a server whose answer is broken. */
    static JSONParser respuesta(final String json) {
        return new JSONParser() {
            @Override
            public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
                try {
                    return new JSONObject(json);
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /** The server's trees of these ids, stored on the device through DBsql.actualizarArboles. */
    void guardarArboles(int... ids) throws Exception {
        JSONArray arboles = new JSONArray();
        for (int id : ids) {
            arboles.put(servidor.arbol(id));
        }
        DBsql db = new DBsql(app);
        db.CrearBD();
        db.actualizarArboles(arboles);
        db.cerrarBd();
    }

    /** A new tree saved on the device as FrgArbol saves it: pending, named "NR-<id>". */
    int crearArbol(int comuna, String barrio) {
        DBsql db = new DBsql(app);
        db.CrearBD();
        int id = db.DatoUltimo("arboles") + 1;
        ModeloArbol arbol = new ModeloArbol();
        arbol.setIdArbol(id + "");
        arbol.setLatitud("3.4501");
        arbol.setLongitud("-76.5301");
        arbol.setDireccion("Calle Nueva 1");
        arbol.setDescripcion("Sembrado en 2026");
        arbol.setComuna(comuna);
        arbol.setBarrio(barrio);
        arbol.setNombreComun(2);
        arbol.setAltura("4");
        arbol.setEstado("true");
        arbol.setFecha("2026-12-17 9:00:00");
        db.guardarArbol(arbol, 0);
        db.insertarTiposArbol(id, 2, DBsql.tablaArbolFitosanitaria);
        db.cerrarBd();
        return id;
    }

    /** A general visit of this tree saved on the device as FrgVisitaGeneral saves it. */
    int crearVisita(int arbol) {
        DBsql db = new DBsql(app);
        db.CrearBD();
        int id = db.DatoUltimo("visitas") + 1;
        ModeloVisita visita = new ModeloVisita();
        visita.setIdVisita(id);
        visita.setIdArbol(arbol + "");
        visita.setTipoVisita(0);
        visita.setPersonaEncargada("Ana");
        visita.setObservaciones("Revision");
        visita.setEstado("true");
        visita.setMadurez(1);
        visita.setFecha("2026-12-17 9:30:00");
        db.guardarVisita(visita);
        db.cerrarBd();
        return id;
    }

    /** The first row the query gives on the device, its columns joined by "|", or null. */
    String consulta(String sql, Object... valores) {
        String[] args = new String[valores.length];
        for (int i = 0; i < valores.length; i++) {
            args[i] = String.valueOf(valores[i]);
        }
        try (Cursor c = new DBsql(app).getReadableDatabase().rawQuery(sql, args)) {
            if (!c.moveToFirst()) {
                return null;
            }
            StringBuilder fila = new StringBuilder(String.valueOf(c.getString(0)));
            for (int i = 1; i < c.getColumnCount(); i++) {
                fila.append('|').append(c.getString(i));
            }
            return fila.toString();
        }
    }

    /** The fragment last added to the screen's container. */
    static Fragment actual(Activity actividad) {
        return actividad.getFragmentManager().findFragmentById(R.id.contenido);
    }

    /** The GPS provider on or off, with this last fix (none when lat is null). */
    void gps(boolean encendido, Double lat, Double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, encendido);
        Location fijo = null;
        if (lat != null) {
            fijo = new Location(LocationManager.GPS_PROVIDER);
            fijo.setLatitude(lat);
            fijo.setLongitude(lon);
            fijo.setTime(System.currentTimeMillis());
        }
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fijo);
    }

    /** Sets estado of a permiso of the stored user ("NO" denies). */
    void permiso(int id, String estado) {
        DBsql db = new DBsql(app);
        db.CrearBD();
        db.getWritableDatabase().execSQL("UPDATE permisos_usuario SET estado=? WHERE id_permiso=?", new Object[]{estado, id});
        db.cerrarBd();
    }

    /** Long press on a row of the tree list: the options it offers. */
    static ListView opcionesDeArbol(Activity actividad, int fila) {
        ListView lista = listaArboles(actividad);
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, fila, 0);
        return ShadowDialog.getLatestDialog().findViewById(R.id.listaOpciones);
    }

    static String textos(ListView lista) {
        StringBuilder textos = new StringBuilder();
        for (int i = 0; i < lista.getCount(); i++) {
            textos.append(i > 0 ? "," : "").append(lista.getItemAtPosition(i));
        }
        return textos.toString();
    }

    /** Long press on the tree list and the option with this label. */
    static void opcionDeArbol(Activity actividad, int fila, String opcion) {
        ListView opciones = opcionesDeArbol(actividad, fila);
        for (int i = 0; i < opciones.getCount(); i++) {
            if (opciones.getItemAtPosition(i).equals(opcion)) {
                opciones.performItemClick(null, i, 0);
                esperar();
                return;
            }
        }
        throw new AssertionError("sin la opcion " + opcion + " en " + textos(opciones));
    }

    /** A tap on a row of a list, as the user does it. */
    static void tocar(ListView lista, int fila) {
        lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, 0);
    }

    /** The tree list of the fragment shown last. */
    static ListView listaArboles(Activity actividad) {
        return actual(actividad).getView().findViewById(R.id.listaArboles);
    }

    /** The names shown in the tree list, in order. */
    static String nombres(Activity actividad) {
        ListView lista = listaArboles(actividad);
        StringBuilder nombres = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            nombres.append(i > 0 ? "," : "").append(((TextView) fila.findViewById(R.id.nombre_punto)).getText());
        }
        return nombres.toString();
    }

    static String textoCargar(Activity actividad) {
        return ((Button) actividad.findViewById(R.id.bt4Act)).getText().toString();
    }
}
