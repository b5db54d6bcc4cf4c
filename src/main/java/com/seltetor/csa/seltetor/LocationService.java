package com.seltetor.csa.seltetor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Listens to the GPS provider only and hands out its last known fix.
 */
public class LocationService implements LocationListener{
	LocationManager locMan;
	String proveedor;
	Double latitud = 0.0;
	Double longitud = 0.0;
	private boolean gpsHabilitado;
	private Context ctx;

	public LocationService(Context contexto) {
		ctx = contexto;
		locMan = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		proveedor = LocationManager.GPS_PROVIDER;
		Log.i("Loclon", "proveedor: "+proveedor);
		// Checked once here, because the enable and disable callbacks below do nothing.
		gpsHabilitado = locMan.isProviderEnabled(proveedor);
		Log.i("Loclon", "gpsHabilitado: "+gpsHabilitado);
		// Asks for updates at most every 3000 ms or 1 m. This needs location permission, and the
		// calling thread must have a Looper.
		locMan.requestLocationUpdates(proveedor,3000,1,this);
	}

	public Location getLocation() {
		Location loc = null;

		// Obtenemos la última posición conocida
		if (gpsHabilitado) { /* Si el proveedor no está habilitado loc queda en null */
			loc = locMan.getLastKnownLocation(proveedor);
		}
		return loc;
	}

	// Stops the updates asked for in the constructor; the screen that created it calls this when
	// it is done with it.
	public void detener() {
		locMan.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		getLocation();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
