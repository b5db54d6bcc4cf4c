/*
 * Answers whether the device can reach the network, at two levels. verificaConexion,
 * isInternetReachable, conectadoWifi, conectadoRedMovil and estaConectado only ask
 * ConnectivityManager about the local link state. isOnline and isOnlineLogin open a real HTTP
 * connection and accept only a 200 response. isOnline chains the two levels: it requests the
 * server root only when estaConectado reports Wi-Fi or mobile as connected. The HTTP checks run on
 * a new thread, but the caller waits on the future, so the calling thread is held for the whole
 * request; the class keeps no state between calls.
 */
package com.seltetor.csa.seltetor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

public class ConexionRed {

    /**
     * TAG_SUCCESS and TAG_MESSAGE hold the same "success" and "message" keys that FrgDescarga
     * reads from server replies; TAG_RESPUESTA is a ready-made user message rather than a key.
     */
    public static final String URL_DESCARGA = "https://www.app-server.example/archivos_app/actualizar.php";
    public static final String URL_DESCARGA_IND = "https://www.app-server.example/archivos_app/individual.php";
    public static final String URL_CARGA = "https://www.app-server.example/archivos_app/cargar.php";
    public static final String URL_CARGA_ARB = "https://www.app-server.example/archivos_app/cargarArboles.php";
    public static final String LOGIN_URL = "https://www.app-server.example/archivos_app/login.php";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_RESPUESTA = "Compruebe Su Conexión a Internet";


    /**
     * Returns true if either of the first two entries from getAllNetworkInfo is in state
     * CONNECTED. Later entries are never looked at, and an empty array gives false.
     */
    public boolean verificaConexion(Context ctx) {
        boolean bConectado = false;
        ConnectivityManager connec = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No sólo wifi, también GPRS
        NetworkInfo[] redes = connec.getAllNetworkInfo();
        // este bucle debería no ser tan ñapa
        for (int i = 0; i < 2 && i < redes.length; i++) {
            // ¿Tenemos conexión? ponemos a true
            if (redes[i].getState() ==  NetworkInfo.State.CONNECTED) {
                bConectado = true;
            }
        }
        return bConectado;
    }

    /**
     * Checks only the active network. A null active network and a present but disconnected one
     * both give false, so only a connected active network returns true.
     */
    public boolean isInternetReachable(Context ctx)
    {
        ConnectivityManager connMgr = (ConnectivityManager)  ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        else if(networkInfo!=null){
            return false;
        }
        else
        {
            return false;
        }


    }



    /**
     * Returns only after the background check finishes. It first asks estaConectado for a Wi-Fi or
     * mobile link, then requests the server root with a 2000 ms connect timeout, and only HTTP 200
     * yields true. An IOException, or an interruption or failure while waiting on the future,
     * yields false.
     */
    public static boolean isOnline(final Context con) {

        RunnableFuture<Boolean> futureRun = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ConexionRed CONEXION = new ConexionRed();
                //Si tiene una conexión.
                Boolean b = false;
                if (CONEXION.estaConectado(con)) {
                    try {
                        HttpURLConnection urlc = (HttpURLConnection)
                                new URL("https://www.app-server.example").openConnection();
                        urlc.setRequestProperty("User-Agent", "Test");
                        urlc.setRequestProperty("Connection", "close");
                        urlc.setConnectTimeout(2000);
                        urlc.connect();
                        b = (urlc.getResponseCode() == 200);
                        urlc.disconnect();
                    } catch (IOException e1) {
                        b = false;
                    }
                } else {
                    b = false;
                }
                return b;
            }
        });
        // The request runs on its own thread, but get() below waits for it, so the caller is held
        // until the response or the timeout arrives.
        new Thread(futureRun).start();
        boolean booleanValue= false;
        try {
            booleanValue = futureRun.get().booleanValue();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return booleanValue;
    }

    /**
     * Same probe as isOnline, but against the given url with a 1000 ms connect timeout and without
     * checking the local Wi-Fi or mobile state first. A malformed url raises
     * MalformedURLException, which is an IOException, so it also ends as false.
     */
    public static boolean isOnlineLogin(final String url) {


        RunnableFuture<Boolean> futureRun = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                //Si tiene una conexión.
                Boolean b = false;

                    try {
                        HttpURLConnection urlc = (HttpURLConnection)
                                new URL(url).openConnection();
                        urlc.setRequestProperty("User-Agent", "Test");
                        urlc.setRequestProperty("Connection", "close");
                        urlc.setConnectTimeout(1000);
                        urlc.connect();
                        b = (urlc.getResponseCode() == 200);
                        urlc.disconnect();
                    } catch (IOException e1) {
                        b = false;
                    }

                return b;
            }
        });
        new Thread(futureRun).start();
        boolean booleanValue= false;
        try {
            booleanValue = futureRun.get().booleanValue();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return booleanValue;
    }


    /**
     * Looks up the TYPE_WIFI NetworkInfo. A missing service, no Wi-Fi info, or a disconnected link
     * all return false.
     */
    protected Boolean conectadoWifi(Context con){
        ConnectivityManager connectivity = (ConnectivityManager)
                con.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null)
                if (info.isConnected())
                    return true;
        }
        return false;
    }

    /**
     * Same test as conectadoWifi, applied to TYPE_MOBILE.
     */
    protected Boolean conectadoRedMovil(Context con){

        ConnectivityManager connectivity =
                (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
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

    /**
     * True when Wi-Fi is connected, otherwise when mobile data is. Mobile is queried only if Wi-Fi
     * is not connected.
     */
    protected Boolean estaConectado(Context con){
        if(conectadoWifi(con)){
            return true;
        }else{
            if(conectadoRedMovil(con)){
                return true;
            }else{
                return false;
            }
        }
    }


}
