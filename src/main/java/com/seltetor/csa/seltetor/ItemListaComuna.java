/*
 * Feeds a list view from a list of ModeloComuna. getCount sizes the list from it, getItem returns
 * an entry by position, and getView fills one row per position with that comuna's id and
 * description, reusing a row the list passes back when it has one.
 */
package com.seltetor.csa.seltetor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the comunas offered by FrgDescarga, one formato_fila_comuna row each.
 */
public class ItemListaComuna extends BaseAdapter {

    protected Activity activity;
    /**
     * Held by reference as given, so the rows follow whatever this same list holds when the view
     * next asks.
     */
    protected ArrayList<ModeloComuna> items;

    public ItemListaComuna(Activity activity, ArrayList<ModeloComuna> items) {
        this.activity = activity;
        this.items = items;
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

        // Inflates only when no recycled row is offered; a reused row keeps its layout and has
        // both texts overwritten below.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inf.inflate(R.layout.formato_fila_comuna, null);
        }

        ModeloComuna dir = items.get(position);

        /* ID COMUNA */
        TextView id = v.findViewById(R.id.id);
        id.setText(dir.getIdComuna());

        /* NOMBRE COMUNA */
        TextView nombre = v.findViewById(R.id.nombre_punto);
        nombre.setText(dir.getDescripcion());

        return v;
    }
}
