/*
 * Renders one card per consolidation record for the home screen: the category and process as a
 * title, one text line per detail, and the date of the last detail whose date parsed. Each bind
 * opens the equipment and consolidation SQLite helpers. For each detail it picks the mechanical or
 * non-mechanical formatter by idEspecialidad. Both formatters append to a shared StringBuilder and
 * hand back the date string, which is passed on to the next iteration. The Context used for the
 * helpers and the strings is set only in onAttachedToRecyclerView, so binding relies on the
 * adapter being attached first. Row clicks report the bound position to the ItemListener given
 * through setOnItemClickListener.
 */
package com.jalritor.workpro.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalritor.workpro.R;
import com.jalritor.workpro.sqlLite.SqliteConsolidarHelper;
import com.jalritor.workpro.sqlLite.SqliteEquiposHelper;
import com.jalritor.workpro.sqlLite.pojo.Consolidacion;
import com.jalritor.workpro.sqlLite.pojo.ConsolidacionDetalle;
import com.jalritor.workpro.sqlLite.pojo.DetalleEquipoNoMecanica;
import com.jalritor.workpro.sqlLite.pojo.EquipoDatos;
import com.jalritor.workpro.ui.home.HomeFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConsolidacionDiaInicioAdapter extends RecyclerView.Adapter<ConsolidacionDiaInicioAdapter.MyViewHolder> {
    private final static String TAG = ConsolidacionDiaInicioAdapter.class.getSimpleName();

    private List<Consolidacion> consolidacionDiaList;
    private Context context;
    private ItemListener itemListener;
    /**
     * Output format for the card date. Detail dates are read with formatsql as yyyy-MM-dd and
     * written again here, so the year moves from the first field to the last.
     */
    public SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
    public SimpleDateFormat formatsql = new SimpleDateFormat("yyyy-MM-dd");
    private HomeFragment homeFragment;
    /**
     * idProyectoActivo, locale and idUsuario feed only the non-mechanical query, while
     * idEspecialidad chooses the formatter for each detail.
     */
    private String idEspecialidad, idProyectoActivo, locale, idUsuario;
    /**
     * Both helpers are recreated on each bind from the attached Context, and the two formatter
     * methods read them, so those methods must run after that assignment.
     */
    private SqliteConsolidarHelper sqliteConsolidarHelper;
    private SqliteEquiposHelper sqliteEquiposHelper;

    public ConsolidacionDiaInicioAdapter(List<Consolidacion> consolidacionDiaList, HomeFragment homeFragment, String idEspecialidad, String idProyectoActivo, String locale, String idUsuario) {
        this.consolidacionDiaList = consolidacionDiaList;
        this.homeFragment = homeFragment;
        this.idEspecialidad = idEspecialidad;
        this.idProyectoActivo = idProyectoActivo;
        this.locale = locale;
        this.idUsuario = idUsuario;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView twCategoriaProceso, twFechaConsolidacion, twEquiposConsolidacion;
        public LinearLayout layoutDetalleConsolidacion, linearRowConsolidacion;
        public ImageView imageViewEquipo;

        public MyViewHolder(View view) {
            super(view);

            twCategoriaProceso = view.findViewById(R.id.twCategoriaProceso);
            twFechaConsolidacion = view.findViewById(R.id.twFechaConsolidacion);
            twEquiposConsolidacion = view.findViewById(R.id.twEquiposConsolidacion);
            layoutDetalleConsolidacion = view.findViewById(R.id.layoutDetalleConsolidacion);
            linearRowConsolidacion = view.findViewById(R.id.linearRowConsolidacion);
            imageViewEquipo = view.findViewById(R.id.imageViewEquipo);
        }
    }

    public void setOnItemClickListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public ConsolidacionDiaInicioAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.consolidacion_dia_list_row, parent, false);

        return new ConsolidacionDiaInicioAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ConsolidacionDiaInicioAdapter.MyViewHolder holder, final int position) {
        final Consolidacion consolidacionDiaInicioItems = consolidacionDiaList.get(position);
        holder.twCategoriaProceso.setText(consolidacionDiaInicioItems.getCategoria() + " - " + consolidacionDiaInicioItems.getProceso());
        // The helpers are built here rather than in the constructor because context stays null
        // until the adapter is attached to a RecyclerView.
        sqliteEquiposHelper = new SqliteEquiposHelper(context);
        sqliteConsolidarHelper = new SqliteConsolidarHelper(context);
        if(consolidacionDiaInicioItems.getDetalles() != null && !consolidacionDiaInicioItems.getDetalles().isEmpty()){
            StringBuilder informacion = new StringBuilder();
            // Each detail whose date parses overwrites fecha, so the card shows the last such
            // date; if none parse, the date view gets an empty string.
            String fecha = "";
            for(ConsolidacionDetalle consolidacionDetalle : consolidacionDiaInicioItems.getDetalles()){
                // idEspecialidad must not be null. "1" selects the mechanical line format and any
                // other value the non-mechanical one.
                if(idEspecialidad.equals("1")){
                    fecha = informacionEspecialidadMecanica(consolidacionDiaInicioItems, informacion, fecha, consolidacionDetalle);
                }else {
                    fecha = informacionEspecialidadNoMecanica(informacion, fecha, consolidacionDetalle, consolidacionDiaInicioItems);

                }

            }
            holder.twEquiposConsolidacion.setText(informacion.toString());
            holder.twFechaConsolidacion.setText(fecha);
        }else{
            // With no details, the date view is left untouched and the text falls back to the
            // no-progress string resource.
            holder.twEquiposConsolidacion.setText(R.string.ningun_avance);
        }

        holder.linearRowConsolidacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time, and the listener must be set before
                // any row is clicked.
                itemListener.onItemClick(position);
            }
        });
    }

    /**
     * Appends "- name (alias) - user - TRACKERS n". Alias is added only when non-empty, and the
     * name is blank when no equipment is found. The date is parsed first, so a ParseException
     * appends nothing and returns fecha unchanged.
     */
    @NonNull
    private String informacionEspecialidadMecanica(Consolidacion consolidacionDiaInicioItems, StringBuilder informacion, String fecha, ConsolidacionDetalle consolidacionDetalle) {
        try {
            Date fechaSQL = formatsql.parse(consolidacionDetalle.getFecha());
            // Looks up the equipment by the parent record's project-specialty, category and
            // process, plus the detail's user and equipment ids.
            EquipoDatos equipoDatos = sqliteEquiposHelper.obtenerNombreEquipoById(consolidacionDiaInicioItems.getIdproyespec(), consolidacionDiaInicioItems.getIdCategoria(), consolidacionDiaInicioItems.getIdProceso(), consolidacionDetalle.getIdUsuario(), consolidacionDetalle.getIdequipo());

            StringBuilder nombreEquipo = new StringBuilder();
            if (equipoDatos != null) {
                nombreEquipo.append(equipoDatos.getNombreEquipo());
                if (!TextUtils.isEmpty(equipoDatos.getAlias())) {
                    nombreEquipo.append(" (" + equipoDatos.getAlias() + ")");
                }
            }
            informacion.append("- " +  nombreEquipo.toString() + " - " + consolidacionDetalle.getIdUsuario() + " - " + context.getString(R.string.trackers_adapter).toUpperCase() + " " + consolidacionDetalle.getTotalTrackers() + "\n");

            fecha = format.format(fechaSQL);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fecha;
    }

    @NonNull
    private String informacionEspecialidadNoMecanica(StringBuilder informacion, String fecha, ConsolidacionDetalle consolidacionDetalle, Consolidacion  consolidacionDiaInicioItems) {
        try {
            //Mostrar equipo y el/los diferentes elementos con su cantidad
            Date fechaSQL = formatsql.parse(consolidacionDetalle.getFecha());

            // Queries the non-mechanical selections for this detail's equipment and date within
            // the active project, user and locale. Each returned row becomes one line with the
            // element name uppercased, the quantity and the unit.
            List<DetalleEquipoNoMecanica> listaConEquipo = sqliteConsolidarHelper.obtenerSeleccionNoMecanicaByEquipoAndFecha(idProyectoActivo, consolidacionDetalle.getFecha(), locale, consolidacionDetalle.getIdequipo(), idUsuario, false);
            try {

                // A null list, or a null element name, throws here and switches to the catch
                // branch. Any lines appended before the exception stay in informacion, followed by
                // the mechanical-style line.
                for(DetalleEquipoNoMecanica detalleEquipoNoMecanica : listaConEquipo){
                    informacion.append("- " + detalleEquipoNoMecanica.getNombreEquipo() + " (" + detalleEquipoNoMecanica.getAlias() + ") " + "Elemento: " + detalleEquipoNoMecanica.getNombreElementoProyecto().toUpperCase() + " Cantidad: " + detalleEquipoNoMecanica.getCantidad() + " " + detalleEquipoNoMecanica.getUnidad() + " \n");
                }
            }catch (Exception e){
                //Si no hay seleccionNoMecanica mostraremos la lista de mecanica
                fechaSQL = formatsql.parse(consolidacionDetalle.getFecha());
                EquipoDatos equipoDatos = sqliteEquiposHelper.obtenerNombreEquipoById(consolidacionDiaInicioItems.getIdproyespec(), consolidacionDiaInicioItems.getIdCategoria(), consolidacionDiaInicioItems.getIdProceso(), consolidacionDetalle.getIdUsuario(), consolidacionDetalle.getIdequipo());

                StringBuilder nombreEquipo = new StringBuilder();
                if (equipoDatos != null) {
                    nombreEquipo.append(equipoDatos.getNombreEquipo());
                    if (!TextUtils.isEmpty(equipoDatos.getAlias())) {
                        nombreEquipo.append(" (" + equipoDatos.getAlias() + ")");
                    }
                }
                // This is the same line the mechanical formatter builds, so a detail without
                // usable non-mechanical data reads like a mechanical one.
                informacion.append("- " +  nombreEquipo.toString() + " - " + consolidacionDetalle.getIdUsuario() + " - " + context.getString(R.string.trackers_adapter).toUpperCase() + " " + consolidacionDetalle.getTotalTrackers() + "\n");

            }
            // Reached after either branch. If the parse at the top failed, the query never runs,
            // nothing is appended and fecha is returned unchanged.
            fecha = format.format(fechaSQL);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fecha;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This is the only place context is assigned; onBindViewHolder and both formatters depend
        // on it.
        context = recyclerView.getContext();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    // Return the size of your list
    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so the adapter can be built with a
        // null list.
        if (consolidacionDiaList != null && !consolidacionDiaList.isEmpty()) {
            return consolidacionDiaList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only recycled into the same position.
        // Text left over from a previous bind therefore always belongs to the same row.
        return position;
    }
}
