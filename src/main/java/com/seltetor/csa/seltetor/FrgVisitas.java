/*
 * Lists the visits recorded for one tree point, passed in the "punto" argument, and lets the user
 * delete an unsynchronized visit from a context menu. onCreate refreshes the activity's upload
 * button from the count of unsynchronized records. onCreateView reads the point name and its
 * visits through DBsql, fills the header and binds the rows to VisitasCursorAdapter. After a
 * delete, the fragment removes itself and adds a fresh instance for the same point, and
 * onDestroyView closes the cursor it holds.
 */
package com.seltetor.csa.seltetor;

import android.app.Fragment;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class FrgVisitas extends Fragment{
	
	private DBsql db;
	private ModeloVisita visita;
	/**
	 * Cursor of visits for the point, opened in onCreateView and backing the adapter until
	 * onDestroyView closes it.
	 */
	Cursor cursor;
	/**
	 * Point id read from the arguments, reused when the fragment rebuilds itself after a delete.
	 */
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
  	    // setCompoundDrawables draws with the drawables' own bounds, so each icon is first sized
  	    // to its minimum size here.
  	    myIconVerde .setBounds(0, 0, myIconVerde  .getMinimumWidth(), myIconVerde  .getMinimumHeight());
  	    myIconRojo.setBounds(0, 0, myIconRojo.getMinimumWidth(), myIconRojo.getMinimumHeight());
    	
    	/* Cambiar texto e icono del botón sincronizar */
    	if(estado_sincronizacion>0){
    		BtSincronizar.setCompoundDrawables(myIconRojo, null, null, null);
    	}else{
    		BtSincronizar.setCompoundDrawables(myIconVerde, null, null, null);
    	}
    	BtSincronizar.setText("CARGAR (" + estado_sincronizacion + ")");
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
	// The resource format receives the visit count first and the point name second.
	String stringFormateada = String.format(recurso, cursor.getCount(),nombrePunto );
	TextView texto = rv.findViewById(R.id.total_visitas); 
	texto.setText(stringFormateada);
	
	// Each column name maps to the view id at the same index in the array below, so both arrays
	// must keep the same length and order.
	String[] from = new String[]{"_id","fecha","estado_visita","estado_sincronizacion","tipo_visita"};
	int[] to = new int[]{R.id.id_visita,R.id.fecha_visita,R.id.estado_visita,R.id.estado_sincronizacion,R.id.tipoVisita};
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
		Log.d("info", info.id + " dato");
		// info.id is the adapter's id for the pressed row, used in text form as the visit id for
		// the database calls.
		String idVisita = info.id + "";
		switch (item.getItemId()) {
		// This option does nothing here but still reports the item as handled.
		case R.id.CtxLblOpc12:
			break;

		case R.id.CtxLblOpc11: /*Eliminar*/
			Log.d("Eliminar!", "idPunto:"+idVisita);
			/*Eliminar en base de datos*/
			db = new DBsql(getActivity());
			db.CrearBD();
			Integer estado = db.estadoVisita(idVisita);

			// Only a visit whose state is 1 is deleted; any other state keeps the row and shows
			// the message instead.
			if(estado==1){
			   db.EliminarVisita(idVisita);
			 }else{
				String mensaje =  "La visita ya esta sincronizada. No puede Eliminarse.";
				Toast toast = Toast.makeText(getActivity(),mensaje, Toast.LENGTH_LONG);
				toast.show();
			}
			db.cerrarBd();
			// Clears the container and puts a new instance for the same punto in place of this one,
			// so the count and rows are read again after the delete.
			FrgVisitas FrgVisitas = new FrgVisitas();
			Bundle argumentsVisitas = new Bundle();
			argumentsVisitas.putInt("punto",punto);
			FrgVisitas.setArguments(argumentsVisitas);
			limpiarFragmento();
			getFragmentManager().beginTransaction().remove(this).add(R.id.contenido,FrgVisitas).commit();
			break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cursor.close();
	}

	public void limpiarFragmento() {
		FrameLayout Fragmento = getActivity().findViewById(R.id.contenido);
		Fragmento.removeAllViews();
	}
}
