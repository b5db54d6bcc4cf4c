/*
 * Drives the app through Robolectric the way a user would, then checks what follows on screen and
 * on disk. Every test starts with Censo.sesion, either directly or through conArboles. It then
 * stores trees and visits with Censo's helpers, clicks buttons, list rows, dialog and menu
 * options, and asserts on texts, spinner choices, toasts, map markers and rows read back with
 * consulta. The private helpers read views, draw list rows and replay a cancelled camera pick or a
 * context-menu choice.
 */
package com.seltetor.csa.seltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs on the device, reached the way a user reaches them from Actividades. */
@RunWith(RobolectricTestRunner.class)
public class DispositivoTest extends Censo {

    /**
     * Casts to TextView, so an id missing from the view tree fails with NullPointerException and a
     * view of another kind fails with ClassCastException.
     */
    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private static String texto(Activity actividad, int id) {
        // Searches the window's whole decor view, which also reaches views of the fragment placed
        // in the screen's container.
        return texto(actividad.getWindow().getDecorView(), id);
    }

    private static Object elegido(Activity actividad, int id) {
        Spinner spinner = actividad.findViewById(id);
        Object item = spinner.getSelectedItem();
        // A spinner fed by a cursor adapter returns a Cursor positioned on the selected row, so
        // its nombre column is read; any other item, such as a String, is returned as it is.
        return item instanceof android.database.Cursor
                ? ((android.database.Cursor) item).getString(((android.database.Cursor) item).getColumnIndex("nombre")) : item;
    }

    /** A row of the tree list as it is drawn. */
    private static View fila(Activity actividad, int fila) {
        // Passes no view to recycle, so the adapter inflates and binds a fresh row exactly as it
        // would for the screen.
        ListView lista = listaArboles(actividad);
        return lista.getAdapter().getView(fila, null, lista);
    }

    /** Closes Actividades as the system does; no screen may still listen to the GPS then. */
    private void cerrarYSinGps() {
        control.destroy();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // After destroy, any listener still registered with the location manager means a screen
        // asked for updates and never removed its listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /** The photo slot's camera option, given up without a picture. */
    private static void camaraCancelada(Activity actividad, int foto) {
        actividad.findViewById(foto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioCamara).performClick();
        // Request code 1 with RESULT_CANCELED and no data is the user backing out of the camera;
        // visitaGeneral then expects no photo row for that slot.
        actual(actividad).onActivityResult(1, Activity.RESULT_CANCELED, null);
    }

    private Actividades conArboles(int... ids) throws Exception {
        Actividades actividades = sesion();
        // The trees are stored after login; pressing bt2Act afterwards opens the tree list, which
        // then shows them.
        guardarArboles(ids);
        actividades.findViewById(R.id.bt2Act).performClick();
        esperar();
        return actividades;
    }

    @Test
    public void listaYBusqueda() throws Exception {
        Actividades actividades = sesion();
        guardarArboles(101, 102, 103);
        // A local tree with one visit; with three stored trees before it, it gets id 4.
        crearVisita(crearArbol(1, "11"));
        actividades.findViewById(R.id.bt2Act).performClick();
        esperar();

        assertEquals("ARB-101,ARB-102,ARB-103,NR-4", nombres(actividades));
        // The count on the button matches the two records made on the device, the tree and its
        // visit; the server trees do not add to it.
        assertEquals("CARGAR (2)", textoCargar(actividades));
        assertEquals("La Floresta", texto(fila(actividades, 0), R.id.barrio_punto));
        assertEquals("1", texto(fila(actividades, 3), R.id.numeroVisitas));

        ((TextView) actividades.findViewById(R.id.buscar_cliente)).setText("Floresta");
        assertEquals("ARB-101,NR-4", nombres(actividades));
        ((TextView) actividades.findViewById(R.id.buscar_cliente)).setText("parque");
        assertEquals("ARB-102", nombres(actividades));
    }

    @Test
    public void arbolesPorDistancia() throws Exception {
        Actividades actividades = conArboles(101, 102, 103);

        // The fix is at ARB-102, so that tree sorts first and reads 0 m.
        gps(true, 3.4400, -76.5200);
        actividades.findViewById(R.id.ubicar).performClick();
        esperar();
        assertEquals("ARB-102,ARB-101,ARB-103", nombres(actividades));
        assertEquals("0 m", texto(fila(actividades, 0), R.id.metros));
        assertEquals(" Lista Ordenada de menor a mayor distancia (En metros).", ShadowToast.getTextOfLatestToast());

        // With the provider on but no last fix, a toast appears and the list goes back to its
        // stored order instead of keeping the distance order.
        gps(true, null, null);
        actividades.findViewById(R.id.ubicar).performClick();
        esperar();
        assertEquals("Sin Datos de Referencia", ShadowToast.getTextOfLatestToast());
        assertEquals("ARB-101,ARB-102,ARB-103", nombres(actividades));

        // With the provider off, only the toast is checked.
        gps(false, null, null);
        actividades.findViewById(R.id.ubicar).performClick();
        esperar();
        assertEquals("El GPS esta desactivado.", ShadowToast.getTextOfLatestToast());
    }

    private static GoogleMap mapa(Activity actividad, int id) {
        // The map object returned here offers getMarcadores, getObjetivo, getZoom and the clic
        // methods that the tests use to read and drive it.
        return ((MapView) actividad.findViewById(id)).getMap();
    }

    @Test
    public void nuevoArbol() throws Exception {
        Actividades actividades = sesion();
        actividades.findViewById(R.id.BtnNuevoArbol).performClick();
        esperar();
        FrgArbol formulario = (FrgArbol) actual(actividades);
        assertEquals("Guayacan Rosado", elegido(actividades, R.id.nombreComun));
        assertEquals("Bignoniaceae", texto(actividades, R.id.familia));
        // The new form opens on a default name choice with its family filled in, and with three
        // rows in listFitosanitaria.
        assertEquals(3, ((ListView) actividades.findViewById(R.id.listFitosanitaria)).getCount());

        // Confirming before any location is set is refused with a toast and writes no tree row.
        actividades.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("Ubicación Geográfica Obligatoria", ShadowToast.getTextOfLatestToast());
        assertEquals("0", consulta("SELECT count(*) FROM arboles"));

        gps(true, 3.4460, -76.5330);
        // btnUbicar copies the GPS fix into the fields, shown as "3.446". A map tap then replaces
        // the point and leaves a single marker, and the saved row keeps the tapped point, not the
        // fix.
        actividades.findViewById(R.id.btnUbicar).performClick();
        assertEquals("3.446", texto(actividades, R.id.latitud));
        mapa(actividades, R.id.mapViewArbol).clicEnMapa(new LatLng(3.447, -76.534));
        assertEquals("-76.534", texto(actividades, R.id.longitud));
        assertEquals(1, mapa(actividades, R.id.mapViewArbol).getMarcadores().size());

        actividades.findViewById(R.id.foto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioGaleria).performClick();
        // Choosing the gallery starts ACTION_PICK on external images for a result; the chosen
        // image is then fed back by hand with request code 2.
        Intent pedido = shadowOf(actividades).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pedido.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pedido.getData());
        Uri imagen = Uri.parse("content://media/internal/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The resolver serves a real 40x30 PNG for that uri, so the photo view ends up holding a
        // bitmap 40 pixels wide.
        shadowOf(app.getContentResolver()).registerInputStream(imagen, new ByteArrayInputStream(png.toByteArray()));
        formulario.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(imagen));
        assertEquals(40, ((BitmapDrawable) ((ImageView) actividades.findViewById(R.id.foto)).getDrawable()).getBitmap().getWidth());
        camaraCancelada(actividades, R.id.foto1);

        // Row 1 of this list is saved as id_tipo 2, as checked below.
        tocar(actividades.findViewById(R.id.listFitosanitaria), 1);
        ((TextView) actividades.findViewById(R.id.altura)).setText("6");
        actividades.findViewById(R.id.btnConfirmar).performClick();
        esperar();

        assertEquals("Datos Insertados Correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals("NR-1", nombres(actividades));
        // The saved row holds estado_sincronizacion 1, the map tap's coordinates, the typed
        // height, the default name choice and a barrio id.
        assertEquals("1|3.447|-76.534|6|1|31", consulta(
                "SELECT estado_sincronizacion, latitud, longitud, altura, nombre_comun, id_barrio FROM arboles"));
        assertEquals("2", consulta("SELECT id_tipo FROM arbol_fitosanitaria WHERE id_arbol=?", 1));
        // One photo row: the gallery pick counts and the cancelled second slot does not.
        assertEquals("1", consulta("SELECT count(*) FROM fotos_arboles WHERE id_arbol=? AND estado_sincronizacion=?", 1, 1));
        cerrarYSinGps();
    }

    /**
     * A wide set of arboles columns read as one joined row, so an edit that changes nothing can be
     * compared whole.
     */
    private static final String CAMPOS = "SELECT direccion, estado, descripcion, madurez, nombre_comun, tipo_emplazamiento, "
            + "emplazamiento, habito_crecimiento, usos, localizacion, origen, especie, genero, familia, id_comuna, id_barrio, "
            + "dap, altura, ancho, grado, altura_tronco, base_tronco, direccion_crecimiento, ondulaciones, grietas, "
            + "areas_degradadas, areas_disposicion, franja_servidumbre, espacio_privado, latitud, longitud "
            + "FROM arboles WHERE id_arbol=?";

    @Test
    public void editarArbol() throws Exception {
        Actividades actividades = conArboles(101);
        String antes = consulta(CAMPOS, 101);

        opcionDeArbol(actividades, 0, "Editar Arbol");
        assertEquals("Calle 5 # 10-20", texto(actividades, R.id.indicacionDireccion));
        assertEquals("Guayacan Rosado", elegido(actividades, R.id.nombreComun));
        assertEquals("Bignoniaceae", texto(actividades, R.id.familia));
        assertEquals("Anden Angosto", elegido(actividades, R.id.tipoEmplazamiento));
        assertEquals("Anden", texto(actividades, R.id.emplazamiento));
        assertEquals("ACTIVO", elegido(actividades, R.id.comboEstado));
        // Every stored choice shows up selected in the form, and confirming then saves it back.
        assertEquals("Maduro", elegido(actividades, R.id.tipoMadurez));

        actividades.findViewById(R.id.btnConfirmar).performClick();
        esperar();
        assertEquals("Datos Insertados Correctamente", ShadowToast.getTextOfLatestToast());
        // Confirming an untouched form must rewrite each column with its own value;
        // estado_sincronizacion is outside CAMPOS and is checked on its own to read 1.
        assertEquals(antes, consulta(CAMPOS, 101));
        assertEquals("1", consulta("SELECT estado_sincronizacion FROM arboles WHERE id_arbol=?", 101));
        assertEquals("1", consulta("SELECT id_tipo FROM arbol_fitosanitaria WHERE id_arbol=?", 101));
    }

    private static final String VISITA = "SELECT tipo_visita, persona_encargada, estado_visita, distancia_confirmacion, "
            + "estado_sincronizacion FROM visitas WHERE id_visita=?";

    @Test
    public void visitaGeneral() throws Exception {
        Actividades actividades = conArboles(102);
        // The fix is at ARB-102 itself, so the confirmation distance saves as 0.
        gps(true, 3.4400, -76.5200);
        opcionDeArbol(actividades, 0, "Nueva Visita General");
        assertEquals("Crear Visita - Arbol: ARB-102", texto(actividades, R.id.puntoCri));
        ((TextView) actividades.findViewById(R.id.personaEncargada)).setText("Ana");
        tocar(actividades.findViewById(R.id.listNecesidad), 0);
        // The cancelled camera slot must leave fotos_visitas empty.
        camaraCancelada(actividades, R.id.foto);
        actividades.findViewById(R.id.btnConfirmar).performClick();
        esperar();

        assertEquals("Datos Insertados Correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals("0|Ana|true|0|1", consulta(VISITA, 1));
        assertEquals("1", consulta("SELECT id_tipo FROM visita_necesidad WHERE id_visita=?", 1));
        assertEquals("0", consulta("SELECT count(*) FROM fotos_visitas"));
        // The tree row's visit count picks up the new visit once the form closes.
        assertEquals("1", texto(fila(actividades, 0), R.id.numeroVisitas));

        // With GPS off, confirming an otherwise untouched form still saves, and it stores "NA" as
        // the distance.
        gps(false, null, null);
        opcionDeArbol(actividades, 0, "Nueva Visita General");
        actividades.findViewById(R.id.btnConfirmar).performClick();
        esperar();
        assertEquals("NA", consulta("SELECT distancia_confirmacion FROM visitas WHERE id_visita=?", 2));
        cerrarYSinGps();
    }

    @Test
    public void visitaPodaOMantenimiento() throws Exception {
        Actividades actividades = conArboles(101);
        opcionDeArbol(actividades, 0, "Nueva Visita P / M");
        Spinner tipo = actividades.findViewById(R.id.tipoVisita);
        // Two visit kinds are offered here; position 1 is saved as tipo_visita 2.
        assertEquals(2, tipo.getCount());
        tipo.setSelection(1);
        ((TextView) actividades.findViewById(R.id.personaEncargada)).setText("Luis");
        actividades.findViewById(R.id.foto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioGaleria).performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(actividades).getNextStartedActivityForResult().intent.getData());
        Uri noImagen = Uri.parse("content://media/external/images/media/8");
        shadowOf(app.getContentResolver()).registerInputStream(noImagen, new ByteArrayInputStream("texto".getBytes()));
        // With invalid image data disallowed, the text bytes fail to decode, and the visit must
        // still save.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        actual(actividades).onActivityResult(2, Activity.RESULT_OK, new Intent().setData(noImagen));
        actividades.findViewById(R.id.btnConfirmar).performClick();
        esperar();

        assertEquals("Datos Insertados Correctamente", ShadowToast.getTextOfLatestToast());
        // This test makes no gps() call, so the distance reads NA.
        assertEquals("2|Luis|true|NA|1", consulta(VISITA, 1));
        cerrarYSinGps();
    }

    /** The context menu of the visit list, on the row with this visit id. */
    private static void menuDeVisita(Activity actividad, int opcion, int fila, long idVisita) {
        // Builds the info the list would attach for this position and row id, then sends the item
        // through onMenuItemSelected with FEATURE_CONTEXT_MENU, the route a context-menu choice
        // takes on an activity.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, fila, idVisita);
        actividad.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(opcion) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        esperar();
    }

    @Test
    public void visitasDeUnArbol() throws Exception {
        Actividades actividades = conArboles(101);
        int sincronizada = crearVisita(101);
        DBsql db = new DBsql(app);
        db.CrearBD();
        // Maps the first visit's sequence number to server id 900, so it counts as synchronised;
        // the second visit stays local and gets a 12x9 photo.
        db.actualizarVisitasSincronizacion(new JSONArray().put(new JSONObject().put("numero_secuencia", sincronizada).put("id_visita", 900)));
        int pendiente = crearVisita(101);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        db.guardarFoto(pendiente, android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT), 0);
        db.cerrarBd();

        opcionDeArbol(actividades, 0, "Ver Visitas");
        assertEquals("2 Visitas - Arbol: ARB-101", texto(actividades, R.id.total_visitas));
        ListView visitas = actividades.findViewById(R.id.listaVisitas);
        View primera = visitas.getAdapter().getView(0, null, visitas);
        // Both visits were made general and active, so the first row shows those labels.
        assertEquals("Activo", texto(primera, R.id.estado_visita));
        assertEquals("General", texto(primera, R.id.tipoVisita));

        // Opc12 on the local visit opens a dialog with its person, notes and photo.
        menuDeVisita(actividades, R.id.CtxLblOpc12, 1, pendiente);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("Ana", ((TextView) dialogo.findViewById(R.id.persona_encargada)).getText().toString());
        assertEquals("Revision", ((TextView) dialogo.findViewById(R.id.observaciones)).getText().toString());
        assertEquals(12, ((BitmapDrawable) ((ImageView) dialogo.findViewById(R.id.foto)).getDrawable()).getBitmap().getWidth());

        Fragment lista = actual(actividades);
        menuDeVisita(actividades, R.id.CtxLblOpc11, 0, 900);
        // Deleting a synchronised visit is refused with a toast, and the list fragment leaves the
        // screen, so the list must be reopened before the next menu call.
        assertFalse(lista.isAdded());
        assertEquals("La visita ya esta sincronizada. No puede Eliminarse.", ShadowToast.getTextOfLatestToast());
        assertNotNull(consulta("SELECT fecha FROM visitas WHERE id_visita=?", 900));
        opcionDeArbol(actividades, 0, "Ver Visitas");
        menuDeVisita(actividades, R.id.CtxLblOpc11, 1, pendiente);
        // Deleting the local visit removes its row and its photo.
        assertNull(consulta("SELECT fecha FROM visitas WHERE id_visita=?", pendiente));
        assertEquals("0", consulta("SELECT count(*) FROM fotos_visitas"));
    }

    private static Marker marcador(GoogleMap mapa, String titulo) {
        for (Marker m : mapa.getMarcadores()) {
            // Titles must match exactly; when none matches, the test fails with the title in the
            // message.
            if (m.getTitle().equals(titulo)) {
                return m;
            }
        }
        throw new AssertionError("sin marcador " + titulo);
    }

    @Test
    public void mapa() throws Exception {
        Actividades actividades = conArboles(101, 102, 103);
        actividades.findViewById(R.id.btnMapa).performClick();
        esperar();
        GoogleMap mapa = mapa(actividades, R.id.mapView);
        // Opened from its button, the map shows all three trees, centred at latitude 3.4516 and
        // zoom 14.
        assertEquals(3, mapa.getMarcadores().size());
        assertEquals(3.4516, mapa.getObjetivo().latitude, 1e-9);
        assertEquals(14, mapa.getZoom(), 0);

        actividades.findViewById(R.id.bt2Act).performClick();
        esperar();
        opcionDeArbol(actividades, 1, "Ver Mapa");
        mapa = mapa(actividades, R.id.mapView);
        // Opened for one tree, the map centres on that tree at zoom 18 with its info window open.
        assertEquals(3.4400, mapa.getObjetivo().latitude, 1e-9);
        assertEquals(18, mapa.getZoom(), 0);
        assertTrue(marcador(mapa, "ARB-102").isInfoWindowShown());

        // A marker tap opens the options dialog with that tree's address; each visit button then
        // opens the matching form for that tree.
        mapa.clicEnMarcador(marcador(mapa, "ARB-101"));
        Dialog opciones = ShadowDialog.getLatestDialog();
        assertEquals("Calle 5 # 10-20", ((TextView) opciones.findViewById(R.id.direccion)).getText().toString());
        opciones.findViewById(R.id.newVisGen).performClick();
        esperar();
        assertEquals("Crear Visita - Arbol: ARB-101", texto(actividades, R.id.puntoCri));

        actividades.findViewById(R.id.btnMapa).performClick();
        esperar();
        mapa = mapa(actividades, R.id.mapView);
        mapa.clicEnMarcador(marcador(mapa, "ARB-103"));
        ShadowDialog.getLatestDialog().findViewById(R.id.newVisPM).performClick();
        esperar();
        assertTrue(actual(actividades) instanceof FrgVisitaPM);
        assertEquals("Crear Visita - Arbol: ARB-103", texto(actividades, R.id.puntoCri));
    }

    @Test
    public void permisos() throws Exception {
        Actividades actividades = conArboles(101);
        assertEquals("Editar Arbol,Nueva Visita General,Nueva Visita P / M,Ver Visitas,Ver Mapa",
                textos(opcionesDeArbol(actividades, 0)));
        // Permiso changes take effect on the next long press without reloading the list; denying 3
        // drops Editar Arbol.
        permiso(3, "NO");
        assertEquals("Nueva Visita General,Nueva Visita P / M,Ver Visitas,Ver Mapa",
                textos(opcionesDeArbol(actividades, 0)));
        permiso(3, "SI");
        permiso(7, "NO");
        // Denying 7 drops Nueva Visita General, and a local visit on the tree adds Sincronizar at
        // the end.
        crearVisita(101);
        assertEquals("Editar Arbol,Nueva Visita P / M,Ver Visitas,Ver Mapa,Sincronizar",
                textos(opcionesDeArbol(actividades, 0)));

        // Denying 8 leaves only MANTENIMIENTO among the visit kinds.
        permiso(8, "NO");
        opcionDeArbol(actividades, 0, "Nueva Visita P / M");
        Spinner tipo = actividades.findViewById(R.id.tipoVisita);
        assertEquals("MANTENIMIENTO", tipo.getItemAtPosition(0));
        assertEquals(1, tipo.getCount());

        permiso(1, "NO");
        actividades.findViewById(R.id.bt2Act).performClick();
        esperar();
        actividades.findViewById(R.id.BtnNuevoArbol).performClick();
        esperar();
        // Denying 1 makes the new-tree button show a toast instead, and the tree list stays on
        // screen.
        assertEquals("No Tiene permiso para crear Arboles", ShadowToast.getTextOfLatestToast());
        assertTrue(actual(actividades) instanceof FrgArboles);
    }
}
