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
 * Obtiene el listado de Procesos que permite realizar la seleccion del proceso
 */
public class ProcesosAdapter extends ArrayAdapter<SpinnerObject> {
    private Context context;
    /**
     * Kept by reference and also handed to the superclass; getCount, getItem and the views all
     * read this list.
     */
    private List<SpinnerObject> values;

    public ProcesosAdapter(Context context, int textViewResourceId, List<SpinnerObject> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }

    public SpinnerObject getItem(int position) {
        return values.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates textViewResourceId, so that layout's root must be a TextView for
        // this cast.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        // Interpreted as scaled pixels, the default unit of setTextSize(float).
        label.setTextSize(12);
        // Shows getValue() instead of the superclass's toString() text.
        label.setText(values.get(position).getValue());

        return label;
    }


    // And here is when the "chooser" is popped up
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        label.setTextSize(12);
        label.setText(values.get(position).getValue());
        return label;
    }

    /**
     * Devuelve la posicion del codigo indicado; si no se encuentra devuelve cero
     */
    public int getPosition(String cod) {
        // Matches on getValue2(), not getId(). Returns 0 both for a first-entry match and for no
        // match. Every getValue2() must be non-null or the comparison throws.
        int contador = 0;
        for (SpinnerObject spinnerObject : values) {
            //Comparamos el codigo contra value2
            if (spinnerObject.getValue2().equals(cod)) {
                return contador;
            }
            contador++;
        }
        return 0;
    }
}
