package com.seltetor.csa.seltetor;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the params form-encoded, in the body of the given method (the app uses POST), to the
 * office server and returns its answer as a JSONObject.
 * An answer that cannot be read gives an empty JSONObject, so the callers' JSONException path
 * handles it.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder datos = new StringBuilder();
            for (NameValuePair par : params) {
                if (datos.length() > 0) {
                    datos.append('&');
                }
                datos.append(URLEncoder.encode(par.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(par.getValue(), "UTF-8"));
            }
            HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setRequestMethod(method);
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conexion.getOutputStream();
            os.write(datos.toString().getBytes("UTF-8"));
            os.close();
            InputStream is = conexion.getInputStream();
            ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
            byte[] bloque = new byte[8192];
            for (int n; (n = is.read(bloque)) != -1; ) {
                respuesta.write(bloque, 0, n);
            }
            is.close();
            conexion.disconnect();
            return new JSONObject(respuesta.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Error en la peticion a " + url + ": " + e);
            return new JSONObject();
        }
    }
}
