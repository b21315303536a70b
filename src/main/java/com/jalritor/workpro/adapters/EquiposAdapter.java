/*
 * Shows one row per planned team for the selected day and lets the user open a dialog to read or
 * save a day comment for that team. onBindViewHolder builds the title from the team name and
 * alias. It then fills a summary line from SQLite: a tracker count for the mechanics specialty, or
 * element quantities otherwise. Finally it wires either a read-only or an editable comment dialog,
 * depending on consolidado. context is only set in onAttachedToRecyclerView, and
 * sqliteConsolidarHelper is only created in onBindViewHolder, so binding must come after
 * attachment.
 */
package com.jalritor.workpro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.ComentarioWorkPro;
import com.jalritor.workpro.pojo.PlanificacionEquipo;
import com.jalritor.workpro.pojo.enums.TypeComentario;
import com.jalritor.workpro.sqlLite.SqliteComentariosHelper;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.pojo.DetalleEquipoNoMecanica;
import com.jalritor.workpro.ui.avanceobra.AvanceObraFragment;
import com.jalritor.workpro.utils.AlertDialogCreator;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class EquiposAdapter extends RecyclerView.Adapter<EquiposAdapter.MyViewHolder> {
    /**
     * Separator placed between the key fields in the debug log line written when a comment is
     * saved.
     */
    public static final String FLECHA = " --> ";
    private static final String TAG = EquiposAdapter.class.getSimpleName();
    /**
     * obtenemos la lista de equipos
     */
    private List<PlanificacionEquipo> equiposList;
    /**
     * Taken from the RecyclerView in onAttachedToRecyclerView; every resource, helper and dialog
     * in binding depends on it, so it is null until the adapter is attached.
     */
    private Context context;
    /**
     * Must be set through setOnItemClickListener before any row is tapped, because the row click
     * handler calls it without a null check.
     */
    private ItemListener itemListener;
    /**
     * Filter values passed to every SQLite query in binding; idUsuario is also compared with the
     * delegated user, so it must not be null.
     */
    public String idproyespec,selectedDaySqlString, idUsuario;//parametros
    /**
     * Recreated on every bind and then read by informacionEspecialidadNoMecanica, which therefore
     * only works after onBindViewHolder has assigned it.
     */
    private SqliteConsolidarHelper sqliteConsolidarHelper;
    private AvanceObraFragment avanceObraFragment;
    public String idProceso;
    public String idCategoria;
    /**
     * When true, rows show consolidated data and the comment dialog is read-only; when false, the
     * dialog lets the user insert or update the comment.
     */
    public boolean consolidado;
    public String idEspecialidad;
    public String locale;

    /**
     * Formats the fragment's selected day as year-month-day text, which is the day key used when
     * inserting or updating a comment.
     */
    public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("es"));

    public EquiposAdapter(List<PlanificacionEquipo> equiposList, AvanceObraFragment avanceObraFragment,
                          String idUsuario, String idproyespec, String selectedDaySqlString,
                          String idProceso, String idCategoria, boolean consolidado, String idEspecialidad, String locale) {
        this.equiposList = equiposList;
        this.avanceObraFragment=avanceObraFragment;
        this.idUsuario=idUsuario;
        this.idproyespec=idproyespec;
        this.selectedDaySqlString = selectedDaySqlString;
        this.idProceso = idProceso;
        this.idCategoria = idCategoria;
        this.consolidado = consolidado;
        this.idEspecialidad = idEspecialidad;//"1" indica especialidad de mecanica
        this.locale = locale;
    }

    public void setOnItemClickListener(ItemListener itemListener){
        this.itemListener = itemListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.equipos_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // The title builder is kept whole because the editable dialog reuses it as the bold
        // heading of its message.
        final PlanificacionEquipo equipo = equiposList.get(position);
        final StringBuilder recuadro4 = new StringBuilder();
        recuadro4.append(equipo.getNombreEquipo());
        // Assigned here, before informacionEspecialidadNoMecanica runs, because that method reads
        // this field instead of creating its own helper.
        sqliteConsolidarHelper = new SqliteConsolidarHelper(this.context);
        //Indicamos si el equipo tiene un alias
        if (!TextUtils.isEmpty(equipo.getAlias())) {
            recuadro4.append(" (" + equipo.getAlias() + ")");
        }

        holder.campo1.setText(recuadro4.toString());
        //si el equipo esta delegado al usuario actual se marca
        if (!TextUtils.isEmpty(equipo.getIdUsuarioDelegado()) && idUsuario.equals(equipo.getIdUsuarioDelegado())){
            holder.campo1.setTextColor(this.context.getResources().getColor(R.color.orange_400));
            holder.imageViewEquipoDelegado.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewEquipoDelegado.setVisibility(View.GONE);
        }

        holder.campo2.setText(this.context.getResources().getString(R.string.planificacion_rendimiento) + " " +equipo.getRendimiento());
        //Debemos de informar la cantidad que ha indicado el usuario en esta categoria
        final StringBuilder recuadro = new StringBuilder();
        // Four cases follow: consolidated or not, crossed with mechanics or not. Only the
        // consolidated mechanics case also colors the count green; the non-consolidated one only
        // makes it bold.
        if (consolidado){
            if (idEspecialidad.equals("1")){
                //Tenemos una especialidad de obras de mecanica
                SqliteConsolidarHelper sqliteConsolidarHelper= new SqliteConsolidarHelper(this.context);
                Integer trackersSelec = sqliteConsolidarHelper.obtenerTrackersSeleccionadosEquipoConsolidado(selectedDaySqlString, idUsuario,idproyespec,equipo.getIdEquipo(),idProceso, idCategoria);
                // A null count means nothing was found and prints 0; the bold and green styling is
                // not applied in that case.
                if (trackersSelec != null){
                    holder.campo3.setTextColor(this.context.getResources().getColor(R.color.green_400));
                    holder.campo3.setTypeface(null, Typeface.BOLD);

                    holder.campo3.setText(this.context.getResources().getString(R.string.trackers_saleccionados) + " " + trackersSelec);
                } else {
                    holder.campo3.setText(this.context.getResources().getString(R.string.trackers_saleccionados) + " 0");
                }
            } else {
                //No es mecanica y mostramos la informacion de la especialidad.
                this.informacionEspecialidadNoMecanica(recuadro, equipo, selectedDaySqlString, holder.campo3, equipo);
                holder.campo3.setText(recuadro.toString());
            }
        } else {
            if (idEspecialidad.equals("1")){
                //Tenemos una especialidad de obras de mecanica
                SqliteConsolidarHelper sqliteConsolidarHelper= new SqliteConsolidarHelper(this.context);
                Integer trackersSelec = sqliteConsolidarHelper.obtenerTrackersSeleccionadosEquipo(selectedDaySqlString, idUsuario,idproyespec,equipo.getIdEquipo(),idProceso, idCategoria);
                if (trackersSelec != null){
                    holder.campo3.setTypeface(null, Typeface.BOLD);
                    holder.campo3.setText(this.context.getResources().getString(R.string.trackers_saleccionados) + " " + trackersSelec);
                } else {
                    holder.campo3.setText(this.context.getResources().getString(R.string.trackers_saleccionados) + " 0");
                }
            } else {
                //No es mecanica y mostramos la informacion de la especialidad.
                this.informacionEspecialidadNoMecanica(recuadro, equipo, selectedDaySqlString, holder.campo3, equipo);
                holder.campo3.setText(recuadro.toString());
            }
        }

        // The click handler captures the position from bind time, so it reports the index this row
        // had when it was last bound.
        holder.linearRowEquipos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onItemClick(position);
            }
        });

        if (consolidado){//si es true
            SqliteComentariosHelper sqliteComentariosHelper = new SqliteComentariosHelper(this.context);
            final ComentarioWorkPro comentario = sqliteComentariosHelper.obtenerComentarioAvance(idproyespec,idCategoria, idProceso, idUsuario, equipo.getIdEquipo(), selectedDaySqlString);
            // A read-only dialog is only built when a non-empty saved comment exists; otherwise
            // the icon area is hidden, and the row just states whether a comment exists.
            if (comentario != null && !TextUtils.isEmpty(comentario.getComentario())) {
                holder.iconoObservaciones.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_ic_search));
                holder.layouticono.setVisibility(View.VISIBLE);
                //añadimos el comentario
                if (comentario != null && !TextUtils.isEmpty(comentario.getComentario())) {
                    holder.campo4.setText(R.string.comentarios_si);
                    // Newlines are dropped before display, so a comment stored as "line one\nline
                    // two" shows as "line oneline two".
                    final String comentarioObsEquipo = comentario.getComentario().replaceAll("\n", "");
                    AlertDialog.Builder builder = AlertDialogCreator.crearDialogDefault(this.context,context.getString(R.string.observaciones),
                            this.context.getString(R.string.observaciones_guardadas) + "\n" + comentarioObsEquipo, this.context.getResources().getDrawable(R.drawable.ic_iconfinder_notepad));
                    builder.setNegativeButton(this.context.getString(R.string.cerrar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // The dialog is created once per bind and only shown by the icon tap, so its
                    // text reflects the comment read at bind time.
                    final AlertDialog alertDialog = builder.create();
                    holder.layouticono.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.show();
                        }
                    });
                } else {//No tiene comentario
                    holder.campo4.setText(R.string.comentarios_no);
                }
            } else {
                holder.iconoObservaciones.setVisibility(View.GONE);
                if (comentario != null && !TextUtils.isEmpty(comentario.getComentario())) {
                    holder.campo4.setText(R.string.comentarios_si);
                } else {
                    holder.campo4.setText(R.string.comentarios_no);
                }
                holder.layouticono.setVisibility(View.GONE);
            }

        } else {//Entramos en la opcion de guardado para el comentario
            //obtenemos el comentario del avance
            SqliteComentariosHelper sqliteComentariosHelper = new SqliteComentariosHelper(this.context);
            ComentarioWorkPro comentario = sqliteComentariosHelper.obtenerComentarioAvance(idproyespec,idCategoria, idProceso, idUsuario, equipo.getIdEquipo(), selectedDaySqlString);
            // The message joins the prompt and the bold row title with HTML-style tags.
            AlertDialog.Builder builder = AlertDialogCreator.crearDialogDefault(this.context,context.getString(R.string.observaciones),
                    this.context.getString(R.string.mensaje_observaciones_equipo) + "<br>" +
                            "<b>" + recuadro4.toString()+"</b>", this.context.getResources().getDrawable(R.drawable.ic_iconfinder_notepad));
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.textarea_edit_text, null);
            // Inflated with a null parent; the parent check detaches the view in case it already
            // has one, since setView needs an unattached view.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            final EditText input = view.findViewById(R.id.etObservacionesEquipo);
            // Captured by the save handler; whether this was null or empty at bind time decides
            // between updateComment and insertarComentario.
            final ComentarioWorkPro finalComentario = comentario;
            if (comentario != null && !TextUtils.isEmpty(finalComentario.getComentario())) {
                holder.campo4.setText(R.string.comentarios_si);
                String comentarioObs = finalComentario.getComentario().replaceAll("\n", "");
                // Newlines are removed and surrounding spaces trimmed before prefilling the box,
                // matching how saved text is stripped.
                input.setText(StringUtils.trim(comentarioObs));
            } else {
                holder.campo4.setText(R.string.comentarios_no);
            }
            builder.setView(view);
            builder.setPositiveButton(this.context.getString(R.string.guardar), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The toast shows the raw input including line breaks, while the stored text
                    // below has them removed.
                    Toast.makeText(EquiposAdapter.this.context, EquiposAdapter.this.context.getResources().getString(R.string.guardada_la_observacion) + "\n" + input.getText(), Toast.LENGTH_SHORT).show();
                    // Stored comments never contain newline characters; for example, "a\nb" is
                    // saved as "ab".
                    String textoObservacion = input.getText().toString().replaceAll("\n", "");
                    // An existing non-empty comment is overwritten; otherwise a new one is
                    // inserted. Both use type A and the same key fields.
                    if (finalComentario != null && !TextUtils.isEmpty(finalComentario.getComentario())) {
                        final StringBuilder builder1 = new StringBuilder();
                        // The key fields are read from the fragment, not from this adapter's
                        // copies, and the day comes from the fragment's selectedDay formatted as
                        // year-month-day.
                        builder1.append(avanceObraFragment.idproyespec).append(FLECHA);
                        builder1.append(avanceObraFragment.idCategoria).append(FLECHA);
                        builder1.append(avanceObraFragment.idProceso).append(FLECHA);
                        builder1.append(avanceObraFragment.idUsuario).append(FLECHA);
                        builder1.append(equiposList.get(position).getIdEquipo()).append(FLECHA);
                        builder1.append(format.format(avanceObraFragment.selectedDay.getTime())).append(FLECHA);
                        builder1.append(textoObservacion);
                        Log.d(TAG, builder1.toString());

                        sqliteComentariosHelper.updateComentario(avanceObraFragment.idproyespec, avanceObraFragment.idCategoria, avanceObraFragment.idProceso, avanceObraFragment.idUsuario, equiposList.get(position).getIdEquipo(), format.format(avanceObraFragment.selectedDay.getTime()), textoObservacion, TypeComentario.A);
                    } else {
                        final StringBuilder builder1 = new StringBuilder();
                        builder1.append(avanceObraFragment.idproyespec).append(FLECHA);
                        builder1.append(avanceObraFragment.idCategoria).append(FLECHA);
                        builder1.append(avanceObraFragment.idProceso).append(FLECHA);
                        builder1.append(avanceObraFragment.idUsuario).append(FLECHA);
                        builder1.append(equiposList.get(position).getIdEquipo()).append(FLECHA);
                        builder1.append(format.format(avanceObraFragment.selectedDay.getTime())).append(FLECHA);
                        builder1.append(textoObservacion);
                        Log.d(TAG, builder1.toString());

                        sqliteComentariosHelper.insertarComentario(avanceObraFragment.idproyespec, avanceObraFragment.idCategoria, avanceObraFragment.idProceso, avanceObraFragment.idUsuario, equiposList.get(position).getIdEquipo(), format.format(avanceObraFragment.selectedDay.getTime()), textoObservacion, TypeComentario.A);
                    }
                    //notificamos que se han actualizado los datos
                    notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(this.context.getString(R.string.cerrar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog alertDialog = builder.create();
            // In editable mode the icon area is always shown, so every row can open the dialog
            // even without a saved comment.
            holder.layouticono.setVisibility(View.VISIBLE);
            holder.layouticono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Appends one line per recorded element to stringBuilder and styles textView. If there are
     * none, it falls back to the tracker count. equipo and equipoPlani receive the same object
     * from onBindViewHolder.
     */
    private void informacionEspecialidadNoMecanica(StringBuilder stringBuilder, PlanificacionEquipo equipo,
                                                   String selectedDaySqlString, TextView textView, PlanificacionEquipo equipoPlani) {
        //Informacion para categorias distintas a las especialidades de mecanica
        List<DetalleEquipoNoMecanica> detalleEquipoNoMecanicas = sqliteConsolidarHelper.
                obtenerSeleccionNoMecanicaByEquipoAndFecha(idproyespec, selectedDaySqlString, locale, equipo.getIdEquipo(), idUsuario, consolidado);
        // Each detail becomes "Elemento: NAME Cantidad: qty unit". Two details, for example, give
        // "Elemento: A Cantidad: 3 m" and "Elemento: B Cantidad: 5 kg" joined by one newline.
        if (detalleEquipoNoMecanicas != null && !detalleEquipoNoMecanicas.isEmpty()) {
            int contador = 0;
            int size = detalleEquipoNoMecanicas.size();
            for (DetalleEquipoNoMecanica detalleEquipoNoMecanica: detalleEquipoNoMecanicas){
                stringBuilder.append("Elemento: "+ detalleEquipoNoMecanica.getNombreElementoProyecto().toUpperCase()
                        + " Cantidad: " + detalleEquipoNoMecanica.getCantidad() + " " + detalleEquipoNoMecanica.getUnidad());
                contador++;
                // A newline is added only between entries: with size 2, contador is 1 after the
                // first entry (newline) and 2 after the last (none), so there is no trailing
                // newline.
                if (contador != size){
                    stringBuilder.append("\n");
                }
            }
            textView.setTypeface(null, Typeface.BOLD);
            if (consolidado){
                textView.setTextColor(this.context.getResources().getColor(R.color.green_400));
            }
        } else {//en el caso de que no tenga opciones seleccionadas es posible que sean de trackers
            //buscamos ahora aver si vienen trackers seleccionados de esta categoria...
            Integer trackersSelec = Integer.valueOf(0);
            if (consolidado){
                trackersSelec =  sqliteConsolidarHelper.obtenerTrackersSeleccionadosEquipoConsolidado(selectedDaySqlString, idUsuario,idproyespec,equipoPlani.getIdEquipo(),idProceso, idCategoria);
            } else {
                trackersSelec =  sqliteConsolidarHelper.obtenerTrackersSeleccionadosEquipo(selectedDaySqlString, idUsuario,idproyespec,equipoPlani.getIdEquipo(),idProceso, idCategoria);
            }

            if (trackersSelec != null && trackersSelec > 0) {
                textView.setTypeface(null, Typeface.BOLD);
                if (consolidado){
                    textView.setTextColor(this.context.getResources().getColor(R.color.green_400));
                }
                stringBuilder.append(this.context.getResources().getString(R.string.trackers_saleccionados) + " " + trackersSelec);
            } else {
                stringBuilder.append("No se ha seleccionado nada");
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The only place context is assigned; binding runs after attachment, so the resource
        // lookups in onBindViewHolder can use it.
        context = recyclerView.getContext();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        if (equiposList != null) {
            return equiposList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so ids follow positions rather than teams.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        // Styling left from one row's earlier bind therefore never shows on a different row.
        return position;
    }



    /**
     * Caches the row's views once per inflation so binding does not repeat the findViewById
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        // Informacion del equipo...según categoria
        public TextView campo1;
        public TextView campo2;
        public TextView campo3;
        public TextView campo4;
        public ImageView iconoObservaciones;
        public ImageView imageViewEquipoDelegado;
        public LinearLayout linearRowEquipos, layoutdetalle, layouticono;

        public MyViewHolder(View view) {
            super(view);
            campo1 = view.findViewById(R.id.campo1);
            campo2 = view.findViewById(R.id.campo2);
            campo3 = view.findViewById(R.id.campo3);
            campo4 = view.findViewById(R.id.campo4);
            iconoObservaciones = view.findViewById(R.id.imageViewEquiposObservaciones);
            imageViewEquipoDelegado = view.findViewById(R.id.imageViewEquipoDelegado);
            linearRowEquipos = view.findViewById(R.id.linearRowEquipos);
            layoutdetalle = view.findViewById(R.id.layoutdetalle);
            layouticono = view.findViewById(R.id.layouticono);

        }
    }
}
