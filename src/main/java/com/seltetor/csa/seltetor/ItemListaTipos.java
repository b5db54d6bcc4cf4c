package com.seltetor.csa.seltetor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemListaTipos extends BaseAdapter{
	
	private DBsql db;
	
	protected Activity activity;
    protected ArrayList<ModeloTipo> items;
    /**
     * Arbol and tabla must be non-null, since Arbol is unboxed and tabla.equals is called. Arbol 0
     * or an empty tabla turns highlighting off.
     */
    protected Integer Arbol;
    protected String tabla;

    public ItemListaTipos(Activity activity, ArrayList<ModeloTipo> items, Integer Arbol, String tabla) {
        this.activity = activity;
        this.items = items;
        this.Arbol = Arbol;
        this.tabla = tabla;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inf.inflate(R.layout.formato_fila_comuna, null);
        }

        ModeloTipo dir = items.get(position);
        
        /* Si el árbol no está en 0 y hay tabla, se resaltan
         * los elementos que ya tienen información para ese árbol */
        if (Arbol!=0 && !tabla.equals("")) {
            
        	db = new DBsql(activity);
    		db.CrearBD();
        	
        	Integer valor = db.consultarTipoArbolEs(Arbol, tabla, dir.getId());
        			
        	// Only a result of 1 highlights the row. Otherwise the background is reset to
        	// transparent, so a recycled row does not keep an earlier highlight.
        	if(valor==1){
    			Log.i("iD PUNTO",dir.getId());
    			v.setBackgroundColor(Color.parseColor("#A2FFDF"));
    		} else{
    			v.setBackgroundColor(Color.TRANSPARENT);         		
    		}
        	db.cerrarBd();
            
		}else{
        	v.setBackgroundColor(Color.TRANSPARENT);         		
     	}
        
        /* ID PUNTO */
        TextView id = v.findViewById(R.id.id);
        id.setText(dir.getId());
        
        /* NOMBRE PUNTO */
        TextView nombre = v.findViewById(R.id.nombre_punto);
        nombre.setText(dir.getDescripcion());
        
        return v;
    }

}
