/*
 * Shows each row of a visits cursor as a list row with its id, date, active state, a sync-status
 * icon and a visit-type label. The adapter keeps its own reference to the cursor. getView moves
 * that cursor to the requested position before reading the row's columns, and it reuses a recycled
 * row view when one is passed in.
 */
package com.seltetor.csa.seltetor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class VisitasCursorAdapter extends SimpleCursorAdapter {

    private Context context;
    private Cursor c;

    public VisitasCursorAdapter(Context context,int layout,Cursor c,String[] from ,int[] to){
        super(context,layout,c,from,to);
        this.c = c;
        this.context =  context;
    }

    @Override
    public View getView(int pos, View inView, ViewGroup parent) {
        View v = inView;
        // A new row is inflated only when the list has no recycled view to hand over.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.formato_fila_visitas, null);

        }



        // The cursor is shared by all rows, so it must be positioned on pos before any column is
        // read.
        this.c.moveToPosition(pos);

        String id = c.getString(c.getColumnIndex("_id"));
        String fecha = c.getString(c.getColumnIndex("fecha"));
        String estado_visita = c.getString(c.getColumnIndex("estado_visita"));
        Integer estadoSin = c.getInt(c.getColumnIndex("estado_sincronizacion"));
        Integer TipoVisita = c.getInt(c.getColumnIndex("tipo_visita"));

        TextView idV = v.findViewById(R.id.id_visita);
        idV.setText(id);
        TextView fechaV = v.findViewById(R.id.fecha_visita);
        fechaV.setText(fecha);
        TextView estadoV = v.findViewById(R.id.estado_visita);

        // The visit forms save ACTIVO as "true", so only the exact string "true" shows "Activo";
        // null or any other text shows "Inactivo".
        if ("true".equals(estado_visita)){
            estadoV.setText("Activo");
        }else{
            estadoV.setText("Inactivo");
        }

        ImageView iv = v.findViewById(R.id.estado_sincronizacion);

        // Only the value 1 shows the red diamond, and every other value shows the green one.
        if (estadoSin == 1) {
            iv.setImageResource(R.drawable.rombo_rojo_peque);
        }
        else{
            iv.setImageResource(R.drawable.rombo_verde_peque);
        }

        TextView tVis = v.findViewById(R.id.tipoVisita);

        // For any value other than 0, 1 or 2, the label is left untouched, so a recycled view
        // keeps its earlier text.
        if (TipoVisita == 1) {
            tVis.setText("Poda");
        }else if (TipoVisita == 2){
            tVis.setText("Mantenimiento");
        }else if (TipoVisita == 0){
            tVis.setText("General");
        }

        iv.setMaxHeight(8);
        return v;

    }
}
