/*
 * Shows the user's locally stored projects as RecyclerView rows and lets the user wipe or
 * re-download each one's local data. The constructor moves the active project to the top of the
 * list. Each bind reads the project's database size and its consolidated-progress record count
 * from SQLite. The active row offers only a refresh action and the other rows offer only a delete
 * action. Both actions go through a confirmation dialog, delete the project's rows from several
 * tables, clear a per-project preference and then hand control back to the owning
 * ConfiguracionFragment.
 */
package com.jalritor.workpro.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.sqlLite.AdminSqliteOpenHelper;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqlitePlanificacionHelper;
import com.jalritor.workpro.sqlLite.SqliteProyectosHelper;
import com.jalritor.workpro.ui.configuracion.ConfiguracionFragment;
import com.jalritor.workpro.utils.AlertDialogCreator;
import com.jalritor.workpro.utils.Commons;

import java.util.Collections;
import java.util.List;

/**
 * Every row's data and actions depend on the context field, which is only set when the adapter is
 * attached to a RecyclerView, so binding must not happen before that.
 */
public class ProyectosAdapter extends RecyclerView.Adapter<ProyectosAdapter.MyViewHolder> {
    private static final String TAG = "ProyectosAdapter";
    /**
     * Stored by setOnItemClickListener.
     */
    private ItemListener itemListener;
    private List<Proyecto> listaproyectos;
    /**
     * Rows whose idproyespec equals this value are drawn as the active project and get the refresh
     * action instead of the delete action.
     */
    public String idProyectoActivo;
    public ConfiguracionFragment configuracionFragment;
    /**
     * Passed with the project id when looking up the database size, so sizes are per user.
     */
    public String usuario;
    /**
     * Null until onAttachedToRecyclerView runs; every string, color, dialog and SQLite helper in
     * this adapter is built from it.
     */
    private Context context;
    public SqliteProyectosHelper sqliteProyectosHelper ;
    private AdminSqliteOpenHelper adminSqliteOpenHelper;

    public ProyectosAdapter(List<Proyecto> listaproyectos, ConfiguracionFragment configuracionFragment, String idProyecto, String usuario) {
        //este metodo muevo el proyecto activo a la primera posicion.
        if (listaproyectos!=null && !listaproyectos.isEmpty()){
            // The swap is done on the caller's list, and the same list object is kept below, so
            // the caller sees the reordered order too.
            ordenarLista(listaproyectos,idProyecto);
        }
        this.listaproyectos = listaproyectos;
        this.configuracionFragment = configuracionFragment;
        this.idProyectoActivo = idProyecto;
        this.usuario = usuario;
    }
    /**
     * Swaps the first project whose idproyespec matches idProyecto, ignoring case, with index 0.
     * For example [A, B, C] with C active becomes [C, B, A]. If nothing matches, the list is left
     * unchanged.
     */
    private  void  ordenarLista(List<Proyecto> listaproyectos,String idProyecto){
        int contador =0;
        for (Proyecto proyecto : listaproyectos) {
            if (proyecto.getIdproyespec().equalsIgnoreCase(idProyecto)) { // Usar el campo adecuado para la comparación
                // Swapping inside the for-each loop is allowed here only because the loop breaks
                // at once, before the iterator advances.
                Collections.swap(listaproyectos, 0, contador); //swap cambia los objetos de posicion
                break; // Salir del bucle una vez encontrado
            }
            contador++;
        }
    }
    public void setOnItemClickListener(ItemListener itemListener) {
        this.itemListener = itemListener;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.proyectos_list_row, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A new helper is built on every bind and stored in the field, so the field is also
        // non-null once any row has been bound.
        this.sqliteProyectosHelper  = new SqliteProyectosHelper(context);
        final Proyecto proyect = listaproyectos.get(position);
        // An empty or null result is treated below as a size of zero bytes.
        String tamanyoDatabase = this.sqliteProyectosHelper.getTamanyoDatabaseByIdproyespec(proyect.getIdproyespec(), usuario );
        // Configurar valores en las vistas
        holder.especialidad.setText(proyect.getDescripcionEspecialidad());
        // The count is appended as the raw string from the COUNT query.
        holder.registrosAvance.setText(context.getString(R.string.registros_avances_consolidados)+" "+ContarRegistrosAvanceObraConsolidacion(proyect.getIdproyespec()));
        if(!TextUtils.isEmpty(tamanyoDatabase)){
            holder.tamanyo.setText(context.getString(R.string.tamanyo_bbdd)+" "+tamanyoDatabase);
        }else{

            holder.tamanyo.setText(context.getString(R.string.tamanyo_bbdd)+" "+ Commons.humanReadableByteCountSI(0));
        }
        // Exact, case-sensitive comparison.
        if (proyect.getIdproyespec().equals(idProyectoActivo)) {
            holder.nombreProyecto.setText(proyect.getCodSAP()+" "+ proyect.getDescripcion()+" "+context.getString(R.string.proyecto_activo2));
            holder.nombreProyecto.setTextColor(context.getResources().getColor(R.color.green_500));
            // The active project cannot be deleted from its row; only the update icon is shown for
            // it.
            holder.layouticonoProyec.setVisibility(View.GONE);
            holder.layouticonoProyecActualizacion.setVisibility(View.VISIBLE);
            // Each branch sets visibility and background explicitly because a reused holder may
            // still carry the other state.
            holder.linearRowProyectos.setBackground(context.getResources().getDrawable(R.color.green_50));
        } else {
            holder.nombreProyecto.setText(proyect.getCodSAP()+" "+ proyect.getDescripcion());
            holder.layouticonoProyec.setVisibility(View.VISIBLE);
            holder.layouticonoProyecActualizacion.setVisibility(View.GONE);
            holder.linearRowProyectos.setBackground(context.getResources().getDrawable(R.color.trasparent));
        }


        holder.layouticonoProyec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = AlertDialogCreator.crearDialogWarning(
                        configuracionFragment.getActivity(),
                        context.getString(R.string.elim_proyecto1),
                        context.getString(R.string.elim_proyecto2)+" "+proyect.getCodSAP()+" "+proyect.getDescripcion()+
                                context.getString(R.string.elim_proyecto3)+" "+context.getString(R.string.elim_proyecto4),
                        configuracionFragment.getActivity().getResources().getDrawable(R.drawable.ic_delete)
                );


                // The layout is inflated with a null parent, then given to the dialog through
                // setView.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View viewInflate = inflater.inflate(R.layout.edit_text_alert, null);
                if (viewInflate.getParent() != null) {
                    ((ViewGroup) viewInflate.getParent()).removeView(viewInflate);
                }
                EditText etConfirm = viewInflate.findViewById(R.id.etConfirm);
                builder.setView(viewInflate);
                // The empty handler only makes the builder create a positive button; the real
                // click handler is attached after show so the dialog stays open on bad input.
                builder.setPositiveButton(context.getString(R.string.text_eliminar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setNegativeButton(context.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                });
                // The buttons only exist once the dialog is shown, so their colors are set in the
                // show listener.
                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.red_400));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.grey_400));
                    }
                });
                // getButton returns the button only after show, which is why the positive click
                // listener is replaced here. That replacement keeps the dialog open until
                // eliminarProyecto dismisses it.
                alertDialog.show();
                //Boton Positivo Eliminar Proyecto
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(etConfirm.getText())) {
                            // The typed text must match the fixed confirmation code, ignoring
                            // case. A non-matching entry shows an error, and an empty field shows
                            // the required-field error.
                            if (!etConfirm.getText().toString().equalsIgnoreCase("1234")) {
                                etConfirm.setError(context.getString(R.string.valida_eli_edittext1));
                            } else {
                                eliminarProyecto(proyect.getIdproyespec(), alertDialog);
                            }
                        } else {
                            etConfirm.setError(context.getString(R.string.error_field_required));
                        }
                    }
                });
                // The message view is looked up after show because the dialog's content view
                // exists only by then.
                TextView textView = alertDialog.findViewById(android.R.id.message);
                textView.setTextSize(12);

                // Inter-word justification exists only from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                }

            }
        });


        // Refresh action for the active project. It uses the same confirmation flow as the delete
        // action, but with a blue positive button.
        holder.layouticonoProyecActualizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = AlertDialogCreator.crearDialogPrimary(
                        configuracionFragment.getActivity(),
                        context.getString(R.string.actualiza_completa1),
                        context.getString(R.string.actualiza_completa2)+" "+proyect.getCodSAP()+" "+proyect.getDescripcion()+" "+
                                context.getString(R.string.actualiza_completa3),
                        configuracionFragment.getActivity().getResources().getDrawable(R.drawable.ic_cloud_sync)
                );


                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View viewInflate = inflater.inflate(R.layout.edit_text_alert, null);
                if (viewInflate.getParent() != null) {
                    ((ViewGroup) viewInflate.getParent()).removeView(viewInflate);
                }
                EditText etConfirm = viewInflate.findViewById(R.id.etConfirm);
                builder.setView(viewInflate);
                // Placeholder listener; the checked click handler is attached after show, as in
                // the delete dialog.
                builder.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setNegativeButton(context.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.blue_600));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.grey_400));

                    }

                });
                alertDialog.show();
                //Boton Positivo Actualizar Proyecto
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(etConfirm.getText())) {
                            if (!etConfirm.getText().toString().equalsIgnoreCase("1234")) {
                                etConfirm.setError(context.getString(R.string.valida_eli_edittext1));
                            } else {
                                // On a correct code, local data is wiped and the fragment is asked
                                // to reload this project.
                                refrescarDatosProyecto(proyect.getIdproyespec(), alertDialog);
                            }
                        } else {
                            etConfirm.setError(context.getString(R.string.error_field_required));
                        }
                    }
                });
                TextView textView = alertDialog.findViewById(android.R.id.message);
                textView.setTextSize(12);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                }
            }

        });

    }

    /**
     * Deletes the project's consolidated progress, selection, planning and comment rows, then the
     * project row itself. It then clears the project's last-server-modification preference and
     * asks the fragment to redraw the list.
     */
    private void  eliminarProyecto(String idproyect, AlertDialog alertDialog){
        SqliteProyectosHelper sqliteProyectosHelper = new SqliteProyectosHelper(context);
        SqliteConsolidarHelper sqliteConsolidarHelper  = new SqliteConsolidarHelper(context);
        SqlitePlanificacionHelper sqlitePlanificacionHelper = new SqlitePlanificacionHelper(context);
        SqliteComentariosHelper sqliteComentariosHelper= new SqliteComentariosHelper(context);
        //eliminar proyecto, tener en cuenta eliminar consolidacion,planificacion,alertas etx
        sqliteConsolidarHelper.deleteAvanceConsolidacionByIdproyespec(idproyect);
        sqliteConsolidarHelper.deleteAvanceSeleccionByIdproyespec(idproyect);
        sqlitePlanificacionHelper.deletePlanificacionByIdproyespec(idproyect);
        sqliteComentariosHelper.deleteComentariosByIdproyespec(idproyect);
        // Uses the helper field assigned in onBindViewHolder, not a local one.
        sqliteProyectosHelper.deleteProyectoByIdproyespec(idproyect);
        alertDialog.dismiss();
        SharedPreferences preferences =context.getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Putting null in SharedPreferences removes the key, so no stored timestamp remains for
        // this project.
        editor.putString("UltimaFechaModificacionServidor_"+idproyect,null);
        // commit writes synchronously, so the key is gone before the fragment refresh below runs.
        editor.commit();
        configuracionFragment.refreshFragment();

    }
    /**
     * Clears the same tables and preference as eliminarProyecto. It then passes the id to the
     * fragment's RefrescarDatosProyecto instead of only refreshing the list.
     */
    private void refrescarDatosProyecto(String idproyect, AlertDialog alertDialog){
        SqliteProyectosHelper sqliteProyectosHelper = new SqliteProyectosHelper(context);
        SqliteConsolidarHelper sqliteConsolidarHelper  = new SqliteConsolidarHelper(context);
        SqlitePlanificacionHelper sqlitePlanificacionHelper = new SqlitePlanificacionHelper(context);
        SqliteComentariosHelper sqliteComentariosHelper= new SqliteComentariosHelper(context);
        //eliminar proyecto, tener en cuenta eliminar consolidacion,planificacion,alertas etx
        sqliteConsolidarHelper.deleteAvanceConsolidacionByIdproyespec(idproyect);
        sqliteConsolidarHelper.deleteAvanceSeleccionByIdproyespec(idproyect);
        sqlitePlanificacionHelper.deletePlanificacionByIdproyespec(idproyect);
        sqliteComentariosHelper.deleteComentariosByIdproyespec(idproyect);
        sqliteProyectosHelper.deleteProyectoByIdproyespec(idproyect);
        alertDialog.dismiss();

        //modificar las preferencias compartidas para que cargue toda la data
        SharedPreferences preferences =context.getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UltimaFechaModificacionServidor_"+idproyect,null);
        editor.commit();
        // Runs after the preference is cleared, so the fragment finds no last-modification
        // timestamp for this project.
        configuracionFragment.RefrescarDatosProyecto(idproyect);
    }

    //metodo para inicializar "componetes"
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The only place context is set.
        context = recyclerView.getContext();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        if (listaproyectos != null) {
            return listaproyectos.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so a project's id changes when items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position ;
    }
    //clase myviewholder, wrapeada en RecyclerView.ViewHolder.
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        //agregar aqui los edittext y los imageview de la vista.
        public TextView nombreProyecto,tamanyo,especialidad,registrosAvance;
        public ImageView iconoBorrarProyecto;
        public LinearLayout linearRowProyectos,layoutdetalleProyec, layouticonoProyec, layouticonoProyecActualizacion;;
        /**
         * Looks up each row view once, when the holder is created.
         */
        public MyViewHolder(View view) {
            super(view);
            nombreProyecto = view.findViewById(R.id.nombreProyecto);
            tamanyo = view.findViewById(R.id.tamanyo);
            especialidad = view.findViewById(R.id.especialidad);
            registrosAvance = view.findViewById(R.id.registrosAvance);
            iconoBorrarProyecto = view.findViewById(R.id.imageViewBorrarProyecto);
            linearRowProyectos = view.findViewById(R.id.linearRowProyectos);
            layoutdetalleProyec = view.findViewById(R.id.layoutdetalleProyec);
            layouticonoProyec = view.findViewById(R.id.layouticonoProyec);
            layouticonoProyecActualizacion = view.findViewById(R.id.layouticonoProyecActualizacion);
        }


    }
    /**
     * Counts AvanceObraConsolidacion rows for the project and returns the count as text.
     */
    private String ContarRegistrosAvanceObraConsolidacion(String idproyect){
        String resultadocount="";
        // Opens the "administracion" database with a version read from a string resource.
        // Integer.parseInt throws if that resource is not an integer.
        adminSqliteOpenHelper = new AdminSqliteOpenHelper(context, "administracion", null, Integer.parseInt(context.getString(R.string.version_bbdd)));
        SQLiteDatabase sqLiteDatabase = adminSqliteOpenHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(" SELECT COUNT(*)  FROM AvanceObraConsolidacion WHERE idproyespec = ?", new String[]{idproyect});
        // COUNT(*) yields one row even when nothing matches, so the usual result is "0". An empty
        // string is returned only if the cursor has no row.
        if(cursor.getCount()>0&&cursor.moveToFirst()){
            Log.d(TAG,"el resultado del count es "+cursor.getString(0));
            resultadocount=cursor.getString(0);
        }

        cursor.close();
        // The database is closed on each call; every bound row opens a new helper and connection.
        sqLiteDatabase.close();
        return  resultadocount;
    }
}
