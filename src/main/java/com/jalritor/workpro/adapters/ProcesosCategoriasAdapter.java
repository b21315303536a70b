/*
 * Feeds a spinner of process categories from a list of SpinnerObject. Both the closed view and the
 * dropdown rows take the superclass's TextView, set the primary dark color and replace the text
 * with the item's value, keeping the default text size.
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

/**
 * Obtiene el listado de categorias de procesos que permite realizar la seleccion
 */
public class ProcesosCategoriasAdapter extends ArrayAdapter<SpinnerObject> {
    private Context context;
    private List<SpinnerObject> values;

    public ProcesosCategoriasAdapter(Context context, int textViewResourceId, List<SpinnerObject> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Count and items are read from the list passed in the constructor, so changes made to that
     * list show after the spinner refreshes.
     */
    public int getCount() {
        return values.size();
    }

    public SpinnerObject getItem(int position) {
        return values.get(position);
    }

    /**
     * The id is the index itself, so ids follow positions rather than category identity.
     */
    public long getItemId(int position) {
        return position;
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates the layout given in the constructor; the cast requires that
        // layout to be a TextView.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        label.setText(values.get(position).getValue());

        return label;
    }


    // And here is when the "chooser" is popped up
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        label.setText(values.get(position).getValue());
        return label;
    }
}
