/*
 * Shows the census form for one tree, new or stored, and saves it to the local database.
 * onCreateView reads the tree id from the arguments and loads the stored record through DBsql. It
 * then fills a map, tabs of spinners and text fields, three multi-select type lists and six photo
 * slots, and its listeners keep the map point, the taxonomy and site labels, the barrio list and
 * the list selections in fields. A photo slot is filled through a chooser dialog that starts the
 * camera or the gallery, and onActivityResult puts the scaled picture into the slot named by
 * fotos. Saving runs the Guardar task: onPreExecute copies the view values into fields on the UI
 * thread, doInBackground writes the tree, its type links and new photos with its own DBsql, and
 * onPostExecute swaps in FrgArboles.
 */
package com.seltetor.csa.seltetor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Form state is kept in fields because the anonymous listeners and the Guardar inner task read and
 * write it after onCreateView has returned.
 */
public class FrgArbol extends Fragment {
	/**
	 * Arbol is the tree id from the arguments, and 0 marks a new tree. The next four are codes
	 * worked out at save time from the fixed-array spinners. The valor fields are ids picked up by
	 * the name and site listeners.
	 */
	Integer Arbol,arDeg,arDis,esPa,frjSer,valorGenero,valorEspecie,valorFamilia,
	valorEmplazamiento;
	/**
	 * Photo slot 1 to 6 that is being filled. A photo tap sets it, getCamara reads it for the file
	 * name, and onActivityResult reads it to pick the ImageView. It is 0 until the first tap,
	 * which matches no slot.
	 */
	private Integer fotos=0;
	/**
	 * Chosen coordinates as text. They start as the empty literal and are replaced by the stored
	 * position, a map tap or the locate button. The save button will not start Guardar while both
	 * still hold that initial value.
	 */
	String latG="",lonG="";
	EditText altura,ancho,inclinacion,dap,observaciones,alturaTronco,baseTronco,
	 indicacionDireccion,lat,lon;
	Spinner spinnerOndulaciones,spinnerOrigen,
	spinnerDegradadas,spinnerDisposicion,spinnerSeridumbre,spinnerEspacioPrivado,
	spinnerEstado,spinnerEstadoMadurez,spinnerNombresArboles,spinnerTipoEmplazamiento,
	spinnerHabito,spinnerLocalizacion,spinnerGrietas,spinnerDireccion,spinnerBarrio,
	spinnerUsos,spinnerComuna;
	TextView especie,emplazamiento,familia,genero;
	/**
	 * Values copied from the spinners in Guardar.onPreExecute for doInBackground to read. For
	 * cursor-backed spinners the value is the selected row's _id. For array-backed spinners it is
	 * the position, since ArrayAdapter reports the position as the item id.
	 */
	Integer nombreComun,tipoEmplazamiento,habitoCrecimiento,barrio2,comuna,usosArbol,
	origenArbol,localizacion,ondulaciones,grietas,direccionCrecimiento,madurez;
	private ModeloArbol arbol;
	private DBsql db;
	ListView listFitosanitaria,listNecesidad,listAfectacion;
	private TabHost TbH;
	ImageView imagen0,imagen1,imagen2,imagen3,imagen4,imagen5;
	Bitmap img0,img1,img2,img3,img4,img5;
	/**
	 * Text copies of the input fields, taken on the UI thread before the background save.
	 */
	String altura2,ancho2,grado2,dap2,inDireccion,foto,observacion;
	String estadoV,alturaT;
	String baseT; 
	/**
	 * Ids of the selected rows in the fitosanitaria, afectación and necesidad lists. They start
	 * from the links stored for the tree, taps toggle them, and each entry is parsed as an int
	 * when saved.
	 */
	ArrayList SeleccionadosFito,SeleccionadosAfect,SeleccionadosNece;
	Uri output;
	File file;
	/**
	 * Set to 1 when a new picture is placed in photo slot 1 to 6. Only flagged slots are written
	 * on save, so photos loaded from the database are not stored again.
	 */
	private Integer Img1=0,Img2=0,Img3=0,Img4=0,Img5=0,Img6=0;
	/**
	 * Non-cancellable progress dialog, shown in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog pDialog;
	GoogleMap map;
	MapView mapView;
	Location location;
	/**
	 * Created in onCreateView and stopped in onDestroy. Its getLocation result feeds the locate
	 * button.
	 */
	LocationService ubicacion;
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.vista_frg_arbol, container, false);
		    Bundle b = getArguments();
		    // getInt gives 0 when the key is absent, and Guardar treats 0 as a new tree that gets
		    // the next number.
		    Arbol = b.getInt("arbol");
		    Log.i("id arbol!", Arbol+"");
		    ubicacion= new LocationService(getActivity());
		    mapView = rootView.findViewById(R.id.mapViewArbol);
		    // MapView must receive the fragment lifecycle calls, starting with onCreate here. The
		    // onResume, onPause, onDestroy and onLowMemory overrides below forward the rest.
		    mapView.onCreate(savedInstanceState);
		    map = mapView.getMap();
		    map.setMyLocationEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);
			MapsInitializer.initialize(getActivity());
		    db = new DBsql(getActivity());
		    db.CrearBD();
		    // Each user row moves the camera to that row's stored latitude, longitude and zoom, so
		    // with several rows the last one wins. A stored tree position below moves the camera
		    // again, to zoom 18. The coordinates must be numeric text, or Double.valueOf throws.
		    Cursor cursor2=db.datosUsuario();  
			if (cursor2.moveToFirst()) {
					 do {  
					        Double latitudU=Double.valueOf(cursor2.getString(cursor2.getColumnIndex("latitud")));
					        Double longitudU=Double.valueOf(cursor2.getString(cursor2.getColumnIndex("longitud")));
					        Integer zoomU=(cursor2.getInt(cursor2.getColumnIndex("zoom")));
					        Log.i("valor latitudU!",latitudU+"");
					        Log.i("valor longitudU!",longitudU+"");
					        Log.i("valor zoomU!",zoomU+"");
					        CameraUpdate cameraUpdate2 = CameraUpdateFactory.newLatLngZoom(new LatLng(latitudU, longitudU), zoomU);
							map.animateCamera(cameraUpdate2);
        	         } while(cursor2.moveToNext());
        	         }	  
			cursor2.close();
			// The stored record is fetched even for a new tree. Each restore below runs only for a
			// non-null field, so an empty record leaves the form at its defaults.
			ModeloArbol ArbolEditar=db.consultarArbolMod(Arbol+"");
			lat = rootView.findViewById(R.id.latitud);
			lon = rootView.findViewById(R.id.longitud);
			if(ArbolEditar.getLatitud()!=null &&ArbolEditar.getLongitud()!=null){
	    	// A coordinate stored as the text "0" counts as no position. Then no marker is drawn,
	    	// latG and lonG stay empty, and saving will ask for a point.
	    	if ((!(ArbolEditar.getLatitud().equals("0"))) && (!(ArbolEditar.getLongitud().equals("0")))) {
	    		map.clear();
	    		lat.setText(ArbolEditar.getLatitud());
				lon.setText(ArbolEditar.getLongitud());
				latG=ArbolEditar.getLatitud();
				lonG=ArbolEditar.getLongitud();
				LatLng posicion = new LatLng(Double.parseDouble(ArbolEditar.getLatitud()), Double.parseDouble(ArbolEditar.getLongitud()));
				map.addMarker(new MarkerOptions().position(posicion).title("Posición del Árbol").icon(BitmapDescriptorFactory.fromResource(R.drawable.punto)));
				CameraUpdate cameraUpdate2 = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(ArbolEditar.getLatitud()), Double.parseDouble(ArbolEditar.getLongitud())), 18);
				map.animateCamera(cameraUpdate2);
			 }
			}
	    	// A tap moves the single marker. The map is cleared first so only one tree position is
	    	// shown, and the tapped point becomes the value that is saved.
	    	map.setOnMapClickListener(new OnMapClickListener() {
				
				@Override
				public void onMapClick(LatLng puntoMapa) {
					map.clear();
					lat.setText(Double.toString(puntoMapa.latitude));
					lon.setText(Double.toString(puntoMapa.longitude));
					latG=Double.toString(puntoMapa.latitude);
					lonG=Double.toString(puntoMapa.longitude);
						LatLng posicion = new LatLng(puntoMapa.latitude, puntoMapa.longitude);
						map.addMarker(new MarkerOptions().position(posicion).title("Posición del Árbol").icon(BitmapDescriptorFactory.fromResource(R.drawable.punto)));
				}
			});
			Button ubicar = rootView.findViewById(R.id.btnUbicar);
			 ubicar.setOnClickListener(new OnClickListener() {

		            @Override
		            public void onClick(View v) {
		                LocationManager locationManagerGPS;

		                locationManagerGPS = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		                // The GPS provider must be switched on. The position itself comes from
		                // LocationService.getLocation; when that returns null a toast is shown and
		                // the previous point is kept.
		                if(!locationManagerGPS.isProviderEnabled(LocationManager.GPS_PROVIDER)  ) {
		                    Toast toast = Toast.makeText(getActivity(), "El GPS esta desactivado.",Toast.LENGTH_SHORT);
		                    toast.show();
		                }else{
		                location = ubicacion.getLocation();
		                if (location!=null){
		                	map.clear();
			                lat.setText(Double.toString(location.getLatitude()));
						 	lon.setText(Double.toString(location.getLongitude()));
						 	latG=Double.toString(location.getLatitude());
						 	lonG=Double.toString(location.getLongitude());
						 	// Unlike a map tap, this path also recentres the camera on the point
						 	// at zoom 18.
						 	CameraUpdate cameraUpdate2 = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18);
							map.animateCamera(cameraUpdate2);
				        	 LatLng posicion = new LatLng(location.getLatitude(), location.getLongitude());
				        		map.addMarker(new MarkerOptions().position(posicion).title("Posición del Árbol").icon(BitmapDescriptorFactory.fromResource(R.drawable.punto)));
				        		Toast toast = Toast.makeText(getActivity(), " Ubicación Aproximada.",Toast.LENGTH_SHORT);
			                    toast.show();
		                }else{
			                 Toast toast = Toast.makeText(getActivity(), "Sin Datos de Referencia.",Toast.LENGTH_SHORT);
			                 toast.show();
		                }
		                }
		            }
		        });
			//Pestañas con el contenido del Censo
			TbH = rootView.findViewById(R.id.tabHost);
	        // A TabHost found by id needs setup before any tab is added.
	        TbH.setup();
	        TabSpec tab1 = TbH.newTabSpec("tab1");
	        TabSpec tab2 = TbH.newTabSpec("tab2");
	        TabSpec tab3 = TbH.newTabSpec("tab3");
	        TabSpec tab4 = TbH.newTabSpec("tab4");
	        tab1.setIndicator("SEC 1");
	        tab1.setContent(R.id.visita);
	        tab2.setIndicator("SEC 2");
	        tab2.setContent(R.id.tipos);
	        tab3.setIndicator("GPS");
	        tab3.setContent(R.id.estado);
	        tab4.setIndicator("FOTOS");
 	        tab4.setContent(R.id.fotos);
	        TbH.addTab(tab1);
		    TbH.addTab(tab2);
		    TbH.addTab(tab3);
		    TbH.addTab(tab4);
		
		    //Personalizar el Spinner
		    
		    String[] datos3 = new String[] { "No aplica","Hacia la Via","Hacia la infraestructura"};
			// For this spinner the saved value is the position, read back with setSelection. For
			// example, 2 restores "Hacia la infraestructura". Reordering the array changes what
			// the stored codes mean.
			ArrayAdapter<String> adaptador3=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, datos3);
			spinnerDireccion=rootView.findViewById(R.id.direccionCrecimiento); 
			spinnerDireccion.setAdapter(adaptador3);
				
			if((ArbolEditar.getDireccionCrecimiento()!=null)){
					Log.i("va DireccionCrecimien!",ArbolEditar.getDireccionCrecimiento()+"");
					spinnerDireccion.setSelection(ArbolEditar.getDireccionCrecimiento());
		    }
			// Shared by ondulaciones and grietas: position 0 is No and 1 is Si. Both are saved
			// through getSelectedItemId, which for an ArrayAdapter equals the position.
			String[] SiNo = new String[] { "No","Si"};
			ArrayAdapter<String> adaptadorSiNo=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, SiNo);
			spinnerOndulaciones=rootView.findViewById(R.id.ondulaciones);
			spinnerOndulaciones.setAdapter(adaptadorSiNo);
				if((ArbolEditar.getOndulaciones()!=null)){
					Log.i("valor getOndulaciones!",ArbolEditar.getOndulaciones()+"");
					spinnerOndulaciones.setSelection(ArbolEditar.getOndulaciones());
				}
			spinnerGrietas=rootView.findViewById(R.id.grietas);
			spinnerGrietas.setAdapter(adaptadorSiNo);
					if((ArbolEditar.getGrietas()!=null)){
						Log.i("valor getGrietas!",ArbolEditar.getGrietas()+"");
			        	spinnerGrietas.setSelection(ArbolEditar.getGrietas());

					}
			// Guardar turns the selected text back into a code equal to its position here:
			// Areneras 1, Gravilleras 2, Chircales 3, No Aplica 0. Restoring uses setSelection
			// with that code, so the array order must match the codes.
			String[] degr = new String[] { "No Aplica","Areneras","Gravilleras","Chircales"};
			ArrayAdapter<String> adaptadorDegr=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, degr);
			spinnerDegradadas=rootView.findViewById(R.id.areasDegradadas);
			spinnerDegradadas.setAdapter(adaptadorDegr);
		    if((ArbolEditar.getAreasDegradadas()!=null)){
		    	Log.i("val AreasDegradadas!",ArbolEditar.getAreasDegradadas()+"");
        		spinnerDegradadas.setSelection(ArbolEditar.getAreasDegradadas());
				}
		    // Codes saved by Guardar are Basuras 1, Escombros 2 and No Aplica 0, the same as the
		    // positions used to restore.
		    String[] Disp = new String[] { "No Aplica","Basuras","Escombros"};
			ArrayAdapter<String> adaptadorDisp=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Disp);
			spinnerDisposicion=rootView.findViewById(R.id.areasDisposicion);
			spinnerDisposicion.setAdapter(adaptadorDisp);
		    if((ArbolEditar.getAreasDisposicion()!=null)){
        		spinnerDisposicion.setSelection(ArbolEditar.getAreasDisposicion());
				}
		    // Guardar saves the position of the chosen text, 0 to 3, and setSelection restores it.
		    String[] Fra = new String[] { "No Aplica","Lineas de Conduccion de Energia","Redes Matrices de Servicios","Publicos"};
			ArrayAdapter<String> adaptadorFra=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Fra);
			spinnerSeridumbre=rootView.findViewById(R.id.franjasServidumbre);
			spinnerSeridumbre.setAdapter(adaptadorFra);
		    if((ArbolEditar.getFranjaServidumbre()!=null)){
        		spinnerSeridumbre.setSelection(ArbolEditar.getFranjaServidumbre());
				}
		    // Codes 0 to 5 in array order; for example Instituciones is saved as 4 and restored to
		    // position 4.
		    String[] Espacio = new String[] { "No Aplica","Colegios","Clubes","Conjuto Cerrado","Instituciones","Vivienda"};
			ArrayAdapter<String> adaptadorEspacio=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Espacio);
			spinnerEspacioPrivado=rootView.findViewById(R.id.espacioPrivado);
			spinnerEspacioPrivado.setAdapter(adaptadorEspacio);
		    if((ArbolEditar.getEspacioPrivado()!=null)){
        		spinnerEspacioPrivado.setSelection(ArbolEditar.getEspacioPrivado());
				}
			//Identificación y datos Tomados en campo
			familia = rootView.findViewById(R.id.familia);
			genero = rootView.findViewById(R.id.genero);
			especie = rootView.findViewById(R.id.especie);
			emplazamiento= rootView.findViewById(R.id.emplazamiento);
			observaciones= rootView.findViewById(R.id.observacionesVisita);
			// Text fields are filled only when the stored value is non-null, so a new tree shows
			// the layout's empty fields.
			if((ArbolEditar.getDescripcion()!=null) ){
    			observaciones.setText(ArbolEditar.getDescripcion().toString());
   			}
			altura= rootView.findViewById(R.id.altura);
			if((ArbolEditar.getAltura()!=null) ){
	      			altura.setText(ArbolEditar.getAltura().toString());
				 }
			alturaTronco= rootView.findViewById(R.id.alturaTronco);
			if((ArbolEditar.getAlturaTronco()!=null )){
    	    	alturaTronco.setText(ArbolEditar.getAlturaTronco().toString());
	         }
			indicacionDireccion= rootView.findViewById(R.id.indicacionDireccion);
				if((ArbolEditar.getDireccion()!=null )){
    			indicacionDireccion.setText(ArbolEditar.getDireccion().toString());
	         }
			ancho= rootView.findViewById(R.id.anchoCopa);
			if((ArbolEditar.getAncho()!=null )){
	    		ancho.setText(ArbolEditar.getAncho().toString());
		         }
			baseTronco= rootView.findViewById(R.id.baseTronco);
			if((ArbolEditar.getBaseTronco()!=null )){
	    		 baseTronco.setText(ArbolEditar.getBaseTronco().toString());
	         }
			inclinacion= rootView.findViewById(R.id.inclinacion);
			if((ArbolEditar.getGrado()!=null )){
    			inclinacion.setText(ArbolEditar.getGrado().toString());
	         }
			dap= rootView.findViewById(R.id.dap);
			if((ArbolEditar.getDap()!=null )){
    			dap.setText(ArbolEditar.getDap().toString());
	         }
			String[] datos2 = new String[] { "ACTIVO","INACTIVO"};
			ArrayAdapter<String> adaptador=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, datos2);
			spinnerEstado=rootView.findViewById(R.id.comboEstado); 
			spinnerEstado.setAdapter(adaptador);
				if((ArbolEditar.getEstado()!=null)){
		        	// Saving writes "true" for ACTIVO (position 0) and "false" for INACTIVO.
		        	if (ArbolEditar.getEstado().equals("true")) {
		        		spinnerEstado.setSelection(0);
		        	} else {
		        		spinnerEstado.setSelection(1);
		        	}
			    }
			spinnerEstadoMadurez=rootView.findViewById(R.id.tipoMadurez);
			// DatosTipo gives a cursor over a catalogue table. SimpleCursorAdapter needs an _id
			// column, and that _id is what getSelectedItemId returns and Guardar saves.
			Cursor c = db.DatosTipo("tipo_madurez");
			SimpleCursorAdapter adapter2 = new SimpleCursorAdapter(getActivity(),android.R.layout.simple_spinner_item, c,new String[] { "nombre" },new int[] { android.R.id.text1 });
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerEstadoMadurez.setAdapter(adapter2);
				if((ArbolEditar.getMadurez()!=null)){
					// The stored value is an id, but getIndex matches on the shown name, so
					// ValorListaDato first turns the id into its nombre. When no row matches,
					// position 0 stays selected.
					String valor=db.ValorListaDato("tipo_madurez",ArbolEditar.getMadurez());
	        		spinnerEstadoMadurez.setSelection(getIndex(spinnerEstadoMadurez, valor, "nombre"));
			     }
			spinnerNombresArboles=rootView.findViewById(R.id.nombreComun);
			Cursor cNom = db.DatosTipo("nombre_arboles");
			SimpleCursorAdapter adapterNom = new SimpleCursorAdapter(getActivity(),android.R.layout.simple_spinner_item, cNom,new String[] { "nombre" },new int[] { android.R.id.text1 });
			adapterNom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerNombresArboles.setAdapter(adapterNom);
							if((ArbolEditar.getNombreComun()!=null)){
								String valor=db.ValorListaDato("nombre_arboles",ArbolEditar.getNombreComun());
								spinnerNombresArboles.setSelection(getIndex(spinnerNombresArboles, valor, "nombre"));
								  // Restores the family, genus and species labels and their ids
								  // for the stored name. With several rows, the last one wins.
								  Cursor cursorDatosAb=db.consultarDatosArbol(ArbolEditar.getNombreComun());
								  if (cursorDatosAb != null) { 
								  if (cursorDatosAb.moveToFirst()) {
					        	         do {  
					        	        	 familia.setText(""+cursorDatosAb.getString(cursorDatosAb.getColumnIndex("familia")));
						        	         especie.setText(""+cursorDatosAb.getString(cursorDatosAb.getColumnIndex("especie")));
						        	         genero.setText(""+cursorDatosAb.getString(cursorDatosAb.getColumnIndex("genero")));
						        	         valorGenero=(cursorDatosAb.getInt(cursorDatosAb.getColumnIndex("id_genero")));
						        	         valorEspecie=(cursorDatosAb.getInt(cursorDatosAb.getColumnIndex("id_especie")));
						        	         valorFamilia=(cursorDatosAb.getInt(cursorDatosAb.getColumnIndex("id_familia")));
					   					     } while(cursorDatosAb.moveToNext());
								  } 
								  cursorDatosAb.close();
							      }
							     }
							// Runs on each name change, and once after layout for the initial
							// selection. It keeps valorGenero, valorEspecie and valorFamilia in
							// line with the shown name, and those are the values Guardar saves.
							spinnerNombresArboles.setOnItemSelectedListener(new OnItemSelectedListener() {
							    @Override
							    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
							        // The selected row's _id is the name id. Going through a
							        // string and parseInt narrows the long to an int.
							        Cursor cursorDatosAb=db.consultarDatosArbol(Integer.parseInt(spinnerNombresArboles.getSelectedItemId()+""));
							        if (cursorDatosAb != null) { 
									  if (cursorDatosAb.moveToFirst()) {
						        	         do {  
						        	        	 familia.setText(""+cursorDatosAb.getString(cursorDatosAb.getColumnIndex("familia")));
							        	         especie.setText(""+cursorDatosAb.getString(cursorDatosAb.getColumnIndex("especie")));
							        	         genero.setText(""+cursorDatosAb.getString(cursorDatosAb.getColumnIndex("genero")));
							        	         valorGenero=(cursorDatosAb.getInt(cursorDatosAb.getColumnIndex("id_genero")));
							        	         valorEspecie=(cursorDatosAb.getInt(cursorDatosAb.getColumnIndex("id_especie")));
							        	         valorFamilia=(cursorDatosAb.getInt(cursorDatosAb.getColumnIndex("id_familia")));
						   					     } while(cursorDatosAb.moveToNext());
									  } 
									  cursorDatosAb.close();
								      }
								 }              
								    @Override
								    public void onNothingSelected(AdapterView<?> parentView) {
								    }
							});
							spinnerTipoEmplazamiento=rootView.findViewById(R.id.tipoEmplazamiento);
							Cursor cTipo = db.DatosTipo("tipo_emplazamiento");
							SimpleCursorAdapter adapterTipoEmpla = new SimpleCursorAdapter(getActivity(),android.R.layout.simple_spinner_item, cTipo,new String[] { "nombre" },new int[] { android.R.id.text1 });
							adapterTipoEmpla.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinnerTipoEmplazamiento.setAdapter(adapterTipoEmpla);
								if((ArbolEditar.getTipoEmplazamiento()!=null)){
									String valor=db.ValorListaDato("tipo_emplazamiento",ArbolEditar.getTipoEmplazamiento());
									spinnerTipoEmplazamiento.setSelection(getIndex(spinnerTipoEmplazamiento, valor, "nombre"));	
												    // Restores the site label and valorEmplazamiento
												    // from the stored site type. As above, the last row
												    // wins.
												    Cursor cursorDatosAb=db.consultarDatosEmplazamiento(ArbolEditar.getTipoEmplazamiento());
												    if (cursorDatosAb != null) { 
													   if (cursorDatosAb.moveToFirst()) {
										        	         do {  
										        	        	 emplazamiento.setText(""+cursorDatosAb.getString(cursorDatosAb.getColumnIndex("emplazamiento")));
											        	        	     valorEmplazamiento=(cursorDatosAb.getInt(cursorDatosAb.getColumnIndex("id_emplazamiento")));
										   					   } while(cursorDatosAb.moveToNext());
													       } 
													       cursorDatosAb.close();
												       }
								}
											// Keeps the site label and valorEmplazamiento in line
											// with the selected site type, including the first
											// selection after layout.
											spinnerTipoEmplazamiento.setOnItemSelectedListener(new OnItemSelectedListener() {
											    @Override
											    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
											        Cursor cursorDatosAb=db.consultarDatosEmplazamiento(Integer.parseInt(spinnerTipoEmplazamiento.getSelectedItemId()+""));
												    if (cursorDatosAb != null) { 
													   if (cursorDatosAb.moveToFirst()) {
										        	         do {  
										        	        	 emplazamiento.setText(""+cursorDatosAb.getString(cursorDatosAb.getColumnIndex("emplazamiento")));
											        	        	     valorEmplazamiento=(cursorDatosAb.getInt(cursorDatosAb.getColumnIndex("id_emplazamiento")));
										   					   } while(cursorDatosAb.moveToNext());
													       } 
													       cursorDatosAb.close();
												       }
											     }              
											    @Override
											    public void onNothingSelected(AdapterView<?> parentView) {
											    }
											});
							spinnerHabito=rootView.findViewById(R.id.habitosCrecimiento);
							Cursor cHabito = db.DatosTipo("habito_crecimiento");
							SimpleCursorAdapter adapterHabito = new SimpleCursorAdapter(getActivity(),android.R.layout.simple_spinner_item, cHabito,new String[] { "nombre" },new int[] { android.R.id.text1 });
							// No dropdown resource is set here, so the open list uses the same
							// simple_spinner_item layout as the closed spinner.
							spinnerHabito.setAdapter(adapterHabito);
								if((ArbolEditar.getHabitoCrecimiento()!=null)){
									Log.i("val HabitoCrecimiento!",ArbolEditar.getHabitoCrecimiento()+"");
									String valor=db.ValorListaDato("habito_crecimiento",ArbolEditar.getHabitoCrecimiento());
			        	        	spinnerHabito.setSelection(getIndex(spinnerHabito,valor, "nombre"));
			                    }
							spinnerLocalizacion=rootView.findViewById(R.id.localizacion);
								Cursor cLocal= db.DatosTipo("tipo_localizacion");
								SimpleCursorAdapter adapterLocal = new SimpleCursorAdapter(getActivity(),android.R.layout.simple_spinner_item, cLocal,new String[] { "nombre" },new int[] { android.R.id.text1 });
								spinnerLocalizacion.setAdapter(adapterLocal);
								if((ArbolEditar.getLocalizacion()!=null)){
					        		String valor=db.ValorListaDato("tipo_localizacion",ArbolEditar.getLocalizacion());
			        	        	spinnerLocalizacion.setSelection(getIndex(spinnerLocalizacion,valor, "nombre"));
						        }
								spinnerBarrio=rootView.findViewById(R.id.barrio);
								spinnerComuna=rootView.findViewById(R.id.comuna);
								// Comunas show their descripcion column, so getIndex below matches
								// on descripcion rather than nombre.
								Cursor cComuna= db.leerComunas();		
								SimpleCursorAdapter adapterComuna = new SimpleCursorAdapter(getActivity(),android.R.layout.simple_spinner_item, cComuna,new String[] { "descripcion" },new int[] { android.R.id.text1 });
								adapterComuna.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerComuna.setAdapter(adapterComuna);
								if((ArbolEditar.getComuna()!=null)){
									String valor=db.ValorDatoComuna(ArbolEditar.getComuna());
									spinnerComuna.setSelection(getIndex(spinnerComuna,valor, "descripcion"));
									// For a stored comuna the barrio list is built at once from
									// that comuna. The listener below rebuilds it again when its
									// selection event arrives.
									Cursor cBarrio= db.BarriosComuna(ArbolEditar.getComuna());
									SimpleCursorAdapter adapterBarrio = new SimpleCursorAdapter(getActivity(),android.R.layout.simple_spinner_item, cBarrio,new String[] { "nombre" },new int[] { android.R.id.text1 });
									adapterBarrio.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									spinnerBarrio.setAdapter(adapterBarrio);
								}
								// The barrio spinner is only filled here, and for a stored comuna
								// above. It is rebuilt from the selected comuna on every change,
								// including the initial selection; for the edited tree's comuna its
								// stored barrio is selected again.
								spinnerComuna.setOnItemSelectedListener(new OnItemSelectedListener() {
								    @Override
								    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
								    	Integer dato;
								       	// The comuna's _id selects which barrios BarriosComuna
								       	// returns.
								       	dato=Integer.parseInt(spinnerComuna.getSelectedItemId()+"");
										Cursor  cBarrio= db.BarriosComuna(dato);
										SimpleCursorAdapter  adapterBarrio = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, cBarrio, new String[] { "nombre" }, new int[] { android.R.id.text1 });
										adapterBarrio.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										spinnerBarrio.setAdapter(adapterBarrio);
										// The stored barrio is matched against the _id column as
										// text. A different comuna leaves position 0 selected.
										if(dato.equals(ArbolEditar.getComuna())){
											spinnerBarrio.setSelection(getIndex(spinnerBarrio, ArbolEditar.getBarrio(), "_id"));
										}
								       	return;
								     }
		 
								    @Override
								    public void onNothingSelected(AdapterView<?> parentView) {
								    }
								});
	            spinnerUsos=rootView.findViewById(R.id.usos);
		        Cursor cUsos = db.DatosTipo("tipo_usos");
		        SimpleCursorAdapter adapterBarrio = new SimpleCursorAdapter(getActivity(),android.R.layout.simple_spinner_item, cUsos,new String[] { "nombre" },new int[] { android.R.id.text1 });
		        adapterBarrio.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 	        spinnerUsos.setAdapter(adapterBarrio);
	 	        if((ArbolEditar.getUsosArbol()!=null)){
	        	// The usos catalogue is restored by name, like the other cursor spinners.
	        	String valor=db.ValorListaDato("tipo_usos",ArbolEditar.getUsosArbol());
	        	spinnerUsos.setSelection(getIndex(spinnerUsos, valor, "nombre"));
	            }
			    // Position 0, "Seleccionar", means no origin. Guardar maps Exotico to 1 and Nativo
			    // to 2, equal to their positions, and setSelection relies on that when restoring.
			    String[] datosOrigen = new String[] { "Seleccionar","Exotico","Nativo"};
     			ArrayAdapter<String> adaptadorOrigen=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, datosOrigen);
     			spinnerOrigen=rootView.findViewById(R.id.origen); 
     			spinnerOrigen.setAdapter(adaptadorOrigen);
     			if((ArbolEditar.getOrigenArbol()!=null)){
		        	spinnerOrigen.setSelection(ArbolEditar.getOrigenArbol());
				}
			Button btnRetornar= rootView.findViewById(R.id.btnRetornar);
	        btnRetornar.setOnClickListener(new OnClickListener() {
	        @Override
				public void onClick(View v) {
	        		limpiarFragmento();
					FrgArboles frag = new FrgArboles();
			        Bundle argumentsRuta = new Bundle();
					argumentsRuta.putInt("todos",0);
			        frag.setArguments(argumentsRuta);
			        getFragmentManager().beginTransaction().add(R.id.contenido, frag).commit();   
			}
	                });
			//Listas de Fitosanitaria,Necesidades y Afectación
	        Cursor cursorTipo = db.leerTipos("tipo_fitosanitaria");
			ArrayList<ModeloTipo> info3 = new ArrayList<ModeloTipo>();
			ModeloTipo dato;
			if(cursorTipo!=null){
				if (cursorTipo.moveToFirst()) {
	         do {  
	        	 dato = new ModeloTipo();
	             dato.setId(cursorTipo.getString(cursorTipo.getColumnIndex("_id")));
                 dato.setDescripcion(cursorTipo.getString(cursorTipo.getColumnIndex("nombre")));
                 info3.add(dato);
				} while(cursorTipo.moveToNext());
				}
			}
			cursorTipo.close();
	       ItemListaTipos adapterFito = new ItemListaTipos(getActivity(), info3,Arbol,"arbol_fitosanitaria");
		   listFitosanitaria=rootView.findViewById(R.id.listFitosanitaria);
	       listFitosanitaria.setAdapter(adapterFito);
		   // The stored links for this tree are the starting selection, so a save with no taps
		   // writes them back unchanged.
		   ArrayList fito=db.consultarTipoArbol(Arbol,"arbol_fitosanitaria");
		   SeleccionadosFito = new ArrayList();
		   if(fito.size()>0){
			   for (int j = 0; j < fito.size(); j++) {
					   SeleccionadosFito.add(fito.get(j));
				}
		   }
		   Log.i("SeleccionadosFito",SeleccionadosFito.toString());
		   // A tap toggles membership. If the row's id is present, every entry whose text equals
		   // it is removed and the row background is cleared. Otherwise the id is added and the
		   // row is tinted.
		   listFitosanitaria.setOnItemClickListener(new OnItemClickListener() {
		   @Override
		   public void onItemClick(AdapterView<?>parent, View view,int position, long id) {
		   ModeloTipo listItem = (ModeloTipo) listFitosanitaria.getItemAtPosition(position);
		   if(SeleccionadosFito.contains(listItem.getId())){
		   view.setBackgroundColor(Color.TRANSPARENT);
		                for(int i=0; i<SeleccionadosFito.size(); i++){
		                 if(SeleccionadosFito.get(i).toString().equals(listItem.getId().toString())){
		                   System.out.println("Eliminamos ítem "+SeleccionadosFito.get(i).toString() +": "+listItem.getId().toString());
		                     SeleccionadosFito.remove(i);
	                }
	            }
		    }else{
		    view.setBackgroundColor(Color.parseColor("#A2FFDF"));
		    SeleccionadosFito.add(listItem.getId());
		         }
		     }
		  });
		  Cursor cursorNecesidad = db.leerTipos("tipo_necesidad");
		  ArrayList<ModeloTipo> infoNecesidad = new ArrayList<ModeloTipo>();
		  if(cursorNecesidad!=null){
		  if (cursorNecesidad.moveToFirst()) {
		  do {  
		     dato = new ModeloTipo();
		     dato.setId(cursorNecesidad.getString(cursorNecesidad.getColumnIndex("_id")));
		     dato.setDescripcion(cursorNecesidad.getString(cursorNecesidad.getColumnIndex("nombre")));
		     infoNecesidad.add(dato);
		  } while(cursorNecesidad.moveToNext());
		  }
		  }
		  cursorNecesidad.close();
		  ItemListaTipos adapterNecesidad= new ItemListaTipos(getActivity(), infoNecesidad,Arbol,"arbol_necesidad");
		  listNecesidad=rootView.findViewById(R.id.listNecesidad);
		  listNecesidad.setAdapter(adapterNecesidad);
		  SeleccionadosNece = new ArrayList();
		  // Seeded from the necesidad links stored for the tree; taps toggle it as for the
		  // fitosanitaria list.
		  ArrayList nec=db.consultarTipoArbol(Arbol,"arbol_necesidad");
		    if(nec.size()>0){
		    for (int j = 0; j < nec.size(); j++) {
		    SeleccionadosNece.add(nec.get(j));
		  }
	      }
		  listNecesidad.setOnItemClickListener(new OnItemClickListener() {
	      @Override
		  public void onItemClick(AdapterView<?>parent, View view,int position, long id) {
		  ModeloTipo listItemNece = (ModeloTipo) listNecesidad.getItemAtPosition(position);
		  if(SeleccionadosNece.contains(listItemNece.getId())){
		  view.setBackgroundColor(Color.TRANSPARENT);
		  for(int i=0; i<SeleccionadosNece.size(); i++){
		  if(SeleccionadosNece.get(i).toString().equals(listItemNece.getId().toString())){
		    System.out.println("Eliminamos ítem "+SeleccionadosNece.get(i).toString() +": "+listItemNece.getId().toString());
		    SeleccionadosNece.remove(i);
		    }
		    }
		    }else{
		    view.setBackgroundColor(Color.parseColor("#A2FFDF"));
		    SeleccionadosNece.add(listItemNece.getId());
		    }
	       }
		});
		
    	Cursor cursorAfectacion = db.leerTipos("tipo_afectacion");
		ArrayList<ModeloTipo> infoAfectacion = new ArrayList<ModeloTipo>();
		if(cursorAfectacion!=null){
		if (cursorAfectacion.moveToFirst()) {
         do {  
        	 dato = new ModeloTipo();
             dato.setId(cursorAfectacion.getString(cursorAfectacion.getColumnIndex("_id")));
             dato.setDescripcion(cursorAfectacion.getString(cursorAfectacion.getColumnIndex("nombre")));
             infoAfectacion.add(dato);
		  } while(cursorAfectacion.moveToNext());
		}
		  }
		  cursorAfectacion.close();
	       ItemListaTipos adapterAfectacion= new ItemListaTipos(getActivity(), infoAfectacion,Arbol,"arbol_afectacion");
		   listAfectacion=rootView.findViewById(R.id.listAfectacion);
	       listAfectacion.setAdapter(adapterAfectacion);
	       SeleccionadosAfect = new ArrayList();
	       ArrayList afe=db.consultarTipoArbol(Arbol,"arbol_afectacion");
		    if(afe.size()>0){
			for (int j = 0; j < afe.size(); j++) {
						SeleccionadosAfect.add(afe.get(j));
			}
		    }
		   Log.i("SeleccionadosAfect",SeleccionadosAfect.toString());
		   // Same toggle rule for afectación: removal compares entries as text, and adding stores
		   // the ModeloTipo id.
		   listAfectacion.setOnItemClickListener(new OnItemClickListener() {
		   @Override
		   public void onItemClick(AdapterView<?>parent, View view,int position, long id) {
		   ModeloTipo listItemAfect = (ModeloTipo) listAfectacion.getItemAtPosition(position);
		   if(SeleccionadosAfect.contains(listItemAfect.getId())){
		   view.setBackgroundColor(Color.TRANSPARENT);
		                for(int i=0; i<SeleccionadosAfect.size(); i++){
		                 if(SeleccionadosAfect.get(i).toString().equals(listItemAfect.getId().toString())){
		                   System.out.println("Eliminamos ítem "+SeleccionadosAfect.get(i).toString() +": "+listItemAfect.getId().toString());
		                     SeleccionadosAfect.remove(i);
		                        }
	                 }
		  }else{
		  view.setBackgroundColor(Color.parseColor("#A2FFDF"));
		  SeleccionadosAfect.add(listItemAfect.getId());
	           }
		 }
	   });
			imagen0=rootView.findViewById(R.id.foto);
			imagen1=rootView.findViewById(R.id.foto1);
			imagen2=rootView.findViewById(R.id.foto2);
			imagen3=rootView.findViewById(R.id.foto3);
			imagen4=rootView.findViewById(R.id.foto4);
			imagen5=rootView.findViewById(R.id.foto5);
			// Photos are fetched by the key DatoSecuencia gives for the tree, the same key Guardar
			// uses to store them. Each entry is Base64 text decoded into a bitmap.
			ArrayList fotosA = db.consultarFotosArbol(db.DatoSecuencia(Arbol));
			byte[] encodeByte;
			Bitmap bitmap;
			boolean e1=false,e2=false,e3=false,e4=false,e5=false,e6=false;
		     for(int j = 0; j < fotosA.size() ; j++) {
		    	       encodeByte=Base64.decode(fotosA.get(j).toString(), Base64.DEFAULT);
		  		       bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		  		       // Entry j goes to slot j+1 for j from 0 to 5. Later entries are decoded but
		  		       // not shown. Each slot without an entry gets the camera icon below.
		  		       if(j==0){
		  		    	 imagen0.setImageBitmap(bitmap);
		  		    	 e1=true;
		  		       }
		    		   if(j==1){
		    			imagen1.setImageBitmap(bitmap);
		    			e2=true;
		  		      }
		    		   
		    		   if(j==2){
				  		imagen2.setImageBitmap(bitmap);
				  		e3=true;
		  		       }
		  		   if(j==3){
		  			imagen3.setImageBitmap(bitmap);
		  			e4=true;
		  		       } 
		  		   if(j==4){
		  		    imagen4.setImageBitmap(bitmap);
		  		    e5=true;
		  		       }
		  		   if(j==5){
		  		    imagen5.setImageBitmap(bitmap);
		  		    e6=true;
		  		       }
		     }
		     if(e1==false){
		     imagen0.setImageResource(R.drawable.icono_camara); 
		     }
		     if(e2==false){
		     imagen1.setImageResource(R.drawable.icono_camara);
		     }
		     if(e3==false){
		     imagen2.setImageResource(R.drawable.icono_camara);
		     }
		     if(e4==false){
		     imagen3.setImageResource(R.drawable.icono_camara);
		     }
		     if(e5==false){
		     imagen4.setImageResource(R.drawable.icono_camara);
		     }
		     if(e6==false){
		     imagen5.setImageResource(R.drawable.icono_camara);
		     }
	              // Each photo tap opens the chooser and then records its slot. The dialog only
	              // returns a choice later, so fotos is already set when the camera or gallery
	              // starts. For example, tapping imagen2 sets fotos to 3, and getCamara then
	              // writes 3.jpg.
	              imagen0.setOnClickListener(new OnClickListener() {
                 @Override
	             public void onClick(View v) {
	        
		         SeleccionarMedio();
	                fotos=1;
        }
    });
	        imagen1.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	 SeleccionarMedio();
		           fotos=2;
	        }
	    });
	        imagen2.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	 SeleccionarMedio();
	        	 fotos=3;
	        }
	    });
	        imagen3.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	 SeleccionarMedio();
	        	 fotos=4;
	        }
	    });
	        imagen4.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	 SeleccionarMedio();
	        	 fotos=5;
	        }
	    });
	        imagen5.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	 SeleccionarMedio();
	        	 fotos=6;
	        }
	    });
        	Button btnGuardar= rootView.findViewById(R.id.btnConfirmar);
        	btnGuardar.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
		   	 // A map point is the only thing checked before the background save starts.
		   	 if((latG == "") && (lonG== "") ) { 
		   		Toast toast = Toast.makeText(getActivity(), "Ubicación Geográfica Obligatoria",Toast.LENGTH_LONG);
	            toast.show();		   		            	 
		   	 }else{
		   		 new Guardar().execute();
		   	 }
		   }
		});
			return rootView;
	}
	
	/**
	 * Scans every position of a cursor-backed spinner, reading column campo of the row there as
	 * text and comparing it with myString. The last match wins. The result is 0 when nothing
	 * matches or myString is null. For example, nombre rows A, B, C with myString B gives 1.
	 */
	private int getIndex(Spinner spinner, String myString,String campo)
	{
		int index = 0;
		for (int i=0;i<spinner.getCount();i++){
		     // On a SimpleCursorAdapter, getItemAtPosition moves the adapter's own cursor to that
		     // row and returns it, so it is not closed here.
		     Cursor c=(Cursor) spinner.getItemAtPosition(i);
		     String valor=c.getString(c.getColumnIndexOrThrow(campo));
			if (valor.equals(myString)){
				index = i;
		     }
	    }
		return index;
	}
   
   /**
    * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT matches the
    * decode in onCreateView.
    */
   public String base64(Bitmap imagen){
		 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		 imagen.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		 // The resulting text is what guardarFoto receives, and it is decoded again when the form
		 // loads stored photos.
		 String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);    
		 return encoded;
	  }
   
	/**
	 * Shows a dialog with camera and gallery choices. Each choice starts its activity and closes
	 * the dialog. Cancelar only closes it and leaves fotos as the tap set it.
	 */
	public void SeleccionarMedio(){
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.opciones);
		dialog.setTitle("Seleccione Medio");
		Button dismissButton = dialog.findViewById(R.id.cancelar);
		dismissButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			}
    });
			RadioButton camara= dialog.findViewById(R.id.radioCamara);
			camara.setOnClickListener(new OnClickListener(){
			 @Override
			    public void onClick(View v) {
			    	  getCamara();
			    	  dialog.dismiss();
			    }
	   });
			RadioButton galeria = dialog.findViewById(R.id.radioGaleria);
			galeria.setOnClickListener(new OnClickListener(){
			 @Override
			    public void onClick(View v) {
				  getGaleria();
			    	  dialog.dismiss();
			    }
	   });
		dialog.show();
	}
	
	/*Método que se ejecuta al retornar de la cámara o la galeria. Si requestCode es 2 (Galería)
	   * se carga la imagen seleccionada; en otro caso se carga la foto de la cámara guardada en output.
	   * La imagen redimensionada se asigna a la posición indicada por fotos*/
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      ContentResolver cr = this.getActivity().getContentResolver();
	      Bitmap bit = null;
	      // Request code 2 is the gallery. This branch acts only when data is non-null, so a
	      // cancelled pick changes nothing.
	      if(requestCode == 2){
	          if (data != null){
	          Uri selectedImage = data.getData();
	          File imageFile = new File(selectedImage.getPath());
	          foto = imageFile.getPath();
	          try {
			        // The picture is read through the ContentResolver from the returned Uri, not
			        // from the file path taken above.
			        InputStream is = this.getActivity().getContentResolver().openInputStream(selectedImage);
	                 BufferedInputStream bis = new BufferedInputStream(is);
	                 bit = BitmapFactory.decodeStream(bis);
	                 bis.close();
	                 // A file that is not an image decodes to null, and the slot is left as it is.
	                 if (bit == null) return;
	                 // Scaled to at most 900 px on its longer side before display. The bitmap
	                 // Guardar later reads back from the ImageView is therefore the scaled one.
	                 bit=redimensionarImagenMaximo(bit);
	  	               if(fotos==1){
	                	     imagen0.setImageBitmap(bit);
	 					     Img1=1;
	                        }
	  	              if(fotos==2){
	                	     imagen1.setImageBitmap(bit);
	 					     Img2=1;
	                        }
	  	              if(fotos==3){
	                	     imagen2.setImageBitmap(bit);
	 					     Img3=1;
	                        }
	  	              if(fotos==4){
	                	     imagen3.setImageBitmap(bit);
	 					     Img4=1;
	                        }
	  	            if(fotos==5){
	               	     imagen4.setImageBitmap(bit);
						     Img5=1;
	                      }
	  	            if(fotos==6){
                	     imagen5.setImageBitmap(bit);
						     Img6=1;
	                      }
	          }catch(IOException e){
	        	  Toast.makeText(getActivity(), "No se pudo abrir la imagen", Toast.LENGTH_LONG).show();
	          }
	      }
	              } else if (resultCode == Activity.RESULT_OK) {
	          try {
	              // A cancelled camera leaves the slot as it is. If the camera file cannot be read,
	              // the exception is printed and bit stays null before being set on the slot.
	              bit = MediaStore.Images.Media.getBitmap(cr, output);
		          bit=redimensionarImagenMaximo(bit);
	          } catch (Exception e) {
	              e.printStackTrace();
	          }
	        if(fotos==1){
	      	     imagen0.setImageBitmap(bit);
				     Img1=1;
	             }
	        if(fotos==2){
	     	     imagen1.setImageBitmap(bit);
				     Img2=1;
	              }
	        if(fotos==3){
	     	     imagen2.setImageBitmap(bit);
				     Img3=1;
	              }
	        if(fotos==4){
	     	     imagen3.setImageBitmap(bit);
				     Img4=1;
	              }
	        if(fotos==5){
	       	     imagen4.setImageBitmap(bit);
					     Img5=1;
		          }
	        if(fotos==6){
	              	     imagen5.setImageBitmap(bit);
							     Img6=1;
				        }
	              }
	        }

	  private void getCamara() {
		  // The camera writes to <external storage>/<fotos>.jpg, so each slot reuses its own file.
		  // output keeps the Uri for onActivityResult, and request code 1 routes the result to the
		  // camera branch.
		  foto =  Environment.getExternalStorageDirectory()+"/"+fotos+".jpg";
           file= new File(foto);
           Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
           output = Uri.fromFile(file);
           intent.putExtra(MediaStore.EXTRA_OUTPUT, output); 
	       startActivityForResult(intent, 1);
	  }
	    /**
	     * Método que invoca el intent para acceder a la Galery
	     */
	    private void getGaleria() {
	        // Picks from the media store's external images; request code 2 selects the gallery
	        // branch of onActivityResult.
	        Intent intent = new Intent(Intent.ACTION_PICK,
	        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    	startActivityForResult(intent,2);
	}  
	  
	    /**
	     * Método para limpiar el Fragmento
	     */
	     public void limpiarFragmento()
	     {
	         // Removes the views inside the contenido container so the fragment added there next
	         // is the only one shown.
	         FrameLayout Fragmento = getActivity().findViewById(R.id.contenido);
	         Fragmento.removeAllViews();
	     }
	  /**
	   * Writes to DCIM/selteTor_Arbol, named "<visita>-<nombre>.jpg". For example, visita 12
	   * and nombre "3" gives "12-3.jpg". The folder is created if it does not exist.
	   */
	  private String guardarImagen(Context context, String nombre, Bitmap imagen, Integer visita){
	        FileOutputStream fos;
	        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/selteTor_Arbol/");
	        if(!path.exists()){
	            path.mkdirs();
	        }
	        File myPath = new File(path, visita+"-"+nombre +".jpg");
	        try {
	            fos = new FileOutputStream(myPath);
	            // JPEG quality 10 keeps the DCIM copy small. The database copy is the PNG Base64
	            // text from base64.
	            imagen.compress(Bitmap.CompressFormat.JPEG, 10, fos);
	            fos.flush();
	            fos.close();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        // The path is returned even when the write failed, because the exceptions are only
	        // printed. Guardar ignores the return value.
	        return myPath.getAbsolutePath();
	    }
	    // Reduce la imagen para que su lado mayor no pase de 900 px, manteniendo la proporción
	    public Bitmap redimensionarImagenMaximo( Bitmap mBitmap) {

	    	  // Example: 1800x1200 has a longer side of 1800, over 900, and it is the width, so
	    	  // the result is 900 by (900/1800)*1200 = 600. A 1000x2000 bitmap becomes 450x900. A
	    	  // square takes the width branch, so 1000x1000 becomes 900x900. 800x600 keeps its
	    	  // size.
	    	  float mMaxWidth = 900;

	    	  float mMaxHeight = 900;

	          int width = mBitmap.getWidth();
	          int height = mBitmap.getHeight();
	          int mayor=width;
	          if(height>width){mayor=height;}
	          float xScale = 0;
	          float yScale = 0;
	          if(mayor>900){
	   	        if(mayor==width){xScale=mMaxWidth;yScale=(mMaxWidth/width)*height;}
	 	        else{xScale=(mMaxHeight/height)*width;yScale=mMaxHeight;}}
	          else{
	        	  xScale=width;yScale=height;
	          }

	            // The float sizes are truncated by the int casts, and filtering is on for a
	            // smoother scaled picture.
	            return Bitmap.createScaledBitmap(mBitmap,(int) xScale,(int) yScale, true);

	    }
	  @Override
		public void onResume() {
			super.onResume();
		  mapView.onResume();
		}
	  @Override
		public void onPause() {
			super.onPause();
		  mapView.onPause();
		}
	  @Override
		public void onDestroy() {
			super.onDestroy();
			mapView.onDestroy();
			// Stops the location service and closes the form's DBsql when the fragment is
			// destroyed. The save task opens and closes its own.
			ubicacion.detener();
			db.cerrarBd();
		}
	  @Override
		public void onLowMemory() {
			super.onLowMemory();
			mapView.onLowMemory();
		}
	   /**
	    * Started only from the save button, after the location check. An AsyncTask runs only once,
	    * so each save creates a new instance.
	    */
	   class Guardar extends AsyncTask<String, String, String> {
		   
	        /**
	         * Antes de empezar los procesos automáticos se muestra el cuadro de diálogo con
	         * el mensaje.
	         */
			@Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // Every value is copied from the views here because doInBackground runs off the UI
	            // thread and must not touch them.
	            observacion=observaciones.getText().toString();
	            alturaT=alturaTronco.getText().toString(); 
	            baseT=baseTronco.getText().toString(); 
	            altura2=altura.getText().toString();
	            ancho2=ancho.getText().toString();      
	            grado2=inclinacion.getText().toString();
	            dap2=dap.getText().toString();
	            // madurez and the other cursor spinners give the selected row's _id. The array
	            // spinners read by getSelectedItemId give their position.
	            madurez= Integer.parseInt(spinnerEstadoMadurez.getSelectedItemId()+"");
	            if(spinnerEstado.getSelectedItem().toString()=="ACTIVO"){
				     estadoV="true";
		        }else{
		         estadoV="false";
		        }
	            nombreComun= Integer.parseInt(spinnerNombresArboles.getSelectedItemId()+"");
	            tipoEmplazamiento= Integer.parseInt(spinnerTipoEmplazamiento.getSelectedItemId()+"");
	            habitoCrecimiento= Integer.parseInt(spinnerHabito.getSelectedItemId()+"");
                // barrio2 is the selected barrio's _id. It is saved as text, the form getIndex
                // matches against the _id column on restore.
                barrio2=Integer.parseInt(spinnerBarrio.getSelectedItemId()+"");
                comuna=Integer.parseInt(spinnerComuna.getSelectedItemId()+"");
                usosArbol=Integer.parseInt(spinnerUsos.getSelectedItemId()+"");
                // Maps the origin text to 1 or 2, and anything else, including Seleccionar, to 0.
                // These equal the positions in datosOrigen.
                if(spinnerOrigen.getSelectedItem().toString()=="Exotico"){
					  origenArbol=1;}
					else if(spinnerOrigen.getSelectedItem().toString()=="Nativo"){
					  origenArbol=2;}
					else{origenArbol=0;}
                direccionCrecimiento=Integer.parseInt(spinnerDireccion.getSelectedItemId()+"");
                localizacion=Integer.parseInt(spinnerLocalizacion.getSelectedItemId()+"");
                ondulaciones=Integer.parseInt(spinnerOndulaciones.getSelectedItemId()+"");
                grietas=Integer.parseInt(spinnerGrietas.getSelectedItemId()+"");
                inDireccion=(indicacionDireccion.getText().toString());
                // The degradadas, disposición, espacio privado and servidumbre codes below follow
                // the array positions set up in onCreateView.
                if(spinnerDegradadas.getSelectedItem().toString()=="Areneras"){
  					  arDeg=1;}
  					else if(spinnerDegradadas.getSelectedItem().toString()=="Gravilleras"){
  						arDeg=2;}
  					else if(spinnerDegradadas.getSelectedItem().toString()=="Chircales"){
  						arDeg=3;}
  					else if(spinnerDegradadas.getSelectedItem().toString()=="No Aplica"){
  						arDeg=0;} 
  					if(spinnerDisposicion.getSelectedItem().toString()=="Basuras"){
   					  arDis=1;}
   					else if(spinnerDisposicion.getSelectedItem().toString()=="Escombros"){
   						arDis=2;}
   					else if(spinnerDisposicion.getSelectedItem().toString()=="No Aplica"){
   						arDis=0;} 
  					if(spinnerEspacioPrivado.getSelectedItem().toString()=="Colegios"){
    					  esPa=1;}
    					else if(spinnerEspacioPrivado.getSelectedItem().toString()=="Clubes"){
    						esPa=2;}
    					else if(spinnerEspacioPrivado.getSelectedItem().toString()=="Conjuto Cerrado"){
    						esPa=3;}
    					else if(spinnerEspacioPrivado.getSelectedItem().toString()=="Instituciones"){
    						esPa=4;}
    					else if(spinnerEspacioPrivado.getSelectedItem().toString()=="Vivienda"){
    						esPa=5;}
    					else if(spinnerEspacioPrivado.getSelectedItem().toString()=="No Aplica"){
    						esPa=0;} 
                        if(spinnerSeridumbre.getSelectedItem().toString()=="Lineas de Conduccion de Energia"){
                        	frjSer=1;}
                       else if(spinnerSeridumbre.getSelectedItem().toString()=="Redes Matrices de Servicios"){
                    	   frjSer=2;}
                       else if(spinnerSeridumbre.getSelectedItem().toString()=="Publicos"){
                    	   frjSer=3;}
                       else if(spinnerSeridumbre.getSelectedItem().toString()=="No Aplica"){
                    	   frjSer=0;} 
  					    // Each slot's bitmap is taken from its ImageView, which holds a stored
  					    // photo, a new one or the camera icon. Only the slots flagged in Img1 to
  					    // Img6 are written.
  					    img0=((BitmapDrawable)imagen0.getDrawable()).getBitmap();
					    img1=((BitmapDrawable)imagen1.getDrawable()).getBitmap();
					    img2=((BitmapDrawable)imagen2.getDrawable()).getBitmap();
					    img3=((BitmapDrawable)imagen3.getDrawable()).getBitmap();
					    img4=((BitmapDrawable)imagen4.getDrawable()).getBitmap();
					    img5=((BitmapDrawable)imagen5.getDrawable()).getBitmap();
	            pDialog = new ProgressDialog(getActivity());
	            pDialog.setMessage("... Guardando ..." );
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(false);
	            pDialog.show();
		   	
	        }

	        /**
	         * Guarda el árbol, sus listas de tipos y las fotos en la base de datos local
	         * y devuelve el mensaje con el resultado
	         */
	      @Override
	      protected String doInBackground(String... args) {
	          // A DBsql of its own is opened for this thread, leaving the form's one to the form, and
	          // closed with cerrarBd on every result path.
	          DBsql db= new DBsql(getActivity());
	           try {
	          	  db.CrearBD();
				  arbol = new ModeloArbol();
				  Integer Numero;
					if(Arbol==0){
						 Numero=db.DatoUltimo("arboles")+1; 
					}else{
						  Numero=Arbol;
						  db.EliminarTiposArbol("arbol_fitosanitaria",Numero);
						  db.EliminarTiposArbol("arbol_afectacion",Numero);
						  db.EliminarTiposArbol("arbol_necesidad",Numero);

					}
					arbol.setIdArbol(Numero+"");
				    arbol.setDap(dap2);
					arbol.setDescripcion(observacion);
					arbol.setAltura(altura2);
					arbol.setAncho(ancho2);
					arbol.setBarrio(barrio2+"");
					arbol.setComuna(comuna);
					arbol.setDireccion(inDireccion);
					arbol.setDireccionCrecimiento(direccionCrecimiento);
					arbol.setEstado(estadoV);
					arbol.setGrado(grado2);
					arbol.setGrietas(grietas);
					arbol.setHabitoCrecimiento(habitoCrecimiento);
					arbol.setBaseTronco(baseT);
					arbol.setAlturaTronco(alturaT);
					arbol.setMadurez(madurez);
					arbol.setOndulaciones(ondulaciones);
					arbol.setOrigenArbol(origenArbol);
					arbol.setTipoEmplazamiento(tipoEmplazamiento);
					arbol.setUsosArbol(usosArbol);
					arbol.setNombreComun(nombreComun);
					arbol.setLocalizacion(localizacion);
					arbol.setEmplazamiento(valorEmplazamiento);
					arbol.setGenero(valorGenero);
					arbol.setFamilia(valorFamilia);
					arbol.setEspecie(valorEspecie);
					arbol.setAreasDegradadas(arDeg);
					arbol.setAreasDisposicion(arDis);
					arbol.setFranjaServidumbre(frjSer);
					arbol.setEspacioPrivado(esPa);
					arbol.setLongitud(lonG);
					arbol.setLatitud(latG);
					Log.i("fff :", "");
					// The links are inserted before guardarArbol, keyed by Numero. Each id is the
					// entry's text parsed as an int, so a non-numeric entry throws and ends in the
					// catch block.
					for (int k = 0; k < SeleccionadosFito.size(); k++) {
						   db.insertarTiposArbol(Numero,Integer.parseInt(SeleccionadosFito.get(k).toString()), "arbol_fitosanitaria");
						   Log.i("Guardar Fito Ar:"+k, ""+SeleccionadosFito.get(k).toString());
					}
					for (int k3 = 0; k3 < SeleccionadosAfect.size(); k3++) {
						   db.insertarTiposArbol(Numero,Integer.parseInt(SeleccionadosAfect.get(k3).toString()), "arbol_afectacion");
						   Log.i("Guardar Afectacion Ar:"+k3, ""+SeleccionadosAfect.get(k3).toString());
					}
					for (int k2= 0 ; k2< SeleccionadosNece .size(); k2++) {
						   db.insertarTiposArbol(Numero,Integer.parseInt(SeleccionadosNece.get(k2).toString()), "arbol_necesidad");
						   Log.i("Guardar Necesidad Ar:"+k2, ""+SeleccionadosNece.get(k2).toString());
					}
					Time today = new Time(Time.getCurrentTimezone());
					today.setToNow();
				    // Time.month counts from 0, so 1 is added. The date parts are joined without
				    // zero padding, and the time part comes from format with %k:%M:%S.
				    Integer mes=(today.month)+1;
	                String fecha=today.year+"-"+mes+"-"+today.monthDay+" "+today.format("%k:%M:%S");
	          		arbol.setFecha(fecha);
	          		Log.i("fff :", "");
	          		// guardarArbol receives the model and the original Arbol. A result of 0 closes
	          		// the database and reports an error before any photo is written.
	          		Integer estado=db.guardarArbol(arbol,Arbol);
					if(estado==0){
	                db.cerrarBd();
	        		return "Error al Guardar";
					}else{
							// From here Numero is the key DatoSecuencia gives for the tree number,
							// the same key onCreateView uses to load photos.
							Numero=db.DatoSecuencia(Numero);
							// For each newly filled slot, a JPEG copy goes to DCIM named after the
							// slot, and the PNG Base64 text goes to the database through
							// guardarFoto. Every call passes 1 as the last argument.
							if(Img1==1){
							   Log.d("foto1 :","1");
							    guardarImagen(getActivity().getApplicationContext(), "1", img0,Numero);
							    db.guardarFoto(Numero,base64(img0),1);
							}
							if(Img2==1){
							   Log.d("foto2 :","1");
							    guardarImagen(getActivity().getApplicationContext(), "2", img1,Numero);
							    db.guardarFoto(Numero,base64(img1),1);
							   } 
							if(Img3==1){
							   Log.d("foto3 :","1");
							    guardarImagen(getActivity().getApplicationContext(), "3", img2,Numero);
							    db.guardarFoto(Numero,base64(img2),1);
							    } 
							if(Img4==1){
							   Log.d("foto4 :","1");
							    guardarImagen(getActivity().getApplicationContext(), "4", img3,Numero);
							    db.guardarFoto(Numero,base64(img3),1);
							    } 
							if(Img5==1){
							   Log.d("foto5 :","1");
							    guardarImagen(getActivity().getApplicationContext(), "5", img4,Numero);
							    db.guardarFoto(Numero,base64(img4),1);
							    } 
						   if(Img6==1){
						 	  Log.d("foto6 :","1");
							   guardarImagen(getActivity().getApplicationContext(), "6", img5,Numero);
							   db.guardarFoto(Numero,base64(img5),1);
							   } 
					    db.cerrarBd();
					    return  "Datos Insertados Correctamente";
					}
				    }catch(Exception e){
				    	db.cerrarBd();
				    }
					return "Error al Guardar";
	          }
	                /**
	   	         * Una vez terminado doInBackground segun lo que se retorne aparecera el mensaje
	   	         * de acuerdo al resultado del Insert
	   	         **/
	               @Override
	               protected void onPostExecute(String mensaje) {
					pDialog.dismiss();
					FrgArboles Frg = new FrgArboles();
	                Bundle argumentsRuta = new Bundle();
	        		argumentsRuta.putInt("todos",0);
	        		Frg.setArguments(argumentsRuta);
					limpiarFragmento();
					getFragmentManager().beginTransaction().add(R.id.contenido, Frg).commitAllowingStateLoss();
	                if (mensaje != null){
						Toast.makeText(getActivity(), mensaje, Toast.LENGTH_LONG).show();
	    }
	        }
	    }
}
