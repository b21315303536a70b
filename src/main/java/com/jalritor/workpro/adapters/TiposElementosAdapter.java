/*
 * Spinner adapter over SpinnerObject items that shows each item's getValue() text in the primary
 * dark color, both in the closed spinner and in the drop-down list.
 */
package com.jalritor.workpro.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalritor.workpro.R;
import com.jalritor.workpro.utils.SpinnerObject;

import java.util.List;

/**
 * Adaptador de spinner personalizado
 * */
public class TiposElementosAdapter extends ArrayAdapter<SpinnerObject> {

    private Context context;
    private List<SpinnerObject> values;

    /**
     * The same list is handed to ArrayAdapter and kept here, so getCount, getItem and the views
     * read the same data.
     */
    public TiposElementosAdapter(Context context, int textViewResourceId, List<SpinnerObject> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public SpinnerObject getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast holds only when the layout given as textViewResourceId is a single TextView;
        // super supplies the view, and its text is replaced with getValue() instead of the item's
        // toString().
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        tv.setText(values.get(position).getValue());
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same styling as getView, so the open list matches the closed spinner.
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setTextColor(context.getResources().getColor(R.color.color_primary_dark));
        tv.setText(values.get(position).getValue());
        return tv;
    }
}
