/*
 * Adapts a list of SpinnerObject id/value pairs for a spinner. Each row shows the value text in
 * the primary dark colour at size 12, and getPosition maps a stored id back to its index so a
 * selection can be restored.
 */
package com.jalritor.workpro.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalritor.workpro.R;
import com.jalritor.workpro.utils.SpinnerObject;

import java.util.List;

public class CategoriasAdapter extends ArrayAdapter<SpinnerObject> {

    private Context context;
    /**
     * The same list handed to the superclass; the count, the items and the labels are all read
     * through this reference.
     */
    private List<SpinnerObject> values;

    public CategoriasAdapter(Context context, int textViewResourceId, List<SpinnerObject> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount(){
        return values.size();
    }

    @Override
    public SpinnerObject getItem(int position){
        return values.get(position);
    }

    @Override
    public long getItemId(int position){
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // The superclass reuses or inflates the row, and the cast needs that row to be a TextView.
        // The text is then replaced with getValue instead of the item's toString.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        // setTextSize with a plain number uses scaled pixels.
        label.setTextSize(12);
        label.setText(values.get(position).getValue());
        return label;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent){

        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        label.setTextSize(12);
        label.setText(values.get(position).getValue());

        return label;
    }

    /**
     * Scans for the first item with this id and returns its index, or 0 when none matches. For
     * example, ids "3", "7", "9" give 1 for "7" and 0 for "5"; each item's getId must be non-null.
     */
    public int getPosition(String idCategoria){
        int posicion = 0;
        int i = 0;
        for (SpinnerObject item:values) {
            if(item.getId().equals(idCategoria)){
                posicion = i;
                break;
            }
            i++;
        }
        return posicion;
    }
}
