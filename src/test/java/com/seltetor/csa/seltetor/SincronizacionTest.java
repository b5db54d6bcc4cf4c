/*
 * Each test seeds the local database, presses buttons, menu items and dialog buttons, waits with
 * esperar, and then checks the toasts, the tree names listed, the local rows and what servidor
 * recorded. The flows covered are the first online login, a full sync from bt4Act, a single-tree
 * sync, a download by comuna, and sign-out or user change, which upload before the local database
 * is removed. Failing replies, no network and a rejected user are each checked to keep local rows
 * and start no activity.
 */
package com.seltetor.csa.seltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs that talk to the office server, with its stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest extends Censo {

    /** A tree upload answered as accepted but without resultado_arboles. */
    private static final String CARGA_ROTA = "{\"success\":1,\"message\":\"Arboles Cargados: 1\"}";

    /**
     * With no stored user, the login goes to the server; a wrong password writes no usuario row,
     * and the message has no "!" unlike the local check.
     */
    @Test
    public void primerIngreso() {
        Principal mal = ingresar(USUARIO, "otra");
        assertEquals("Password Incorrecto", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mal).getNextStartedActivity());
        assertNull(consulta("SELECT login FROM usuario"));

        Principal roto = Robolectric.buildActivity(Principal.class).setup().get();
        // Replacing jsonParser before the login makes the reply carry only the success flag, which
        // the code reports as a response error without navigating.
        roto.jsonParser = respuesta("{\"success\":1}");
        ingresar(roto, USUARIO, CLAVE);
        assertEquals("Error en la respuesta del servidor", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(roto).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo sinRed = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // Both the mobile entry and the active network report DISCONNECTED, so the login stops at
        // the connectivity check and again stores no user.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, sinRed);
        shadowOf(cm).setActiveNetworkInfo(sinRed);
        ingresar(USUARIO, CLAVE);
        assertEquals("Compruebe Su Conexión a Internet", ShadowToast.getTextOfLatestToast());
        assertNull(consulta("SELECT login FROM usuario"));

        // Only the mobile entry is reset to CONNECTED while the active network still reports
        // DISCONNECTED; the login succeeding shows the check accepts a connected mobile entry.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Principal bien = ingresar(USUARIO, CLAVE);
        assertEquals("Bienvenido censista", ShadowToast.getTextOfLatestToast());
        // A successful first login stores cod_usuario 42 and a pass that no longer contains CLAVE,
        // and fills the catalogue tables that the checks below read.
        assertEquals("42", consulta("SELECT cod_usuario FROM usuario WHERE login=?", USUARIO));
        assertFalse(consulta("SELECT pass FROM usuario").contains(CLAVE));
        assertEquals("3", consulta("SELECT count(*) FROM comunas"));
        assertEquals("4", consulta("SELECT count(*) FROM barrios"));
        assertEquals("SI", consulta("SELECT estado FROM permisos_usuario WHERE id_permiso=?", 9));
        assertEquals("Tabebuia rosea", consulta("SELECT nombre FROM especie_arboles WHERE id=?", 1));
        assertEquals("Zona Verde", consulta("SELECT nombre FROM tipo_emplazamiento WHERE id=?", 2));
        assertEquals("Ornamental", consulta("SELECT nombre FROM tipo_usos WHERE id=?", 1));
        assertNotNull(siguiente(bien, Actividades.class));
    }

    @Test
    public void sincronizarTodo() throws Exception {
        Actividades actividades = sesion();
        // Seeds server tree 102 locally, one new local tree with a visit, and a comuna row, so the
        // sync has a tree and a visit to upload.
        guardarArboles(102);
        int local = crearArbol(1, "11");
        crearVisita(local);
        DBsql db = new DBsql(app);
        db.CrearBD();
        db.insertarFilaComuna("1");
        db.cerrarBd();

        // bt4Act runs the full sync: upload, then refresh of the list, which afterwards holds
        // ARB-101 and the uploaded ARB-104 while ARB-102 is gone.
        actividades.findViewById(R.id.bt4Act).performClick();
        esperar();

        assertEquals("Visitas Cargadas: 1", ShadowToast.getTextOfLatestToast());
        assertEquals("CARGAR (0)", textoCargar(actividades));
        assertEquals("ARB-101,ARB-104", nombres(actividades));
        // The uploaded tree takes the server id 104 with sync state 0, and its visit takes the id
        // 901 that the server assigned.
        assertEquals("0", consulta("SELECT estado_sincronizacion FROM arboles WHERE id_arbol=?", 104));
        assertEquals("901", consulta("SELECT id_visita FROM visitas WHERE id_arbol=?", 104));
        JSONObject subido = servidor.arbol(104);
        assertEquals("Calle Nueva 1", subido.getString("direccion"));
        assertEquals(2, subido.getInt("id_nombre_comun"));
        assertEquals(2, subido.getJSONArray("fitosanitaria").getJSONObject(0).getInt("id_tipo_fitosanitaria"));
        // Index 1 of the server's visits is the new one, next to the single visit the server held
        // before.
        assertEquals("104", servidor.visitas().getJSONObject(1).getString("id_arbol"));

        // A second sync with nothing pending reports the device as up to date; there is no tree
        // 105 and the visit count stays at 2, so nothing is sent twice.
        actividades.findViewById(R.id.bt4Act).performClick();
        esperar();
        assertEquals("Dispositivo Actualizado", ShadowToast.getTextOfLatestToast());
        assertNull(servidor.arbol(105));
        assertEquals(2, servidor.visitas().length());
    }

    @Test
    public void unaCargaRechazadaConservaLosDatos() throws Exception {
        Actividades actividades = sesion();
        DBsql db = new DBsql(app);
        db.CrearBD();
        // An unknown cod_usuario makes the server reject the upload.
        db.getWritableDatabase().execSQL("UPDATE usuario SET cod_usuario=?", new Object[]{999});
        db.cerrarBd();
        crearArbol(1, "11");

        actividades.findViewById(R.id.bt4Act).performClick();
        esperar();

        // The rejected upload leaves NR-1 with sync state 1 and sends no tree to servidor.
        assertEquals("Usuario desconocido", ShadowToast.getTextOfLatestToast());
        assertEquals("NR-1", consulta("SELECT nombre_arbol FROM arboles WHERE estado_sincronizacion=?", 1));
        assertNull(servidor.arbol(104));

        // The single-tree option from the list is refused the same way, and the list stays shown
        // with NR-1 still in it.
        actividades.findViewById(R.id.bt2Act).performClick();
        esperar();
        opcionDeArbol(actividades, 0, "Sincronizar");
        assertEquals("Usuario desconocido", ShadowToast.getTextOfLatestToast());
        assertTrue(listaArboles(actividades).isShown());
        assertEquals("NR-1", nombres(actividades));
    }

    @Test
    public void salirDuranteLaSincronizacion() {
        Actividades actividades = sesion();
        List<Runnable> enCurso = new ArrayList<Runnable>();
        // AsyncTask jobs are collected instead of run, so the sync can be held until the activity
        // has stopped.
        ShadowPausedAsyncTask.overrideExecutor(enCurso::add);
        actividades.findViewById(R.id.bt4Act).performClick();
        // The activity is paused, its state saved and then stopped before the queued job runs; the
        // job still finishes and shows its toast.
        control.pause().saveInstanceState(new Bundle()).stop();
        enCurso.get(0).run();
        esperar();
        assertEquals("Dispositivo Actualizado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sincronizarUnArbol() throws Exception {
        Actividades actividades = sesion();
        guardarArboles(101);
        // A copy of server tree 102 under id 555 is stored locally, giving a tree with a visit
        // that the server does not have.
        JSONObject ajeno = new JSONObject(servidor.arbol(102).toString());
        ajeno.put("id", 555);
        ajeno.put("nombre_arbol", "ARB-555");
        DBsql db = new DBsql(app);
        db.CrearBD();
        db.actualizarArboles(new org.json.JSONArray().put(ajeno));
        db.cerrarBd();
        crearVisita(555);
        int local = crearArbol(2, "21");
        crearVisita(local);
        actividades.findViewById(R.id.bt2Act).performClick();
        esperar();
        // Position 2 in this order is the new local tree NR-3, which the option below syncs.
        assertEquals("ARB-101,ARB-555,NR-3", nombres(actividades));

        // A Wi-Fi-only tablet reports a single network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Robolectric's static per-type network map is emptied so that only the Wi-Fi entry set
        // next is registered.
        ReflectionHelpers.<Map<Integer, NetworkInfo>>getStaticField(ShadowConnectivityManager.class, "networkTypeToNetworkInfo").clear();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        opcionDeArbol(actividades, 2, "Sincronizar");
        assertEquals("Visitas Cargadas: 1", ShadowToast.getTextOfLatestToast());
        // The uploaded tree keeps numero_secuencia 3 but takes the server name ARB-104, and its
        // visit is stored with server id 901 and state 0.
        assertEquals("ARB-104", consulta("SELECT nombre_arbol FROM arboles WHERE numero_secuencia=?", 3));
        assertEquals("901", consulta("SELECT id_visita FROM visitas WHERE id_arbol=?", 104));
        assertEquals("0", consulta("SELECT estado_sincronizacion FROM visitas WHERE id_arbol=?", 104));

        // The list is now sorted with ARB-555 at position 2, so the same option targets the tree
        // the server lacks.
        assertEquals("ARB-101,ARB-104,ARB-555", nombres(actividades));
        opcionDeArbol(actividades, 2, "Sincronizar");
        // Syncing a tree the server does not know removes it and its visit locally.
        assertEquals("El Arbol no existe en la BD principal.", ShadowToast.getTextOfLatestToast());
        assertEquals("ARB-101,ARB-104", nombres(actividades));
        assertNull(consulta("SELECT id_visita FROM visitas WHERE id_arbol=?", 555));
    }

    @Test
    public void descargar() throws Exception {
        Actividades actividades = sesion();
        crearArbol(2, "21");
        shadowOf(actividades).clickMenuItem(R.id.descargar);
        esperar();
        ListView comunas = actividades.findViewById(R.id.listComunas);
        // Row 0 of the comuna list is the TODAS entry.
        assertEquals("TODAS", ((TextView) comunas.getAdapter().getView(0, null, comunas).findViewById(R.id.nombre_punto)).getText());

        // The three taps end with no group selected, as the toast below shows, so the download
        // neither runs nor uploads NR-1.
        tocar(comunas, 1);
        tocar(comunas, 0);
        tocar(comunas, 0);
        actividades.findViewById(R.id.btDescargar).performClick();
        esperar();
        assertEquals("Debe Seleccionar un grupo para descargar la información.", ShadowToast.getTextOfLatestToast());
        assertEquals("NR-1", consulta("SELECT nombre_arbol FROM arboles"));
        assertNull(servidor.arbol(104));

        // Selecting TODAS lets the download bring four trees, and it also fills the tipo_madurez
        // catalogue.
        tocar(comunas, 0);
        actividades.findViewById(R.id.btDescargar).performClick();
        esperar();
        assertEquals("Arboles Descargados: 4", ShadowToast.getTextOfLatestToast());
        actividades.findViewById(R.id.bt2Act).performClick();
        esperar();
        assertEquals("ARB-101,ARB-102,ARB-103,ARB-104", nombres(actividades));
        assertEquals("Maduro", consulta("SELECT nombre FROM tipo_madurez WHERE id=?", 2));
    }

    @Test
    public void cerrarSesion() throws Exception {
        Actividades actividades = sesion();
        int local = crearArbol(3, "31");

        shadowOf(actividades).clickMenuItem(R.id.cierre_caja);
        Dialog confirmar = ShadowDialog.getLatestDialog();
        assertEquals("Esta Seguro de Cerrar Sesion?", ((TextView) confirmar.findViewById(R.id.texto_cerrar_caja)).getText());
        // CARGA_ROTA reports success but lacks resultado_arboles, so the sign-out upload is
        // treated as failed and the tree stays unsynced.
        actividades.jsonParser2 = respuesta(CARGA_ROTA);
        confirmar.findViewById(R.id.ok).performClick();
        esperar();
        assertEquals("Error en la respuesta del servidor", ShadowToast.getTextOfLatestToast());
        assertEquals("NR-1", consulta("SELECT nombre_arbol FROM arboles WHERE estado_sincronizacion=?", 1));

        // With the real parser restored and a visit added, the same dialog can be confirmed again.
        actividades.jsonParser2 = new JSONParser();
        crearVisita(local);
        confirmar.findViewById(R.id.ok).performClick();
        esperar();

        // A successful upload deletes the database file, finishes Actividades and opens Principal.
        assertEquals("Visitas Cargadas: 1", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getDatabasePath("BDArboles").exists());
        assertTrue(actividades.isFinishing());
        assertNotNull(siguiente(actividades, Principal.class));
        assertEquals("Calle Nueva 1", servidor.arbol(104).getString("direccion"));
        assertEquals("104", servidor.visitas().getJSONObject(1).getString("id_arbol"));
    }

    @Test
    public void cambiarUsuario() throws Exception {
        // The first login creates the user online; the second builds a Principal that shows the
        // stored user and the change-user button.
        ingresar(USUARIO, CLAVE);
        int local = crearArbol(1, "12");
        Principal principal = ingresar(USUARIO, CLAVE);
        principal.findViewById(R.id.cerrarSesion).performClick();
        Dialog confirmar = ShadowDialog.getLatestDialog();
        assertEquals("Esta Seguro de Cambiar Usuario?", ((TextView) confirmar.findViewById(R.id.texto_cerrar_caja)).getText());
        // Drains the activity start from the login above, so the next started activity read later
        // is the one from the confirmed change.
        shadowOf(principal).getNextStartedActivity();
        // As in cerrarSesion, a reply missing resultado_arboles blocks the change and keeps the
        // tree unsynced.
        principal.jsonParser2 = respuesta(CARGA_ROTA);
        confirmar.findViewById(R.id.ok).performClick();
        esperar();
        assertEquals("Error en la respuesta del servidor", ShadowToast.getTextOfLatestToast());
        assertEquals("NR-1", consulta("SELECT nombre_arbol FROM arboles WHERE estado_sincronizacion=?", 1));

        principal.jsonParser2 = new JSONParser();
        crearVisita(local);
        confirmar.findViewById(R.id.ok).performClick();
        esperar();

        assertEquals("Visitas Cargadas: 1", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getDatabasePath("BDArboles").exists());
        // After the upload the database is deleted and the new Principal offers an empty, editable
        // user field.
        Principal nuevo = siguiente(principal, Principal.class);
        TextView usuario = nuevo.findViewById(R.id.usuario);
        assertEquals("", usuario.getText().toString());
        assertTrue(usuario.isEnabled());
        assertEquals("Calle Nueva 1", servidor.arbol(104).getString("direccion"));
        assertEquals(2, servidor.visitas().length());
    }
}
