/*
 * Keeps a field app's tree inventory in a local SQLite database and moves it to and from JSON for
 * syncing with a server. Catalog tables and tree rows are filled from server JSON arrays, while
 * trees and visits made on the device are written with estado_sincronizacion 1 and read back as
 * nested JSON for upload. After the server replies, the two actualizar…Sincronizacion methods swap
 * local numero_secuencia references for the server ids and set the flag to 0. Most methods share
 * the field db, which CrearBD opens and cerrarBd closes, so CrearBD must run before them.
 * Passwords are stored only as a salted PBKDF2 "sal:hash" string.
 */
package com.seltetor.csa.seltetor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBsql extends SQLiteOpenHelper {
    /**
     * File name given to SQLiteOpenHelper and also the name eliminarBD deletes, so both always
     * point at the same database file.
     */
    private static final String nombreBD = "BDArboles";
    private static final String TAG = "bdSelteTor";
    /////////ENTIDADES BASE DE DATOS
    private static final String tablaUsuario = "usuario";
    private static final String tablaPermisosUsuario = "permisos_usuario";
    private static final String tablaVisitas = "visitas";
    private static final String tablaFotosVisitas = "fotos_visitas";
    private static final String tablaFotosArboles = "fotos_arboles";
    private static final String tablaTipoFitosanitaria = "tipo_fitosanitaria";
    private static final String tablaTipoAfectacion = "tipo_afectacion";
    private static final String tablaTipoNecesidad = "tipo_necesidad";
    private static final String tablaFamiliaArboles = "familia_arboles";
    private static final String tablaGeneroArboles = "genero_arboles";
    private static final String tablaEspecieArboles = "especie_arboles";
    private static final String tablaNombreArboles = "nombre_arboles";
    private static final String tablaEmplazamiento = "emplazamiento";
    private static final String tablaTipoEmplazamiento = "tipo_emplazamiento";
    private static final String tablaHabitoCrecimiento = "habito_crecimiento";
    private static final String tablaTipoLocalizacion = "tipo_localizacion";
    private static final String tablaVisitaFitosanitaria = "visita_fitosanitaria";
    private static final String tablaVisitaNecesidad = "visita_necesidad";
    private static final String tablaVisitaAfectacion = "visita_afectacion";
    /**
     * These three link-table names are public, while the others are private; actualizarArboles
     * passes them to EliminarTiposArbol but inserts into the same tables through literal names, so
     * renaming one means changing both places.
     */
    public static final String tablaArbolFitosanitaria = "arbol_fitosanitaria";
    public static final String tablaArbolNecesidad = "arbol_necesidad";
    public static final String tablaArbolAfectacion = "arbol_afectacion";
    private static final String tablaTipoUsos = "tipo_usos";
    private static final String tablaTipoMadurez = "tipo_madurez";
    private static final String tablaComunas = "comunas";
    private static final String tablaBarrios = "barrios";
    private static final String tablaArboles = "arboles";
    private static final String tablaSelComunas = "sel_comunas";

    /**
     * pass never holds the typed password, only the "sal:hash" text made by nuevaClave. login is
     * UNIQUE, so a second insert with the same login is rejected and SQLiteDatabase.insert returns
     * -1 instead of throwing. sincronizacion is in the create statement for new installs and is
     * added by onUpgrade on databases created at version 1.
     */
    private static final String crearTablaUsuario = " create table if not exists usuario ( " +
            "pass text not null, " +
            " login text NOT NULL UNIQUE , " +
            "  cod_usuario integer, " +
            "latitud text, " +
            "longitud text, " +
            "zoom integer, " +
            "id_comunidad text, " +
            "sincronizacion integer);";
    /**
     * numero_secuencia is the local key SQLite assigns; id_arbol holds the server id and is not
     * unique. For trees made on the device, upload and reply matching go through numero_secuencia,
     * and actualizarArbolesSincronizacion then writes the server id into id_arbol.
     * estado_sincronizacion is 1 for rows waiting to upload and 0 once they match the server.
     */
    private static final String crearTablaArboles = "create table if not exists arboles  ( " +
            "id_arbol integer, numero_secuencia INTEGER PRIMARY KEY AUTOINCREMENT, "+
            " nombre_arbol text not null , " +
            "direccion text, " +
            "latitud text, " +
            "longitud text, " +
            "estado integer, " +
            "descripcion text, " +
            "estado_sincronizacion integer, " +
            " id_anterior integer, "+
            " altura text, "+
            "altura_tronco text, "+
            "ancho text, "+
            "base_tronco text, "+
            "grado integer, "+
            "dap text, "+
            "nombre_comun text, " +
            "tipo_emplazamiento text, " +
            "habito_crecimiento integer, " +
            "usos text, " +
            "origen text, " +
            "direccion_crecimiento text, " +
            "localizacion integer, " +
            "ondulaciones text, " +
            "grietas integer, " +
            "madurez text, " +
            "genero integer, " +
            "emplazamiento integer, " +
            "especie integer, " +
            "familia integer, " +
            "areas_degradadas text, " +
            "areas_disposicion text, " +
            "franja_servidumbre text, " +
            "espacio_privado text, " +
            "fecha_creacion text, " +
            "id_comuna text, "+
            "id_barrio text);";
    /**
     * id_permiso is UNIQUE, so re-inserting a permit already present is rejected row by row;
     * consultarPermiso reads estado by this id.
     */
    private static final String crearTablaPermisosUsuario = " create table if not exists permisos_usuario (id_permiso text NOT NULL UNIQUE, " +
            " cod_usuario text NOT NULL  ,  " +
            " estado text NOT NULL  , " +
            " descripcion text NOT NULL);";
    /**
     * id_visita is UNIQUE but nullable, and numero_secuencia is the local key echoed back by the
     * server reply. id_arbol is text, and the code queries it with both quoted and unquoted
     * values, which SQLite compares after applying the column's text affinity.
     */
    private static final String crearTablaVisitas = "create table if not exists visitas (id_visita INTEGER UNIQUE, " +
            " numero_secuencia INTEGER PRIMARY KEY AUTOINCREMENT, "+
            " id_anterior integer, " +
            " id_arbol text, " +
            " fecha text, " +
            " estado_visita text, " +
            " tipo_visita text, "+
            "persona_encargada text, " +
            " identificacion_persona text, "+
            "id_estado_madurez text, "+
            "dap text, "+
            "altura text, "+
            "ancho_copa text, "+
            "grado_inclinacion text, "+
            "latitud text, "+
            "longitud text, " +
            "distancia_confirmacion text, "+
            "estado_sincronizacion integer, " +
            " observaciones text);";
    /**
     * Catalog tables keyed by a text id; insertarTipos, actualizarTipos, eliminarTipos and the
     * leerTipos/DatosTipo readers work on any of them through a table-name parameter.
     */
    private static final String crearTablaTipoFitosanitaria = " create table if not exists tipo_fitosanitaria (id text NOT NULL UNIQUE, " +
            " nombre text NOT NULL);";
    private static final String crearTablaTipoAfectacion = " create table if not exists tipo_afectacion (id text NOT NULL UNIQUE, " +
            " nombre text NOT NULL);";
    private static final String crearTablaTipoNecesidad = " create table if not exists tipo_necesidad (id text NOT NULL UNIQUE, " +
            " nombre text NOT NULL);";
    private static final String crearTablaTipoMadurez = " create table if not exists tipo_madurez (id text NOT NULL UNIQUE, " +
            " nombre text NOT NULL);";
    /**
     * One row per photo of a visit; codigo holds the photo as a string and id_visita is text, so
     * numeric ids are stored as their text form.
     */
    private static final String crearTablaFotosVisitas = " create table if not exists fotos_visitas (id_visita text not null, " +
            " id INTEGER PRIMARY KEY AUTOINCREMENT , "+
            "  codigo text);";
    /**
     * Link tables hold one row per type chosen for a visit; the autoincrement id is only a row key
     * and is sent as "id" in consultarVisitas.
     */
    private static final String crearTablaVisitaFitosanitaria = " create table if not exists visita_fitosanitaria (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " id_visita text NOT NULL, "+
            "id_tipo text NOT NULL);";
    private static final String crearTablaVisitaAfectacion = " create table if not exists visita_afectacion (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " id_visita text NOT NULL, "+
            "id_tipo text NOT NULL);";
    /**
     * The arbol_* link tables add an origen column that consultarArboles uploads;
     * insertarTiposArbol never sets it, so rows added there keep origen NULL.
     */
    private static final String crearTablaArbolFitosanitaria = " create table if not exists arbol_fitosanitaria (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " id_arbol text NOT NULL, "+
            "origen text, " +
            "id_tipo text NOT NULL);";
    private static final String crearTablaArbolAfectacion = " create table if not exists arbol_afectacion (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " id_arbol text NOT NULL, "+
            "origen text, " +
            "id_tipo text NOT NULL);";
    private static final String crearTablaArbolNecesidad = " create table if not exists arbol_necesidad (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " id_arbol text NOT NULL, "+
            "origen text, " +
            "id_tipo text NOT NULL);";
    private static final String crearTablaVisitaNecesidad = " create table if not exists visita_necesidad (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " id_visita text NOT NULL, " +
            "id_tipo text NOT NULL);";
    /**
     * comunas and barrios are keyed by text ids from the server; barrios points to its commune
     * through id_comuna, which BarriosComuna filters on.
     */
    private static final String crearTablaComunas = " create table if not exists comunas (id_comuna text NOT NULL UNIQUE, " +
            " descripcion text NOT NULL);";
    private static final String crearTablaBarrios = " create table if not exists barrios (id_barrio text NOT NULL UNIQUE, " +
            " id_comuna text NOT NULL  ,  "+
            "  nombre text NOT NULL);";
    /**
     * nombre, especie, genero and familia form a chain of parent ids that consultarDatosArbol
     * joins upward; the insert methods write the server's id explicitly, so these AUTOINCREMENT
     * keys match the ids the server uses.
     */
    private static final String crearTablaNombreArboles = " create table if not exists nombre_arboles (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " nombre text NOT NULL, id_especie text NOT NULL);";
    private static final String crearTablaEspecieArboles = " create table if not exists especie_arboles (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " nombre text NOT NULL, id_genero text NOT NULL);";
    private static final String crearTablaGeneroArboles = " create table if not exists genero_arboles (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " nombre text NOT NULL, id_familia text NOT NULL);";
    private static final String crearTablaFamiliaArboles = " create table if not exists familia_arboles (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " nombre text NOT NULL);";
    /**
     * id_emplazamiento has no declared type, so SQLite stores whatever value is given without
     * converting it; consultarDatosEmplazamiento joins it against emplazamiento.id.
     */
    private static final String crearTablaTipoEmplazamiento = " create table if not exists tipo_emplazamiento (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " nombre text NOT NULL, id_emplazamiento);";
    private static final String crearTablaEmplazamiento = " create table if not exists emplazamiento (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " nombre text NOT NULL);";
    private static final String crearTablaHabitoCrecimiento = " create table if not exists habito_crecimiento (id  INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " nombre text NOT NULL);";
    private static final String crearTablaTipoLocalizacion = " create table if not exists tipo_localizacion (id text NOT NULL UNIQUE, " +
            " nombre text NOT NULL);";
    private static final String crearTablaTipoUsos = " create table if not exists tipo_usos (id text NOT NULL UNIQUE, " +
            " nombre text NOT NULL);";
    /**
     * Tree photos carry their own estado_sincronizacion: guardarFoto writes 1, consultarArboles
     * uploads only rows with 1, and actualizarArbolesSincronizacion sets them to 0. Their id_arbol
     * is matched against a tree's numero_secuencia in both of those methods.
     */
    private static final String crearTablaFotosArboles = " create table if not exists fotos_arboles (id_arbol text not null, " +
            " id INTEGER PRIMARY KEY AUTOINCREMENT , "+
            "  estado_sincronizacion integer, " +
            "  codigo text);";
    /**
     * comuna is UNIQUE, so saving a commune already selected is rejected for that row while other
     * rows still insert.
     */
    private static final String crearTablaSelComunas =" create table if not exists sel_comunas (id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "comuna text UNIQUE);";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade once on older databases when they
     * are next opened.
     */
    private static final Integer versionBD = 2;
    /**
     * Shared handle used by most methods; it stays null until CrearBD runs, and cerrarBd closes
     * it. Several insert methods open their own local handle through getWritableDatabase instead,
     * which returns the helper's cached open database.
     */
    SQLiteDatabase db;

    /**
     * Passing null as the cursor factory uses the default cursors; the file is not opened here,
     * only on the first getReadableDatabase or getWritableDatabase call.
     */
    public DBsql(Context contexto) {
        super(contexto, nombreBD, null, versionBD);
    }

    //CREACION DE TABLAS EN LA BD
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; every statement uses "if not
        // exists" and there are no foreign keys, so the order of these calls does not matter.
        db.execSQL(crearTablaUsuario);
        db.execSQL(crearTablaArboles);
        db.execSQL(crearTablaPermisosUsuario);
        db.execSQL(crearTablaVisitas);
        db.execSQL(crearTablaTipoFitosanitaria);
        db.execSQL(crearTablaTipoAfectacion);
        db.execSQL(crearTablaTipoNecesidad);
        db.execSQL(crearTablaTipoMadurez);
        db.execSQL(crearTablaFotosVisitas);
        db.execSQL(crearTablaVisitaFitosanitaria);
        db.execSQL(crearTablaVisitaAfectacion);
        db.execSQL(crearTablaVisitaNecesidad);
        db.execSQL(crearTablaComunas);
        db.execSQL(crearTablaBarrios);
        db.execSQL(crearTablaNombreArboles);
        db.execSQL(crearTablaGeneroArboles);
        db.execSQL(crearTablaEspecieArboles);
        db.execSQL(crearTablaFamiliaArboles);
        db.execSQL(crearTablaTipoEmplazamiento);
        db.execSQL(crearTablaEmplazamiento);
        db.execSQL(crearTablaHabitoCrecimiento);
        db.execSQL(crearTablaTipoLocalizacion);
        db.execSQL(crearTablaTipoUsos);
        db.execSQL(crearTablaFotosArboles);
        db.execSQL(crearTablaArbolFitosanitaria);
        db.execSQL(crearTablaArbolAfectacion);
        db.execSQL(crearTablaArbolNecesidad);
        db.execSQL(crearTablaSelComunas);
    }

    /**
     * The body does not read versionAnterior or versionNueva; it is written for the single step
     * from version 1, so any later version bump needs its own branch, because ADD COLUMN on a
     * column that already exists raises an error.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
        // Version 2 adds usuario.sincronizacion and keeps the password only as a salted hash.
        db.execSQL("ALTER TABLE usuario ADD COLUMN sincronizacion integer");
        // All logins are read first, then each password that was stored in plain text is replaced
        // by a fresh salted hash. The values go in as bound arguments, so quotes in a password or
        // login cannot break the UPDATE statement.
        Cursor c = db.rawQuery("SELECT login, pass FROM usuario", null);
        while (c.moveToNext()) {
            db.execSQL("UPDATE usuario SET pass=? WHERE login=?", new Object[]{nuevaClave(c.getString(1)), c.getString(0)});
        }
        c.close();
    }

    //CLAVE GUARDADA: "sal:hash" en Base64, con PBKDF2; la clave en claro no se guarda
    private static String hashClave(String pass, String sal) {
        // The salt arrives as Base64 text and is decoded back to its bytes for PBKDF2, using 10000
        // iterations and a 256-bit output. For a 16-byte salt the result is 24 Base64 chars, a
        // colon, then 44 chars for the 32-byte hash, 69 chars in all. Base64 never produces ':',
        // so consultarUsuario can recover the salt with split(":")[0]. A missing algorithm is
        // rethrown as an unchecked IllegalStateException.
        try {
            PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), Base64.decode(sal, Base64.NO_WRAP), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return sal + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each call draws 16 new random bytes, so hashing the same password twice gives two different
     * stored strings; a check must recompute with the stored salt through hashClave rather than
     * call this again.
     */
    private static String nuevaClave(String pass) {
        byte[] sal = new byte[16];
        new SecureRandom().nextBytes(sal);
        return hashClave(pass, Base64.encodeToString(sal, Base64.NO_WRAP));
    }

    //ABRIR BASE DE DATOS
    public void CrearBD() {
        // Opens, creating or upgrading as needed, and keeps the handle in db; the methods below
        // that use db directly need this call first.
        db = this.getWritableDatabase();
    }

    //ELIMINAR BASE DE DATOS
    public void eliminarBD(Context contexto) {
        // Removes the database file by its name; the db field is left as it was, so CrearBD must
        // run again before the methods that rely on it.
        try {
            contexto.deleteDatabase(nombreBD);
        } catch (Exception e) {
            Log.i(TAG, "Error al eliminar TABLAS :" + e);
        }
    }

    //CERRAR BASE DE DATOS
    public void cerrarBd() {
        // Closes the shared handle; the methods that use db afterwards fail until CrearBD opens it
        // again.
        db.close();
    }

    //INSERTAR UNA NUEVA FILA PARA EL PRIMER USUARIOS
    public void insertarFilaUsuario(String id, String pass, String comunidad, String cod_usuario, String Lat, String Lon, Integer Zoom) {
        // Stores only nuevaClave(pass), never the raw password. cod_usuario arrives as a string
        // but goes into an integer column, where SQLite converts numeric text to an integer. A
        // duplicate login makes insert return -1 without throwing, so the catch does not log that
        // case.
        try {
            ContentValues values = new ContentValues();
            values.put("login", id);
            values.put("pass", nuevaClave(pass));
            values.put("id_comunidad", comunidad);
            values.put("cod_usuario", cod_usuario);
            values.put("longitud", Lon);
            values.put("latitud", Lat);
            values.put("zoom", Zoom);
            db.insert(tablaUsuario, null, values);
        } catch (Exception e) {
            Log.i(TAG, "Error al insertar usuario de inicio" + e);
        }
    }

    /**
     * Adds one selected commune to sel_comunas; because of the UNIQUE column, repeating a value
     * leaves a single row.
     */
    public void insertarFilaComuna(String id) {
           try {
            ContentValues values = new ContentValues();
            values.put("comuna", id);
            Log.i("Insert comuna", values.toString());
            db.insert(tablaSelComunas, null, values);
        } catch (Exception e) {
            Log.i(TAG, "Error al insertar comuna de inicio" + e);
        }

    }

    /**
     * Each array element must have id, descripcion, usuario and estado. A missing key throws
     * JSONException, which ends the whole loop at that element, while rows inserted for earlier
     * elements stay. Permits already stored are rejected by the UNIQUE id_permiso, so calling this
     * again adds only new ids.
     */
    public void insertarPermisos(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("descripcion");
                String usuario = json_array.getJSONObject(i).getString("usuario");
                String estado = json_array.getJSONObject(i).getString("estado");
                ContentValues values = new ContentValues();
                values.put("id_permiso", id);
                values.put("cod_usuario", usuario);
                values.put("descripcion", nombre);
                values.put("estado", estado);
                Log.d("Insert Permiso", values.toString());
                db.insert(tablaPermisosUsuario, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Permisos :" + e);
        }
    }

    /**
     * Generic loader for the id/nombre catalog tables; tabla is placed into the SQL by the insert
     * call, so it must be one of this class's table names. Rows whose id already exists are
     * rejected by the UNIQUE column, which is why later refreshes go through actualizarTipos
     * instead.
     */
    public void insertarTipos(JSONArray json_array, String tabla) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("nombre");
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("nombre", nombre);
                Log.d("Insert Tipo" + tabla, values.toString());
                db.insert(tabla, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Permisos :" + e);
        }
    }

    /**
     * Maps id_comuna and nombre_comuna from the server to the id_comuna and descripcion columns;
     * the id is read as an int and stored in a text column as its text form.
     */
    public void insertarDatosComunas(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id_comuna");
                String nombre = json_array.getJSONObject(i).getString("nombre_comuna");
                ContentValues values = new ContentValues();
                values.put("id_comuna", id);
                values.put("descripcion", nombre);
                Log.d("insert comuna", values.toString());
                db.insert(tablaComunas, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Comunas :" + e);
        }
    }

    /**
     * Each neighborhood keeps the id_comuna string it came with, which BarriosComuna later
     * compares to choose the barrios of one commune.
     */
    public void insertarDatosBarrios(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id_barrio");
                String nombre = json_array.getJSONObject(i).getString("nombre");
                String comuna = json_array.getJSONObject(i).getString("id_comuna");
                ContentValues values = new ContentValues();
                values.put("id_barrio", id);
                values.put("id_comuna", comuna);
                values.put("nombre", nombre);
                Log.d("insert barrio", values.toString());
                db.insert(tablaBarrios, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Barrios :" + e);
        }
    }

    /**
     * Writes the server id into the AUTOINCREMENT id column, so id_especie links keep pointing at
     * the same species rows that insertarEspecieArboles loads.
     */
    public void insertarNombresArboles(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("nombre");
                String especie = json_array.getJSONObject(i).getString("id_especie");
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("nombre", nombre);
                values.put("id_especie", especie);
                Log.d("insert Nombre Arbol", values.toString());
                db.insert(tablaNombreArboles, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Nombre Arbol :" + e);
        }
    }

    /**
     * Same pattern as the name loader: the server id is kept and id_genero links each species to
     * its genus for the join in consultarDatosArbol.
     */
    public void insertarEspecieArboles(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("nombre");
                String genero = json_array.getJSONObject(i).getString("id_genero");
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("nombre", nombre);
                values.put("id_genero", genero);
                Log.d("insert Especie Arbol", values.toString());
                db.insert(tablaEspecieArboles, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Especie Arbol :" + e);
        }
    }

    /**
     * Stores each genus with its server id and its id_familia parent link.
     */
    public void insertarGeneroArboles(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("nombre");
                String familia = json_array.getJSONObject(i).getString("id_familia");
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("nombre", nombre);
                values.put("id_familia", familia);
                Log.d("insert Genero Arbol", values.toString());
                db.insert(tablaGeneroArboles, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Genero Arbol :" + e);
        }
    }

    /**
     * Top of the taxonomy chain; families have no parent column, only the server id and the name.
     */
    public void insertarFamiliasArboles(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("nombre");
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("nombre", nombre);
                Log.d("insert Familia Arbol", values.toString());
                db.insert(tablaFamiliaArboles, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Genero Arbol :" + e);
        }
    }

    /**
     * Loads the emplazamiento rows that tipo_emplazamiento entries point to through their
     * id_emplazamiento.
     */
    public void insertarEmplazamiento(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("nombre");
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("nombre", nombre);
                Log.d("ins Emplazamiento Arbol", values.toString());
                db.insert(tablaEmplazamiento, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Emplazamiento Arbol :" + e);
        }
    }

    /**
     * Stores each placement type with its parent id_emplazamiento from the JSON as a string.
     */
    public void insertarTipoEmplazamiento(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("nombre");
                String emplazamiento = json_array.getJSONObject(i).getString("id_emplazamiento");
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("nombre", nombre);
                values.put("id_emplazamiento", emplazamiento);
                Log.d("ins TipoEmplazamiento", values.toString());
                db.insert(tablaTipoEmplazamiento, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Emplazamiento Arbol :" + e);
        }
    }

    /**
     * Plain insert with no existence check, so calling it twice with the same list adds each tree
     * twice, since id_arbol is not unique. estado_sincronizacion is not set and stays NULL, so
     * these rows are neither counted nor uploaded by the queries that look for 1. numero_secuencia
     * is assigned locally, apart from the server id stored in id_arbol.
     */
    public void insertarDatosArboles(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("nombre_arbol");
                String direccion = json_array.getJSONObject(i).getString("direccion");
                String latitud = json_array.getJSONObject(i).getString("latitud");
                String longitud = json_array.getJSONObject(i).getString("longitud");
                String estado = json_array.getJSONObject(i).getString("estado");
                String descripcion = json_array.getJSONObject(i).getString("descripcion");
                String fecha_creacion = json_array.getJSONObject(i).getString("fecha_creacion");
                String barrio = json_array.getJSONObject(i).getString("id_barrio");
                String comuna = json_array.getJSONObject(i).getString("id_comuna");

                ContentValues values = new ContentValues();
                values.put("id_arbol", id);
                values.put("nombre_arbol", nombre);
                if (direccion != "null") {
                    values.put("direccion", direccion);
                }
                values.put("latitud", latitud);
                values.put("longitud", longitud);
                // descripcion and id_barrio get the placeholder "NR" in their else branches, while
                // the other optional columns are simply left out and stay NULL.
                if (descripcion != "null") {
                    values.put("descripcion", descripcion);
                } else {
                    values.put("descripcion", "NR");
                }
                if (barrio != "null") {
                    values.put("id_barrio", barrio);
                }else {
                    values.put("id_barrio", "NR");
                }
                if (fecha_creacion != "null") {
                    values.put("fecha_creacion", fecha_creacion);
                }
                if (estado != "null") {
                    values.put("estado", estado);
                }
                if (comuna != "null") {
                    values.put("id_comuna", comuna);
                }
                Log.d("insert arbol", values.toString());
                db.insert(tablaArboles, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Arboles" + ":" + e);
        }
    }

    /**
     * Upserts each server tree by its id and marks it estado_sincronizacion 0 on both paths. All
     * keys are read before writing, so one missing key throws and stops the loop for that tree and
     * every tree after it. Several JSON keys land in differently named columns: id_estado_madurez
     * to madurez, ancho_copa to ancho, perimetro_base_tronco to base_tronco, grado_inclinacion to
     * grado, and the id_ prefixed usos, localizacion, nombre_comun, habitos_crecimiento and
     * tipo_emplazamiento to their short names.
     */
    public void actualizarArboles(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id_punto = json_array.getJSONObject(i).getInt("id");
                String nombre_punto = json_array.getJSONObject(i).getString("nombre_arbol");
                String direccion = json_array.getJSONObject(i).getString("direccion");
                String latitud = json_array.getJSONObject(i).getString("latitud");
                String longitud = json_array.getJSONObject(i).getString("longitud");
                String estado = json_array.getJSONObject(i).getString("estado");
                String descripcion = json_array.getJSONObject(i).getString("descripcion");
                String fecha_creacion = json_array.getJSONObject(i).getString("fecha_creacion");
                String barrio = json_array.getJSONObject(i).getString("id_barrio");
                String especie = json_array.getJSONObject(i).getString("id_especie");
                String familia = json_array.getJSONObject(i).getString("id_familia");
                String usos = json_array.getJSONObject(i).getString("id_usos");
                String localizacion = json_array.getJSONObject(i).getString("id_localizacion");
                String estado_madurez = json_array.getJSONObject(i).getString("id_estado_madurez");
                String dap = json_array.getJSONObject(i).getString("dap");
                String altura = json_array.getJSONObject(i).getString("altura");
                String ancho_copa = json_array.getJSONObject(i).getString("ancho_copa");
                String grado_inclinacion = json_array.getJSONObject(i).getString("grado_inclinacion");
                String direccion_crecimiento = json_array.getJSONObject(i).getString("direccion_crecimiento");
                String habitos_crecimiento = json_array.getJSONObject(i).getString("id_habitos_crecimiento");
                String nombre_comun = json_array.getJSONObject(i).getString("id_nombre_comun");
                String genero = json_array.getJSONObject(i).getString("id_genero");
                String emplazamiento = json_array.getJSONObject(i).getString("id_emplazamiento");
                String tipo_emplazamiento = json_array.getJSONObject(i).getString("id_tipo_emplazamiento");
                String altura_tronco = json_array.getJSONObject(i).getString("altura_tronco");
                String perimetro_base_tronco = json_array.getJSONObject(i).getString("perimetro_base_tronco");
                String ondulaciones = json_array.getJSONObject(i).getString("ondulaciones");
                String grietas = json_array.getJSONObject(i).getString("grietas");
                String areas_degradadas = json_array.getJSONObject(i).getString("areas_degradadas");
                String areas_disposicion = json_array.getJSONObject(i).getString("areas_disposicion");
                String franja_servidumbre = json_array.getJSONObject(i).getString("franja_servidumbre");
                String espacio_privado = json_array.getJSONObject(i).getString("espacio_privado");
                String comuna = json_array.getJSONObject(i).getString("id_comuna");
                String origen = json_array.getJSONObject(i).getString("origen");


                ContentValues values = new ContentValues();
                values.put("nombre_arbol", nombre_punto);

                if (direccion != "null") {
                    values.put("direccion", direccion);
                }
                values.put("latitud", latitud);
                values.put("longitud", longitud);
                values.put("estado_sincronizacion", 0);
                if (descripcion != "null") {
                    values.put("descripcion", descripcion);
                } else {
                    values.put("descripcion", "NR");
                }
                if (barrio != "null") {
                    values.put("id_barrio", barrio);
                }
                if (estado_madurez != "null") {
                    values.put("madurez", estado_madurez);
                }
                if (grietas != "null") {
                    values.put("grietas", grietas);
                }
                if (ondulaciones != "null") {
                    values.put("ondulaciones", ondulaciones);
                }
                if (localizacion != "null") {
                    values.put("localizacion", localizacion);
                }
                if (direccion_crecimiento != "null") {
                    values.put("direccion_crecimiento", direccion_crecimiento);
                }
                if (franja_servidumbre != "null") {
                    values.put("franja_servidumbre", franja_servidumbre);
                }
                if (areas_disposicion != "null") {
                    values.put("areas_disposicion", areas_disposicion);
                }
                if (espacio_privado != "null") {
                    values.put("espacio_privado", espacio_privado);
                }
                if (emplazamiento != "null") {
                    values.put("emplazamiento", emplazamiento);
                }
                if (especie != "null") {
                    values.put("especie", especie);
                }
                if (familia != "null") {
                    values.put("familia", familia);
                }
                if (areas_degradadas != "null") {
                    values.put("areas_degradadas", areas_degradadas);
                }
                if (origen != "null") {
                    values.put("origen", origen);
                }
                if (comuna != "null") {
                    values.put("id_comuna", comuna);
                }
                if (genero != "null") {
                    values.put("genero", genero);
                }
                if (altura != "null") {
                    values.put("altura", altura);
                }
                if (altura_tronco != "null") {
                    values.put("altura_tronco", altura_tronco);
                }
                if (ancho_copa != "null") {
                    values.put("ancho", ancho_copa);
                }
                if (perimetro_base_tronco != "null") {
                    values.put("base_tronco", perimetro_base_tronco);
                }
                if (dap != "null") {
                    values.put("dap", dap);
                }
                if (grado_inclinacion != "null") {
                    values.put("grado", grado_inclinacion);
                }
                if (nombre_comun != "null") {
                    values.put("nombre_comun", nombre_comun);
                }
                if (tipo_emplazamiento != "null") {
                    values.put("tipo_emplazamiento", tipo_emplazamiento);
                }
                if (habitos_crecimiento != "null") {
                    values.put("habito_crecimiento", habitos_crecimiento);
                }
                if (usos != "null") {
                    values.put("usos", usos);
                }

                // On update, fecha_creacion and estado keep their stored values, and the tree's
                // three link tables are emptied so the loops below replace the types instead of
                // adding duplicates. On insert, id_arbol, fecha_creacion and estado are added to
                // the same values. Example: tree 15 already stored with fitosanitaria
                // [{id_arbol:15, id_tipo_fitosanitaria:3}] is updated, its arbol_fitosanitaria
                // rows are deleted, and one row (15, 3) is inserted.
                if (ExistePunto(id_punto)) {
                    Log.i("Actualizar punto", values.toString());
                    db.update(tablaArboles, values, " id_arbol='" + id_punto + "'", null);
                    EliminarTiposArbol(tablaArbolFitosanitaria, id_punto);
                    EliminarTiposArbol(tablaArbolAfectacion, id_punto);
                    EliminarTiposArbol(tablaArbolNecesidad, id_punto);
                } else {
                    values.put("id_arbol", id_punto);
                    if (fecha_creacion != "null") {
                        values.put("fecha_creacion", fecha_creacion);
                    }
                    if (estado != "null") {
                        values.put("estado", estado);
                    }

                    Log.i("Insert punto", values.toString());
                    db.insert(tablaArboles, null, values);
                }

                //ACTUALIZACION DE TABLAS TIPO ARBOL
                //FITOSANITARIA
                JSONArray json_Fito = json_array.getJSONObject(i).getJSONArray("fitosanitaria");
                // Link rows take id_arbol from each nested object, not from the tree's own id, and
                // origen is left NULL. The conflictos array is stored in arbol_afectacion, and
                // each nested object must carry the key names read here or the JSONException
                // aborts the remaining trees.
                Log.i("json_Fito", json_Fito.toString());
                if (json_Fito.length() > 0) {
                    for (int x = 0; x < json_Fito.length(); x++) {
                        insertarTiposArbol(json_Fito.getJSONObject(x).getInt("id_arbol"), json_Fito.getJSONObject(x).getInt("id_tipo_fitosanitaria"), "arbol_fitosanitaria");
                    }
                }
                //NECESIDAD
                JSONArray json_Nece = json_array.getJSONObject(i).getJSONArray("necesidad");
                Log.i("json_Nece", json_Nece.toString());
                if (json_Nece.length() > 0) {
                    for (int x = 0; x < json_Nece.length(); x++) {
                        insertarTiposArbol(json_Nece.getJSONObject(x).getInt("id_arbol"), json_Nece.getJSONObject(x).getInt("id_tipo_necesidad"), "arbol_necesidad");
                    }
                }
                //CONFLICTOS
                JSONArray json_Afec = json_array.getJSONObject(i).getJSONArray("conflictos");
                Log.i("json_Afec", json_Afec.toString());
                if (json_Afec.length() > 0) {
                    for (int x = 0; x < json_Afec.length(); x++) {
                        insertarTiposArbol(json_Afec.getJSONObject(x).getInt("id_arbol"), json_Afec.getJSONObject(x).getInt("id_tipo_conflcitos"), "arbol_afectacion");
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Actualizar Arboles :" + e);
        }
    }

    /**
     * Reduced upsert for a single-tree refresh: it writes only name, address, coordinates,
     * description and barrio, sets the flag to 0, and leaves the measurements and link tables
     * untouched. Unlike insertarDatosArboles, id_barrio gets no "NR" fallback here.
     */
    public void actualizarArbolInd(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id_punto = json_array.getJSONObject(i).getInt("id");
                String nombre_punto = json_array.getJSONObject(i).getString("nombre_arbol");
                String direccion = json_array.getJSONObject(i).getString("direccion");
                String latitud = json_array.getJSONObject(i).getString("latitud");
                String longitud = json_array.getJSONObject(i).getString("longitud");
                String estado = json_array.getJSONObject(i).getString("estado");
                String descripcion = json_array.getJSONObject(i).getString("descripcion");
                String fecha_creacion = json_array.getJSONObject(i).getString("fecha_creacion");
                String barrio = json_array.getJSONObject(i).getString("id_barrio");

                ContentValues values = new ContentValues();
                values.put("nombre_arbol", nombre_punto);

                if (direccion != "null") {
                    values.put("direccion", direccion);
                }
                values.put("latitud", latitud);
                values.put("longitud", longitud);
                values.put("estado_sincronizacion", 0);
                if (descripcion != "null") {
                    values.put("descripcion", descripcion);
                } else {
                    values.put("descripcion", "NR");
                }
                if (barrio != "null") {
                    values.put("id_barrio", barrio);
                }

                if (ExistePunto(id_punto)) {
                    Log.i("Actualizar punto", values.toString());
                    db.update(tablaArboles, values, " id_arbol='" + id_punto + "'", null);
                } else {
                    values.put("id_arbol", id_punto);
                    if (fecha_creacion != "null") {
                        values.put("fecha_creacion", fecha_creacion);
                    }
                    if (estado != "null") {
                        values.put("estado", estado);
                    }

                    Log.i("Insert punto", values.toString());
                    db.insert(tablaArboles, null, values);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Actualizar Arboles Individual :" + e);
        }
    }

    /**
     * Upserts catalog rows by id, updating only nombre when ExisteTipo finds the id and inserting
     * otherwise. ExisteTipo uses the shared db field, so CrearBD must have run even though this
     * method opens its own local handle.
     */
    public void actualizarTipos(JSONArray json_array, String tabla) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer id = json_array.getJSONObject(i).getInt("id");
                String nombre = json_array.getJSONObject(i).getString("nombre");

                ContentValues values = new ContentValues();
                values.put("nombre", nombre);
                if (ExisteTipo(id, tabla)) {
                    Log.i("Actualizar tipo", values.toString());
                    db.update(tabla, values, " id='" + id + "'", null);
                } else {
                    values.put("id", id);
                    Log.i("Insert tipo", values.toString());
                    db.insert(tabla, null, values);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Actualizar Tipo:" + e);
        }
    }

    /**
     * Treats the array as the full list of trees the server keeps: every local tree whose id_arbol
     * is not in it is deleted together with its visitas rows. A tree made on the device is removed
     * too unless its id_arbol appears in the list. Matching works because getInt's int is boxed to
     * Integer, the same type the list holds; a NULL id_arbol reads as 0.
     */
    public void eliminarArboles(JSONArray json_array) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            List PuntosServ = new ArrayList<>();

            for (int a = 0; a < json_array.length(); a++) {
                Integer id = json_array.getJSONObject(a).getInt("id");
                PuntosServ.add(id);
            }

            Cursor c = db.rawQuery("SELECT id_arbol FROM "+tablaArboles, null);

            if (c != null && c.moveToFirst()) {
                do {
                    int Punto = c.getInt(c.getColumnIndex("id_arbol"));
                    if (PuntosServ.contains(Punto)) {
                        Log.i("No Elimino Arbol:", Punto + " ");
                    } else {
                        db.delete(tablaVisitas, " id_arbol='" + Punto + "'", null);
                        Log.i("EliminoVisitaArbol", Punto + " ");
                        db.delete(tablaArboles, " id_arbol='" + Punto + "'", null);
                        Log.i("EliminoArbol", Punto + " ");
                    }
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            Log.i(TAG, "Error al elimnar Arboles :" + e);
        }
    }

    /**
     * Same two deletes as the removal loop in eliminarArboles, visits first and then the tree, for
     * a single id on the shared handle.
     */
    public void EliminarArbol(Integer Punto){
        db.delete(tablaVisitas, " id_arbol='" + Punto + "'", null);
        Log.i("EliminoVisitaArbol", Punto + " ");
        db.delete(tablaArboles, " id_arbol='" + Punto + "'", null);
        Log.i("EliminoArbol", Punto + " ");
    }

    /**
     * Empties one link table for a tree; actualizarArboles calls it just before inserting the
     * fresh types from the server.
     */
    public void EliminarTiposArbol(String tabla, Integer id) {
        Log.i("Elimino: "+ tabla, " del arbol: " + id);
        db.delete(tabla, " id_arbol='" + id + "'", null);
    }

    /**
     * Mirror of eliminarArboles for catalog tables: every local id missing from the server list is
     * deleted, comparing boxed ints from the JSON against ints read from the cursor.
     */
    public void eliminarTipos(JSONArray json_array, String tabla) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            List PuntosServ = new ArrayList<>();

            for (int a = 0; a < json_array.length(); a++) {
                Integer id = json_array.getJSONObject(a).getInt("id");
                PuntosServ.add(id);
            }

            Cursor c = db.rawQuery("SELECT id FROM " + tabla, null);

            if (c != null && c.moveToFirst()) {
                do {
                    int Punto = c.getInt(c.getColumnIndex("id"));
                    if (PuntosServ.contains(Punto)) {
                        Log.d("No Elimino", Punto + " ");
                    } else {
                        db.delete(tabla, " id='" + Punto + "'", null);
                        Log.d("Elimino", Punto + " ");
                    }
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Log.i(TAG, "Error al elimnar Tipos :" + e);
        }
    }

    /**
     * Deletes the visit's photos first and then the visit row, both with bound arguments, so the
     * id text goes through without quoting.
     */
    public void EliminarVisita(String Visita){
        db.delete(tablaFotosVisitas, " id_visita=?", new String[]{Visita});
        db.delete(tablaVisitas, " id_visita=?", new String[]{Visita});
        Log.i("Elimino visita",Visita+" Con fotos");


    }

    /**
     * Returns the estado_sincronizacion of the last matching row, which is the only row since
     * id_visita is UNIQUE. It returns 0 when the visit is absent or the query fails, so 0 alone
     * cannot tell "synced" apart from "missing".
     */
    public int estadoVisita(String Visita) {
        int valor = 0;
        try {
            Cursor c = db.rawQuery("SELECT estado_sincronizacion FROM visitas WHERE id_visita=? ", new String[]{Visita});
            Log.i("consultar usuario: ", "hola");
            if (c != null && c.moveToFirst()) {
                Integer valor2 = c.getInt(c.getColumnIndex("estado_sincronizacion"));
                Log.i("estado: ", valor2 + "");
                do {
                    valor = c.getInt(c.getColumnIndex("estado_sincronizacion"));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar visita: " + e);
        }
        return valor;
    }

    /**
     * Result codes: 1 when the password matches, 2 when the login exists but the password does
     * not, 3 when the login is unknown but other users are stored, and 0 when the table is empty
     * or an error occurs. hashClave is rerun with the salt cut from the stored text, and its full
     * "sal:hash" output is compared to the stored string with MessageDigest.isEqual. Example:
     * stored "S:H" gives salt S; a match needs hashClave(password, S) to equal "S:H".
     */
    public int consultarUsuario(String password, String username) {
        int respuesta = 0;
        try {
            Cursor c = db.rawQuery("SELECT * FROM usuario WHERE login=?", new String[]{String.valueOf(username)});
            if (c != null) {
                if (c.moveToFirst()) {
                    String guardada = c.getString(c.getColumnIndex("pass"));
                    if (MessageDigest.isEqual(hashClave(password, guardada.split(":")[0]).getBytes(), guardada.getBytes())) {
                        respuesta = 1;
                    } else {
                        respuesta = 2;
                    }
                } else {
                    //SI NO EXISTE EL USUARIO
                    Cursor c2 = db.rawQuery("SELECT * FROM usuario", null);
                    Integer cant = 0;
                    if (c2 != null && c2.moveToFirst()) {
                        do {
                            cant = (cant + 1);
                        } while (c2.moveToNext());
                    }
                    if (cant > 0) {
                        respuesta = 3;
                    }
                    c2.close();
                }
                c.close();
            } else {
                respuesta = 0;
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al ingresar por BD local: " + e);
        }
        return respuesta;
    }
    /**
     * The parameter is named username, but it is matched against the cod_usuario column, so
     * callers must pass the user code.
     */
    public void actualizarUsuario(String username, int estado) {
        try {
            ContentValues values = new ContentValues();
            values.put("sincronizacion", estado);
            db.update(tablaUsuario, values, " cod_usuario=?", new String[]{username});
        } catch (Exception e) {
            Log.i(TAG, "Error al actualizar Estado de Sincronizacion :" + e);
        }
    }
    /**
     * Counts visits still waiting for upload, those with flag 1; rows with flag 0 or NULL are
     * excluded, and an error returns 0.
     */
    public int NoSincronizados() {
        int valor = 0;
        try {
            Cursor c = db.rawQuery("SELECT count(numero_secuencia) as no_sincronizados from visitas where estado_sincronizacion=1", null);
            Log.i("consultar sincro", "SELECT count(numero_secuencia) as no_sincronizados from visitas where estado_sincronizacion=1");
            if (c != null && c.moveToFirst()) {
                Integer valor2 = c.getInt(c.getColumnIndex("no_sincronizados"));
                Log.i("valor no sincronizdo: ", valor2 + "");
                valor = valor2;
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar no sincronizados: " + e);
        }
        return valor;
    }

    /**
     * Reads the flag of the first tree with this id; a missing tree, a NULL flag and a failed
     * query all return 0, because getInt reads NULL as 0.
     */
    public int estadoArbol(Integer arbol) {
        int valor = 0;
        try {
            Cursor c = db.rawQuery("SELECT estado_sincronizacion from arboles WHERE id_arbol="+arbol, null);
            if (c != null && c.moveToFirst()) {
                valor = c.getInt(c.getColumnIndex("estado_sincronizacion"));
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar no sincronizados: " + e);
        }
        return valor;
    }

    /**
     * Same count as NoSincronizados but over arboles; trees loaded by insertarDatosArboles have a
     * NULL flag and are never counted.
     */
    public int NoSincronizadosArboles() {
        int valor = 0;
        try {
            Cursor c = db.rawQuery("SELECT count(numero_secuencia) as no_sincronizados from arboles where estado_sincronizacion=1", null);
            Log.i("consultar sincro", "SELECT count(numero_secuencia) as no_sincronizados from arboles where estado_sincronizacion=1");
            if (c != null && c.moveToFirst()) {
                Integer valor2 = c.getInt(c.getColumnIndex("no_sincronizados"));
                Log.i("valor no sincronizado: ", valor2 + "");
                valor = valor2;
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar no sincronizados: " + e);
        }
        return valor;
    }

    /**
     * Returns the cod_usuario of the first row the scan returns, 0 when the table is empty or the
     * query fails.
     */
    public int DatoUsuario() {
        int valor = 0;
        try {
            Cursor c = db.rawQuery("SELECT cod_usuario FROM usuario", null);
            Log.i("consultar usuario: ", "hola");
            if (c != null && c.moveToFirst()) {
                Integer valor2 = c.getInt(c.getColumnIndex("cod_usuario"));
                Log.i("valor sincronizacion: ", valor2 + "");
                valor = valor2;
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar usuario: " + e);
        }
        return valor;
    }

    /**
     * tabla and id are concatenated into the SQL, so tabla must be a table with an id column; a
     * failed query is logged and counted as "not found", which sends actualizarTipos down the
     * insert path.
     */
    public boolean ExisteTipo(Integer id, String tabla) {
        boolean respuesta= false;
        try {
            Cursor c = db.rawQuery("SELECT id FROM "+tabla+" WHERE id=" + id, null);
            if (c != null && c.moveToFirst()) {
                respuesta=true;
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar Tipo: " + e);
        }
        return respuesta;
    }


    /**
     * Returns the login of the first stored user, or "" when none exists; pass is selected but not
     * used.
     */
    public String consultarUsuarioLocal() {
        String valor = "";
        try {
            Cursor c = db.rawQuery("SELECT login, pass FROM usuario", null);
            if (c != null && c.moveToFirst()) {
                valor = c.getString(c.getColumnIndex("login"));
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al ingresar por BD local: " + e);
        }
        return valor;
    }

    /**
     * A failed query also yields false, so the upserts in actualizarArboles and actualizarArbolInd
     * then insert a new row.
     */
    public boolean ExistePunto(Integer id_punto) {
        //Retorna false si no existe
        boolean respuesta= false;
        try {
            Cursor c = db.rawQuery("SELECT id_arbol FROM "+tablaArboles+" WHERE id_arbol=" + id_punto, null);
            if (c != null && c.moveToFirst()) {
                respuesta=true;
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Consultar Arbol: " + e);
        }
        return respuesta;
    }

    /**
     * id_comunidad is a text column read with getInt, so non-numeric text and NULL both come back
     * as 0, as does an empty table.
     */
    public int DatoComunidad() {
        int valor = 0;
        try {
            Cursor c = db.rawQuery("SELECT id_comunidad FROM usuario", null);
            if (c != null && c.moveToFirst()) {
                valor = c.getInt(c.getColumnIndex("id_comunidad"));
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar usuario: " + e);
        }
        return valor;
    }

    /**
     * Returns an open cursor the caller must close. Turning automatic_index off stops SQLite from
     * building temporary indexes, and the setting lasts for the whole connection, not just this
     * query.
     */
    public Cursor comunasSeleccionadas() {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT comuna FROM sel_comunas", null);
        return cursor;
    }

    /**
     * Adds one row per element using its toString() text. Earlier selections are not removed, and
     * a value already present is rejected by the UNIQUE column while the loop goes on.
     */
    public void guardarSeleccionComunas(ArrayList<ModeloComuna> array) {
        for (Object aArray : array) {
            String resultado = aArray.toString();
            ContentValues values = new ContentValues();
            values.put("comuna", resultado);
            Log.i("vn: ", values.toString());
            db.insert(tablaSelComunas, null, values);
        }
    }

    /**
     * Returns the saved map position and zoom from the usuario table as an open cursor; with
     * several users it holds one row each.
     */
    public Cursor datosUsuario() {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT latitud, longitud, zoom FROM usuario", null);
        return cursor;
    }

    /**
     * Walks from a common-name id up through species and genus to family. The joins are INNER, so
     * a missing link at any level gives an empty cursor. Example: name 7 with id_especie 12,
     * species 12 with id_genero 4, genus 4 with id_familia 2 give one row with id_especie 12,
     * id_genero 4 and id_familia 2, plus their names.
     */
    public Cursor consultarDatosArbol(Integer datoNombre) {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT especie_arboles.nombre as especie, especie_arboles.id as id_especie," +
                "genero_arboles.nombre as genero,genero_arboles.id as id_genero, familia_arboles.nombre as familia, " +
                " familia_arboles.id as id_familia FROM nombre_arboles " +
                " INNER JOIN especie_arboles on(nombre_arboles.id_especie = especie_arboles.id) " +
                " INNER JOIN genero_arboles on(genero_arboles.id = especie_arboles.id_genero) " +
                " INNER JOIN familia_arboles on(genero_arboles.id_familia = familia_arboles.id) " +
                " WHERE nombre_arboles.id = '" + datoNombre + "'", null);
        return cursor;
    }

    /**
     * Resolves a placement type to its parent emplazamiento; an unknown id or a broken link gives
     * an empty cursor.
     */
    public Cursor consultarDatosEmplazamiento(Integer datoNombre) {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT emplazamiento.nombre as emplazamiento, emplazamiento.id as id_emplazamiento FROM tipo_emplazamiento " +
                " INNER JOIN emplazamiento on(tipo_emplazamiento.id_emplazamiento = emplazamiento.id) " +
                " WHERE tipo_emplazamiento.id = '" + datoNombre + "'", null);
        return cursor;
    }

    /**
     * id_arbol is aliased to _id, the column name Android's CursorAdapter requires. The subquery
     * counts each tree's visits, and the LEFT JOIN keeps trees whose id_barrio has no match, such
     * as "NR", with barrio NULL.
     */
    public Cursor leerDatosRuta() {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT id_arbol as _id, " +
                " nombre_arbol , " +
                "direccion ," +
                "latitud, " +
                "longitud, " +
                "estado, " +
                "descripcion, " +
                "fecha_creacion , " +
                "arboles.estado_sincronizacion, " +
                "barrios.nombre as barrio , "+
                "(select count(id_arbol) from visitas  where  visitas.id_arbol= arboles.id_arbol) as visitas " +

                " FROM arboles " +
                "  LEFT JOIN barrios USING(id_barrio) "+
                " order by nombre_arbol; ", null);

        return cursor;
    }

    /**
     * The text is wrapped as %text% and bound four times; SQLite's LIKE ignores ASCII case, and
     * "barrio" in the WHERE refers to the barrios.nombre alias. An empty search matches every tree
     * with at least one non-NULL value in the four columns.
     */
    public Cursor filtrarPorNombre(String dato_busqueda) {
        String patron = "%" + dato_busqueda + "%";
        Cursor cursor = db.rawQuery("SELECT id_arbol as _id, " +
                " nombre_arbol , " +
                "direccion , " +
                "estado, " +
                "descripcion, " +
                "fecha_creacion ,  " +
                " barrios.nombre as barrio , " +
                "arboles.estado_sincronizacion, " +
                "(select count(id_arbol) from visitas where visitas.id_arbol= arboles.id_arbol) as visitas, "+
                "longitud, " +
                "latitud "+
                " FROM  arboles" +
                " LEFT JOIN barrios USING(id_barrio) " +
                " WHERE (nombre_arbol like ? or direccion like ?  or descripcion like ? or barrio like ?) order by nombre_arbol asc; ",
                new String[]{patron, patron, patron, patron});
        return cursor;
    }

    /**
     * Counts pending visits of one tree, passing the id as a bound string; 0 when there are none
     * or on error.
     */
    public int NoSincronizadosArbol(String id) {
        int valor = 0;
        try {
            Cursor c = db.rawQuery("SELECT count(numero_secuencia) as no_sincronizados from visitas where estado_sincronizacion=1 and id_arbol=?", new String[]{id});
            if (c != null && c.moveToFirst()) {
                valor = c.getInt(c.getColumnIndex("no_sincronizados"));
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar no sincronizados: " + e);
        }
        return valor;
    }

    /**
     * Communes sorted by name, with id_comuna exposed as _id for adapters.
     */
    public Cursor leerComunas() {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT id_comuna as _id, descripcion FROM comunas order by descripcion; ", null);
        return cursor;
    }

    /**
     * Generic list for any id/nombre catalog table, with tabla concatenated into the SQL; the
     * output matches DatosTipo.
     */
    public Cursor leerTipos(String tabla) {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT id as _id, nombre FROM "+tabla+" order by nombre; ", null);
        return cursor;
    }

    /**
     * Visits of one tree newest first; fecha is sorted as text, so the stored date format decides
     * the order.
     */
    public Cursor leerVisitas(Integer id) {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT id_visita as _id, " +
                " fecha , " +
                "estado_visita ," +
                "estado_sincronizacion , "+
                "tipo_visita from visitas " +
                "where visitas.id_arbol='"+ id + "' order by fecha desc; ", null);
        return cursor;
    }


    /**
     * Same query as leerTipos: id as _id and nombre, sorted by name.
     */
    public Cursor DatosTipo(String tabla) {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT id as _id, " +
                " nombre  from  " + tabla + "  order by nombre;", null);
        return cursor;
    }

    /**
     * Lists all common names for pickers; the _id values are the ids that consultarDatosArbol
     * takes.
     */
    public Cursor DatoNombreArboles() {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT id as _id, " +
                " nombre  from  " + tablaNombreArboles + "  order by nombre;", null);
        return cursor;
    }

    /**
     * Neighborhoods of one commune; Comuna is concatenated unquoted and compared with the text
     * id_comuna column under SQLite's affinity rules.
     */
    public Cursor BarriosComuna(Integer Comuna) {
        db.execSQL("PRAGMA automatic_index = off;");
        Cursor cursor = db.rawQuery("SELECT id_barrio as _id, " +
                " nombre  from  " + tablaBarrios + " WHERE id_comuna="+Comuna+" order by nombre;", null);
        return cursor;
    }

    /**
     * Returns the stored name of the first tree with this id, or "" when there is none.
     */
    public String nombreArbol(Integer id){
        Cursor c = db.rawQuery("SELECT nombre_arbol from "+tablaArboles+" where id_arbol='" + id + "'", null);
        String valor="";
        if (c != null && c.moveToFirst()) {
            valor = c.getString(c.getColumnIndex("nombre_arbol"));
        }
        return valor;
    }

    /**
     * Looks up one nombre in any id/nombre catalog table; an unknown id returns "".
     */
    public String ValorListaDato(String tabla, Integer id){
        Cursor c = db.rawQuery("SELECT nombre from "+tabla+" where id='" + id + "'", null);
        String valor="";
        if (c != null && c.moveToFirst()) {
            valor = c.getString(c.getColumnIndex("nombre"));
        }
        return valor;
    }

    /**
     * Returns a commune's description, "" when the id is not stored.
     */
    public String ValorDatoComuna(Integer id){
        Cursor c = db.rawQuery("SELECT descripcion from "+tablaComunas+" where id_comuna='" + id + "'", null);
        String valor="";
        if (c != null && c.moveToFirst()) {
            valor = c.getString(c.getColumnIndex("descripcion"));
        }
        return valor;
    }

    /**
     * Returns the stored estado text of a permit, or "" when the permit is absent, so callers must
     * treat "" as "no permit row".
     */
    public String consultarPermiso(Integer Permiso) {
        String valor = "";
        Cursor c = db.rawQuery("SELECT estado from "+tablaPermisosUsuario+" WHERE id_permiso='" + Permiso + "'", null);
        if (c != null && c.moveToFirst()) {
            valor = c.getString(c.getColumnIndex("estado"));
            Log.i("permiso", "id_permiso:" + Permiso + " - estado:" + valor);
        }
        return valor;
    }

    /**
     * tipo 0 stores a visit photo and tipo 1 a tree photo marked pending with flag 1; any other
     * value stores nothing. For tree photos the id is compared later with the tree's
     * numero_secuencia, both when uploading and when clearing the flag.
     */
    public void guardarFoto(Integer id, String foto, Integer tipo) {
        try {
            ContentValues values = new ContentValues();
            values.put("codigo", foto);
            if(tipo==0){
                values.put("id_visita",id);
                db.insert(tablaFotosVisitas, null, values);
            }else  if(tipo==1){
                values.put("id_arbol",id);
                values.put("estado_sincronizacion",1);
                db.insert(tablaFotosArboles, null, values);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al Guardar Foto: " + e);
        }
    }

    /**
     * Highest numero_secuencia in the table, so tabla must be arboles or visitas. An empty table
     * returns 0 because max() yields NULL, which getInt reads as 0.
     */
    public int DatoUltimo(String tabla) {
        int valor = 0;
        try {
            Cursor c = db.rawQuery("SELECT max(numero_secuencia)as numero FROM " + tabla, null);
            if (c != null && c.moveToFirst()) {
                valor = c.getInt(c.getColumnIndex("numero"));
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar usuario: " + e);
        }
        return valor;
    }

    /**
     * Returns the local key of the tree with this server id, or 0 when no tree matches.
     */
    public int DatoSecuencia(Integer id) {
        int valor = 0;
        try {
            Cursor c = db.rawQuery("SELECT numero_secuencia FROM "+tablaArboles+" WHERE id_arbol="+id, null);
            if (c != null && c.moveToFirst()) {
                valor = c.getInt(c.getColumnIndex("numero_secuencia"));
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al consultar usuario: " + e);
        }
        return valor;
    }

    /**
     * Every new visit is written as pending (flag 1) with id_anterior 1. Dap, height, crown width
     * and tilt are added only when not null; the other fields are always put. The method returns 1
     * whenever no exception escapes, and insert's row id is not examined.
     */
    public Integer guardarVisita(ModeloVisita objeto) {
        try {
            ContentValues values = new ContentValues();
            values.put("id_visita",objeto.getIdVisita());
            values.put("id_anterior", 1);
            values.put("id_arbol", objeto.getIdArbol());
            values.put("tipo_visita", objeto.getTipoVisita());
            values.put("fecha", objeto.getFecha());
            values.put("persona_encargada", objeto.getPersonaEncargada());
            values.put("identificacion_persona", objeto.getIdPersona());
            values.put("id_estado_madurez", objeto.getMadurez());
            if (objeto.getDap() != null) {
                values.put("dap", objeto.getDap());
            }
            if (objeto.getAltura() != null) {
                values.put("altura", objeto.getAltura());
            }
            if (objeto.getAnchoCopa() != null) {
                values.put("ancho_copa", objeto.getAnchoCopa());
            }
            if (objeto.getGradoInclinacion() != null) {
                values.put("grado_inclinacion", objeto.getGradoInclinacion());
            }
            values.put("latitud", objeto.getLatitud());
            values.put("longitud", objeto.getLongitud());
            values.put("distancia_confirmacion", objeto.getDistanciaConfirmacion());
            values.put("observaciones", objeto.getObservaciones());
            values.put("estado_visita", objeto.getEstado());
            values.put("estado_sincronizacion", 1);
            Log.i("Insert Visita", values.toString());
            db.insert(tablaVisitas, null, values);
            //CORRECTO
            return 1;
        } catch (Exception e) {
            Log.i(TAG, "Error al Guardar Visita: " + e);
            //INCORRECTO
            return 0;
        }
    }

    /**
     * nuevo 0 inserts a new pending tree named "NR-" plus its id, with its creation date and
     * id_anterior 1; any other value updates the row whose id_arbol matches. Example: a new tree
     * with id 25 is saved as "NR-25". On update, a null measurement keeps the stored value because
     * it is skipped, while every other field is always put and replaces the stored one. Both paths
     * set the flag to 1.
     */
    public Integer guardarArbol(ModeloArbol objeto, Integer nuevo) {
        try {
            ContentValues values = new ContentValues();
            values.put("direccion", objeto.getDireccion());
            values.put("latitud", objeto.getLatitud());
            values.put("longitud", objeto.getLongitud());
            Log.i("fff :", "");
            if (objeto.getDap() != null) {
                values.put("dap", objeto.getDap());
            }
            if (objeto.getAltura() != null) {
                values.put("altura", objeto.getAltura());
            }
            if (objeto.getAlturaTronco() != null) {
                values.put("altura_tronco", objeto.getAlturaTronco());
            }
            if (objeto.getBaseTronco() != null) {
                values.put("base_tronco", objeto.getBaseTronco());
            }
            if (objeto.getGrado() != null) {
                values.put("grado", objeto.getGrado());
            }
            if (objeto.getAncho() != null) {
                values.put("ancho", objeto.getAncho());
            }
            values.put("nombre_comun", objeto.getNombreComun());
            values.put("tipo_emplazamiento", objeto.getTipoEmplazamiento());
            values.put("habito_crecimiento", objeto.getHabitoCrecimiento());
            values.put("usos", objeto.getUsosArbol());
            values.put("origen", objeto.getOrigenArbol());
            values.put("localizacion", objeto.getLocalizacion());
            values.put("direccion_crecimiento", objeto.getDireccionCrecimiento());
            values.put("ondulaciones", objeto.getOndulaciones());
            values.put("madurez", objeto.getMadurez());
            values.put("grietas", objeto.getGrietas());
            values.put("id_comuna", objeto.getComuna());
            values.put("id_barrio", objeto.getBarrio());
            values.put("especie", objeto.getEspecie());
            values.put("familia", objeto.getFamilia());
            values.put("emplazamiento", objeto.getEmplazamiento());
            values.put("genero", objeto.getGenero());
            values.put("areas_degradadas", objeto.getAreasDegradadas());
            values.put("areas_disposicion", objeto.getAreasDisposicion());
            values.put("franja_servidumbre", objeto.getFranjaServidumbre());
            values.put("espacio_privado", objeto.getEspacioPrivado());
            values.put("descripcion",objeto.getDescripcion());
            values.put("estado", objeto.getEstado());
            values.put("estado_sincronizacion", 1);
            if (nuevo == 0) {
                values.put("nombre_arbol", "NR-"+objeto.getIdArbol());
                values.put("fecha_creacion",objeto.getFecha());
                values.put("id_arbol",objeto.getIdArbol());
                //SI ES CERO SIGNIFICA QUE ES UN NUEVO PUNTO
                values.put("id_anterior", 1);
                Log.i("Insert Arbol", values.toString());
                db.insert(tablaArboles, null, values);
            } else {
                //ACTUALIZA EL ARBOL EXISTENTE
                Log.i("Update Arbol", values.toString());
                db.update(tablaArboles, values, " id_arbol='" +objeto.getIdArbol() + "'", null);
            }
            //CORRECTO
            return 1;
        } catch (Exception e) {
            Log.i(TAG, "Error al Guardar Arbol: " + e);
            //INCORRECTO
            return 0;
        }
    }

    /**
     * Looks a tree up by exact name and fills only address and id; when no row matches, an empty
     * model is returned rather than null.
     */
    public ModeloArbol consultarArbol(String nombre) {
        Cursor c = db.rawQuery("SELECT * from "+tablaArboles+" where nombre_arbol=?", new String[]{nombre});
        ModeloArbol punto = new ModeloArbol();
        if (c != null && c.moveToFirst()) {
            punto.setDireccion(c.getString(c.getColumnIndex("direccion")));
            punto.setIdArbol(c.getString(c.getColumnIndex("id_arbol")));
        }
        return punto;
    }

    /**
     * Loads every editable field of one tree into a model for editing. Columns read with getInt
     * give 0 for NULL or non-numeric text, and a missing tree returns an empty model.
     */
    public ModeloArbol consultarArbolMod(String id) {
        Cursor c = db.rawQuery("SELECT * from "+tablaArboles+" where id_arbol=?", new String[]{id});
        ModeloArbol punto = new ModeloArbol();
        if (c != null && c.moveToFirst()) {
            punto.setIdArbol(c.getString(c.getColumnIndex("id_arbol")));
            punto.setDescripcion(c.getString(c.getColumnIndex("descripcion")));
            punto.setEstado(c.getString(c.getColumnIndex("estado")));
            punto.setUsosArbol(c.getInt(c.getColumnIndex("usos")));

            punto.setFecha(c.getString(c.getColumnIndex("fecha_creacion")));
            punto.setTipoEmplazamiento(c.getInt(c.getColumnIndex("longitud")));
            punto.setOrigenArbol(c.getInt(c.getColumnIndex("origen")));
            punto.setAncho(c.getString(c.getColumnIndex("ancho")));
            punto.setAltura(c.getString(c.getColumnIndex("altura")));
            punto.setAlturaTronco(c.getString(c.getColumnIndex("altura_tronco")));
            punto.setBaseTronco(c.getString(c.getColumnIndex("base_tronco")));
            punto.setAreasDegradadas(c.getInt(c.getColumnIndex("areas_degradadas")));
            punto.setLongitud(c.getString(c.getColumnIndex("longitud")));
            punto.setLatitud(c.getString(c.getColumnIndex("latitud")));
            punto.setNombreComun(c.getInt(c.getColumnIndex("nombre_comun")));
            punto.setGrado(c.getString(c.getColumnIndex("grado")));
            punto.setGrietas(c.getInt(c.getColumnIndex("grietas")));
            punto.setGenero(c.getInt(c.getColumnIndex("genero")));
            punto.setMadurez(c.getInt(c.getColumnIndex("madurez")));
            punto.setLocalizacion(c.getInt(c.getColumnIndex("localizacion")));
            punto.setBarrio(c.getString(c.getColumnIndex("id_barrio")));
            punto.setComuna(c.getInt(c.getColumnIndex("id_comuna")));
            punto.setEspacioPrivado(c.getInt(c.getColumnIndex("espacio_privado")));
            punto.setDireccion(c.getString(c.getColumnIndex("direccion")));
            punto.setDap(c.getString(c.getColumnIndex("dap")));
            punto.setTipoEmplazamiento(c.getInt(c.getColumnIndex("tipo_emplazamiento")));
            punto.setHabitoCrecimiento(c.getInt(c.getColumnIndex("habito_crecimiento")));
            punto.setDireccionCrecimiento(c.getInt(c.getColumnIndex("direccion_crecimiento")));
            punto.setOndulaciones(c.getInt(c.getColumnIndex("ondulaciones")));
            punto.setEspecie(c.getInt(c.getColumnIndex("especie")));
            punto.setEmplazamiento (c.getInt(c.getColumnIndex("emplazamiento")));
            punto.setAreasDisposicion(c.getInt(c.getColumnIndex("areas_disposicion")));
            punto.setFranjaServidumbre(c.getInt(c.getColumnIndex("franja_servidumbre")));
            punto.setFamilia(c.getInt(c.getColumnIndex("familia")));
            Log.i("valor latitud!", c.getString(c.getColumnIndex("latitud")));
            Log.i("valor longitud!", c.getString(c.getColumnIndex("longitud")));
        }
        return punto;

    }

    /**
     * Builds one JSON object per pending visit, with nested fitosanitaria, necesidad, afectacion
     * and fotos arrays read by the visit's id_visita. Returns an empty array when nothing is
     * pending and null on a JSONException, so callers must handle both.
     */
    public JSONArray consultarVisitas(Integer punto) {
        //=== punto=0 - todas las visitas no sincronizadas
        Log.i("visitas", "llego");
        JSONArray jsonArrayVisits = new JSONArray();
        try {
            Cursor c;
            if (punto == 0) {
                c = db.rawQuery("SELECT visitas.* " +
                        "FROM visitas " +
                        "WHERE estado_sincronizacion=1", null);
            } else {
                c = db.rawQuery("SELECT visitas.* " +
                        "FROM visitas " +
                        "WHERE estado_sincronizacion=1 and id_arbol=" + punto, null);
            }
            // Each visit object carries numero_secuencia so the server reply can be matched back
            // in actualizarVisitasSincronizacion; the four child cursors are closed before the
            // next visit.
            if (c != null && c.moveToFirst()) {
                do {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id_visita", c.getString(c.getColumnIndex("id_visita")));
                    jsonObj.put("numero_secuencia", c.getString(c.getColumnIndex("numero_secuencia")));
                    jsonObj.put("id_arbol", c.getString(c.getColumnIndex("id_arbol")));
                    jsonObj.put("fecha", c.getString(c.getColumnIndex("fecha")));
                    jsonObj.put("tipo_visita", c.getString(c.getColumnIndex("tipo_visita")));
                    jsonObj.put("persona_encargada", c.getString(c.getColumnIndex("persona_encargada")));
                    jsonObj.put("identificacion_persona", c.getString(c.getColumnIndex("identificacion_persona")));

                    jsonObj.put("id_estado_madurez", c.getString(c.getColumnIndex("id_estado_madurez")));
                    jsonObj.put("dap", c.getString(c.getColumnIndex("dap")));
                    jsonObj.put("altura", c.getString(c.getColumnIndex("altura")));
                    jsonObj.put("ancho_copa", c.getString(c.getColumnIndex("ancho_copa")));
                    jsonObj.put("grado_inclinacion", c.getString(c.getColumnIndex("grado_inclinacion")));
                    jsonObj.put("observaciones", c.getString(c.getColumnIndex("observaciones")));
                    jsonObj.put("estado_visita", c.getString(c.getColumnIndex("estado_visita")));
                    jsonObj.put("distancia_confirmacion", c.getString(c.getColumnIndex("distancia_confirmacion")));
                    jsonObj.put("latitud", c.getString(c.getColumnIndex("latitud")));
                    jsonObj.put("longitud", c.getString(c.getColumnIndex("longitud")));
                    //=======PRODUCTOS FITO SANITARIOS
                    JSONArray jsonArray2 = new JSONArray();
                    Cursor c2 = db.rawQuery("SELECT visita_fitosanitaria.* FROM visita_fitosanitaria " +
                            "WHERE id_visita=" + c.getString(c.getColumnIndex("id_visita")), null);
                    if (c2 != null && c2.moveToFirst()) {
                        do {
                            JSONObject jsonObj2 = new JSONObject();
                            jsonObj2.put("id_tipo", c2.getString(c2.getColumnIndex("id_tipo")));
                            jsonObj2.put("id", c2.getString(c2.getColumnIndex("id")));
                            jsonArray2.put(jsonObj2);
                        } while (c2.moveToNext());
                    }
                    jsonObj.put("fitosanitaria", jsonArray2);
                    //=======PRODUCTOS NECESIDADES
                    JSONArray jsonArray3 = new JSONArray();
                    Cursor c3 = db.rawQuery("SELECT visita_necesidad.* FROM visita_necesidad " +
                            "WHERE id_visita=" + c.getString(c.getColumnIndex("id_visita")), null);
                    if (c3 != null && c3.moveToFirst()) {
                        do {
                            JSONObject jsonObj3 = new JSONObject();
                            jsonObj3.put("id_tipo", c3.getString(c3.getColumnIndex("id_tipo")));
                            jsonObj3.put("id", c3.getString(c3.getColumnIndex("id")));
                            jsonArray3.put(jsonObj3);
                        } while (c3.moveToNext());
                    }
                    jsonObj.put("necesidad", jsonArray3);
                    //=======PRODUCTOS CONFLICTOS
                    JSONArray jsonArrayC = new JSONArray();
                    Cursor cc = db.rawQuery("SELECT visita_afectacion.* " +
                            "FROM visita_afectacion " +
                            "WHERE id_visita=" + c.getString(c.getColumnIndex("id_visita")), null);
                    if (cc != null && cc.moveToFirst()) {
                        do {
                            JSONObject jsonObjC = new JSONObject();
                            jsonObjC.put("id_tipo", cc.getString(cc.getColumnIndex("id_tipo")));
                            jsonObjC.put("id", cc.getString(cc.getColumnIndex("id")));
                            jsonArrayC.put(jsonObjC);
                        } while (cc.moveToNext());
                    }
                    jsonObj.put("afectacion", jsonArrayC);
                    //====FOTOS VISITAS
                    JSONArray jsonFotos = new JSONArray();
                    Cursor c2f = db.rawQuery("SELECT fotos_visitas.* " +
                            "FROM fotos_visitas " +
                            "WHERE id_visita=" + c.getString(c.getColumnIndex("id_visita")), null);
                    if (c2f != null && c2f.moveToFirst()) {
                        do {
                            JSONObject jsonObjF2 = new JSONObject();
                            jsonObjF2.put("codigo", c2f.getString(c2f.getColumnIndex("codigo")));
                            jsonObjF2.put("id", c2f.getString(c2f.getColumnIndex("id")));
                            jsonFotos.put(jsonObjF2);
                        } while (c2f.moveToNext());
                    }
                    jsonObj.put("fotos", jsonFotos);
                    Log.i("fotos visitas", jsonFotos.toString());
                    c2.close();
                    c3.close();
                    cc.close();
                    c2f.close();
                    jsonArrayVisits.put(jsonObj);
                    Log.i("jsonArrayVisits", jsonArrayVisits.toString());
                } while (c.moveToNext());
            }
            c.close();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonArrayVisits;
    }

    /**
     * Each reply element gives a local numero_secuencia and the server's id_visita. The visit row
     * gets that id in id_visita and id_anterior and flag 0, then photos and link rows whose
     * id_visita still equals the numero_secuencia are moved to the server id. Example: local visit
     * 8 answered with id 130 becomes id_visita 130, and photos stored under '8' now point to 130.
     */
    public void actualizarVisitasSincronizacion(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                Integer numero_secuencia = json_array.getJSONObject(i).getInt("numero_secuencia");
                Integer id_visita = json_array.getJSONObject(i).getInt("id_visita");
                //========================================
                ContentValues values = new ContentValues();
                values.put("id_visita", id_visita);
                values.put("id_anterior", id_visita);
                values.put("estado_sincronizacion", 0);
                Log.d("UPDATE visitas", values.toString());
                db.update("visitas", values, "numero_secuencia='" + numero_secuencia + "'", null);
                //=======================================
                ContentValues values2 = new ContentValues();
                values2.put("id_visita", id_visita);
                db.update(tablaFotosVisitas, values2, "id_visita='" + numero_secuencia + "'", null);
                db.update(tablaVisitaFitosanitaria, values2, "id_visita='" + numero_secuencia + "'", null);
                db.update(tablaVisitaNecesidad, values2, "id_visita='" + numero_secuencia + "'", null);
                db.update(tablaVisitaAfectacion, values2, "id_visita='" + numero_secuencia + "'", null);
            }
        } catch (Exception e) {
            Log.i(TAG, "Error al actualizar visita: " + e);
        }
    }

    /**
     * Tree counterpart of consultarVisitas: link rows are read by id_arbol, but photos by the
     * tree's numero_secuencia and only those still flagged 1. On a JSONException the array built
     * so far is returned rather than null.
     */
    public JSONArray consultarArboles(Integer punto) {
        //=== punto=0 - todos los arboles no sincronizados
        JSONArray jsonArrayPuntos = new JSONArray();
        try {
            Cursor c;
            if (punto == 0) {
                c = db.rawQuery("SELECT arboles.* " +
                        "FROM arboles " +
                        "WHERE estado_sincronizacion=1", null);
            } else {
                c = db.rawQuery("SELECT arboles.* " +
                        "FROM arboles " +
                        "WHERE estado_sincronizacion=1 and id_arbol=" + punto, null);
            }


            if (c != null && c.moveToFirst()) {
                do {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id_arbol", c.getString(c.getColumnIndex("id_arbol")));
                    jsonObj.put("numero_secuencia", c.getString(c.getColumnIndex("numero_secuencia")));
                    jsonObj.put("nombre_arbol", c.getString(c.getColumnIndex("nombre_arbol")));
                    jsonObj.put("fecha", c.getString(c.getColumnIndex("fecha_creacion")));
                    jsonObj.put("direccion", c.getString(c.getColumnIndex("direccion")));
                    jsonObj.put("latitud", c.getString(c.getColumnIndex("latitud")));
                    jsonObj.put("longitud", c.getString(c.getColumnIndex("longitud")));
                    jsonObj.put("descripcion", c.getString(c.getColumnIndex("descripcion")));


                    jsonObj.put("dap", c.getString(c.getColumnIndex("dap")));
                    jsonObj.put("altura", c.getString(c.getColumnIndex("altura")));
                    jsonObj.put("altura_tronco", c.getString(c.getColumnIndex("altura_tronco")));
                    jsonObj.put("base_tronco", c.getString(c.getColumnIndex("base_tronco")));
                    jsonObj.put("ancho", c.getString(c.getColumnIndex("ancho")));
                    jsonObj.put("grado", c.getString(c.getColumnIndex("grado")));
                    jsonObj.put("nombre_comun", c.getString(c.getColumnIndex("nombre_comun")));

                    jsonObj.put("estado", c.getString(c.getColumnIndex("estado")));
                    jsonObj.put("id_comuna", c.getString(c.getColumnIndex("id_comuna")));

                    jsonObj.put("id_barrio", c.getString(c.getColumnIndex("id_barrio")));
                    jsonObj.put("genero", c.getInt(c.getColumnIndex("genero")));
                    jsonObj.put("emplazamiento", c.getInt(c.getColumnIndex("emplazamiento")));
                    jsonObj.put("especie", c.getInt(c.getColumnIndex("especie")));
                    jsonObj.put("familia", c.getInt(c.getColumnIndex("familia")));

                    jsonObj.put("grietas", c.getInt(c.getColumnIndex("grietas")));
                    jsonObj.put("areas_degradadas", c.getInt(c.getColumnIndex("areas_degradadas")));
                    jsonObj.put("areas_disposicion", c.getInt(c.getColumnIndex("areas_disposicion")));
                    jsonObj.put("franja_servidumbre", c.getInt(c.getColumnIndex("franja_servidumbre")));
                    jsonObj.put("espacio_privado", c.getInt(c.getColumnIndex("espacio_privado")));
                    jsonObj.put("tipo_emplazamiento", c.getString(c.getColumnIndex("tipo_emplazamiento")));

                    jsonObj.put("habito_crecimiento", c.getString(c.getColumnIndex("habito_crecimiento")));
                    jsonObj.put("usos", c.getString(c.getColumnIndex("usos")));
                    jsonObj.put("origen", c.getString(c.getColumnIndex("origen")));
                    jsonObj.put("direccion_crecimiento", c.getString(c.getColumnIndex("direccion_crecimiento")));
                    jsonObj.put("ondulaciones", c.getString(c.getColumnIndex("ondulaciones")));
                    jsonObj.put("localizacion", c.getString(c.getColumnIndex("localizacion")));
                    jsonObj.put("madurez", c.getString(c.getColumnIndex("madurez")));

                    
                    JSONArray jsonArray2 = new JSONArray();
                    Cursor c2 = db.rawQuery("SELECT arbol_fitosanitaria.* FROM arbol_fitosanitaria " +
                            "WHERE id_arbol=" + c.getString(c.getColumnIndex("id_arbol")), null);
                    if (c2 != null && c2.moveToFirst()) {
                        do {
                            JSONObject jsonObj2 = new JSONObject();
                            jsonObj2.put("id_tipo", c2.getString(c2.getColumnIndex("id_tipo")));
                            jsonObj2.put("id", c2.getString(c2.getColumnIndex("id")));
                            jsonObj2.put("origen", c2.getString(c2.getColumnIndex("origen")));
                            jsonArray2.put(jsonObj2);
                        } while (c2.moveToNext());
                    }
                    jsonObj.put("fitosanitaria", jsonArray2);

                    JSONArray jsonArrayFotos = new JSONArray();
                    Cursor c3 = db.rawQuery("SELECT fotos_arboles.* FROM fotos_arboles " +
                            " WHERE id_arbol=" + c.getString(c.getColumnIndex("numero_secuencia")) + " AND estado_sincronizacion=1", null);
                    if (c3 != null && c3.moveToFirst()) {
                        do {
                            JSONObject jsonObj3 = new JSONObject();
                            jsonObj3.put("codigo", c3.getString(c3.getColumnIndex("codigo")));
                            jsonObj3.put("id", c3.getString(c3.getColumnIndex("id")));
                            jsonArrayFotos.put(jsonObj3);
                        } while (c3.moveToNext());
                    }
                    jsonObj.put("fotos", jsonArrayFotos);


                    JSONArray jsonArray3 = new JSONArray();
                    Cursor c4 = db.rawQuery("SELECT arbol_necesidad.* FROM arbol_necesidad " +
                            "WHERE id_arbol=" + c.getString(c.getColumnIndex("id_arbol")), null);
                    if (c4 != null && c4.moveToFirst()) {
                        do {
                            JSONObject jsonObj4 = new JSONObject();
                            jsonObj4.put("id_tipo", c4.getString(c4.getColumnIndex("id_tipo")));
                            jsonObj4.put("id", c4.getString(c4.getColumnIndex("id")));
                            jsonObj4.put("origen", c4.getString(c2.getColumnIndex("origen")));
                            jsonArray3.put(jsonObj4);
                        } while (c4.moveToNext());
                    }
                    jsonObj.put("necesidad", jsonArray3);

                    JSONArray jsonArrayC = new JSONArray();
                    Cursor c5 = db.rawQuery("SELECT arbol_afectacion.* FROM arbol_afectacion " +
                            "WHERE id_arbol=" + c.getString(c.getColumnIndex("id_arbol")), null);
                    if (c5 != null && c5.moveToFirst()) {
                        do {
                            JSONObject jsonObjC = new JSONObject();
                            jsonObjC.put("id_tipo", c5.getString(c5.getColumnIndex("id_tipo")));
                            jsonObjC.put("id", c5.getString(c5.getColumnIndex("id")));
                            jsonObjC.put("origen", c5.getString(c2.getColumnIndex("origen")));
                            jsonArrayC.put(jsonObjC);
                        } while (c5.moveToNext());
                    }
                    jsonObj.put("afectacion", jsonArrayC);
                    c2.close();
                    c3.close();
                    c4.close();
                    c5.close();
                    jsonArrayPuntos.put(jsonObj);
                } while (c.moveToNext());
            }
            c.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArrayPuntos;
    }

    /**
     * Each reply element gives a local numero_secuencia, the server id_arbol and the final name.
     * The tree row takes the server id and name and gets flag 0; visits and link rows whose
     * id_arbol equals the numero_secuencia move to the server id. Tree photos keep
     * numero_secuencia as their id_arbol and only have their flag cleared, so a later
     * consultarArboles skips them.
     */
    public void actualizarArbolesSincronizacion(JSONArray json_array) {
        try {
            for (int i = 0; i < json_array.length(); i++) {
                Integer numero_secuencia = json_array.getJSONObject(i).getInt("numero_secuencia");
                Integer id_arbol = json_array.getJSONObject(i).getInt("id_arbol");
                String nombre = json_array.getJSONObject(i).getString("nombre_arbol");
                //========================================
                ContentValues values = new ContentValues();
                values.put("id_arbol", id_arbol);
                values.put("id_anterior", id_arbol);
                values.put("nombre_arbol", nombre);
                values.put("estado_sincronizacion", 0);
                Log.d("UPDATE arboles", values.toString());
                db.update(tablaArboles, values, "numero_secuencia='" + numero_secuencia + "'", null);
                //=======================================
                ContentValues values2 = new ContentValues();
                values2.put("id_arbol", id_arbol);
                db.update("visitas", values2, "id_arbol='" + numero_secuencia + "'", null);
                db.update(tablaArbolFitosanitaria, values2, "id_arbol='" + numero_secuencia + "'", null);
                db.update(tablaArbolNecesidad, values2, "id_arbol='" + numero_secuencia + "'", null);
                db.update(tablaArbolAfectacion, values2, "id_arbol='" + numero_secuencia + "'", null);
                //=======================================
                ContentValues valuesF = new ContentValues();
                valuesF.put("estado_sincronizacion", 0);
                Log.i(TAG, "valuesF: " + valuesF);
                db.update("fotos_arboles", valuesF, "id_arbol='" + numero_secuencia + "'", null);


            }
        } catch (Exception e) {
            Log.i(TAG, "Error al actualizar visita: " + e);
        }
    }

    /**
     * Loads one visit by id_visita; tipo_visita and id_estado_madurez are read as ints, so text
     * that is not a number becomes 0, and a missing visit returns an empty model.
     */
    public ModeloVisita consultarVisita(String id) {
        Cursor c = db.rawQuery("SELECT * from "+tablaVisitas+" where id_visita=?", new String[]{id});
        ModeloVisita visita = new ModeloVisita();
        if (c != null && c.moveToFirst()) {
            visita.setIdArbol(c.getString(c.getColumnIndex("id_arbol")));
            visita.setTipoVisita(c.getInt(c.getColumnIndex("tipo_visita")));
            visita.setPersonaEncargada(c.getString(c.getColumnIndex("persona_encargada")));
            visita.setIdPersona(c.getString(c.getColumnIndex("identificacion_persona")));
            visita.setMadurez(c.getInt(c.getColumnIndex("id_estado_madurez")));
            visita.setDap(c.getString(c.getColumnIndex("dap")));
            visita.setAltura(c.getString(c.getColumnIndex("altura")));
            visita.setAnchoCopa(c.getString(c.getColumnIndex("ancho_copa")));
            visita.setGradoInclinacion(c.getString(c.getColumnIndex("grado_inclinacion")));
            visita.setFecha(c.getString(c.getColumnIndex("fecha")));
            visita.setEstado(c.getString(c.getColumnIndex("estado_visita")));
            visita.setObservaciones(c.getString(c.getColumnIndex("observaciones")));
        }
        return visita;

    }


    /**
     * Adds one visit-type link row to the named table; the same pair can be inserted twice, since
     * these tables have no unique constraint.
     */
    public void insertarTiposVisita(Integer id_visita, Integer id_tipo, String tabla) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id_visita", id_visita);
            values.put("id_tipo", id_tipo);
            Log.d("Insert Tipo Visita" + tabla, values.toString());
            db.insert(tabla, null, values);
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Tipo Visita :" + e);
        }
    }

    /**
     * Adds one tree-type link row with origen left NULL; actualizarArboles clears the table for
     * the tree first, so its server refresh does not duplicate rows.
     */
    public void insertarTiposArbol(Integer id_arbol, Integer id_tipo, String tabla){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id_arbol", id_arbol);
            values.put("id_tipo", id_tipo);
            Log.d("Insert Tipo Crean Arbol" + tabla, values.toString());
            db.insert(tabla, null, values);
        } catch (Exception e) {
            Log.i(TAG, "Error al Insertar Tipo Creacion Arbol :" + e);
        }
    }

    /**
     * Returns every photo string of a visit, in the order the query returns them; an empty list
     * when there are none.
     */
    public ArrayList consultarFotos(String id) {
        Cursor c = db.rawQuery("SELECT * from "+tablaFotosVisitas+" where id_visita=?", new String[]{id});
        ArrayList fotos = new ArrayList<>();
        if (c != null && c.moveToFirst()) {
            do {
                fotos.add(c.getString(c.getColumnIndex("codigo")));
            } while (c.moveToNext());

        }
        return fotos;
    }

    /**
     * Returns a tree's photos whatever their sync flag; the id is compared as text with id_arbol,
     * which for tree photos holds the numero_secuencia passed to guardarFoto.
     */
    public ArrayList consultarFotosArbol(Integer id) {
        Cursor c = db.rawQuery("SELECT * from "+tablaFotosArboles+" where id_arbol='" + id + "'", null);
        Log.d("valor bd!","foto0");

        ArrayList fotos = new ArrayList<>();
        if (c != null && c.moveToFirst()) {
            do {
                Log.d("valor bd!","foto");
                fotos.add(c.getString(c.getColumnIndex("codigo")));
            } while (c.moveToNext());
        }
        return fotos;
    }


    /**
     * Returns the id_tipo values linked to a tree in the given link table as Integers, with one
     * entry per row, so duplicate rows give duplicate values.
     */
    public ArrayList consultarTipoArbol(Integer id, String tabla) {
        Cursor c = db.rawQuery("SELECT * from "+tabla+" where id_arbol='" + id + "'", null);
        Log.d("valor bd!","SELECT * from "+tabla+" where id_arbol='" + id + "'");
        ArrayList obj = new ArrayList<>();
        if (c != null && c.moveToFirst()) {
        do {
                Log.i("valor bd!","tabla:"+tabla);
                obj.add(c.getInt(c.getColumnIndex("id_tipo")));
            } while (c.moveToNext());
        }
        return obj;
    }

    /**
     * Returns 1 when at least one link row pairs this tree with idTipo and 0 otherwise; both
     * values are bound as strings.
     */
    public Integer consultarTipoArbolEs(Integer id, String tabla, String idTipo) {
        Cursor c = db.rawQuery("SELECT * from "+tabla+" where id_arbol=? and id_tipo=?", new String[]{String.valueOf(id), idTipo});
        Integer obj=0;
        Log.i("consultarTipoArbolEs:"+tabla,"id_arbol='" + id + "' and id_tipo='" + idTipo + "'");
        if (c != null && c.moveToFirst()) {
            do {
                obj=1;
            } while (c.moveToNext());

        }
        return obj;
    }
}
