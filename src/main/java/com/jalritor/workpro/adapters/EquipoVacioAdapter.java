/*
 * Shows equipment rows with up to four text fields, all coloured red_400, with the observations
 * and delegated-equipment icons hidden. It uses the equipos_list_row layout and reads colours
 * through the Context captured in onAttachedToRecyclerView, so binding relies on the adapter
 * having been attached first.
 */
package com.jalritor.workpro.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.Equipos;

import java.util.List;

public class EquipoVacioAdapter extends RecyclerView.Adapter<EquipoVacioAdapter.MyViewHolder> {

    private List<Equipos> equiposList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView campo1, campo2, campo3, campo4;
        public ImageView iconoObservaciones, imageViewEquipoDelegado;

        public MyViewHolder(View view) {
            super(view);
            campo1 = view.findViewById(R.id.campo1);
            campo2 = view.findViewById(R.id.campo2);
            campo3 = view.findViewById(R.id.campo3);
            campo4 = view.findViewById(R.id.campo4);
            iconoObservaciones = view.findViewById(R.id.imageViewEquiposObservaciones);
            imageViewEquipoDelegado = view.findViewById(R.id.imageViewEquipoDelegado);
        }
    }

    public EquipoVacioAdapter(List<Equipos> equiposList) {
        this.equiposList = equiposList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.equipos_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Equipos equipo = equiposList.get(position);
        holder.campo1.setText(equipo.getCampo1());
        // Every visible field on every row gets the same red colour, whatever the Equipos values
        // are.
        holder.campo1.setTextColor(context.getResources().getColor(R.color.red_400));
        holder.campo2.setText(equipo.getCampo2());
        holder.campo2.setTextColor(context.getResources().getColor(R.color.red_400));
        holder.campo3.setText(equipo.getCampo3());
        holder.campo3.setTextColor(context.getResources().getColor(R.color.red_400));
        // campo4 is written only when non-empty, so an empty value leaves the view's earlier text
        // in place. Because each position has its own view type, that earlier text can only come
        // from the same position.
        if (!TextUtils.isEmpty(equipo.getCampo4())) {
            holder.campo4.setText(equipo.getCampo4());
            holder.campo4.setTextColor(context.getResources().getColor(R.color.red_400));
        }
        // Both icons are hidden on every row, regardless of what the Equipos holds.
        holder.iconoObservaciones.setVisibility(View.GONE);
        holder.imageViewEquipoDelegado.setVisibility(View.GONE);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This is the only place context is assigned; the colour lookups in onBindViewHolder
        // depend on it.
        context = recyclerView.getContext();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    // Return the size of your list
    @Override
    public int getItemCount() {
        // The list must be non-null, because it is dereferenced here without a check.
        return equiposList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView recycles a holder only into the
        // position it was created for.
        return position;
    }

}
