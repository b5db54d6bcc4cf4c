/*
 * Shows the visits of one tree point, taken from the "punto" argument, with a context menu. The
 * menu either opens a dialog with a visit's details and up to six photos, or deletes a visit that
 * is not yet synchronized. onCreate updates the activity's upload button from the unsynchronized
 * count, and onCreateView reads the point name and visits through DBsql and binds them to
 * VisitasCursorAdapter. The cursor opened there stays with the adapter until onDestroyView closes
 * it, and after a delete the fragment replaces itself with the tree list.
 */
package com.seltetor.csa.seltetor;

import android.app.Dialog;
import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class FrgVisitasArboles extends Fragment{
	
	private DBsql db;
	private ModeloVisita visita;
	Cursor cursor;
	Integer punto;
	BaseAdapter adapter;
	ListView lista;
    EditText inputSearch; 
    
    @Override
	public void onCreate(Bundle savedInstanceState){   
    	
    	/* Creación de botones */
    	db = new DBsql(getActivity());
		db.CrearBD();
    	Integer estado_sincronizacion = db.NoSincronizados();
    	db.cerrarBd();
    
    	/* Botón sincronizar */
    	Button BtSincronizar;
    	BtSincronizar =getActivity().findViewById(R.id.bt4Act);
    	
    	/* Cargar iconos de estado de sincronización*/
    	Drawable myIconVerde= getResources().getDrawable( R.drawable.rombo_verde_peque );
    	Drawable myIconRojo = getResources().getDrawable( R.drawable.rombo_rojo_peque );
  	    // setCompoundDrawables does not size the icons itself, so each one gets bounds equal to
  	    // its minimum size first.
  	    myIconVerde .setBounds(0, 0, myIconVerde  .getMinimumWidth(), myIconVerde  .getMinimumHeight());
  	    myIconRojo.setBounds(0, 0, myIconRojo.getMinimumWidth(), myIconRojo.getMinimumHeight());
    	
    	/* Cambiar texto e icono del botón sincronizar */
    	if(estado_sincronizacion>0){
    		BtSincronizar.setCompoundDrawables(myIconRojo, null, null, null);
    	}else{
    		BtSincronizar.setCompoundDrawables(myIconVerde, null, null, null);
    	}
    	BtSincronizar.setText("CARGAR ( " + estado_sincronizacion + " )");
    	 super.onCreate(savedInstanceState);
    }
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View rv = inflater.inflate(R.layout.vista_frg_lista_visitas, container, false);
   	 
    	lista = rv.findViewById(R.id.listaVisitas);
    	db = new DBsql(getActivity());
    	db.CrearBD();
	
    	punto = getArguments().getInt("punto");
    	String nombrePunto = db.nombreArbol(punto); 
    	cursor = db.leerVisitas(punto);
	 
    	String recurso = getResources().getString(R.string.textoVisitas);
    	// The format string takes the number of visits first and the point name second.
    	String stringFormateada = String.format(recurso, cursor.getCount(),nombrePunto );
    	TextView texto = rv.findViewById(R.id.total_visitas); 
    	texto.setText(stringFormateada);
	
    	// Columns map by index to the view ids below; unlike FrgVisitas, tipo_visita is not bound
    	// here.
    	String[] from = new String[]{"_id","fecha","estado_visita","estado_sincronizacion"};
    	int[] to = new int[]{R.id.id_visita,R.id.fecha_visita,R.id.estado_visita,R.id.estado_sincronizacion};
    	adapter = new VisitasCursorAdapter(getActivity(),R.layout.formato_fila_visitas, cursor,  from, to);

    	lista.setAdapter(adapter);

    	registerForContextMenu(lista);

    	db.cerrarBd();

    	return rv; 
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.listaVisitas) {
			MenuInflater inflater = getActivity().getMenuInflater();
			menu.setHeaderTitle("Opciones");
			inflater.inflate(R.menu.menu_ctx_etiqueta_visita, menu);
			}
		super.onCreateContextMenu(menu, v, menuInfo);
   } 

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo	info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Log.i("info", info.id + " dato");
		// The pressed row's adapter id serves as the visit id, turned into text for every database
		// call in both options.
		String idVisita = info.id + "";
		switch (item.getItemId()) {

			case R.id.CtxLblOpc12: /*Visualizar*/
				
		    	// The dialog is final so the OK button's listener can dismiss it.
		    	final Dialog dialog = new Dialog(getActivity());
		        dialog.setTitle("Información de la Visita");
		        
		        /* Llenar todos los campos del dialogo */
		        db = new DBsql(getActivity());
		    	db.CrearBD();
		    	/* Consultar visita sobre el punto */
		    	visita = db.consultarVisita(idVisita);
		        
		    	// Type 0 uses the layout with the measurement fields; any other type uses the
		    	// layout that shows the visit type instead.
		    	if(visita.getTipoVisita()==0){
		    	
		    		dialog.setContentView(R.layout.visualizar_visita);
		    		TextView TxtEstMadurez = dialog.findViewById(R.id.estadoMadurez); 
		    		TextView TxtDap = dialog.findViewById(R.id.dap);
		    		TextView TxtAltura = dialog.findViewById(R.id.altura);
		    		TextView TxtAncho = dialog.findViewById(R.id.ancho);
		    		TextView TxtGrado = dialog.findViewById(R.id.grado);
		    		TextView TxtDireccion = dialog.findViewById(R.id.direccion);
		    		TextView TxtEstado = dialog.findViewById(R.id.estadoVisita);
		    		
		    		// getMadurez is turned into text with toString, while the other fields are
		    		// passed to setText as returned.
		    		TxtEstMadurez.setText(visita.getMadurez().toString());
		    		TxtDap.setText(visita.getDap());
		    		TxtAltura.setText(visita.getAltura());
		    		TxtAncho.setText(visita.getAnchoCopa());
		    		TxtGrado.setText(visita.getGradoInclinacion());
		    		TxtDireccion.setText(visita.getDireccion());
		    		TxtEstado.setText(visita.getEstado());
		    	}else{
		    		dialog.setContentView(R.layout.visualizar_visita_pm);
		    		TextView TxtTipoVisita = dialog.findViewById(R.id.tipo_visita);
		    		
		    		String tipo = "";
		    		// Within this branch a type of 1 shows PODA and 2 shows MANTENIMIENTO; any
		    		// other value leaves the field blank.
		    		if(visita.getTipoVisita()==0){
		    			tipo = "GENERAL";
		    		} else if(visita.getTipoVisita()==1){
		    			tipo = "PODA";
		    		} else if(visita.getTipoVisita()==2){
		    			tipo = "MANTENIMIENTO";
		    		}
		    		TxtTipoVisita.setText(tipo);
		    	}
		    	
		    	// These three fields are looked up after either layout is set, so both layouts
		    	// need these ids.
		    	TextView TxtPersona = dialog.findViewById(R.id.persona_encargada);
	    		TextView TxtIdPersona = dialog.findViewById(R.id.id_persona_encargada);
		    	TextView TxtObservaciones = dialog.findViewById(R.id.observaciones);
		    	
		    	TxtPersona.setText(visita.getPersonaEncargada());
		    	TxtIdPersona.setText(visita.getIdPersona());
		    	TxtObservaciones.setText(visita.getObservaciones());
		    	
		    	/* Cargar fotos de visita si fuera el caso */
		    	ImageView imagen0 = dialog.findViewById(R.id.foto);
		    	ImageView imagen1 = dialog.findViewById(R.id.foto1);
		    	ImageView imagen2 = dialog.findViewById(R.id.foto2);
		    	ImageView imagen3 = dialog.findViewById(R.id.foto3);
		    	ImageView imagen4 = dialog.findViewById(R.id.foto4);
		    	ImageView imagen5 = dialog.findViewById(R.id.foto5);
		    	
		    	// Each photo comes back as a Base64 string and is decoded to bytes and then to a
		    	// bitmap.
		    	ArrayList<String> fotos = db.consultarFotos(idVisita);
		    	
		    	boolean e1 = false;
		    	boolean e2 = false;
		    	boolean e3 = false;
		    	boolean e4 = false;
		    	boolean e5 = false;
		    	boolean e6 = false;
		    	// Photo j goes to the j-th image view for j from 0 to 5, and its flag marks that
		    	// slot as filled; later photos are not placed.
		    	for (int j = 0; j < fotos.size(); j++) {
	    		  
		    	  	byte[] encodeByte = Base64.decode(fotos.get(j).toString(), Base64.DEFAULT);
		    	  	Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		    	  	/* Admitir maximo seis imagenes */
		    	  	
		    	  	if(j==0){
						imagen0.setImageBitmap(bitmap);
						e1= true;
					} else if (j==1){
						imagen1.setImageBitmap(bitmap);
						e2= true;
					} else if (j==2){
						imagen2.setImageBitmap(bitmap);
						e3= true;
					} else if (j==3){
						imagen3.setImageBitmap(bitmap);
						e4= true;
					} else if (j==4){
						imagen4.setImageBitmap(bitmap);
						e5= true;
					} else if (j==5){
						imagen5.setImageBitmap(bitmap);
						e6= true;
					}
		    	  }
		    	// Slots left unfilled get the camera icon: with two photos, foto and foto1 show
		    	// them and foto2 to foto5 show the icon.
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
		    	
		    	// The database is closed only after the visit and its photos have been read from
		    	// the same connection.
		    	db.cerrarBd();
				Button dismissButton = dialog.findViewById(R.id.ok);
		        /* if the button is clicked, close the custom dialog */
		        dismissButton.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                /* Close dialog */
		                dialog.dismiss();
		            }
		        });
		        dialog.show();
				return true;

			case R.id.CtxLblOpc11: /*Eliminar*/
				
				Log.i("Eliminar!", "idPunto:"+idVisita);
				/*Eliminar en base de datos*/
				db = new DBsql(getActivity());
				db.CrearBD();
				Integer estado = db.estadoVisita(idVisita);
	
				// A state of 1 lets the visit be deleted; any other state leaves it and shows a
				// long toast saying it is already synchronized.
				if(estado==1){
				   db.EliminarVisita(idVisita);
				 }else{
					String mensaje =  "La visita ya esta sincronizada. No puede Eliminarse.";
					Toast toast = Toast.makeText(getActivity(),mensaje, Toast.LENGTH_LONG);
					toast.show();
				}
				db.cerrarBd();
				FrgArboles FrgPuntos = new FrgArboles();
				Bundle argumentsRuta = new Bundle();
				argumentsRuta.putInt("todos",0);
				FrgPuntos.setArguments(argumentsRuta);
				// The container's views are cleared before the transaction swaps this fragment for
				// the list.
				limpiarFragmento();
				getFragmentManager().beginTransaction().remove(this).add(R.id.contenido,FrgPuntos).commit();
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the cursor opened in onCreateView once the list view is gone.
		cursor.close();
	}

	/**
	 * Removes every child view of the contenido container; the delete path calls it before adding
	 * the next fragment.
	 */
	public void limpiarFragmento() {
		FrameLayout Fragmento = getActivity().findViewById(R.id.contenido);
		Fragmento.removeAllViews();
	}
}
