/*
 * Lists the elements and quantities chosen for one equipment on one day in the work-progress
 * screen, with a delete icon on each row. Tapping the icon opens a confirmation dialog. Accepting
 * deletes the saved selection by its database id, then asks AvanceObraFragment to reload the day's
 * selection list and the process chart, using the equipment, day and process ids given to the
 * constructor. Whether the list holds saved rows is judged only from its first element's database
 * id.
 */
package com.jalritor.workpro.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalritor.workpro.R;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.pojo.ElementosSeleccion;
import com.jalritor.workpro.ui.avanceobra.AvanceObraFragment;
import com.jalritor.workpro.utils.AlertDialogCreator;

import java.util.List;

public class ElementosEquiposSeleccionAdapter extends RecyclerView.Adapter<ElementosEquiposSeleccionAdapter.MyViewHolder> {

    private List<ElementosSeleccion> elementosSeleccion;
    private Context context;
    private AvanceObraFragment avanceObraFragment;
    /**
     * These ids are used only to reload the fragment's list and chart after a delete; binding
     * never reads them.
     */
    private String idEquipoSeleccionado, selectedDayString, idProyectoProceso;

    public ElementosEquiposSeleccionAdapter(List<ElementosSeleccion> elementosSeleccion, Context context, AvanceObraFragment avanceObraFragment, String idEquipoSeleccionado, String selectedDayString, String idProyectoProceso) {
        this.elementosSeleccion = elementosSeleccion;
        this.context = context;
        this.avanceObraFragment = avanceObraFragment;
        this.idEquipoSeleccionado = idEquipoSeleccionado;
        this.selectedDayString = selectedDayString;
        this.idProyectoProceso = idProyectoProceso;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView campo1, campo2;
        public ImageView btnBorrarSeleccionList;

        public MyViewHolder(View view) {
            super(view);
            campo1 = view.findViewById(R.id.campoTextoSeleccion);
            campo2 = view.findViewById(R.id.campoTextoCant);
            btnBorrarSeleccionList = view.findViewById(R.id.btnBorrarSeleccionList);
        }
    }

    @NonNull
    @Override
    public ElementosEquiposSeleccionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.seleccion_list_row, parent, false);

        return new ElementosEquiposSeleccionAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ElementosEquiposSeleccionAdapter.MyViewHolder holder, int position) {
        final ElementosSeleccion seleccionItem = elementosSeleccion.get(position);

        // Set when the first element has no database id. The whole list is then treated as
        // unsaved, so every row hides its delete icon and shows the element and quantity without
        // labels.
        boolean equalNullIdBbdd = false;

        if(elementosSeleccion != null && !elementosSeleccion.isEmpty() && elementosSeleccion.get(0).getIdBBDD() == null){
            holder.btnBorrarSeleccionList.setVisibility(View.GONE);
            equalNullIdBbdd = true;
        }

        if(!equalNullIdBbdd){
            holder.campo1.setText("Elemento: " + seleccionItem.getElemento());
            holder.campo2.setText("Cantidad: " + seleccionItem.getCantidad());
        }else {
            holder.campo1.setText(seleccionItem.getElemento());
            holder.campo2.setText(seleccionItem.getCantidad());
        }
        holder.btnBorrarSeleccionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the row's own id, which covers rows whose id is null even when the first
                // element had one.
                if(seleccionItem.getIdBBDD() != null){
                    lanzarModalEliminacion(seleccionItem.getIdBBDD());
                }else{
                    Toast.makeText(context, "Se elimina el id => NULL, se ha producido un error contacte con el administrador", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void lanzarModalEliminacion(final String idBBDD) {
        Drawable drawable = avanceObraFragment.getResources().getDrawable(R.drawable.ic_delete);
        // The dialog is built from the fragment's activity and resources, so the fragment must
        // still be attached when the icon is tapped.
        AlertDialog.Builder builder = AlertDialogCreator.crearDialogError(avanceObraFragment.getActivity(), "Eliminar Seleccion", "¿Desea realmente borrar este elemento de la selección?", drawable);

        // Add the buttons.
        builder.setPositiveButton(avanceObraFragment.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The delete runs before both reloads so that they read the table without the
                // removed row.
                SqliteConsolidarHelper sqliteConsolidarHelper = new SqliteConsolidarHelper(context);
                sqliteConsolidarHelper.borrarAvanceSeleccionById(idBBDD);
                //Hay que recargar el listado del detalle tras el delete.
                avanceObraFragment.CargarListadoSeleccionDia(idEquipoSeleccionado, selectedDayString);

                //Borrar en el grafico la cantidad eliminada.
                avanceObraFragment.CargarGraficoProceso(idProyectoProceso);
            }
        });
        builder.setNegativeButton(avanceObraFragment.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog, close.
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        // Button colours are set in onShow because AlertDialog only has its buttons once it is
        // shown. Red marks the accept action and grey marks cancel.
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setTextColor(avanceObraFragment.getResources().getColor(R.color.red_400));
                Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(avanceObraFragment.getResources().getColor(R.color.grey_400));
            }
        });
        alertDialog.show();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces the Context passed to the constructor with the RecyclerView's Context, which
        // the delete helper and the toast then use.
        context = recyclerView.getContext();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here; an empty list gives no rows.
        return elementosSeleccion.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using one view type per position means holders are recycled only into the same position.
        // This keeps a hidden delete icon from carrying over to another row.
        return position;
    }
}
