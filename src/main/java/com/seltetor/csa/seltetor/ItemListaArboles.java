/*
 * Adapts a list of ModeloArbol objects to rows of the formato_fila layout, one row per tree. Each
 * row shows the tree's id, description, address, neighbourhood, visit count and distance. It also
 * shows two diamond icons: one from the tree's own sync state, and one from whether any of its
 * visits are still unsynchronized, looked up through DBsql as the row is drawn.
 */
package com.seltetor.csa.seltetor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemListaArboles extends BaseAdapter{
	
	private DBsql db;
	
	protected Activity activity;
    protected ArrayList<ModeloArbol> items;

    public ItemListaArboles(Activity activity, ArrayList<ModeloArbol> items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0 whatever its position.
     */
    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row is reused as is; every field below is set again, so nothing from its
        // earlier tree remains.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inf.inflate(R.layout.formato_fila, null);
        }

        ModeloArbol dir = items.get(position);
        
        /* ID PUNTO */
        TextView id = v.findViewById(R.id.id_punto);
        id.setText(dir.getIdArbol());
        
        /* NOMBRE PUNTO */
        TextView nombre = v.findViewById(R.id.nombre_punto);
        nombre.setText(dir.getDescripcion());
        
        /*DIRECCION*/
        TextView direccion = v.findViewById(R.id.direccion_punto);
        direccion.setText(dir.getDireccion());
        
        /*BARRIO*/
        TextView barrio = v.findViewById(R.id.barrio_punto);
        barrio.setText(dir.getBarrio());
        
        /*NUMERO DE VISITAS*/
        TextView visitas = v.findViewById(R.id.numeroVisitas);
        visitas.setText(dir.getNumeroVisitas().toString());
        
        /* Distancia */
        TextView metros = v.findViewById(R.id.metros);
        // A distance of 12 shows as "12 m"; with no distance the text is cleared.
        if(dir.getMetros()!=null){
        metros.setText(dir.getMetros() + " m");
        }else{
        metros.setText("");
        }
        /* Estado arbol*/
        ImageView iv = v.findViewById(R.id.estadoArbol);
        // A sync state of 1 shows red, any other value green.
        if(dir.getEstadoSincronizacion()==1){
				iv.setImageResource(R.drawable.rombo_rojo_peque);
			}else{
				iv.setImageResource(R.drawable.rombo_verde_peque);	
			}

        /*Estado visita*/
        db = new DBsql(activity);
		db.CrearBD();
        ImageView iv2 = v.findViewById(R.id.estadoVisita);
        // Queries the open database for this tree's unsynchronized visits: one or more shows red,
        // zero shows green.
        if (db.NoSincronizadosArbol(dir.getIdArbol())>0){
			iv2.setImageResource(R.drawable.rombo_rojo_peque);
		}else{
			iv2.setImageResource(R.drawable.rombo_verde_peque);	
		}
        db.cerrarBd();
        return v;
    }

}
