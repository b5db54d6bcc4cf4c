/*
 * Tests of the login screen Principal under Robolectric, covering what it shows with and without a
 * saved user and how it signs in offline against the local database. Each test stores the user row
 * first, either through DBsql or by raw SQL. It then drives Principal through inherited helpers
 * and reads the resulting dialog, toast, started activity and stored rows.
 */
package com.seltetor.csa.seltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest extends Censo {

    /**
     * Writes one user row for USUARIO and CLAVE and closes the database, so a Principal built
     * afterwards finds the row when it sets up.
     */
    private void guardarUsuario() {
        DBsql db = new DBsql(app);
        db.CrearBD();
        db.insertarFilaUsuario(USUARIO, CLAVE, "7", "42", "3.4516", "-76.5320", 14);
        db.cerrarBd();
    }

    @Test
    public void arrancaConElIngresoYConElUsuarioGuardado() {
        // Built before any user row exists, so the field stays empty and editable and the login
        // button is shown.
        Principal vacio = Robolectric.buildActivity(Principal.class).setup().get();
        TextView usuario = vacio.findViewById(R.id.usuario);
        assertTrue(usuario.isEnabled());
        assertEquals("", usuario.getText().toString());
        assertTrue(vacio.findViewById(R.id.buttonIngresar).isShown());

        guardarUsuario();
        // A fresh activity is needed because the stored user is read at setup; the field is then
        // filled with USUARIO and locked, and the sign-out button is relabelled.
        Principal guardado = Robolectric.buildActivity(Principal.class).setup().get();
        usuario = guardado.findViewById(R.id.usuario);
        assertEquals(USUARIO, usuario.getText().toString());
        assertFalse(usuario.isEnabled());
        assertEquals("Cambiar Usuario", ((TextView) guardado.findViewById(R.id.cerrarSesion)).getText().toString());
    }

    @Test
    public void ingresoLocal() throws Exception {
        guardarUsuario();
        guardarArboles(101, 102);

        // A login name other than the stored one is refused with a dialog and no activity starts,
        // so one device keeps a single session.
        Principal otro = ingresar("otra", "x");
        assertEquals("Hay una sesion iniciada con otro usuario.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(otro).getNextStartedActivity());

        // The right user with a wrong password gets a toast; the "!" distinguishes this local
        // check from the server's message in SincronizacionTest.
        Principal mal = ingresar(USUARIO, "otra");
        assertEquals("Password Incorrecto!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mal).getNextStartedActivity());

        // Correct credentials finish Principal and open Actividades, whose list is read only after
        // esperar and holds the two trees saved above, with a CARGAR count of zero.
        Principal bien = ingresar(USUARIO, CLAVE);
        assertTrue(bien.isFinishing());
        Actividades actividades = siguiente(bien, Actividades.class);
        esperar();
        assertEquals("ARB-101,ARB-102", nombres(actividades));
        assertEquals("CARGAR (0)", textoCargar(actividades));
    }

    @Test
    public void ingresoLocalConLaBaseDeLaPrimeraVersion() {
        // The database as version 1 of the app left it, with the password stored in clear.
        SQLiteDatabase v1 = app.openOrCreateDatabase("BDArboles", 0, null);
        // Recreates by hand the usuario table of database version 1, with CLAVE stored as given in
        // the pass column.
        v1.execSQL("create table usuario (pass text not null, login text NOT NULL UNIQUE, cod_usuario integer, "
                + "latitud text, longitud text, zoom integer, id_comunidad text)");
        v1.execSQL("INSERT INTO usuario (pass, login, cod_usuario) VALUES (?, ?, ?)", new Object[]{CLAVE, USUARIO, 42});
        // Marking the file as version 1 means the app opens it through its upgrade path rather
        // than creating a new schema.
        v1.setVersion(1);
        v1.close();

        assertTrue(ingresar(USUARIO, CLAVE).isFinishing());
        // After the login succeeds, no stored pass value contains CLAVE, so signing in on the old
        // schema rewrites the clear password.
        assertFalse(consulta("SELECT pass FROM usuario").contains(CLAVE));
    }
}
