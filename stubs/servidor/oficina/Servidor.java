/*
 * Stand-in for the office server: the PHP endpoints under /archivos_app/ that the app calls and
 * that cannot be had here. A small HTTPS server on 127.0.0.1:443 that keeps its data in memory,
 * seeded from stubs/servidor/datos.json, and answers what the app's own code sends and reads
 * (see shared/SERVIDOR.md). The app reaches it through stubs/hosts and the trust store made at
 * build time; its URLs stay as they are.
 */
package oficina;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Servidor {

    static final String DATOS = "stubs/servidor/datos.json";

    /** Upload names of a tree (DBsql.consultarArboles) and the download names they are kept under. */
    private static final String[][] NOMBRES = {
            {"id_arbol", "id"}, {"fecha", "fecha_creacion"}, {"base_tronco", "perimetro_base_tronco"},
            {"ancho", "ancho_copa"}, {"grado", "grado_inclinacion"}, {"nombre_comun", "id_nombre_comun"},
            {"tipo_emplazamiento", "id_tipo_emplazamiento"}, {"habito_crecimiento", "id_habitos_crecimiento"},
            {"usos", "id_usos"}, {"madurez", "id_estado_madurez"}, {"localizacion", "id_localizacion"},
            {"genero", "id_genero"}, {"especie", "id_especie"}, {"familia", "id_familia"},
            {"emplazamiento", "id_emplazamiento"}};

    /** Every field a downloaded tree carries (DBsql.actualizarArboles reads each one). */
    private static final String[] CAMPOS_ARBOL = {"id", "nombre_arbol", "direccion", "latitud", "longitud",
            "estado", "descripcion", "fecha_creacion", "id_barrio", "id_comuna", "id_especie", "id_familia",
            "id_genero", "id_usos", "id_localizacion", "id_estado_madurez", "id_habitos_crecimiento",
            "id_nombre_comun", "id_emplazamiento", "id_tipo_emplazamiento", "dap", "altura", "ancho_copa",
            "grado_inclinacion", "altura_tronco", "perimetro_base_tronco", "direccion_crecimiento", "ondulaciones",
            "grietas", "areas_degradadas", "areas_disposicion", "franja_servidumbre", "espacio_privado", "origen"};

    /** Catalogues sent by login.php; the first seven also go with actualizar.php. */
    private static final String[] CATALOGOS = {"madurez", "fitosanitaria", "afectacion", "necesidad",
            "habito_crecimiento", "tipo_localizacion", "usos", "familia_arboles", "emplazamiento",
            "nombre_arboles", "especie_arboles", "genero_arboles", "tipo_emplazamiento"};

    private static Servidor activo;

    private final HttpsServer https;
    private JSONObject datos;

    /** Starts the stand-in once; later calls return the running one. */
    public static synchronized Servidor iniciar() throws Exception {
        if (activo == null) {
            activo = new Servidor();
        }
        return activo;
    }

    private Servidor() throws Exception {
        reiniciar();
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        char[] clave = System.getProperty("servidor.clave").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("servidor.almacen"))) {
            almacen.load(in, clave);
        }
        KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        claves.init(almacen, clave);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(claves.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", this::atender);
        https.start();
    }

    /** Forgets everything uploaded and starts again from the data file. */
    public synchronized void reiniciar() throws IOException, JSONException {
        datos = new JSONObject(new String(Files.readAllBytes(Paths.get(DATOS)), StandardCharsets.UTF_8));
    }

    /** The tree the server holds under this id, in download form, or null. */
    public synchronized JSONObject arbol(int id) throws JSONException {
        return fila("arboles", "id", id);
    }

    /** The first row of this table whose campo reads as valor, or null. */
    private JSONObject fila(String tabla, String campo, Object valor) throws JSONException {
        JSONArray filas = datos.getJSONArray(tabla);
        for (int i = 0; i < filas.length(); i++) {
            if (String.valueOf(filas.getJSONObject(i).get(campo)).equals(String.valueOf(valor))) {
                return filas.getJSONObject(i);
            }
        }
        return null;
    }

    /** Every visit the server holds, as uploaded, with its server id_visita. */
    public synchronized JSONArray visitas() throws JSONException {
        return datos.getJSONArray("visitas");
    }

    private void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        String cuerpo;
        if (ruta.startsWith("/archivos_app/")) {
            Map<String, String> params = leerFormulario(intercambio.getRequestBody());
            String nombre = ruta.substring("/archivos_app/".length());
            JSONObject respuesta;
            try {
                synchronized (this) {
                    respuesta = responder(nombre, params);
                }
            } catch (JSONException | RuntimeException e) {
                respuesta = rechazo("Peticion no valida: " + e.getMessage());
            }
            if (respuesta == null) {
                intercambio.sendResponseHeaders(404, -1);
                intercambio.close();
                return;
            }
            cuerpo = respuesta.toString();
            intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            cuerpo = "Servidor de oficina";
        }
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        intercambio.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = intercambio.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> leerFormulario(InputStream in) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String texto = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                params.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"),
                        URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
            }
        }
        return params;
    }

    private JSONObject responder(String nombre, Map<String, String> p) throws JSONException {
        switch (nombre) {
            case "login.php":
                return login(p.get("username"), p.get("password"));
            case "cargarArboles.php":
                return usuario(p.get("usuario")) == null ? rechazo("Usuario desconocido")
                        : cargarArboles(new JSONArray(p.get("arboles")), Integer.parseInt(p.get("comunidad")));
            case "cargar.php":
                return usuario(p.get("usuario")) == null ? rechazo("Usuario desconocido")
                        : cargarVisitas(new JSONArray(p.get("visitas")));
            case "actualizar.php":
                return actualizar(Integer.parseInt(p.get("comunidad")), comunas(p.get("comunas")));
            case "individual.php":
                return individual(Integer.parseInt(p.get("comunidad")), Integer.parseInt(p.get("punto")));
            default:
                return null;
        }
    }

    private JSONObject login(String username, String password) throws JSONException {
        JSONObject u = fila("usuarios", "username", username);
        if (u == null) {
            return rechazo("Usuario no registrado");
        }
        if (!u.getString("password").equals(password)) {
            return rechazo("Password Incorrecto");
        }
        JSONObject comunidad = comunidad(u.getInt("id_comunidad"));
        JSONObject r = exito("Bienvenido " + username);
        r.put("usuario", u.getInt("usuario"));
        r.put("id_comunidad", u.getInt("id_comunidad"));
        r.put("latitud", u.getString("latitud"));
        r.put("longitud", u.getString("longitud"));
        r.put("zoom", u.getInt("zoom"));
        r.put("comunas", comunidad.getJSONArray("comunas"));
        r.put("barrios", comunidad.getJSONArray("barrios"));
        JSONArray permisos = new JSONArray();
        for (int j = 0; j < u.getJSONArray("permisos").length(); j++) {
            JSONObject permiso = new JSONObject(u.getJSONArray("permisos").getJSONObject(j).toString());
            permiso.put("usuario", u.getInt("usuario"));
            permisos.put(permiso);
        }
        r.put("permisos", permisos);
        for (String catalogo : CATALOGOS) {
            r.put(catalogo, datos.getJSONArray(catalogo));
        }
        return r;
    }

    private JSONObject cargarArboles(JSONArray arboles, int idComunidad) throws JSONException {
        JSONArray resultado = new JSONArray();
        int punto = 0;
        for (int i = 0; i < arboles.length(); i++) {
            JSONObject subido = arboles.getJSONObject(i);
            JSONObject arbol = new JSONObject();
            for (String campo : CAMPOS_ARBOL) {
                arbol.put(campo, JSONObject.NULL);
            }
            Iterator<String> claves = subido.keys();
            while (claves.hasNext()) {
                String clave = claves.next();
                arbol.put(descargado(clave), subido.get(clave));
            }
            JSONObject guardado = subido.getString("nombre_arbol").startsWith("NR-") ? null : arbol(subido.getInt("id_arbol"));
            if (guardado == null) {
                punto = siguienteId(datos.getJSONArray("arboles"), "id");
                arbol.put("nombre_arbol", "ARB-" + punto);
                datos.getJSONArray("arboles").put(arbol);
            } else {
                punto = guardado.getInt("id");
                arbol.put("nombre_arbol", guardado.getString("nombre_arbol"));
                arbol.put("fecha_creacion", guardado.get("fecha_creacion"));
                Iterator<String> campos = arbol.keys();
                while (campos.hasNext()) {
                    String campo = campos.next();
                    guardado.put(campo, arbol.get(campo));
                }
                arbol = guardado;
            }
            arbol.put("id", punto);
            arbol.put("id_comunidad", idComunidad);
            arbol.put("fitosanitaria", tipos(subido.getJSONArray("fitosanitaria"), punto, "id_tipo_fitosanitaria"));
            arbol.put("necesidad", tipos(subido.getJSONArray("necesidad"), punto, "id_tipo_necesidad"));
            arbol.put("conflictos", tipos(subido.getJSONArray("afectacion"), punto, "id_tipo_conflcitos"));
            arbol.remove("afectacion");
            JSONObject fila = new JSONObject();
            fila.put("numero_secuencia", subido.getString("numero_secuencia"));
            fila.put("id_arbol", punto);
            fila.put("nombre_arbol", arbol.getString("nombre_arbol"));
            resultado.put(fila);
        }
        JSONObject r = exito("Arboles Cargados: " + arboles.length());
        r.put("resultado_arboles", resultado);
        r.put("punto", punto);
        return r;
    }

    private static String descargado(String clave) {
        for (String[] par : NOMBRES) {
            if (par[0].equals(clave)) {
                return par[1];
            }
        }
        return clave;
    }

    private static JSONArray tipos(JSONArray subidos, int punto, String campo) throws JSONException {
        JSONArray lista = new JSONArray();
        for (int i = 0; i < subidos.length(); i++) {
            JSONObject tipo = new JSONObject();
            tipo.put("id_arbol", punto);
            tipo.put(campo, subidos.getJSONObject(i).getInt("id_tipo"));
            lista.put(tipo);
        }
        return lista;
    }

    private JSONObject cargarVisitas(JSONArray visitas) throws JSONException {
        JSONArray resultado = new JSONArray();
        for (int i = 0; i < visitas.length(); i++) {
            JSONObject visita = visitas.getJSONObject(i);
            int id = siguienteId(datos.getJSONArray("visitas"), "id_visita");
            JSONObject fila = new JSONObject();
            fila.put("numero_secuencia", visita.getString("numero_secuencia"));
            fila.put("id_visita", id);
            visita.put("id_visita", id);
            datos.getJSONArray("visitas").put(visita);
            resultado.put(fila);
        }
        JSONObject r = exito("Visitas Cargadas: " + visitas.length());
        r.put("resultado_visitas", resultado);
        return r;
    }

    private JSONObject actualizar(int idComunidad, Set<Integer> comunas) throws JSONException {
        if (comunidad(idComunidad) == null) {
            return rechazo("Comunidad desconocida");
        }
        JSONArray lista = new JSONArray();
        JSONArray arboles = datos.getJSONArray("arboles");
        for (int i = 0; i < arboles.length(); i++) {
            JSONObject arbol = arboles.getJSONObject(i);
            if (arbol.getInt("id_comunidad") == idComunidad
                    && (comunas.contains(0) || (!arbol.isNull("id_comuna") && comunas.contains(arbol.getInt("id_comuna"))))) {
                lista.put(arbol);
            }
        }
        JSONObject r = exito("Arboles Descargados: " + lista.length());
        r.put("arboles", lista);
        for (int i = 0; i < 7; i++) {
            r.put(CATALOGOS[i], datos.getJSONArray(CATALOGOS[i]));
        }
        return r;
    }

    private JSONObject individual(int idComunidad, int punto) throws JSONException {
        JSONObject arbol = arbol(punto);
        JSONArray lista = new JSONArray();
        if (arbol != null && arbol.getInt("id_comunidad") == idComunidad) {
            lista.put(arbol);
        }
        JSONObject r = exito("Arbol Actualizado");
        r.put("arboles", lista);
        return r;
    }

    /** "[-1, 0, 3]" as the app sends it; 0 stands for every comuna. */
    private static Set<Integer> comunas(String texto) throws JSONException {
        JSONArray lista = new JSONArray(texto);
        Set<Integer> comunas = new HashSet<Integer>();
        for (int i = 0; i < lista.length(); i++) {
            comunas.add(lista.getInt(i));
        }
        return comunas;
    }

    private JSONObject usuario(String codigo) throws JSONException {
        return fila("usuarios", "usuario", codigo);
    }

    private JSONObject comunidad(int id) throws JSONException {
        return fila("comunidades", "id_comunidad", id);
    }

    private static int siguienteId(JSONArray filas, String campo) throws JSONException {
        int mayor = 0;
        for (int i = 0; i < filas.length(); i++) {
            mayor = Math.max(mayor, filas.getJSONObject(i).getInt(campo));
        }
        return mayor + 1;
    }

    private static JSONObject exito(String mensaje) {
        return respuesta(1, mensaje);
    }

    private static JSONObject rechazo(String mensaje) {
        return respuesta(0, mensaje);
    }

    private static JSONObject respuesta(int success, String mensaje) {
        try {
            JSONObject r = new JSONObject();
            r.put("success", success);
            r.put("message", mensaje);
            return r;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
